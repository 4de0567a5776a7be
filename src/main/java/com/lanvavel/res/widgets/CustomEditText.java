package com.lanvavel.res.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that tells its host when the user closes the keyboard with back while typing in it
 * (back is seen by the field before the keyboard handles it).
 */
public class CustomEditText extends AppCompatEditText {

    private KeyBackPreIme activityInterface;

    public interface KeyBackPreIme {
        void onKeyBackPressed();
    }

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivityInterface(KeyBackPreIme activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && activityInterface != null) {
            activityInterface.onKeyBackPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
