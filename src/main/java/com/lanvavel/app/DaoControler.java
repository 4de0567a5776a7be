/*
 * Acts as the app's single shared controller between the sales screens and local storage. It
 * creates, numbers, completes, reopens, closes and deletes visits, sales transactions and payments
 * through the stored TransactionRepository and CoreDAO, and starts the screen for each step with
 * the intent extras and request codes those screens read. setContextAndDao must run before use:
 * several methods read the stored context, and visit and transaction data go through the stored
 * repository. Changes are announced through four registries: observers keyed by class name,
 * DB-change listeners, visit-sync listeners, and visit-status listeners, which
 * visitChangedNotifier feeds when a Visit changes state. A usual flow is startNewVisit, then
 * startNewSalesTransaction or startNewPayment, then completeAndSaveTransaction, and last
 * closeVisit, which stamps dates and can start an upload sync.
 */
package com.lanvavel.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.test.espresso.idling.CountingIdlingResource;

import com.BaseActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.ImageZoomActivity;
import com.prideza.app.Utils;
import com.prideza.app.customviews.CustomAlertDialogFragment;
import com.prideza.app.entities.IVisitChangedNotifier;
import com.prideza.app.entities.ModelBase;
import com.prideza.app.entities.Term;
import com.prideza.app.form.survey.SignatureActivity;
import com.prideza.app.interfaces.OnTransactionFinish;
import com.prideza.app.interfaces.OnVisitFinishListener;
import com.prideza.app.synch.SyncServiceUpload;
import com.prideza.app.synch.SyncServiceUploadNotes;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.view.ISyncProgress;
import com.lanvavel.app.applogic.client.ClientUtils;
import com.lanvavel.app.clients.ClientActivity;
import com.lanvavel.app.clients.ClientValueGetter;
import com.lanvavel.app.clients.ClientsMapActivity;
import com.lanvavel.app.clients.NewClientActivity;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.DbChangesListener;
import com.lanvavel.app.core.db.IVisitStatusChangeListener;
import com.lanvavel.app.core.db.IVisitSyncListener;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.app.core.room.database.entities.Collections_Details;
import com.lanvavel.app.core.room.database.entities.Estimate;
import com.lanvavel.app.core.room.database.entities.Estimates_Detail;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.Invoices_Detail;
import com.lanvavel.app.core.room.database.entities.Newness;
import com.lanvavel.app.core.room.database.entities.Order;
import com.lanvavel.app.core.room.database.entities.Orders_Detail;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.TransactionDetail;
import com.lanvavel.app.core.room.database.entities.TransactionsByTerm;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.syncmanager.SyncUploadManager;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.files_sharing.GoogleDriveFileHolder;
import com.lanvavel.app.inventory_confirm.InventoryTransferConfirmActivity;
import com.lanvavel.app.model.Client;
import com.lanvavel.app.model.Filter;
import com.lanvavel.app.model.Product;
import com.lanvavel.app.model.VisitsDate;
import com.lanvavel.app.model.Warehouse;
import com.lanvavel.app.model.modules.EstimateModule;
import com.lanvavel.app.model.modules.InvoiceModule;
import com.lanvavel.app.model.modules.OrderModule;
import com.lanvavel.app.model.modules.PaymentModule;
import com.lanvavel.app.notes.NotesListActivity;
import com.lanvavel.app.payments.OpenInvoicesActivity;
import com.lanvavel.app.payments.PaymentActivity;
import com.lanvavel.app.payments.PaymentConfirmationActivity;
import com.lanvavel.app.payments.PaymentStripeKeyInActivity;
import com.lanvavel.app.payments.cardpayments.authorize_net.AuthorizeNetLoginActivity;
import com.lanvavel.app.products.ProductImageActivity;
import com.lanvavel.app.products.ProductResolver;
import com.lanvavel.app.products.ProductsActivity;
import com.lanvavel.app.sales.user.AccountOptionsActivity;
import com.lanvavel.app.sales.user.LoginActivity;
import com.lanvavel.app.sales.user.SettingsOptionsActivity;
import com.lanvavel.app.sales_transactions.CheckoutActivity;
import com.lanvavel.app.sales_transactions.IMyDatePickerListener;
import com.lanvavel.app.sales_transactions.PaymentTerm;
import com.lanvavel.app.sales_transactions.PickListActivity;
import com.lanvavel.app.sales_transactions.PriceList;
import com.lanvavel.app.sales_transactions.TransactionsListActivity;
import com.lanvavel.app.toplevel_ui.DashboardValues;
import com.lanvavel.app.uxmetrics.UXMetricsHelper;
import com.lanvavel.app.visit_ui.VisitActivity;
import com.lanvavel.res.R;
import com.lanvavel.res.util.ActivityCodes;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;
import com.lanvavel.res.widgets.IDialogSelectionableObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * addObserver and deleteObserver replace the inherited Observable versions, so observers are kept
 * in the observers map below. They are reached only through the two-argument notifyObservers
 * overload defined in this class, not through Observable's own registry or its no-argument
 * notifyObservers.
 */
public class DaoControler extends Observable {
    /**
     * Created on the first getInstance call. Code that calls getInstance() or reads instance
     * reaches this same object, so anything stored on it, such as the context and the repository,
     * is shared by every caller.
     */
    private static DaoControler instance;
    /**
     * Invoice age ranges in days, each read as (start, end] by getInvoiceAgeTerm. The first range
     * starts at -365 so due dates up to a year in the future still match it. The last range ends
     * at 20000000 days, so any older due date still falls into it.
     */
    private static final Term[] terms = new Term[]{new Term(1L, -365, 30, R.string.less_30, -616056), new Term(2L, 30, 180, R.string.between_30_180, -889760), new Term(3L, 180, 20000000, R.string.more_180, -1618369)};
    /**
     * The fourth argument, 1 to 4, is read back through getEndDays() by getEndDatePeriods as a
     * period selector code, not as a day count.
     */
    private static final Term[] periodTerms = new Term[]{new Term(1L, 0, 1, R.string.this_week, -1710620), new Term(2L, 0, 2, R.string.this_month, -1710620), new Term(3L, 0, 3, R.string.earlier_year, -1710620), new Term(4L, 0, 4, R.string.even_earlier_year, -1710620)};
    /**
     * These fixed arrays are returned as they are by getPaymentTerm, getPricesLists and
     * getWarehouses, so every caller receives the same array object.
     */
    private static final PaymentTerm[] payTerms = new PaymentTerm[]{new PaymentTerm(1, "30"), new PaymentTerm(2, "60"), new PaymentTerm(3, "90")};
    private static final PriceList[] pricesLists = new PriceList[]{new PriceList(1, "Wholesalers"), new PriceList(2, "Retailers"), new PriceList(3, "Stores")};
    private static final Warehouse[] warehouses = new Warehouse[]{new Warehouse(1, "Boston"), new Warehouse(2, "Chicago"), new Warehouse(3, "New york")};
    /**
     * Set only by setContextAndDao. saveConsecutiveReplacement, findReplacedConsecutive,
     * forceSyncTry, saveOptions, startNewVisit and setUserSetting read this field rather than
     * their own context argument.
     */
    private Context context;
    /**
     * Espresso idling counter supplied from outside; this class only stores it and hands it back.
     */
    private CountingIdlingResource mIdlingResourceCounter;
    /**
     * Set by setContextAndDao. Nearly every visit, transaction and client read or write goes
     * through it, so calls made before it is set fail on a null repository.
     */
    private TransactionRepository transactionRepository;
    /**
     * Keyed by the observer's class name, so at most one observer per class is held at a time; see
     * addObserver.
     */
    private HashMap<String, Observer> observers = new HashMap();
    /**
     * Keyed by the listener's class name in the same way. notifyDBChangesListener passes each one
     * the name of the replaced database file.
     */
    private HashMap<String, DbChangesListener> dbChangesListeners = new HashMap();
    /**
     * The add methods check contains before adding, so each listener appears at most once,
     * compared with equals.
     */
    private ArrayList<IVisitSyncListener> visitSyncListeners = new ArrayList();
    private ArrayList<IVisitStatusChangeListener> visitStatusChangeListeners = new ArrayList();
    private Client[] clients = new Client[]{new Client(1L, "ACME LLC", new String[]{"757 S. Negley Av. LA"}, "Jhon Doe", new String[]{"management@client-one.example", "sales@client-two.example"}), new Client(2L, "DEMO INC", new String[]{"875 5th Av, New York, NY"}, "Jhon Doe", new String[]{"sales@client-three.example"}), new Client(3L, "Flowers Laura INC", new String[]{"15 Madison St, New York, NY"}, "Jhon Doe", new String[]{"sales@client-four.example"}), new Client(4L, "A. Datum Corporation LLC", new String[]{"7 Chelsea Av. New York, NY"}, "Jhon Doe", new String[]{"management@client-five.example"}), new Client(5L, "Awesome Computers INC", new String[]{"20 Madison St, New York, NY"}, "Jhon Doe", new String[]{"management@client-six.example", "sales@client-six.example"}), new Client(6L, "Blue Yonder Food LLC", new String[]{"567 7th Av., New York, NY"}, "Jhon Doe", new String[]{"management@client-seven.example", "sales@client-seven.example"}), new Client(7L, "Fourth Coffee", new String[]{"852 32nd St, New York, NY", "852 32nd St, New York, NY"}, "Jhon Doe", new String[]{"sales@client-eight.example"})};
    /**
     * The four modules searched by getModuleById and getActiveModule. Asking either method for any
     * other code returns null.
     */
    com.lanvavel.app.model.Module[] modules = new com.lanvavel.app.model.Module[]{InvoiceModule.getInstance(), OrderModule.getInstance(), EstimateModule.getInstance(), PaymentModule.getInstance()};
    /**
     * Passed to Visit.updateState, so a visit's state change reaches notifyVisitStatusChange and,
     * through it, every registered IVisitStatusChangeListener.
     */
    public final IVisitChangedNotifier visitChangedNotifier = new IVisitChangedNotifier() {
        public void notifyVisitStatusChangeListeners(long visitId, int newState) {
            DaoControler.this.notifyVisitStatusChange(visitId, newState);
        }
    };
    /**
     * Created together with the singleton and bound to the Looper of the thread that built it.
     * goToSalesTransactionSummary posts its navigation through this handler.
     */
    public Handler handler = new Handler();

    public DaoControler() {
    }

    public void setIdlingResourceCounter(CountingIdlingResource mIdlingResourceCounter) {
        this.mIdlingResourceCounter = mIdlingResourceCounter;
    }

    public CountingIdlingResource getIdlingResourceCounter() {
        return this.mIdlingResourceCounter;
    }

    public TransactionRepository getTransactionRepository() {
        return this.transactionRepository;
    }

    /**
     * Gives a transaction a freshly generated number in place of oldTransactionNumber. It then
     * saves the change, records the swap, asks for an upload, and opens the matching summary
     * screen. Nothing happens unless a matching transaction with server id 0 is found.
     */
    public void reassignConsecutiveNumber(BaseActivity activity, String oldTransactionNumber, int moduleCode) {
        String newTransactionNumber = this.generateTransactionNumber(activity, moduleCode);
        // Each module code selects its own DAO query by transaction number. Any other code leaves
        // list null, and the method then ends without any change.
        List list = null;
        if (moduleCode == ModuleCodes.INVOICE_MODULE_CODE) {
            list = getInstance().getTransactionDAO(activity).getInvoice(null, null, null, null, null, oldTransactionNumber, true, null);
        } else if (moduleCode == ModuleCodes.ORDER_MODULE_CODE) {
            list = getInstance().getTransactionDAO(activity).getOrder(null, null, null, null, oldTransactionNumber, true, null);
        } else if (moduleCode == ModuleCodes.ESTIMATE_MODULE_CODE) {
            list = getInstance().getTransactionDAO(activity).getEstimate(null, null, null, null, oldTransactionNumber, true, null);
        } else if (moduleCode == ModuleCodes.COLLECTION_MODULE_CODE) {
            list = getInstance().getTransactionDAO(activity).getPaymentsDesc(null, null, null, null, oldTransactionNumber);
        }

        // When several rows share the old number, the last one with server id 0 is kept. Rows that
        // already carry a server id are never renumbered here.
        Transaction transaction = null;
        if (list != null && list.size() > 0) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                Transaction readTransaction = (Transaction)iterator.next();
                if (readTransaction.getServer_id() == 0) {
                    transaction = readTransaction;
                }
            }
        }

        // Example: for module 206 with old number "C-12" and new number "C-15", the transaction is
        // saved as "C-15". DB listeners are told about the TransactionLocalDataSource file, and
        // the pair is stored so "C-15" can later be traced back to "C-12".
        if (transaction != null) {
            transaction.setTransactionNumber(newTransactionNumber);
            this.update(activity, transaction);
            this.notifyDBChangesListener(TransactionLocalDataSource.DB_NAME);
            this.saveConsecutiveReplacement(moduleCode, oldTransactionNumber, newTransactionNumber);
            this.forceSyncTry(activity, null);
            // Payments go to the payment confirmation screen without closing the visit. Invoices,
            // orders and estimates go to the checkout summary with no reopened id.
            if (moduleCode == ModuleCodes.COLLECTION_MODULE_CODE) {
                getInstance().showPaymentConfirmation(activity, transaction.getVisit_id(), transaction.get_id(), false);
            } else {
                getInstance().goToSalesTransactionSummary(activity, transaction.getVisit_id(), transaction.get_id(), moduleCode, null);
            }
        }

    }

    /**
     * Stores the old number under the module code followed by the new number. Example: module 206
     * and new number "C-15" give the key "206C-15" with the value "C-12". commit writes
     * synchronously, so the entry exists before forceSyncTry starts.
     */
    private void saveConsecutiveReplacement(int moduleCode, String oldTransactionNumber, String newTransactionNumber) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("com.lanvavel.res.replacedconsecutives", Context.MODE_PRIVATE).edit();
        editor.putString(moduleCode + newTransactionNumber, oldTransactionNumber);
        editor.commit();
    }

    /**
     * Reads the key written by saveConsecutiveReplacement. It returns "" when the number was never
     * a replacement.
     */
    public String findReplacedConsecutive(int moduleCode, String trasactionNumber) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("com.lanvavel.res.replacedconsecutives", Context.MODE_PRIVATE);
        return sharedPreferences.getString(moduleCode + trasactionNumber, "");
    }

    /**
     * Must run before the methods that read context or transactionRepository. A later call swaps
     * both for every user of the singleton.
     */
    public void setContextAndDao(Context context, TransactionRepository transactionDAO) {
        this.context = context;
        this.transactionRepository = transactionDAO;
    }

    /**
     * Lazily creates the shared instance on first use and returns the same object on every later
     * call.
     */
    public static DaoControler getInstance() {
        if (instance == null) {
            instance = new DaoControler();
        }

        return instance;
    }

    /**
     * Gathers invoices, orders and estimates into one list according to moduleCode, then loads
     * each one's detail lines. Codes 5 and 6 select all three sources. balance and the filters
     * reach only the invoice query.
     */
    public ArrayList<SalesTransaction> getSalesTransactions(Context activity, Long transactionId, Long visitId, long moduleCode, Long place_code, Double balance, Integer state, boolean showDrafts, String... filters) {
        ArrayList<SalesTransaction> salesTransactions = new ArrayList();
        List sourceList;
        if (moduleCode == ModuleCodes.INVOICE_MODULE_CODE || moduleCode == 5L || moduleCode == 6L) {
            // The DAO receives !showDrafts, the opposite of this method's flag, and the same
            // inversion is applied to the order and estimate queries below.
            sourceList = getTransactionDAO(activity).getInvoice(transactionId, visitId, place_code, balance, state, null, !showDrafts, filters);
            if (sourceList != null && sourceList.size() > 0) {
                // Results keep source order: invoices first, then orders, then estimates. An empty
                // or null source adds nothing.
                salesTransactions.addAll(sourceList);
            }
        }

        if (moduleCode == ModuleCodes.ORDER_MODULE_CODE || moduleCode == 5L || moduleCode == 6L) {
            sourceList = getTransactionDAO(activity).getOrder(transactionId, visitId, place_code, state, null, !showDrafts);
            if (sourceList != null && sourceList.size() > 0) {
                salesTransactions.addAll(sourceList);
            }
        }

        if (moduleCode == ModuleCodes.ESTIMATE_MODULE_CODE || moduleCode == 5L || moduleCode == 6L) {
            sourceList = getTransactionDAO(activity).getEstimate(transactionId, visitId, place_code, state, null, !showDrafts);
            if (sourceList != null && sourceList.size() > 0) {
                salesTransactions.addAll(sourceList);
            }
        }

        // Every returned transaction has its details loaded from the repository before it is
        // handed back.
        this.loadDetails(salesTransactions);
        return salesTransactions;
    }

    /**
     * Payments are added for codes 206 and 6.
     */
    public ArrayList<Transaction> getTransactions(Context context, Long transactionId, Long visitId, long moduleCode, Long place_code, boolean showDrafts, Integer state) {
        ArrayList<Transaction> transactions = new ArrayList();
        // balance is passed as null, so sales transactions are not narrowed by balance here.
        ArrayList<SalesTransaction> salesTransactions = this.getSalesTransactions(context, transactionId, visitId, moduleCode, place_code, null, state, showDrafts);
        if (salesTransactions != null && salesTransactions.size() > 0) {
            transactions.addAll(salesTransactions);
        }

        if (moduleCode == ModuleCodes.COLLECTION_MODULE_CODE || moduleCode == 6L) {
            List<Collection> readCollections = this.getTransactionDAO(context).getPaymentsDesc(transactionId, visitId, place_code, state, null);
            if (readCollections != null && readCollections.size() > 0) {
                transactions.addAll(readCollections);
            }

            // Runs only on the payment branch and loads details for every item in the combined
            // list, sales transactions included.
            this.loadDetails(transactions);
        }

        return transactions;
    }

    /**
     * Calls loadDetails on each transaction with the shared repository. The elements are changed
     * in place, so the caller's objects carry their details afterwards.
     */
    private void loadDetails(ArrayList<? extends Transaction> transactions) {
        Iterator iterator = transactions.iterator();

        while(iterator.hasNext()) {
            Transaction transaction = (Transaction)iterator.next();
            transaction.loadDetails(this.transactionRepository);
        }

    }

    /**
     * Reads the visits the repository returns for getVisits(null, true). With no filters every
     * visit is kept. Otherwise a visit is added for each filter whose filter call returns
     * non-null.
     */
    public ArrayList<Visit> getVisitsWithFilter(Context context, Filter<Visit>... filters) {
        ArrayList<Visit> visits = new ArrayList();
        List<Visit> sourceList = getTransactionDAO(context).getVisits(null, true);
        if (sourceList != null) {
            for (Visit o : sourceList) {
                if (filters != null && filters.length != 0) {
                    for (Filter<Visit> filter : filters) {
                        if (filter.filter(o) != null) {
                            visits.add(o);
                        }
                    }
                } else {
                    visits.add(o);
                }
            }
        }

        return visits;
    }

    /**
     * Returns the shared static array, so callers must not change its elements.
     */
    public Term[] getTerms() {
        return terms;
    }

    public PriceList[] getPricesLists() {
        return pricesLists;
    }

    public PaymentTerm[] getPaymentTerm() {
        return payTerms;
    }

    /**
     * Copies the estimates into a new array in iteration order; an empty list gives an empty
     * array.
     */
    public SalesTransaction[] castEstimatesToSalesTransaction(ArrayList<Estimate> estimates) {
        SalesTransaction[] toReturn = new SalesTransaction[estimates.size()];
        int counter = 0;

        for(Iterator iterator = estimates.iterator(); iterator.hasNext(); ++counter) {
            Estimate e = (Estimate)iterator.next();
            toReturn[counter] = e;
        }

        return toReturn;
    }

    /**
     * Same copy as castEstimatesToSalesTransaction, for orders.
     */
    public SalesTransaction[] castOrdersToSalesTransaction(ArrayList<Order> orders) {
        SalesTransaction[] toReturn = new SalesTransaction[orders.size()];
        int counter = 0;

        for(Iterator iterator = orders.iterator(); iterator.hasNext(); ++counter) {
            Order o = (Order)iterator.next();
            toReturn[counter] = o;
        }

        return toReturn;
    }

    /**
     * Same copy for invoices, widening each element to SalesTransaction.
     */
    public SalesTransaction[] castInvoicesToSalesTransaction(ArrayList<Invoice> invoices) {
        SalesTransaction[] toReturn = new SalesTransaction[invoices.size()];
        int counter = 0;

        for(Iterator iterator = invoices.iterator(); iterator.hasNext(); ++counter) {
            Invoice i = (Invoice)iterator.next();
            toReturn[counter] = i;
        }

        return toReturn;
    }

    /**
     * Copies any list of selectable items into an array in iteration order, for use by dialog
     * pickers.
     */
    public IDialogSelectionableObject[] castSalesTransactionToIDialogSelectionable(List<? extends IDialogSelectionableObject> sts) {
        IDialogSelectionableObject[] objects = new IDialogSelectionableObject[sts.size()];
        int counter = 0;

        for(Iterator iterator = sts.iterator(); iterator.hasNext(); ++counter) {
            IDialogSelectionableObject o = (IDialogSelectionableObject)iterator.next();
            objects[counter] = o;
        }

        return objects;
    }

    /**
     * Same element-by-element copy as castSalesTransactionToIDialogSelectionable, for an ArrayList
     * argument.
     */
    public IDialogSelectionableObject[] castPrinterSDKsToIDialogSelectionable(ArrayList<? extends IDialogSelectionableObject> sts) {
        IDialogSelectionableObject[] objects = new IDialogSelectionableObject[sts.size()];
        int counter = 0;

        for(Iterator iterator = sts.iterator(); iterator.hasNext(); ++counter) {
            IDialogSelectionableObject o = (IDialogSelectionableObject)iterator.next();
            objects[counter] = o;
        }

        return objects;
    }

    /**
     * Copies payments into a Transaction array in list order.
     */
    public Transaction[] castPaymentsToTransactions(List<Collection> collections) {
        Transaction[] transactions = new Transaction[collections.size()];
        int count = 0;

        for(Iterator iterator = collections.iterator(); iterator.hasNext(); ++count) {
            Collection c = (Collection)iterator.next();
            transactions[count] = c;
        }

        return transactions;
    }

    /**
     * Starts an upload sync or joins one already running, and reports to finishListener once. In
     * both cases the listener is told with onFinishSend(200) the first time a progress report
     * reaches the last known total, or when a total of exactly 100 is reported. Any exception is
     * sent to Crashlytics instead of reaching the caller.
     */
    public void forceSyncTry(final Context context, final OnVisitFinishListener finishListener) {
        try {
            Class<SyncServiceUpload> syncClazz = SyncServiceUpload.class;
            // The running check uses the stored context, not the argument. A new sync starts only
            // when SyncServiceUpload is not already running.
            if (!com.lanvavel.app.core.utils.UtilsLE.isServiceRunning(this.context, syncClazz.getName())) {
                // Notes are queued first and without a progress listener, so finishListener
                // follows only the finish-visit upload below.
                SyncUploadManager.getSyncManager().sync(new int[]{ModuleCodes.NOTES_MODULE_CODE}, context, null, SyncServiceUploadNotes.class, null);
                Bundle b = new Bundle();
                // The force_try flag travels to SyncServiceUpload in the bundle passed with the
                // finish-visit sync request.
                b.putBoolean("force_try", true);
                SyncUploadManager.getSyncManager().sync(new int[]{ModuleCodes.FINISHVISIT_MODULE_CODE}, context, new ISyncProgress() {
                    // finished makes sure finishListener is told at most once per call. maxValue
                    // holds the last total reported and stays 0 until updateTotalProgress runs.
                    boolean finished = false;
                    long maxValue = 0L;

                    public void updateSyncProgress(Object syncRequest, int syncResult, String message, int progress) {
                        // Example: once a total of 3 has been reported, progress 3 or more
                        // triggers the single callback. Progress that arrives before any total is
                        // compared against 0.
                        if (progress >= this.maxValue && finishListener != null && !this.finished) {
                            this.finished = true;
                            finishListener.onFinishSend(200);
                        }

                    }

                    public void updateTotalProgress(Long total) {
                        this.maxValue = total;
                        // A total of exactly 100 fires the callback at once, without waiting for a
                        // progress report.
                        if (total == 100L && finishListener != null && !this.finished) {
                            this.finished = true;
                            finishListener.onFinishSend(200);
                        }

                    }
                }, syncClazz, b);
            } else {
                // When a sync is already running, only a listener is registered with the same
                // one-shot rules, so the caller still hears when the running upload finishes.
                SyncUploadManager.getSyncManager().setSyncProgressListener(new ISyncProgress() {
                    boolean finished = false;
                    long maxValue = 0L;

                    public void updateSyncProgress(Object syncRequest, int syncResult, String message, int progress) {
                        if (progress >= this.maxValue && finishListener != null && !this.finished) {
                            this.finished = true;
                            finishListener.onFinishSend(200);
                        }

                    }

                    public void updateTotalProgress(Long total) {
                        this.maxValue = total;
                        if (total == 100L && finishListener != null && !this.finished) {
                            this.finished = true;
                            finishListener.onFinishSend(200);
                        }

                    }
                });
            }
        } catch (Exception e) {
            // Failures are only recorded, so a caller waiting on finishListener gets no callback
            // in that case.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Saves the visit through the repository and returns its result. notifyObserves decides
     * whether every registered Observer receives the visit.
     */
    public boolean update(Context context, Visit visit, boolean notifyObserves) {
        boolean done = this.transactionRepository.update(visit);
        if (notifyObserves) {
            this.notifyObservers(instance, visit);
        }

        return done;
    }

    /**
     * Opens the checkout summary for one transaction with request code 3. A non-null
     * reopenedTransactionId is added as the "reopened" extra.
     */
    public void goToSalesTransactionSummary(final BaseActivity activity, final long visitId, final long trasactionId, final long moduleCode, final Long reopenedTransactionId) {
        // The start is posted through the shared handler, so it runs later on that handler's
        // thread rather than inside the caller's frame.
        this.handler.post(new Runnable() {
            public void run() {
                Intent intent = new Intent(activity, CheckoutActivity.class);
                intent.putExtra("transaction_id", trasactionId);
                intent.putExtra("visit_id", visitId);
                intent.putExtra("module_code", moduleCode);
                if (reopenedTransactionId != null) {
                    intent.putExtra("reopened", reopenedTransactionId);
                }

                try {
                    // Starts with a scene-transition bundle. A failure to start is only printed,
                    // so the caller cannot detect it.
                    activity.startActivityForResult(intent, 3, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same extras as goToSalesTransactionSummary, but opens the pick list directly with request
     * code 117.
     */
    public void goToPickListActivity(Activity activity, long visitId, long trasactionId, long moduleCode, Long reopenedTransactionId) {
        Intent intent = new Intent(activity, PickListActivity.class);
        intent.putExtra("transaction_id", trasactionId);
        intent.putExtra("visit_id", visitId);
        intent.putExtra("module_code", moduleCode);
        if (reopenedTransactionId != null) {
            intent.putExtra("reopened", reopenedTransactionId);
        }

        activity.startActivityForResult(intent, 117, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
    }

    /**
     * Opens an existing payment with request code 1, marked as the first payment screen, using a
     * scene transition.
     */
    public void goToPayment(Activity activity, long paymentId) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("first_payment_screen", true);
        intent.putExtra("payment_id", paymentId);
        activity.startActivityForResult(intent, 1, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
    }

    /**
     * Builds a payment screen intent for a visit. When an invoice list is given, a new payment is
     * created for the visit's client with those invoices, and its id is sent along.
     */
    public void goToPayWithCheckedInvoices(AppCompatActivity activity, ArrayList<Invoice> checkedInvoices, long visitId) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("visit_id", visitId);
        Visit v = this.getVisitById(visitId);
        if (checkedInvoices != null) {
            // startNewPayment may open a different visit when the given one is finished, and it
            // returns -1 when the payment module is disabled; that id is sent unchanged.
            long paymentId = this.startNewPayment(activity, v.getPlace_codeLong(), checkedInvoices, visitId, null);
            intent.putExtra("payment_id", paymentId);
        }

        activity.startActivityForResult(intent, 1, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
    }

    /**
     * Opens the payment screen with request code 5 and no transition. The payment id travels as
     * "transaction_id".
     */
    public void goToPay(Activity activity, Long visitId, long paymentId, boolean isFromInvoice) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        // A null visit id or -1 both mean "no visit", and the extra is then left out.
        if (visitId != null && visitId != -1L) {
            intent.putExtra("visit_id", visitId);
        }

        intent.putExtra("transaction_id", paymentId);
        intent.putExtra("first_payment_screen", isFromInvoice);
        activity.startActivityForResult(intent, 5);
    }

    /**
     * Opens the transaction list filtered by client, module and visit with request code 1.
     */
    public void goToTransactionListActivity(Activity activity, long moduleCode, long clientId, long visitId) {
        Intent intentPaySummary = new Intent(activity, TransactionsListActivity.class);
        intentPaySummary.putExtra("client_id", clientId);
        intentPaySummary.putExtra("module_code", moduleCode);
        intentPaySummary.putExtra("visit_id", visitId);
        this.startActivityForResultCheckCompat(activity, intentPaySummary, 1, null);
    }

    /**
     * Opens the notes list for one client with request code 1.
     */
    public void goToNotesListActivity(Activity activity, long clientId) {
        Intent intentPaySummary = new Intent(activity, NotesListActivity.class);
        intentPaySummary.putExtra("client_id", clientId);
        this.startActivityForResultCheckCompat(activity, intentPaySummary, 1, null);
    }

    /**
     * Opens the products screen for adding lines to a transaction. Only non-null optional ids are
     * sent as extras, so the screen can tell a missing value from an id.
     */
    public void goToProductsWithTransaction(Activity activity, long moduleCode, Long productId, Long placeId, boolean isFirstTransaction, Long transactionId, Long visitId, Long reopenedTransactionId, Long priceListId, boolean animateTransition, Integer requestCode) {
        Intent intentProduct = new Intent(activity, ProductsActivity.class);
        intentProduct.putExtra("module_code", moduleCode);
        if (productId != null) {
            intentProduct.putExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, productId);
        }

        if (placeId != null) {
            intentProduct.putExtra("client_id_long", placeId);
        }

        if (transactionId != null) {
            intentProduct.putExtra("transaction_id", transactionId);
        }

        if (visitId != null) {
            intentProduct.putExtra("visit_id", visitId);
        }

        if (reopenedTransactionId != null) {
            intentProduct.putExtra("reopened", reopenedTransactionId);
        }

        if (priceListId != null) {
            intentProduct.putExtra("price_list_id", priceListId);
        }

        intentProduct.putExtra("first_transaction_screen", isFirstTransaction);
        // A null request code falls back to 1.
        if (requestCode == null) {
            requestCode = 1;
        }

        // With animateTransition the start goes through startActivityForResultCheckCompat, which
        // adds a scene transition on API 21 and above; otherwise it starts plainly.
        if (animateTransition) {
            this.startActivityForResultCheckCompat(activity, intentProduct, requestCode, null);
        } else {
            activity.startActivityForResult(intentProduct, requestCode);
        }

    }

    /**
     * Starts the visit screen without waiting for a result. The last argument is sent as the
     * "visit_id" extra and may be null.
     */
    public void goToVisit(Activity activity, String clientId, int autoStartSalesTransaction, Long paymentId) {
        Intent intent = new Intent(activity, VisitActivity.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("new_client", autoStartSalesTransaction);
        intent.putExtra("visit_id", paymentId);
        activity.startActivity(intent);
    }

    /**
     * Opens a visit for a client while respecting drafts. If drafts are blocked, only
     * blockVisitsWithDrafts' alert appears. If the client already has a visit from getVisits with
     * 0, the user chooses between it and a new one. Otherwise a fresh visit screen opens.
     */
    public void goToVisitCheckingExistingDraft(final Activity activity, final String clientId) {
        if (!this.blockVisitsWithDrafts(activity)) {
            // Only the first visit returned is offered, even when the query returns several.
            List<Visit> visits = this.transactionRepository.getVisits(activity, 0, clientId, null, true);
            if (visits != null && visits.size() > 0) {
                final Visit visit = visits.get(0);
                // The message shows the client name and the draft's start time, parsed from the
                // visit's string date_from in milliseconds.
                Spanned msg = Html.fromHtml(activity.getString(R.string.existing_draft, CoreDAO.getCoreDAO(activity).getClientName("" + clientId), TimeUtils.formatHumanFriendlyShortDate(activity, Long.parseLong(visit.getDate_from()))));
                UIUtils.showAlert((AppCompatActivity)activity, "", msg, activity.getString(R.string.create_new_one), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                    public void onDialogFragmentInteraction(int interactionAction) {
                        // Action 1 reopens the draft with openVisit before goToVisit runs. Every
                        // action then opens the visit screen with the draft's visit id.
                        if (interactionAction == 1) {
                            DaoControler.this.openVisit(activity, visit);
                        }

                        DaoControler.this.goToVisit(activity, clientId, 0, visit.getVisit_id());
                    }
                }, activity.getString(R.string.resume_existing), null);
            } else {
                this.goToVisit(activity, clientId, 0, null);
            }
        }

    }

    /**
     * Returns true, after showing a one-button alert, when the BLOCK_DRAFT_VISITS setting is
     * exactly "1" and getVisits with 0 and no client returns at least one visit. Any other setting
     * value, or no such visits, returns false with no alert.
     */
    private boolean blockVisitsWithDrafts(Activity activity) {
        String blockAlways = CoreDAO.getCoreDAO(activity).getSetting("BLOCK_DRAFT_VISITS", 150);
        if (blockAlways != null && blockAlways.equals("1")) {
            List<Visit> drafts = this.transactionRepository.getVisits(activity, 0, null, null, true);
            if (drafts.size() > 0) {
                UIUtils.showAlert((AppCompatActivity)activity, "", activity.getString(R.string.existing_draft_now_allowed), "", new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                    public void onDialogFragmentInteraction(int interactionAction) {
                    }
                }, activity.getString(com.prideza.core.R.string.ok), null);
                return true;
            }
        }

        return false;
    }

    /**
     * Builds and starts the visit screen with everything needed to open a transaction
     * automatically. Optional ids are added only when non-null, and the Long ids are unboxed so
     * they arrive as long extras.
     */
    public void goToVisitActivityAutoStartTransaction(Activity activity, long moduleCode, int autoStartSalesTransaction, String clientId, Long paymentId, Long productId, Long transactionId, long visitId, Long reopenedId, Long priceListId, Boolean firstTransactionScreen) {
        Intent intent = new Intent(activity, VisitActivity.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("module_code", moduleCode);
        intent.putExtra("start_transaction", autoStartSalesTransaction);
        intent.putExtra("visit_id", visitId);
        if (reopenedId != null) {
            intent.putExtra("reopened", reopenedId);
        }

        if (paymentId != null) {
            intent.putExtra("payment_id", paymentId.longValue());
        }

        if (productId != null) {
            intent.putExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, productId.longValue());
        }

        if (transactionId != null) {
            intent.putExtra("transaction_id", transactionId.longValue());
        }

        if (priceListId != null) {
            intent.putExtra("price_list_id", priceListId);
        }

        if (firstTransactionScreen != null) {
            intent.putExtra("first_transaction_screen", firstTransactionScreen);
        }

        activity.startActivity(intent);
    }

    /**
     * Opens a visit that starts a transaction on its own, creating the visit and the transaction
     * when needed. An existing visit from getVisits with 0 for the client is either resumed or
     * replaced as the user picks. Payments never prompt: an existing visit is reused, or a new one
     * is started without a transaction.
     */
    public void goToVisitActivityAutoStartTransactionCheckDraft(final AppCompatActivity activity, final long moduleCode, final int autoStartSalesTransaction, final String clientId, final Long paymentId, final Long productId, final Long transactionId, Boolean firstTransactionScreen) {
        // blockVisitsWithDrafts runs first and may show its alert even when firstTransactionScreen
        // is false, because || evaluates its left side first. firstTransactionScreen must not be
        // null here, since it is unboxed.
        if (!this.blockVisitsWithDrafts(activity) || !firstTransactionScreen) {
            List<Visit> visits = this.transactionRepository.getVisits(activity, 0, clientId, null, true);
            // A one-element array lets the dialog callback below write the chosen transaction id,
            // because the anonymous class can only capture effectively final locals.
            final Long[] transactionIdOtherVisit = new Long[]{null};
            if (visits != null && visits.size() > 0) {
                // Sales modules ask the user about the existing visit. The payment module goes
                // straight to the first existing visit below.
                if (moduleCode != ModuleCodes.COLLECTION_MODULE_CODE) {
                    final Visit visit = visits.get(0);
                    Spanned msg = Html.fromHtml(activity.getString(R.string.existing_draft, CoreDAO.getCoreDAO(activity).getClientName("" + clientId), TimeUtils.formatHumanFriendlyShortDate(activity, Long.parseLong(visit.getDate_from()))));
                    UIUtils.showAlert(activity, "", msg, activity.getString(R.string.create_new_one), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                        public void onDialogFragmentInteraction(int interactionAction) {
                            // Action 1 resumes the existing visit. It reuses the first transaction
                            // of that module already in the visit, or creates one when there is
                            // none. Any other action starts a new visit.
                            if (interactionAction == 1) {
                                DaoControler.this.openVisit(activity, visit);
                                // A caller-supplied transaction id is used as given; lookup and
                                // creation happen only when it is null.
                                if (transactionId == null) {
                                    try {
                                        ArrayList<Transaction> salesTransactions = DaoControler.this.getTransactions(activity,  null, visit.getVisit_id(), moduleCode, null, true, null);
                                        if (salesTransactions != null && salesTransactions.size() > 0) {
                                            Transaction st = salesTransactions.get(0);
                                            transactionIdOtherVisit[0] = st.get_id();
                                        } else {
                                            // startNewSalesTransaction returns null when a setting
                                            // or a restriction blocks creation and it has already
                                            // shown its own message; the calling screen is then
                                            // finished.
                                            SalesTransaction st = DaoControler.this.startNewSalesTransaction(activity, moduleCode, visit.getVisit_id());
                                            if (st != null) {
                                                transactionIdOtherVisit[0] = st.get_id();
                                            } else {
                                                activity.finish();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Creation can throw, for example when no client record is
                                        // found. The message is shown and the calling screen is
                                        // closed.
                                        e.getMessage();
                                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                                        activity.finish();
                                        return;
                                    }
                                } else {
                                    transactionIdOtherVisit[0] = transactionId;
                                }

                                DaoControler.this.goToVisitActivityAutoStartTransaction(activity, moduleCode, autoStartSalesTransaction, clientId, paymentId, productId, transactionIdOtherVisit[0], visit.getVisit_id(), null, null, null);
                            } else {
                                // A new visit is created even though a draft exists; the draft is
                                // left as it is.
                                Visit newVisit = DaoControler.this.startNewVisit(activity, clientId);
                                if (transactionId == null) {
                                    try {
                                        SalesTransaction st = DaoControler.this.startNewSalesTransaction(activity, moduleCode, newVisit.getVisit_id());
                                        if (st != null) {
                                            transactionIdOtherVisit[0] = st.get_id();
                                        } else {
                                            activity.finish();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                                        activity.finish();
                                        e.getMessage();
                                        return;
                                    }
                                } else {
                                    transactionIdOtherVisit[0] = transactionId;
                                }

                                DaoControler.this.goToVisitActivityAutoStartTransaction(activity, moduleCode, autoStartSalesTransaction, clientId, paymentId, productId, transactionIdOtherVisit[0], newVisit.getVisit_id(), null, null, null);
                            }

                        }
                    }, activity.getString(R.string.resume_existing), null);
                } else {
                    // For payments, the first existing visit is reused and the transaction id
                    // stays null.
                    Visit visit = visits.get(0);
                    this.goToVisitActivityAutoStartTransaction(activity, moduleCode, autoStartSalesTransaction, clientId, paymentId, productId, transactionIdOtherVisit[0], visit.getVisit_id(), null, null, null);
                }
            } else {
                // With no existing visit a new one is created first, so the transaction has a
                // visit to attach to.
                Visit visitStartNewTransaction = this.startNewVisit(activity, clientId);
                if (moduleCode != ModuleCodes.COLLECTION_MODULE_CODE) {
                    if (transactionId == null) {
                        try {
                            SalesTransaction st = this.startNewSalesTransaction(activity, moduleCode, visitStartNewTransaction.getVisit_id());
                            // A blocked creation ends the flow here without finishing the
                            // activity, unlike the dialog branches above.
                            if (st == null) {
                                return;
                            }

                            transactionIdOtherVisit[0] = st.get_id();
                        } catch (Exception e) {
                            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                            activity.finish();
                            e.getMessage();
                            return;
                        }
                    } else {
                        transactionIdOtherVisit[0] = transactionId;
                    }
                }

                // Payments reach this call with a null transaction id, so the visit screen
                // receives no "transaction_id" extra.
                this.goToVisitActivityAutoStartTransaction(activity, moduleCode, autoStartSalesTransaction, clientId, paymentId, productId, transactionIdOtherVisit[0], visitStartNewTransaction.getVisit_id(), null, null, null);
            }
        }

    }

    /**
     * Opens the open-invoices list for a client with request code 1. The reopenedTransactionId
     * argument is sent as the "visit_id" extra.
     */
    public void goToOpenInvoices(Activity activity, long clientId, Boolean firstTransactionScreen, Long reopenedTransactionId, boolean isFirstTransaction) {
        Intent intentInvoices = new Intent(activity, OpenInvoicesActivity.class);
        intentInvoices.putExtra("client_id_long", clientId);
        intentInvoices.putExtra("first_transaction_screen", firstTransactionScreen);
        if (reopenedTransactionId != null) {
            intentInvoices.putExtra("visit_id", reopenedTransactionId);
        }

        // Only the first transaction screen gets the scene transition.
        if (isFirstTransaction) {
            this.startActivityForResultCheckCompat(activity, intentInvoices, 1, null);
        } else {
            activity.startActivityForResult(intentInvoices, 1);
        }

    }

    /**
     * Opens the products screen. paymentId is sent as "client_id_long" and productId as
     * "transaction_id", and each is added only when non-null.
     */
    public void goToProducts(Activity activity, long moduleCode, Long paymentId, Long productId, Long visitId) {
        Intent intentProduct = new Intent(activity, ProductsActivity.class);
        intentProduct.putExtra("module_code", moduleCode);
        if (paymentId != null) {
            intentProduct.putExtra("client_id_long", paymentId);
        }

        if (productId != null) {
            intentProduct.putExtra("transaction_id", productId);
        }

        if (visitId != null) {
            intentProduct.putExtra("visit_id", visitId);
        }

        // Only the product module uses a scene transition.
        if (moduleCode == ModuleCodes.PRODUCT_MODULE_CODE) {
            activity.startActivityForResult(intentProduct, 1, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            activity.startActivityForResult(intentProduct, 1);
        }

    }

    /**
     * Opens account options with request code 1.
     */
    public void goToAccount(Activity activity) {
        Intent intentAccount = new Intent(activity, AccountOptionsActivity.class);
        this.startActivityForResultCheckCompat(activity, intentAccount, 1, null);
    }

    /**
     * Starts an activity for a result, with a scene transition on API 21 and above. When a view is
     * given, that view is passed as a shared element under its transition name. Older APIs start
     * plainly.
     */
    private void startActivityForResultCheckCompat(Activity activity, Intent intent, int requestCode, View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (view != null) {
                activity.startActivityForResult(intent, requestCode, ActivityOptions.makeSceneTransitionAnimation(activity, view, view.getTransitionName()).toBundle());
            } else {
                activity.startActivityForResult(intent, requestCode, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            }
        } else {
            activity.startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Starts an activity with a scene transition on API 21 and above. If building or using the
     * transition throws, it retries without options, so the screen still opens.
     */
    public void startActivityCheckCompat(Activity activity, Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            } catch (Exception e) {
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }

    }

    /**
     * Opens settings with request code 1.
     */
    public void goToSettings(Activity activity) {
        Intent intentSettings = new Intent(activity, SettingsOptionsActivity.class);
        this.startActivityForResultCheckCompat(activity, intentSettings, 1, null);
    }

    /**
     * Opens inventory transfer confirmation with request code 1.
     */
    public void goToInventoryTransferConfirm(Activity activity) {
        Intent intentInventoryTransfer = new Intent(activity, InventoryTransferConfirmActivity.class);
        this.startActivityForResultCheckCompat(activity, intentInventoryTransfer, 1, null);
    }

    /**
     * Puts a detail line into its transaction's in-memory list, then saves only that line through
     * the repository. The transaction itself is not saved here.
     */
    public void updateAddTransaction(SalesTransactionDetail salesTransactionDetail, SalesTransaction salesTransaction, boolean newTransaction) {
        int indexOfItem;
        // An existing line must already be in the list, found by indexOf with equals. It is
        // removed and put back at the same index so other lines keep their order.
        if (!newTransaction) {
            indexOfItem = salesTransaction.getDetails().indexOf(salesTransactionDetail);
            salesTransaction.getDetails().remove(indexOfItem);
            // If the line was not the last one, it is inserted back at its old index. If it was
            // the last one, the list is now shorter than that index, so it is appended, which is
            // the same position.
            if (salesTransaction.getDetails().size() > indexOfItem) {
                // Only the block that matches the runtime type runs. A transaction of another type
                // loses the line from its list without getting it back.
                if (Invoice.class.isInstance(salesTransaction)) {
                    ((Invoice)salesTransaction).getDetails().add(indexOfItem, (Invoices_Detail)salesTransactionDetail);
                }

                if (Order.class.isInstance(salesTransaction)) {
                    ((Order)salesTransaction).getDetails().add(indexOfItem, (Orders_Detail)salesTransactionDetail);
                }

                if (Estimate.class.isInstance(salesTransaction)) {
                    ((Estimate)salesTransaction).getDetails().add(indexOfItem, (Estimates_Detail)salesTransactionDetail);
                }
            } else {
                if (Invoice.class.isInstance(salesTransaction)) {
                    ((Invoice)salesTransaction).getDetails().add((Invoices_Detail)salesTransactionDetail);
                }

                if (Order.class.isInstance(salesTransaction)) {
                    ((Order)salesTransaction).getDetails().add((Orders_Detail)salesTransactionDetail);
                }

                if (Estimate.class.isInstance(salesTransaction)) {
                    ((Estimate)salesTransaction).getDetails().add((Estimates_Detail)salesTransactionDetail);
                }
            }
        } else {
            // A new line is always appended at the end.
            if (Invoice.class.isInstance(salesTransaction)) {
                ((Invoice)salesTransaction).getDetails().add((Invoices_Detail)salesTransactionDetail);
            }

            if (Order.class.isInstance(salesTransaction)) {
                ((Order)salesTransaction).getDetails().add((Orders_Detail)salesTransactionDetail);
            }

            if (Estimate.class.isInstance(salesTransaction)) {
                ((Estimate)salesTransaction).getDetails().add((Estimates_Detail)salesTransactionDetail);
            }
        }

        // The line is saved even when no type check matched.
        this.transactionRepository.update(salesTransactionDetail);
    }

    /**
     * Shows how long a visit has lasted in a toolbar subtitle. Each call schedules one 1,000 ms
     * task on mTimer. While the visit is not in state 1, each tick schedules the next one, so the
     * text updates about once a second. With a null timer nothing runs.
     */
    public void startCountingOneSecond(final Handler handler, final TextView subTitleToolbar, final Activity activity, final Timer mTimer, final Visit visit) {
        if (mTimer != null) {
            mTimer.schedule(new TimerTask() {
                public void run() {
                    // The timer thread hands the work to the handler, so the TextView is changed
                    // on the handler's thread.
                    handler.post(new Runnable() {
                        public void run() {
                            if (subTitleToolbar != null) {
                                // A visit in any state other than 1 shows live elapsed time. A
                                // visit in state 1 shows its stored length once and stops.
                                if (visit != null && visit.getState() != 1) {
                                    // Elapsed time is now minus the start time minus time spent in
                                    // draft. Example: a visit started 90,000 ms ago with 30,000 ms
                                    // in draft shows 60,000 ms.
                                    long miliseconds = System.currentTimeMillis() - Long.parseLong(visit.getDate_from()) - visit.getTimeInDraft();
                                    if (miliseconds > 0L) {
                                        String textDuration = TimeUtils.formatDurMilisToTimeString(miliseconds);
                                        subTitleToolbar.setText(activity.getString(R.string.client_visit_duration) + " " + textDuration);
                                        // Rescheduling happens only after a positive duration, so
                                        // a zero or negative result shows the no-time text and
                                        // ends the updates.
                                        DaoControler.this.startCountingOneSecond(handler, subTitleToolbar, activity, mTimer, visit);
                                    } else {
                                        String textDuration = activity.getString(R.string.no_time);
                                        subTitleToolbar.setText(activity.getString(R.string.client_visit_duration) + ": " + textDuration);
                                    }
                                } else if (visit != null) {
                                    // Uses the length that closeVisit stored, which already
                                    // excludes draft time.
                                    long visitDuration = visit.getLength();
                                    if (visitDuration > 0L) {
                                        String visitDurationtext = TimeUtils.formatDurMilisToTimeString(visitDuration);
                                        subTitleToolbar.setText(activity.getString(R.string.client_visit_duration) + " " + visitDurationtext);
                                    } else {
                                        String textDuration = activity.getString(R.string.no_time);
                                        subTitleToolbar.setText(activity.getString(R.string.client_visit_duration) + ": " + textDuration);
                                    }
                                }
                            }

                        }
                    });
                }
            }, 1000L);
        }

    }

    /**
     * Starts a new transaction for a client from the client history or from inside a visit.
     * Nothing is created when the module is disabled or the ALLOW_TRANSACTION_CREATE setting for
     * that module is "0" or "FALSE"; a toast is shown instead.
     */
    public void startNewTransactionFromClientHistoryOrVisit(AppCompatActivity activity, long moduleCode, long clientId, Long visitId) {
        String disabledTransaction = CoreDAO.getCoreDAO(activity).getSetting("ALLOW_TRANSACTION_CREATE", (int)moduleCode);
        // A null setting allows creation, and so does any value other than "0" and "FALSE".
        if (!this.getModuleById(moduleCode).isModuleDisabled(activity) && (disabledTransaction == null || !disabledTransaction.equals("0") && !disabledTransaction.equals("FALSE"))) {
            // Within a known visit, the transaction is created directly. Without a visit (null or
            // -1), the draft-checking visit flow creates one.
            if (visitId != null && visitId != -1L) {
                Visit visit = this.getVisitById(visitId);
                if (moduleCode != ModuleCodes.COLLECTION_MODULE_CODE) {
                    try {
                        // Sales modules create the transaction immediately and go to the product
                        // screen without a transition.
                        SalesTransaction currentTransaction = this.startNewSalesTransaction(activity, moduleCode, visitId);
                        if (currentTransaction != null) {
                            this.goToProductsWithTransaction(activity, moduleCode, null, visit.getPlace_codeLong(), false, currentTransaction.get_id(), visit.getVisit_id(), null, null, false, null);
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                        activity.finish();
                        e.printStackTrace();
                    }
                } else {
                    // Payments inside a visit open the open-invoices list, passing the visit id in
                    // the reopened slot, which goToOpenInvoices sends as "visit_id".
                    this.goToOpenInvoices(activity, clientId, false, visitId, false);
                }
            } else {
                // Passes 10 for sales modules and 9 for payments as the auto-start value, and true
                // for firstTransactionScreen, so blockVisitsWithDrafts can stop the flow.
                this.goToVisitActivityAutoStartTransactionCheckDraft(activity, moduleCode, moduleCode != ModuleCodes.COLLECTION_MODULE_CODE ? 10 : 9, "" + clientId, null, null, null, true);
            }
        } else {
            Toast.makeText(activity, R.string.module_disabled, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows a date picker starting at the given date, or today when it is null. A valid pick is
     * written to the TextView and passed to the listener. With validAfterCurrentDate, a pick that
     * TimeUtils does not find after now only shows an invalid-date toast.
     */
    public void showDatePicker(final Activity activity, final TextView tvDateContainer, final IMyDatePickerListener listener, Long dateInMili, final boolean showFriendlyDate, final boolean validAfterCurrentDate, final boolean showFullDate) {
        Calendar mCurrentDate = Calendar.getInstance();
        if (dateInMili != null) {
            mCurrentDate.setTime(new Date(dateInMili));
        }

        // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH, matching what
        // DatePickerDialog expects.
        int mYear = mCurrentDate.get(1);
        int mMonth = mCurrentDate.get(2);
        int mDay = mCurrentDate.get(5);
        DatePickerDialog mDatePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // A fresh Calendar carries the current time of day, so the millis passed on keep
                // it and hold only the picked year, month and day.
                Calendar mCurrentDate = Calendar.getInstance();
                mCurrentDate.set(1, selectedyear);
                mCurrentDate.set(2, selectedmonth);
                mCurrentDate.set(5, selectedday);
                boolean afterCurrentDate = TimeUtils.isXDateAfterYDate(mCurrentDate, Calendar.getInstance());
                if (validAfterCurrentDate && !afterCurrentDate) {
                    Toast.makeText(activity, R.string.invalid_date, Toast.LENGTH_LONG).show();
                } else {
                    long date = mCurrentDate.getTimeInMillis();
                    if (tvDateContainer != null) {
                        // Format priority is human-friendly first, then the long date, then the
                        // short date.
                        if (showFriendlyDate) {
                            tvDateContainer.setText(TimeUtils.formatHumanFriendlyShortDate(activity, date));
                        } else if (showFullDate) {
                            tvDateContainer.setText(TimeUtils.formatLongDate(activity, date));
                        } else {
                            tvDateContainer.setText(TimeUtils.formatShortDate(activity, date));
                        }
                    }

                    if (listener != null) {
                        listener.dateSet(date);
                    }
                }

            }
        }, mYear, mMonth, mDay);
        mDatePicker.show();
    }

    /**
     * Delegates to CoreDAO.
     */
    public List<ModelBase> getBanks(Activity context) {
        return CoreDAO.getCoreDAO(context).getBanks();
    }

    /**
     * Calls update on every registered Observer with the given source and data. HashMap order is
     * not defined, so observers must not rely on being called in any order. Callers in this class
     * pass instance or null as the source.
     */
    public void notifyObservers(Observable observable, Object data) {
        Iterator iterator = this.observers.values().iterator();

        while(iterator.hasNext()) {
            Observer o = (Observer)iterator.next();
            o.update(observable, data);
        }

    }

    /**
     * Tells every DB-change listener which database file changed; reassignConsecutiveNumber passes
     * the TransactionLocalDataSource name.
     */
    public void notifyDBChangesListener(String fileName) {
        Iterator iterator = this.dbChangesListeners.values().iterator();

        while(iterator.hasNext()) {
            DbChangesListener dbChangesListener = (DbChangesListener)iterator.next();
            dbChangesListener.dbReplaced(fileName);
        }

    }

    /**
     * Passes a visit's sync result and message to every visit-sync listener, in registration
     * order.
     */
    public void notifyVisitSyncListeners(long visitId, boolean result, String mesage) {
        Iterator iterator = this.visitSyncListeners.iterator();

        while(iterator.hasNext()) {
            IVisitSyncListener list = (IVisitSyncListener)iterator.next();
            list.onVisitSyncStatusChange(visitId, result, mesage);
        }

    }

    /**
     * Reached from visitChangedNotifier. It passes the visit id and new state to each status
     * listener in registration order.
     */
    public void notifyVisitStatusChange(long visitId, int status) {
        Iterator iterator = this.visitStatusChangeListeners.iterator();

        while(iterator.hasNext()) {
            IVisitStatusChangeListener list = (IVisitStatusChangeListener)iterator.next();
            list.onVisitStatusChange(visitId, status);
        }

    }

    private SalesTransactionDetail getProduct(long productId, Iterable<SalesTransactionDetail> productsInTransaction) {
        Iterator iterator = productsInTransaction.iterator();

        while(iterator.hasNext()) {
            SalesTransactionDetail inTransaction = (SalesTransactionDetail)iterator.next();
            if (inTransaction.get_id() == productId) {
                return inTransaction;
            }
        }

        return null;
    }

    private Product getProduct(long productId, Product[] availableProducts) {
        for (Product available : availableProducts) {
            if (available.get_id() == productId) {
                return available;
            }
        }

        return null;
    }

    /**
     * Asks the DAO to rebuild JSON data from settlements for the transaction header and each of
     * its detail lines, and to refresh tax JSON. Table names come from the module's code name: a
     * code name "order" gives "orders" and "orders_detail".
     */
    public void updateJSONData(Activity activity, SalesTransaction transaction) {
        TransactionDAO transactionDAO = this.getTransactionDAO(activity).getLocalDataSource();
        String table = getInstance().getModuleById(transaction.getModuleId()).getCodeName() + "s";
        transactionDAO.generateJSONDataFromSettlements(getInstance().getModuleById(transaction.getModuleId()).getCodeName(), table, String.valueOf(transaction.get_id()), "");
        transactionDAO.updateJSONDataFromTaxesWithModulePrefix(getInstance().getModuleById(transaction.getModuleId()).getCodeName(), transaction);
        // Each detail line is processed against the detail table with both the transaction id and
        // its own id, while the header call above passes "" for the detail id.
        Iterator iterator = transaction.getDetails().iterator();

        while(iterator.hasNext()) {
            TransactionDetail detail = (TransactionDetail)iterator.next();
            String detailTable = getInstance().getModuleById(transaction.getModuleId()).getCodeName() + "s_detail";
            transactionDAO.generateJSONDataFromSettlements(getInstance().getModuleById(transaction.getModuleId()).getCodeName(), detailTable, String.valueOf(transaction.get_id()), detail.get_id() + "");
        }

    }

    /**
     * Kept as a separate entry point; it does the same work as completeAndSaveTransaction.
     */
    public void completeAndSaveSalesTransaction(Activity context, Transaction transaction) {
        this.completeAndSaveTransaction(context, transaction);
    }

    /**
     * Finishes a transaction before saving it. In order, it fills legacy fields, stores email
     * options, takes stock for each sales line, adds shipping to the net value and balance, and
     * saves through the repository.
     */
    public void completeAndSaveTransaction(Activity context, Transaction transaction) {
        transaction.setLegacyFields();
        ContentValues optionsParam = new ContentValues();
        optionsParam.put("visit_id", transaction.getVisit_id());
        // Options are saved only when a copy address is set and is not the localized "don't send
        // email" text.
        if (transaction.getEmailCopyTo() != null && !transaction.getEmailCopyTo().equals("") && !transaction.getEmailCopyTo().equals(context.getString(R.string.dont_send_email))) {
            this.saveOptions(context, transaction.getModuleId().intValue(), transaction.get_id(), transaction.getEmailCopyTo(), optionsParam, transaction.getClient_id());
        }

        // Stock is reduced once per detail line, by its quantity from its warehouse. Payments skip
        // this step.
        if (SalesTransaction.class.isInstance(transaction)) {
            Iterator iterator = ((SalesTransaction)transaction).getDetails().iterator();

            while(iterator.hasNext()) {
                SalesTransactionDetail salesTransactionDetail = (SalesTransactionDetail)iterator.next();
                ProductResolver.decreaseStock("" + salesTransactionDetail.getProduct_id(), (long)salesTransactionDetail.getWarehouse_id(), false, transaction.getModuleId().intValue(), salesTransactionDetail.get_id(), new BigDecimal(salesTransactionDetail.getQuantity()), 0.0D, CoreDAO.getCoreDAO(context), this.getTransactionDAO(context).getLocalDataSource());
            }
        }

        if (SalesTransaction.class.isInstance(transaction)) {
            SalesTransaction st = (SalesTransaction)transaction;
            // A null shipping cost counts as 0. Example: net 100 and shipping 15 give a net value
            // of 115. A balance of 60 becomes 75, and the balance changes only when shipping is
            // above 0.
            double shippingCost = st.getShipping_cost() != null ? st.getShipping_cost() : 0.0D;
            double originalValue = st.getTransaction_netvalue();
            double newvalue = originalValue + shippingCost;
            st.setNetValue(newvalue);
            if (shippingCost > 0.0D) {
                double balance = st.getBalance();
                double newbalance = balance + shippingCost;
                st.setBalance(newbalance);
            }
        }

        // The save comes last so it stores the updated net value and balance.
        this.getTransactionDAO(context).update(transaction);
    }

    /**
     * Saves pending address changes for the visit's client. A client found in the local repository
     * is edited; otherwise the CoreDAO record is loaded and edit mode is off. Nothing happens when
     * neither has the client.
     */
    private void saveShippingAddressesChanges(Context context, String clientId) {
        com.prideza.core.visitmanager.Client client = getInstance().getTransactionRepository().loadClient(clientId);
        boolean editClient = true;
        if (client == null) {
            client = CoreDAO.getCoreDAO(context).loadClient(clientId, "");
            editClient = false;
        }

        if (client != null) {
            ContentValues params = new ContentValues();
            ClientUtils.saveAddressChanges(context, client, editClient, params);
        }

    }

    /**
     * Writes the email and signature options for one transaction as key/value rows in
     * visit_options, all in one database transaction. It returns true only when the first row, the
     * recipient, was inserted. A missing visit_id, an id of 0 or less, or an exception returns
     * false.
     */
    public boolean saveOptions(Activity context, int moduleCode, long transactionId, String emailCopyTo, ContentValues optionsParams, long clientId) {
        if (optionsParams.containsKey("visit_id")) {
            Long visitId = optionsParams.getAsLong("visit_id");
            // All four ids must be positive; otherwise no row is written.
            if (visitId > 0L && clientId > 0L && moduleCode > 0 && transactionId > 0L) {
                ContentValues baseValues = new ContentValues();
                baseValues.put("visit_id", visitId);
                baseValues.put("module_code", moduleCode);
                baseValues.put("entity_id", transactionId);
                // Each row copies the visit, module and entity columns and adds its own key and
                // value.
                ContentValues toValues = new ContentValues(baseValues);
                toValues.put("key", "to");
                toValues.put("value", emailCopyTo);
                ContentValues settingValues = new ContentValues(baseValues);
                settingValues.put("key", "setting");
                settingValues.put("value", "3");
                // "from" takes the first account from UtilsLE.getAccounts, or "" when there is
                // none.
                ArrayList<String> accounts = com.lanvavel.app.core.utils.UtilsLE.getAccounts(context);
                ContentValues fromValues = new ContentValues(baseValues);
                fromValues.put("key", "from");
                fromValues.put("value", accounts.size() > 0 ? accounts.get(0) : "");
                ContentValues signaturesParamsValues = null;
                // Reads the mobile user's params through the stored context. param1 to param3
                // become rows signature1 to signature3; a missing param leaves its ContentValues
                // null for the insert call.
                ContentValues mobileUserParams = MobileUserDao.getMobileUserDao(this.context).getParams();
                ContentValues signaturParam2Values = null;
                ContentValues signaturParam3Values = null;
                if (mobileUserParams != null) {
                    if (mobileUserParams.containsKey("param1")) {
                        signaturParam2Values = new ContentValues(baseValues);
                        signaturParam2Values.put("key", "signature1");
                        signaturParam2Values.put("value", mobileUserParams.getAsString("param1"));
                    }

                    if (mobileUserParams.containsKey("param2")) {
                        signaturParam3Values = new ContentValues(baseValues);
                        signaturParam3Values.put("key", "signature2");
                        signaturParam3Values.put("value", mobileUserParams.getAsString("param2"));
                    }

                    if (mobileUserParams.containsKey("param3")) {
                        signaturesParamsValues = new ContentValues(baseValues);
                        signaturesParamsValues.put("key", "signature3");
                        signaturesParamsValues.put("value", mobileUserParams.getAsString("param3"));
                    }
                }

                TransactionDAO transactionDAO = this.getTransactionDAO(context).getLocalDataSource();

                try {
                    // Wraps the inserts so that either all of them are kept or, when the
                    // transaction is not marked successful, none are.
                    transactionDAO.getDb().beginTransaction();
                    long inserted = transactionDAO.insert("visit_options", toValues);
                    transactionDAO.insert("visit_options", fromValues);
                    transactionDAO.insert("visit_options", signaturParam2Values);
                    transactionDAO.insert("visit_options", signaturParam3Values);
                    transactionDAO.insert("visit_options", signaturesParamsValues);
                    transactionDAO.insert("visit_options", settingValues);
                    boolean insteted;
                    // Success depends only on the first insert's row id. Later inserts are
                    // committed with it without their results being checked.
                    if (inserted > 0L) {
                        transactionDAO.getDb().setTransactionSuccessful();
                        insteted = true;
                    } else {
                        insteted = false;
                    }

                    transactionDAO.getDb().endTransaction();
                    return insteted;
                } catch (Exception e) {
                    // When an insert throws, the open transaction is ended without being marked
                    // successful, so its rows are rolled back, and the method falls through to
                    // return false.
                    if (transactionDAO.getDb().inTransaction()) {
                        transactionDAO.getDb().endTransaction();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Completes a payment. It records a task-completed metric, links and saves each payment line,
     * runs the shared completion path, and notifies observers with the payment.
     */
    public void completeAndSavePayment(Activity context, Collection payment) {
        UXMetricsHelper.Companion.taskCompleted(context, this.getModuleById(ModuleCodes.COLLECTION_MODULE_CODE).getCodeName());
        ArrayList<Collections_Details> collectionsDetails = payment.getDetails();
        if (collectionsDetails != null) {
            Iterator iterator = collectionsDetails.iterator();

            while(iterator.hasNext()) {
                Collections_Details details = (Collections_Details)iterator.next();
                // Each line gets a reference back to its payment and its legacy fields filled
                // before it is saved, so the saved line points to this payment.
                details.setCollection(payment);
                details.setLegacyFields();
                this.transactionRepository.update(details);
            }
        }

        // Shared completion path: email options and the payment save. The stock and shipping steps
        // apply only to sales transactions.
        this.completeAndSaveTransaction(context, payment);
        this.notifyObservers(instance, payment);
    }

    /**
     * Creates and saves a new invoice, estimate or order for the visit's client. Returns null when
     * the visit is missing, a setting disables creation, the client is a restricted lead, or old
     * open invoices block it; each of those except the missing visit shows a message. Throws when
     * no client record can be found.
     */
    public SalesTransaction startNewSalesTransaction(Activity activity, long moduleCode, long visitId) throws Exception {
        Visit visit = this.getVisitById(visitId);
        SalesTransaction toReturn = null;
        if (visit != null) {
            CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
            int module = (int)moduleCode;
            // "0" or "FALSE" in ALLOW_TRANSACTION_CREATE for this module blocks creation. A null
            // setting allows it.
            String disabledTransaction = coreDAO.getSetting("ALLOW_TRANSACTION_CREATE", module);
            if (disabledTransaction != null && (disabledTransaction.equals("0") || disabledTransaction.equals("FALSE"))) {
                Toast.makeText(activity, R.string.module_disabled, Toast.LENGTH_LONG).show();
                return null;
            }

            // Lead clients are blocked only when RESTRICT_TRANSACTION_ON_LEAD is "1" for this
            // module.
            boolean isCustomerLead = this.checkCustomerIsLeadAndRestrict(activity, visit, module);
            if (isCustomerLead) {
                UIKotlinHelper.Companion.showAlert(activity, "", activity.getString(R.string.cust_lead_restrict));
                return null;
            }

            // Blocks creation when the client has invoices older than the limit read from the
            // client field named by the setting. The alert shows that limit in days.
            boolean hasOpenInvoices = this.checkCustomerHasOpenInvoicesOlderThan(activity, visit, module);
            if (hasOpenInvoices) {
                String msg = CoreDAO.getCoreDAO(activity).getSetting("RESTRICT_IF_DATE_OLDER_THAN_CLIENT_FIELD", module);
                int maxDaysForCredit = CoreDAO.getCoreDAO(activity).getDaysToCheckInvoices(activity, visit.getPlace_code(), msg);
                UIKotlinHelper.Companion.showAlert(activity, "", activity.getString(R.string.invoices_older_than, "" + maxDaysForCredit));
                return null;
            }

            // The number is produced before the module is matched, so any code gets one. Only the
            // invoice, estimate and order codes build an object; others return null.
            String transactionNumber = this.generateTransactionNumber(activity, module);
            if (moduleCode == ModuleCodes.INVOICE_MODULE_CODE) {
                toReturn = new Invoice();
            } else if (moduleCode == ModuleCodes.ESTIMATE_MODULE_CODE) {
                toReturn = new Estimate();
            } else if (moduleCode == ModuleCodes.ORDER_MODULE_CODE) {
                toReturn = new Order();
            }

            if (toReturn != null) {
                toReturn.setTransactionNumber(transactionNumber);
                toReturn.setMobileUserId(UserManager.getUserManager().getUser().getMobileUserId());
                toReturn.setClient(Long.parseLong(visit.getPlace_code()));
                com.prideza.core.visitmanager.Client client = this.getClientExistingOrNew(activity, Long.parseLong(visit.getPlace_code()));
                // A client that neither CoreDAO nor the local repository can load stops creation
                // with an exception, leaving nothing saved.
                if (client == null) {
                    throw new Exception(activity.getResources().getString(R.string.no_client_exception));
                }

                toReturn.setClient_payform(client.getPayform_name());
                toReturn.setClient_payterm(client.getPayterm_name());
                String payterm = client.getPayterm_name();
                // Due date is midnight today plus the term's day count. Example: a 30-day term
                // gives midnight plus 30 × 86,400,000 ms. An unknown term (-1) gives one day, and
                // a null term leaves the due date unset.
                if (payterm != null) {
                    long days = CoreDAO.getCoreDAO(activity).getPaymentTermDays(payterm);
                    if (days != -1L) {
                        toReturn.setDueDate(TimeUtils.getMidnightTime(System.currentTimeMillis()) + days * 86400000L);
                    } else {
                        toReturn.setDueDate(TimeUtils.getMidnightTime(System.currentTimeMillis()) + 86400000L);
                    }
                }

                // Client details are copied onto the transaction, so later edits to the client do
                // not change this document.
                toReturn.setClient_name(client.getName());
                toReturn.setClient_branch_name(client.getBranch_name());
                toReturn.setClient_code(client.getCode());
                toReturn.setClient_branch_code(client.getBranch_code());
                toReturn.setClient_address(client.getAddress());
                toReturn.setClient_shipaddress(client.getShipaddress());
                toReturn.setShippingAddress2(client.getShipaddress2());
                toReturn.setShippingAddress3(client.getShipaddress3());
                toReturn.setShippingAddress4(client.getShipaddress4());
                toReturn.setShippingCity(client.getShipaddress_city());
                toReturn.setShippingState(client.getShipaddress_state());
                toReturn.setShippingZip(client.getShipaddressZipcode());
                toReturn.setClient_phone1(client.getPhone1());
                toReturn.setEmailCopyTo(client.getEmail());
                toReturn.setVisit_id(visit.getVisit_id());
                toReturn.setDate(System.currentTimeMillis());
                // Saved through the repository before observers are notified, so they see a
                // transaction with its id.
                this.getTransactionDAO(activity).update((Transaction)toReturn);
                this.notifyObservers(instance, (Transaction)toReturn);
            }
        }

        return toReturn;
    }

    /**
     * Returns true when the RESTRICT_IF_DATE_OLDER_THAN_CLIENT_FIELD setting names a client field
     * and the DAO reports invoices older than that field allows. An empty or null setting, or any
     * exception, returns false.
     */
    private boolean checkCustomerHasOpenInvoicesOlderThan(Activity context, Visit visit, int moduleId) {
        try {
            String clientFieldToCheck = CoreDAO.getCoreDAO(context).getSetting("RESTRICT_IF_DATE_OLDER_THAN_CLIENT_FIELD", moduleId);
            return clientFieldToCheck != null && !clientFieldToCheck.equals("") ? getInstance().getTransactionRepository().getLocalDataSource().areInvoicesOlderThanClientField(context, visit.getPlace_code(), clientFieldToCheck, CoreDAO.getCoreDAO(context)) : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only for a client with is_lead 1 when RESTRICT_TRANSACTION_ON_LEAD is "1".
     * Values "0" and "2", a missing setting, a non-lead client, or an exception all return false.
     */
    private boolean checkCustomerIsLeadAndRestrict(Activity context, Visit visit, int moduleId) {
        try {
            String leadRestriction = CoreDAO.getCoreDAO(context).getSetting("RESTRICT_TRANSACTION_ON_LEAD", moduleId);
            com.prideza.core.visitmanager.Client client = getInstance().getClientExistingOrNew(context, Long.parseLong(visit.getPlace_code()));
            if (client != null && client.getIs_lead() == 1) {
                if (leadRestriction != null && leadRestriction.equals("1")) {
                    return true;
                }

                if (leadRestriction != null && leadRestriction.equals("0")) {
                    return false;
                }

                if (leadRestriction != null && leadRestriction.equals("2")) {
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Pairs with checkCustomerIsLeadAndRestrict. With setting "2", creating a transaction for a
     * lead turns it into a regular client by saving is_lead 0. A null visit or any exception does
     * nothing.
     */
    public void changeIsLeadValue(Activity context, Visit visit, int moduleId) {
        if (visit != null) {
            try {
                String leadRestriction = CoreDAO.getCoreDAO(context).getSetting("RESTRICT_TRANSACTION_ON_LEAD", moduleId);
                com.prideza.core.visitmanager.Client client = getInstance().getClientExistingOrNew(context, Long.parseLong(visit.getPlace_code()));
                if (client != null) {
                    if (client.getIs_lead() == 1 && leadRestriction != null && leadRestriction.equals("2")) {
                        ContentValues params = new ContentValues();
                        params.put("is_lead", 0);
                        ClientValueGetter clientValuesParams = new ClientValueGetter(params);
                        ClientUtils.updateClient(context, clientValuesParams, getInstance().getTransactionRepository(), client, null, null, null, "", "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a transaction number from the module's prefix and the next free consecutive. Example:
     * prefix "INV-" and consecutive 42 give "INV-42". When the CONSECUTIVE setting is anything but
     * "0", including null, the result is "-1".
     */
    public String generateTransactionNumber(Activity activity, int moduleCode) {
        Long consecutive = UtilsLE.avaibleTransactionNumber(moduleCode, CoreDAO.getCoreDAO(activity), this.getTransactionDAO(activity).getLocalDataSource());
        String consecutivePrefix = CoreDAO.getCoreDAO(activity).getTransactionPrefix(moduleCode);
        String ignoreConsecutive = CoreDAO.getCoreDAO(activity).getSetting("CONSECUTIVE", moduleCode);
        return ignoreConsecutive != null && ignoreConsecutive.equals("0") ? consecutivePrefix + consecutive : "-1";
    }

    /**
     * Creates a payment linked to a visit and to the checked invoices, and returns its id, or -1
     * when the payment module is disabled or no visit could be created. A visit id of null or -1,
     * an unknown visit, or a visit in state 1 leads to a new visit for placeId.
     */
    public long startNewPayment(AppCompatActivity activity, long placeId, ArrayList<Invoice> checkedInvoices, Long visitId, Bundle b) {
        if (this.getModuleById(ModuleCodes.COLLECTION_MODULE_CODE).isModuleDisabled(activity)) {
            Toast.makeText(activity, R.string.module_disabled, Toast.LENGTH_LONG).show();
        } else {
            Visit visit = null;
            if (visitId != null && visitId != -1L) {
                visit = this.getVisitById(visitId);
            }

            if (visit == null || visit.getState() == 1) {
                visit = this.startNewVisit(activity, "" + placeId);
            }

            if (visit != null) {
                Collection payment = new Collection();
                // The payment number is set before the first save. setConsecutive may show a
                // dialog that finishes the activity, but the payment is still created.
                this.setConsecutive(activity, payment, b);
                payment.setClient(Long.parseLong(visit.getPlace_code()));
                com.prideza.core.visitmanager.Client client = this.getClientExistingOrNew(activity, placeId);
                if (client != null) {
                    payment.setEmailCopyTo(client.getEmail());
                }

                payment.setVisit_id(visit.getVisit_id());
                payment.setMobileUserId(UserManager.getUserManager().getUser().getMobileUserId());
                // Saved first so the payment has an id; each Collections_Details line below refers
                // to it.
                this.getTransactionDAO(activity).update(payment);
                payment.setInvoices(checkedInvoices);
                Iterator iterator = checkedInvoices.iterator();

                // checkedInvoices must not be null. Each invoice gets one Collections_Details row
                // linking it to this payment.
                while(iterator.hasNext()) {
                    Invoice checkedInvoice = (Invoice)iterator.next();
                    this.transactionRepository.update(new Collections_Details(checkedInvoice, payment));
                }

                this.notifyObservers(instance, payment);
                return payment.get_id();
            }
        }

        return -1L;
    }

    /**
     * Assigns a payment number from the prefix and consecutive for module 206, but only when its
     * CONSECUTIVE setting is "0". The value comes from the bundle's "nextCollectionNumber" when a
     * bundle is given, otherwise from the next free number.
     */
    public void setConsecutive(final AppCompatActivity activity, Collection payment, Bundle b) {
        CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
        TransactionLocalDataSource transactionDAO = this.getTransactionDAO(activity).getLocalDataSource();
        String consecutivePrefix = CoreDAO.getCoreDAO(activity).getTransactionPrefix(206);
        String ignoreConsecutive = CoreDAO.getCoreDAO(activity).getSetting("CONSECUTIVE", 206);
        if (ignoreConsecutive != null && ignoreConsecutive.equals("0")) {
            Long consecutive;
            // A bundle without that key yields 0, since Bundle.getLong defaults to 0, giving the
            // prefix followed by 0.
            if (b == null) {
                consecutive = Utils.avaibleTransactionNumber(ModuleCodes.COLLECTION_MODULE_CODE, coreDAO, transactionDAO);
            } else {
                consecutive = b.getLong("nextCollectionNumber");
            }

            // -1 and -2 show a non-cancelable dialog whose button finishes the activity, and the
            // payment keeps no number.
            if (consecutive == -1L) {
                final CustomAlertDialogFragment alert = new CustomAlertDialogFragment();
                alert.setMessage(R.string.order_max_invoice_number);
                alert.setCancelable(false);
                alert.setNeutralButton(R.string.title_accept, new View.OnClickListener() {
                    public void onClick(View v) {
                        alert.cancel();
                        activity.finish();
                    }
                });
                alert.show(activity.getSupportFragmentManager(), "dialog");
            } else if (consecutive == -2L) {
                final CustomAlertDialogFragment alert = new CustomAlertDialogFragment();
                alert.setMessage(R.string.tansaction_collection_no_consecutive);
                alert.setCancelable(false);
                alert.setNeutralButton(R.string.title_accept, new View.OnClickListener() {
                    public void onClick(View v) {
                        alert.cancel();
                        activity.finish();
                    }
                });
                alert.show(activity.getSupportFragmentManager(), "dialog");
            } else {
                // Example: prefix "C-" and consecutive 15 give "C-15".
                payment.setCollection_number(consecutivePrefix + consecutive);
            }
        }

    }

    /**
     * Groups all visits by the human-friendly form of their end date. Groups appear in the order
     * their first visit appears in the source list, and each group keeps its visits in source
     * order.
     */
    public ArrayList<VisitsDate> getVisitsByDay(Activity activity) {
        ArrayList<VisitsDate> visitsDate = new ArrayList();
        ArrayList<Visit> visits = this.getVisitsWithFilter(activity);
        HashMap<String, VisitsDate> datesVisits = new HashMap();
        if (visits != null) {
            for (int i = 0; i < visits.size(); ++i) {
                Visit visit = visits.get(i);
                // Visits whose end dates format to the same text share one group, even when the
                // times differ.
                String shortDate = TimeUtils.formatHumanFriendlyShortDate(activity, visit.getEndDate());
                VisitsDate t = datesVisits.get(shortDate);
                if (t == null) {
                    ArrayList<Visit> v = new ArrayList();
                    t = new VisitsDate(shortDate, v);
                    datesVisits.put(shortDate, t);
                    visitsDate.add(t);
                }

                t.getVisits().add(visit);
            }
        }

        return visitsDate;
    }

    /**
     * Groups a client's transactions of the given module into period terms from periodTerms,
     * drafts included. Groups are keyed by the term's localized text and listed in the order of
     * their first transaction.
     */
    public ArrayList<TransactionsByTerm> getTransactionsByPeriods(Activity activity, Long clientId, long moduleCode) {
        ArrayList<Transaction> transactions = this.getTransactions(activity, null, null, moduleCode, clientId, true, null);
        ArrayList<TransactionsByTerm> periods = new ArrayList();
        HashMap<String, TransactionsByTerm> invoicesTerms = new HashMap();
        if (transactions != null) {
            for(int i = 0; i < transactions.size(); ++i) {
                Transaction transaction = transactions.get(i);
                Term term = this.getEndDatePeriods(transaction.getDate());
                // An unmatched date gets a new Term with id 10 and the fourth period's text, so
                // such transactions share one group by that text.
                if (term == null) {
                    term = new Term(10L, 0, 4, R.string.even_earlier_year, -1710620);
                }

                TransactionsByTerm invoicesTerm = invoicesTerms.get(activity.getString(term.getTermTextID()));
                if (invoicesTerm == null) {
                    ArrayList<Transaction> invoicesList = new ArrayList();
                    invoicesTerm = new TransactionsByTerm(term, invoicesList);
                    invoicesTerms.put(activity.getString(term.getTermTextID()), invoicesTerm);
                    periods.add(invoicesTerm);
                }

                invoicesTerm.getTransactionsThisTerm().add(transaction);
            }
        }

        return periods;
    }

    /**
     * Tests the period terms in array order and returns the first whose start, from
     * TimeUtils.getStartingPeriodDate with code 1, 2 or 3, is before the date. Code 4 has no
     * branch, so dates before the code-3 start return null.
     */
    private Term getEndDatePeriods(long date) {
        for (Term t : periodTerms) {
            if (t.getEndDays() == 1) {
                // A date of 0 also matches the first term.
                if (date > TimeUtils.getStartingPeriodDate(1) || date == 0L) {
                    return t;
                }
            } else if (t.getEndDays() == 2) {
                if (date > TimeUtils.getStartingPeriodDate(2)) {
                    return t;
                }
            } else if (t.getEndDays() == 3 && date > TimeUtils.getStartingPeriodDate(3)) {
                return t;
            }
        }

        return null;
    }

    /**
     * Groups a client's open invoices by how overdue they are, with invoices in due-date order
     * inside each group. The invoice query receives balance 0 and the "invoice_due_date" filter.
     */
    public ArrayList<TransactionsByTerm> getOpenInvoicesByTerm(Activity activity, Long clientId) {
        ArrayList<SalesTransaction> openinvoices = this.getSalesTransactions(activity, null, null, ModuleCodes.INVOICE_MODULE_CODE, clientId, 0.0D, null, false, "invoice_due_date");
        ArrayList<TransactionsByTerm> termsWithInvoices = new ArrayList();
        Term currentTerm = null;
        ArrayList<Transaction> invoicesThisTerm = null;
        if (openinvoices != null) {
            for(int i = 0; i < openinvoices.size(); ++i) {
                SalesTransaction t = openinvoices.get(i);
                Visit v = null;
                if (t.getVisit_id() != null) {
                    v = getInstance().getVisitById(t.getVisit_id());
                }

                // Keeps only invoices with a positive balance. An invoice tied to a visit is kept
                // only when that visit's finished flag is not 0; invoices with no visit id, or
                // whose visit is not found, are kept.
                if (t.getBalance() > 0.0D && (v == null || v.getFinished() != 0)) {
                    Term term = this.getInvoiceAgeTerm(t.getDueDate());
                    // A new group starts when there is none yet or the term id differs from the
                    // last kept invoice's. Example: terms 1, 1, 2, 1 give three groups, term 1
                    // appearing twice. getInvoiceAgeTerm never returns null.
                    if (currentTerm == null || term != null && term.getId() != currentTerm.getId()) {
                        currentTerm = term;
                        invoicesThisTerm = new ArrayList();
                        TransactionsByTerm tp = new TransactionsByTerm(term, invoicesThisTerm);
                        termsWithInvoices.add(tp);
                    }

                    this.addInvoiceOrderedByDueDate(t, invoicesThisTerm, 0);
                }
            }
        }

        return termsWithInvoices;
    }

    /**
     * Chooses the age term from how long ago the due date was, in days, using each term's (start,
     * end] range. A date matching no term gets a fresh fallback term with id 4.
     */
    private Term getInvoiceAgeTerm(long dueDate) {
        // Positive means past due. Example: due 45 days ago gives 45 days, which is above 30 and
        // at most 180, so the second term. Due 10 days from now gives -10 days, inside (-365, 30],
        // so the first term.
        long diff = System.currentTimeMillis() - dueDate;

        for(int i = 0; i < this.getTerms().length; ++i) {
            Term term = this.getTerms()[i];
            TimeUtils.getMidnightTime(System.currentTimeMillis());
            long milisecondsStart = term.getStartDays() * 86400000L;
            long milisecondsEnd = term.getEndDays() * 86400000L;
            // The upper bound is inclusive, so exactly 30 days past due stays in the first term
            // and 31 days moves to the second.
            if (diff > milisecondsStart && diff <= milisecondsEnd) {
                return term;
            }
        }

        return new Term(4L, 0, 20000000, R.string.undefined, -1618369);
    }

    /**
     * Loads one payment by id with its detail lines, or returns null when none matches.
     */
    public Collection getPayment(Activity context, long paymentId) {
        List<Collection> collection = this.getTransactionDAO(context).getPaymentsDesc(paymentId, null, null, null, null);
        if (collection != null && collection.size() > 0) {
            ArrayList<Collection> cc = new ArrayList();
            cc.addAll(collection);
            this.loadDetails(cc);
            return cc.get(0);
        } else {
            return null;
        }
    }

    /**
     * Inserts the invoice after every entry with an earlier due date and before the first one that
     * is equal or later. Example: due dates [10, 20, 30] with a new 20 give [10, 20(new), 20, 30].
     * Recursion depth grows with the list length.
     */
    private boolean addInvoiceOrderedByDueDate(SalesTransaction invoice, ArrayList<Transaction> list, int pos) {
        if (pos < list.size()) {
            SalesTransaction thisInInvoiceList = (SalesTransaction)list.get(pos);
            if (invoice.getDueDate() > thisInInvoiceList.getDueDate()) {
                return this.addInvoiceOrderedByDueDate(invoice, list, pos + 1);
            }
        }

        list.add(pos, invoice);
        return true;
    }

    private boolean addTransactionOrderedByEndDate(Transaction transation, ArrayList<Transaction> list, int pos) {
        if (pos < list.size()) {
            Transaction thisInTransactionList = list.get(pos);
            if (transation.getDate() > thisInTransactionList.getDate()) {
                return this.addTransactionOrderedByEndDate(transation, list, pos + 1);
            }
        }

        list.add(pos, transation);
        return true;
    }

    /**
     * Fills the static DashboardValues counters and totals for a period from the local database.
     * It returns true when at least one visit was counted.
     */
    public boolean updateNumTransactions(Activity activity, TransactionDAO.PERIOD period) {
        // The first key is read for code 150. Only when it is null is the second key read for code
        // 202. "1" or "true" means all customers' data is counted.
        String showAllClients = CoreDAO.getCoreDAO(activity).getSetting("MOBILE_USER_DISPLAY_ALL_CUSTOMERS_DAT", 150);
        if (showAllClients == null) {
            showAllClients = CoreDAO.getCoreDAO(activity).getSetting("MOBILE_USER_DISPLAY_ALL_CUSTOMERS_DATA", 202);
        }

        boolean showAll = false;
        if (showAllClients != null && (showAllClients.equals("1") || showAllClients.equals("true"))) {
            showAll = true;
        }

        TransactionLocalDataSource transactioDAO = this.getTransactionDAO(activity).getLocalDataSource();
        // Visit and draft counts update only for DAY, WEEK and MONTH. Any other period leaves the
        // previous values in place.
        if (period == TransactionDAO.PERIOD.DAY) {
            DashboardValues.numVisits = transactioDAO.getNumVisitsDay(showAll);
            DashboardValues.numDrafts = transactioDAO.getNumDraftVisitsDay();
        } else if (period == TransactionDAO.PERIOD.WEEK) {
            DashboardValues.numVisits = transactioDAO.getNumVisitsWeek(showAll);
            DashboardValues.numDrafts = transactioDAO.getNumDraftVisitsWeek();
        } else if (period == TransactionDAO.PERIOD.MONTH) {
            DashboardValues.numVisits = transactioDAO.getNumVisitsMonth(showAll);
            DashboardValues.numDrafts = transactioDAO.getNumDraftVisitsMonth();
        }

        DashboardValues.numInvoices = transactioDAO.getCountInfo("invoices", "", period, "invoice_date", showAll);
        DashboardValues.numOrders = transactioDAO.getCountInfo("orders", "", period, "order_date", showAll);
        DashboardValues.numEstimates = transactioDAO.getCountInfo("estimates", "", period, "estimate_date", showAll);
        DashboardValues.numPayments = transactioDAO.getCountInfo("collections", "", period, "collection_date", showAll);
        // Gross totals subtract discount in the SQL expression; net totals use the stored net
        // columns. Each total falls back to 0 on error, through getTotalTransaction.
        DashboardValues.totalInvoices = this.getTotalTransaction(activity, "invoices", "invoice_grossvalue - discount", period, "", "invoice_date", showAll);
        DashboardValues.totalEstimates = this.getTotalTransaction(activity, "estimates", "estimate_grossvalue - discount", period, "", "estimate_date", showAll);
        DashboardValues.totalOrders = this.getTotalTransaction(activity, "orders", "order_grossvalue - discount", period, "", "order_date", showAll);
        DashboardValues.totalPayments = this.getTotalTransaction(activity, "collections", "collection_value", period, "", "collection_date", showAll);
        DashboardValues.netInvoices = this.getTotalTransaction(activity, "invoices", "invoice_netvalue", period, "", "invoice_date", showAll);
        DashboardValues.netEstimates = this.getTotalTransaction(activity, "estimates", "estimate_netvalue", period, "", "estimate_date", showAll);
        DashboardValues.netOrders = this.getTotalTransaction(activity, "orders", "order_netvalue", period, "", "order_date", showAll);
        return DashboardValues.numVisits > 0;
    }

    /**
     * These getters return the values stored by the last updateNumTransactions call, or the
     * DashboardValues defaults before the first one.
     */
    public int getNumDrafts() {
        return DashboardValues.numDrafts;
    }

    public int getNumInvoices() {
        return DashboardValues.numInvoices;
    }

    public int getNumEstimates() {
        return DashboardValues.numEstimates;
    }

    public int getNumOrders() {
        return DashboardValues.numOrders;
    }

    public int getNumPayments() {
        return DashboardValues.numPayments;
    }

    public int getNumVisits() {
        return DashboardValues.numVisits;
    }

    public double getTotalInvoices() {
        return DashboardValues.totalInvoices;
    }

    public double getTotalEstimates() {
        return DashboardValues.totalEstimates;
    }

    public double getNetInvoices() {
        return DashboardValues.netInvoices;
    }

    public double getNetEstimates() {
        return DashboardValues.netEstimates;
    }

    public double getTotalOrders() {
        return DashboardValues.totalOrders;
    }

    public double getNetOrders() {
        return DashboardValues.netOrders;
    }

    public double getTotalPayments() {
        return DashboardValues.totalPayments;
    }

    /**
     * Checks whether a new line of qty × price fits the client's credit, depending on
     * RECEIVABLES_CONTROL for the module. It returns false only when the control is "2" and the
     * limit is exceeded. Every other case returns true, including parse failures and other
     * exceptions.
     */
    public boolean validateCreditLimit(AppCompatActivity activity, TransactionLocalDataSource transactionDAO, CoreDAO coreDAO, String clientId, double invoiceTotal, long moduleCode, String qty, double price) {
        String clientCreditLimit = CoreDAO.getCoreDAO(activity).getClientCreditLimit("" + clientId);
        String receivable_control = coreDAO.getSetting("RECEIVABLES_CONTROL", (int)moduleCode);
        com.lanvavel.app.model.Module module = this.getModuleById(moduleCode);

        try {
            // Available credit is the client's limit minus invoiceTotal. A missing or non-numeric
            // limit throws and ends in true.
            double available = Double.parseDouble(clientCreditLimit) - invoiceTotal;
            // An empty qty counts as 0.
            double subTotalTrans = (qty.equals("") ? 0.0D : Double.parseDouble(qty)) * price;
            // The limit is exceeded when available minus (client balance for this module plus the
            // new line) is negative. Example: limit 1000 and invoiceTotal 200 give 800; balance
            // 700 plus 3 × 50 gives 850; 800 − 850 = −50, so control "2" returns false.
            if (!receivable_control.equals("0") && !(available - (transactionDAO.getClientBalanceByTransactionType(clientId, module.getCodeName()) + subTotalTrans) >= 0.0D)) {
                if (receivable_control.equals("1") && available - (transactionDAO.getClientBalanceByTransactionType(clientId, module.getCodeName()) + subTotalTrans) < 0.0D) {
                    return true;
                }

                if (receivable_control.equals("2") && available - (subTotalTrans + transactionDAO.getClientBalanceByTransactionType(clientId, module.getCodeName())) < 0.0D) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Creates and saves a visit for a client, starting now, named after the client, and stamped
     * with the last known location. It returns the visit when the save succeeds, otherwise null.
     * Observers are not notified.
     */
    public Visit startNewVisit(Context activity, String clientId) {
        // The analytics event is best-effort; a failure is only recorded.
        try {
            com.lanvavel.app.core.utils.UtilsLE.logFirebaseEvent(this.context, "NEW_VISIT", activity.getClass().getSimpleName());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        String place_code = "" + clientId;
        // The name is looked up in order: CoreDAO branch name, local branch name, CoreDAO client
        // name, local client name. The first value that is neither null nor empty is used.
        String place_name = CoreDAO.getCoreDAO(this.context).getClientBranchName("" + clientId);
        if (place_name == null || place_name.equals("")) {
            place_name = this.transactionRepository.localDataSource.getClientBranchName("" + clientId);
        }

        if (place_name == null || place_name.equals("")) {
            place_name = CoreDAO.getCoreDAO(this.context).getClientName("" + clientId);
            if (place_name == null || place_name.equals("")) {
                place_name = this.transactionRepository.localDataSource.getClientName("" + clientId);
            }
        }

        String place_type = "CLIENT";
        Visit v = new Visit(clientId);
        v.setPlace_code(place_code);
        v.setPlace_name(place_name);
        v.setPlace_type(place_type);
        v.setDate_from("" + System.currentTimeMillis());
        // When there is no record at first, it is read up to three more times. Setting i to 3 ends
        // the loop once a record arrives.
        ContentValues lastLocationRecord = MobileUserDao.getMobileUserDao(this.context).getLastLocation(null);

        for(int i = 0; lastLocationRecord == null && i < 3; ++i) {
            lastLocationRecord = MobileUserDao.getMobileUserDao(this.context).getLastLocation(null);
            if (lastLocationRecord != null) {
                i = 3;
            }
        }

        String accuracy;
        if (lastLocationRecord != null) {
            v.setLatitude(lastLocationRecord.getAsString("latitude"));
            v.setLongitude(lastLocationRecord.getAsString("longitude"));
            accuracy = lastLocationRecord.getAsString("accuracy");
            // An unreadable accuracy is stored as -1 and a warning is logged. An empty or missing
            // accuracy leaves the field unset.
            if (accuracy != null && !accuracy.equals("")) {
                try {
                    v.setAccuracy(Double.parseDouble(accuracy));
                } catch (NumberFormatException e) {
                    v.setAccuracy(-1.0D);
                    com.lanvavel.app.core.utils.UtilsLE.writeLog(activity, 150, activity.getString(R.string.log_warning), "", activity.getString(R.string.no_accuracy));
                }
            }
        }

        // notifyObserves is false, so observers learn of new visits only through later updates.
        boolean done = this.update(activity, v, false);
        return done ? v : null;
    }

    /**
     * Ends a visit. It sets the end time and length, stamps undated transactions, saves address
     * changes, saves the visit with observers notified, and optionally starts an upload. syncAfter
     * must not be null, since it is unboxed.
     */
    public void closeVisit(Activity activity, Visit visit, Boolean syncAfter, OnVisitFinishListener listener) {
        visit.setEndDate(System.currentTimeMillis());
        // Length excludes draft time. Example: started at 1,000,000 ms, closed at 4,600,000 ms,
        // with 600,000 ms in draft gives 3,000,000 ms.
        visit.setLength(visit.getEndDate() - Long.parseLong(visit.getDate_from()) - visit.getTimeInDraft());
        // Module code 6 collects the visit's invoices, orders, estimates and payments, with
        // showDrafts true.
        Iterator iterator = this.getTransactions(activity, null, visit.getVisit_id(), 6L, null, true, null).iterator();

        while(iterator.hasNext()) {
            Transaction t = (Transaction)iterator.next();
            // Transactions still dated -1 take the visit's end time, so every transaction leaves
            // the visit with a date.
            if (t.getDate() == -1L) {
                t.setDate(visit.getEndDate());
                this.update(activity, t);
            }
        }

        // Address changes are saved before the temporary addresses are copied into the client's
        // addresses.
        this.saveShippingAddressesChanges(activity, visit.getPlace_code());
        getInstance().getTransactionRepository().getLocalDataSource().copyTempAddressesToClientAddresses(visit.getPlace_code(), CoreDAO.getCoreDAO(activity));
        this.update(activity, visit, true);
        // The upload is started only after the visit is saved, so it includes the closed state.
        if (syncAfter) {
            this.forceSyncTry(activity, listener);
        }

    }

    /**
     * The context is not used; the stored repository is always returned.
     */
    public TransactionRepository getTransactionDAO(Context context) {
        return this.getTransactionRepository();
    }

    /**
     * Deletes a transaction and what hangs off it: updated price items, every temporary address,
     * and the attachments for its id, visit and module. Observers are then notified. Null does
     * nothing.
     */
    public void removeTransaction(Activity activity, Transaction transaction) {
        if (transaction != null) {
            com.lanvavel.app.core.utils.UtilsLE.clearUpdatedPriceItems(activity);
            this.getTransactionDAO(activity).removeTransaction(transaction);
            getInstance().getTransactionRepository().getLocalDataSource().removeAllTempAddress();
            getInstance().getTransactionRepository().getLocalDataSource().removeVisitAttachments(transaction.get_id(), transaction.getVisit_id(), transaction.getModuleId());
            this.notifyObservers(instance, transaction);
        }

    }

    /**
     * Deletes a visit with its reminders and all its transactions, then the visit itself. A
     * SQLException stops the cleanup part-way and is only printed. Observers are notified with the
     * visit at the end, including when it is null.
     */
    public void cancelVisit(Activity activity, Visit visit) {
        if (visit != null) {
            try {
                this.transactionRepository.removeReminders(visit.getPlace_code());
                // Each transaction goes through removeTransaction, so attachments and temporary
                // addresses are removed too, and observers are notified once per transaction.
                Iterator iterator = this.getTransactions(activity, null, visit.getVisit_id(), 6L, null, true, null).iterator();

                while(iterator.hasNext()) {
                    Transaction t = (Transaction)iterator.next();
                    this.removeTransaction(activity, t);
                }

                this.transactionRepository.delete(visit);
                this.notifyObservers(instance, visit);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        this.notifyObservers(instance, visit);
    }

    /**
     * Puts a visit back into state 0 and saves it without notifying observers, passing the change
     * to status listeners through visitChangedNotifier.
     */
    public boolean openVisit(Activity activity, Visit visit) {
        // Only a visit already in state 0 gets now minus its end date added to timeInDraft.
        // Example: ended at 10:00 and reopened at 10:05 adds 5 minutes, which closeVisit later
        // subtracts from the length.
        if (visit.getState() == 0) {
            long start = visit.getEndDate();
            long end = System.currentTimeMillis();
            long diff = end - start;
            visit.setTimeInDraft(visit.getTimeInDraft() + diff);
        }

        visit.updateState(0, this.visitChangedNotifier);
        this.update(activity, visit, false);
        return true;
    }

    /**
     * Queries visits by _id and returns the first match, or null when none is found.
     */
    public Visit getVisitById(long visitId) {
        ContentValues params = new ContentValues();
        params.put("_id", visitId);
        List<Visit> visits = this.transactionRepository.getVisits(params, true);
        return visits != null && visits.size() > 0 ? visits.get(0) : null;
    }

    /**
     * Attaches the visit's newness records only when there is at least one; otherwise the visit's
     * current list is left unchanged.
     */
    public void loadVisitNewnesses(Visit visit) {
        List newnesses = this.transactionRepository.getVisitNewnesses(visit.get_id());
        if (newnesses != null && newnesses.size() > 0) {
            visit.setNewnesses(new ArrayList(newnesses));
        }

    }

    /**
     * Reads the newness messages for one module from CoreDAO, one Newness per row in cursor order.
     * The cursor is closed before returning, and an empty cursor gives an empty list.
     */
    public ArrayList<Newness> getNewnesses(Activity activity, int moduleCode) {
        Cursor cursor = CoreDAO.getCoreDAO(activity).getNewness("module_code = ?", new String[]{String.valueOf(moduleCode)});
        cursor.getColumnIndex("_id");
        int msgColumn = cursor.getColumnIndex("newness_msg");
        ArrayList<Newness> newnesses = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                Newness temp = new Newness(cursor.getString(msgColumn), null);
                newnesses.add(temp);
            } while(cursor.moveToNext());
        }

        cursor.close();
        return newnesses;
    }

    /**
     * Starts paying a single invoice. Both branches create a new payment for the invoice's client
     * with only that invoice.
     */
    public void goToPay(AppCompatActivity activity, Invoice invoice, Long visitId, boolean newPayment, boolean isFromInvoice) {
        ArrayList<Invoice> singleInvoice = new ArrayList();
        singleInvoice.add(invoice);
        long clientId = invoice.getClient_id();
        // With newPayment, the flow goes through the draft-checking visit launcher with module 206
        // and auto-start 9. The new payment id is passed as both the payment and transaction id,
        // and firstTransactionScreen is false, so the draft block is skipped.
        if (newPayment) {
            long paymentId = this.startNewPayment(activity, clientId, singleInvoice, visitId, null);
            this.goToVisitActivityAutoStartTransactionCheckDraft(activity, ModuleCodes.COLLECTION_MODULE_CODE, 9, "" + clientId, paymentId, null, paymentId, false);
        } else {
            // Otherwise the payment screen opens directly with the new payment's id.
            this.goToPay(activity, visitId, this.startNewPayment(activity, clientId, singleInvoice, visitId, null), isFromInvoice);
        }

    }

    /**
     * Asks whether to discard a transaction, with optional button texts. When optionalListener is
     * given, it receives every action and nothing else happens. Without it, action 2 discards and
     * any other action does nothing.
     */
    public void showCloseTransactionAlert(final AppCompatActivity activity, final Transaction transaction, final boolean closeVisitAfter, final ICloseTransactionDialogListener optionalListener, String optionalCancelButtonText, String optionalAcceptButtonText) {
        UIUtils.showAlert(activity, activity.getString(R.string.discard_changes), null, optionalAcceptButtonText != null ? optionalAcceptButtonText : activity.getString(com.prideza.core.R.string.discard), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
            public void onDialogFragmentInteraction(int interactionAction) {
                if (optionalListener != null) {
                    optionalListener.onDialogInteraction(interactionAction);
                } else if (interactionAction != 1) {
                    if (interactionAction == 2) {
                        long visitId = transaction.getVisit_id();
                        // With closeVisitAfter the whole visit is cancelled and the visit screen
                        // is opened with -1. Otherwise only the transaction is removed, and the
                        // screen returns to its visit.
                        if (closeVisitAfter) {
                            DaoControler.this.cancelVisit(activity, DaoControler.this.getVisitById(visitId));
                            DaoControler.this.returnToVisit(activity, -1L);
                        } else {
                            DaoControler.this.removeTransaction(activity, transaction);
                            DaoControler.this.returnToVisit(activity, visitId);
                        }

                    }
                }
            }
        }, optionalCancelButtonText != null ? optionalCancelButtonText : activity.getString(R.string.cancel), null);
    }

    /**
     * Asks whether to discard a reopened transaction. With optionalListener, every action goes to
     * it alone. Without it, action 2 removes the transaction and then ends its visit in one of two
     * ways.
     */
    public void showCloseReopenedTransactionAlert(final AppCompatActivity activity, final SalesTransaction transactionReopened, final boolean isFirstActivityTransaction, final ICloseTransactionDialogListener optionalListener, final long reopenedTransactionId) {
        UIUtils.showAlert(activity, activity.getString(R.string.discard_changes), null, activity.getString(com.prideza.core.R.string.discard), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
            public void onDialogFragmentInteraction(int interactionAction) {
                if (optionalListener != null) {
                    optionalListener.onDialogInteraction(interactionAction);
                } else if (interactionAction != 1) {
                    if (interactionAction == 2) {
                        // The visit is read before the transaction is removed, so it is still
                        // available for the steps below.
                        Visit visit = DaoControler.this.getVisitById(transactionReopened.getVisit_id());
                        DaoControler.this.removeTransaction(activity, transactionReopened);
                        Intent i;
                        // On the first transaction screen, the visit is cancelled and the activity
                        // finishes with result code 7. The reopened id goes back in the "reopened"
                        // extra.
                        if (isFirstActivityTransaction) {
                            DaoControler.this.cancelVisit(activity, visit);
                            i = new Intent();
                            i.putExtra("reopened", reopenedTransactionId);
                            activity.setResult(7, i);
                            activity.finish();
                        } else {
                            // Otherwise the visit is set to state 1 and closed with an upload, and
                            // the visit screen is opened with -1.
                            visit.updateState(1, DaoControler.this.visitChangedNotifier);
                            DaoControler.this.closeVisit(activity, visit, true, null);
                            DaoControler.this.returnToVisit(activity, -1L);
                        }

                    }
                }
            }
        }, activity.getString(R.string.cancel), null);
    }

    private void restoreBackupTransaction(AppCompatActivity activity, SalesTransaction currentTransaction, SalesTransaction backupTransaction) {
        Iterator iterator = backupTransaction.getDetails().iterator();

        while(iterator.hasNext()) {
            TransactionDetail detail = (TransactionDetail)iterator.next();
            currentTransaction.addDetail(detail);
        }

        this.update(activity, currentTransaction);
    }

    /**
     * Brings up the visit screen for a visit id with a slide-down exit.
     */
    public void returnToVisit(Activity activity, long visitId) {
        UIUtils.setSlideDownExitTransition(activity);
        Intent intent = new Intent(activity, VisitActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a VisitActivity already in the back stack and
        // removes the screens above it, instead of opening a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("visit_id", visitId);
        this.startActivityCheckCompat(activity, intent);
    }

    /**
     * Returns to the main tabs screen. When a visit id is given and a task whose base activity is
     * VisitActivity exists, it opens that visit screen instead.
     */
    public void returnToBase(Activity activity, Long visitIdBeingVisited) {
        UIUtils.setSlideDownReturnTransition(activity);
        Intent intent = new Intent(activity, BottomTabsActivity.class);
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager am = (ActivityManager)activity.getSystemService("activity");
        Iterator iterator;
        // API 21 and above read the app's own tasks; older APIs read up to 100 recent tasks.
        if (Build.VERSION.SDK_INT >= 21) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (visitIdBeingVisited != null) {
                iterator = tasks.iterator();

                while(iterator.hasNext()) {
                    ActivityManager.AppTask task = (ActivityManager.AppTask)iterator.next();
                    // Once a VisitActivity task is found, the intent becomes a visit intent, and
                    // later non-matching tasks leave it unchanged.
                    intent = this.checkVisitActivityIsPresentAndChangeIntent(activity, visitIdBeingVisited, intent, task.getTaskInfo());
                }
            }
        } else {
            List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(100, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            if (visitIdBeingVisited != null) {
                iterator = recentTasks.iterator();

                while(iterator.hasNext()) {
                    ActivityManager.RecentTaskInfo aRecentTask = (ActivityManager.RecentTaskInfo)iterator.next();
                    intent = this.checkVisitActivityIsPresentAndChangeIntent(activity, visitIdBeingVisited, intent, aRecentTask);
                }
            }
        }

        // The same reuse flags as returnToVisit apply to whichever target was chosen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityCheckCompat(activity, intent);
    }

    /**
     * Returns a new VisitActivity intent carrying the visit id when the task's base component is
     * VisitActivity, compared by full class name. Otherwise the given intent is returned
     * unchanged.
     */
    private Intent checkVisitActivityIsPresentAndChangeIntent(Activity activity, Long visitIdBeingVisited, Intent intent, ActivityManager.RecentTaskInfo aRecentTask) {
        String className = aRecentTask.baseIntent.getComponent().getClassName();
        if (className.equals("com.lanvavel.app.visit_ui.VisitActivity")) {
            intent = new Intent(activity, VisitActivity.class);
            intent.putExtra("visit_id", visitIdBeingVisited);
        }

        return intent;
    }

    /**
     * Returns the first module, in modules order, that reports itself active, or null.
     */
    public com.lanvavel.app.model.Module getActiveModule() {
        for (com.lanvavel.app.model.Module module : instance.getModules()) {
            if (module.isActive()) {
                return module;
            }
        }

        return null;
    }

    /**
     * Linear search of the four modules by id. Callers that chain getCodeName or isModuleDisabled
     * need an id that is in the list.
     */
    public com.lanvavel.app.model.Module getModuleById(long id) {
        for (com.lanvavel.app.model.Module m : getInstance().getModules()) {
            if (m != null && m.getId() == id) {
                return m;
            }
        }

        return null;
    }

    public Warehouse[] getWarehouses() {
        return warehouses;
    }

    /**
     * Looks up one invoice by id and returns the first match, or null.
     */
    public Invoice getInvoiceById(Activity activity, long invoiceId) {
        List<Invoice> invoices = this.getTransactionDAO(activity).getInvoice(invoiceId, null, null, null, null, null, null);
        return invoices != null && invoices.size() > 0 ? invoices.get(0) : null;
    }

    /**
     * Looks up an invoice by its number and returns the first match, or null.
     */
    public Invoice getInvoiceByInvNumber(Activity activity, String invoiceNumber) {
        List<Invoice> invoices = this.getTransactionDAO(activity).getInvoice(null, null, null, null, null, invoiceNumber, null);
        return invoices != null && invoices.size() > 0 ? invoices.get(0) : null;
    }

    /**
     * Saves through the repository overload that matches the runtime type. A transaction that is
     * neither a SalesTransaction nor a Collection is not saved.
     */
    public void update(Context context, Transaction transaction) {
        if (SalesTransaction.class.isInstance(transaction)) {
            this.getTransactionDAO(context).update((SalesTransaction)transaction);
        } else if (Collection.class.isInstance(transaction)) {
            this.getTransactionDAO(context).update((Collection)transaction);
        }

    }

    /**
     * Returns the first transaction matching the id, drafts included, or null.
     */
    public Transaction getTransaction(Activity context, long transactionId, Long visitId, long moduleCode) {
        ArrayList<Transaction> transactions = this.getTransactions(context, transactionId, visitId, moduleCode, null, true, null);
        return transactions != null && transactions.size() > 0 ? transactions.get(0) : null;
    }

    /**
     * Stores the sync status with a synchronous commit, then notifies observers with a null source
     * and the status string as data.
     */
    public void setSyncStatus(Context context, String status) {
        SharedPreferences.Editor edi = context.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE).edit();
        edi.putString("sync_status", status);
        edi.commit();
        this.notifyObservers(null, status);
    }

    /**
     * Returns "ok" when no status has been stored yet.
     */
    public String getSyncStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE);
        return sp.getString("sync_status", "ok");
    }

    /**
     * Creates an empty client row so the new-client screen has a record to edit, then opens that
     * screen with request code 11. On any failure the error is recorded and the calling screen is
     * finished.
     */
    public void goToAddClient(AppCompatActivity activity) {
        try {
            ContentValues cv = new ContentValues();
            // Takes the next client id from the local data source, and the placeholder is saved
            // with an empty name.
            long _id = this.getTransactionDAO(activity).getLocalDataSource().getNextClientId();
            cv.put("_id", _id);
            cv.put("name", "");
            long number = this.getTransactionDAO(activity).getLocalDataSource().insertClient(cv);
            Intent intent = new Intent(activity, NewClientActivity.class);
            // The value returned by insertClient, not the reserved id, is what the new-client
            // screen receives as "client_id".
            intent.putExtra("client_id", number);
            this.startActivityForResultCheckCompat(activity, intent, 11, null);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            activity.finish();
        }

    }

    /**
     * Opens a client's details with a scene transition. The route and visit id are passed as
     * extras, and the visit id may be null.
     */
    public void goToClient(Activity activity, long clientId, String clientRoute, Long visitId) {
        Intent intent = new Intent(activity, ClientActivity.class);
        intent.putExtra("client_id_long", clientId);
        intent.putExtra("ROUTES", clientRoute);
        intent.putExtra("visit_id", visitId);
        activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
    }

    /**
     * Opens the clients map with request code 111. The SELECTION flag tells it whether it is
     * picking a client, and the given view, if any, is shared in the transition.
     */
    public void goToClientsMap(AppCompatActivity activity, boolean goingForSelection, Long clientId, View v) {
        Intent intent = new Intent(activity, ClientsMapActivity.class);
        intent.putExtra("SELECTION", goingForSelection);
        if (clientId != null) {
            intent.putExtra("client_id_long", clientId);
        }

        this.startActivityForResultCheckCompat(activity, intent, 111, v);
    }

    /**
     * Resolves a client by place id. Negative ids are read only from the local repository. Other
     * ids come from CoreDAO first, then the local repository, and null results are possible.
     */
    public com.prideza.core.visitmanager.Client getClientExistingOrNew(Activity context, long placeId) {
        if (placeId < 0L) {
            return this.getNewClient(context, placeId);
        } else {
            com.prideza.core.visitmanager.Client client = CoreDAO.getCoreDAO(context).loadClient("" + placeId, "");
            if (client == null) {
                client = this.getNewClient(context, placeId);
            }

            return client;
        }
    }

    private com.prideza.core.visitmanager.Client getNewClient(Activity context, long placeId) {
        return this.getTransactionDAO(context).loadClient("" + placeId);
    }

    /**
     * Deletes a locally created client and returns the DAO's row count.
     */
    public int deleteNewClient(Activity context, long clientId) {
        return this.getTransactionDAO(context).localDataSource.deleteClient(clientId);
    }

    public List<Collection> getPayments(Activity context, long visitId) {
        List<Collection> payments = this.getTransactionDAO(context).getPaymentsDesc(null, visitId, null, null, null);
        // The payment list shows each payment's invoices, so their lines are loaded as in getPayment.
        if (payments != null) this.loadDetails(new ArrayList<>(payments));
        // The list passed to loadDetails is a copy, but it holds the same Collection objects, so
        // the returned payments carry their loaded details.
        return payments;
    }

    /**
     * Saves a client's edited fields in a preferences file named "client_edit" plus the client id,
     * every value as its string form. A null map writes nothing; deleteTempInfo clears the same
     * file.
     */
    public void saveClientInfoInSharedPreference(Context context, Long clientId, ContentValues client) {
        if (client != null) {
            SharedPreferences prefs = context.getSharedPreferences("client_edit" + clientId, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Iterator iterator = client.keySet().iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                edit.putString(key, client.getAsString(key));
            }

            edit.commit();
        }

    }

    /**
     * Same string-by-string save as saveClientInfoInSharedPreference, into a file name chosen by
     * the caller.
     */
    public void saveInSharedPreference(Context context, String fileName, ContentValues client) {
        if (client != null) {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Iterator iterator = client.keySet().iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                edit.putString(key, client.getAsString(key));
            }

            edit.commit();
        }

    }

    /**
     * Returns the preferences object for the file, created empty by Android when it does not exist
     * yet.
     */
    public SharedPreferences retreiveSharedPreference(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Returns "0" until setBackgroundSyncingPref has stored a value.
     */
    public String isBackgroundSyncing(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("background_syncing", Context.MODE_PRIVATE);
        return prefs.getString("background_syncing", "0");
    }

    /**
     * Stores the flag with a synchronous commit so isBackgroundSyncing reads it at once.
     */
    public void setBackgroundSyncingPref(Context context, String isSvncing) {
        SharedPreferences prefs = context.getSharedPreferences("background_syncing", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("background_syncing", isSvncing);
        edit.commit();
    }

    /**
     * Returns "" for a setting that was never stored.
     */
    public String retreiveUserSetting(Context context, String preference) {
        SharedPreferences prefs = context.getSharedPreferences("com.lanvavel.res.settings", Context.MODE_PRIVATE);
        return prefs.getString(preference, "");
    }

    /**
     * Writes through the stored context, not the argument, so setContextAndDao must have run
     * first.
     */
    public void setUserSetting(Activity context, String preference, String value) {
        SharedPreferences prefs = this.context.getSharedPreferences("com.lanvavel.res.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(preference, value);
        edit.commit();
    }

    /**
     * Clears every key in the named preferences file.
     */
    public void clearSharedPreference(Context context, String fileName) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Clears the temporary client edits written by saveClientInfoInSharedPreference for that
     * client.
     */
    public void deleteTempInfo(Activity context, long clientId) {
        SharedPreferences prefs = context.getSharedPreferences("client_edit" + clientId, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Returns "" when no pass code is stored; logout stores "" as well.
     */
    public String getPassCode(Activity context) {
        SharedPreferences prefs = context.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE);
        return prefs.getString("passcode", "");
    }

    public void savePassCode(Activity context, String passCode) {
        SharedPreferences prefs = context.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("passcode", passCode);
        edit.commit();
    }

    /**
     * Logs the user out in order: user session, pass code, CoreDAO. It then starts a background
     * task that stops other packages' background processes and opens the login screen.
     */
    public void logout(final AppCompatActivity activity) {
        UserManager.getUserManager().logoutUser();
        this.savePassCode(activity, "");
        CoreDAO.getCoreDAO(activity).closeCoreDao();
        (new KillBackgroundProcessesTaskAndLogout(activity)).execute(new Void[0]);
    }

    /**
     * Reports whether a line is a gift, meaning exactly one row in the module's settlement table
     * matches the transaction id, the line reference and the item id. Zero rows, or more than one,
     * give false.
     */
    public boolean lookForGiftsInSegmentation(long moduleCode, long invoiceId, String line_ref, String item_id) {
        boolean isAGift = false;
        String module_name = getInstance().getModuleById(moduleCode).getCodeName();
        TransactionLocalDataSource transactionDAO = getInstance().getTransactionRepository().getLocalDataSource();
        // The table name is the module's code name plus "s_settlement"; getModuleById must find
        // the code.
        String table = module_name + "s_settlement";
        // single quotes are doubled so the value stays inside the SQL literal
        String where = " invoice_id = " + invoiceId + " and ref_value1 = '" + String.valueOf(line_ref).replace("'", "''") + "' and ref_value4 = " + item_id;
        if (transactionDAO.getListSettlement(table, where).size() == 1) {
            isAGift = true;
        }

        return isAGift;
    }

    private void closeAllProcesses(Activity context) {
        PackageManager packageManager = context.getPackageManager();
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        List runningProcesses = activityManager.getRunningAppProcesses();
        Toast.makeText(context, "Running processes : " + runningProcesses.size(), Toast.LENGTH_SHORT).show();
        Iterator iterator = runningProcesses.iterator();

        while(iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo)iterator.next();
            Log.d("lanvavel", process.processName + "\n");
        }

        iterator = runningProcesses.iterator();

        while(iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo)iterator.next();
            if (process.pkgList.length != 0) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(process.pkgList[0], PackageManager.GET_ACTIVITIES);
                    if (!packageInfo.packageName.equals(context.getPackageName())) {
                        activityManager.killBackgroundProcesses(packageInfo.packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Registers an observer only when no observer of the same class is held. A second instance of
     * that class is ignored until the first is removed.
     */
    public void addObserver(Observer observer) {
        if (this.observers.get(observer.getClass().getName()) == null) {
            this.observers.put(observer.getClass().getName(), observer);
        }

    }

    public void deleteObserver(Observer observer) {
        // Removes only this instance, so a later instance of the same class can register.
        this.observers.values().remove(observer);
    }

    /**
     * Same one-per-class rule as addObserver, for DB-change listeners.
     */
    public void addDBChangesListener(DbChangesListener l) {
        if (this.dbChangesListeners.get(l.getClass().getName()) == null) {
            this.dbChangesListeners.put(l.getClass().getName(), l);
        }

    }

    /**
     * Removes this listener object only, wherever it is held in the map.
     */
    public void removeDBChangesListener(DbChangesListener l) {
        this.dbChangesListeners.values().remove(l);
    }

    /**
     * Adds the listener once; a second add of an equal listener is ignored.
     */
    public void addVisitSyncObserver(IVisitSyncListener visitSyncListener) {
        if (!this.visitSyncListeners.contains(visitSyncListener)) {
            this.visitSyncListeners.add(visitSyncListener);
        }

    }

    /**
     * Removes the first equal listener, if any.
     */
    public void removeVisitSyncObserver(IVisitSyncListener visitSyncListener) {
        this.visitSyncListeners.remove(visitSyncListener);
    }

    /**
     * Adds the status listener once, compared with equals.
     */
    public void addVisitStatusChangeObserver(IVisitStatusChangeListener visitStatusChangeListener) {
        if (!this.visitStatusChangeListeners.contains(visitStatusChangeListener)) {
            this.visitStatusChangeListeners.add(visitStatusChangeListener);
        }

    }

    public void removeVisitStatusChangeObserver(IVisitStatusChangeListener visitStatusChangeListener) {
        this.visitStatusChangeListeners.remove(visitStatusChangeListener);
    }

    /**
     * Returns the shared module array that getModuleById and getActiveModule search.
     */
    public com.lanvavel.app.model.Module[] getModules() {
        return this.modules;
    }

    /**
     * Saves a client's data, then records the action as a visit that is created, put into state 1
     * and closed with an upload. The listener hears when that upload reports finishing.
     * startNewVisit returning null would make the state change fail.
     */
    public void insertClient(Activity activity, ContentValues client, long clientId, OnVisitFinishListener listener) {
        this.getTransactionDAO(activity).localDataSource.updateClient(client, clientId);
        Visit clientVisit = this.startNewVisit(activity, "" + clientId);
        clientVisit.updateState(1, this.visitChangedNotifier);
        this.closeVisit(activity, clientVisit, true, listener);
    }

    /**
     * Returns one column total for a table and period from the local database, or 0 when the query
     * throws.
     */
    private double getTotalTransaction(Activity activity, String module, String sumColumn, TransactionDAO.PERIOD period, String billedTo, String dateColumn, boolean filterBy) {
        TransactionRepository transactionDAO = this.getTransactionDAO(activity);
        double sum = 0.0D;

        try {
            // Every caller in this class passes "" for billedTo, which is not null, so the
            // overload taking billedTo is used.
            if (billedTo != null) {
                sum = transactionDAO.getLocalDataSource().getTotalInfo(module, sumColumn, period, billedTo, dateColumn, filterBy);
            } else {
                sum = transactionDAO.getLocalDataSource().getTotalInfo(module, sumColumn, period, dateColumn, filterBy);
            }
        } catch (Exception e) {
            sum = 0.0D;
        }

        return sum;
    }

    /**
     * Suggests a quantity from the client's transactions of this module, drafts included. It
     * returns the first stored quantity found for the same product, unit price and warehouse, or 0
     * when none is found.
     */
    public double getSuggestedQuantity(Activity activity, String productId, String unitPrice, long warehouseId, long moduleCode, long clientId) {
        TransactionRepository dao = this.getTransactionDAO(activity);
        ArrayList<Transaction> t = this.getTransactions(activity, null, null, moduleCode, clientId, true, null);
        if (t != null && t.size() > 0) {
            Iterator iterator = t.iterator();

            while(iterator.hasNext()) {
                Transaction s = (Transaction)iterator.next();
                // ContentValues.getAsDouble returns null when the row has no usable quantity, and
                // the search then moves on to the next transaction.
                Double quantity = dao.getLocalDataSource().getFirstTransactionDetailByTransactionIdAndProductId(productId, unitPrice, s.get_id().longValue(), warehouseId).getAsDouble("quantity");
                if (quantity != null) {
                    return quantity;
                }
            }
        }

        return 0.0D;
    }

    /**
     * Opens the card key-in payment screen with request code 109, passing invoice, client, amount,
     * visit and transaction.
     */
    public void receivePaymentStripe(Activity activity, String invoiceId, String clientId, double amount, long visitId, long transactionId) {
        Intent intent = new Intent(activity, PaymentStripeKeyInActivity.class);
        intent.putExtra("invoiceId_string", invoiceId);
        intent.putExtra("client_id", clientId);
        intent.putExtra("amount_paid", amount);
        intent.putExtra("visit_id", visitId);
        intent.putExtra("transaction_id", transactionId);
        activity.startActivityForResult(intent, 109);
    }

    /**
     * With closeVisit the confirmation opens for a result with request code 110, so the caller can
     * react when it ends. Otherwise it opens with a transition and no result.
     */
    public void showPaymentConfirmation(Activity activity, long visitId, long collectionId, boolean closeVisit) {
        Intent intent = new Intent(activity, PaymentConfirmationActivity.class);
        intent.putExtra("visit_id", visitId);
        intent.putExtra("transaction_id", collectionId);
        intent.putExtra("ending_transaction", closeVisit);
        if (closeVisit) {
            activity.startActivityForResult(intent, 110);
        } else {
            this.startActivityCheckCompat(activity, intent);
        }

    }

    /**
     * Hands printing to UtilsLE.sentToPreview with the DAOs it needs and a fixed 0 argument. The
     * product id slot carries the transaction being printed.
     */
    public void sentToPrint(AppCompatActivity context, long invoiceModuleCode, long resultProductId, OnTransactionFinish onSignatureSubmitted, String printer_mac_adress, boolean isCopy, boolean viewHashCode) {
        UtilsLE.sentToPreview(context, CoreDAO.getCoreDAO(context), MobileUserDao.getMobileUserDao(context), this.getTransactionDAO(context).getLocalDataSource(), (int)invoiceModuleCode, resultProductId, onSignatureSubmitted, printer_mac_adress, 0, LogDAO.getLogDAO(context), isCopy, viewHashCode);
    }

    /**
     * Compares the card name, ignoring case, with the acceptedCards string array and returns true
     * on the first match.
     */
    public boolean acceptedCard(Activity activity, String cardString) {
        String[] cardtoHandle = activity.getResources().getStringArray(com.lanvavel.app.sales.R.array.acceptedCards);

        for (String s : cardtoHandle) {
            if (s.equalsIgnoreCase(cardString)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Opens signature capture with request code 102, module code 206 and a random view id, passing
     * the given params.
     */
    public void requestSignature(Activity activity, ContentValues params) {
        Random generator = new Random();
        Intent mSignatureIntent = new Intent(activity, SignatureActivity.class);
        mSignatureIntent.putExtra("viewId", generator.nextInt());
        mSignatureIntent.putExtra("module_code", 206L);
        mSignatureIntent.putExtra("params", params);
        activity.startActivityForResult(mSignatureIntent, 102);
    }

    /**
     * Deletes the module's attachment rows for this visit and also those stored with visit id 0.
     */
    public void clearTempAttachments(Activity activity, long visitId, int moduleCode) {
        TransactionLocalDataSource sourceData = this.getTransactionDAO(activity).getLocalDataSource();
        sourceData.deleteVisitAttachmentsByTransaction(visitId, moduleCode);
        sourceData.deleteVisitAttachmentsByTransaction(0L, moduleCode);
    }

    /**
     * Saves every image shown in a container as an attachment, then removes the saved rows from
     * the screen. Any failure is only printed, and rows already saved stay saved.
     */
    public void saveAttachment(Activity activity, long visitId, long transactionId, int moduleCode, ViewGroup viewGroup) {
        try {
            int i;
            if (viewGroup != null && viewGroup.getChildCount() > 0) {
                // Walks children from last to first, so removing a child does not shift the index
                // of those still to be visited.
                for(i = viewGroup.getChildCount() - 1; i >= 0; --i) {
                    View v = viewGroup.getChildAt(i);
                    if (v instanceof ViewGroup) {
                        for(int j = 0; j < ((ViewGroup)v).getChildCount(); ++j) {
                            View child = ((ViewGroup)v).getChildAt(j);
                            // Only ImageViews with a tag are saved. The tag holds the path and
                            // type string set by setImage or setSignature.
                            if (child != null && child instanceof ImageView && child.getTag() != null) {
                                this.saveAttachment(activity, visitId, transactionId, moduleCode, child.getTag().toString(), null);
                            }
                        }

                        // A child group is removed even when none of its images had a tag.
                        viewGroup.removeView(v);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts one attachment row and returns its row id. attachmentUrl must hold a path and a type
     * joined by the separator character; without the type part, the split index 1 throws to the
     * caller.
     */
    public long saveAttachment(Activity activity, long visitId, long transactionId, int moduleCode, String attachmentUrl, GoogleDriveFileHolder googleDriveFileHolder) {
        CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
        TransactionLocalDataSource sourceData = this.getTransactionDAO(activity).getLocalDataSource();
        long rows = -1L;
        ContentValues image = new ContentValues();
        image.put("visit_id", visitId);
        image.put("transaction_id", transactionId);
        image.put("module_code", moduleCode);
        String[] attachmentdetails = attachmentUrl.split("\u00ac");
        String urlPath = attachmentdetails[0];
        image.put("type", attachmentdetails[1]);
        image.put("url", urlPath);
        // Local files get their name from the last path segment and their content stored as
        // Base64. A Drive file holder supplies only its name, and no content is stored.
        if (googleDriveFileHolder == null) {
            try {
                image.put("name", Uri.parse(urlPath).getLastPathSegment());
                // A failure to read or encode the file is only printed, and the row is inserted
                // without the photo value.
                image.put("photo", com.lanvavel.app.core.utils.Utils.encodeToBase64(activity, coreDAO, LogDAO.getLogDAO(activity), urlPath, "0", true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                image.put("name", googleDriveFileHolder.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        rows = sourceData.insert("visit_attachments", image);
        return rows;
    }

    /**
     * Clears the three containers and rebuilds them from the visit's stored attachments of this
     * module, split into photos, signatures and documents. Nothing is loaded when visitId is 0 or
     * less, so the containers end up empty. Errors are only printed.
     */
    public void loadAttachmentInfo(Activity activity, long visitId, long transactionId, long moduleId, boolean editableAtachments, ViewGroup imageParent, ViewGroup signatureParent, ViewGroup imageContainer, ViewGroup signatureContainer, ViewGroup docContainer, ViewGroup docParrentContainer) {
        try {
            List<ContentValues> attachments = new ArrayList();
            TransactionLocalDataSource sourceData = this.getTransactionDAO(activity).getLocalDataSource();
            if (visitId > 0L) {
                attachments = sourceData.getVisitAttachmentsByVisit(visitId, (int) moduleId);
                Log.d("CLOUD", "getVisitAttachmentsByTransaction moduleCode=" + moduleId);
            } else {
                Log.d("CLOUD", "getVisitAttachmentsByTransaction transactionId= " + visitId + " moduleCode=" + moduleId);
                if (visitId > 0L) {
                    attachments = sourceData.getVisitAttachmentsByVisit(visitId, (int) moduleId);
                }
            }

            if (signatureContainer != null) {
                signatureContainer.removeAllViews();
            }

            if (imageContainer != null) {
                imageContainer.removeAllViews();
            }

            if (docContainer != null) {
                docContainer.removeAllViews();
            }

            for (ContentValues c : attachments) {
                if (c != null && c.size() > 0) {
                    String type = c.getAsString("type");
                    if (type.equals("photo")) {
                        // Each path is joined again with its type using the separator character,
                        // the same format setImage, setSignature and setDoc split apart.
                        this.setImage(activity, c.getAsString("url") + "\u00ac" + type, moduleId, editableAtachments, imageContainer, imageParent, visitId);
                        imageParent.setVisibility(View.VISIBLE);
                    } else if (type.equals("signature")) {
                        this.setSignature(activity, c.getAsString("url") + "\u00ac" + type, editableAtachments, signatureContainer, signatureParent, visitId);
                        signatureParent.setVisibility(View.VISIBLE);
                    } else if (type.equals("doc")) {
                        this.setDoc(activity, c.getAsString("url") + "\u00ac" + type, moduleId, editableAtachments, docContainer, docParrentContainer, visitId, c.getAsString("name"));
                        docParrentContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one signature thumbnail to the container when both containers are present. Editable
     * thumbnails get a delete button that removes the view and the stored attachment, and hides
     * the parent once the container is empty.
     */
    public void setSignature(final Activity activity, final String attachmentUrl, final boolean editableAtachments, final ViewGroup attachmentContainer, final ViewGroup attachmentParentContainer, final long visitId) {
        if (attachmentContainer != null && attachmentParentContainer != null) {
            final String path = attachmentUrl.split("\u00ac")[0];

            try {
                View convertView = activity.getLayoutInflater().inflate(R.layout.transaction_list_signature, null);
                ImageView imageView = (ImageView)convertView.findViewById(R.id.attachment);
                View deleteButton = convertView.findViewById(R.id.delete);
                if (!editableAtachments) {
                    // A read-only signature hides its delete button with INVISIBLE, so the button
                    // keeps its space; setImage and setDoc use GONE instead.
                    deleteButton.setVisibility(View.INVISIBLE);
                } else {
                    View.OnClickListener deleteAttachment = new View.OnClickListener() {
                        public void onClick(View v) {
                            TransactionDAO transactionDAO = DaoControler.this.getTransactionDAO(activity).getLocalDataSource();

                            try {
                                attachmentContainer.removeView((View)v.getParent());
                                transactionDAO.deleteVisitAttachmentsBypath(path, visitId, "signature", new File(path));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (attachmentContainer.getChildCount() == 0) {
                                attachmentParentContainer.setVisibility(View.GONE);
                            }

                        }
                    };
                    deleteButton.setOnClickListener(deleteAttachment);
                }

                // The full path and type string is kept in the tag so saveAttachment can read it
                // back from the view.
                imageView.setTag(attachmentUrl);
                // Paths containing "http" load through the image loader; anything else is read as
                // a local file.
                if (path != null && path.contains("http")) {
                    this.showImageFromUrlPath(activity, imageView, path, attachmentContainer);
                } else {
                    Utils.showImageFromLocalPath(activity, imageView, path);
                }

                attachmentContainer.addView(convertView);
                attachmentParentContainer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds one photo thumbnail that opens a zoom screen with request code 108 when tapped.
     * Editable thumbnails get a delete button that removes the view and the stored attachment.
     */
    public void setImage(final Activity activity, final String attachmentUrl, final long moduleId, final boolean editableAtachments, final ViewGroup imageContainer, final ViewGroup imageParentContainer, final long visitId) {
        if (imageContainer != null && imageParentContainer != null) {
            final String path = attachmentUrl.split("\u00ac")[0];

            try {
                View convertView = activity.getLayoutInflater().inflate(R.layout.transaction_list_attachment, null);
                ImageView imageView = (ImageView)convertView.findViewById(R.id.attachment);
                ImageView deleteButton = (ImageView)convertView.findViewById(R.id.delete);
                if (!editableAtachments) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    View.OnClickListener deleteAttachment = new View.OnClickListener() {
                        public void onClick(View v) {
                            TransactionDAO transactionDAO = DaoControler.this.getTransactionDAO(activity).getLocalDataSource();
                            imageContainer.removeView((View)v.getParent());
                            transactionDAO.deleteVisitAttachmentsBypath(path, visitId, "photo", new File(path));
                            if (imageContainer.getChildCount() == 0) {
                                imageParentContainer.setVisibility(View.GONE);
                            }

                        }
                    };
                    deleteButton.setOnClickListener(deleteAttachment);
                }

                View.OnClickListener showImage = new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ImageZoomActivity.class);
                        intent.putExtra("imagePath", path);
                        intent.putExtra("isEditable", editableAtachments);
                        intent.putExtra("module_code", moduleId);
                        DaoControler.this.startActivityForResultCheckCompat(activity, intent, 108, v);
                    }
                };
                imageView.setOnClickListener(showImage);
                imageView.setTransitionName(activity.getString(R.string.transition_picture));
                imageView.setTag(attachmentUrl);
                if (path != null && path.contains("http")) {
                    this.showImageFromUrlPath(activity, imageView, path, imageContainer);
                } else {
                    Utils.showImageFromLocalPath(activity, imageView, path);
                }

                // screenLayout & 15 keeps the screen size bits: 1 small, 2 normal, 3 large, 4
                // xlarge. Layout params are in pixels, so small gives 150, normal 250, large 350
                // and xlarge 450.
                int screenSize = activity.getResources().getConfiguration().screenLayout & 15;
                int imageSize = 250;
                switch(screenSize) {
                    // The default label shares case 2's code, so an undefined size also gets 250.
                    default:
                    case 2:
                        imageView.getLayoutParams().height = imageSize;
                        imageView.getLayoutParams().width = imageSize;
                        break;
                    case 1:
                        imageView.getLayoutParams().height = imageSize = 150;
                        imageView.getLayoutParams().width = imageSize;
                        break;
                    case 3:
                        imageView.getLayoutParams().height = imageSize = 350;
                        imageView.getLayoutParams().width = imageSize;
                        break;
                    case 4:
                        imageView.getLayoutParams().height = imageSize = 450;
                        imageView.getLayoutParams().width = imageSize;
                }

                imageContainer.addView(convertView);
                imageParentContainer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds one document row with a link built from the path and the document name. Tapping the row
     * clicks the link, and editable rows get a delete button like the image rows.
     */
    public void setDoc(final Activity activity, final String attachmentUrl, final long transactionId, final boolean editableAtachments, final ViewGroup docContainer, final ViewGroup docParrentContainer, final long visitId, final String docName) {
        if (docContainer != null && docParrentContainer != null) {
            final String path = attachmentUrl.split("\u00ac")[0];

            try {
                View convertView = activity.getLayoutInflater().inflate(R.layout.transaction_list_doc_attachment, null);
                View attachmentContainer = convertView.findViewById(R.id.attachment);
                attachmentContainer.setVisibility(View.VISIBLE);
                final TextView tv = (TextView)convertView.findViewById(R.id.tvDocName);
                // The path and name are placed into HTML as they are; LinkMovementMethod makes the
                // resulting link open when tapped.
                tv.setText(Html.fromHtml("<a href='" + path + "'>" + docName + "</a>"));
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                final ImageView deleteButton = (ImageView)convertView.findViewById(R.id.delete);
                if (!editableAtachments) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    View.OnClickListener deleteAttachment = new View.OnClickListener() {
                        public void onClick(View v) {
                            TransactionDAO transactionDAO = DaoControler.this.getTransactionDAO(activity).getLocalDataSource();
                            docContainer.removeView((View)v.getParent());
                            transactionDAO.deleteVisitAttachmentsBypath(path, visitId, "doc", new File(path));
                            if (docContainer.getChildCount() == 0) {
                                docParrentContainer.setVisibility(View.GONE);
                            }

                        }
                    };
                    deleteButton.setOnClickListener(deleteAttachment);
                }

                // Forwards row taps to the link text, so the whole row opens the document.
                attachmentContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        tv.performClick();
                    }
                });
                // The tag keeps the full path and type string, like the image and signature views.
                attachmentContainer.setTag(attachmentUrl);
                docContainer.addView(convertView);
                docParrentContainer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a placeholder, then loads a remote image into the view. The shared image loader is set
     * up once with exact scaling and memory and disk caching. A failure while setting up ends the
     * method without starting a load.
     */
    private void showImageFromUrlPath(final Activity activity, ImageView imageView, String path, ViewGroup imageContainer) {
        try {
            DisplayImageOptions options = (new DisplayImageOptions.Builder()).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoaderConfiguration config = (new ImageLoaderConfiguration.Builder(activity)).defaultDisplayImageOptions(options).build();

            // ImageLoader can be initialised only once, so later calls reuse the first
            // configuration.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(config);
            }

            // The placeholder stays visible until the loader replaces it, and remains if loading
            // fails.
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.place_holder));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            ImageLoader.getInstance().displayImage(path, imageView, new ImageLoadingListener() {
                ProgressBar progressBar;

                public void onLoadingStarted(String imageUri, View view) {
                    this.progressBar = new ProgressBar(activity);
                    this.progressBar.setIndeterminate(true);
                }

                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    this.progressBar.setVisibility(View.GONE);
                }

                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    this.progressBar.setVisibility(View.GONE);
                }

                public void onLoadingCancelled(String imageUri, View view) {
                    this.progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Opens a payment gateway login screen with request code 112 and returns true only for the one
     * gateway name this method matches, compared ignoring case. Any other name opens nothing and
     * returns false.
     */
    public boolean goToLogingGateway(Activity activity, String gatewayToLog) {
        boolean found = false;
        if (gatewayToLog.equalsIgnoreCase("Authorize.Net")) {
            found = true;
            this.startActivityForResultCheckCompat(activity, new Intent(activity, AuthorizeNetLoginActivity.class), 112, null);
        }

        return found;
    }

    /**
     * Same as showPaymentConfirmation.
     */
    public void goToPaymentSummary(Activity activity, long visitId, long transactionId, boolean closeVisit) {
        this.showPaymentConfirmation(activity, visitId, transactionId, closeVisit);
    }

    /**
     * Gateway values are stored per gateway under "token", "name" or "environment" followed by the
     * gateway key. Each getter returns "" when nothing is stored.
     */
    public String getGatewaySecret(Context context, String gateway) {
        SharedPreferences prefs = context.getSharedPreferences("com.prideza.app.gateways", Context.MODE_PRIVATE);
        return prefs.getString("token" + gateway, "");
    }

    public String getGatewayName(Context context, String gateway) {
        SharedPreferences prefs = context.getSharedPreferences("com.prideza.app.gateways", Context.MODE_PRIVATE);
        return prefs.getString("name" + gateway, "");
    }

    public String getGatewayEnvironment(Context context, String gateway) {
        SharedPreferences prefs = context.getSharedPreferences("com.prideza.app.gateways", Context.MODE_PRIVATE);
        return prefs.getString("environment" + gateway, "");
    }

    public String getDefaultGateway(Context context, String gateway) {
        SharedPreferences prefs = context.getSharedPreferences("com.prideza.app.gateways", Context.MODE_PRIVATE);
        return prefs.getString("name" + gateway, "");
    }

    /**
     * Opens the product image screen with request code 114, sharing the given view in the
     * transition when one is passed.
     */
    public void showProductImage(Activity activity, String shortImageName, long productId, String productname, String observatencion, long module_code, View v) {
        Intent intent = new Intent(activity, ProductImageActivity.class);
        intent.putExtra("file_name", shortImageName);
        intent.putExtra(ActivityCodes.IntentExtrasNames.PRODUCT_ID, productId);
        intent.putExtra("module_code", module_code);
        intent.putExtra("product_name", productname);
        intent.putExtra("product_remark", observatencion);
        this.startActivityForResultCheckCompat(activity, intent, 114, v);
    }

    /**
     * Returns a file URL for the product image named PRODUCT_ plus the sku in a fixed
     * external-storage folder, or "" when the file does not exist.
     */
    public String getImagePath(String sku) {
        String path = "";

        try {
            String filesPath = "/mnt/sdcard/Insitu/PhotoSales/PRODUCT_" + sku;
            File imgFile = new File(filesPath);
            if (imgFile.exists()) {
                path = "file://" + imgFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Shows the placeholder first, then loads the product image when a non-blank image string is
     * known. A load that completes makes the view visible and hides the progress bar. Any
     * exception puts the placeholder on both the view and its parent's background.
     */
    public void loadImage(Activity activity, ImageView photo, String productImage, String code, final View progressBar) {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.place_holder, null);
        photo.setImageDrawable(drawable);

        try {
            if (productImage == null || productImage.equals("")) {
                try {
                    // Only for the product code equal to this literal is a local image file looked
                    // up when no image string was given.
                    if (code.equals("1558714")) {
                        String pathimporntedImage = this.getImagePath(code);
                        File imgFile = new File(pathimporntedImage);
                        if (imgFile.exists()) {
                            productImage = "file://" + imgFile;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (productImage != null && productImage.trim().length() > 0) {
                ImageLoader.getInstance().displayImage(productImage, photo, new ImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    // The bitmap is set again on the view, which is also made visible in case it
                    // was hidden while loading.
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        view.setVisibility(View.VISIBLE);
                        ((ImageView)view).setImageBitmap(loadedImage);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                photo.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            // The parent must be a ViewGroup for this fallback to set its background.
            Log.e("Error", "Error file: " + e);
            ((ViewGroup)photo.getParent()).setBackgroundDrawable(drawable);
            photo.setImageDrawable(drawable);
        }

    }

    /**
     * Starts the intent that Utils builds for emailing the database files; a failure is only
     * printed.
     */
    public void sendTransactions(Activity activity) {
        try {
            activity.startActivity(com.lanvavel.app.core.utils.Utils.sendEmailDBFiles(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored department entries as saved, without removing any comma prefix.
     */
    public String[] getDepartmentsWithClients(Context context, boolean ascending) {
        return this.loadArray("deparments", context, ascending);
    }

    /**
     * Returns the stored departments, keeping only the part after the first comma of any entry
     * that has one. Example: "3,Sales" becomes "Sales". An entry whose split gives no second part
     * is kept as it is.
     */
    public String[] getDepartments(Context context, boolean ascending) {
        String[] coutries = this.loadArray("deparments", context, ascending);

        for(int i = 0; i < coutries.length; ++i) {
            String values = coutries[i];
            if (values.contains(",")) {
                try {
                    String[] temp = values.split(",");
                    coutries[i] = temp[1];
                } catch (Exception e) {
                }
            }
        }

        return coutries;
    }

    /**
     * Appends a department and saves the full list again. Entries are read through getDepartments,
     * so comma-prefixed entries are saved back without their prefix.
     */
    public void saveNewDepartment(Activity context, String department) {
        String[] departments = this.getDepartments(context, true);
        String[] newValues = new String[departments.length + 1];
        System.arraycopy(departments, 0, newValues, 0, departments.length);
        newValues[departments.length] = department;
        this.saveArray(newValues, "deparments", context);
    }

    /**
     * Reads an array stored by saveArray as a size key plus one key per index. A missing element
     * becomes "error" plus its index, and an empty one becomes "no_name". With ascending false the
     * order is reversed; a missing size gives an empty array.
     */
    public String[] loadArray(String arrayName, Context mContext, boolean ascending) {
        SharedPreferences prefs = mContext.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE);
        int size = prefs.getInt(arrayName + "_size", 0);
        String[] array = new String[size];
        int j = 0;
        if (ascending) {
            for(int i = 0; i < size; ++i) {
                String value = prefs.getString(arrayName + "_" + i, "error" + i);
                if (value.length() == 0) {
                    value = "no_name";
                }

                array[i] = value;
            }
        } else {
            for(int i = size - 1; i >= 0; --i) {
                String value = prefs.getString(arrayName + "_" + i, "error" + i);
                if (value.length() == 0) {
                    value = "no_name";
                }

                array[j] = value;
                ++j;
            }
        }

        return array;
    }

    /**
     * Saves the size and each element under arrayName plus "_" plus index, with a synchronous
     * commit. Entries beyond the new size from an earlier, longer save are left in the file, but
     * loadArray does not read them.
     */
    public boolean saveArray(String[] stringArray, String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", stringArray.length);

        for(int i = 0; i < stringArray.length; ++i) {
            editor.putString(arrayName + "_" + i, stringArray[i]);
        }

        return editor.commit();
    }

    /**
     * Saves the departments without the given name in an array one shorter than before. Entries
     * equal to the name are skipped, and copying stops when that array is full.
     */
    public void removeDepartment(Context context, String department) {
        String[] departments = this.getDepartments(context, true);
        String[] newValues = new String[departments.length - 1];
        int i = 0;

        for (String dep : departments) {
            if (!dep.equals(department) && i < newValues.length) {
                newValues[i] = dep;
                ++i;
            }
        }

        this.saveArray(newValues, "deparments", context);
    }

    /**
     * Returns the context stored by setContextAndDao, or null before it is called.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Copies an invoice, order or estimate into the given visit, dated now, due in 30 days, and
     * with a freshly generated number. Returns the new id.
     */
    public static Long duplicateTransaction(Activity activity, Transaction transaction, Visit visit) {
        long module = transaction.getModuleId();
        // The number is generated before the copy is made. Its return forms, a prefixed number or
        // "-1", are both non-empty, so the check below lets it replace the copied number.
        String temPorarytransactionNumber = getInstance().generateTransactionNumber(activity, (int)module);
        long do_id = 0L;
        if (module == ModuleCodes.INVOICE_MODULE_CODE) {
            do_id = getInstance().getTransactionDAO(activity).duplicateInvoice(activity, transaction.get_id(), false);
        } else if (module == ModuleCodes.ORDER_MODULE_CODE) {
            do_id = getInstance().getTransactionDAO(activity).duplicateOrder(CoreDAO.getCoreDAO(activity), transaction.get_id(), false);
        } else if (module == ModuleCodes.ESTIMATE_MODULE_CODE) {
            do_id = getInstance().getTransactionDAO(activity).duplicateEstimate(CoreDAO.getCoreDAO(activity), transaction.get_id(), false);
        }

        Transaction do_transaction = getInstance().getTransaction(activity, do_id, null, module);
        do_transaction.setVisit_id(visit.getVisit_id());
        do_transaction.setDate(System.currentTimeMillis());
        // 2,592,000,000 ms is 30 × 86,400,000 ms, so the due date is midnight today plus 30 days.
        do_transaction.setDueDate(TimeUtils.getMidnightTime(System.currentTimeMillis()) + 2592000000L);
        if (!temPorarytransactionNumber.equals("")) {
            do_transaction.setTransactionNumber(temPorarytransactionNumber);
        }

        getInstance().update(activity, do_transaction);
        return do_id;
    }

    /**
     * With a null count, the stored count is read and increased by one. Otherwise the given value
     * is stored as it is, for example 0 to reset it.
     */
    public void addSetNumEnableLocationAttempts(Context context, Integer numAttempts) {
        if (numAttempts == null) {
            numAttempts = this.getNumEnableLocationAttempts(context);
            ++numAttempts;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE).edit();
        editor.putInt("enable_location_attempts", numAttempts);
        editor.commit();
    }

    /**
     * Returns 0 until a count has been stored.
     */
    public int getNumEnableLocationAttempts(Context context) {
        return context.getSharedPreferences("com.lanvavel.res", Context.MODE_PRIVATE).getInt("enable_location_attempts", 0);
    }

    /**
     * Location is mandatory when the NO_GPS_ACTION setting is "1", "LOG" or "NO_GPS_BLOCK"; a null
     * or other value means it is not.
     */
    public boolean isLocationMandatory(Context activity) {
        String action = CoreDAO.getCoreDAO(activity).getSetting("NO_GPS_ACTION", 150);
        return action != null && (action.equals("1") || action.equals("LOG") || action.equals("NO_GPS_BLOCK"));
    }

    /**
     * Runs the process cleanup of logout off the main thread and then moves to the login screen on
     * the main thread.
     */
    private class KillBackgroundProcessesTaskAndLogout extends AsyncTask<Void, Integer, Integer> {
        AppCompatActivity mContext;

        public KillBackgroundProcessesTaskAndLogout(AppCompatActivity context) {
            this.mContext = context;
        }

        /**
         * Asks Android to stop the background processes of every package except this app, using
         * the first package of each running process. A lookup failure for one package is only
         * printed and the loop goes on.
         */
        protected Integer doInBackground(Void... params) {
            PackageManager packageManager = this.mContext.getPackageManager();
            ActivityManager activityManager = (ActivityManager)this.mContext.getSystemService("activity");
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            int total_processes_before = runningProcesses.size();
            Iterator iterator = runningProcesses.iterator();

            while(iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo)iterator.next();
                if (process.pkgList.length != 0) {
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(process.pkgList[0], PackageManager.GET_ACTIVITIES);
                        if (!packageInfo.packageName.equals(this.mContext.getPackageName())) {
                            activityManager.killBackgroundProcesses(packageInfo.packageName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            List<ActivityManager.RunningAppProcessInfo> runningProcessesAfter = activityManager.getRunningAppProcesses();
            int total_processes_after = runningProcessesAfter.size();
            // Returns how many fewer processes are listed afterwards; onPostExecute does not use
            // the count.
            return total_processes_before - total_processes_after;
        }

        /**
         * CLEAR_TOP removes screens above an existing login screen, and the calling activity is
         * finished so the user cannot go back into the logged-out session.
         */
        protected void onPostExecute(Integer result) {
            Intent intent1 = new Intent(this.mContext, LoginActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.mContext.startActivity(intent1);
            this.mContext.finish();
        }
    }
}
