/*
 * Callback invoked with an integer result when user validation finishes.
 */
package com.prideza.core.interfaces;

public interface IFinishUserValidation {
    public void onFinishUserValidation(int valorResultado);
}
