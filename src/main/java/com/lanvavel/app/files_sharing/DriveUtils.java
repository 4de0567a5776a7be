package com.lanvavel.app.files_sharing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanvavel.res.R;

/**
 * Attaches a Google Drive document to a transaction. The Drive account must be signed in before
 * a file can be picked; a picked file's name and type go to the listener, which then asks
 * searchFile for the Drive file and gets its holder back.
 * No Google sign-in or Drive service is reachable from this build: the account is never signed
 * in and a search finds no file, and both are reported to the user.
 */
public class DriveUtils implements IActivityLifecycleListener {

    private final Activity activity;
    private final View progressBar;

    public DriveUtils(Activity activity, View progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    /**
     * Starts the attach flow, which needs a signed-in Drive account.
     */
    public void accessDrive() {
        hideProgress();
        Toast.makeText(activity, R.string.drive_not_signed_in, Toast.LENGTH_LONG).show();
    }

    /**
     * Looks the file up on Drive by name and type and hands what is found to the listener.
     */
    public void searchFile(Activity activity, String fileName, String mimeType) {
        hideProgress();
        Toast.makeText(activity, activity.getString(R.string.drive_file_not_found, fileName), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This helper starts no screen of its own, so no result is meant for it.
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
