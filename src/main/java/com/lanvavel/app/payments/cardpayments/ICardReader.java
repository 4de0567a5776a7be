/*
 * Contract for a card reader device: connecting, pausing, resuming, closing, and forwarding
 * permission results. It also defines the state strings and reader type codes its callers compare
 * against.
 */
package com.lanvavel.app.payments.cardpayments;

public interface ICardReader {

	long closeDevice();

	void unRegsiterReceiversAndCloseDevice();

	void pauseDevice();

	void resumeReceivers();

	boolean isConnected();

	void onRequestPermissionsResult(int requestCode, String[] permissions,
									int[] grantResults);

	void connect();

	final String CONNECTED = "Connected";
	final String DISCONNECTED = "Disconnected";
	public static final String TRANSACTION_STARTED = "Transaction started";
	final int AUDIO = 1;
	final int BLUETOOTH = 2;
}
