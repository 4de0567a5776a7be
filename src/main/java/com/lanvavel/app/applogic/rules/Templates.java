/*
 * Declares an empty class with no fields or methods.
 */
package com.lanvavel.app.applogic.rules;

public class Templates{
}
