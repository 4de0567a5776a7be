/*
 * Contract for a single-item filter; the implementations here return the item to keep it or null
 * to drop it.
 */
package com.lanvavel.app.model;

public interface Filter<T> {
    public abstract T filter (T data);
}
