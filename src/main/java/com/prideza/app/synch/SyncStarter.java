/*
 * Guides the user through a two-step sync wizard driven by the estado counter. Step 0 offers to
 * upload finished visits, step 1 offers a full download sync, and any higher value resets to 0.
 * Each step shows a confirm dialog, and cancelling or finishing a step increments estado and calls
 * syncData again, so the steps always run in that order. Uploads go through SyncUploadManager and
 * downloads through ModuleSync. Both report back to the inner UiUpdater, whose final callback
 * shows the result and moves the wizard forward. All dialogs attach to the activity passed to
 * startModule, which must be an AppCompatActivity.
 */
package com.prideza.app.synch;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prideza.app.ApplicationContext;
import com.prideza.app.customviews.CustomAlertDialogFragment;
import com.prideza.core.interfaces.IStarter;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.view.ISyncProgress;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.modulemanager.Module;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.syncmanager.SyncUploadManager;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;

import java.util.List;

public class SyncStarter implements IStarter {

    /**
     * Current wizard step: 0 is the upload prompt and 1 is the download prompt. Any other value
     * resets to 0 without showing a dialog, so the next startModule call starts again at the
     * upload prompt.
     */
    private int estado=0;
    /**
     * Used only for resources, strings and the application object; dialogs use activity instead.
     */
    private Context context;
    private ModuleSync moduleSync;
    /**
     * The dialog the wizard is showing now. Listeners read this field when clicked, so after the
     * nested collections dialog replaces it, the nested buttons cancel that dialog.
     */
    private CustomAlertDialogFragment alert;
    private AppCompatActivity activity;
    /**
     * Spinner shown during the visit upload; UiUpdater cancels it when the upload reports a
     * positive status.
     */
    public ProgressDialog progressDialog;
    private TransactionDAO transactionDao;

    public SyncStarter(Context context) {
        this.context = context;
        transactionDao=DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
    }

    /**
     * moduleCode is not read and the result is always 0. The Object parameter hides the context
     * field: it supplies the host activity, while the field keeps the constructor's context. A
     * failed cast, or any exception thrown synchronously by syncData, is printed and swallowed.
     */
    @Override
    public int startModule(int moduleCode, Object context) {


        try {
            activity = (AppCompatActivity) context;

            syncData();

        }catch (Exception e)
        {
            e.printStackTrace();
        }


        return 0;
    }

    /**
     * Shows the dialog for the current estado and returns once it is on screen. Only user clicks
     * and upload or sync callbacks move the wizard forward.
     */
    private void syncData(){


        switch (this.estado){


            case 0:

                // Number of visits waiting to be sent. For example, 1 uses the singular message, 3
                // formats the plural message with "3", and 0 skips straight to step 1 with no
                // dialog.
                Integer numVisits = transactionDao.getNumVisitToSend();

                alert = new CustomAlertDialogFragment();
                alert.setTitle(context.getResources().getString(R.string.alert_title_confirm));

                if (numVisits > 0) {

                    if (numVisits == 1) {
                        alert.setMessage(context.getResources().getString(R.string.sync_message_send_visits_one));
                    } else {
                        String messsage = String.format(context.getResources().getString(R.string.sync_message_send_visits), numVisits.toString());
                        alert.setMessage(messsage);
                    }

                    // Continue leaves estado at 0 until the FINISHVISIT callback in UiUpdater
                    // reports completion; that callback then moves on to the download prompt.
                    alert.setPositiveButton(context.getResources().getString(R.string.title_continue), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            alert.cancel();

                            // Not cancelable, so the user cannot leave mid-upload; it stays until
                            // UiUpdater cancels it.
                            progressDialog = new ProgressDialog(activity);

                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(activity.getString(R.string.title_send));
                            progressDialog.show();

                            SyncUploadManager syncUploadManager = SyncUploadManager.getSyncManager();

                            int module[] = new int[]{ModuleCodes.FINISHVISIT_MODULE_CODE};

                            // Uploads only the finish-visit module, sends its progress to a new
                            // UiUpdater, and passes SyncServiceUpload as the service class.
                            syncUploadManager.sync(module, activity, new UiUpdater(), SyncServiceUpload.class, null);


                        }
                    });

                    // Declining the upload goes straight to the download prompt.
                    alert.setNegativeButton(context.getResources().getString(R.string.title_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.cancel();
                            estado++;
                            syncData();

                        }
                    });

                    alert.show(activity.getSupportFragmentManager(), "dialgo");
                } else {

                    // Nothing to send, so go directly to step 1.
                    estado++;

                    syncData();
                }

                break;

            case 1:

                alert = new CustomAlertDialogFragment();
                alert.setTitle(context.getResources().getString(R.string.alert_title_confirm));
                alert.setMessage(context.getResources().getString(R.string.sync_message_download));
                alert.setPositiveButton(context.getResources().getString(R.string.title_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alert.cancel();
                        boolean manyCollections=false;
                        // Scans the finished visits for any that have collection transactions. The
                        // loop stops at the first visit whose existTransaction count is positive,
                        // and only that case shows an extra warning.
                        List<Long> vistitsId= transactionDao.getVisitsIdFinished();

                        for (Long visit: vistitsId) {

                            int collections=transactionDao.existTransaction(visit,"collections");
                            if (collections>0){
                                manyCollections=true;
                                break;
                            }
                        }

                        // No finished visit has collections, so the download sync starts without a
                        // second confirmation.
                        if (!manyCollections) {
                            initServiceSync();
                        } else {

                            alert = new CustomAlertDialogFragment();
                            alert.setTitle(context.getResources().getString(R.string.alert_title_confirm));
                            alert.setMessage(context.getResources().getString(R.string.sync_message_with_collection_pending));
                            alert.setPositiveButton(context.getResources().getString(R.string.title_continue), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    alert.cancel();
                                    try {
                                        // The choice to sync anyway is written to the app log
                                        // first. If logging fails, the error is printed and the
                                        // sync still starts.
                                        UtilsLE.writeLog(context, ModuleCodes.SYNCH_MODULE_CODE, context.getString(R.string.log_info), "", "Se sincroniza con visitasno enviadas que poseen recuados");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    initServiceSync();

                                }
                            });

                            // Backing out here leaves estado at 1, so the next startModule call
                            // reopens the download prompt.
                            alert.setNegativeButton(context.getResources().getString(R.string.title_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.cancel();
                                }
                            });

                            alert.show(activity.getSupportFragmentManager(), "dialog_sync_with_collection");
                        }
                    }
                });

                // Declining the download sets estado to 2, which the default branch turns back
                // into 0.
                alert.setNegativeButton(context.getResources().getString(R.string.title_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alert.cancel();
                        estado++;
                        syncData();



                    }
                });
                alert.show(activity.getSupportFragmentManager(), "dialog");

                break;

            default:

                // Resets the wizard for the next run without calling syncData again, so no dialog
                // appears.
                estado=0;

                break;

        }

    }

    /**
     * Creates the ModuleSync progress helper with a new UiUpdater and starts the core module sync.
     * moduleSync must be set here before UiUpdater's core branch or updateTotalProgress can use
     * it.
     */
    private void initServiceSync(){

        moduleSync = ModuleSync.getInstance(this.context, new UiUpdater());
        moduleSync.startSync(activity, null, ModuleCodes.CORE_MODULE_CODE);

    }


    @Override
    public void onModuleReturn(int moduleCode, Object context, int result) {

    }

    /**
     * Receives progress from both the upload and the download path and branches on the reporting
     * module's code. Any positive status is treated as the end of that run: it shows the run's
     * message with an Accept button that advances estado.
     */
    private class UiUpdater implements ISyncProgress {

        @Override
        public void updateSyncProgress(Object thisModule, int status, final String message, int progress) {

            switch (((Module) thisModule).getCode()) {

                // Sync
                case ModuleCodes.CORE_MODULE_CODE:

                    moduleSync.setProgress(progress);
                    // Null or blank messages keep the previous text on the progress dialog.
                    if (message != null && message.trim().length() > 0)
                        moduleSync.setMessage(message);

                    if (status > 0) {

                        // Clears the global sync flag and closes the progress dialog before the
                        // post-sync work below.
                        ApplicationContext.isSynchronize=false;
                        moduleSync.cancelProgressDialog();

                        try {
                            // Status 2 gets the mobile user DAO again and status 3 recreates the
                            // database connection through the application object; other positive
                            // statuses skip both. Failures here are printed and the result dialog
                            // is still shown.
                            if (status == 2){
                                MobileUserDao.getMobileUserDao(context);
                            }else{
                                if (status == 3){

                                    ((ApplicationContext)context.getApplicationContext()).createConectionDB(true);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Releases the ModuleSync helper once its dialog is closed.
                        moduleSync.cleanUp();

                        final CustomAlertDialogFragment alert = new CustomAlertDialogFragment();
                        alert.setMessage(message);
                        alert.setNeutralButton(context.getResources().getString(R.string.title_accept), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alert.cancel();

                                // After a finished download estado becomes 2, so this syncData
                                // call resets the wizard to 0.
                                estado++;

                                syncData();

                            }
                         });

                        alert.show(activity.getSupportFragmentManager(), "dialog");
                    }
                    break;

                // Upload
                case ModuleCodes.FINISHVISIT_MODULE_CODE:

                    if (status > 0) {

                        // Null check because the upload spinner exists only if the user chose
                        // Continue in step 0.
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }

                        final CustomAlertDialogFragment alert = new CustomAlertDialogFragment();
                        alert.setMessage(message);
                        alert.setNeutralButton(context.getResources().getString(R.string.title_accept), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alert.cancel();

                                // After the upload result, this moves to step 1, the download
                                // prompt.
                                estado++;

                                syncData();

                            }
                        });

                        alert.show(activity.getSupportFragmentManager(), "dialog");
                    }

                    break;

            }

        }

        /**
         * Sets the progress maximum from a Long total; for example, a total of 2048 sets the
         * maximum to 2048, and intValue keeps only the low 32 bits. Nothing happens until
         * initServiceSync has created the ModuleSync.
         */
        @Override
        public void updateTotalProgress(Long totalProgress) {
            if (moduleSync != null) {
                moduleSync.setProgressNumberFormat("%1d/%2d Kb");
                moduleSync.setMax(totalProgress.intValue());
            }
        }


    }
}
