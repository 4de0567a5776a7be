/*
 * Runs the core-module synchronisation through ModuleSync and turns its progress reports into
 * listener calls, an error alert and database-change notices. A final report clears
 * ApplicationContext.isSynchronize, tells the listener of success or failure, closes the dialog
 * and cleans up ModuleSync. The two private helpers repair stored data: one fills missing visit
 * end dates, the other links payment details to their invoices.
 */
package com.lanvavel.app;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.espresso.idling.CountingIdlingResource;

import com.prideza.app.ApplicationContext;
import com.prideza.app.synch.ModuleSync;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.view.ISyncProgress;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.app.core.room.database.entities.Collections_Details;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.sync.ISyncListener;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class Sync {

    /**
     * Holds the instance from the latest downloadCore call; the progress callback reads it through
     * this field.
     */
    private static ModuleSync moduleSync;

    public static void downloadCore(final Context context, final ISyncListener listener) {
        // May be null, in which case nothing is counted; otherwise it is decremented once a final
        // status arrives, so tests wait until the sync ends.
        final CountingIdlingResource mIdlingResource = DaoControler.getInstance().getIdlingResourceCounter();
        if (mIdlingResource != null) {
            mIdlingResource.increment();
        }
        moduleSync = ModuleSync.getInstance(context, new ISyncProgress() {
            @Override
            public void updateSyncProgress(Object obj, int status, String msg, int progress) {
                // Progress and non-blank messages are applied on every report; a null or blank msg
                // keeps the previous text.
                moduleSync.setProgress(progress);
                if (msg != null && msg.trim().length() > 0)
                    moduleSync.setMessage(msg);
                // Status 0 or below is an intermediate report; any higher value ends the sync,
                // with 2 meaning success.
                if (status > 0) {
                    ApplicationContext.isSynchronize = false;
                    try {
                        if (status == 2) {
                            if (listener != null) {
                                listener.syncSucceded();
                            }
                        } else if (status == 3) {
                            ((ApplicationContext) context.getApplicationContext()).createConectionDB(true);
                            if (listener != null) {
                                listener.syncFailed();
                            }
                        }
                    } catch (Exception ex) {
                        // A failure in a listener or in reopening the database is only printed, so
                        // the cleanup below still runs.
                        ex.printStackTrace();
                    }
                    if (mIdlingResource != null) {
                        mIdlingResource.decrement();
                    }
                    // Dialog closing and cleanup happen on every final status, before any alert or
                    // change notification.
                    moduleSync.cancelProgressDialog();
                    moduleSync.cleanUp();
                    // Any end status other than 2 shows msg in an alert and then calls syncFailed,
                    // except status 3, which already reached syncFailed above. If context is not an
                    // AppCompatActivity, the failed cast skips both the alert and this call.
                    if (status != 2) {
                        try {
                            UIUtils.showAlert((AppCompatActivity) context, context.getString(R.string.error), msg, null, null, context.getString(R.string.title_accept), null);
                            if (listener != null && status != 3) {
                                listener.syncFailed();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (status == 2) {

                        // Only a successful sync notifies the change listeners, for both the
                        // transaction and core databases.
                        DaoControler.getInstance().notifyDBChangesListener(TransactionDAO.DB_NAME);
                        DaoControler.getInstance().notifyDBChangesListener(CoreDAO.DB_NAME);
                    }
                }

            }

            @Override
            public void updateTotalProgress(Long total) {

            }
        });

        moduleSync.startSync(context, null, ModuleCodes.CORE_MODULE_CODE, true);
    }

    /**
     * Each visit from this query whose end date is 0 takes the date of the first transaction
     * returned for it across all modules, or else its date_from text parsed as a number; for
     * example, no transactions and date_from "1200" give 1200.
     */
    private static void setEndDateToVisits(Activity activity) {
        List<Visit> visits = DaoControler.getInstance().getTransactionRepository().getVisits(activity, 1, null, true, true);
        for (Visit visit : visits) {
            try {
                if (visit.getEndDate() == 0) {
                    ArrayList<Transaction> transactions = DaoControler.getInstance().getTransactions(activity, null, visit.getVisit_id(), ModuleView.All_MODULES_CODE, null, true, null);
                    visit.setEndDate(transactions != null && transactions.size() > 0 ? transactions.get(0).getDate() : Long.parseLong(visit.getDate_from()));
                    DaoControler.getInstance().update(activity, visit, false);
                }
            } catch (Exception ex) {
                // A parse or update failure is printed and skips only that visit.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses only transactions from the payments module, and looks up the invoice for each of their
     * details by the invoice number that detail stores.
     */
    private static void assignInvoicesToCollections(Activity activity) {
        ArrayList<Transaction> transactions = DaoControler.getInstance().getTransactions(activity, null, null, ModuleView.All_MODULES_CODE, null, true, null);
        ArrayList<Collections_Details> collectionDetailsToUpdate = new ArrayList<>();
        for (Transaction transaction : transactions) {
            if (transaction.getModuleId() == ModuleView.PAYMENTS_CODE) {
                Collection payment = DaoControler.getInstance().getPayment(activity, transaction.get_id());
                boolean isUpdateNeeded = false;
                for (Collections_Details details : payment.getDetails()) {
                    Invoice invoice = DaoControler.getInstance().getInvoiceByInvNumber(activity, details.getInvoice_number());
                    // Details without a matching invoice are left as they are; a failed detail
                    // update is printed and the loop moves on.
                    if (invoice != null) {
                        try {
                            details.setInvoice(invoice);
                            DaoControler.getInstance().getTransactionRepository().update(details);
                            isUpdateNeeded = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // The payment is saved once, after its details, and only if at least one detail
                // update succeeded.
                if (isUpdateNeeded)
                    DaoControler.getInstance().update(activity, payment);
            }
        }
    }

}
