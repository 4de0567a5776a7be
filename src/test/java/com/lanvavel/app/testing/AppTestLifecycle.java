package com.lanvavel.app.testing;

import org.robolectric.DefaultTestLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric keeps one class loader for every test while each test gets a new application and data folder: after
 * each test this clears the app's process-wide singletons (DAOs, DB connections, managers), as a new process would.
 */
public class AppTestLifecycle extends DefaultTestLifecycle {

    private static final String[][] SINGLETONS = {
            {"com.lanvavel.app.core.room.database.TransactionsDatabase", "INSTANCE"},
            {"com.lanvavel.app.core.room.database.TransactionLocalDataSource", "INSTANCE"},
            {"com.lanvavel.app.core.room.database.TransactionRepository", "visitHistoryCursor"},
            {"com.lanvavel.app.core.db.MobileUserDao", "instance"},
            {"com.lanvavel.app.core.db.TempDAO", "instance"},
            {"com.lanvavel.app.core.db.CoreDAO", "instance"},
            {"com.lanvavel.app.core.db.LogDAO", "instance"},
            {"com.lanvavel.app.DaoControler", "instance"},
            {"com.lanvavel.app.core.usermanager.UserManager", "_uniqueInstance"},
            {"com.lanvavel.app.core.visitmanager.VisitManager", "_instance"},
            {"com.lanvavel.app.core.modulemanager.ModuleRegister", "_msv"},
            {"com.lanvavel.app.core.applicationmanager.ApplicationRegister", "sharedInstance"},
            {"com.lanvavel.app.core.syncmanager.SyncDownloadManager", "_sm"},
            {"com.lanvavel.app.core.syncmanager.SyncUploadManager", "_sm"},
            {"com.prideza.app.synch.ModuleSync", "instance"},
            {"com.prideza.core.connections.NetworkChangeReceiver", "listeners"},
            {"com.lanvavel.app.model.modules.PaymentModule", "instance"},
            {"com.lanvavel.app.model.modules.SalesModule", "instance"},
            {"com.lanvavel.app.model.modules.EstimateModule", "instance"},
            {"com.lanvavel.app.model.modules.OrderModule", "instance"},
            {"com.lanvavel.app.model.modules.InvoiceModule", "instance"},
            {"com.lanvavel.app.visit_ui.SeeNotesActivity", "instance"},
            {"com.google.firebase.firestore.FirebaseFirestore", "instance"},
    };

    @Override
    public void afterTest(Method method) {
        // AsyncTasks a test left queued (e.g. per-row stock loads) still run on the serial executor: let them end
        // before the singletons go, or they would build new ones from this test's application for the next test
        java.util.concurrent.FutureTask<Void> drained = new java.util.concurrent.FutureTask<>(() -> null);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained);
        try {
            drained.get(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            System.err.println("AsyncTasks still running after " + method.getName() + ": " + e);
        }
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no field " + singleton[1] + " in " + singleton[0], e);
            }
        }
        super.afterTest(method);
    }
}
