// Stand-in for RecyclerViewCursorAdapter's RecyclerViewCursorViewHolder
// (com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder), from a UI library
// that no registry serves: a RecyclerView holder that fills its views from the cursor row it is
// bound to.
package com.androidessence.recyclerviewcursoradapter;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewCursorViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewCursorViewHolder(View itemView) {
        super(itemView);
    }

    /** Fills the views from the cursor's current row. */
    public abstract void bindCursor(Cursor cursor);
}
