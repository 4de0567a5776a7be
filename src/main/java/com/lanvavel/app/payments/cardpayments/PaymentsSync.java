/*
 * Empty placeholder class with no members in this package.
 */
package com.lanvavel.app.payments.cardpayments;

public class PaymentsSync {}
