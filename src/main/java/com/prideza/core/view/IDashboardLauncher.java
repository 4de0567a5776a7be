package com.prideza.core.view;

import android.app.Activity;

/**
 * Opens the dashboard from a given activity; implementations decide how.
 */
public interface IDashboardLauncher {

    /**
     * Launching the dashboard
     * 
     * @param activity
     *            starting activity
     */
    void launchDashboardAndroid(Activity activity);

}
