/*
 * Collects a card in Stripe's CardInputWidget and turns it into a token with the Stripe SDK. It
 * then passes the token, together with the invoice, client and amount from the launching intent,
 * to StripePaymentGatewayMethods.sendStripePayment. On success it finishes with RESULT_OK and the
 * card's brand and last four digits. Token or payment errors show an alert and leave the screen
 * open, and the home button finishes with RESULT_CANCELED. A progress dialog that the user cannot
 * dismiss covers the tokenizing step and is cancelled in both token callbacks.
 */
package com.lanvavel.app.payments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.BaseActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.model.ModuleUtils;
import com.lanvavel.app.payments.cardpayments.IPaymentSentListener;
import com.lanvavel.app.payments.cardpayments.stripe.StripePaymentGatewayMethods;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

public class PaymentStripeKeyInActivity extends BaseActivity {

    // Stripe publishable key used to tokenize cards
    public static final String stripeProductionKey = "pk_live_YOUR_PUBLISHABLE_KEY";
    private CardInputWidget mCardInputWidget;
    private Bundle extras;
    private String invoiceNumber;
    private ProgressDialog progress;
    private String clientId;
    private long visitId;
    private long transactionId;
    private double amountPaid;
    private Card card;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The module theme is applied before super.onCreate so that the views created afterwards
        // use it.
        ModuleUtils.setModuleTheme(this, DaoControler.getInstance().getModuleById(206l));
        super.onCreate(savedInstanceState);

        setContentView(com.lanvavel.app.sales.R.layout.activity_payment_stripe_key_in);

        //inicialize values:
        extras = getIntent().getExtras();
        // Without extras, the fields keep Java defaults (null strings, zero numbers). With extras,
        // a missing amount, visit id or transaction id reads as -1, and a missing client id reads
        // as an empty string.
        if (extras != null) {
            invoiceNumber = extras.getString("invoiceId_string");
            clientId = extras.getString("client_id", "");
            amountPaid = extras.getDouble("amount_paid", -1);
            visitId = extras.getLong("visit_id", -1);
            transactionId = extras.getLong("transaction_id", -1);
        }
        //set toolbar
        setToolbar();

        mCardInputWidget = (CardInputWidget) findViewById(com.lanvavel.app.sales.R.id.card_input_widget);
    }

    private void setToolbar() {
        // The toolbar takes the same module's color, with white title text and an up arrow.
        com.lanvavel.app.model.Module module = DaoControler.getInstance().getModuleById(206l);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(module.getColorId());
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
        toolbar.setTitle(getString(R.string.enter_card));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Its public (View) signature fits a click handler declared in the layout.
     */
    public void submitCard(View view) {
        // send the card to get validated and send to stripe on callback
        card = mCardInputWidget.getCard();

        // getCard returns null when the widget's input does not form a valid card, so a toast is
        // shown and nothing is sent.
        if (card == null) {
            Toast.makeText(getApplicationContext(),
                    R.string.invalid_card, Toast.LENGTH_LONG).show();
        } else {
            // stripeProductionKey or publishable key
            Stripe stripe = new Stripe(this, stripeProductionKey);
            // Shown before the asynchronous token request. The user cannot cancel it, so each
            // callback has to cancel it.
            showProgressDialog();
            stripe.createToken(
                    card,
                    new TokenCallback() {
                        public void onSuccess(Token token) {
                            if (progress != null) {
                                progress.cancel();
                            }
                            // Only the token id, not the raw card, is passed on to the gateway
                            // call, along with the amount and identifiers read in onCreate.
                            StripePaymentGatewayMethods.sendStripePayment(PaymentStripeKeyInActivity.this, "" + invoiceNumber, clientId, LogDAO.getLogDAO(PaymentStripeKeyInActivity.this), token.getId(), amountPaid,
                                    DaoControler.getInstance().getTransactionDAO(PaymentStripeKeyInActivity.this).getLocalDataSource(), new IPaymentSentListener() {
                                        @Override
                                        public void paymentSucceded(String paymentId) {
                                            // card is the field set in submitCard. The result
                                            // hands its brand and last four digits back to the
                                            // calling activity.
                                            Intent intent = new Intent();
                                            intent.putExtra("card_brand", card.getBrand());
                                            intent.putExtra("card_details", card.getLast4());
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }

                                        @Override
                                        public void paymentFailed(String message) {
                                            // The failure message is shown while the activity
                                            // stays open, so the user can change the card and
                                            // submit again.
                                            UIUtils.showAlert(PaymentStripeKeyInActivity.this, "", message, null, null, getString(com.prideza.core.R.string.ok), null);

                                        }
                                    });
                        }

                        public void onError(Exception error) {
                            if (progress != null) {
                                progress.cancel();
                            }
                            // A token error is logged and shown to the user, and the screen stays as it is.
                            Log.d("Stripe", String.valueOf(error.getLocalizedMessage()));
                            // Falls back to the invalid-card text when the exception carries no
                            // message.
                            String errorMessage = error.getLocalizedMessage() != null
                                    ? error.getLocalizedMessage() : getString(R.string.invalid_card);
                            UIUtils.showAlert(PaymentStripeKeyInActivity.this, "", errorMessage, null, null, getString(com.prideza.core.R.string.ok), null);
                        }
                    }
            );
        }
    }

    /**
     * Each submit creates a new dialog and replaces the field, and the token callbacks cancel
     * whichever dialog the field holds.
     */
    private void showProgressDialog() {
        progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.validating_card));
        progress.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle menu behaviour
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation ends with RESULT_CANCELED so the caller can tell it apart from a
            // completed payment.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGenericFragmentInteraction(long id, Object obj) {

    }
}
