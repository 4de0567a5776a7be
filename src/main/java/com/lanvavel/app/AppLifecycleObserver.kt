/*
 * Sends an analytics event when the app returns to the foreground after more than five minutes
 * away, reporting how long the user was gone. A stop timestamp is kept in private
 * SharedPreferences: each ON_STOP writes it, and each ON_START reads it, overwrites it with the
 * current time and measures the gap on a worker thread. Gaps over three hours are not sent as raw
 * minutes. They are replaced by the count of minutes that fall from 07:00 to 18:59, Monday to
 * Friday, in the device's default time zone.
 */
package com.lanvavel.app

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanvavel.res.R
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.Date

class AppLifecycleObserver(val context: Context) : LifecycleObserver {

    /**
     * The gap must be strictly greater than this many whole minutes before anything is logged.
     */
    val min_mins_to_report = 5
    /**
     * Gaps above this many minutes are reported as weekday working-hour minutes instead of raw
     * elapsed minutes.
     */
    val max_mins_to_always_report = 180

    private val enterForegroundToast: Toast = Toast.makeText(context, context.getString(R.string.foreground_message), Toast.LENGTH_SHORT)
    private val enterBackgroundToast: Toast = Toast.makeText(context, context.getString(R.string.background_message), Toast.LENGTH_SHORT)

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        // Runs on a new thread, so the preference read and the synchronous commit() stay off the
        // calling thread.
        Thread(Runnable {
            // Read before the reset below, because the reset overwrites the stored value with the
            // current time.
            val lastBackgroundTime = lastBackgroundTime
            resetBackgroundTime()
            handleReportTimeSinceLastSession(lastBackgroundTime, System.currentTimeMillis())
        }).start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        saveBackgroundTime()
    }

    private fun resetBackgroundTime() = saveBackgroundTime()

    private fun handleReportTimeSinceLastSession(lastBgTime: Long, currentTime: Long) {
        // Whole minutes, rounded down, so 5 min 59 s counts as 5 and is not reported.
        val elapsedSinceLastSession = ((currentTime - lastBgTime) / (60 * 1000)).toInt()

        // A stored value of 0 means no stop time was ever saved, so nothing is reported.
        if (lastBgTime > 0 && elapsedSinceLastSession > min_mins_to_report) {
            val elapsedExact = if (elapsedSinceLastSession > max_mins_to_always_report)  getElapsedValidMinutes(currentTime, lastBgTime) else elapsedSinceLastSession
            (FirebaseAnalytics.getInstance(context)).let {
                it.logEvent("INS_SESSION_START", Bundle().apply {
                    this.putInt("time_since_last_session", elapsedExact)
                })
            }
        }
    }

    /**
     * Returns the last saved stop time in epoch milliseconds, or 0 if none has been written.
     */
    private val lastBackgroundTime: Long
        get() {
            val prefs = context.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE)
            return prefs.getLong("background_time", 0)
        }

    private fun saveBackgroundTime() {
        val prefs = context.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE)
        val prefsEditor = prefs.edit()
        prefsEditor.putLong("background_time", System.currentTimeMillis())
        prefsEditor.commit()
    }

    private fun showAfterCanceling(toast: Toast, toastToCancel: Toast) {
        toastToCancel.cancel()
        toast.show()
    }

    companion object {

        /**
         * Walks hour by hour from the stop time and adds only minutes that fall on a valid hour.
         * Example: Monday 17:30 to 20:10 gives 30 (17:30–18:00), then 60 for the 18:00 hour, then
         * 0 for the 19:00 hour and for the 20:00 tail, which totals 90. Any exception is recorded
         * to Crashlytics and yields 0.
         */
        fun getElapsedValidMinutes(currentTime:Long, lastBgTime:Long) : Int{
            return try {
                var lastDate = Date(lastBgTime)
                var currentDate = Date(currentTime)
                val tmp = Calendar.getInstance()
                tmp.time = lastDate
                // Moves tmp to the top of the next hour after the stop time, so the first partial
                // hour can be measured.
                tmp.add(Calendar.MINUTE, 60)
                tmp.set(Calendar.MINUTE, 0)
                tmp.set(Calendar.SECOND, 0)
                tmp.set(Calendar.MILLISECOND, 0)
                var elapsedValidMins = 0
                if (isValidHour(lastDate)) {
                    elapsedValidMins= ((tmp.time.time - lastDate.time) / (60 * 1000)).toInt()
                }
                // Stops while at least part of an hour remains; that remainder, at most 60
                // minutes, is judged by the current time's hour.
                while (tmp.time.time + 60 * 60 * 1000 < currentDate.time) {
                    if (isValidHour(tmp.time)) {
                        elapsedValidMins +=60
                    }
                    tmp.add(Calendar.MINUTE, 60)
                }
                if (isValidHour(currentDate)) {
                    elapsedValidMins += ((currentDate.time - tmp.time.time) / (60 * 1000)).toInt()
                }
                elapsedValidMins
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                0
            }
        }

        private fun isValidHour(tempDateTime: ZonedDateTime): Boolean {
            val dayWeek = tempDateTime.dayOfWeek.value
            val weekDaysToRemoveFromCount = arrayOf(1, 7)
            return weekDaysToRemoveFromCount.binarySearch(dayWeek) < 0 && tempDateTime.hour in 7..18
        }

        /**
         * Calendar numbers Sunday as 1 and Saturday as 7, so weekends fail. Hours 7 through 18
         * pass, which covers 07:00–18:59.
         */
        private fun isValidHour(dateTime: Date): Boolean {
            val tempDate = Calendar.getInstance()
            tempDate.time = dateTime
            val dayWeek = tempDate.get(Calendar.DAY_OF_WEEK)
            val weekDaysToRemoveFromCount = arrayOf(1, 7)
            return weekDaysToRemoveFromCount.binarySearch(dayWeek) < 0 && tempDate.get(Calendar.HOUR_OF_DAY) in 7..18
        }
    }

}
