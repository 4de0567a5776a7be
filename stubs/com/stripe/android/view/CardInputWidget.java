// Stand-in for Stripe's CardInputWidget (com.stripe.android.view.CardInputWidget), from a payment
// SDK whose served builds need the pre-AndroidX support library: one row with fields for the card
// number, the expiry (MM/YY) and the CVC (ids et_card_number, et_expiry_date, et_cvc_number, as
// the SDK's). As in the SDK, the expiry and CVC show once the number is valid, and a whole number
// that fails the check is marked invalid. The listener hears when each field is complete and
// which field has the focus; getCard() gives the card once all three are valid.
package com.stripe.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

public class CardInputWidget extends LinearLayout {

    public interface CardInputListener {
        void onFocusChange(String focusField);

        void onCardComplete();

        void onExpirationComplete();

        void onCvcComplete();
    }

    private static final String FOCUS_CARD = "focus_card";
    private static final String FOCUS_EXPIRY = "focus_expiry";
    private static final String FOCUS_CVC = "focus_cvc";

    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvcField;
    private CardInputListener listener;

    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        numberField = field(context, "Card number", 19, 3f, FOCUS_CARD, "et_card_number");
        expiryField = field(context, "MM/YY", 5, 1f, FOCUS_EXPIRY, "et_expiry_date");
        cvcField = field(context, "CVC", 4, 1f, FOCUS_CVC, "et_cvc_number");
        expiryField.setVisibility(GONE);
        cvcField.setVisibility(GONE);

        numberField.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Card card = new Card(s.toString(), null, null, null);
                int wanted = "American Express".equals(card.getBrand()) ? 15
                        : "Diners Club".equals(card.getBrand()) ? 14 : 16;
                boolean valid = card.getNumber().length() == wanted && card.validateNumber();
                numberField.setError(card.getNumber().length() >= wanted && !valid ? "Your card's number is invalid." : null);
                expiryField.setVisibility(valid ? VISIBLE : GONE);
                cvcField.setVisibility(valid ? VISIBLE : GONE);
                if (valid) {
                    if (listener != null) listener.onCardComplete();
                    expiryField.requestFocus();
                }
            }
        });
        expiryField.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Card card = readCard();
                boolean full = s.toString().replaceAll("\\D", "").length() == 4;
                expiryField.setError(full && !card.validateExpiryDate() ? "Your card's expiration date is invalid." : null);
                if (full && card.validateExpiryDate()) {
                    if (listener != null) listener.onExpirationComplete();
                    cvcField.requestFocus();
                }
            }
        });
        cvcField.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Card card = readCard();
                int wanted = "American Express".equals(card.getBrand()) ? 4 : 3;
                if (s.length() == wanted && getCard() != null && listener != null) listener.onCvcComplete();
            }
        });
    }

    public void setCardInputListener(CardInputListener listener) {
        this.listener = listener;
    }

    /** The entered card, or null while a field is incomplete or invalid. */
    public Card getCard() {
        Card card = readCard();
        if (!card.validateNumber() || !card.validateExpiryDate()
                || card.getCVC().isEmpty() || !card.validateCVC()) {
            return null;
        }
        return card;
    }

    private Card readCard() {
        // Only the digits are read, so "12/25" and "1225" give the same date; this stub never adds
        // the slash or spaces while typing, unlike the SDK's fields, which format the text as it
        // is entered.
        String expiry = expiryField.getText().toString().replaceAll("\\D", "");
        Integer month = null;
        Integer year = null;
        if (expiry.length() == 4) {
            month = Integer.parseInt(expiry.substring(0, 2));
            year = 2000 + Integer.parseInt(expiry.substring(2));
        }
        return new Card(numberField.getText().toString(), month, year, cvcField.getText().toString());
    }

    private EditText field(Context context, String hint, int maxLength, float weight, final String focusName, String id) {
        EditText field = new EditText(context);
        // The id is looked up in the app's own resources, and getIdentifier gives 0 where the app
        // defines no such id; the SDK declares these ids itself.
        field.setId(context.getResources().getIdentifier(id, "id", context.getPackageName()));
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(FOCUS_EXPIRY.equals(focusName)
                ? InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE
                : InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        field.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && listener != null) listener.onFocusChange(focusName);
        });
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
