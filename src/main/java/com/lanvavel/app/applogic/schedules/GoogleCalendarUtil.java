/*
 * Static helpers around the Android Calendar provider and the device's Google accounts. They find
 * a calendar id for an account, insert, update and delete events, read back an event's dirty flag
 * and sync id, and request a manual sync. Every event access goes through a URI marked as a
 * sync-adapter call carrying the account name and the "com.google" type, which lets the provider
 * accept sync-only columns such as _SYNC_ID. Most helpers take the account as the first one
 * AccountManager lists for that type.
 */
package com.lanvavel.app.applogic.schedules;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import com.lanvavel.app.core.utils.Utils;

import java.util.TimeZone;

public class GoogleCalendarUtil {
    /**
     * Positions of the columns within EVENT_PROJECTION; they have to move with the array if its
     * order changes.
     */
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static final String[] EVENT_PROJECTION = new String[] {
            Calendars._ID,                           // 0
            Calendars.ACCOUNT_NAME,                  // 1
            Calendars.CALENDAR_DISPLAY_NAME,         // 2
            Calendars.OWNER_ACCOUNT                  // 3
    };

    public static Cursor getCursorCalendarByAccountName(final Context context, String accountName) {
        ContentResolver cr = context.getContentResolver();

        Uri uri = Calendars.CONTENT_URI;
        // Requiring the owner to equal the account name keeps only calendars owned by that account
        // and leaves out calendars owned by another account.
        String selection = "((" + Calendars.ACCOUNT_NAME + " = ?) AND (" + Calendars.ACCOUNT_TYPE + " = ?) AND (" + Calendars.OWNER_ACCOUNT + " = ?))";;
        String[] selectionArgs = new String[] {accountName, GOOGLE_ACCOUNT_TYPE, accountName};
        return cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);
    }

    /**
     * Returns the _ID of the first row and closes the cursor on every path. An empty cursor makes
     * getLong throw and a null one throws on moveToFirst; both are caught, so the result is then
     * 0.
     */
    public static long getFirstCalendarIdInCursor(Cursor cursorCal){
        long idCalendar = 0;
        try {
            cursorCal.moveToFirst();
            idCalendar = cursorCal.getLong(0); // obtenemos id
            cursorCal.close();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursorCal != null && !cursorCal.isClosed()) {
                cursorCal.close();
            }
        }
        return idCalendar;
    }
    
    /**
     * Appends caller_is_syncadapter=true plus the account name and type as query parameters; the
     * provider requires both account parameters on sync-adapter calls.
     */
    public static Uri getUriAsSyncAdapter(Uri uri, String accessName, String typeName){
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, accessName)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, typeName)
                .build();
    }

    /**
     * Returns how many rows were removed, 0 when no event has that sync id; as a sync-adapter
     * call, the provider deletes the row outright instead of only flagging it deleted.
     */
    public static int deleteCalendarEvent(final Context context, String sync_id) {
        Uri uri = getUriAsSyncAdapter(Events.CONTENT_URI, getFirstGoogleAccountName(context), GOOGLE_ACCOUNT_TYPE);

        String selection = Events._SYNC_ID + " = ?";
        String[] selectionArgs = new String[]{sync_id};
        return context.getContentResolver().delete(uri, selection, selectionArgs);
    }

    public static int updateCalendarEvent(final Context context, String sync_id, ContentValues contentValues) {
        Uri uri = getUriAsSyncAdapter(Events.CONTENT_URI, getFirstGoogleAccountName(context), GOOGLE_ACCOUNT_TYPE);

        String selection = Events._SYNC_ID + " = ?";
        String[] selectionArgs = new String[]{sync_id};
        return context.getContentResolver().update(uri, contentValues, selection, selectionArgs);
    }
    /**
     * Same update, keyed on the provider's local _ID instead of the server sync id.
     */
    public static int updateCalendarEvent(final Context context, long eventId, ContentValues contentValues) {
        Uri uri = getUriAsSyncAdapter(Events.CONTENT_URI, getFirstGoogleAccountName(context), GOOGLE_ACCOUNT_TYPE);

        String selection = Events._ID + " = ?";
        String[] selectionArgs = new String[]{eventId + ""};
        return context.getContentResolver().update(uri, contentValues, selection, selectionArgs);
    }

    public static int addEventSyncAdapter(final Context context, String accountName, ContentValues contentValues) {
        ContentResolver cr = context.getContentResolver();

        ContentValues values = new ContentValues();
        // The default time zone goes in before putAll, so an EVENT_TIMEZONE in the caller's values
        // overrides it.
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.putAll(contentValues);
        Uri uri = getUriAsSyncAdapter(Events.CONTENT_URI, accountName, GOOGLE_ACCOUNT_TYPE);
        Uri uriInserted = cr.insert(uri, values);
        // The new event id is the last path segment, so a URI ending in 57 gives 57. A null insert
        // result throws NullPointerException, and an id beyond int range throws
        // NumberFormatException.
        return Integer.parseInt(uriInserted.getLastPathSegment());
    }

    public static long getCalendarIdForFirsAccount(Context _context){
        String accountName = getFirstGoogleAccountName(_context);
        Cursor _cursor = getCursorCalendarByAccountName(_context, accountName);
        return getFirstCalendarIdInCursor(_cursor);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when the device has no Google account; every
     * first-account helper depends on this.
     */
    public static String getFirstGoogleAccountName(Context context){
        Account[] accounts = getGoogleAccounts(context);
        return accounts[0].name;
    }
    public static Account getFirstGoogleAccount(Context context){
        return getGoogleAccounts(context)[0];
    }

    public static Account[] getGoogleAccounts(Context context){
        AccountManager am = AccountManager.get(context);
        return am.getAccountsByType(GOOGLE_ACCOUNT_TYPE);
    }

    /**
     * Returns the event's dirty flag and sync id as ContentValues, or null when no row matches or
     * conversion fails. The sync-id key wins when both keys are present. When that key is present
     * but empty, the local-id key is never read and the lookup uses _id = 0, as it also does when
     * neither key exists.
     */
    public static ContentValues getEventContentValues(final Context context, ContentValues contentValues) {
        String google_calendar_event_sync_id = "";
        long google_calendar_event_id = 0;
        if(contentValues.containsKey("google_calendar_event_sync_id")){
            google_calendar_event_sync_id = contentValues.getAsString("google_calendar_event_sync_id");
        }else if(contentValues.containsKey("google_calendar_event_id")){
            google_calendar_event_id = contentValues.getAsLong("google_calendar_event_id");
        }

        Uri uri = getUriAsSyncAdapter(Events.CONTENT_URI, getFirstGoogleAccountName(context), GOOGLE_ACCOUNT_TYPE);

        String[] CALENDAR_PROJECTION = new String[]{
                "dirty",
                Events._SYNC_ID
        };
        String selection;
        String[] selectionArgs;
        // look the event up by sync id when known, otherwise by local id
        if (google_calendar_event_sync_id == null || google_calendar_event_sync_id.equals("")) {
            selectionArgs = new String[]{google_calendar_event_id + "" };
            selection = "_id = ?";
        } else {
            selectionArgs = new String[]{google_calendar_event_sync_id + ""};
            selection = Events._SYNC_ID + " = ?";
        }

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, CALENDAR_PROJECTION, selection, selectionArgs, null);
        ContentValues values = null;
        if(cursor != null && cursor.moveToFirst()){
            try {
                values = Utils.cursorToContentValues(cursor);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return values;
    }


    /**
     * Asks the framework for an expedited, manual sync of the calendar authority for the first
     * Google account, which ignores the user's auto-sync setting.
     */
    public static void requestSyncCalendarFirstAccount(final Context context){
        String authority = Calendars.CONTENT_URI.getAuthority();
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean( ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ContentResolver.requestSync(getFirstGoogleAccount(context), authority, settingsBundle);
    }
}
