/*
 * Contract for a dashboard entry: name, icon, integer code and starter.
 */
package com.prideza.core.interfaces;

import android.graphics.drawable.Drawable;

public interface IDashboard {

    String getName();
    Drawable getIcon();
    Integer getCode();
    IStarter getStarter();
}
