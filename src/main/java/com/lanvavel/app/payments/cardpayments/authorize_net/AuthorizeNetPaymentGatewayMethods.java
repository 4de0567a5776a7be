/*
 * Authorize.Net implementation of the payment gateway interface. validateCard reports failure with
 * the invalid-account text. sendPayment hands the card number, expiry, CVV and amount, together
 * with the log and transaction DAOs, to sendAuthorizePayment and relays its IPaymentSentListener
 * callbacks to the OnCardPaymentListener. On success it adds the invoice, client, amount, brand,
 * last four digits and signature path. sendAuthorizePayment works on a new thread and builds
 * Accept SDK CardData from the card fields.
 */
package com.lanvavel.app.payments.cardpayments.authorize_net;

import android.app.Activity;
import android.content.Context;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.payments.cardpayments.CreditCard;
import com.lanvavel.app.payments.cardpayments.IPaymentGatewayMethods;
import com.lanvavel.app.payments.cardpayments.IPaymentSentListener;
import com.lanvavel.app.payments.cardpayments.OnCardPaymentListener;
import com.lanvavel.res.R;

import net.authorize.acceptsdk.datamodel.transaction.CardData;

public class AuthorizeNetPaymentGatewayMethods implements IPaymentGatewayMethods {
    public static final String stripeTestKey = "YOUR_STRIPE_TEST_KEY";
    public static final String stripeProductionKey = "YOUR_STRIPE_PRODUCTION_KEY";

    @Override
    public void validateCard(Context context, CreditCard cardFromReader, String cardZipCode, String invoiceNumber, double paid, OnCardPaymentListener mListener) {
        mListener.onCardPaymentFailed(context.getText(R.string.invalid_account).toString());
    }

    @Override
    public void sendPayment(Activity context, String invoiceId, String clientId, String clientName, String[] tokenAndCardAttributes, String brand, String lastFour, String number, String month, String year, String pin, double payValue, String signaturePath, OnCardPaymentListener mListener) {
        // The Runnable only reads the parameters, so mListener, invoiceId and the other values
        // must be effectively final to be captured here.
        sendAuthorizePayment(context, ""+invoiceId, clientId, LogDAO.getLogDAO(context), number, month, year, pin, payValue, DaoControler.getInstance().getTransactionDAO(context).getLocalDataSource(), new IPaymentSentListener() {
                    @Override
                    public void paymentSucceded(String message) {
                        mListener.onCardPaymentSendPaymentSuccess(message, invoiceId, clientId, payValue, brand, lastFour, signaturePath);
                    }

                    @Override
                    public void paymentFailed(String message) {
                        mListener.onCardPaymentFailed(message);
                    }
                },
                tokenAndCardAttributes
        );
    }

    public static void sendAuthorizePayment(Activity context, String invoiceId, String clientId, LogDAO logDAO, String cardNumber, String expMonth, String expYear, String securityCode, double invoiceAmounth, TransactionDAO transactionDAO, IPaymentSentListener listener, String[] user) {
        // The listener callbacks run on this worker thread, not the UI thread, so any listener
        // that touches views must post back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new CardData.Builder(cardNumber, expMonth, expYear)
                            .cvvCode(securityCode)
                            .build();
                    listener.paymentFailed("");
                } catch (Exception e) {
                    // Any exception from building the card data is written to the app log through
                    // Utils.writeLog and reported to the listener as a failure with an empty
                    // message.
                    Utils.writeLog(context, 0, context.getString(R.string.log_error), "", "Error obteniendo la fecha del servidor");
                    listener.paymentFailed("");
                }
            }
        }).start();
    }
}
