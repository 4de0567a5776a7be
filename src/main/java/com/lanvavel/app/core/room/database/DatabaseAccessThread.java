/*
 * Runs a caller-supplied action's doOnBackground on an AsyncTask worker thread and passes its
 * result to doOnMainThread, which AsyncTask calls on the main thread once the background step
 * finishes.
 */
package com.lanvavel.app.core.room.database;

import android.os.AsyncTask;

import com.lanvavel.app.core.room.database.utilities.IMainThreadAction;

public class DatabaseAccessThread extends AsyncTask<Void, Void, Object> {

    private IMainThreadAction action;

    public DatabaseAccessThread(IMainThreadAction action) {
        this.action = action;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        return action.doOnBackground();
    }

    @Override
    protected void onPostExecute(Object o) {
        action.doOnMainThread(o);
    }
}
