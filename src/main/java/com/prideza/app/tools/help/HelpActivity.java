/*
 * Opens the help web page in an external browser and closes itself once the user returns. The
 * address comes from the MOBILE_URL_HELP setting, with a built-in default used when the setting
 * returns null.
 */
package com.prideza.app.tools.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.BaseActivity;
import com.lanvavel.app.core.db.CoreDAO;

public class HelpActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {


            super.onCreate(savedInstanceState);

            String webSite = CoreDAO.getCoreDAO(this).getSetting("MOBILE_URL_HELP", 150);

            if(webSite == null) {
                webSite = "http://www.help.example";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webSite));
            // Request code 0 only serves to trigger onActivityResult, which finishes this activity
            // when the browser returns.
            startActivityForResult(intent, 0);

        } catch(ActivityNotFoundException e) {
            // No installed app can handle the view intent, so the user is told and the activity
            // closes.
            Toast.makeText(getApplicationContext(), " No browser was found ", Toast.LENGTH_SHORT).show();
            finish();
        } catch(Exception e) {
            Log.e("HelpActivity", "Unable to open help", e);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGenericFragmentInteraction(long result, Object objectResult) {

    }

}
