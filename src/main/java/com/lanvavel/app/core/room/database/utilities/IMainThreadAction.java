/*
 * Pairs a background computation with a main-thread step that receives its result.
 */
package com.lanvavel.app.core.room.database.utilities;

public interface IMainThreadAction<T> {
    T doOnBackground();
    void doOnMainThread(T data);
}
