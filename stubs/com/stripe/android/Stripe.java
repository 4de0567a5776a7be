// Stand-in for Stripe's client (com.stripe.android.Stripe), a payment service that is not
// reachable here and makes no network calls. createToken checks the card (Luhn number, expiry
// not past, CVC length) and answers on the main thread with a new token id or with the error.
// The charge itself is the back-end's work (the stand-in server), which gets the token.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.security.SecureRandom;

public class Stripe {

    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    public Stripe(Context context, String publishableKey) {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid publishable key to create a token.");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new IllegalArgumentException("Invalid Publishable Key: You are using a secret key to create a token, instead of the publishable one.");
        }
    }

    public void createToken(final Card card, final TokenCallback callback) {
        final Exception error = check(card);
        final Token token = error == null ? new Token(newTokenId()) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    private static Exception check(Card card) {
        if (card == null) return new IllegalArgumentException("Required Parameter: 'card' is required to create a token");
        if (!card.validateNumber()) return new IllegalArgumentException("Your card's number is invalid.");
        if (!card.validateExpiryDate()) return new IllegalArgumentException("Your card's expiration date is invalid.");
        if (!card.validateCVC()) return new IllegalArgumentException("Your card's security code is invalid.");
        return null;
    }

    private static String newTokenId() {
        StringBuilder id = new StringBuilder("tok_");
        for (int i = 0; i < 24; i++) {
            id.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return id.toString();
    }
}
