package com.lanvavel.app.files_sharing;

import android.content.Intent;

/**
 * Receives the activity results of the activity it is registered with, so a helper can handle
 * the screens it started from there.
 */
public interface IActivityLifecycleListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
