/*
 * Shows a server-rendered document in a WebView and lets the user either print it or share it as a
 * PDF. onCreate reads the URL, request parameters, printer address and SDK name from the intent
 * extras. loadPreviewAsync then fetches the document and loads it into the WebView with the
 * server's content type. The menu offers print when a printer address was given and share
 * otherwise. Both actions start from a bitmap snapshot of the WebView: print hands it to a printer
 * helper on a worker thread, and share draws it into a one-page PDF offered through a content URI.
 * The helper is disconnected in onDestroy.
 */
package com.lanvavel.app.print;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.BaseActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.print.printers.Bixolon2PrinterHelper;
import com.lanvavel.app.print.printers.FDP3100PrinterHelper;
import com.lanvavel.app.print.printers.GenericPrinterHelper;
import com.lanvavel.app.print.printers.StarPrinterHelper;
import com.lanvavel.app.print.printers.WoosimPrinterHelper;
import com.lanvavel.app.print.printers.ZebraPrinterHelper;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;
import com.zebra.sdk.comm.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * This class handles the print preview screen and the print option
 */
public class ImagePreviewPrint extends BaseActivity {

    private final int ZEBRA = 1;
    private final int ANDES = 2;

    private WebView webView;
    private Bitmap screenshotBitmap;

    private String pdfUrl;
    /**
     * Starts empty and is replaced by the "params" extra when the intent carries extras; if that
     * extra is absent it becomes null.
     */
    HashMap<String, Object> reqParams = new HashMap<>();

    private String macAddress;
    private String printerSDK;
    private Connection printerConnection;
    private CoreDAO coreDao;
    private TransactionDAO transactionDao;

    /**
     * Created lazily on the first print and reused afterwards; it stays null when printerSDK
     * matches no known helper.
     */
    private IPrinterHelper printerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extras are read before super.onCreate. Without extras, the URL, address and SDK stay
        // null and the preview request goes out with a null URL.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            pdfUrl = bundle.getString("pdfUrl");
            reqParams = (HashMap<String, Object>) bundle.getSerializable("params");
            macAddress = bundle.getString("macAddress");
            printerSDK = bundle.getString("printerSDK");
        }

        super.onCreate(savedInstanceState);

        setContentView(com.lanvavel.app.sales.R.layout.preview_print_zebra);
        webView = (WebView) findViewById(com.lanvavel.app.sales.R.id.webView1);
        setToolbar();

        coreDao = CoreDAO.getCoreDAO(this);
        transactionDao = DaoControler.getInstance().getTransactionDAO(this).getLocalDataSource();

        webView.setWebViewClient(new WebViewClient() );

        // 110 is kept when the setting is null or not a whole number. For example, "abc" throws
        // NumberFormatException and leaves 110, while "90" gives 90.
        int scale = 110;

        String scaleStr = coreDao.getSetting("PRINT_PREVIEW_SCALE", 150);
        if( scaleStr != null ){
            try{
                scale = Integer.parseInt(scaleStr);
            }catch(NumberFormatException ex){
                ex.printStackTrace();
            }
        }

        // The scale is a percentage.
        webView.setInitialScale(scale);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setDomStorageEnabled(true);
        // Caching is off, so each preview is fetched from the server afresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // No printer address means share-only mode; the containers are flattened to plain white
        // with no elevation.
        if(macAddress == null || macAddress.equals("")){

            findViewById(com.lanvavel.app.sales.R.id.connection_screen_layout).setBackground(getDrawable(R.color.white));
            findViewById(com.lanvavel.app.sales.R.id.webviewContainer).setBackground(getDrawable(R.color.white));
            findViewById(com.lanvavel.app.sales.R.id.webviewContainer).setElevation(0);

            webView.setInitialScale(scale);
            webView.getSettings().setUseWideViewPort(false);

        }

        // The fetch starts only after the layout, WebView settings and DAOs are ready, because its
        // result is loaded into webView.
        new loadPreviewAsync().execute();

    }


    /**
     * This will set the stated toolbar in this activity and changes the close icon
     */
    private void setToolbar(){
        // Obtain the toolbar
        Toolbar toolbar = this.findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
        toolbar.setSubtitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));

        // Set the toolbar as the support action bar if it can be found
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }

        // Replaces the toolbar's navigation icon with a close icon; tapping it arrives as
        // android.R.id.home in onOptionsItemSelected.
        UIUtils.putCloseIcon(this, toolbar);
    }

    @Override
    protected void onDestroy() {
        // The printer link is released before the activity is torn down.
        disconnect();
        super.onDestroy();
    }

    /**
     * A null helper does nothing; errors while disconnecting are printed and swallowed, and no
     * toast is shown in that case.
     */
    public void disconnect(IPrinterHelper printerHelper){
        if (printerHelper != null) {
            try {
                printerHelper.disconnect();
                Toast.makeText(this, getResources().getString(R.string.bt_disconn_msg), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                //reporta un error al realizar la desconexion de la impresora
                e.printStackTrace();
            }
        }
    }

    /**
     * Use this method when there is any resource that should be disconnected when the printer Activity is finished
     */
    public void disconnect(){
        disconnect(printerHelper);
    }

    /**
     * Runs on the print worker thread; exceptions are only printed, and the error string from
     * print is not shown to the user.
     */
    private void conectAndPrint(){
        try {
            instantiatePrinterHelper();
            print(printerHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Instancias the {@link #printerHelper} needed for the process using the {@link #printerSDK}
     * @throws IOException
     */
    private void instantiatePrinterHelper() throws IOException {
        // A helper is only built once; printerSDK is matched case-insensitively against fixed
        // names, and an unmatched value leaves printerHelper null.
        if (printerHelper == null) {
            //Determine what printer to use based on the printerSDK
            if (printerSDK != null && printerSDK.equalsIgnoreCase("BIXOLON")) {
                printerHelper = new Bixolon2PrinterHelper(this);
            } else if (printerSDK != null && printerSDK.equalsIgnoreCase("ZEBRA")) {
                printerHelper = new ZebraPrinterHelper(this);
            } else if (printerSDK != null && (printerSDK.equalsIgnoreCase("GENERIC 58MM") || printerSDK.equalsIgnoreCase("HP100")) ) {
                printerHelper = new GenericPrinterHelper(this);
            } else if (printerSDK != null && printerSDK.equalsIgnoreCase("FDP 3100") ) {
                printerHelper = new FDP3100PrinterHelper(this);
            } else if (printerSDK != null && printerSDK.equalsIgnoreCase("Woosim")){
                printerHelper = new WoosimPrinterHelper(this);
            } else if (printerSDK != null && printerSDK.equalsIgnoreCase("STAR")){
                printerHelper = new StarPrinterHelper(this);
            }
        }
    }

    /**
     * Captures the whole rendered page, not just the visible part, by sizing the bitmap to the
     * content height times the zoom. RGB_565 has no alpha channel. Returns null on any exception,
     * such as createBitmap rejecting a zero width before layout.
     */
    public static Bitmap screenshot(WebView webView) {
        try {
            float scale = webView.getScale(); //webView is the WebView.
            // Adding 0.5 rounds to the nearest pixel: content height 1000 at scale 1.5 gives
            // 1500.5, which truncates to 1500.
            int height = (int) (webView.getContentHeight() * scale + 0.5);
            Bitmap image = Bitmap.createBitmap(webView.getWidth(), height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(image);
            webView.draw(canvas);

            return image;
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            this.finishAfterTransition();
            return true;
        }

        if(id == R.id.action_print){

            // The snapshot is taken here on the UI thread, where the WebView can be drawn; only
            // the printing moves to the worker thread.
            screenshotBitmap = screenshot(webView);

            Thread connectAndPrintThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // A Looper is prepared so the toast shown when print fails and disconnects
                        // can be posted from this worker thread.
                        Looper.prepare();
                        conectAndPrint();
                        Looper.loop();
                        Looper.myLooper().quit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            connectAndPrintThread.start();

            return true;
        }

        if(id == R.id.action_share){

            // Without write permission the request is made and nothing is shared; the user has to
            // tap share again once permission is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }else{
                // createPdf returns null only when the snapshot failed, and it has already shown a
                // toast in that case.
                String path = createPdf();
                if(path != null){
                    Intent share = new Intent(Intent.ACTION_SEND);

                    share.setType("*/*");
                    share.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
                    share.putExtra(Intent.EXTRA_SUBJECT, "");

                    File file = new File(path);

                    // The authority must match the provider's declared authority: the package name
                    // plus ".com.lanvavel.app.print.provider", so package "a.b" gives
                    // "a.b.com.lanvavel.app.print.provider".
                    Uri uri = FileProvider.getUriForFile(
                            // context
                            this,
                            // authority
                            getApplicationContext().getPackageName() + ".com" +
                                    ".lanvavel.app.print.provider",
                            // pdf file
                            file
                    );

                    // Lets the receiving app read the content URI without holding storage
                    // permission itself.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);

                    startActivity(Intent.createChooser(share, "Share File"));

                }
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.lanvavel.app.sales.R.menu.menu_print_preview, menu);

        // A non-empty printer address shows only print; otherwise only share is shown.
        if(macAddress != null && !macAddress.equals("")){
            menu.findItem(R.id.action_share).setVisible(false);
        }else{
            menu.findItem(R.id.action_print).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * err stays empty unless printBitmap throws. With no matching helper, the null reference
     * throws here and takes the same path: disconnect and log printing_error.
     */
    private String print(IPrinterHelper printerHelper) throws IOException {
        String err = "";

        try{
            printerHelper.printBitmap(macAddress, printerSDK, screenshotBitmap);
        }catch (Exception e){
            this.disconnect();
            err = this.getString(R.string.printing_error);
            UtilsLE.writeLog(this, 150, "ERROR", "", this.getString(R.string.printing_error));
        }

        return err;
    }

    /**
     * Builds a single page exactly the size of the snapshot, paints it white, then draws the
     * snapshot at the top-left corner. The file is written to the public Documents folder.
     */
    private String createPdf(){

        Bitmap pdfBitmap = screenshot(webView);

        if(pdfBitmap != null){
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            PdfDocument document = new PdfDocument();

            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    pdfBitmap.getWidth(), pdfBitmap.getHeight(), 1
            ).create();

            // Start a page
            PdfDocument.Page page = document.startPage(pageInfo);

            // This part converts the screenshot bitmap and its width/height to a pdf format
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawPaint(paint);

            pdfBitmap = Bitmap.createScaledBitmap(
                    pdfBitmap,
                    pdfBitmap.getWidth(),
                    pdfBitmap.getHeight(),
                    true
            );
            paint.setColor(Color.BLUE);
            canvas.drawBitmap(pdfBitmap, 0, 0, null);

            // Finish the page
            document.finishPage(page);

            // Save pdf
            File pdfDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

            // The Documents folder is created if missing, so the write below has a parent
            // directory.
            if(!pdfDirPath.exists()){
                pdfDirPath.mkdirs();
            }

            // The file is named by the current time in milliseconds.
            String filePath = pdfDirPath.getPath()
                    +"/"+ System.currentTimeMillis() +".pdf";
            File pdfFile = new File(filePath);

            try {
                // If the write fails, a toast is shown but the path is still returned to the share
                // action.
                document.writeTo(new FileOutputStream(pdfFile));
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

            // close the document
            document.close();

            return filePath;
        }else{
            Toast.makeText(this, "Something went wrong, please check your app " +
                    "permissions and try again.", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * BaseActivity callback; this screen has no fragments to react to, so nothing happens.
     */
    @Override
    public void onGenericFragmentInteraction(long id, Object obj) {

    }

    /**
     * Load the print preview from a given un formatted url in {@link #pdfUrl}
     */
    public class loadPreviewAsync extends AsyncTask<Void, Void, String[]> {

        /**
         * Kept as a field so onPostExecute can close the dialog that onPreExecute opened.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(ImagePreviewPrint.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.loading_preview));
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(Void... voids) {

            String responseData = null;
            try {

                ICloudConnection comProvider = new CloudHttpConnectionWS();

                try {

                    // The request sends reqParams and has no transaction DAO.
                    HttpURLConnection urlConnection = comProvider.secureCallServiceReturnResponse(pdfUrl,
                            1, reqParams, null, ImagePreviewPrint.this, null, LogDAO.getLogDAO(ImagePreviewPrint.this), true);


                    // The server's content type is kept alongside the body, so loadData renders it
                    // as the type the server declared.
                    String content_type = urlConnection.getContentType();

                    // The whole response body is read into one string before returning to the UI
                    // thread.
                    responseData = CloudHttpConnectionWS.convertStreamToString(urlConnection.getInputStream());

                    return new String[]{ responseData, content_type };

                } catch (Exception e){
                    e.printStackTrace();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any failure while fetching or reading ends here with null, which onPostExecute
            // treats as no preview.
            return null;
        }

        @Override
        protected void onPostExecute(String[] response) {
            // Both branches close the spinner; only a successful response makes the WebView
            // visible and loads the document.
            if(response != null){

                ImagePreviewPrint.this.webView.setVisibility(View.VISIBLE);
                // Loads the body using the server's content type and UTF-8 encoding.
                ImagePreviewPrint.this.webView.loadData(response[0], response[1], "utf-8");

                if(progressDialog != null && progressDialog.isShowing()){
                    try{
                        progressDialog.cancel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else{

                if(progressDialog != null && progressDialog.isShowing()){
                    try{
                        progressDialog.cancel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
