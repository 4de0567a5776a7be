/*
 * Listens for a fingerprint and reports the result. startListening makes a fresh
 * CancellationSignal and passes this object to FingerprintManager.authenticate, so the system
 * calls the overridden methods below. Those methods put status text on the view and pass success
 * or a real error to Callback. stopListening cancels the signal and marks the cancel as self-made,
 * so the error the system then reports is not shown.
 */
package com.lanvavel.app.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavel.app.sales.R;

/**
 * Listens for a fingerprint while the lock screen is shown and reports the outcome to its
 * Callback. The status text tells the person what happened; the icon is shown while listening.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    /**
     * Set by startListening and cleared by stopListening; while null, stopListening does nothing.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * Set before cancelling so that onAuthenticationError can tell its own cancel apart from a
     * real failure; startListening clears it again.
     */
    private boolean mSelfCancelled;

    public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon,
                               TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // Each attempt gets its own signal, because one that has been cancelled stays cancelled.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        if (mIcon != null) {
            mIcon.setEnabled(true);
        }
        showStatus(R.string.fingerprint_hint);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Cancelling through stopListening also ends here; that is not an error to show.
        if (!mSelfCancelled) {
            showStatus(errString);
            mCallback.onError();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showStatus(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that is not recognised only changes the text; Callback hears nothing of it.
        showStatus(R.string.fingerprint_not_recognized);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        showStatus(R.string.fingerprint_success);
        mCallback.onAuthenticated();
    }

    private void showStatus(int resId) {
        if (mErrorTextView != null) {
            mErrorTextView.setText(resId);
        }
    }

    private void showStatus(CharSequence text) {
        if (mErrorTextView != null) {
            mErrorTextView.setText(text);
        }
    }

    public interface Callback {

        void onAuthenticated();

        void onError();
    }
}
