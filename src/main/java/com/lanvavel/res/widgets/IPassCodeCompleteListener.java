package com.lanvavel.res.widgets;

/**
 * Told by PassCodeView whenever its entry becomes complete (all digits typed) or incomplete again.
 */
public interface IPassCodeCompleteListener {

    void onPasscodeComplete(boolean complete);
}
