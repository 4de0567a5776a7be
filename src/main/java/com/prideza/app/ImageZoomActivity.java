/*
 * Shows one image in a zoomable WebView and lets the caller learn whether the user asked to remove
 * it. onCreate reads the image path, the editable flag and the module id from the intent extras.
 * It themes the screen and the toolbar from the module looked up by that id, then loads a small
 * HTML page that wraps the image. When the activity is editable, the menu's remove action finishes
 * with result code 6 and the path exactly as it was received.
 */
package com.prideza.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.BaseActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.model.Module;
import com.lanvavel.app.model.ModuleUtils;
import com.lanvavel.res.R;

import java.io.File;

public class ImageZoomActivity extends BaseActivity {

    protected String key;

    protected String email;
    private WebView wvPreview;
    private boolean isEditable;
    private String imagePath;
    private long moduleId;

    private Bundle extras;
    public ProgressDialog progDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        imagePath = extras.getString("imagePath");
        // A missing extra counts as editable, so the remove action is shown unless the caller
        // passes false.
        isEditable = extras.getBoolean("isEditable",true);
        // The value -1 is used when no module_code extra is given. setToolbar reads this field, so
        // it must be set before setToolbar is called.
        moduleId = extras.getLong("module_code", -1);
        ModuleUtils.setModuleTheme(this,DaoControler.getInstance().getModuleById(moduleId));

        setContentView(R.layout.imageview_zoom);

        setToolbar();

        wvPreview = (WebView) findViewById(R.id.wvPreview);

        wvPreview.getSettings().setAllowFileAccess(true);
        wvPreview.getSettings().setSupportZoom(true);
        wvPreview.getSettings().setBuiltInZoomControls(true);
        wvPreview.getSettings().setDisplayZoomControls(true);
        wvPreview.getSettings().setLoadWithOverviewMode(true);
        wvPreview.getSettings().setUseWideViewPort(true);

        if (imagePath != null && !imagePath.contains("http")){
            File f = new File(imagePath);
            if (!f.exists()){
                imagePath = "/android_res/drawable/no_image.png";
            }

            imagePath = "file://"+ imagePath;
        }

        String html = "<html>"
                + "<head></head>"
                + "<body><center>"
                + "<img src=\""+imagePath+"\">"
                + "</center></body></html>";

        wvPreview.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        // Put up the zoom picker
        wvPreview.invokeZoomPicker();

    }

    /**
     * Colours the toolbar from the module and installs it as the action bar with the up arrow
     * shown. The title is set to empty text.
     */
    private void setToolbar() {
        Module module = DaoControler.getInstance().getModuleById(moduleId);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(module.getColorId());
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));

        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        TextView tvSubtitle = (TextView) toolbar.findViewById(R.id.tvToolbarSubtitle);
        toolbar.setTitle("");


        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The remove item is only inflated when editable. Returning true shows the menu either
        // way.
        if(isEditable) {
            getMenuInflater().inflate(R.menu.menu_zoom, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_remove) {
            final Intent intent = new Intent();

            intent.putExtra("imagePath", extras.getString("imagePath"));
            setResult(6, intent);
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGenericFragmentInteraction(long callerId, Object objects) {

    }
}
