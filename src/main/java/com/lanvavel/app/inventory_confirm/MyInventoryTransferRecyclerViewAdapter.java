/*
 * Shows inventory transfer items in a RecyclerView with one extra footer row after the last item.
 * Tapping a row toggles the item's `selected` flag and tells the fragment listener about it, with
 * code 2 for a select and 3 for a deselect. Before a select, the adapter asks the listener for the
 * currently selected items, so every selection stays within one `baseEntry`. The selected state
 * lives on the item objects themselves, so the highlight comes back when a recycled row is bound
 * again.
 */
package com.lanvavel.app.inventory_confirm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link InventoryTransferItem} and makes a call to the
 * specified {@link InventoryTransferConfirmFragment.OnInventoryTransferConfirmListFragmentInteractionListener}.
 */
public class MyInventoryTransferRecyclerViewAdapter extends RecyclerView.Adapter<MyInventoryTransferRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's list reference; selecting and deselecting change the `selected` flags
     * on these same objects.
     */
    private final List<InventoryTransferItem> mValues;
    private final InventoryTransferConfirmFragment.OnInventoryTransferConfirmListFragmentInteractionListener mListener;
    private final Context context;

    /**
     * The base adapter returns view type 0 for every position, so 1 is enough to mark the footer.
     */
    private static final int FOOTER_VIEW = 1;

    public MyInventoryTransferRecyclerViewAdapter(Context context, List<InventoryTransferItem> items, InventoryTransferConfirmFragment.OnInventoryTransferConfirmListFragmentInteractionListener listener) {
        this.context = context;
        mValues = items;
        mListener = listener;
    }

    /**
     * Uses the footer layout for `FOOTER_VIEW` and the transfer row layout for every other view
     * type; the footer inflates with the adapter's context, the rows with the parent's context.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW) {
            View v = LayoutInflater.from(context).inflate(R.layout.list_item_footer, parent, false);
            return new FooterViewHolder(v);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.lanvavel.app.sales.R.layout.row_inventorytransfer, parent, false);
        return new NormalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Only normal rows get data, because the footer has no item behind it.
        if (holder instanceof MyInventoryTransferRecyclerViewAdapter.NormalViewHolder) {
            bindNormalViewHolder((NormalViewHolder) holder, position);
        } else if (holder instanceof MyInventoryTransferRecyclerViewAdapter.FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        }

    }

    private void bindNormalViewHolder(final NormalViewHolder holder, int position) {

        // The position is always below `mValues.size()` here, because that index is reported as
        // the footer type and bound as a `FooterViewHolder`.
        final InventoryTransferItem item = mValues.get(position);
        holder.mItem = item;

        holder.tvItemCode.setText(item.itemCode);
        holder.tvItemName.setText(item.itemName);
        holder.tvWarehouseFrom.setText(item.from_x0020_whs);
        holder.tvWarehouseTo.setText(item.to_x0020_branch_x0020_name);
        holder.tvQuantity.setText(UtilsLE.formatCurrency(context, item.quantity, false));
        holder.tvTotalTransfer.setText(UtilsLE.formatCurrency(context, item.quantity, false));

        // Holders are recycled, so both branches must set the visuals explicitly; otherwise a row
        // would keep the previous item's highlight.
        if (holder.mItem.selected) {
            showSelected(holder);
        } else {
            showUnselected(holder);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps change nothing, because the selection rule depends on the
                // listener's list.
                if (mListener != null) {

                    // If already selected, deselect
                    if (holder.mItem.selected) {
                        holder.mItem.selected = false;
                        showUnselected(holder);
                        mListener.onInventoryTransferConfirmListFragmentInteraction(3);
                    }
                    // Select if can be selected
                    else {
                        // Example: if the selected items have baseEntry "A", tapping an item with
                        // "A" selects it and tapping one with "B" shows the toast; with nothing
                        // selected this returns null, so any item can be chosen.
                        String selectedIssueBasedOnSelectedItems = getSelectedItemsBaseEntry();
                        if (selectedIssueBasedOnSelectedItems == null || holder.mItem.baseEntry.equals(selectedIssueBasedOnSelectedItems)) {
                            holder.mItem.selected = true;
                            showSelected(holder);
                            mListener.onInventoryTransferConfirmListFragmentInteraction(2);
                        } else {
                            Toast.makeText(context, "Can't select products from different goods issue at the same time.", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        });

    }

    /**
     * Reading only the first selected item is enough because the click handler lets an item join
     * the selection only when its `baseEntry` matches. It is called only after `mListener` has
     * been checked for null.
     */
    private String getSelectedItemsBaseEntry() {
        ArrayList<InventoryTransferItem> selectedItems = mListener.onQuerySelectedItems();
        if (selectedItems != null && selectedItems.size() > 0) {
            return selectedItems.get(0).baseEntry;
        }
        return null;
    }

    /**
     * The shadow and the check tint together show the state; `showSelected` sets the opposite
     * values for both.
     */
    private void showUnselected(NormalViewHolder holder) {
        holder.selectedShadow.setVisibility(View.GONE);
        holder.selectedCheck.setColorFilter(0xAACCCCCC);
    }

    private void showSelected(NormalViewHolder holder) {
        holder.selectedShadow.setVisibility(View.VISIBLE);
        holder.selectedCheck.setColorFilter(0xFF2089BC);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty list still reports one row.
        return mValues.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the index just past the data, so positions `0..size-1` map directly
        // onto `mValues`.
        if (position == mValues.size()) {
            return FOOTER_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Common base type, so `onCreateViewHolder` can return either a row holder or a footer holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NormalViewHolder extends ViewHolder {
        public final View mView;

        public View selectedShadow;

        public final TextView tvItemCode;
        public final TextView tvItemName;

        public final TextView tvWarehouseFrom;
        public final TextView tvWarehouseTo;

        public final ImageView selectedCheck;

        public final TextView tvQuantity;
        public final TextView tvTotalTransfer;

        /**
         * Set during each bind; the click handler reads this field rather than a captured
         * position, so it always acts on the item currently shown.
         */
        public InventoryTransferItem mItem;

        public NormalViewHolder(View view) {
            super(view);
            mView = view;

            selectedShadow = view.findViewById(com.lanvavel.app.sales.R.id.selectedShadow);

            tvItemCode = (TextView) view.findViewById(com.lanvavel.app.sales.R.id.tvItemCode);
            tvItemName = (TextView) view.findViewById(com.lanvavel.app.sales.R.id.tvItemName);

            tvWarehouseFrom = (TextView) view.findViewById(com.lanvavel.app.sales.R.id.tvWarehouseFrom);
            tvWarehouseTo = (TextView) view.findViewById(com.lanvavel.app.sales.R.id.tvWarehouseTo);

            selectedCheck = (ImageView) view.findViewById(com.lanvavel.app.sales.R.id.selectedCheck);

            tvQuantity = (TextView) view.findViewById(com.lanvavel.app.sales.R.id.tvQuantity);
            tvTotalTransfer = (TextView) view.findViewById(com.lanvavel.app.sales.R.id.tvTotalTransfer);
        }

    }

    public class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
