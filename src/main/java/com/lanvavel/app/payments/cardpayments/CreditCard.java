/*
 * A Stripe Card that also carries reader-captured track data, extra data and device info next to
 * the number, expiry and CVC.
 */
package com.lanvavel.app.payments.cardpayments;

import com.stripe.android.model.Card;

public class CreditCard extends Card {
	String track = "";
	String data = "";
	private String deviceInfo = "";

	public CreditCard(Card card) {
		super(card.getNumber(), card.getExpMonth(), card.getExpYear(), card.getCVC());
		track = "";
		data = "";
	}

	public CreditCard(String number, Integer expMonth, Integer expYear,
			String cvc, String[] cardData) {
		super(number, expMonth, expYear, cvc);
		// cardData needs at least three entries: index 0 is the track, index 1 the data, index 2
		// the device info.
		track = cardData[0];
		data = cardData[1];
		deviceInfo = cardData[2];
	}

	public String getTrack() {
		return track;
	}

	public String getData() {
		return data;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

}
