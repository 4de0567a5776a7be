/*
 * Argument-free callback invoked to signal that an action has completed.
 */
package com.lanvavel.app;

public interface IOnActionFinished {
    public void actionFinished();
}
