/*
 * Binds client rows from a cursor into generic list rows. Each row shows a title built from the
 * columns named in a stored setting, an address from Utils.constructAddress, and the title's first
 * letter. The setting is read once when the adapter is built. Binding stores each row's client id
 * on its holder, and a tap on the row passes that id to the listener.
 */
package com.lanvavel.app.clients;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.products.CursorRecyclerViewAdapter;
import com.lanvavel.res.R;

public class ClientsRecyclerAdapter extends CursorRecyclerViewAdapter<ClientsRecyclerAdapter.ViewHolder> {
    Activity context;
    boolean selectionOnly;
    LayoutInflater li;
    private String valueSettingName;
    /**
     * Holds the latest cursor seen: first the one given to the constructor, then the one from each
     * bind. closeCursor closes whichever was stored last.
     */
    private Cursor cursor;
    private View rootView;

    private final OnClientsFragmentSelectionListener listener;

    public ClientsRecyclerAdapter(Activity context, Cursor cursor, boolean selectionOnly, OnClientsFragmentSelectionListener listener) {
        super(context, cursor);
        this.cursor = cursor;
        this.context = context;
        this.selectionOnly = selectionOnly;
        this.listener = listener;
        setSettingName();
    }

    public void closeCursor() {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_generic_list, parent, false);

        return new ViewHolder(v, listener);
    }

    public void setSettingName() {
        CoreDAO coreDAO = CoreDAO.getCoreDAO(this.context);
        // Read only here, so a change to CLIENT_LIST_NAME shows only after setSettingName runs
        // again and the rows are rebound.
        valueSettingName = coreDAO.getSetting("CLIENT_LIST_NAME", 150);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        // Kept on the holder so onClick can report this row's client without going back to the
        // cursor.
        holder.clientId = cursor.getLong(cursor.getColumnIndex("_id"));
        String x = "";

        // branch_name stays the title only while the setting is null; any non-null setting
        // replaces it below.
        x = cursor.getString(cursor.getColumnIndex("branch_name"));
        if (valueSettingName != null) {
            // Several comma-separated column names are joined with " : ", and unknown columns and
            // blank values are skipped. For example, "name, address4" reading "Acme" and "North"
            // gives "Acme : North", and a blank name gives just "North".
            if (valueSettingName.contains(",")) {
                String[] parts = valueSettingName.split(",");
                x = "";
                for (int i = 0; i < parts.length; i++) {
                    int index = cursor.getColumnIndex(replaceFieldAddress4ForForeignNameInVersion1_6_8_3(parts[i].trim()));
                    if (index >= 0) {
                        String value = cursor.getString(index);
                        if (value != null && value.trim().length() > 0) {
                            if (x.length() == 0) {
                                x = value;
                            } else {
                                x += " : " + value;
                            }
                        }
                    }
                }
            } else {
                // A single column name that the cursor lacks leaves an empty title rather than the
                // branch name.
                int index = cursor.getColumnIndex(replaceFieldAddress4ForForeignNameInVersion1_6_8_3(valueSettingName.trim()));
                if (index >= 0) {
                    x = cursor.getString(index);
                } else {
                    x = "";
                }
            }
        }

        String y = Utils.constructAddress(cursor);

        holder.tv.setText(x);
        holder.tv2.setText(y);
        // The letter view shows the title's first letter, or nothing for an empty title.
        if (x != null && x.length() > 0) {
            holder.tv3.setText(x.charAt(0) + "");
        } else {
            holder.tv3.setText("");
        }
        this.cursor = cursor;
    }

    /**
     * Maps the setting name address4 onto the cursor's foreign_name column; every other name is
     * used as given.
     */
    private String replaceFieldAddress4ForForeignNameInVersion1_6_8_3(String fieldName) {
        if (fieldName.equals("address4"))
            return "foreign_name";
        else return fieldName;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv;
        private TextView tv2;
        private TextView tv3;
        private ImageView iv;

        public View rootView;
        OnClientsFragmentSelectionListener listener;

        long clientId;
        private boolean selectionOnly_ = false;
        private Cursor mCursor;

        public ViewHolder(View view, OnClientsFragmentSelectionListener listener) {
            super(view);
            this.rootView = view;
            tv = (TextView) rootView.findViewById(R.id.tvRowTitle);
            tv2 = (TextView) rootView.findViewById(R.id.tvRowDesc);
            tv3 = (TextView) rootView.findViewById(R.id.row_letter);
            iv = (ImageView) rootView.findViewById(R.id.row_image);
            this.listener = listener;
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // clientId is whatever the last bind stored, so the tap reports the client the row
            // currently shows.
            listener.onClientsFragmentSelection(clientId);
        }
    }
}
