package com.lanvavel.res.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Alert with a title, a message or a custom view and up to three buttons. The listener gets the
 * number of the button pressed: 1 positive, 2 negative, 3 neutral. Cancelling with back or an
 * outside tap closes the alert without calling it. Shown through UIUtils.showAlert.
 */
public class AlertDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_NEUTRAL = "neutral";

    /** Not kept across recreation; a recreated alert just closes on any button. */
    private OnDialogFragmentInteractionListener listener;
    private View customView;

    public interface OnDialogFragmentInteractionListener {
        int POSITIVE = 1;
        int NEGATIVE = 2;
        int NEUTRAL = 3;

        void onDialogFragmentInteraction(int button);
    }

    public AlertDialogFragment() {
    }

    /**
     * Empty or null title, message and button texts are left out; the message may hold styled
     * text (Spanned).
     */
    static AlertDialogFragment newInstance(CharSequence title, CharSequence message, String positive,
                                           String negative, String neutral, View customView,
                                           OnDialogFragmentInteractionListener listener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        args.putString(ARG_NEUTRAL, neutral);
        fragment.setArguments(args);
        fragment.listener = listener;
        fragment.customView = customView;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        CharSequence title = args.getCharSequence(ARG_TITLE);
        CharSequence message = args.getCharSequence(ARG_MESSAGE);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (customView != null) {
            // A view shown before (e.g. by a recreated alert) is taken from its old parent first.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            builder.setView(customView);
        }
        addButton(builder, args.getString(ARG_POSITIVE), OnDialogFragmentInteractionListener.POSITIVE);
        addButton(builder, args.getString(ARG_NEGATIVE), OnDialogFragmentInteractionListener.NEGATIVE);
        addButton(builder, args.getString(ARG_NEUTRAL), OnDialogFragmentInteractionListener.NEUTRAL);
        return builder.create();
    }

    private void addButton(AlertDialog.Builder builder, String text, final int button) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogFragmentInteraction(button);
                }
            }
        };
        if (button == OnDialogFragmentInteractionListener.POSITIVE) {
            builder.setPositiveButton(text, click);
        } else if (button == OnDialogFragmentInteractionListener.NEGATIVE) {
            builder.setNegativeButton(text, click);
        } else {
            builder.setNeutralButton(text, click);
        }
    }
}
