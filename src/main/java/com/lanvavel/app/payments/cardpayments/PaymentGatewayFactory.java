/*
 * Maps a gateway name to a new gateway implementation, ignoring case, so "stripe" yields Stripe
 * and "authorize.net" yields Authorize.Net.
 */
package com.lanvavel.app.payments.cardpayments;

import com.lanvavel.app.payments.cardpayments.authorize_net.AuthorizeNetPaymentGatewayMethods;
import com.lanvavel.app.payments.cardpayments.stripe.StripePaymentGatewayMethods;

public class PaymentGatewayFactory {

    public static IPaymentGatewayMethods getNewPaymentGateway(String gatewayName){
        if(gatewayName.equalsIgnoreCase(IPaymentGatewayMethods.STRIPE))
            return new StripePaymentGatewayMethods();
        else if(gatewayName.equalsIgnoreCase(IPaymentGatewayMethods.AUTHORIZE))
            return new AuthorizeNetPaymentGatewayMethods();

        // Any other name yields null, and a null name throws NullPointerException at
        // equalsIgnoreCase.
        return null;
    }

}
