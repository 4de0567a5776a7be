/*
 * Builds an HTML document for one transaction, shows it in a WebView, and then either prints it as
 * a bitmap on the printer named by the passed MAC address and SDK, or shares it as a one-page PDF
 * by email. onCreate reads the intent extras, picks a layout and sets up two WebViews: the visible
 * preview and a second print view that can be given a fixed printer width. It then starts
 * loadPreviewAsync, which runs loadPage in the background and loads the same HTML into both views.
 * The print action renders a view to the bitmap bp, then hands it to a printer helper on a new
 * looper thread. The share action renders the preview into a PDF in Documents and opens a send
 * chooser.
 */
package com.lanvavel.app.print;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.BaseActivity;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.rules.RulePrintSDK2;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.model.Module;
import com.lanvavel.app.model.ModuleUtils;
import com.lanvavel.app.print.printers.Bixolon2PrinterHelper;
import com.lanvavel.app.print.printers.BixolonPrinterHelper;
import com.lanvavel.app.print.printers.FDP3100PrinterHelper;
import com.lanvavel.app.print.printers.GenericPrinterHelper;
import com.lanvavel.app.print.printers.StarPrinterHelper;
import com.lanvavel.app.print.printers.WoosimPrinterHelper;
import com.lanvavel.app.print.printers.ZebraPrinterHelper;
import com.lanvavel.res.util.UIUtils;
import com.zebra.sdk.comm.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * When macAddress is non-empty, only printing is offered; otherwise only sharing is offered, as
 * decided in onCreateOptionsMenu.
 */
public class PreviewPrint extends BaseActivity {
    /**
     * Set to the application context in onCreate, and used to build printWebView and to convert
     * the width setting from sp to px.
     */
    private static Context mContext;
    private WebView webView, printWebView;
    private ScrollView printWebViewScrollView;
    private Bitmap bp;
    private String entityId;
    private String printMessage;
    private TransactionDAO transactionDao;
    private CoreDAO coreDao;
    private HashMap<String, String> params;
    private final int ZEBRA = 1,ANDES = 2;
    private String macAddress, printerSDK;
    private int docId;
    private int moduleCode;
    /**
     * The value -1 means no width was configured. A positive value makes the print action capture
     * printWebView at this width, and makes screenshot size the bitmap from the print view's
     * height.
     */
    private int printerWidth = -1;
    /**
     * Raw PRINT_SCALE setting. When it parses as a float, screenshot uses it in place of the
     * view's scaleY.
     */
    private String settingPrintScale;

    private Connection printerConnection;

    /**
     * Created lazily by instantiatePrinterHelper and reused for later prints, then released by
     * disconnect in onDestroy.
     */
    private IPrinterHelper printerHelper;

    //<editor-fold desc="LC and setup">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so the module theme is set before the base
        // activity builds its views.
        mContext = getApplicationContext();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            entityId = extras.getString("currentEntityId");
            docId = extras.getInt("docId");
            printMessage = extras.getString("printingMessage");
            macAddress = extras.getString("macAddress");
            moduleCode = extras.getInt("moduleCode");
            printerSDK = extras.getString("printerSDK");
            Module module = DaoControler.getInstance().getModuleById(moduleCode);
            ModuleUtils.setModuleTheme(this, module);
        }

        super.onCreate(savedInstanceState);

        // The same non-empty MAC test is repeated below and in onCreateOptionsMenu, so layout,
        // view settings and menu stay in step.
        if (macAddress != null && !macAddress.equals(""))
            setContentView(com.lanvavel.app.sales.R.layout.preview_print_no_zoom);
        else
            setContentView(com.lanvavel.app.sales.R.layout.preview_print_zebra);

        webView = (WebView) findViewById(com.lanvavel.app.sales.R.id.webView1);
        setToolbar();

        coreDao = CoreDAO.getCoreDAO(this);
        transactionDao = DaoControler.getInstance().getTransactionDAO(this).getLocalDataSource();

        // Second WebView that receives the same HTML as the preview. When a printer width is set,
        // its rendering becomes the printed bitmap.
        printWebView = new WebView(mContext);
        LinearLayout.LayoutParams vglp = null;
        // The setting is read in sp, so a value of 384 becomes 384 times the font scale of the
        // display in px. A missing or non-numeric value leaves printerWidth at -1, and -1 passed
        // to LayoutParams equals MATCH_PARENT.
        String value = coreDao.getSetting("MODIFIED_PRINTER_WIDTH", 150);
        if (value != null) {
            try {
                printerWidth = (int) UIUtils.spToPx(mContext, Integer.parseInt(value));
            } catch (Exception e) {}
        }
        vglp = new LinearLayout.LayoutParams(printerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        printWebViewScrollView = findViewById(com.lanvavel.app.sales.R.id.webView2Scroll);
        // ScrollView takes a single child, so printWebView becomes getChildAt(0), which screenshot
        // later reads for its height.
        if (printWebViewScrollView != null)
            printWebViewScrollView.addView(printWebView, vglp);
        // A plain WebViewClient keeps any navigation inside these views instead of opening a
        // browser.
        printWebView.setWebViewClient(new WebViewClient());
        webView.setWebViewClient(new WebViewClient());
        settingPrintScale = coreDao.getSetting("PRINT_SCALE", 150);

        // 110 percent is used when PRINT_PREVIEW_SCALE is absent or not an integer.
        int initialScale = 110;
        String scaleSettingValue = coreDao.getSetting("PRINT_PREVIEW_SCALE", 150);

        if (scaleSettingValue != null) {
            try {
                initialScale = Integer.parseInt(scaleSettingValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        printWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // In print mode both views keep a fixed scale with no wide viewport, and the print view
        // stays at 100 percent so its pixels follow the layout width. In share mode the preview
        // can be zoomed, and the share action checks that zoom.
        if (macAddress != null && !macAddress.equals("")) {
            webView.setInitialScale(initialScale);
            webView.getSettings().setUseWideViewPort(false);
            printWebView.setInitialScale(100);
            printWebView.getSettings().setUseWideViewPort(false);
        } else {
            findViewById(com.lanvavel.app.sales.R.id.connection_screen_layout).setBackground(getDrawable(com.lanvavel.res.R.color.white));
            findViewById(com.lanvavel.app.sales.R.id.webviewContainer).setBackground(getDrawable(com.lanvavel.res.R.color.white));
            findViewById(com.lanvavel.app.sales.R.id.webviewContainer).setElevation(0);
            webView.setInitialScale(initialScale);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(true);
        }

        // Loading starts only after both views are configured, because onPostExecute loads into
        // both.
        new loadPreviewAsync().execute();
    }

    /**
     * Colors the toolbar from the module and titles it with the preview label plus the printer SDK
     * name, or the label alone when the name is null.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(com.lanvavel.res.R.id.toolbar);
        Module module = DaoControler.getInstance().getModuleById(moduleCode);
        toolbar.setBackgroundResource(module.getColorId());
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
        toolbar.setSubtitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        TextView mTitle = toolbar.findViewById(com.lanvavel.res.R.id.tvClientName);
        if (mTitle != null) {
            mTitle.setText(getString(com.lanvavel.res.R.string.preview) + " " + (printerSDK != null ? printerSDK : ""));
        }

        UIUtils.putCloseIcon(this,toolbar);
    }

    /**
     * Shows a spinner that can't be cancelled while loadPage runs off the main thread, then
     * dismisses it and loads the resulting HTML into both WebViews.
     */
    public class loadPreviewAsync extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        private String htmlToPrint = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PreviewPrint.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(com.lanvavel.res.R.string.loading_preview));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // loadPage queries the database, so it runs here instead of on the UI thread. It
            // returns an empty string on failure, which yields a blank preview.
            htmlToPrint = loadPage(moduleCode);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The dismissal is guarded and wrapped so a dialog that is already gone doesn't stop
            // the HTML from loading.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            webView.getSettings().setDefaultTextEncodingName("utf-8");
            Log.d("CLOUD_TEMPLATE", "Template: " + htmlToPrint);
            webView.setVisibility(View.VISIBLE);
            // With a null MIME type WebView treats the data as text/html. A null base URL means no
            // relative links resolve.
            webView.loadDataWithBaseURL(null, htmlToPrint, null, "utf-8", null);
            // The print view gets the same HTML so the printed bitmap matches what the preview
            // shows.
            printWebView.loadDataWithBaseURL(null, htmlToPrint, null, "utf-8", null);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Private methods">
    private String loadPage(int moduleId) {
        // Returns "" if anything fails. docNumberLong stays -1 (passed as the string "-1") when
        // entityId is null or not numeric, or when no transaction or no visit of it is found.
        String templateToPrint = "";
        HashMap<String, String> params = new HashMap<>();
        try {

            Module module = DaoControler.getInstance().getModuleById(moduleId);

            // Module 206 uses the fields of module 205
            if (moduleId == ModuleCodes.COLLECTION_MODULE_CODE) {
                module = DaoControler.getInstance().getModuleById(ModuleCodes.INVOICE_MODULE_CODE);
            }

            // Names in the dictionary are built from the module's code name. For a code name of
            // invoice, total maps to @CUR_(invoice_netvalue).
            PreviewPrint2.createTemplateDictionary(params, module);

            // RulePrintSDK2 gets the dictionary and printer SDK name, and its startRuleProcedure
            // result is the HTML shown and printed.
            RulePrintSDK2 rulePrint = new RulePrintSDK2(this, coreDao, transactionDao, params, printerSDK);
            long docNumberLong = -1;
            try {
                Transaction transaction = DaoControler.getInstance().getTransaction(this, Long.parseLong(entityId), null, moduleId);
                if (transaction != null && transaction.getVisit_id() != null)
                    docNumberLong = transaction.getVisit_id();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The visit id is passed as text, so a visit id of 42 becomes "42".
            templateToPrint = rulePrint.startRuleProcedure(entityId, docId, moduleId, "" + docNumberLong);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateToPrint;
    }

    /**
     * The helper is disconnected before the base teardown. This does nothing if no print was
     * attempted.
     */
    @Override
    protected void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    /**
     * The disconnect toast appears only when printerHelper.disconnect returns without throwing.
     */
    public void disconnect(IPrinterHelper printerHelper) {
        if (printerHelper != null) {
            try {
                printerHelper.disconnect();
                Toast.makeText(this, getResources().getString(com.lanvavel.res.R.string.bt_disconn_msg), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void disconnect() {
        disconnect(printerHelper);
    }

    /**
     * Runs on the print thread. Any failure while picking the helper or printing is logged and
     * swallowed.
     */
    private void conectAndPrint() {
        try {
            instantiatePrinterHelper();
            print(printerHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches printerSDK case-insensitively against the known names, once per activity. A null or
     * unknown name leaves printerHelper null, so the call to printBitmap in print throws, and
     * print's catch block then logs a printing error.
     */
    private void instantiatePrinterHelper() throws IOException {
        if (printerHelper == null) {

            if (printerSDK != null && printerSDK.equalsIgnoreCase("BIXOLON")) {
                printerHelper = new BixolonPrinterHelper(this);
            } else if (printerSDK != null && printerSDK.equalsIgnoreCase("BIXOLON XM7 series")) {
                printerHelper = new Bixolon2PrinterHelper(this);
            } else if (printerSDK != null && printerSDK.equalsIgnoreCase("ZEBRA")) {
                printerHelper = new ZebraPrinterHelper(this);
            } else if (printerSDK != null && (printerSDK.equalsIgnoreCase("GENERIC 58MM") || printerSDK.equalsIgnoreCase("HP100"))) {
                printerHelper = new GenericPrinterHelper(this);
            } else if (printerSDK != null && printerSDK.equalsIgnoreCase("FDP 3100")) {
                printerHelper = new FDP3100PrinterHelper(this);
            } else if (printerSDK != null && printerSDK.equalsIgnoreCase("Woosim")) {
                printerHelper = new WoosimPrinterHelper(this);
            } else if (printerSDK != null && printerSDK.equalsIgnoreCase("STAR")) {
                printerHelper = new StarPrinterHelper(this);
            }
        }


    }

    /**
     * The bitmap is width wide. Without a printer width its height is contentHeight times (s +
     * 0.1): 1000 CSS px at s = 1.5 gives 1600. With a printer width its height is the print view's
     * laid-out height times s: 800 at 1.5 gives 1200. A zero size makes createBitmap throw, and
     * then null is returned.
     */
    public Bitmap screenshot(WebView webView, int width) {
        Bitmap bitmap = null;

        try {
            float s = webView.getScaleY();
            if (settingPrintScale != null) {
                try {
                    s = Float.parseFloat(settingPrintScale);
                } catch (Exception e) {
                }
            }
            double webViewContentHeight = webView.getContentHeight() * (s + 0.1);
            int height = (int) (webViewContentHeight);
            if (printerWidth > 0) {
                // A missing scroll container throws here, and the catch turns it into a null
                // bitmap.
                height = (int) (printWebViewScrollView.getChildAt(0).getHeight() * s);
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    //</editor-fold>

    //<editor-fold desc="Menu stuff">
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // The home button closes the preview.
        if (itemId == android.R.id.home) {
            finishAfterTransition();
            return true;
        } else if (itemId == com.lanvavel.res.R.id.action_print) {
            // The capture happens here on the UI thread because views must be drawn there; bp is
            // then read by the print thread.
            if (printerWidth > 0) {
                bp = screenshot(printWebView, printerWidth);
            } else
                bp = screenshot(webView, webView.getWidth());

            // A PNG copy is written to Pictures/test_printer.png, overwriting it on each print (left
            // empty when there is no screenshot). An IOException here does not stop printing.
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            try {
                try (FileOutputStream out =
                             new FileOutputStream(path.getPath() + "/test_printer.png")) {
                    if (bp != null)
                        bp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Looper.prepare gives the new thread a looper so code that needs one, such as the
            // toast in disconnect, can run there. Looper.loop then keeps handling that thread's
            // messages.
            Thread ptThr = new Thread(new Runnable() {
                public void run() {
                    try {
                        Looper.prepare();
                        conectAndPrint();
                        Looper.loop();
                        Looper.myLooper().quit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ptThr.start();

            return true;
        } else if (itemId == com.lanvavel.res.R.id.action_share) {
            // A preview zoomed beyond 1.2 asks for confirmation first, because the PDF is drawn
            // from the view as it is shown. Button 1 shares, and the other choice does nothing.
            if (webView.getScale() > 1.2) {
                UIUtils.showAlert(this,
                        getResources().getString(com.lanvavel.res.R.string.alert),
                        getString(com.lanvavel.res.R.string.zoomed_in_doc),
                        getString(com.lanvavel.res.R.string.cancel),
                        buttonNumber -> {
                            if (buttonNumber == 1) {
                                sharePdf();
                            }
                        },
                        getString(com.lanvavel.res.R.string.share_anyway),
                        null);
            } else {
                sharePdf();
            }
            return true;
        }
        return false;
    }

    /**
     * Without write permission this only requests it and returns, so the user must tap share
     * again. With permission it builds the PDF and sends it. The address and subject come from the
     * transaction; a failed lookup leaves them as far as they were set, and the mail is still
     * sent.
     */
    private void sharePdf() {
        String emailSubject = "";
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS_STORAGE = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int STORAGE_PERMISSION_CODE = 1;
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, STORAGE_PERMISSION_CODE);
        } else {
            String path = createPdf();
            if (path != null) {
                String emailAddress = "";
                try {
                    Transaction transaction = DaoControler.getInstance().getTransaction(this, Long.parseLong(entityId), null, moduleCode);
                    emailAddress = transaction.getEmailCopyTo();

                    if (transaction instanceof Collection) {
                        Cursor cursor = transactionDao.getCollectionInvoiceCursor(entityId);
                        String transactionNumber = "";
                        // Only the first row's invoice_number is used. An empty cursor leaves the
                        // number blank.
                        if (cursor.moveToFirst()) {
                            transactionNumber = cursor.getString(cursor.getColumnIndex("invoice_number"));
                        }
                        emailSubject = getString(com.lanvavel.res.R.string.payment_receipt) + " " + getString(com.lanvavel.res.R.string.invoice) + ": " + transactionNumber;
                    } else if (transaction instanceof Invoice) {
                        String transactionNumber = ((Invoice) transaction).getTransactionNumber();
                        emailSubject = getString(com.lanvavel.res.R.string.invoice) + ": " + transactionNumber;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("*/*");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                File file = new File(path);
                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".com.lanvavel.app.print.provider", file);
                // The receiving app needs read permission on the content URI to attach the PDF.
                email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                email.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(email, "Share File"));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.lanvavel.app.sales.R.menu.menu_print_preview, menu);
        // Exactly one of print or share stays visible, following the same MAC test as onCreate.
        if (macAddress != null && !macAddress.equals(""))
            menu.findItem(com.lanvavel.res.R.id.action_share).setVisible(false);
        else
            menu.findItem(com.lanvavel.res.R.id.action_print).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }
    //</editor-fold>

    //<editor-fold desc="Print methods">
    private String print(IPrinterHelper printerHelper) throws IOException {
        String msg = "";
        try {
            printerHelper.printBitmap(macAddress, printerSDK, bp);
        } catch (Exception e) {
            disconnect();
            msg = getString(com.lanvavel.res.R.string.printing_error);
            UtilsLE.writeLog(this, 150, "ERROR", "", getString(com.lanvavel.res.R.string.printing_error));
        }
        return msg;
    }
    //</editor-fold>

    //<editor-fold desc="PDF">
    private String createPdf(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Bitmap bmp = screenshot(webView,webView.getWidth());
        if(bmp!= null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            // create a new document
            PdfDocument document = new PdfDocument();

            // create a page description
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bmp.getWidth(),bmp.getHeight(),1).create();

            // start a page
            PdfDocument.Page page = document.startPage(pageInfo);

            // draw the preview on the page
            Canvas canvas = page.getCanvas();

            // The page is filled white first, and the bitmap is drawn at the origin on top of it.
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawPaint(paint);
            // Scaling to the bitmap's own size yields a same-sized copy.
            Bitmap resizedbitmap1=Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);

            paint.setColor(Color.BLUE);
            canvas.drawBitmap(resizedbitmap1, 0, 0,null);

            // finish the page
            document.finishPage(page);
            // The public Documents folder is created when absent so the write below can succeed.
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            if(!path.exists()){
                path.mkdirs();
            }

            // Naming the file by the current time in milliseconds gives each share its own file.
            long tmsp = System.currentTimeMillis();
            path = new File(path.getPath()+"/"+tmsp+".pdf");

            try {
                document.writeTo(new FileOutputStream(path));
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(),  Toast.LENGTH_LONG).show();
            }

            document.close();
            return path.getPath();

        }else{
            Toast.makeText(this, "Something went wrong, please check your app permissions and try again.",  Toast.LENGTH_LONG).show();
        }
        return null;
    }

    //</editor-fold>

    @Override
    public void onGenericFragmentInteraction(long receiverId, Object data) {

    }
}
