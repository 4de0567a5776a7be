// Stand-in for Stripe's TokenCallback (com.stripe.android.TokenCallback): the outcome of
// Stripe.createToken.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onSuccess(Token token);

    void onError(Exception error);
}
