/*
 * Keeps an amount field formatted while the user types. Each edit has its dollar signs, commas and
 * periods stripped, the digits are read as cents, and the result is rewritten through
 * UtilsLE.formatCurrency with the cursor moved to the end. The watcher detaches itself before
 * rewriting and reattaches afterwards, so its own setText does not re-enter onTextChanged. The
 * listener passed in is stored but not called here.
 */
package com.lanvavel.app.core.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.prideza.core.utils.IMyTextWatcherListener;
import com.lanvavel.app.core.db.CoreDAO;

import java.text.NumberFormat;

public class DollarTextWatcher implements TextWatcher {
    /**
     * Last formatted text this watcher produced; it starts empty, and an edit whose text equals it
     * is ignored.
     */
    private String current = "";
    private EditText editTextQuant;

    private IMyTextWatcherListener listener;
    private CoreDAO coreDao;
    private int inilen;
    private boolean formatting = false;


    public DollarTextWatcher(EditText editTextQuant, IMyTextWatcherListener listener, CoreDAO coreDao) {
        this.editTextQuant = editTextQuant;
        this.listener = listener;
        this.coreDao = coreDao;
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        inilen = editTextQuant.getText().length();
    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (!charSequence.toString().equals(current)) {
            editTextQuant.removeTextChangedListener(this);

            // Every digit shifts left one decimal place: with "12.34" shown, typing "5" gives
            // "12.345", which cleans to "12345" and is shown as 123.45.
            String cleanString = charSequence.toString().replaceAll("[$,.]", "");
            double parsed = 0;
            try {
                parsed = Double.parseDouble(cleanString);

                NumberFormat formatter = NumberFormat.getCurrencyInstance();
                String formatted = formatter.format((parsed / 100));
                formatted = UtilsLE.formatCurrency(coreDao, (parsed / 100), false);
                current = formatted;

                //Editamos
                formatted = formatted.replace("$", "");
                editTextQuant.setText(formatted);
                editTextQuant.setSelection(formatted.length());

                editTextQuant.addTextChangedListener(this);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // keep watching the field even when the text is not a number (e.g. cleared)
                editTextQuant.addTextChangedListener(this);
            }

        }
    }

    public void afterTextChanged(Editable s) {
    }
}
