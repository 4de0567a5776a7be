// Stand-in for RecyclerViewCursorAdapter (com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter),
// from a UI library that no registry serves: a RecyclerView adapter over a Cursor, with a
// CursorAdapter inside it (mCursorAdapter) that inflates the row layout given to
// setupCursorAdapter and binds the cursor row to the holder set with setViewHolder.
package com.androidessence.recyclerviewcursoradapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewCursorAdapter<T extends RecyclerViewCursorViewHolder> extends RecyclerView.Adapter<T> {

    protected final Context mContext;
    protected CursorAdapter mCursorAdapter;
    private T viewHolder;

    public RecyclerViewCursorAdapter(Context context) {
        mContext = context;
    }

    /** flags as CursorAdapter's; autoRequery adds FLAG_AUTO_REQUERY. */
    protected void setupCursorAdapter(Cursor cursor, int flags, final int resource, boolean autoRequery) {
        @SuppressWarnings("deprecation")
        int allFlags = flags | (autoRequery ? CursorAdapter.FLAG_AUTO_REQUERY : 0);
        mCursorAdapter = new CursorAdapter(mContext, cursor, allFlags) {
            @Override
            public View newView(Context context, Cursor c, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(resource, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor c) {
                if (viewHolder != null) viewHolder.bindCursor(c);
            }
        };
    }

    /** The holder that the next bindView fills. */
    public void setViewHolder(T holder) {
        viewHolder = holder;
    }

    /** Takes the new cursor (closing none) and redraws the list. */
    public void swapCursor(Cursor cursor) {
        mCursorAdapter.swapCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCursorAdapter == null ? 0 : mCursorAdapter.getCount();
    }
}
