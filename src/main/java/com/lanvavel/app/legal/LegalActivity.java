/*
 * Opens a fixed legal web page in an external viewer as soon as the activity is created, and
 * closes itself when the viewer returns.
 */
package com.lanvavel.app.legal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.BaseActivity;

public class LegalActivity extends BaseActivity {

    @Override
    public void onGenericFragmentInteraction(long event, Object params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            //Cargamos uri legal y redirigimos navegador externo
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://legal.example/legal/legal.htm"));
            // Launching for a result lets `onActivityResult` run when the user comes back; if no
            // activity can handle the view intent, the exception is caught and a toast is shown
            // instead.
            startActivityForResult(i, 0);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    " No browser was found ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
