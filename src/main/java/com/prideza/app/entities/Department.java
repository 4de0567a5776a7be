/*
 * Wraps a department name so it can appear in a selection dialog; the label is the name, whatever
 * context and object are passed.
 */
package com.prideza.app.entities;

import android.content.Context;

import com.lanvavel.res.widgets.IDialogSelectionableObject;

public class Department implements IDialogSelectionableObject {

    String name;

    public Department(String name) {
        this.name = name;
    }

    @Override
    public String getSelectionLabel(Context context, Object obj) {
        return name;
    }
}
