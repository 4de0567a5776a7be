/*
 * Supplies the settings row of the more-options list. getRowView builds the row with the tinted
 * settings icon and its title, and go opens the settings screen through DaoControler.
 * updateRowView is empty, so nothing changes after the row is built, and the description and alert
 * keep their layout defaults.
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

public class SettingsOptions implements MoreOption {

    @Override
    public View getRowView(Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.row_more_options_list, null);
        // Resolved through ContextCompat with the activity's theme, then tinted grey on API 21 and
        // later.
        Drawable icon = ContextCompat.getDrawable(activity,R.drawable.settings48);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setTint(activity.getResources().getColor(R.color.icon_grey));
        }
        ((ImageView)v.findViewById(R.id.row_image)).setImageDrawable(icon);
        ((TextView)v.findViewById(R.id.tvRowTitle)).setText(activity.getString(R.string.settings_));
        return v;
    }

    /**
     * No state to refresh: the settings row shows only a fixed icon and title.
     */
    @Override
    public void updateRowView(Activity activity, View rowview) {

    }

    @Override
    public void go(Activity activity) {
        DaoControler.getInstance().goToSettings(activity);
    }

    @Override
    public long getOptionId() {
        return MoreOption.SETTINGS;
    }
}
