/*
 * Opens the dashboard through an implicit intent action, with request code 1 to mark its result in
 * the calling activity's onActivityResult.
 */
package com.prideza.core.view;

import android.app.Activity;
import android.content.Intent;

public class AndroidDashboardLauncher implements IDashboardLauncher {

    @Override
    public void launchDashboardAndroid(Activity activity) {
        // Going to the DashboardAcitivty
        Intent intent = new Intent("com.prideza.app.dashboard");
        activity.startActivityForResult(intent, 1);
    }

}
