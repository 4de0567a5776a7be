// Stand-in for Stripe's Token (com.stripe.android.model.Token): the id that stands for a card
// in the payment request.
package com.stripe.android.model;

public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
