package com.lanvavel.res.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavel.res.R;

/**
 * Four-digit passcode entry. The digits go into one hidden field and each box shows a dot for a
 * typed digit. The listener is told when the entry becomes complete (four digits) and when it
 * stops being complete.
 */
public class PassCodeView extends LinearLayout {

    public static final int PASSCODE_LENGTH = 4;

    private static final String DOT = "\u25CF";

    private final EditText input;
    private final TextView[] boxes = new TextView[PASSCODE_LENGTH];
    private IPassCodeCompleteListener listener;
    private boolean complete;

    public PassCodeView(Context context) {
        this(context, null);
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSCODE_LENGTH)});
        input.setCursorVisible(false);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Color.TRANSPARENT);
        input.setLayoutParams(new LayoutParams(1, 1));
        addView(input);

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int margin = size / 6;
        for (int i = 0; i < PASSCODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            box.setBackgroundResource(android.R.drawable.edit_text);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            box.setLayoutParams(params);
            boxes[i] = box;
            addView(box);
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onEntryChanged(s.length());
            }
        });

        // A tap anywhere on the boxes brings the keyboard back.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                focus();
            }
        });
    }

    private void onEntryChanged(int length) {
        for (int i = 0; i < PASSCODE_LENGTH; i++) {
            boxes[i].setText(i < length ? DOT : "");
        }
        boolean nowComplete = length == PASSCODE_LENGTH;
        if (nowComplete != complete) {
            complete = nowComplete;
            if (listener != null) {
                listener.onPasscodeComplete(complete);
            }
        }
    }

    public void setOnPasscodeCompleteListener(IPassCodeCompleteListener listener) {
        this.listener = listener;
    }

    /** The digits typed so far. */
    public String getPasscode() {
        return input.getText().toString();
    }

    /** Clears the entry, which makes it incomplete again. */
    public void cleanTextFields() {
        input.setText("");
    }

    /** Puts the cursor in the entry and opens the keyboard. */
    public void focus() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /**
     * Lock-screen check: if the entry equals storedPasscode the keyboard closes and the screen
     * holding this view finishes (the app goes on); otherwise the entry is cleared for another try
     * and "incorrect passcode" is shown.
     */
    public void checkPasscodeAndContinue(String storedPasscode) {
        if (storedPasscode != null && storedPasscode.equals(getPasscode())) {
            hideKeyboard();
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        } else {
            cleanTextFields();
            Toast.makeText(getContext(), R.string.incorrect_passcode, Toast.LENGTH_SHORT).show();
            focus();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
