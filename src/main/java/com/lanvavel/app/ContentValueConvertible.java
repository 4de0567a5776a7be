/*
 * Contract for objects that can supply their data as an Android ContentValues map.
 */
package com.lanvavel.app;

import android.content.ContentValues;

public interface ContentValueConvertible {
    ContentValues getContentValues();
}
