/*
 * Callbacks for a sent payment's outcome: a transaction id or an error message.
 */
package com.lanvavel.app.payments.cardpayments;

public interface IPaymentSentListener {
	
	public void paymentSucceded(String transactionId);
	public void paymentFailed(String errorMsg);

}
