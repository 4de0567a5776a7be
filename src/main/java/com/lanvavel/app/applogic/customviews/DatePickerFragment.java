/*
 * Shows a date picker dialog that starts on today's date unless the fragment's arguments override
 * the year, month or day. The picked date goes to the listener passed to the constructor.
 */
package com.lanvavel.app.applogic.customviews;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
    /**
     * Passed straight to DatePickerDialog. It stays null when the no-argument constructor is used.
     */
    private DatePickerDialog.OnDateSetListener mListener;

    public DatePickerFragment(){
    }

    public DatePickerFragment(DatePickerDialog.OnDateSetListener dateSetListener){
        mListener = dateSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Each of "year", "month" and "day" overrides its part independently. Month follows
        // Calendar's zero-based numbering, so arguments holding only "month" = 11 open on December
        // of the current year and today's day.
        Bundle bundle = getArguments();

        if(bundle != null){
            if(bundle.containsKey("year"))
                year = bundle.getInt("year");
            if(bundle.containsKey("month"))
                month = bundle.getInt("month");
            if(bundle.containsKey("day"))
                day = bundle.getInt("day");
        }

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), mListener, year, month, day);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {

    }

    /**
     * Moves an existing picker to the calendar's year, month and day. Any exception is printed and
     * otherwise ignored, so callers get no failure signal.
     */
    public void onDateSet(DatePicker view, Calendar calendar){
        try{
            view.updateDate(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
