/*
 * Supplies the more-options row for confirming inventory transfers. getRowView builds the row with
 * the tinted receive icon and its title, and go opens the confirmation screen through
 * DaoControler. updateRowView does nothing, so the row keeps what getRowView set.
 */
package com.lanvavel.app.more_options;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvavel.app.DaoControler;
import com.lanvavel.res.R;

public class InventoryTransferConfirmOption implements MoreOption {

    @Override
    public View getRowView(Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.row_more_options_list, null);
        // ContextCompat resolves the drawable with the activity's theme, and its result is tinted
        // on API 21 and later.
        Drawable icon = ContextCompat.getDrawable(activity,R.drawable.receive_inv);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setTint(activity.getResources().getColor(R.color.icon_grey));
        }
        ((ImageView)v.findViewById(R.id.row_image)).setImageDrawable(icon);
        ((TextView)v.findViewById(R.id.tvRowTitle)).setText(R.string.confirm_inventory_transfer);
        // The description and alert views are not touched, so they keep their visibility from the
        // layout.
        return v;
    }

    @Override
    public void updateRowView(Activity activity, View rowview) {

    }

    @Override
    public void go(Activity activity) {
        DaoControler.getInstance().goToInventoryTransferConfirm(activity);
    }

    @Override
    public long getOptionId() {
        return MoreOption.SETTINGS;
    }
}
