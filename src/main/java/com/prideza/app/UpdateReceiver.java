/*
 * Schedules a repeating wake-up alarm that broadcasts to ServiceReceiver. The first alarm is about
 * one minute after this receiver runs, and later ones come roughly every REPEAT_TIME.
 */
package com.prideza.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class UpdateReceiver extends BroadcastReceiver {
    /**
     * 1000 ms × 60 = 60,000 ms, one minute.
     */
    private static final long REPEAT_TIME = 1000 * 60;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager service = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ServiceReceiver.class);
        // The same intent and request code 0 give the same PendingIntent, so each new broadcast
        // replaces the earlier alarm rather than adding another.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        Calendar cal = Calendar.getInstance();
        // Inicia en 1 minuto
        cal.add(Calendar.MINUTE, 1);
        // Fire every REPEAT_TIME
        service.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                REPEAT_TIME, pending);


    }
}
