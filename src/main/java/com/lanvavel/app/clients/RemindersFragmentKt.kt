/*
 * Declares private argument-key constants under a fixed Java class name.
 */
@file:JvmName("RemindersFragmentKt")

package com.lanvavel.app.clients

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
