/*
 * Shows one product's image in a zoomable WebView under a toolbar styled from the module passed in
 * the launch extras. onCreate reads the extras, applies the module theme, then picks the image
 * source: the given file name, or else the stored image path for the product id. A local file that
 * does not exist is swapped for a bundled placeholder. The source is wrapped in a minimal HTML
 * page and loaded, and setToolbar then fills the title and subtitle from the same extras.
 */
package com.lanvavel.app.products;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.model.Module;
import com.lanvavel.app.model.ModuleUtils;
import com.lanvavel.res.R;
import com.lanvavel.res.util.ActivityCodes;

import java.io.File;

public class ProductImageActivity extends BaseActivity {


    private WebView webview;
    private String fileName;
    private long moduleId;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView toolbarSubtitle;
    private String name;
    private String remark;
    private long idProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The default of "" is what sends the code below to look the image up by product
                // id.
                fileName = bundle.getString("file_name", "");
                name = bundle.getString("product_name");
                remark = bundle.getString("product_remark");
                idProduct = bundle.getLong(ActivityCodes.IntentExtrasNames.PRODUCT_ID);
                moduleId = bundle.getLong("module_code");
                // The theme is applied before setContentView so the layout is inflated with the
                // module's styling.
                ModuleUtils.setModuleTheme(this, DaoControler.getInstance().getModuleById(moduleId));
            }
        }

        setContentView(R.layout.activity_product_image);
        webview = (WebView) findViewById(R.id.webview);
        WebSettings ws = webview.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setAllowFileAccess(true);
        ws.setSupportZoom(true);
        ws.setDisplayZoomControls(true);
        ws.setLoadWithOverviewMode(false);
        ws.setUseWideViewPort(false);

        // Example: with no "file_name" extra, the stored path for the product id is used instead,
        // such as a local path or an http URL.
        if(fileName.equals(""))
        {
            fileName = DaoControler.getInstance().getImagePath("" + idProduct);

            // local images fall back to a placeholder when the file is missing
            if(fileName!=null && !fileName.contains("http")) {
                File f = new File(fileName);
                if (!f.exists()) {
                    fileName = "/android_res/drawable/place_holder.png";
                }

                fileName = "file://" + fileName;
            }

        }
        // Escaping quotes and angle brackets keeps the path inside the src attribute. A null path
        // is concatenated below as the text "null".
        String src = fileName != null ? TextUtils.htmlEncode(fileName) : null;
        String img="<html><head></head><body><center><img src=\"" + src + "\"></center></body></html>";
        webview.loadDataWithBaseURL("", img, "text/html", "utf-8", "");
        webview.invokeZoomPicker();

         setToolbar();

    }

    @Override
    public void onGenericFragmentInteraction(long requestCode, Object data) { }

    private void setToolbar()
    {
        // The module is fetched again by the same moduleId. When none is found, the toolbar keeps
        // its layout background.
        Module m =  DaoControler.getInstance().getModuleById(moduleId);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if(m!=null)
            toolbar.setBackgroundResource(m.getColorId());

        toolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarSubtitle = (TextView) toolbar.findViewById(R.id.tvToolbarSubtitle);

        toolbar.setTitle("");
        toolbarTitle.setText(name);
        toolbarSubtitle.setText(remark);

        if (toolbar != null)
            setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Plays any exit transition before finishing. The call then still falls through to
                // the superclass result.
                ActivityCompat.finishAfterTransition(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
