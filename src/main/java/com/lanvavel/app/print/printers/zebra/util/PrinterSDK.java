package com.lanvavel.app.print.printers.zebra.util;

import android.content.Context;

import com.lanvavel.res.widgets.IDialogSelectionableObject;

/**
 * A printer SDK name (an entry of R.array.printer_list) offered in the SDK choice dialog.
 */
public class PrinterSDK implements IDialogSelectionableObject {

    private final String name;

    public PrinterSDK(String name) {
        this.name = name;
    }

    @Override
    public String getSelectionLabel(Context context, Object extra) {
        return name;
    }
}
