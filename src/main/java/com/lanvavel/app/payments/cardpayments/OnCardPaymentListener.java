/*
 * Callbacks the card payment fragment makes into its host activity. CardPaymentFragment calls
 * onCardPaymentValidateCard once a card is captured and onCardPaymentFailed with reader results.
 */
package com.lanvavel.app.payments.cardpayments;

public interface OnCardPaymentListener {

    void onCardPaymentFailed(String msg);
    /**
     * Checked before reconnecting a saved reader; while it returns true, startReader connects
     * nothing.
     */
    boolean isProcessingPayment();
    void removeCardPaymentFragment(boolean showPayOnDelivery);
	void onCardPaymentValidateCard();
	void onCardPaymentValidateSuccess(String token, String[] cardInfo, String invoiceNumber,
                                             String clientId, String customerId, String cardLast4, String cardBrand,
                                             String cardFunding, String cardName,
                                             String cardAddressZip, double amountPaid);
	void onCardPaymentSendPaymentSuccess(String invoiceNumber, String clientId, String transactionId,
                                                double amountPaid, String cardLast4, String cardBrand,
                                                String cardFunding);
}
