/*
 * Adapts a list of (id, ContentValues) pairs for a draggable list, binding each row's product
 * name, quantity and remark text. The pair's first value is the row's stable id, and the
 * ContentValues hold the row's columns by key. The constructor fixes the layout, grab handle and
 * drag mode, and every ViewHolder uses them.
 */
package com.lanvavel.app.sales_transactions;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class ItemAdapter extends DragItemAdapter<Pair<Long, ContentValues>, ItemAdapter.ViewHolder> {

    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;

    private final  long moduleId;

    private final Context context;


    /**
     * Hands the list to the base adapter, which keeps it as mItemList for binding and ids.
     */
    ItemAdapter(Context context,ArrayList<Pair<Long, ContentValues>> list, int layoutId, int grabHandleId,
                boolean dragOnLongPress, long moduleId) {
        super();
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        this.moduleId=moduleId;
        this.context = context;
        setItemList(list);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ContentValues contentValues = mItemList.get(position).second;
        CoreDAO.getCoreDAO(context);
        String text = contentValues.getAsString("product_name");

        String productRemark = contentValues.getAsString("product_remark");
        String serialNumber = contentValues.getAsString("product_serial_number");

        String quantity = contentValues.getAsString("quantity");
        // The quantity text is passed through UtilsLE.formatCurrency before display.
        quantity = UtilsLE.formatCurrency(context, quantity, false);

        String text2 = contentValues.getAsString("detail_remark");
        holder.tvOrderedQuant.setText(quantity);
        holder.tv.setText(text);

        // The detail remark is used when present; only when it is null or empty does the product
        // remark take its place.
        if(text2 == null || text2.equals("")){
            text2 = productRemark;
        }

        // A non-empty serial number is appended, so remark "Blue" with serial "A12" shows "Blue
        // (A12)".
        if(serialNumber != null && !serialNumber.equals("")){
            text2 = text2 + " (" + serialNumber + ")";
        }

        holder.tv2.setText(text2);

        // The product name is kept as the row view's tag.
        holder.itemView.setTag(text);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's id is used as the stable item id, so ids should be distinct across the list.
        return mItemList.get(position).first;
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {

        public TextView tv, tv2;
        public TextView tvOrderedQuant;

        ViewHolder(final View itemView) {
            // Passes the grab handle id and long-press flag to the base holder, which sets up
            // dragging from them.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            tv = ((TextView) itemView.findViewById(R.id.tvProductName));
            tv2 = ((TextView) itemView.findViewById(R.id.tvProductDesc));

            tvOrderedQuant = ((TextView) itemView.findViewById(R.id.tvOrderedQuant));
        }

        @Override
        public void onItemClicked(View view) {


        }

        /**
         * Returning true marks the long click as handled; a plain click does nothing.
         */
        @Override
        public boolean onItemLongClicked(View view) {


            return true;
        }
    }
}
