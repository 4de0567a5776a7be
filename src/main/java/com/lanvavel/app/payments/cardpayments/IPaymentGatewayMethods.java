package com.lanvavel.app.payments.cardpayments;

import android.app.Activity;
import android.content.Context;

/**
 * Defines all the methods that must be implemented by every payment gateway in 
 * the system
 */
public interface IPaymentGatewayMethods {
	 
    /**
     * Gateway names matched case-insensitively by PaymentGatewayFactory. AUTHORIZE also equals the
     * stored default_gateway value checked in CardPaymentFragment.
     */
    String STRIPE = "STRIPE";
	String AUTHORIZE = "Authorize.Net";
	
	
	/**
	 * Asks for credit card validation to the payment gateway
	 * 
	 * @param context
	 * @param card
	 * @param invoiceNumber
	 * @param clientId
	 * @param amountPaid
	 * @param listener
	 */
	void validateCard(Context context, CreditCard card, String invoiceNumber,
                             String clientId, double amountPaid, OnCardPaymentListener listener);

	/**
	 * Sends a card validated request to the payment gateway 
	 * to do the actual payment 
	 * 
	 * @param context
	 * @param invoiceNumber
	 * @param clientId
	 * @param customerId
	 * @param cardData
	 * @param cardNumber
	 * @param expYear
	 * @param expMonth
	 * @param cvc
	 * @param name
	 * @param email
	 * @param amount
	 * @param fname
	 * @param listener
	 */
	void sendPayment(Activity context, String invoiceNumber,
                            String clientId, String customerId, String[] cardData, String cardNumber,
                            String expYear, String expMonth, String cvc, String name, String email,
                            double amount, String fname, OnCardPaymentListener listener);
	

	
}
