/*
 * Abstract description of an app module: its identity, content URIs, theme, colours and icons,
 * plus how to bind and load its transaction rows. Subclasses supply all of these; Module itself
 * only tracks an in-memory active flag and reads the disabled setting.
 */
package com.lanvavel.app.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.loader.content.CursorLoader;

import com.lanvavel.app.ModuleView;
import com.lanvavel.app.core.db.CoreDAO;

public abstract class Module implements ModuleView {
    /**
     * Held only in memory and starts false; isModuleDisabled does not read or set it.
     */
    private boolean active = false;

    public abstract long getId();
    public abstract String getCodeName();
    public abstract int getNameId();

    public abstract Uri getComplexUri();
    public abstract Uri getDetailUri();

    /**
     * Looks up the MODULE_DISABLED setting keyed by this module's id cast to int; only the exact
     * strings "1" or "TRUE" disable it, so "true" or a missing setting leaves the module enabled.
     */
    public boolean isModuleDisabled(Context context) {
        String disabledStr = CoreDAO.getCoreDAO(context).getSetting("MODULE_DISABLED", (int)getId());
        return (disabledStr != null &&
                (disabledStr.equals("1") || disabledStr.equals("TRUE")));
    }

    public final boolean isActive(){
        return active;
    }

    public final void setActive(boolean active){
        this.active = active;
    }

    public abstract int getThemeId();

    public abstract void bindTransactionDetailView(View view, Context context, Cursor cursor);
    public abstract void bindTransactionPickListView(View view, Context context, Cursor cursor);
    public abstract CursorLoader getTransactionDetailCursorLoader(String cursorFormat, int orderByType, Activity activity, long id);

    public abstract int getTransparentColorId();
    public abstract int getDisabledColorId();
    public abstract int getDarkColorId();
    public abstract int getColorId();
    public abstract int getIconId();
    public abstract int getImageId();
}
