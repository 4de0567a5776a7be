/*
 * Shows a message taken from the fragment arguments under the key message, with one accept button
 * that closes the dialog and, when the activity implements OnTransactionFinish, tells it the
 * transaction is finished.
 */
package com.prideza.app.customviews;

import android.os.Bundle;
import android.view.View;

import com.prideza.app.interfaces.OnTransactionFinish;
import com.lanvavel.res.R;

public class DialogAlertPrint extends CustomAlertDialogFragment {
    private String message;
    private OnTransactionFinish listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; a missing key gives a null message.
        this.message = getArguments().getString("message");
        setMessage(this.message);
        listener = null;
        try {
            // A failed cast is printed and leaves listener null, so the button then only closes
            // the dialog.
            listener = (OnTransactionFinish) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setNeutralButton(R.string.title_accept, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (listener != null) {
                    listener.finishTransaction();
                }
            }
        });
        if (view == null) {
            alertMessage.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        } else {
            alertMessage.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            container.addView(view);
        }
    }


}
