/*
 * Screen that asks again for a group of runtime permissions chosen by the RequestCode extra and
 * closes once they are granted. checkPermissions requests
 * LocationEnabledCheckerHelper.locationPermissions for 105 and UtilsLE.androIDPermissions for 106,
 * or finishes when no code was given. onRequestPermissionsResult finishes on success or hands the
 * denied permission to UIUtils.dealWithDeny.
 */
package com.lanvavel.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.BaseActivity;
import com.lanvavel.res.util.UIUtils;

public class PermissionsProblemsActivity extends BaseActivity {
    private int myRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(com.lanvavel.app.sales.R.layout.activity_permissions_problems);
        // The intent extra wins whenever an intent exists; the saved bundle is read only when
        // getIntent() returns null, and a missing extra gives -1.
        Intent myIntent = getIntent();
        if (myIntent != null) {
            myRequestCode = myIntent.getIntExtra("RequestCode", -1);
        } else if (savedInstanceState != null) {
            myRequestCode = savedInstanceState.getInt("RequestCode", -1);
        }
        checkPermissions(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the code so a recreated activity without an intent can still restore it.
        outState.putInt("RequestCode", myRequestCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onGenericFragmentInteraction(long type, Object object) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // phone id permission request
            case 106:
                // Only the first result decides the outcome for 106, even if more permissions were
                // requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else if (permissions.length > 0) {
                    //Permission Denied.
                    showDealWithPermmisionsDialog(Manifest.permission.READ_PHONE_STATE, permissions[0], com.lanvavel.res.R.string.permission_denied_phoneid, com.lanvavel.res.R.string.never_asked_checked_phoneid);
                }
                break;
            // location permissions request
            case 105:
                // An empty result array, which Android gives when the request is interrupted, goes
                // to the else branch below.
                if (grantResults.length > 0) {
                    //TODO: to allow at least to display pick image if user rejected camera permissions
                    //Check if all permissions were granted successfully
                    int pos_first_denied_permission = -1;
                    // Each denial overwrites the index, so the loop ends on the last denied one;
                    // for example, results granted, denied, granted, denied leave 3.
                    for (int ixPermission = 0; ixPermission < grantResults.length; ixPermission++) {
                        if (grantResults[ixPermission] != PackageManager.PERMISSION_GRANTED)
                            pos_first_denied_permission = ixPermission;
                    }
                    if (pos_first_denied_permission == -1) {
                        finish();
                    } else if (permissions.length > pos_first_denied_permission) {//TODO: what to do in this case
                        // The same index selects from locationPermissions and from the returned
                        // permissions array, which follows the order of the request.
                        showDealWithPermmisionsDialog(LocationEnabledCheckerHelper.locationPermissions[pos_first_denied_permission], permissions[pos_first_denied_permission], com.lanvavel.res.R.string.permission_denied_location, com.lanvavel.res.R.string.never_asked_checked_location);
                    }

                } else {
                    // With no results, the first requested permission is treated as denied.
                    if (permissions.length > 0) {//TODO: what to do in this case
                        showDealWithPermmisionsDialog(LocationEnabledCheckerHelper.locationPermissions[0], permissions[0], com.lanvavel.res.R.string.permission_denied_location, com.lanvavel.res.R.string.never_asked_checked_location);
                    }
                }
                break;
            default:
                return;
        }
    }

    /**
     * Resolves both string ids to text before passing them to UIUtils.dealWithDeny along with the
     * two permission names.
     */
    private void showDealWithPermmisionsDialog(String grantedPermission, String deniedPermission, int messageID, int neverAskedMessageId) {
        UIUtils.dealWithDeny(this, grantedPermission, deniedPermission, getString(messageID), getString(neverAskedMessageId));
    }


    /**
     * The View parameter is not used, so onCreate can call this with null.
     */
    public void checkPermissions(View view) {
        if (myRequestCode != -1) {
            String permissions[] = null;
            if (myRequestCode == 105)
                permissions = LocationEnabledCheckerHelper.locationPermissions;
            else if (myRequestCode == 106)
                permissions = com.lanvavel.app.core.utils.UtilsLE.androIDPermissions;

            // Results return to onRequestPermissionsResult under the same code.
            UtilsLE.requestPermissions(this, myRequestCode, permissions);

        } else {
            finish();
        }

    }
}
