/*
 * Runs on each broadcast it receives and starts location tracking when the stored NO_GPS_ACTION
 * setting asks for it. Nothing is started while ApplicationContext.isSynchronize is set. Any
 * exception is printed and swallowed, so the broadcast always completes.
 */
package com.prideza.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.location.TrackingService;

public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!ApplicationContext.isSynchronize) {
                String name_preference = "NO_GPS_ACTION";
                CoreDAO.getCoreDAO(context);
                String no_gps_option = CoreDAO.getCoreDAO(context).getSetting(name_preference, 150);
                if (no_gps_option != null) {
                    // Only these three exact values start the TrackingService. A null or any other
                    // value does nothing.
                    if (no_gps_option.equals("1") || no_gps_option.equals("LOG") || no_gps_option.equals("NO_GPS_BLOCK")) {

                        Intent notificationIntent = new Intent(context, TrackingService.class);
                        UtilsLE.startTracking(context, notificationIntent);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
