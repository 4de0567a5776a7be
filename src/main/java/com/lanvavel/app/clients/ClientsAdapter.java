/*
 * Turns client cursor rows into generic list rows. newView inflates the shared row layout and, in
 * selection-only mode, hides the right chevron. bindView fills the title with the branch name, the
 * description with the address built from the row, and the letter view with the first character of
 * the branch name.
 */
package com.lanvavel.app.clients;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.res.R;

public class ClientsAdapter extends CursorAdapter {
    Activity context;
    boolean selectionOnly;
    LayoutInflater li;
    /**
     * Holds only the most recently inflated row. The view that is actually returned is the one the
     * list uses.
     */
    private View rootView;

    public ClientsAdapter(Activity context, Cursor c, boolean selectionOnly) {
        // Passing true asks CursorAdapter to requery automatically when the cursor's content
        // changes.
        super(context, c, true);
        this.context = context;

        this.selectionOnly = selectionOnly;

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        li = this.context.getLayoutInflater();
        // The row is inflated with a null parent, so root layout attributes from the XML are not
        // applied.
        rootView = li.inflate(R.layout.row_generic_list, null);

        if (selectionOnly) {
            rootView.findViewById(R.id.rightChevron).setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        TextView tvRowTitle = (TextView) row.findViewById(R.id.tvRowTitle);
        TextView tvRowDesc = (TextView) row.findViewById(R.id.tvRowDesc);
        TextView tvRowLetter = (TextView) row.findViewById(R.id.row_letter);
        ImageView ivRowPhoto = (ImageView) row.findViewById(R.id.row_image);

        // getColumnIndex returns -1 for a column that is missing, so the cursor must include
        // latitude, longitude and branch_name for these reads to succeed.
        String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
        String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
        String name = cursor.getString(cursor.getColumnIndex("branch_name"));
        // The description line shows the address that Utils.constructAddress builds from the
        // current row.
        String nit = Utils.constructAddress(cursor);

        tvRowTitle.setText(name);
        tvRowDesc.setText(nit);

        // A null or empty branch name clears the letter view, so a reused row does not keep its
        // earlier letter.
        if (name != null && name.length() > 0)
            tvRowLetter.setText(name.charAt(0) + "");
        else
            tvRowLetter.setText("");

    }
}
