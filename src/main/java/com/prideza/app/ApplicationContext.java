/*
 * Sets up the Android application object for the whole process. At startup it opens the local
 * database access objects and fills the module and application registers with numbered entries,
 * each pairing a launcher with a sync service. It also registers a Firestore listener that writes
 * sync-server settings into shared preferences. onCreate calls startDAOs before
 * registerComponents, and that order matters: the executed-activity module is built with the
 * transaction data source that startDAOs assigns. A short-lived background thread attaches the
 * Firestore listener, and the nested onEvent logic and setJetSyncUrlDefault turn each snapshot
 * into three preference values; onTerminate closes the transaction and mobile-user connections,
 * and getLogDao reopens the log DAO on demand.
 */
package com.prideza.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.prideza.app.synch.SyncStarter;
import com.prideza.core.modulemanager.AndroidUIAdapter;
import com.prideza.core.modulemanager.ModuleStarter;
import com.lanvavel.app.AppLifecycleObserver;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.PendingPhotoSyncWS;
import com.lanvavel.app.applogic.PendingScheduleSyncWS;
import com.lanvavel.app.applogic.RecoveryPassSyncWS;
import com.lanvavel.app.applogic.client.ClientStarter;
import com.lanvavel.app.applogic.client.ClientSyncWS;
import com.lanvavel.app.applogic.clientdepartment.ClientDepartmentSyncWS;
import com.lanvavel.app.applogic.collection.CollectionStarter;
import com.lanvavel.app.applogic.collection.CollectionSyncWS;
import com.lanvavel.app.applogic.competitor.CompetitorStarter;
import com.lanvavel.app.applogic.competitor.CompetitorSyncWS;
import com.lanvavel.app.applogic.consecutive.ConsecutiveSyncWS;
import com.lanvavel.app.applogic.delivery.DeliverySyncWS;
import com.lanvavel.app.applogic.deposit.DepositSyncWS;
import com.lanvavel.app.applogic.estimate.EstimateSyncWS;
import com.lanvavel.app.applogic.executed.ExecutedSyncWS;
import com.lanvavel.app.applogic.gcm.GcmSyncWS;
import com.lanvavel.app.applogic.merproduct.MerProductSyncWS;
import com.lanvavel.app.applogic.mybox.log.LogSyncWS;
import com.lanvavel.app.applogic.notes.NotesSyncWS;
import com.lanvavel.app.applogic.opening.OpeningSyncWS;
import com.lanvavel.app.applogic.person.PersonSyncWS;
import com.lanvavel.app.applogic.product.ProductSyncWS;
import com.lanvavel.app.applogic.sales.InvoiceSyncWS;
import com.lanvavel.app.applogic.sales.OrderSyncWS;
import com.lanvavel.app.applogic.sales.ReturnSyncWS;
import com.lanvavel.app.applogic.survey.SurveySyncWS;
import com.lanvavel.app.applogic.tools.report.ReportSyncWS;
import com.lanvavel.app.applogic.tracking.TrackingSyncWS;
import com.lanvavel.app.applogic.visitoptions.FinishVisitSyncWS;
import com.lanvavel.app.core.applicationmanager.Application;
import com.lanvavel.app.core.applicationmanager.ApplicationRegister;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.modulemanager.ModuleRegister;
import com.lanvavel.app.core.room.database.TransactionLocalDataSource;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.core.sync.CancelSyncWS;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.sync.CoreSyncLE;
import com.lanvavel.app.core.syncmanager.DocumentDownloadSync;
import com.lanvavel.app.core.syncmanager.PhotoProductDownloadSync;
import com.lanvavel.app.core.syncmanager.TempSync;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.visitmanager.VisitManager;
import com.lanvavel.res.R;

import java.util.Map;

/**
 * Extends MultiDexApplication, so the platform creates one instance per process and calls
 * attachBaseContext and then onCreate before any activity or service of the app starts.
 */
public class ApplicationContext extends MultiDexApplication {
    /**
     * Process-wide flags kept as mutable public statics. This class only gives them their starting
     * value of false and never changes them. Being static, each holds one value shared by every
     * caller in the process.
     */
    public static boolean isSynchronize = false;
    public static boolean isTransaction = false;


    /**
     * Define si en modo desarrollo se usara la información de tracking
     */
    private static final boolean GA_IS_DRY_RUN = false;
    /**
     * ID utilizado para realizar el tracking de la aplicación
     */
    private static final String GA_PROPERTY_ID = "UA-00000000-0";
    /**
     * Periodo de despacho de los eventos de tracking
     */
    private static final int GA_DISPATCH_PERIOD = 30;
    private static final String TRACKING_PREF_KEY = "trackingPreference";

    /**
     * Runs once per process after attachBaseContext. Everything here runs on the main thread
     * except the Firestore registration handed to the background thread, so slow work such as the
     * database integrity check in startDAOs delays startup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before registerComponents: registerActivityExecutedModule hands transactionDao
        // to its sync service, and before this call that field is still null.
        startDAOs(false);
        // Fills the registers with every module and application entry; the Firestore listener
        // started below does not read them.
        registerComponents();

        // Moves the Firestore listener registration off the main thread. The thread ends as soon
        // as setFirebaseServiceUrlEventListener returns, but the listener stays active because its
        // registration is neither kept nor removed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                setFirebaseServiceUrlEventListener();
            }
        });

        // Started without being joined, so the sync preferences are not guaranteed to be written
        // by the time onCreate returns.
        thread.start();

        // Attaches an observer to the process-wide lifecycle owner and gives it this application
        // instance. The observer receives foreground and background events for the whole process,
        // not for a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));

    }

    /**
     * Escucha en Firestore la configuracion de la URL de jetSync y la guarda en las preferencias
     */
    private void setFirebaseServiceUrlEventListener(){
        // Guards only getting the Firestore instance and registering the listener. Failures inside
        // onEvent happen later, on each snapshot, and are handled by the inner try and the
        // fallback branches.
        try {
            FirebaseFirestore db = FirebaseFirestore.getInstance();

            // Queries the cnf_services_url collection for documents whose service_name field
            // equals jetSyncApi. The snapshot listener first receives the current matching
            // documents and then a new snapshot on every later change, so the preferences are
            // rewritten each time that configuration changes while the process lives.
            db.collection("cnf_services_url").whereEqualTo("service_name", "jetSyncApi")
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException error) {

                            // Any error reported by Firestore for the query resets the settings to
                            // the fixed default URL, with an empty alternative and an empty
                            // exception list.
                            if(error != null){
                                setJetSyncUrlDefault("", "");
                                return;
                            }

                            if (snapshot != null) {
                                // No matching document is treated like an error, and the defaults
                                // with empty strings are written.
                                if (snapshot.isEmpty()){
                                    setJetSyncUrlDefault("", "");
                                }else{

                                    // Each matching document rewrites the same three preference
                                    // keys, so when several documents match, the one processed
                                    // last decides the stored values.
                                    for (QueryDocumentSnapshot doc: snapshot) {

                                        try {
                                            // The document counts only when service_url holds a
                                            // String. A missing field or any other type falls
                                            // through to the defaults in the else branch.
                                            Map<String, Object> map = doc.getData();
                                            if(map.get("service_url") instanceof String)
                                            {
                                                // The cast throws ClassCastException if exceptions
                                                // is present but not a string; the catch below then
                                                // writes the defaults instead of this document's
                                                // values.
                                                String exceptions = (String)map.get("exceptions");

                                                // A blank or missing exceptions field skips the
                                                // company check entirely and passes the service URL
                                                // on with the literal text "null" as its exception
                                                // list.
                                                if(exceptions != null && !exceptions.trim().equals("")){

                                                    // The company id comes from the currently loaded
                                                    // user. If getUser returns null, the resulting
                                                    // exception is caught below and the defaults are
                                                    // written.
                                                    String company_id = UserManager.getUserManager().getUser().getCompanyId();
                                                    if(company_id != null && !company_id.trim().equals("")){

                                                        // When Utils.evaluateIdInRange returns true for the
                                                        // exceptions text and this company id, the
                                                        // document's service_url is not used at all. jetsync
                                                        // keeps the fixed default, jetsync_alt becomes the
                                                        // literal string "null", and the exceptions text is
                                                        // stored as is.
                                                        boolean evaluate = Utils.evaluateIdInRange(exceptions, company_id);
                                                        if(evaluate){

                                                            setJetSyncUrlDefault(exceptions, "null");

                                                        }else{

                                                            // When the check returns false, the document's
                                                            // service_url is passed to Utils.setJetSyncUrl
                                                            // together with the exceptions text.
                                                            setUrl(map,exceptions);
                                                        }

                                                    }else
                                                    {
                                                        // Without a company id, the URL from the document
                                                        // goes only into jetsync_alt and jetsync stays at
                                                        // the fixed default. Example: exceptions "A", a
                                                        // blank company id and service_url "U" store jetsync
                                                        // as the default, jetsync_alt as "U" and
                                                        // jetsync_exceptions as "A".
                                                        String serviceUrl = (String)map.get("service_url");
                                                        setJetSyncUrlDefault(exceptions, serviceUrl);
                                                    }
                                                }else
                                                {
                                                    // The string "null", not a null reference, is handed
                                                    // to Utils.setJetSyncUrl as the exception list.
                                                    setUrl(map,"null");
                                                }
                                            }else{
                                                // service_url missing or not a string leads to the
                                                // defaults with empty strings.
                                                setJetSyncUrlDefault("", "");
                                            }

                                        }catch (Exception e){
                                            // Any runtime failure while reading this one document,
                                            // such as a bad cast or a missing user, falls back to
                                            // the defaults; the loop then moves on to the next
                                            // document, which may overwrite them again.
                                            setJetSyncUrlDefault("", "");
                                        }
                                    }
                                }
                            } else {
                                // A null snapshot that comes without an error also resets the
                                // settings to the defaults.
                                setJetSyncUrlDefault("", "");
                            }
                        }

                        // Shared by the two paths that use the document URL. It reads service_url
                        // again and hands it, with the given exception list, to
                        // Utils.setJetSyncUrl; a null URL is stored through setJetSyncUrlDefault
                        // with the literal "null" as the alternative.
                        private void setUrl(Map<String, Object> map, String extemptions){
                            String url = (String)map.get("service_url");
                            if(url != null){
                                // getBaseContext resolves to the enclosing application, because
                                // the anonymous listener has no such method of its own.
                                Utils.setJetSyncUrl(getBaseContext(),url,extemptions);
                            }else{
                                setJetSyncUrlDefault(extemptions,"null");
                            }
                        }
                    });
        }
        catch (Exception ex){
            // A failure here is only printed and no preferences are written, so values stored by
            // an earlier run stay in place.
            ex.printStackTrace();
        }
    }

    /**
     * Writes the three sync settings to the private preference file named com.prideza.app. jetsync
     * always receives the same fixed URL, so callers choose only the alternative URL and the
     * exception list. Example: a call with "" and "" stores the fixed URL, an empty jetsync_alt
     * and an empty jetsync_exceptions.
     */
    private void setJetSyncUrlDefault(String excep,String alt){
        SharedPreferences prefs = getSharedPreferences("com.prideza.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("jetsync", "http://sync-server.example/rest/JetSync");
        editor.putString("jetsync_alt", alt);
        editor.putString("jetsync_exceptions", excep);
        // commit writes to disk synchronously on the calling thread, and its success result is
        // ignored. The listener is registered without an executor, so Firestore delivers these
        // callbacks, and this write, on the main thread.
        editor.commit();
    }

    /**
     * The platform invokes onTerminate only in emulated process environments, not on production
     * devices, so these closes cannot be relied on as a shutdown step. The transaction connection
     * is closed before the mobile-user one.
     */
    @Override
    public void onTerminate() {
        closeConectionTransactionDB();
        closeConectionMobileUserDB();
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex support before onCreate, so classes in secondary dex files can be
        // loaded by the time startDAOs and the register methods run.
        MultiDex.install(this);
    }

    /**
     * Registers obtained in registerComponents. Every register method below dereferences mr or ar,
     * so they can only be called after those assignments.
     */
    private ModuleRegister mr = null;
    private ApplicationRegister ar = null;
    /**
     * Gestor de acceso a la base de datos de usuarios moviles
     */
    private MobileUserDao mobileUserDao = null;
    /**
     * Transaction data source assigned in startDAOs and set back to null by
     * closeConectionTransactionDB. The executed-activity module captures whatever value it holds
     * when registerComponents runs.
     */
    private TransactionLocalDataSource transactionDao = null;
    /**
     * Repository built in startDAOs over the same data source and handed to DaoControler; closing
     * the data source does not clear this field.
     */
    private TransactionRepository transactionRepository = null;
    /**
     * Log DAO, first assigned in startDAOs and replaced by createConectionLogDB when getLogDao
     * finds it missing or closed.
     */
    private LogDAO logDao;

    /**
     * Public, so it can be called again after startup. Each call gets the registers through
     * getNewModuleRegister and getNewApplicationRegister and adds entries only where the register
     * reports a null list. Modules and applications are checked separately, so one set can be
     * filled while the other is skipped.
     */
    public void registerComponents() {

        // Must be assigned before any module register method runs, because each of them adds its
        // entry through mr.
        mr = ModuleRegister.getNewModuleRegister();
        ar = ApplicationRegister.getNewApplicationRegister();
        // A null module list is the only case that triggers registration; an existing list, even
        // an empty one, leaves the register untouched. Each entry's number is written in its own
        // method, not derived from its position in this sequence.
        if (mr.getModules() == null) {
            registerClientModule();
            registerProductModule();
            registerRutesModule();
            registerOrderModule();
            registerReturnModule();
            registerCollectionModule();
            registerInvoiceModule();
            registerDepositModule();
            registerSynchModule();
            registerFinishVisitModule();
            registerCoreModule();
            registerTempModule();
            registerTrackingModule();
            registerRecoveryPassModule();
            registerLogModule();
            registerChangeModule();
            registerSettingModule();
            registerPrintModule();
            registerReportModule();
            registerAboutModule();
            registerFormularioModule();
            registerEncuestasModule();
            registerPersonsModule();
            registerClientCompetitorsModule();
            registerCompetitorsProductModule();
            registerActivityModule();
            registerActivityExecutedModule();
            registerAppoimentModule();
            registerHelpModule();
            registerDeliveryRouteModule();
            registerDeliveryModule();
            registerDeliverySuplierModule();
            registerGcmModule();
            registerChatModule();
            registerConsecutiveModule();
            registerCancelledModule();
            registerCleanModule();
            registerChangePassModule();
            registerEstimateModule();
            registerEmailSignatureModule();
            registerSendPendingPhotoModule();
            registerDataServicesModule();
            registerOpeningModule();
            registerMobileModule();
            registerClientsDepartmentsModule();
            registerNotesModule();
            registerDocumentDownloadModule();
            registerPhotoProductDownloadModule();
            registerPendingScheduleModule();
        }

        // Applications use their own register, so application 110 and module 110 are separate
        // entries.
        if (ar.getApplications() == null) {
            registerSyncApplication();
            registerVisitsApplication();
            registerReportApplication();
        }
    }

    /**
     * Every module entry is built the same way: a number, a display name, an icon, a starter, a
     * sync service, and three trailing arguments that are null in every entry. Notes uses number
     * 140, a literal name instead of a string resource and no icon. Its starter is a generic
     * ModuleStarter wrapped around a UI adapter keyed by a string.
     */
    private void registerNotesModule() {
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.notes");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                140,
                "Notes",
                null,
                ms,
                new NotesSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Inicializa los acceso a la base de datos de la aplicacion.
     *
     * @param shouldDropDB parametro sin uso actualmente
     */
    public void startDAOs(boolean shouldDropDB) {

        // Gets the mobile-user and log DAOs from their static factories with the application
        // context rather than an activity context.
        mobileUserDao = MobileUserDao.getMobileUserDao(getApplicationContext());
        logDao = LogDAO.getLogDAO(getApplicationContext());
        transactionDao = TransactionLocalDataSource.getInstance(getApplicationContext());
        // The repository wraps the data source obtained just above, so these two lines cannot be
        // swapped.
        this.transactionRepository = new TransactionRepository(getApplicationContext(), transactionDao);
        // Runs the database's integrity check, which scans the database on the main thread during
        // startup. A failed check is only logged at verbose level, and startup continues with the
        // same data source.
        boolean integrity = transactionDao.getDb().isDatabaseIntegrityOk();
        if (!integrity) {
            String tag = this.getClass().toString();
            Log.v(tag, "TransactionDB broken db");
        }
        // The singleton controller receives the repository, not the raw data source, while the
        // visit and user managers below receive only the context.
        DaoControler.getInstance().setContextAndDao(getApplicationContext(), transactionRepository);
        VisitManager.getVisitManager().setContextAndDao(getApplicationContext());
        UserManager.getUserManager().setContextAndDao(getApplicationContext());

    }



    /**
     * Reports whether the stored transDb_demo value equals actualVersion; on a mismatch it stores
     * actualVersion and returns false, so only the first call with a new version returns false.
     * Example: stored "" and actual "7" writes "7" and returns false, and a second call with "7"
     * returns true. A null actualVersion never matches, and putString with null removes the key,
     * so every call with null returns false.
     */
    private boolean hasLatestTransactionBD_demo(String actualVersion) {
        SharedPreferences prefs = getSharedPreferences("com.prideza.app", Context.MODE_PRIVATE);
        String lastCloudVersion = prefs.getString("transDb_demo", "");
        if (lastCloudVersion != null && lastCloudVersion.equals(actualVersion)) {

            return true;
        } else {


            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("transDb_demo", actualVersion);
            editor.commit();
            return false;
        }
    }

    /**
     * Crea la conexion con la base de datos
     *
     * @param shouldDropDB indica que se debe realizar la limpieza de la base de datos (drop) si este es true
     * @throws Exception
     */
    public void createConectionDB(boolean shouldDropDB) throws Exception {
        // The DAO returned by the factory is not kept, so this call has only whatever effect
        // getCoreDAO has on its own; exceptions propagate to the caller.
        CoreDAO.getCoreDAO(getApplicationContext(), shouldDropDB);
    }

    /**
     * Crea la conexion a la base de datos sin realizar la limpieza de la misma
     *
     * @throws Exception
     */
    public void createConectionDB() throws Exception {
        createConectionDB(false);
    }

    /**
     * Cierra la conexión asociada con la base de datos de usuarios moviles
     */
    public void closeConectionMobileUserDB() {
        // Both close calls run before the field is cleared. Afterwards the null check makes
        // repeated calls no-ops, and in this class only startDAOs assigns a new DAO.
        if (mobileUserDao != null) {

            mobileUserDao.closeMobileUserDAO();
            mobileUserDao.closeConnection();
            mobileUserDao = null;
        }
    }

    /**
     * Cierra la conexiona asociada con la transaccion con la DB de transacciones
     */
    public void closeConectionTransactionDB() {
        // Same pattern for the transaction data source. transactionRepository and DaoControler
        // were given it in startDAOs and are not told of the close here.
        if (transactionDao != null) {
            transactionDao.closeTransactionDAO();
            transactionDao.closeConnection();
            transactionDao = null;
        }
    }

    /**
     * Client module, number 202, uses its own ClientStarter with no UI adapter, unlike most
     * entries. Name and icon are read from resources at registration time, so they follow the
     * configuration active at that moment.
     */
    private void registerClientModule() {
        String moduleName = getResources().getString(R.string.mod_client);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_clients);

        ClientStarter ms = new ClientStarter();
        Module m = new Module(
                202,
                moduleName,
                moduleIcon,
                ms,
                new ClientSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Competitors module, number 401, also built with a dedicated starter, paired with a
     * competitor sync service.
     */
    private void registerClientCompetitorsModule() {
        String moduleName = getResources().getString(R.string.mod_competitors);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_competitors);

        CompetitorStarter ms = new CompetitorStarter();
        Module m = new Module(
                401,
                moduleName,
                moduleIcon,
                ms,
                new CompetitorSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Products module, number 204, with a generic starter keyed by the products adapter string and
     * a product sync service.
     */
    private void registerProductModule() {
        String moduleName = getResources().getString(R.string.mod_product);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_products);

        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.products");
        ModuleStarter ms = new ModuleStarter(uiAdapter);

        Module m = new Module(
                204,
                moduleName,
                moduleIcon,
                ms,
                new ProductSyncWS(new CloudHttpConnectionWS()),
                null, null, null);

        mr.registerModule(m);
    }

    /**
     * Number 402 pairs the merproducts screen key with MerProductSyncWS.
     */
    private void registerCompetitorsProductModule() {
        String moduleName = getResources().getString(R.string.mod_mer_product);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_mer_products);

        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.merproducts");
        ModuleStarter ms = new ModuleStarter(uiAdapter);

        Module m = new Module(
                402,
                moduleName,
                moduleIcon,
                ms,
                new MerProductSyncWS(new CloudHttpConnectionWS()),
                null, null, null);

        mr.registerModule(m);
    }

    /**
     * Routes module, number 203, has a screen but carries a null sync service.
     */
    private void registerRutesModule() {
        String moduleName = getResources().getString(R.string.mod_route);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_routes);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.routes");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                203,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Order module, number 201. Its adapter key uses a different package prefix from most screen
     * keys here.
     */
    private void registerOrderModule() {
        String moduleName = getResources().getString(R.string.mod_order);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_orders);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.lanvavel.app.sales.order");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                201,
                moduleName,
                moduleIcon,
                ms,
                new OrderSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Estimate module, number 211, with its own sync service.
     */
    private void registerEstimateModule() {
        String moduleName = getResources().getString(R.string.mod_estimate);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_stimates);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.lanvavel.app.sales.stimate");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                211,
                moduleName,
                moduleIcon,
                ms,
                new EstimateSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Email-signature module, number 916, has a screen and no sync service.
     */
    private void registerEmailSignatureModule(){
        String moduleName = getResources().getString(R.string.mod_email_signature);
        Drawable moduleIcon = getResources().getDrawable(com.lanvavel.app.sales.R.drawable.ic_li_emailsignature);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.tools.emailSignature");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                916,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Entry 917 has no name, icon or starter; its only non-null parts are its number and
     * PendingPhotoSyncWS.
     */
    private void registerSendPendingPhotoModule(){
        Module m = new Module(
                917,
                null,
                null,
                null,
                new PendingPhotoSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Entry 920 carries only the document download sync.
     */
    private void registerDocumentDownloadModule(){
        Module m = new Module(
                920,
                null,
                null,
                null,
                new DocumentDownloadSync(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Entry 923 carries only the product photo download sync.
     */
    private void registerPhotoProductDownloadModule(){
        Module m = new Module(
                923,
                null,
                null,
                null,
                new PhotoProductDownloadSync(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Entry 924 carries only the pending schedule sync.
     */
    private void registerPendingScheduleModule(){
        Module m = new Module(
                924,
                null,
                null,
                null,
                new PendingScheduleSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Entry 110 carries only the opening sync.
     */
    private void registerOpeningModule(){

        Module m = new Module(
                110,
                null,
                null,
                null,
                new OpeningSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);

    }

    /**
     * Entry 150 carries nothing but its number: name, icon, starter and sync service are all null.
     */
    private void registerMobileModule(){

        Module m = new Module(
                150,
                null,
                null,
                null,
                null,
                null, null, null);
        mr.registerModule(m);

    }

    /**
     * Entry 918 is built like 917, with its own new PendingPhotoSyncWS instance of the same type;
     * the two entries share no object.
     */
    private void registerDataServicesModule(){
        Module m = new Module(
                918,
                null,
                null,
                null,
                new PendingPhotoSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Return module, number 208, with the returns screen key and a return sync service.
     */
    private void registerReturnModule() {
        String moduleName = getResources().getString(R.string.mod_return);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_ordreturns);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.lanvavel.app.sales.returns");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                208,
                moduleName,
                moduleIcon,
                ms,
                new ReturnSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Collection module, number 206. CollectionStarter here still receives a UI adapter, unlike
     * the client and competitor starters.
     */
    private void registerCollectionModule() {
        String moduleName = getResources().getString(R.string.mod_collection);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_collections);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.collection");
        CollectionStarter ms = new CollectionStarter(uiAdapter);
        // It is started through CollectionStarter rather than ModuleStarter.
        Module m = new Module(
                206,
                moduleName,
                moduleIcon,
                ms,
                new CollectionSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Invoice module, number 205, shown with the loan-portfolio icon.
     */
    private void registerInvoiceModule() {
        String moduleName = getResources().getString(R.string.mod_invoice);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_loanportfolio);


        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.invoice");
        ModuleStarter ms = new ModuleStarter(uiAdapter);

        Module m = new Module(
                205,
                moduleName,
                moduleIcon,
                ms,
                new InvoiceSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Deposit module, number 207, labeled with the payment string and payment-records icon.
     */
    private void registerDepositModule() {
        String moduleName = getResources().getString(R.string.mod_payment);

        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_paymentrecords);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.deposit");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                207,
                moduleName,
                moduleIcon,
                ms,
                new DepositSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Sync module, number 103, opens the synch screen key but has no sync service of its own.
     */
    private void registerSynchModule() {
        String moduleName = getResources().getString(R.string.mod_sync);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_tools_sync_orange);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.synch");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                103,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Registra el modulo encargado de ejecutar las acciones necesarias para finalizar correctamente una visita.
     */
    private void registerFinishVisitModule() {
        // Number 104 has no name, icon or starter, only FinishVisitSyncWS.
        Module m = new Module(
                104,
                null,
                null,
                null,
                new FinishVisitSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Registra el modulo de sincornizaion con el cual se obtendrán los datos para atualizar la base de datos y logear
     * al usuario
     */
    private void registerCoreModule() {
        // Number 101 has no screen and is backed by CoreSyncLE rather than a class ending in WS.
        Module m = new Module(
                101,
                null,
                null,
                null,
                new CoreSyncLE(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Modulo temporal para impactar algunos cambios en entidades de la aplicacion
     */
    private void registerTempModule() {
        // Number 105 has no screen and is backed by TempSync.
        Module m = new Module(
                105,
                null,
                null,
                null,
                new TempSync(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Modulo encargado de la sincronizacion de los datos de tracking del usuario
     */
    private void registerTrackingModule() {
        // Tracking module, number 901, has both a screen and TrackingSyncWS.
        String moduleName = getResources().getString(R.string.mod_tracking);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_tracking);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.tracking");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                901,
                moduleName,
                moduleIcon,
                ms,
                new TrackingSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Entry 909 has no screen and is backed by RecoveryPassSyncWS.
     */
    private void registerRecoveryPassModule() {
        Module m = new Module(
                909,
                null,
                null,
                null,
                new RecoveryPassSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Entry 910 has no screen and is backed by GcmSyncWS.
     */
    private void registerGcmModule() {
        Module m = new Module(
                910,
                null,
                null,
                null,
                new GcmSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Modulo encargado de la sincronizacion de errores del usuario
     */
    private void registerLogModule() {
        // Log module, number 902, pairs its screen with LogSyncWS.
        String moduleName = getResources().getString(R.string.mod_log);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_log);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.log");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                902,
                moduleName,
                moduleIcon,
                ms,
                new LogSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Change module, number 903, screen only.
     */
    private void registerChangeModule() {
        String moduleName = getResources().getString(R.string.mod_change);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_changes);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.change");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                903,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Setting module, number 907, screen only.
     */
    private void registerSettingModule() {
        String moduleName = getResources().getString(R.string.mod_setting);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_tools_settings);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.setting");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                907,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Printer module, number 904, screen only.
     */
    private void registerPrintModule() {
        String moduleName = getResources().getString(R.string.mod_printer);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_tools_printers);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.printer");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                904,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Report module, number 905. Its adapter key is the same string the report application 110
     * uses, and only this module entry carries ReportSyncWS.
     */
    private void registerReportModule() {
        String moduleName = getResources().getString(R.string.mod_report);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_tools_reports);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.report");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                905,
                moduleName,
                moduleIcon,
                ms,
                new ReportSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Form module, number 301, screen only.
     */
    private void registerFormularioModule() {

        String moduleName = getResources().getString(R.string.mod_formularios);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_form_active);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.form");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                301,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Survey module, number 302, with SurveySyncWS.
     */
    private void registerEncuestasModule() {
        String moduleName = getResources().getString(R.string.mod_encuestas);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_encuestas);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.survey");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                302,
                moduleName,
                moduleIcon,
                ms,
                new SurveySyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Module 403 uses the plan icon and the mer screen key, with no sync service.
     */
    private void registerActivityModule() {
        String moduleName = getResources().getString(R.string.mod_mer);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_plan_trabajo);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.mer");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                403,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);

        mr.registerModule(m);
    }

    /**
     * Module 404 is the only one whose sync service receives a database handle. transactionDao is
     * captured at this moment, so if registerComponents runs after closeConectionTransactionDB,
     * the service is built with null.
     */
    private void registerActivityExecutedModule() {
        String moduleName = getResources().getString(R.string.mod_activity_executed);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_plan_actividades);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.executed");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                404,
                moduleName,
                moduleIcon,
                ms,
                new ExecutedSyncWS(new CloudHttpConnectionWS(), transactionDao),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Persons module, number 303, with PersonSyncWS.
     */
    private void registerPersonsModule() {
        String moduleName = getResources().getString(R.string.mod_persons);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_person);

        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.person");
        ModuleStarter ms = new ModuleStarter(uiAdapter);


        Module m = new Module(
                303,
                moduleName,
                moduleIcon,
                ms,
                new PersonSyncWS(new CloudHttpConnectionWS()),
                null, null, null);

        mr.registerModule(m);
    }

    /**
     * Delivery route module, number 502, reuses the routes icon and has no sync service.
     */
    private void registerDeliveryRouteModule() {
        String moduleName = getResources().getString(R.string.mod_delivery_route);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_routes);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.deliveryroute");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                502,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Delivery module, number 501, with DeliverySyncWS.
     */
    private void registerDeliveryModule() {
        String moduleName = getResources().getString(R.string.mod_delivery);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_deliveryguy);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.delivery");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                501,
                moduleName,
                moduleIcon,
                ms,
                new DeliverySyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Delivery suplier module, number 503, screen only.
     */
    private void registerDeliverySuplierModule() {
        String moduleName = getResources().getString(R.string.mod_delivery_supplier);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_supplier);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.deliverysupplier");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                503,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * About module, number 906, screen only.
     */
    private void registerAboutModule() {
        String moduleName = getResources().getString(R.string.mod_about);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_tools_about);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.about");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                906,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Clean module, number 914, screen only.
     */
    private void registerCleanModule() {
        String moduleName = getResources().getString(R.string.mod_clean);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_cleandb);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.clean");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                914,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Change-password module, number 915, screen only.
     */
    private void registerChangePassModule() {
        String moduleName = getResources().getString(R.string.mod_change_password);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_resetpass);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.tools.password");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                915,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * The appoiment module, number 209, screen only.
     */
    private void registerAppoimentModule() {
        String moduleName = getResources().getString(R.string.mod_appoiment);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_appointment);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.appoiment");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                209,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Help module, number 908, screen only.
     */
    private void registerHelpModule() {
        String moduleName = getResources().getString(R.string.mod_help);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_help);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.help");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                908,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Inbox module, number 911, registered by registerChatModule, screen only.
     */
    private void registerChatModule() {
        String moduleName = getResources().getString(R.string.mod_inbox);
        Drawable moduleIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_li_inbox);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.inbox");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Module m = new Module(
                911,
                moduleName,
                moduleIcon,
                ms,
                null,
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Entry 912 has no screen and is backed by ConsecutiveSyncWS.
     */
    private void registerConsecutiveModule() {
        Module m = new Module(
                912,
                null,
                null,
                null,
                new ConsecutiveSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Entry 913 has no screen and is backed by CancelSyncWS.
     */
    private void registerCancelledModule(){
        Module m = new Module(
                913,
                null,
                null,
                null,
                new CancelSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Entry 929 has no screen and is backed by ClientDepartmentSyncWS.
     */
    private void registerClientsDepartmentsModule(){
        Module m = new Module(
                929,
                null,
                null,
                null,
                new ClientDepartmentSyncWS(new CloudHttpConnectionWS()),
                null, null, null);
        mr.registerModule(m);
    }

    /**
     * Registra la aplicacion de sincronizacion
     */
    private void registerSyncApplication() {
        String appName = getResources().getString(R.string.app_sync);
        Drawable appIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_menu_sync_enabled);

        // Application 100 is opened through SyncStarter, which gets the application context
        // instead of a UI adapter. Every application entry passes null and true as its last two
        // arguments.
        SyncStarter ss = new SyncStarter(getApplicationContext());
        Application app = new Application(
                100,
                appName,
                appIcon,
                ss,
                null, true);

        ar.registerApplication(app);
    }

    /**
     * Registra la aplicación de reportes
     */
    private void registerReportApplication() {
        // Application 110 uses the same report screen key as module 905, through its own starter
        // instance.
        String appName = getResources().getString(R.string.app_report);
        Drawable appIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_menu_reports);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.report");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Application app = new Application(
                110,
                appName,
                appIcon,
                ms,
                null, true);

        ar.registerApplication(app);
    }

    /**
     * Application 70 opens the visit screen key through a generic starter.
     */
    private void registerVisitsApplication() {
        String appName = getResources().getString(R.string.app_visit);
        Drawable appIcon =
                getResources().getDrawable(
                        com.lanvavel.app.sales.R.drawable.ic_menu_visits_enabled);
        AndroidUIAdapter uiAdapter = new AndroidUIAdapter(
                "com.prideza.app.visit");
        ModuleStarter ms = new ModuleStarter(uiAdapter);
        Application app = new Application(
                70,
                appName,
                appIcon,
                ms,
                null, true);

        ar.registerApplication(app);
    }

    /**
     * Obtiene el DAO para acceso a la bd de log. Si es nulo o no esta disponible se encarga de crearlo
     *
     * @return El DAO para acceso a la bd de log
     */
    public LogDAO getLogDao() {
        // Recreates the DAO when the field is null or its database is closed, so callers normally
        // get an open handle. Failures are only printed: starting from null the method then
        // returns null, and starting from a closed DAO it returns that closed DAO.
        if (logDao == null) {
            try {
                createConectionLogDB(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!logDao.getDb().isOpen()) {
            try {
                createConectionLogDB(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return logDao;
    }

    /**
     * Crea la conexion con la base de datos de log
     *
     * @param shouldDropDB indica que se debe realizar la limpieza de la base de datos (drop) si este es true
     * @throws Exception
     */
    public void createConectionLogDB(boolean shouldDropDB) throws Exception {
        // Replaces the field with whatever the factory returns. Passing true forwards the drop
        // request, while getLogDao always passes false.
        logDao = LogDAO.getLogDAO(getApplicationContext(), shouldDropDB);
    }
}
