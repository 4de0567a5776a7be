/*
 * Turns card details into a Stripe token and then asks the server to charge that token, reporting
 * each stage through OnCardPaymentListener. validateCard creates the token with the publishable
 * key. On success it hands the token id, the card fields and the invoice, client and amount back
 * to the listener. sendPayment takes that token id as stripeToken, so it depends on validateCard
 * having succeeded first. It delegates to sendStripePayment, which posts the charge from an
 * AsyncTask behind a modal progress dialog. Only a server reply of exactly "OK" counts as success;
 * every other outcome reaches onCardPaymentFailed as a message string.
 */
package com.lanvavel.app.payments.cardpayments.stripe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.prideza.core.usermanager.User;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.payments.cardpayments.CreditCard;
import com.lanvavel.app.payments.cardpayments.IPaymentGatewayMethods;
import com.lanvavel.app.payments.cardpayments.IPaymentSentListener;
import com.lanvavel.app.payments.cardpayments.OnCardPaymentListener;
import com.lanvavel.res.R;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

import java.util.HashMap;

import org.json.JSONObject;

public class StripePaymentGatewayMethods implements IPaymentGatewayMethods {

    /**
     * Publishable key, used only to build the Stripe client in validateCard for token creation.
     */
    public static final String stripeKey = "pk_live_YOUR_PUBLISHABLE_KEY";
    /**
     * Endpoint that sendStripePayment calls with the token and amount; the JSON it returns decides
     * success or failure.
     */
    public static final String connection = "https://app.vendor.example/stripeMarketPlace/chargeCard";

    @Override
    public void validateCard(Context context, CreditCard card, String invoiceNumber, String clientId, double amountPaid, OnCardPaymentListener mListener) {

        try {
            // The parameters are not final, so final copies are taken here for the anonymous
            // TokenCallback to capture.
            final Context activity = context;
            final OnCardPaymentListener mListener2 = mListener;
            final String invoiceNumber2 = invoiceNumber;
            final String clientId2 = clientId;
            final double amountPaid2 = amountPaid;

            Stripe stripe = new Stripe(context, stripeKey);
            // A null card never reaches Stripe: the user sees a toast and the listener gets the
            // same invalid_card text at once.
            if (card == null) {
                Toast.makeText(context, R.string.invalid_card, Toast.LENGTH_LONG).show();
                mListener.onCardPaymentFailed(context.getText(R.string.invalid_card).toString());
            } else {
                final CreditCard card2 = card;
                // The outcome arrives later through this callback, so validateCard returns before
                // the listener hears anything.
                stripe.createToken(card, new TokenCallback() {
                    @Override
                    public void onSuccess(Token token) {
                        // Track, data and device info travel as a three-element array in that
                        // order. The expiry month and year are turned into strings, so 7 becomes
                        // "7".
                        mListener2.onCardPaymentValidateSuccess(token.getId(), new String[]{card2.getTrack(), card2.getData(), card2.getDeviceInfo()}, card2.getBrand(), card2.getLast4(), card2.getNumber(), ""+card2.getExpMonth(), ""+card2.getExpYear(), card2.getCVC(), invoiceNumber2, clientId2, amountPaid2);
                    }

                    @Override
                    public void onError(Exception e) {
                        // The Stripe reason is only logged; the listener always gets the generic
                        // invalid_card text.
                        Log.d("Stripe", String.valueOf(e.getLocalizedMessage()));
                        mListener2.onCardPaymentFailed(activity.getText(R.string.invalid_card).toString());
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while setting up the request is logged and reported to the listener as
            // an invalid card.
            Utils.writeLog(context, 0, context.getString(R.string.log_error), "", "Error obteniendo la fecha del servidor");
            mListener.onCardPaymentFailed(context.getText(R.string.invalid_card).toString());
        }
    }

    /**
     * Wraps the caller's listener: success forwards the server message with invoice, client,
     * amount, brand, last four digits and signature path. cardData, cardNumber, expiry and CVC are
     * accepted but not passed on here.
     */
    @Override
    public void sendPayment(final Activity activity,
                            final String invoiceNumber,
                            final String clientId,
                            final String stripeToken,
                            final String[] cardData,
                            final String cardBrand,
                            final String cardLast4,
                            final String cardNumber,
                            final String cardExpirationMonth,
                            final String cardExpirationYear,
                            final String cardCVC,
                            final double amountPaid,
                            final String signaturePath,
                            final OnCardPaymentListener mListener) {

        // The ""+ concatenation turns a null invoiceNumber into the text "null" rather than
        // passing null through.
        sendStripePayment(activity, ""+invoiceNumber, clientId, LogDAO.getLogDAO(activity), stripeToken, amountPaid, DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource(), new IPaymentSentListener() {
            @Override
            public void paymentSucceded(String paymentResponse) {
                mListener.onCardPaymentSendPaymentSuccess(paymentResponse, invoiceNumber, clientId, amountPaid, cardBrand, cardLast4, signaturePath);
            }

            @Override
            public void paymentFailed(String errorMessage) {
                
                // One specific server error text is replaced by a hint about Stripe credentials;
                // any other message, including null, passes through unchanged.
                if("Cannot get property 'stripeUserId' on null object".equals(errorMessage)){
                    errorMessage = "Please check your Stripe credentials";
                }

                mListener.onCardPaymentFailed(errorMessage);
            }
        });
    }



    /**
     * Static, so the charge can be sent without a gateway instance. AsyncTask requires this to be
     * called from the UI thread, where the dialog is also shown.
     */
    public static void sendStripePayment(final Activity activity,
                                         final String invoiceNumber,
                                         final String clientId,
                                         final LogDAO logDao,
                                         final String stripeToken,
                                         final double amountToCharge,
                                         final TransactionDAO transactionDAO,
                                         final IPaymentSentListener listener) {

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            // The dialog is built when the task is constructed, so the activity must still be
            // alive at that point.
            private ProgressDialog progress = new ProgressDialog(activity);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progress.setIndeterminate(true);
                // Not cancelable, so the user cannot dismiss the dialog while the request is in
                // flight.
                progress.setCancelable(false);
                progress.setMessage(activity.getString(com.prideza.core.R.string.sending_payment));
                progress.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String result = "";
                try {
                    User user = UserManager.getUserManager().getUser();
                    HashMap<String, Object> reqParams = new HashMap<>();

                    String deviceId = Utils.getAndroidId(activity);

                    reqParams.put("login", user.getUserName());
                    reqParams.put("mobile_user_id", user.getMobileUserId() + "");
                    // A missing Android id is sent as "0", so the field is never null.
                    reqParams.put("imei",deviceId == null ? "0" : deviceId);
                    reqParams.put("token", stripeToken);
                    reqParams.put("company_id", CoreDAO.getCoreDAO(activity).getCnfCompany().getAsString("id"));
                    reqParams.put("client_id", clientId);
                    reqParams.put("invoice_number", invoiceNumber);
                    // Amount in cents, rounded to avoid losing a cent to floating point error
                    reqParams.put("amount_paid", ((int) Math.round(amountToCharge * 100)) + "");
                    // The amount above becomes whole cents. As a double, 0.29 * 100 is 28.999...,
                    // which a plain cast would cut to 28; Math.round gives 29. The card is not
                    // saved for later use.
                    reqParams.put("should_save_card", "false");

                    CloudHttpConnectionWS comProvider = new CloudHttpConnectionWS();

                    // If the reply is not a JSONObject, the cast throws and the catch below turns
                    // its message into the result.
                    JSONObject res = (JSONObject) comProvider.secureCallService(connection,
                            2, reqParams, null, activity, transactionDAO, logDao, true);

                    // If "message" is present, its text is the result; a JSON null prints as
                    // "null", so the status is used instead. For example,
                    // {"message":null,"status":"OK"} gives "OK". With no "message" key the result
                    // stays "", which counts as failure.
                    if (res.has("message")) {
                        result = res.get("message").toString();
                        if (result.equals("null")) {
                            result = res.get("status").toString();
                        }
                    }

                } catch (Exception e) {
                    Utils.writeLog(activity, 0, activity.getString(R.string.log_error), "", "Error obteniendo la fecha del servidor");
                    // getMessage can be null, in which case paymentFailed receives null.
                    result = e.getMessage();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // The dialog is closed before the listener runs and the field is cleared, so
                    // it is not touched again.
                    if (progress != null && progress.isShowing()) {
                        progress.cancel();
                        progress = null;
                    }
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
                try {
                    if (listener != null) {
                        // Only the exact string "OK" is success; anything else, including an empty
                        // result, goes to paymentFailed.
                        if("OK".equals(result)){
                            listener.paymentSucceded(result);
                        }else{
                            listener.paymentFailed(result);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        task.execute();
    }

}
