/*
 * Lets the user draw a signature, optionally with a typed name, and returns the saved image path
 * to the calling activity. onCreate reads the viewId, surveyId, module code and params extras,
 * themes the screen, then wires two buttons. Discard closes with no result. Save writes the
 * SignatureView bitmap into the public Pictures directory once both storage permissions are
 * granted. On a successful save, the viewId, path and params are sent back with RESULT_OK.
 */
package com.prideza.app.form.survey;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.model.ModuleUtils;
import com.lanvavel.res.R;
import com.lanvavel.res.widgets.SignatureView;

import java.io.File;

public class SignatureActivity extends Activity {

    /**
     * viewId and surveyId stay 0 when the extras are absent, and a 0 in either switches the save
     * to a timestamp file name.
     */
    private int viewId = 0;
    private int surveyId = 0;

    /**
     * Values from the caller, put back into the result intent; null when the activity starts
     * without extras.
     */
    private ContentValues params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before setContentView, since requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle parameters = getIntent().getExtras();

        if (parameters != null) {
            viewId = parameters.getInt("viewId");
            surveyId = parameters.getInt("surveyId");
            // Defaults to -1 when the caller sends no module code.
            long code = parameters.getLong("module_code", -1);

            ModuleUtils.setModuleTheme(this, DaoControler.getInstance().getModuleById(code));

            params = parameters.getParcelable("params");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawable_question_activity);

        final SignatureView src_bitmap_view =  findViewById(R.id.drawable);
        final EditText signatureName = findViewById(R.id.signatureName);
        View eraseImagen = findViewById(R.id.eraseImagen);
        View saveImagen = findViewById(R.id.saveImagen);

        // Discarding sets no result, so the caller receives RESULT_CANCELED.
        eraseImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(SignatureActivity.this, getText(R.string.signature_discarded), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        saveImagen.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SdCardPath")
            @Override
            public void onClick(View view) {
                try {
                    if (ActivityCompat.checkSelfPermission(SignatureActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(SignatureActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                        boolean isDirectoryCreated = dir.exists();
                        if (!isDirectoryCreated) {
                            dir.mkdirs();
                        }

                        // Example: surveyId 12 and viewId 3 give Pictures/12_3 with no extension;
                        // if either id is 0, the name becomes the current time in milliseconds
                        // plus .jpg.
                        String savePath = dir.getPath() + "/" + String.valueOf(surveyId) + "_" + String.valueOf(viewId);

                        if(surveyId == 0 || viewId == 0) {
                            savePath = dir.getPath() + "/" + System.currentTimeMillis() + ".jpg";
                        }

                        // An effectively final copy is needed because savePath is reassigned above
                        // and the anonymous listener can only capture effectively final locals.
                        String finalSavePath = savePath;
                        src_bitmap_view.saveBitmap(new SignatureView.SaveListeners() {
                            @Override
                            public void saveSuccess(boolean success) {
                                // On a failed save nothing happens, and the activity stays open
                                // for another try.
                                if (success) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("viewId", viewId);
                                    returnIntent.putExtra("path", finalSavePath);
                                    returnIntent.putExtra("params", params);
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                }
                            }
                        }, savePath, SignatureActivity.this, signatureName.getText().toString().trim());

                    } else {
                        // Uses request code 105; nothing here resumes the save, so it runs only on
                        // the next tap of the save button.
                        ActivityCompat.requestPermissions(SignatureActivity.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE }, 105);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SignatureActivity.this, getText(R.string.signature_not_saved), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
