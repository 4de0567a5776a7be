/*
 * Drives the checkout screen for one sales transaction (invoice, order or estimate) inside a
 * visit. It hosts a CheckoutFragment, builds the toolbar and the options menu from the module and
 * the visit state, and turns menu picks into completing, drafting, printing, sharing, paying,
 * reopening, duplicating, converting or attaching. The shared state is the transactionId, visitId
 * and moduleId trio taken from the intent; nearly every step reloads the transaction through
 * DaoControler with that trio. On an open visit, actions that move stock are first checked for
 * missing serials, a required payment and stock. Camera, signature, serial and product screens
 * report back through request codes in onActivityResult, which also forwards every result to the
 * registered lifecycle listeners.
 */
package com.lanvavel.app.sales_transactions;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.BaseActivity;
import com.prideza.app.Utils;
import com.prideza.app.entities.Product;
import com.prideza.app.form.survey.SignatureActivity;
import com.prideza.app.interfaces.OnTransactionFinish;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.clients.NewPaymentMethodFragment;
import com.lanvavel.app.clients.NewShipToAddressFragment;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.Order;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.TransactionDetail;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.room.database.utilities.IMainThreadAction;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.files_sharing.DriveUtils;
import com.lanvavel.app.files_sharing.GoogleDriveFileHolder;
import com.lanvavel.app.files_sharing.IActivityLifecycleListener;
import com.lanvavel.app.files_sharing.IDriveUtilsListener;
import com.lanvavel.app.model.Module;
import com.lanvavel.app.model.ModuleUtils;
import com.lanvavel.app.products.ConfirmSerialActivity;
import com.lanvavel.app.uxmetrics.UXMetricsHelper;
import com.lanvavel.app.visit_ui.VisitActivity;
import com.lanvavel.res.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;

public class CheckoutActivity extends BaseActivity
        implements OnFragmentInteractionListener,
        NewPaymentMethodFragment.OnNewPaymentMethodFragmentInteractionListener, OnTransactionFinish, NewShipToAddressFragment.OnNewShipToAddressFragmentInteraction, IDriveUtilsListener
{
    /**
     * -1 is also the default onCreate uses for missing extras. Every DaoControler lookup passes
     * these three values together, so they must always describe the same transaction.
     */
    long visitId = -1;
    long transactionId = -1;
    long moduleId = -1;
    /**
     * Read from the "reopened" extra. -1 means there is no backup copy. Otherwise
     * checkDeleteBackupTransaction deletes that transaction before complete, draft, add-activity,
     * print/share and payment go ahead.
     */
    private long backupTransactionId;
    private int docId = 0;
    private View progressBar;
    /**
     * Holds the web link of the last picked document with the "¬doc" suffix appended. The same
     * string is given to both setDoc and saveAttachment.
     */
    private String mCurrentAttachedFile;
    /**
     * Set to the new image file's absolute path just before the camera starts, and read again when
     * request 101 returns. On success "¬photo" is appended in place, so a second result would
     * carry two suffixes unless a new capture resets it first.
     */
    private String mCurrentPhotoPath;
    private ArrayList<String> mAttachedFiles;
    private NewPaymentMethodFragment newPaymentFragment;
    private NewShipToAddressFragment newShipToAddressFragment;
    private ChangeAddressFragment changeEmailAddressFragment;
    private ChangeShippingAddressFragment2 changeShippingAddressFragment;
    /**
     * Both settings are read once in onCreate. The payment gate in mustReceivePaymentFirst only
     * runs when valueSettingReqPayment is exactly "1"; null or any other value turns it off.
     */
    private String valueSettingPrint;
    private String valueSettingReqPayment;
    /**
     * Created lazily by the add-doc action and added to activityLifecycleListener at that point,
     * so later activity results reach it through onActivityResult.
     */
    private DriveUtils driveUtils = null;
    private Menu menu;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView toolbarSubtitle;
    /**
     * The single checkout fragment. Attachment layouts, email, shipping address, payform and
     * closeTransaction are all reached through this reference.
     */
    private CheckoutFragment checkoutFragment;
    private LayoutInflater inflater;
    private CoreDAO coreDao;
    /**
     * Listeners that receive every onActivityResult call after this activity's own handling.
     * Created in onCreate, so results that arrive later can always iterate it.
     */
    private ArrayList<IActivityLifecycleListener> activityLifecycleListener;
    /**
     * Set only by duplicateTransaction. onPostResume then finishes this screen when the user comes
     * back to it, so the source transaction's checkout does not stay on the back stack.
     */
    private boolean startDuplicate;
    /**
     * Starts null and is set only for invoices whose general info has both invoice_type and
     * invoice_number. Once set, it is kept for later print calls in the same activity.
     */
    String printMessage = null;
    private Drawable drawablebackground;
    private Drawable drawableNotImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before any view exists, so the keyboard stays hidden when the
        // checkout opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // INVOICE_PRINT and REQ_PAYMENT are both read with the same numeric argument, 205, before
        // the layout is built.
        valueSettingPrint = CoreDAO.getCoreDAO(this).getSetting("INVOICE_PRINT", 205);
        valueSettingReqPayment = CoreDAO.getCoreDAO(this).getSetting("REQ_PAYMENT", 205);
        inflater = getLayoutInflater();

        Intent intent = getIntent();
        startDuplicate = false;
        // Every extra falls back to -1 when it is absent. The module theme is applied here, before
        // super.onCreate, so views inflated later pick up the module's styling.
        if(intent!=null){
            moduleId = intent.getLongExtra("module_code", -1);
            visitId = intent.getLongExtra("visit_id", -1);
            transactionId = intent.getLongExtra("transaction_id", -1);
            backupTransactionId = intent.getLongExtra("reopened", -1);
            ModuleUtils.setModuleTheme(this, DaoControler.getInstance().getModuleById(moduleId));
        }
        // A saved transactionId wins over the intent's value. Request 118 can replace
        // transactionId with the reopened id, and onSaveInstanceState stores the current one, so
        // recreation keeps it.
        if (savedInstanceState != null) {
            transactionId = savedInstanceState.getLong("transactionId", transactionId);
        }

        // The window must request content transitions before setContentView adds content; Android
        // rejects requestFeature once content is present.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        UIUtils.setSlideLeftEnterTransition(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        progressBar = findViewById(R.id.progressBar);

        // After recreation the fragment manager already holds the "checkout" fragment, so that
        // instance is reused instead of building a second one from the extras.
        Fragment restoredFragment = getSupportFragmentManager().findFragmentByTag("checkout");
        if (restoredFragment instanceof CheckoutFragment) checkoutFragment = (CheckoutFragment) restoredFragment;
        else checkoutFragment = CheckoutFragment.newInstance(visitId, moduleId, transactionId);
        // When the transaction exists, its price list id is given to the fragment. The cast means
        // the loaded transaction must be a SalesTransaction.
        Transaction transaction = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
        if (transaction != null) checkoutFragment.setPriceList(((SalesTransaction) transaction).getPrices_list_id().longValue());
        // checkoutFragment is added once and reused after recreation, and the other handlers only
        // act through this reference.
        if (!(restoredFragment instanceof CheckoutFragment)) getSupportFragmentManager().beginTransaction().add(R.id.container, checkoutFragment, "checkout").commit();
        setToolbar();
        activityLifecycleListener = new ArrayList<>();

        // Action -1 makes needsSerialsForGifts check every detail without an action filter. If any
        // invoice line still needs a serial, the serial confirmation screen opens right away.
        if ( needsSerialsForGifts(-1)) requestSerials();
    }

    /**
     * Opens ConfirmSerialActivity for the current trio with request code 125. When it returns,
     * onActivityResult calls checkoutFragment.updateDetails so the lines show the serials entered
     * there.
     */
    private void requestSerials() {
        Intent intent = new Intent(this, ConfirmSerialActivity.class);
        intent.putExtra( "transaction_id", transactionId );
        intent.putExtra( "visit_id", visitId );
        intent.putExtra( "module_code", moduleId );
        this.startActivityForResult(intent, 125);
    }

    /**
     * Only invoices are checked, and only for action -1 or the actions that finish or move the
     * transaction. A detail needs a serial when its product has at least one serial listed for the
     * detail's warehouse and the detail's serial number is null or empty. For example, one line
     * with three available serials and an empty serial field returns true at once; any other
     * module returns false.
     */
    private boolean needsSerialsForGifts(int action) {
        if ( this.moduleId  == ModuleCodes.INVOICE_MODULE_CODE) {
            if ( action == -1 || action==R.id.action_complete || action==R.id.action_print || action ==R.id.action_share || action==R.id.action_draft || action==R.id.action_add_activity ) {
                SalesTransaction salesTransaction=(SalesTransaction)DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
                if ( null != salesTransaction ) {
                    for ( TransactionDetail d : salesTransaction.getDetails() ){
                        SalesTransactionDetail st = (SalesTransactionDetail)d;
                        // The product and warehouse ids are passed as strings built by
                        // concatenation. A null list or an empty list both mean the product is not
                        // tracked by serial.
                        ArrayList<String> serials = (ArrayList<String>)CoreDAO.getCoreDAO(this).getSerialNumberListNameByProduct(this, "" + st.getProduct_id(), (int)this.moduleId, null, "" + st.getWarehouse_id(), false);

                        if((null != serials && serials.size() > 0) && ( st.getProduct_serial_number() == null || st.getProduct_serial_number().equals("")))
                        {
                            return true;
                        }
                    }
                }
            }
        }


        return(false);
    }

    /**
     * Builds the toolbar from the module: its color, a title that joins the module name, any
     * replaced consecutive and the transaction number, a running visit timer in the subtitle, and
     * an integration status marker. hideFragment calls it again to restore the toolbar after a
     * secondary fragment closes.
     */
    private void setToolbar(){
        Module module = DaoControler.getInstance().getModuleById(moduleId);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(module.getColorId());

        toolbarTitle = (TextView) this.toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarSubtitle = (TextView) this.toolbar.findViewById(R.id.tvToolbarSubtitle);
        toolbarSubtitle.setVisibility(View.VISIBLE);
        Visit visit = DaoControler.getInstance().getVisitById(visitId);

        // findReplacedConsecutive returns a non-empty string when the number has been replaced. In
        // that case an alert is shown and the same value appears in the title.
        String tranNum = getTransactionNumber();
        String retVal = DaoControler.getInstance().findReplacedConsecutive((int)moduleId, tranNum);
        if(!retVal.equals(""))
            showReplacedConsecutiveAlert();

        // The title string is formatted as HTML, so markup in the resource or the values is
        // rendered by Html.fromHtml.
        Spanned title = Html.fromHtml(this.getString(R.string.checkout_title, this.getString(module.getNameId()), retVal, tranNum));
        toolbarTitle.setText(title);
        this.toolbar.setTitle("");

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // A new Timer and Handler update the subtitle every second from the visit.
        DaoControler.getInstance().startCountingOneSecond(new Handler(), toolbarSubtitle, this,
                new Timer(), visit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Status is only shown when integration_status is non-empty. "OK" shows a plain status
        // text; any other value shows a button whose click opens that status text in an alert.
        SalesTransaction transaction = (SalesTransaction)DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
        if(transaction.integration_status != null && transaction.integration_status.length() > 0)
        {
            if(!transaction.integration_status.equals("OK"))
            {
                Button btn = this.toolbar.findViewById(R.id.btnToolbarIntegrationStatus);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(view -> errorSyncingBtnAction(transaction.integration_status));
            }
            else
            {
                TextView textView = this.toolbar.findViewById(R.id.tvToolbarIntegrationStatus);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void errorSyncingBtnAction(String status)
    {
        // Removes every "ERROR:" occurrence from the status before showing it, so only the message
        // text is displayed.
        UIUtils.showAlert(this,"", status.replace("ERROR:", ""), null, null, this.getString(com.prideza.core.R.string.ok), null);
    }

    @Override
    public void setFileName(String fileName, String mimeType)
    {
        Log.d(TAG, fileName);
        driveUtils.searchFile(this, fileName, mimeType);
    }

    @Override
    public void setGoogleDriveFileHolder(GoogleDriveFileHolder file)
    {
        Log.d(TAG, file.getWebLink());
        // The file's web link with the "¬doc" suffix is shown in the fragment's doc layout and
        // also stored as an attachment of this visit and transaction.
        mCurrentAttachedFile = file.getWebLink()+"¬doc";
        DaoControler.getInstance().setDoc(this, mCurrentAttachedFile, moduleId, true, checkoutFragment.getDocLayout(), checkoutFragment.getDocsLayoutParent(), visitId, file.getName());
        DaoControler.getInstance().saveAttachment(this, visitId, transactionId, (int)moduleId, mCurrentAttachedFile, file);
    }

    /**
     * Returns "" when the transaction is missing or its number is null, "", "0" or "-1". Callers
     * can then test only for "", as the reopen branch and setToolbar do.
     */
    private String getTransactionNumber()
    {
        // get the transaction number
        Transaction trans = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
        String tranNum = null;
        if (null != trans){
            tranNum = trans.getTransactionNumber();
        }
        if(tranNum == null || tranNum.equals("") || tranNum.equals("0") || tranNum.equals("-1"))
            tranNum = "";
        return tranNum;
    }

    private void showReplacedConsecutiveAlert() {
        UIUtils.showAlert(this,
                this.getString(R.string.replaced_consecutive_title),
                this.getString(R.string.replaced_consecutive_message),
                null, null, this.getString(com.prideza.core.R.string.ok), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        Visit visit = DaoControler.getInstance().getVisitById(visitId);

        MenuInflater menuInflater = getMenuInflater();
        if(visit == null || (visit != null && visit.getState().intValue() == 1))
        {
            menuInflater.inflate(R.menu.menu_summary, menu);
            if(moduleId == ModuleCodes.ORDER_MODULE_CODE)
            {
                MenuItem item = menu.findItem(R.id.action_duplicate);
                item.setTitle(R.string.duplicate_order);
                item = menu.findItem(R.id.action_reopen);
                item.setTitle(R.string.reopen_order);
                item = menu.findItem(R.id.action_void);
                item.setTitle(R.string.void_order);
            }
            else if(moduleId == ModuleCodes.ESTIMATE_MODULE_CODE)
            {
                MenuItem item = menu.findItem(R.id.action_duplicate);
                item.setTitle(R.string.duplicate_estimate);
                item = menu.findItem(R.id.action_reopen);
                item.setTitle(R.string.reopen_estimate);
                item = menu.findItem(R.id.action_void);
                item.setTitle(R.string.void_estimate);
            }
        }
        else
        {
            menuInflater.inflate(R.menu.menu_checkout, menu);
        }
        // The pay item becomes visible only when an invoice is found for transactionId and its
        // balance is above zero, for example a balance of 15.5. A balance of 0 leaves it as the
        // menu resource defines it.
        MenuItem onRecItem = menu.findItem(R.id.action_pay);
        Invoice invoice = DaoControler.getInstance().getInvoiceById(this, transactionId);
        if(invoice != null && Invoice.class.isInstance(invoice) && invoice.getBalance()>0)
            onRecItem.setVisible(true);

        // Invoices can't be converted at all, and orders can only be converted to invoices. Both
        // menu resources must contain these item ids, because findItem's result is used without a
        // null check.
        if(moduleId==ModuleCodes.INVOICE_MODULE_CODE) {
            menu.findItem(R.id.action_convert_to_invoice).setVisible(false);
            menu.findItem(R.id.action_convert_to_order).setVisible(false);
        }

        if(moduleId==ModuleCodes.ORDER_MODULE_CODE) {
            menu.findItem(R.id.action_convert_to_order).setVisible(false);
        }
        // Kept so other code can reach the inflated menu.
        this.menu = menu;

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request codes must match the ones used when the child screens were started: 101 camera,
        // 102 signature, 104 print retry, 108 photo viewer, 115 return to base, 118 reopened
        // products, 125 serials.
        if (checkoutFragment != null) {

            Bundle extras = null;
            if( intent!=null ){
                extras = intent.getExtras();
            }

            if (requestCode == 101){
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to the file chosen before launch, so only the stored path
                    // is needed here. A cancelled capture leaves no attachment.
                    mCurrentPhotoPath=mCurrentPhotoPath+"¬photo";
                    DaoControler.getInstance().setImage(this, mCurrentPhotoPath, moduleId, true, checkoutFragment.getPhotoLayout(), checkoutFragment.getPhotoLayoutParent(), visitId);
                    DaoControler.getInstance().saveAttachment(this, visitId, transactionId, (int)moduleId, mCurrentPhotoPath, null);
                }
            }else if (requestCode == 102){

                if(extras != null) {

                    if (resultCode == Activity.RESULT_OK) {
                        // The signature screen returns its file path in the "path" extra. It gets
                        // the "¬signature" suffix before being shown and saved.
                        String si = extras.getString("path");
                        si = si + "¬signature";
                        DaoControler.getInstance().setSignature(this, si, true, checkoutFragment.getSignatureLayout(),checkoutFragment.getSignatureLayoutParent(), visitId);
                        DaoControler.getInstance().saveAttachment(this, visitId, transactionId, (int) moduleId, si, null);
                    }
                }
            } else if (requestCode == 115){
                // The visit is looked up by visitId and the app returns to base with it whatever
                // the result code.
                Visit visit = DaoControler.getInstance().getVisitById(visitId);
                DaoControler.getInstance().returnToBase(this, visit.getVisit_id());
            } else if (requestCode == 104) {

                // The transaction is reloaded, then printing runs again with isOkay true.
                DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
                printTransaction(true, true);

            } else if (requestCode == 108) {

                // Result code 6 carries the "imagePath" extra of the photo to remove from the
                // fragment's photo layout.
                if (resultCode == 6) { // code to delete a photo

                    String path = extras.getString("imagePath");
                    checkoutFragment.removeAttachment(path, checkoutFragment.getPhotoLayout(), checkoutFragment.getPhotoLayoutParent());
                }
            } else if (requestCode == 118){
                if(resultCode == 7)
                {
                    // Result code 7 comes back from the product flow started by reopen, and its
                    // "reopened" extra replaces transactionId. onSaveInstanceState then keeps the
                    // new id across recreation.
                    transactionId = extras.getLong("reopened",-1);
                }
            } else if (requestCode == 125) {
                checkoutFragment.updateDetails();
            }
        }
        // Every registered listener sees every result, including codes handled above, and each
        // listener checks the code itself.
        if (activityLifecycleListener.size() > 0) {
            for (IActivityLifecycleListener listener : activityLifecycleListener) {
                listener.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate ahead of the intent extra.
        outState.putLong("transactionId", this.transactionId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        Visit visit = DaoControler.getInstance().getVisitById(visitId);

        if(visit != null && visit.getState().intValue() != 1)
        {
            // do not run any action if serials, a payment or inventory are missing
            if(needsSerialsForGifts(id))
            {
                requestSerials();
                return(true);
            }
            else if(mustReceivePaymentFirst(id)) {
                return true;
            }
            else if(inventoryInconsistency(id))
            {
                return(true);
            }
        }

        UIUtils.hideSoftKeyboard(this);
        // While the new payment method fragment is visible, returning false leaves menu handling
        // to that fragment.
        if (newPaymentFragment!=null && newPaymentFragment.isVisible()){
            return false;
        }

        // Home goes through the same goBack path as the back key before falling to super.
        if (id == android.R.id.home) {
            goBack();
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.action_complete){
            // Completion is reported to UX metrics before the email prompt. Dismissing a dialog
            // therefore still counts as completed.
            UXMetricsHelper.Companion.taskCompleted(CheckoutActivity.this,DaoControler.getInstance().getModuleById(moduleId).getCodeName());
            String enteredEmailAddress = checkoutFragment.getEnteredEmailAddress();
            String pref_log = CoreDAO.getCoreDAO(this).getSetting("SHOW_SEND_EMAIL_PROMPT",  150);

            // The prompt appears only when no email was chosen (the entered text equals the
            // dont_send_email label) and either SHOW_SEND_EMAIL_PROMPT or the user setting
            // show_email_prompt is "1". Otherwise the transaction completes at once.
            if (enteredEmailAddress.equals(getString(R.string.dont_send_email)) && ((pref_log != null && pref_log.equals("1")) || DaoControler.getInstance().retreiveUserSetting(this, "show_email_prompt").equals("1"))){//Hidden Setting 1 = do show prompt
                final String clientEmail = checkoutFragment.getClientEmailAddress();
                // A client email counts as usable only when it is non-empty and contains "@".
                if (clientEmail!=null && !clientEmail.equals("") && clientEmail.indexOf("@")>-1){
                    Spanned message = Html.fromHtml(getString(R.string.send_email_to, clientEmail));
                    UIUtils.showAlert(this,
                            getString(R.string.send_email),
                            message,
                            getString(R.string.dont_send_email),
                            new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                                @Override
                                public void onDialogFragmentInteraction(int action) {
                                    // Action 1 attaches the client's email and completes, 2 clears
                                    // the email and completes, and 3 opens the email address
                                    // selector through action 10.
                                    if (action==1){
                                        checkoutFragment.addEmailToTransaction(clientEmail);
                                        actionComplete();
                                    }else if (action==2){
                                        checkoutFragment.removeEmailToTransaction();
                                        actionComplete();
                                    }else if (action==3){
                                        onGenericFragmentInteraction(10, null);
                                    }
                                }
                            },
                            getString(R.string.send),
                            getString(R.string.change_address),
                            null);
                }else{
                    UIUtils.showAlert(this,
                            getString(R.string.no_email_address_title),
                            getString(R.string.no_email_address_found),
                            getString(R.string.dont_send_email),
                            new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                                @Override
                                public void onDialogFragmentInteraction(int action) {
                                    // With no usable client email, action 1 opens the address
                                    // selector and action 2 completes without an email.
                                    if (action==1){
                                        onGenericFragmentInteraction(10, null);
                                    }else if (action==2){
                                        checkoutFragment.removeEmailToTransaction();
                                        actionComplete();
                                    }
                                }
                            },
                            getString(R.string.set_an_address),
                            null);
                }
            }else{
                actionComplete();
            }
            return true;
        } else if (id == R.id.action_add_activity){
            // Closes the transaction and, on success, returns to the same visit so another
            // activity can be added. The visit stays open.
            checkDeleteBackupTransaction();
            boolean goback = false;
            if (visit!=null){
                goback = closeTransaction();
                if (goback){
                    DaoControler.getInstance().returnToVisit(this, visit.getVisit_id());
                }
            }
            return true;
        } else if (id == R.id.action_draft){
            // Draft closes the transaction and sets the visit state to 0 before closing it. Unlike
            // complete, the visit is not marked as state 1. This branch falls through to super.
            checkDeleteBackupTransaction();
            boolean goback = false;
            if (visit!=null){
                goback = closeTransaction();
                if (goback){
                    visit.updateState(0, DaoControler.getInstance().visitChangedNotifier);
                    DaoControler.getInstance().closeVisit(this, visit, true, null);
                    DaoControler.getInstance().returnToBase(this, visit.getVisit_id());
                }
            }
        } else if (id == R.id.action_duplicate){
            String allow_trans_create = CoreDAO.getCoreDAO(this).getSetting("ALLOW_TRANSACTION_CREATE",  (int)moduleId);
            String allow_dup_trans = CoreDAO.getCoreDAO(this).getSetting("ALLOW_TRANSACTION_DUPLICATE",  (int)moduleId);

            // Duplicating is blocked when either ALLOW_TRANSACTION_CREATE or
            // ALLOW_TRANSACTION_DUPLICATE for this module is "0" or "FALSE". A null setting counts
            // as allowed.
            if(allow_trans_create != null && (allow_trans_create.equals("0") || allow_trans_create.equals("FALSE")) || (allow_dup_trans != null && (allow_dup_trans.equals("0") || allow_dup_trans.equals("FALSE"))) ){
                Toast.makeText(this, R.string.module_disabled, Toast.LENGTH_LONG).show();
            }else{
                duplicateTransaction();
            }
        } else if (id == R.id.action_reopen) {
            boolean paymentsFound = false;
            // GET THE TRANSACTION NUMBER
            String tranNum = getTransactionNumber();
            // Collections are only searched when the transaction has a real number. Any row found
            // for that invoice number blocks reopening, and the cursor is always closed after the
            // count.
            if(!tranNum.equals(""))
            {
                TransactionLocalDataSource localDataSource = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
                Cursor c = localDataSource.getCollectionByInvoiceNumber(tranNum);
                if(c != null && c.getCount()>0)
                    paymentsFound = true;
                if(c != null) c.close();
            }
            if(!paymentsFound) {
                // MOBILE_UPDATE_ACCESS set to "0" or "FALSE" blocks reopening outright before the
                // time window is checked.
                String mobile_update_access = CoreDAO.getCoreDAO(this).getSetting("MOBILE_UPDATE_ACCESS", 150);
                if (mobile_update_access != null && (mobile_update_access.equals("0") || mobile_update_access.equals("FALSE"))){
                    Toast.makeText(this, R.string.module_disabled, Toast.LENGTH_LONG).show();
                }else{
                    String moduleKey = "MODULE_DISABLED_BY_TIME";
                    String pref_log = CoreDAO.getCoreDAO(this).getSetting(moduleKey, (int) moduleId);
                    // MODULE_DISABLED_BY_TIME is taken as hours and compared with the visit's
                    // date_from in milliseconds. For example, 48 hours gives 48*60*60*1000 =
                    // 172,800,000 ms, so a visit started 50 hours ago can't be reopened.
                    if (pref_log != null && visit != null) {
                        try {
                            long prefMillis = Long.parseLong(pref_log);
                            prefMillis = prefMillis * 60 * 60 * 1000;
                            long visitDate = Long.parseLong(visit.getDate_from());
                            if ((System.currentTimeMillis() - visitDate) > prefMillis) {
                                Toast.makeText(this, R.string.cannot_reopen_time, Toast.LENGTH_LONG).show();
                                return(true);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    reopenTransaction(this, moduleId, transactionId, visitId);
                }
            }else{
                Toast.makeText(this, R.string.related_payments, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.action_discard){
            // Removes the transaction and finishes with RESULT_OK so the caller can refresh.
            Transaction t = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
            DaoControler.getInstance().removeTransaction(this, t);
            setResult(Activity.RESULT_OK);
            this.finish();
        } else if (id == R.id.action_print){
            Transaction transaction = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
            if(transaction != null)
            {
                String tranNum = transaction.getTransactionNumber();
                if(tranNum != null && !tranNum.equals("") && !tranNum.equals("0") && !tranNum.equals("-1"))
                {
                    printTransaction(saveTransactionToPrintShare(), true);
                }
                else
                {
                    String transType = getString(R.string.print);
                    Module module = DaoControler.getInstance().getModuleById(moduleId);
                    Toast.makeText(this, getString(R.string.no_transaction_number, getString(module.getNameId()), transType.toLowerCase()), Toast.LENGTH_LONG).show();
                }

            }

        } else if (id == R.id.action_share) {
            // Same as print, except printTransaction receives isPrint false, so the output is
            // shared instead of printed.
            Transaction transaction = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
            if(transaction != null)
            {
                String tranNum = transaction.getTransactionNumber();
                if(tranNum != null && !tranNum.equals("") && !tranNum.equals("0") && !tranNum.equals("-1"))
                {
                    printTransaction(saveTransactionToPrintShare(), false);
                }
                else
                {
                    String transType = getString(R.string.share);
                    Module module = DaoControler.getInstance().getModuleById(moduleId);
                    Toast.makeText(this, getString(R.string.no_transaction_number, getString(module.getNameId()), transType.toLowerCase()), Toast.LENGTH_LONG).show();
                }

            }

        } else if (id == R.id.action_pay){
            // receivePayment always returns true, so the click is always consumed.
            return receivePayment();
        } else if (id == R.id.action_add_photo){
            // Both camera and storage permission are needed. The image file is created first so
            // the camera app can write into it through the FileProvider URI.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                File image = null;
                try {
                    image = Utils.createImageFile();
                    if (image != null) {
                        mCurrentPhotoPath = image.getAbsolutePath();
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The authority is the package name plus ".provider". It must match the
                        // provider declared for this app or getUriForFile throws.
                        Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", image);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 101);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Request code 119 is handled in onRequestPermissionsResult, which repeats the
                // file creation and camera launch.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 119);
            }

        } else if (id == R.id.action_add_signature){

            // A random viewId is passed along with the module code. The signature comes back on
            // request 102.
            Random random = new Random();
            Intent signatureActivityIntent = new Intent(this, SignatureActivity.class);
            signatureActivityIntent.putExtra( "viewId", random.nextInt());
            signatureActivityIntent.putExtra( "module_code", moduleId);
            startActivityForResult(signatureActivityIntent, 102);

        } else if (id == R.id.action_convert_to_invoice){
            // Converting to invoice is blocked by ALLOW_TRANSACTION_CREATE "0"/"FALSE" for this
            // module, DISABLE_CONVERT_TO_INVOICE "1"/"TRUE", or MODULE_DISABLED "1"/"TRUE" read
            // with argument 205.
            String allow_trans_create = CoreDAO.getCoreDAO(this).getSetting("ALLOW_TRANSACTION_CREATE",  (int)moduleId);
            String disable_convert = CoreDAO.getCoreDAO(this).getSetting("DISABLE_CONVERT_TO_INVOICE",  (int)moduleId);
            String module_disabled_setting = CoreDAO.getCoreDAO(this).getSetting("MODULE_DISABLED", 205);

            if(allow_trans_create != null && (allow_trans_create.equals("0") || allow_trans_create.equals("FALSE")) || (disable_convert != null && (disable_convert.equals("1") || disable_convert.equals("TRUE"))) || (module_disabled_setting != null && (module_disabled_setting.equals("1") || module_disabled_setting.equals("TRUE"))) ){
                Toast.makeText(this, R.string.module_disabled, Toast.LENGTH_LONG).show();
            } else {
                convertToTransaction(ModuleCodes.INVOICE_MODULE_CODE);
            }

        } else if (id == R.id.action_convert_to_order){
            // Converting to order uses the same pattern with DISABLE_CONVERT_TO_ORDER and
            // MODULE_DISABLED read with argument 201.
            String allow_trans_create = CoreDAO.getCoreDAO(this).getSetting("ALLOW_TRANSACTION_CREATE",  (int)moduleId);
            String disable_convert = CoreDAO.getCoreDAO(this).getSetting("DISABLE_CONVERT_TO_ORDER",  (int)moduleId);
            String estimate_module_disable = CoreDAO.getCoreDAO(this).getSetting("MODULE_DISABLED", 201);

            if(allow_trans_create != null && (allow_trans_create.equals("0") || allow_trans_create.equals("FALSE")) || (disable_convert != null && (disable_convert.equals("1") || disable_convert.equals("TRUE"))) || (estimate_module_disable != null && (estimate_module_disable.equals("1") || estimate_module_disable.equals("TRUE"))) ){
                Toast.makeText(this, R.string.module_disabled, Toast.LENGTH_LONG).show();
            } else {
                convertToTransaction(ModuleCodes.ORDER_MODULE_CODE);
            }

        } else if (id == R.id.action_add_doc){
            // ALLOW_ATTACH_DOC of "0" or "FALSE" disables attaching. Otherwise driveUtils is
            // created once and asked to open drive access; its callbacks arrive in setFileName and
            // setGoogleDriveFileHolder.
            String allow_attach_doc = CoreDAO.getCoreDAO(this).getSetting("ALLOW_ATTACH_DOC",  150);
            if(allow_attach_doc != null && (allow_attach_doc.equals("0") || allow_attach_doc.equals("FALSE"))){
                Toast.makeText(this, R.string.module_disabled, Toast.LENGTH_LONG).show();
            } else {
                if(driveUtils == null){
                    driveUtils = new DriveUtils(this, progressBar);
                    activityLifecycleListener.add(driveUtils);
                }
                driveUtils.accessDrive();
            }
            return true;
        }else{
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true and shows an alert for the first detail without enough stock. INVENTORY_CHECK_2
     * of null or "0" skips the check, and only the actions that move stock, including pay, are
     * checked.
     */
    private boolean inventoryInconsistency(int action) {
        boolean result = false;
        String inventory_check = CoreDAO.getCoreDAO(this).getSetting("INVENTORY_CHECK_2",  (int)moduleId);
        // INVENTORY_CHECK_2 "0" or absent turns the stock check off entirely.
        if ( inventory_check == null || inventory_check.equals("0")) {
            // neither for delivery nor return...no inventory will be needed
        } // check only for the actions that will move the inventory
        else if(action==R.id.action_complete || action==R.id.action_print || action==R.id.action_share || action==R.id.action_draft || action==R.id.action_add_activity || action==R.id.action_pay) {
            Transaction trans = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);

            for (TransactionDetail detailObj : trans.getDetails()) {
                SalesTransactionDetail detail = (SalesTransactionDetail) detailObj;
                Product product = CoreDAO.getCoreDAO(this).getProduct("" + detail.getProduct_id());
                // Stock is counted in base units and divided by the detail unit's factor. For
                // example, 24 units on hand with a factor of 12 gives 2.0 of the sold unit, which
                // confirmInventory compares using the setting's value.
                double factor = CoreDAO.getCoreDAO(this).getProductFactorWithProductId(Long.parseLong(product.getId()), detail.getUnits());
                String warehouse = CoreDAO.getCoreDAO(this).getWarehouseNameById(detail.getWarehouse_id());
                long units = (long) Utils.getProductStock(Long.parseLong(product.getId()), warehouse, CoreDAO.getCoreDAO(this), DaoControler.getInstance().getTransactionRepository().getLocalDataSource(), (int)moduleId, moduleId);
                double result_confirm = ((double) units) / factor;
                boolean confirmed = UtilsLE.confirmInventory(product, inventory_check, result_confirm, 0, this);
                // eval the inventory verification
                if (!confirmed) {
                    try {
                        UIUtils.showAlert(this, getString(R.string.inventory_inconsistency), getString(R.string.not_enough_inv, detail.getProduct_name()), "", null,
                                getString(R.string.cancel), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = true;
                    break;
                }
            }
        }
        return(result);
    }

    private boolean receivePayment()
    {
        // The payment path is refused when the collection module is disabled or when
        // ALLOW_TRANSACTION_CREATE, read with argument 206, is "0" or "FALSE".
        String allow_trans_create = CoreDAO.getCoreDAO(this).getSetting("ALLOW_TRANSACTION_CREATE",  206);
        boolean disableModule = DaoControler.getInstance().getModuleById(ModuleCodes.COLLECTION_MODULE_CODE).isModuleDisabled(this);

        if(disableModule || (allow_trans_create != null && (allow_trans_create.equals("0") || allow_trans_create.equals("FALSE")))){
            Toast.makeText(this, R.string.module_disabled, Toast.LENGTH_LONG).show();
        } else {
            // Any reopen backup is deleted before paying, as in the other finishing actions.
            checkDeleteBackupTransaction();
            Visit visit = DaoControler.getInstance().getVisitById(visitId);
            boolean buildPayment = true;
            // With no visit or a closed one, the transaction is loaded with the invoice module
            // code and the payment screen opens directly. The visit id is passed only when a visit
            // exists.
            if(visit!=null && visit.getState() == 1 || visit == null){
                Transaction transaction = DaoControler.getInstance().getTransaction(this, transactionId, visitId, ModuleCodes.INVOICE_MODULE_CODE);
                if(transaction != null) {
                    if(visit != null)
                        DaoControler.getInstance().goToPay(this, (Invoice)transaction, visit.getVisit_id(), true, buildPayment);
                    else
                        DaoControler.getInstance().goToPay(this, (Invoice)transaction, null, true, buildPayment);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_visit_transaction), Toast.LENGTH_LONG).show();
                }

            }else {
                // With an open visit, the transaction is closed first and the user goes back to
                // the visit to pay there.
                Transaction t = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
                returnToVisitAndGoToPay(this, visit.getVisit_id(), t.getClient_id());
            }
        }
        return true;
    }

    /**
     * Returns true when completing must wait for a payment. Only "1" in REQ_PAYMENT enables this,
     * only for finishing actions, and only when the first sales transaction is still STATUS_NEW.
     */
    private boolean mustReceivePaymentFirst(int action) {

        boolean result = false;
        if ( valueSettingReqPayment != null && valueSettingReqPayment.equals("1") ) {
            if(action==R.id.action_complete || action==R.id.action_print || action==R.id.action_share || action==R.id.action_draft || action==R.id.action_add_activity){
                ArrayList<SalesTransaction> collection = DaoControler.getInstance().getSalesTransactions(this, transactionId, visitId, moduleId, null, null, null, true);
                if(collection!=null && collection.size()>0) {
                    // Due dates are compared with today's midnight. A due date equal to that, with
                    // a positive balance, counts as due on receipt and blocks the action until
                    // paid.
                    long todayMillis = TimeUtils.getMidnightTime((new Date()).getTime());

                    if(collection.get(0).getStatus()==Transaction.STATUS_NEW) {
                        if (collection.get(0).getDueDate() == todayMillis && collection.get(0).getBalance() > 0) {
                            UIUtils.showAlert(this,
                                    getString(R.string.receive_payment),
                                    getString(R.string.due_on_receipt_must_receive_payment),
                                    getString(R.string.cancel), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                                        // Action 1 of either alert starts receivePayment; other
                                        // actions just leave the checkout as it is.
                                        @Override
                                        public void onDialogFragmentInteraction(int action) {
                                            if (action == 1) {
                                                receivePayment();
                                            }
                                        }
                                    },
                                    getString(R.string.receive_payment),
                                    null);
                            result = true;
                        } else {
                            // Otherwise the client's credit is checked. The action is blocked only
                            // when the current balance is strictly above the limit: a limit of 500
                            // with a balance of 620 blocks, while a balance of exactly 500 does
                            // not. A null limit never blocks.
                            Client client = DaoControler.getInstance().getClientExistingOrNew(this, collection.get(0).getClient_id());
                            if (client != null) {
                                double currentBalance = com.lanvavel.app.core.utils.Utils.getClientBalance(client.getId().intValue(),CoreDAO.getCoreDAO(this),DaoControler.getInstance().getTransactionRepository().localDataSource);
                                if (client.getCredit_limit() != null) {
                                    Double credit_limit = client.getCredit_limit();
                                    if (credit_limit != null && currentBalance > (client.getCredit_limit())) {
                                        UIUtils.showAlert(this,
                                                getString(R.string.receive_payment),
                                                getString(R.string.credit_limit_reached),
                                                getString(R.string.cancel), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                                                    @Override
                                                    public void onDialogFragmentInteraction(int action) {
                                                        if (action == 1) {
                                                            receivePayment();
                                                        }
                                                    }
                                                },
                                                getString(R.string.receive_payment),
                                                null);
                                        result = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 119:
                // Only the first grant result, the camera permission, is checked before the same
                // file-and-camera sequence as the menu action runs.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        File image = null;
                        try {
                            image = Utils.createImageFile();
                            if (image != null) {
                                mCurrentPhotoPath = image.getAbsolutePath();
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", image);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePictureIntent, 101);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            break;
        }
     }

    /**
     * Completing deletes any backup, closes the transaction through the fragment, and only when
     * that succeeds closes the visit as state 1 and returns to base. With no visit nothing
     * happens.
     */
    private void actionComplete(){
        checkDeleteBackupTransaction();
        boolean goback;
        Visit visit = DaoControler.getInstance().getVisitById(visitId);
        if (visit!=null) {
            goback = closeTransaction();
            if (goback) {
                closeVisit(visit);
                DaoControler.getInstance().returnToBase(this, visit.getVisit_id());
            }
        }
    }

    /**
     * Returns true only when an open visit exists and the transaction closes. A closed or missing
     * visit returns false without closing anything, and printTransaction gets that value as
     * isOkay.
     */
    private boolean saveTransactionToPrintShare(){
        checkDeleteBackupTransaction();
        boolean complete = false;
        Visit visit =DaoControler.getInstance().getVisitById(visitId);
        if (visit!=null && visit.getState()!=1) {
            complete = closeTransaction();
            if (complete) {
               closeVisit(visit);
            }
        }else{
            complete = false;
        }
        return complete;
    }

    /**
     * Builds a new transaction of the target module from the current one on a background thread,
     * behind a modal progress dialog. When it finishes, it opens a visit that starts the new
     * transaction.
     */
    private void convertToTransaction(final int newTransactionModuleId){
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            public String result;
            boolean isNewVisit;
            ProgressDialog progress = new ProgressDialog(CheckoutActivity.this);
            public SalesTransaction newSalesTransaction;
            public long newTransactionId;
            Visit newVisit;
            public SalesTransaction transaction;
            long newModuleId;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.setMessage(getString(R.string.loading));
                progress.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    newModuleId = newTransactionModuleId;
                    transaction = DaoControler.getInstance().getSalesTransactions(CheckoutActivity.this, transactionId, visitId, moduleId, null, null, null, false, "").get(0);

                    //clone transaction
                    isNewVisit = false;
                    newVisit = DaoControler.getInstance().getVisitById(visitId);

                    // A new visit for the same client is started when the current visit is missing
                    // or closed. isNewVisit records this and changes the last argument passed when
                    // navigating.
                    if (newVisit==null || newVisit.getState()==1){
                        newVisit = DaoControler.getInstance().startNewVisit(CheckoutActivity.this, ""+transaction.getClient_id());
                        isNewVisit = true;
                    }

                    newSalesTransaction = DaoControler.getInstance().startNewSalesTransaction(CheckoutActivity.this, newModuleId, newVisit.getVisit_id());

                    newSalesTransaction.setDate(System.currentTimeMillis());
                    // The new due date is now plus 30 days. The 1000L literal keeps the math in
                    // long: 30 days is 2,592,000,000 ms, which is above the int maximum of
                    // 2,147,483,647.
                    newSalesTransaction.setDueDate(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 30));

                    newSalesTransaction.setClient_payform(transaction.getClient_payform());
                    newSalesTransaction.setClient_payterm(transaction.getClient_payterm());

                    newSalesTransaction.setPrice_list_id(transaction.getPrices_list_id().intValue());
                    newSalesTransaction.setGrossValue(transaction.getGrossValue());
                    newSalesTransaction.setTax(transaction.getTransaction_tax());
                    newSalesTransaction.setNetValue(transaction.getTransaction_netvalue());
                    newSalesTransaction.setClient_discount(transaction.getClient_discount());
                    newSalesTransaction.discount = transaction.discount;
                    newSalesTransaction.discount_type = transaction.discount_type;

                    // The new document keeps the source number: an invoice as order_number, an
                    // order as estimate_number.
                    if (newModuleId==ModuleCodes.INVOICE_MODULE_CODE) {
                        (((Invoice)newSalesTransaction)).order_number = transaction.getTransactionNumber();
                    } else if (newModuleId==ModuleCodes.ORDER_MODULE_CODE) {
                        ((Order)newSalesTransaction).estimate_number = transaction.getTransactionNumber();
                    }
                    newTransactionId = newSalesTransaction.get_id();
                    // Line details are copied from the source to the new id using the new price
                    // list, the source currency and the client. The header update is saved after
                    // the details are copied.
                    result = DaoControler.getInstance().getTransactionDAO(CheckoutActivity.this).duplicateDetails(CheckoutActivity.this, transactionId, (int)moduleId, newTransactionId, (int)newModuleId, true, ""+newSalesTransaction.getPrices_list_id(), ""+transaction.getCurrency_code(), ""+transaction.getClient_id());
                    DaoControler.getInstance().update(CheckoutActivity.this, newSalesTransaction);

                } catch (Exception e) {
                    // Any failure is returned as the message. onPostExecute dismisses the dialog
                    // and shows it instead of navigating.
                    return e.getMessage() != null ? e.getMessage() : e.toString();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    if (progress!=null && progress.isShowing()) {
                        progress.cancel();
                        progress = null;
                    }
                    // A non-null result is the exception message from doInBackground. It is shown
                    // as a toast and no navigation happens.
                    if (result != null) {
                        Toast.makeText(CheckoutActivity.this, result, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (isNewVisit)
                        DaoControler.getInstance().goToVisitActivityAutoStartTransaction(CheckoutActivity.this,
                                newModuleId, 10, ""+transaction.getClient_id(), null, null, newTransactionId, newVisit.getVisit_id(), null, null, null);
                    else
                        DaoControler.getInstance().goToVisitActivityAutoStartTransaction(CheckoutActivity.this,
                                newModuleId, 10, ""+transaction.getClient_id(), null, null, newTransactionId, newVisit.getVisit_id(), null, null, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };

        asyncTask.execute();

    }

    public static void convertToInvoice(final Activity activity, final Visit v, final Visit newVisit,
                                        final long moduleId, final long transactionId) {
    }

    private void duplicateTransaction(){
        Transaction salesTransaction = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);

        if((salesTransaction != null))
        {
            startDuplicate = true;
            Visit visit = DaoControler.getInstance().getVisitById(visitId);
            // A missing or closed visit is replaced by a new visit for the same client, so the
            // copy always belongs to an open visit.
            if(visit==null || (visit != null && visit.getState()==1)){
                visit = DaoControler.getInstance().startNewVisit(this, ""+salesTransaction.getClient_id());
            }

            // The local transactionId holds the copy's id and hides the field from here on, so
            // navigation opens the copy and not the source.
            final Long transactionId = DaoControler.duplicateTransaction(this, salesTransaction, visit);
            // Analytics logging failures are ignored so they can't stop the navigation below.
            try
            {
                UtilsLE.logFirebaseEvent(this, "DUPLICATE_TRANSACTION", this.getClass().getSimpleName());
            }
            catch (Exception e)
            {
            }

            DaoControler.getInstance().goToVisitActivityAutoStartTransaction(this, moduleId, 10, ""+salesTransaction.getClient_id(), null, null, transactionId,  visit.getVisit_id(), null, null, null);

        }
    }

    public static void duplicateVisitAttachments(final Context context, long originalVisitId, final long newVisitId) {
    }

    /**
     * Static so it doesn't hold this activity beyond the given reference. It makes a backup copy
     * of the transaction, moves the original into a new edit visit, and opens the product screen
     * with request 118.
     */
    private static void reopenTransaction(final Activity activity, final long moduleId,  final long transactionId, final long visitId){

        AsyncTask<Void, Void, String> safePointAsyncTask = new AsyncTask<Void, Void, String>() {

            ProgressDialog progress = new ProgressDialog(activity);
            public long backupTransaction;

            public SalesTransaction salesTransaction;
            public Visit editVisit;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.setMessage(activity.getString(R.string.creating_backup));
                progress.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                //Save a backup copy of the transaction
                try {
                    salesTransaction =(SalesTransaction)DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                    backupTransaction = 0;
                    // Only invoices, orders and estimates are backed up. For any other module
                    // backupTransaction stays 0, and the lookup of that id below fails inside the
                    // try, so its message is shown.
                    if (moduleId==ModuleCodes.INVOICE_MODULE_CODE) {
                        backupTransaction = DaoControler.getInstance().getTransactionDAO(activity).duplicateInvoice(activity, salesTransaction.get_id(), true);
                    } else if (moduleId==ModuleCodes.ORDER_MODULE_CODE) {
                        backupTransaction = DaoControler.getInstance().getTransactionDAO(activity).duplicateOrder(CoreDAO.getCoreDAO(activity), salesTransaction.get_id(), true);
                    } else if (moduleId==ModuleCodes.ESTIMATE_MODULE_CODE) {
                        backupTransaction = DaoControler.getInstance().getTransactionDAO(activity).duplicateEstimate(CoreDAO.getCoreDAO(activity), salesTransaction.get_id(), true);
                    }

                    // The original moves to the new edit visit while the backup takes over the old
                    // visit id and the original date and due date, so the old visit still shows
                    // the untouched version.
                    editVisit = DaoControler.getInstance().startNewVisit(activity, "" + salesTransaction.getClient_id());

                    salesTransaction.setVisit_id(editVisit.getVisit_id());
                    SalesTransaction backupSalesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, backupTransaction, null, moduleId);

                    backupSalesTransaction.setVisit_id(visitId);
                    backupSalesTransaction.setDate(salesTransaction.getDate());
                    backupSalesTransaction.setDueDate(salesTransaction.getDueDate());

                    DaoControler.getInstance().update(activity, backupSalesTransaction);
                    DaoControler.getInstance().update(activity, salesTransaction);

                    //Copy the visit attachments to the edit visit
                    DaoControler.getInstance().getTransactionRepository().getLocalDataSource().duplicateVisitAttachments(visitId, editVisit.getVisit_id(), salesTransaction._id, moduleId);

                } catch (Exception e) {
                    return e.getMessage() != null ? e.getMessage() : e.toString();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    if (progress!=null && progress.isShowing()) {
                        progress.cancel();
                        progress = null;
                    }

                    if (result != null) {
                        Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // A price list id of 0 is passed as null. The reopened transaction id, edit
                    // visit and backup id all go to the product screen, whose result arrives as
                    // request 118.
                    long selectedByDefaultPriceListId = salesTransaction.getPrices_list_id();
                    DaoControler.getInstance().goToProductsWithTransaction(activity, moduleId, null, salesTransaction.getClient_id(), true, transactionId, editVisit.getVisit_id(), backupTransaction,
                            selectedByDefaultPriceListId!=0?selectedByDefaultPriceListId:null,false,118);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        safePointAsyncTask.execute();
    }

    /**
     * -1 means no backup. A backup id with no matching transaction is ignored.
     */
    private void checkDeleteBackupTransaction(){
        if (backupTransactionId!=-1){
            Transaction transaction = DaoControler.getInstance().getTransaction(this, backupTransactionId, null, moduleId);
            if (transaction!=null){
                DaoControler.getInstance().removeTransaction(this, transaction);
            }
        }
    }

    @Override
    public void finishTransaction() {
    }

    /**
     * Closing is owned by the fragment. With no fragment this returns false, and callers then skip
     * closing the visit and navigating.
     */
    private boolean closeTransaction() {

        if (checkoutFragment!=null) {
            return checkoutFragment.closeTransaction(this);
        } else {
            return false;
        }
    }

    /**
     * Marks the visit closed (state 1), notifying visitChangedNotifier, and clears its server
     * up-to-date flag before closeVisit saves it.
     */
    private void closeVisit(Visit visit){

        visit.updateState(1, DaoControler.getInstance().visitChangedNotifier);
        visit.setServer_isuptodate(0);

        DaoControler.getInstance().closeVisit(this, visit, true, null);
    }

    /**
     * Checks the number in the transaction's general info and then hands printing or sharing to
     * DaoControler. isOkay is passed through as given.
     */
    private void printTransaction(boolean isOkay, boolean isPrint){
        Transaction t = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
        ContentValues generalInfo = t.loadGeneralInfo(this, transactionId, DaoControler.getInstance().getTransactionDAO(this).getLocalDataSource());
        // verify if is an invoice and if the settings include the invoice_number field, if yes set the print message
        if (t instanceof Invoice && generalInfo!=null && generalInfo.containsKey("invoice_type") && generalInfo.containsKey("invoice_number"))
        {
            printMessage = getString(R.string.printing_transaction_invoice, generalInfo.getAsString("invoice_number"));
        }
        // check number
        String transNumber = generalInfo.getAsString(t.getModuleReservedName(this, true, DaoControler.getInstance().getModuleById(moduleId)) + "_number");
        if(transNumber.equals("0") || transNumber.equals("-1"))
        {
            String transType;
            if(isPrint)
                transType = getString(R.string.print);
            else
                transType = getString(R.string.share);

            Toast.makeText(this, getString(R.string.no_transaction_number, t.getModuleReservedName(this, true, DaoControler.getInstance().getModuleById(moduleId)), transType.toLowerCase()), Toast.LENGTH_LONG).show();
        }
        else
        {
            DaoControler.getInstance().sentToPrint(this, moduleId, transactionId, this, printMessage, isPrint, isOkay);
        }
    }

    /**
     * Back refreshes attachments and removes any delivery fee item first. Then it closes,
     * innermost first: the email selector, the new shipping address form or the shipping selector,
     * and only then the activity itself.
     */
    private void goBack(){
        if (checkoutFragment!=null){
            checkoutFragment.loadAttachments();
            UtilsLE.removeDeliveryFeeItemIfPresent(this, visitId, transactionId, moduleId);
        }
        if (changeEmailAddressFragment!=null && changeEmailAddressFragment.isVisible()){
            hideSelectionFragment(changeEmailAddressFragment);
        }else if (changeShippingAddressFragment!=null && changeShippingAddressFragment.isVisible()){
            // Closing the new address form reloads addresses and restores the default choice. When
            // the selector was opened in edit mode, the selector is closed as well.
            if (newShipToAddressFragment!=null && newShipToAddressFragment.isVisible()){
                hideFragment(newShipToAddressFragment);
                changeShippingAddressFragment.updateAddresses(false);
                changeShippingAddressFragment.setOptionBytDefault();
                if (changeShippingAddressFragment.wasEditing()) {
                    hideSelectionFragment(changeShippingAddressFragment);
                }
            }else{
                hideSelectionFragment(changeShippingAddressFragment);
            }
        }else{
            // finishAfterTransition plays the exit transition set up by UIUtils in onCreate.
            super.onBackPressed();
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * The visitId parameter hides the field, so the caller's visit id is used for the lookup.
     * Nothing happens if closing fails; otherwise the transaction is completed and saved before
     * the intent is built.
     */
    private void returnToVisitAndGoToPay(Activity activity, long visitId, long clientId){

        if (closeTransaction()) {
            Transaction trx = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
            DaoControler.getInstance().completeAndSaveSalesTransaction(this, trx);

            UIUtils.setSlideDownReturnTransition(this);
            Intent intent = new Intent(getApplicationContext(), VisitActivity.class);
            intent.putExtra("visit_id", visitId);
            intent.putExtra("invoiceId", transactionId);
            intent.putExtra("client_id", "" + clientId);
            intent.putExtra("first_payment_screen", false);
            intent.putExtra("result_code", 2);

            // CLEAR_TOP with SINGLE_TOP reuses a running VisitActivity and clears the screens
            // above it, this one included, so the extras reach the existing visit screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            DaoControler.getInstance().startActivityCheckCompat(activity, intent);
        }
    }

    /**
     * Saves the choice from a selector before hiding it. The email selector sets the copy-to
     * email. Any other selector is treated as shipping: the address fields are copied from the
     * chosen temporary address and the formatted address is shown.
     */
    private void hideSelectionFragment(SelectionFragment fragment){
        if (fragment == changeEmailAddressFragment){
            String selectedEmail = fragment.getSelectedOption();
            if (selectedEmail!=null){
                Transaction trx = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
                trx.setEmailCopyTo(selectedEmail);
                DaoControler.getInstance().update(this, trx);
                checkoutFragment.setEmailAddress(selectedEmail);
            }
        }else{
            String selectedAddresId = fragment.getSelectedOption();
            String shippingAddress = "";
            // When the id is set but no address is found, the fragment gets an empty shipping
            // address string.
            if (selectedAddresId!=null){
                Address address = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getTempAddressById(selectedAddresId);
                if (address!=null){
                    SalesTransaction salesTrx = (SalesTransaction) DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
                    salesTrx.setShippingAddress(address.getAddress());
                    salesTrx.setShippingAddress2(address.getAddress2());
                    salesTrx.setShippingAddress3(address.getAddress3());
                    salesTrx.setShippingAddress4(address.getAddress4());
                    salesTrx.setShippingCity(address.getCity());
                    salesTrx.setShippingState(address.getState());
                    salesTrx.setShippingZip(address.getZipCode());
                    salesTrx.setShipaddress_country(address.getCountry());
                    DaoControler.getInstance().update(this, salesTrx);
                    shippingAddress = com.lanvavel.app.core.utils.Utils.constructAddress(salesTrx.getShippingAddress(), salesTrx.getShippingAddress2(),
                            salesTrx.getShippingAddress3(), salesTrx.getShippingAddress4(), salesTrx.getShipaddress_city(), salesTrx.getShipaddress_state(),
                            salesTrx.getShipaddressZipcode());
                }
                checkoutFragment.setShippingAddress(shippingAddress);
            }
        }
        hideFragment(fragment);
    }

    /**
     * After hiding, setToolbar rebuilds the checkout title and subtitle that the secondary
     * fragments replaced, and the menu is rebuilt.
     */
    private void hideFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(fragment).commit();
        setToolbar();
        this.invalidateOptionsMenu();
    }

    private boolean removeFragment(Fragment fragment){
        // Only a visible fragment is removed; otherwise false is returned and nothing changes.
        if (fragment!=null && fragment.isVisible()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment).commit();
            this.invalidateOptionsMenu();
            return true;
        }else {
            return false;
        }
    }

    /**
     * addressType 1 opens the email copy selector and 3 the shipping selector. Each is created
     * once from the transaction and then reused. Any other type leaves the fragment null, and the
     * isAdded call fails.
     */
    private void showChangeAddressFragment(int addressType, boolean goToEditSelected){
        toolbarSubtitle.setVisibility(View.GONE);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        if (addressType == 1) {
            toolbarTitle.setText(R.string.send_copy);
            fragment = changeEmailAddressFragment;
        } else if (addressType == 3) {
            toolbarTitle.setText(R.string.ship_to);
            fragment = changeShippingAddressFragment;
        }
        if (fragment == null) {
            DaoControler.getInstance().getVisitById(visitId);
            Transaction trx = DaoControler.getInstance().getTransaction(this, transactionId, visitId, moduleId);
            if (addressType == 1) {
                changeEmailAddressFragment = ChangeAddressFragment.newInstance(trx.getClient_id(), addressType, trx.getEmailCopyTo(), moduleId);
                fragment = changeEmailAddressFragment;
            } else if (addressType == 3) {
                changeShippingAddressFragment = ChangeShippingAddressFragment2.newInstance(trx.getClient_id(), addressType, transactionId, moduleId, goToEditSelected);
                fragment = changeShippingAddressFragment;
            }
        }
        // A fragment added earlier and hidden by hideFragment is shown again instead of being
        // added twice.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.container, fragment).commit();
        } else {
            fragmentTransaction.show(fragment).commit();
        }
    }

    private void showNewPaymentMethodFragment(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Opens the payment method form prefilled with the first sales transaction's payform and
        // payterm. With no transaction, nothing is shown and the toolbar is not changed.
        ArrayList<SalesTransaction> collection = DaoControler.getInstance().getSalesTransactions(this, transactionId, visitId, moduleId, null, null, null, true);
        if (collection!=null && collection.size()>0) {
            newPaymentFragment = NewPaymentMethodFragment.newInstance(collection.get(0).getClient_payform(), collection.get(0).getClient_payterm(), 12);
            newPaymentFragment.setHasOptionsMenu(true);
            fragmentTransaction.add(R.id.container, newPaymentFragment).commit();
            toolbarTitle.setText(R.string.create_new_payment_method);
            toolbarSubtitle.setVisibility(View.GONE);
        }
    }

    private void showNewShippingAddressFragment(String addressId){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ArrayList<SalesTransaction> collection = DaoControler.getInstance().getSalesTransactions(this, transactionId, visitId, moduleId, null, null, null, true);
        if (collection!=null && collection.size()>0) {
            // The address id comes from String concatenation, so a null value arrives as the text
            // "null".
            newShipToAddressFragment = NewShipToAddressFragment.newInstance(addressId, ""+collection.get(0).getClient_id(), moduleId);
            fragmentTransaction.add(R.id.container, newShipToAddressFragment).commit();
            toolbarTitle.setText(R.string.edit_address);
            toolbarSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * The pick list runs as its own activity and also receives the backup transaction id.
     */
    private void showPickListFragment() {
        DaoControler.getInstance().goToPickListActivity(this, visitId, transactionId, moduleId, backupTransactionId);
    }

    @Override
    public void onGenericFragmentInteraction(long action, Object valueObject) {
        if (action == 10) { //Change email address
            showChangeAddressFragment(1, false);
        } else if (action == 12) { //Change shipping address
            boolean goToEdit = false;
            if (valueObject != null && valueObject instanceof String && valueObject.equals("gotoedit"))
                goToEdit = true;
            showChangeAddressFragment(3, goToEdit);
        } else if (action == 14) { //New payform
            showNewPaymentMethodFragment();
        } else if (action == 22) { //New shipping address
            showNewShippingAddressFragment(""+valueObject);
        } else if (action == 24) { //Add item by picklist
            showPickListFragment();
        } else if (action == 27) { //Complete transaction
            actionComplete();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(startDuplicate)
            finish();
    }

    @Override
    public void onNewPaymentMethodFragmentInteraction(int action, ContentValues contentValues) {
        if (action == 2) {//Add new payment method
            ArrayList<SalesTransaction> collection = DaoControler.getInstance().getSalesTransactions(this, transactionId, visitId, moduleId, null, null, null, true);
            if (collection!=null && collection.size()>0) {
                collection.get(0).setClient_payform(contentValues.getAsString("payform_name"));
                collection.get(0).setClient_payterm(contentValues.getAsString("payterm_name"));
                DaoControler.getInstance().update(this, collection.get(0));
            }
            removeFragment(newPaymentFragment);
            checkoutFragment.updatePayform();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onNewShipToAddressFragmentInteraction(int action, ContentValues contentValues) {
        if (action==4){ //Show list address
            goBack();
        }
    }

    /**
     * Saves one attachment path, the first argument, for the current visit and transaction on a
     * background thread, behind a non-cancelable spinner that closes when the save finishes.
     */
    private class AttachmentSaver extends AsyncTask<String, String, Long> {
        private ProgressDialog progressDialog;

        public AttachmentSaver() {
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CheckoutActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Guardando");
            progressDialog.show();
        }

        @Override
        protected Long doInBackground(String... paths) {
            return DaoControler.getInstance().saveAttachment(CheckoutActivity.this, visitId, transactionId, (int)moduleId, paths[0], null);
        }
        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            progressDialog.cancel();
            progressDialog.dismiss();
        }
    }

    /**
     * Runs an action's doOnBackground off the main thread and then passes its return value to
     * doOnMainThread on the main thread. Being static, it holds only the action.
     */
    private static class DatabaseAccessThread extends AsyncTask<Void, Void, Object> {
        private IMainThreadAction action;
        public DatabaseAccessThread(IMainThreadAction action) {
            this.action = action;
        }

        @Override
        protected Object doInBackground(Void... objects) {
            return action.doOnBackground();
        }

        @Override
        protected void onPostExecute(Object o) {
            action.doOnMainThread(o);
        }
    }
}
