/*
 * Callbacks reporting card data, reader and card-data states, and payment results.
 */
package com.lanvavel.app.payments.cardpayments;

public interface ReaderStateListener {
    void cardDataRead(String maskedCardNumber, int expMonth, int expYear, String cvc, String cardType, String[] cardAttributes);
    void updateReaderState(String state);
    void updateCardDataState(String state);
    void cardPaymentResult(String message);
}
