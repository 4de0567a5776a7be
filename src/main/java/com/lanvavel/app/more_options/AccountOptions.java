/*
 * Builds and refreshes the account row of the more-options list. getRowView inflates the shared
 * row layout, sets a grey-tinted icon and the title, then calls updateView, which updateRowView
 * also calls so the description stays current. updateView reads the sync status from DaoControler.
 * When the status is "ok" it shows the user name and the last sync time. Otherwise it shows the
 * error alert and a trimmed error message. go opens the account screen.
 */
package com.lanvavel.app.more_options;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;

import java.util.Date;

public class AccountOptions implements MoreOption {

    @Override
    public View getRowView(Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.row_more_options_list, null);
        Drawable icon = activity.getResources().getDrawable(R.drawable.ic_account_circle_black_48dp);
        // Drawable.setTint exists only from API 21, so older devices show the icon untinted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setTint(activity.getResources().getColor(R.color.icon_grey));
        }
        ((ImageView)v.findViewById(R.id.row_image)).setImageDrawable(icon);
        ((TextView)v.findViewById(R.id.tvRowTitle)).setText(activity.getString(R.string.account));


        updateView(activity, v);

        return v;
    }

    @Override
    public void updateRowView(Activity activity, View rowview) {
        updateView(activity, rowview);
    }

    public void updateView(Activity activity, View view){
        TextView tvRowDesc = (TextView)view.findViewById(R.id.tvRowDesc);
        tvRowDesc.setVisibility(View.VISIBLE);
        String syncStatus = DaoControler.getInstance().getSyncStatus(activity);

        // The check ignores case, so "OK" also counts as success. Any other status, including an
        // empty one, goes to the error branch.
        if(syncStatus.toLowerCase().equals("ok")){
            String user = UserManager.getUserManager().getUser().getUserName();
            //check for last sync
            try {
                // If reading or formatting the last sync time throws, the stack trace is printed
                // and the row shows only the user name.
                long lastsync = UtilsLE.getLastSyncTime(activity);
                String lastsyncdate = TimeUtils.formatHumanFriendlyShortDate(activity,lastsync);
                String lastsynctime = TimeUtils.formatShortTime(activity, new Date(lastsync));

                // The description becomes two lines: the user name, then the last_sync label, the
                // date and the time.
                user = user + "\n" + activity.getString(R.string.last_sync) + " "+ lastsyncdate + " " + lastsynctime;
            }
            catch (Exception ex){ex.printStackTrace();}

            tvRowDesc.setText(user);

            // The alert is hidden here because a row that earlier showed an error is updated in
            // place.
            view.findViewById(R.id.ivErrorAlert).setVisibility(View.GONE);
        }
        else{
            //there was an error please check
            view.findViewById(R.id.ivErrorAlert).setVisibility(View.VISIBLE);
            // For example, "Sync failed Error: timeout" is cut to "Error: timeout". A status with
            // no "Error:" marker is kept whole.
            int start = syncStatus.indexOf("Error:");
            if(start != -1){
                syncStatus = syncStatus.substring(start,syncStatus.length());
            }

            //test for consecutive error messages
            syncStatus = UIUtils.findConsecutiveErrorMessage(syncStatus);

            tvRowDesc.setText(syncStatus);
        }
    }

    @Override
    public void go(Activity activity) {
        DaoControler.getInstance().goToAccount(activity);
    }

    @Override
    public long getOptionId() {
        return MoreOption.ACCOUNT;
    }
}
