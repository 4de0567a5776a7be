/*
 * Read-only content provider that serves solved surveys from the local transaction DAO. A static
 * UriMatcher maps survey_solved and survey_solved/<number> to two codes. query turns the list code
 * into a loadSurveySolved cursor, using the caller's projection and selection.
 */
package com.prideza.app.form.survey;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionDAO;

public class SurveyProvider extends ContentProvider {

    public static final String AUTHORITY = "com.lanvavel.app.form.survey.SurveyProvider";
    public static final Uri CONTENT_URI_SURVEY = Uri.parse("content://" + AUTHORITY + "/survey_solved");

    private static final int LIST_SURVEY = 1;
    private static final int LIST_SURVEY_ID = 2;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "survey_solved", LIST_SURVEY);
        uriMatcher.addURI(AUTHORITY, "survey_solved/#", LIST_SURVEY_ID);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The DAO is obtained through DaoControler with this provider's context on every query.
        TransactionDAO transactionDao = DaoControler.getInstance().getTransactionDAO(this.getContext()).getLocalDataSource();
        Cursor cursor = null;

        switch (uriMatcher.match(uri)) {
            case LIST_SURVEY: {
                cursor = transactionDao.loadSurveySolved(projection, selection, selectionArgs);
                break;
            }
            case LIST_SURVEY_ID: {
                break;
            }
            default:
                // Any URI outside the two registered patterns raises IllegalArgumentException
                // instead of returning a null cursor.
                throw new IllegalArgumentException("Unknowvn URI: " + uri);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
