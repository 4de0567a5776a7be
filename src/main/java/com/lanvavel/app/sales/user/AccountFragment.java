/*
 * Shows the signed-in user's name, a sign-out button, a sync-everything button and the latest sync
 * status. The fragment registers as an observer of the DaoControler singleton in onCreate and
 * removes itself in onDestroy. When it is notified with a null observable, it re-reads the sync
 * status on the main thread through a Handler. Sign-out first counts visits from the transaction
 * repository and asks for confirmation when any exist. The host captured in onAttach must be both
 * an OnFragmentInteractionListener and an AppCompatActivity, because the click handlers and the
 * status refresh use it as their Context.
 */
package com.lanvavel.app.sales.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prideza.app.synch.SyncServiceUploadTracking;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.sales.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.UIUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AccountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AccountFragment extends Fragment implements Observer {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in onCreate; newInstance is the only code shown that sets those
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Created in onCreate on the main thread, so anything posted to it runs on the UI thread; its
     * pending posts are dropped in onDestroy.
     */
    private android.os.Handler handler;
    private View rootView;
    /**
     * Assigned in onAttach and used as the Context for repository calls, dialogs, service checks
     * and sync.
     */
    private AppCompatActivity activity;
    /**
     * Replaced with a new dialog on every sync click, then handed to UtilsLE.syncVisitsAndCore.
     */
    private ProgressDialog progressDialog;

    public AccountFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AccountFragment.
     */
    public static AccountFragment newInstance(String param1, String param2) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Bound to the looper of the thread running onCreate, which lets update() move its work
        // onto that thread whatever thread sends the notification.
        handler = new android.os.Handler();
        DaoControler.getInstance();
        // Registration is paired with deleteObserver in onDestroy, so notifications stop once the
        // fragment is destroyed.
        DaoControler.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_account_options, container, false);
        ((TextView) rootView.findViewById(R.id.tvUserName)).setText(UserManager.getUserManager().getUser().getUserName());
        rootView.findViewById(R.id.vgSignOutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A null list or an empty list skips the dialog and logs out at once; only a
                    // non-empty list leads to the warning.
                    List<Visit> visits = DaoControler.getInstance().getTransactionRepository().getVisits(activity, null, null, false, true);
                    if (visits != null) {
                        int visitsSize = visits.size();
                        if (visitsSize > 0) {
                            // The plural resource picks its form from visitsSize and inserts the
                            // count as text; for example, 3 visits selects the plural form with
                            // "3" filled in.
                            String warningMessage = getResources().getQuantityString(R.plurals.data_loss_warning, visitsSize, "" + visitsSize);
                            UIUtils.showAlert(activity, null, warningMessage, activity.getString(R.string.cancel), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                                @Override
                                public void onDialogFragmentInteraction(int button) {
                                    // 1 is the logout button
                                    if (button == 1) {
                                        // Any other button leaves the user signed in, because the
                                        // dialog then closes with no further action.
                                        DaoControler.getInstance().logout(activity);
                                    }
                                }
                            }, activity.getString(R.string.logout), null);
                        } else
                            DaoControler.getInstance().logout(activity);
                    } else
                        DaoControler.getInstance().logout(activity);
                } catch (Exception ex) {
                    // Any exception from the repository, the resources or the dialog is only
                    // printed, and the user stays signed in.
                    ex.printStackTrace();
                }
            }


        });

        rootView.findViewById(R.id.vgSyncEverythingButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service check runs on a background thread, and SyncServiceUploadTracking is
                // started only if it is not already running.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!UtilsLE.isServiceRunning(activity, SyncServiceUploadTracking.class.getName())) {
                            Intent syncServiceStartIntent = new Intent(activity, SyncServiceUploadTracking.class);
                            activity.startService(syncServiceStartIntent);

                        }
                    }
                }).start();

                // The dialog must exist before syncVisitsAndCore is called because it is passed
                // in; it is not cancelable, so the user cannot dismiss it. This sync runs at the
                // same time as the service-start thread above.
                showProgressDialog();
                UtilsLE.syncVisitsAndCore(activity, progressDialog, null);
            }
        });

        // Shows the status once when the view is created; later changes arrive through update().
        setErrorMessage();

        ((TextView) rootView.findViewById(R.id.tvTerms)).setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.sending_visits));
        progressDialog.show();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only notifications with a null observable refresh the status; all others are ignored.
        if (observable == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setErrorMessage();
                }
            });
        }
    }

    private void setErrorMessage() {
        String errorMessage = DaoControler.getInstance().getSyncStatus(activity);
        // "ok" in any letter case hides both the message and the alert icon. Any other status
        // shows the icon and the processed text.
        if (errorMessage.toLowerCase().equals("ok")) {
            rootView.findViewById(R.id.tvErrorMessage).setVisibility(View.GONE);
            rootView.findViewById(R.id.ivErrorAlert).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ivErrorAlert).setVisibility(View.VISIBLE);
            if (errorMessage != null) {
                // Drops everything before the first "Error:"; for example, "Upload failed Error:
                // timeout" becomes "Error: timeout". Text without that marker is kept whole.
                int errorStart = errorMessage.indexOf("Error:");
                if (errorStart != -1)
                    errorMessage = errorMessage.substring(errorStart, errorMessage.length());


            }

            errorMessage = UIUtils.findConsecutiveErrorMessage(errorMessage);
            ((TextView) rootView.findViewById(R.id.tvErrorMessage)).setText(errorMessage);
            ((TextView) rootView.findViewById(R.id.tvErrorMessage)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        DaoControler.getInstance().deleteObserver(this);
        // Removes any setErrorMessage post still queued, so none can touch the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //region Communication with owner
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        try {
            mListener = (OnFragmentInteractionListener) context;

            // Both casts share one try block, so a failure in either one is rethrown as a
            // ClassCastException that includes the context's text.
            activity = (AppCompatActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is cleared here; activity keeps its reference.
        mListener = null;
    }

    //endregion
}
