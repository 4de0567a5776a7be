/*
 * Supplies the products row of the more-options list. getRowView and updateRowView both set the
 * tinted products icon and title and hide the description. Because of this, a row view is reset
 * fully even if it was last filled by another option. go opens the products screen for the product
 * module code.
 */
package com.lanvavel.app.more_options;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.res.R;

public class ProductsOption implements MoreOption {

    @Override
    public View getRowView(Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.row_more_options_list, null);
        Drawable icon = activity.getResources().getDrawable(R.drawable.ic_products_48px);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setTint(activity.getResources().getColor(R.color.icon_grey));
        }
        ((ImageView)v.findViewById(R.id.row_image)).setImageDrawable(icon);
        ((TextView)v.findViewById(R.id.tvRowDesc)).setVisibility(View.GONE);
        ((TextView)v.findViewById(R.id.tvRowTitle)).setText(activity.getString(R.string.products));
        return v;
    }

    @Override
    public void updateRowView(Activity activity, View rowview) {
        // The icon is fetched again instead of kept from getRowView, because the passed view may
        // not be the one this option built.
        Drawable icon = activity.getResources().getDrawable(R.drawable.ic_products_48px);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setTint(activity.getResources().getColor(R.color.icon_grey));
        }
        ((ImageView)rowview.findViewById(R.id.row_image)).setImageDrawable(icon);
        ((TextView)rowview.findViewById(R.id.tvRowTitle)).setText(activity.getString(R.string.products));
        ((TextView)rowview.findViewById(R.id.tvRowDesc)).setVisibility(View.GONE);
        // AccountOptions can make this alert visible on the same row layout, so it is hidden
        // explicitly.
        rowview.findViewById(R.id.ivErrorAlert).setVisibility(View.GONE);
    }

    @Override
    public void go(Activity activity) {

        // Passes the product module code, with the remaining three arguments null.
        DaoControler.getInstance().goToProducts(activity, ModuleCodes.PRODUCT_MODULE_CODE,null,null, null);
    }

    @Override
    public long getOptionId() {
        return MoreOption.PRODUCTS;
    }
}
