/*
 * Builds a client history screen that shows recent visit remarks, the latest transactions of four
 * sales modules as bars, a ring chart of open invoices grouped by term, and the client balance.
 * Remarks and balance are read on the main thread. onViewCreated starts one BarLoader per module,
 * and the invoice loader also rebuilds the ring chart with its marker dots and label lines. A
 * visit-sync observer registered in onCreateView reloads remarks and bars until onDestroyView
 * removes it. Two AsyncTask classes call remote services: one downloads a customer statement PDF
 * and opens it through a FileProvider, and the other sends a B2B invitation or asks for its
 * status. All of these use the activity stored in onAttach.
 */
package com.lanvavel.app.clients;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.PathShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.usermanager.User;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.IVisitSyncListener;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.TransactionsByTerm;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;
import com.lanvavel.res.widgets.RingViewContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link Fragment} that shows a client's history: latest notes, latest transactions
 * per module, open invoices by term and the client balance.
 */
public class ClientHistoryFragment extends Fragment implements RingViewContainer.MeasureChangeListener {

    /**
     * ArcShape measures degrees from the three o'clock position and goes clockwise, so 270 starts
     * every slice at the top of the ring. drawLines measures its angles clockwise from the top, so
     * both use the same reference.
     */
    public static final int START_ANGLE = 270;

    /**
     * Diameter in dp of each ring slice drawable. drawLines uses RING_HEIGHT / 2, which is 55 by
     * integer division, as both the ring centre offset and the base radius.
     */
    public static final int RING_HEIGHT = 110;

    /**
     * Tags passed to drawLines to pick the label-line route for each slice; they need only be
     * distinct.
     */
    private static final int LESS_30 = 1;

    private static final int BETWEEN_30_180 = 2;

    private static final int MORE_180 = 3;

    /**
     * Diameter in dp of the white full circle drawn over the ring centre, which turns the pie into
     * a donut.
     */
    private static final float CENTER_WIDTH = 60;

    /**
     * Scales the 55 dp radius so marker dots land inside the coloured band rather than on its
     * outer edge. 55 × 0.75 = 41.25 dp from the centre.
     */
    private static final double THICKNESS_CORRECTION = 0.75;
    /**
     * Read from the arguments in onCreate. If there are no arguments, clientId stays 0 and visitId
     * stays -1.
     */
    private long clientId;
    private long visitId = -1;
    /**
     * Created in onCreate on the main thread, so Runnables posted from the sync callback run on
     * the UI thread.
     */
    private Handler handler;
    /**
     * Kept so onDestroyView can unregister the same instance that onCreateView registered.
     */
    private IVisitSyncListener visitSyncListener;

    private View rootView;

    private RingViewContainer ringViewContainer;
    /**
     * Set by setPieChart on every call. Each sweep angle is that bucket's share of 360 degrees,
     * truncated to int.
     */
    private int lessThan30SweepAngle;
    private int between30_180SweepAngle;
    private int moreThan180SweepAngle;
    /**
     * Invoice counts per term bucket. setPieChart resets them to zero before it reads the terms
     * again.
     */
    private int lessThan30Count;
    private int between30_180Count;
    private int moreThan180Count;

    private OnFragmentInteractionListener mListener;
    /**
     * Label of the under-30 slice. It is looked up in onCreateView and shown or hidden by
     * setPieChart.
     */
    private View tvLess30;
    private AppCompatActivity activity;
    /**
     * Dots and lines added by drawCircle and drawLine. setPieChart removes them from the marker
     * container and clears this list before it redraws, so repeated loads do not stack markers.
     */
    private final List<View> pieMarkers = new ArrayList<>();
    /**
     * Written from doInBackground of the statement task. A replaced value stays for later taps
     * while the fragment lives.
     */
    private String pdfUrl = "https://app.salesportal.example/v1/PDF/generatePDF"; //default, replaced by the STATEMENT_INFO setting when present

    /**
     * Required by RingViewContainer.MeasureChangeListener; measurement changes of the ring
     * container cause no work here.
     */
    @Override
    public void OnRingViewMeasureChanged(int containerWidth, int containerHeight) {
    }

    @Override
    public void OnArcContainerMeasureChanged(int length, int height) {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param clientId the client id
     * @param visitId the visit id
     * @return A new instance of fragment ClientHistoryFragment.
     */
    public static ClientHistoryFragment newInstance(long clientId, long visitId) {
        // The argument keys must match the ones onCreate reads. visit_id is read with a -1
        // default.
        ClientHistoryFragment fragment = new ClientHistoryFragment();
        Bundle args = new Bundle();
        args.putLong("client_id", clientId);
        args.putLong("visit_id", visitId);
        fragment.setArguments(args);
        return fragment;
    }

    public ClientHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Fails with ClassCastException if the host is not an AppCompatActivity. Almost every
        // later method depends on this field.
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A Handler created without a Looper binds to the current thread's looper, which is the
        // main thread during onCreate.
        handler = new Handler();

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clientId = getArguments().getLong("client_id");
            // The -1 default covers arguments that have no visit_id. clientId falls back to
            // getLong's default of 0.
            visitId = getArguments().getLong("visit_id", -1);
        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_client, container, false);

        // The fragment registers itself as the measure listener, but both callbacks are empty.
        ringViewContainer = rootView.findViewById(R.id.ringViewContainer);
        ringViewContainer.setMeasureChangeListener(this);
        // Must run after rootView is inflated, because loadNewnesses looks up views inside it.
        // inflater and container are kept for later reloads from the sync callback.
        loadNewnesses(inflater, container);
        // The client's email goes to both the status check and the send request of the B2B
        // invitation.
        Client client = DaoControler.getInstance().getClientExistingOrNew(activity, clientId);
        handleSendInvitationButton(rootView, clientId, client.getEmail());

        // Must be set before any BarLoader reaches setPieChart. The loaders are started in
        // onViewCreated, which runs after this method returns.
        tvLess30 = rootView.findViewById(R.id.tvLess30);

        // The sync callback can arrive on any thread, so the reload is posted to the main-thread
        // handler. The getActivity() check skips it once the fragment is detached.
        DaoControler.getInstance().addVisitSyncObserver(visitSyncListener = new IVisitSyncListener() {
            @Override
            public void onVisitSyncStatusChange(long visitId, boolean status, String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            // Reloads the remarks and restarts all four bar loaders, which also
                            // rebuilds the invoice ring.
                            loadNewnesses(inflater, container);
                            setAllBars();
                        }
                    }
                });
            }
        });

        // A value of exactly "1" disables the statement button. The click listener is still
        // attached below, but a disabled view does not deliver clicks.
        String hidePrices = CoreDAO.getCoreDAO(getContext()).getSetting("HIDE_PRICES", 150);
        if(hidePrices != null && hidePrices.equals("1")){
            View customerStatementButton = rootView.findViewById(R.id.viewCustomerStatementButton);
            customerStatementButton.setEnabled(false);
        }

        // Every tap starts a new statement download task with its own progress dialog.
        rootView.findViewById(R.id.viewCustomerStatementButton).setOnClickListener(v -> new loadPdfCustomerStatem().execute());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Without this, later sync events would post reloads against views that no longer exist.
        DaoControler.getInstance().removeVisitSyncObserver(visitSyncListener);
        super.onDestroyView();
    }

    /**
     * With B2B active, wires the send button and at once runs a Status request, so the panel can
     * show an invitation that already exists. Otherwise, or if any exception is thrown while
     * checking or wiring, only the send button is hidden.
     */
    private void handleSendInvitationButton(View rootView, long clientId, String clientEmail) {
        try {
            if (Utils.isB2BActive(activity)) {
                ViewGroup vcB2bInvitation = rootView.findViewById(R.id.vcB2bInvitation);
                View sendInvitationButton = vcB2bInvitation.findViewById(R.id.btSendInvitation);

                sendInvitationButton.setOnClickListener(v -> {
                    sendInvitationButton(vcB2bInvitation, clientId, clientEmail);
                });

                HashMap<String, Object> requestParameters = new HashMap<>();
                requestParameters.put("client_id", clientId);
                requestParameters.put("email", clientEmail);
                // The Status request shows the same "Sending invitation" dialog as a send, because
                // onPreExecute does not look at the mode.
                new HandleSendInvitationButton(vcB2bInvitation, HandleSendInvitationButton.Status).execute(requestParameters);
            } else {
                rootView.findViewById(R.id.btSendInvitation).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            rootView.findViewById(R.id.btSendInvitation).setVisibility(View.GONE);
        }
    }

    /**
     * Sends the same client_id and email parameters as the status check, but in Send mode, which
     * picks the send endpoint.
     */
    private void sendInvitationButton(ViewGroup vcB2bInvitation, long clientId, String clientEmail) {
        HashMap<String, Object> requestParameters = new HashMap<>();
        requestParameters.put("client_id", clientId);
        requestParameters.put("email", clientEmail);
        new HandleSendInvitationButton(vcB2bInvitation, HandleSendInvitationButton.Send).execute(requestParameters);
    }

    /**
     * Shows up to three latest visit remarks. The container is emptied first, so reloads from the
     * sync callback replace the notes instead of appending to them.
     */
    private void loadNewnesses(final LayoutInflater inflater, final ViewGroup container) {
        List<Visit> notes = DaoControler.getInstance().getTransactionRepository().getLatestVisitRemarks(clientId, 3);
        if (notes != null && notes.size() > 0) {
            rootView.findViewById(R.id.vcNotesWraper).setVisibility(View.VISIBLE);
            ViewGroup vgNotesContainer = rootView.findViewById(R.id.vgNotesContainer);
            vgNotesContainer.removeAllViews();
            for (Visit currentNote : notes) {
                View clientNoteContainer = inflater.inflate(R.layout.client_note, container, false);
                TextView tvDate = clientNoteContainer.findViewById(R.id.tvDate);
                String start_time = currentNote.getDate_from();
                // The end date is the fallback. It is replaced when date_from parses as a long.
                // Long.parseLong throws NumberFormatException for null and for non-numeric text,
                // so either case keeps the end date.
                long t = currentNote.getEndDate();
                try {
                    t = Long.parseLong(start_time);
                } catch (NumberFormatException e) {
                }

                tvDate.setText(TimeUtils.formatHumanFriendlyShortDate(activity, t));

                TextView tvNote = clientNoteContainer.findViewById(R.id.tvNote);
                tvNote.setText(currentNote.getRemark());
                vgNotesContainer.addView(clientNoteContainer);
            }
            // The click on the whole notes card opens the full notes list for this client.
            rootView.findViewById(R.id.vcNotes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DaoControler.getInstance().goToNotesListActivity(activity, clientId);
                }
            });
        } else {
            // With no remarks the whole notes section is hidden rather than showing an empty card.
            rootView.findViewById(R.id.vcNotesWraper).setVisibility(View.GONE);
        }
    }

    /**
     * Draws the open-invoice ring with up to three coloured slices, a white centre, and a dot and
     * label line per slice. The counts come from getOpenInvoicesByTerm, not from the list passed
     * in.
     */
    public void setPieChart(final ArrayList<Transaction> openInvoices, View vgOpenInvoices) {
        lessThan30Count = 0;
        between30_180Count = 0;
        moreThan180Count = 0;
        // Removes the dots and lines from the previous call before new ones are added.
        ViewGroup markerContainer = rootView.findViewById(R.id.includeInvoice6);
        for (View marker : pieMarkers) {
            markerContainer.removeView(marker);
        }
        pieMarkers.clear();
        // Buckets terms by start day: 0 or less goes to under 30, exactly 30 to between, exactly
        // 180 to over 180. Other start days are ignored. Counts are assigned, not added, so a
        // later term in the same bucket replaces an earlier one.
        for (TransactionsByTerm transactionsByTerm : DaoControler.getInstance().getOpenInvoicesByTerm(activity, clientId)) {
            if (transactionsByTerm.getTerm().getStartDays() <= 0) {
                lessThan30Count = transactionsByTerm.getTransactionsThisTerm().size();
            } else if (transactionsByTerm.getTerm().getStartDays() == 30) {
                between30_180Count = transactionsByTerm.getTransactionsThisTerm().size();
            } else if (transactionsByTerm.getTerm().getStartDays() == 180) {
                moreThan180Count = transactionsByTerm.getTransactionsThisTerm().size();
            }
        }
        // When the total is 0, each share is 0 / 0.0, which is NaN. Casting NaN to int gives 0, so
        // no slice is drawn and every label is made invisible.
        int totalInvoices = lessThan30Count + between30_180Count + moreThan180Count;
        ShapeDrawable shapeDrawable = null;
        // The white centre circle is drawn on every call, even when there are no slices.
        ArcShape arcShape = new ArcShape(0, 360);
        shapeDrawable = new ShapeDrawable(arcShape);
        shapeDrawable.setIntrinsicHeight((int) UIUtils.dpToPx(activity, CENTER_WIDTH));
        shapeDrawable.setIntrinsicWidth((int) UIUtils.dpToPx(activity, CENTER_WIDTH));
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(Color.WHITE);
        ImageView vgInvoicePie0 = vgOpenInvoices.findViewById(R.id.vgInvoiceCenter);
        vgInvoicePie0.setImageDrawable(shapeDrawable);

        // Example: counts 2, 1, 1 give total 4 and sweeps of 180, 90 and 90.
        lessThan30SweepAngle = (int) ((lessThan30Count / (double) totalInvoices) * 360);
        if (lessThan30SweepAngle > 0) {
            vgOpenInvoices.setVisibility(View.VISIBLE);
            // Every arc starts at the top. The second and third arcs span the cumulative angle
            // (270 and 360 in the example above), so each one also covers the area of the slices
            // before it.
            arcShape = new ArcShape(START_ANGLE, lessThan30SweepAngle);
            shapeDrawable = new ShapeDrawable(arcShape);
            shapeDrawable.setIntrinsicHeight((int) UIUtils.dpToPx(activity, RING_HEIGHT));
            shapeDrawable.setIntrinsicWidth((int) UIUtils.dpToPx(activity, RING_HEIGHT));
            paint = shapeDrawable.getPaint();
            paint.setColor(activity.getResources().getColor(R.color.invoice_30));
            ImageView vgInvoicePie1 = vgOpenInvoices.findViewById(R.id.vgInvoicePie1);
            vgInvoicePie1.setImageDrawable(shapeDrawable);

            tvLess30.setVisibility(View.VISIBLE);

            // The marker sits at the middle of the slice. With the example, 180 / 2 = 90 puts it
            // at the right edge. A full 360 slice would have its middle at 180, so 45 is used
            // instead. Integer division truncates, so a sweep of 91 gives 45.
            float sweepAngleBetweenStartAngleAndDrawingPosition = (lessThan30SweepAngle == 360) ? 45 : lessThan30SweepAngle / 2;
            drawLines(sweepAngleBetweenStartAngleAndDrawingPosition, LESS_30);
        } else {
            tvLess30.setVisibility(View.INVISIBLE);
        }


        between30_180SweepAngle = (int) ((between30_180Count / (double) totalInvoices) * 360);
        if (between30_180SweepAngle > 0) {
            vgOpenInvoices.setVisibility(View.VISIBLE);
            arcShape = new ArcShape(START_ANGLE, between30_180SweepAngle + lessThan30SweepAngle);
            shapeDrawable = new ShapeDrawable(arcShape);
            shapeDrawable.setIntrinsicHeight((int) UIUtils.dpToPx(activity, RING_HEIGHT));
            shapeDrawable.setIntrinsicWidth((int) UIUtils.dpToPx(activity, RING_HEIGHT));
            paint = shapeDrawable.getPaint();
            paint.setColor(activity.getResources().getColor(R.color.invoice_60));
            ImageView vgInvoicePie2 = vgOpenInvoices.findViewById(R.id.vgInvoicePie2);
            vgInvoicePie2.setImageDrawable(shapeDrawable);

            vgOpenInvoices.findViewById(R.id.tvBetween).setVisibility(View.VISIBLE);

            // Middle of the second slice, offset by the first: 90 / 2 + 180 = 225 in the example,
            // on the lower left.
            drawLines(between30_180SweepAngle / 2 + lessThan30SweepAngle, BETWEEN_30_180);
        } else {
            vgOpenInvoices.findViewById(R.id.tvBetween).setVisibility(View.INVISIBLE);
        }

        moreThan180SweepAngle = (int) ((moreThan180Count / (double) totalInvoices) * 360);
        if (moreThan180SweepAngle > 0) {
            vgOpenInvoices.setVisibility(View.VISIBLE);
            arcShape = new ArcShape(START_ANGLE, moreThan180SweepAngle + between30_180SweepAngle + lessThan30SweepAngle);
            shapeDrawable = new ShapeDrawable(arcShape);
            shapeDrawable.setIntrinsicHeight((int) UIUtils.dpToPx(activity, RING_HEIGHT));
            shapeDrawable.setIntrinsicWidth((int) UIUtils.dpToPx(activity, RING_HEIGHT));
            paint = shapeDrawable.getPaint();
            paint.setColor(activity.getResources().getColor(R.color.invoice_180));
            ImageView vgInvoicePie3 = vgOpenInvoices.findViewById(R.id.vgInvoicePie3);
            vgInvoicePie3.setImageDrawable(shapeDrawable);

            vgOpenInvoices.findViewById(R.id.tvMore180).setVisibility(View.VISIBLE);
            // Middle of the third slice after the first two: 90 / 2 + 180 + 90 = 315, on the upper
            // left.
            drawLines(moreThan180SweepAngle / 2 + lessThan30SweepAngle + between30_180SweepAngle, MORE_180);
        } else {
            vgOpenInvoices.findViewById(R.id.tvMore180).setVisibility(View.INVISIBLE);
        }

        // When the balance is positive but no slice has made the panel visible, the panel is shown
        // and its clickable area is hidden, so the balance area still appears without the
        // open-invoices link.
        double openInvoicesTotal = Utils.getClientBalance(clientId, CoreDAO.getCoreDAO(activity), DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource());
        if (openInvoicesTotal > 0.0 && vgOpenInvoices.getVisibility() != View.VISIBLE) {
            vgOpenInvoices.setVisibility(View.VISIBLE);
            vgOpenInvoices.findViewById(R.id.vgOpenInvoicesClickable).setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is already assigned here, so the loaders and the balance lookup can find their
        // views.
        setAllBars();
        setClientBalance(view);
    }

    /**
     * The balance query runs on the main thread. It is shown through formatCurrency_hide with the
     * same flag as the bar values.
     */
    private void setClientBalance(View view) {
        double clientBalance = Utils.getClientBalance(clientId, CoreDAO.getCoreDAO(activity), DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource());

        TextView tvBalance = view.findViewById(R.id.tvBalance);
        tvBalance.setText(UtilsLE.formatCurrency_hide(activity, clientBalance, true));
    }

    /**
     * AsyncTask.execute runs tasks one after another on its default serial executor, so the four
     * modules load in this order.
     */
    private void setAllBars() {
        setBars(R.id.vcInvoicesWraper, ModuleCodes.INVOICE_MODULE_CODE);
        setBars(R.id.vcOrdersWraper, ModuleCodes.ORDER_MODULE_CODE);
        setBars(R.id.vcEstimatesWraper, ModuleCodes.ESTIMATE_MODULE_CODE);
        setBars(R.id.vcPaymensWraper, ModuleCodes.COLLECTION_MODULE_CODE);
    }

    private void setBars(int barsContainerId, long moduleId) {
        (new BarLoader(barsContainerId, moduleId)).execute();
    }

    /**
     * Returns the largest value among the first six transactions.
     */
    private double getMaxInvoiceValue(final ArrayList<Transaction> openInvoices) {
        // Only the first six values count, matching the six bar slots. Returns 0 for an empty list
        // or when no value is above zero.
        double maxValue = 0;
        for (int i = 0; (i < openInvoices.size()) && (i < 6); i++) {
            double currentValue = openInvoices.get(i).getValue();
            if (currentValue > maxValue) {
                maxValue = currentValue;
            }
        }
        return maxValue;
    }

    /**
     * Finds the point at sweepAngle clockwise from the top of the ring, in pixels from the ring's
     * top-left. With centre c and radius r, the four quadrant branches all give left = c + r·sin θ
     * and top = c − r·cos θ. Example: θ = 90 uses the second branch with 0, giving (c + r, c), the
     * right edge. The line then bends once and ends at a fixed label position chosen per slice.
     */
    public void drawLines(float sweepAngle, int pieChart) {
        // Point on the ring at the given angle, measured clockwise from the top
        double top, left;
        if (sweepAngle < 90) {
            left = (float) (Math.sin(Math.toRadians(sweepAngle)) * UIUtils.dpToPx(activity, RING_HEIGHT / 2) * THICKNESS_CORRECTION) + UIUtils.dpToPx(activity, RING_HEIGHT / 2);
            top = (float) (-Math.cos(Math.toRadians(sweepAngle)) * UIUtils.dpToPx(activity, RING_HEIGHT / 2) * THICKNESS_CORRECTION) + UIUtils.dpToPx(activity, RING_HEIGHT / 2);
        } else if (sweepAngle >= 90 && sweepAngle < 180) {
            left = (float) (Math.cos(Math.toRadians(sweepAngle - 90)) * UIUtils.dpToPx(activity, RING_HEIGHT / 2) * THICKNESS_CORRECTION) + UIUtils.dpToPx(activity, RING_HEIGHT / 2);
            top = (float) (Math.sin(Math.toRadians(sweepAngle - 90)) * UIUtils.dpToPx(activity, RING_HEIGHT / 2) * THICKNESS_CORRECTION) + UIUtils.dpToPx(activity, RING_HEIGHT / 2);
        } else if (sweepAngle >= 180 && sweepAngle < 270) {
            left = -(float) (Math.sin(Math.toRadians(sweepAngle - 180)) * UIUtils.dpToPx(activity, RING_HEIGHT / 2) * THICKNESS_CORRECTION) + UIUtils.dpToPx(activity, RING_HEIGHT / 2);
            top = (float) (Math.cos(Math.toRadians(sweepAngle - 180)) * UIUtils.dpToPx(activity, RING_HEIGHT / 2) * THICKNESS_CORRECTION) + UIUtils.dpToPx(activity, RING_HEIGHT / 2);
        } else {
            left = -(float) (Math.cos(Math.toRadians(sweepAngle - 270)) * UIUtils.dpToPx(activity, RING_HEIGHT / 2) * THICKNESS_CORRECTION) + UIUtils.dpToPx(activity, RING_HEIGHT / 2);
            top = -(float) (Math.sin(Math.toRadians(sweepAngle - 270)) * UIUtils.dpToPx(activity, RING_HEIGHT / 2) * THICKNESS_CORRECTION) + UIUtils.dpToPx(activity, RING_HEIGHT / 2);
        }

        // First bend of the label line
        double toLeft;
        double forward;
        // Under-30 slice: the line runs right at the dot's height to x = 130 dp, then to (150 dp,
        // 22 dp).
        if (pieChart == LESS_30) {
            toLeft = UIUtils.dpToPx(activity, 130);
            forward = top;
        } else if (pieChart == BETWEEN_30_180) {
            // Between slice: past 200 degrees the marker is on the left, so the line goes to x =
            // −15 dp just below the dot, then down to (−20 dp, 115 dp). Otherwise it drops
            // straight to y = 115 dp and turns left to x = −20 dp.
            if (sweepAngle > 200) {
                toLeft = -UIUtils.dpToPx(activity, 15);
                forward = UIUtils.dpToPx(activity, 5) + top;
            } else {
                toLeft = left;
                forward = UIUtils.dpToPx(activity, 115);
            }
        } else {
            // Over-180 slice: the line runs left to x = −20 dp at the dot's height, then to (−40
            // dp, 22 dp).
            toLeft = -UIUtils.dpToPx(activity, 20);
            forward = top;
        }

        // End point of the label line
        double toToPx130;
        double toForward130;
        if (pieChart == LESS_30) {
            toToPx130 = UIUtils.dpToPx(activity, 20) + toLeft;
            toForward130 = UIUtils.dpToPx(activity, 22);
        } else if (pieChart == BETWEEN_30_180) {
            if (sweepAngle > 200) {
                toToPx130 = toLeft - UIUtils.dpToPx(activity, 5);
                toForward130 = UIUtils.dpToPx(activity, 115);
            } else {
                toToPx130 = UIUtils.dpToPx(activity, -20);
                toForward130 = forward;
            }
        } else {
            toToPx130 = toLeft - UIUtils.dpToPx(activity, 20);
            toForward130 = UIUtils.dpToPx(activity, 22);
        }

        // Dot on the ring where the label line starts
        drawCircle(left, top, (ViewGroup) rootView.findViewById(R.id.includeInvoice6));
        // Both shapes go into the same container and are tracked in pieMarkers, so the next
        // setPieChart removes them.
        drawLine((float) left, (float) top, (float) toLeft, (float) forward, (float) toToPx130, (float) toForward130, (ViewGroup) rootView.findViewById(R.id.includeInvoice6));
    }

    /**
     * Puts a dot at the ring centre, which is (55 dp, 55 dp) from the ring's top-left.
     */
    public void showCenter() {
        drawCircle(UIUtils.dpToPx(activity, RING_HEIGHT / 2), UIUtils.dpToPx(activity, RING_HEIGHT / 2), (ViewGroup) rootView.findViewById(R.id.includeInvoice6));
    }

    /**
     * Draws a two-segment polyline from (x, y) through (toX, toY) to (toX3, toY3). The PathShape's
     * standard size equals the drawable's 40 dp intrinsic size, so at that size the path is drawn
     * unscaled and the coordinates act as pixels. The stroke width of 3 is in pixels.
     */
    public void drawLine(float x, float y, float toX, float toY, float toX3, float toY3, ViewGroup container) {
        Path path = new Path();
        path.moveTo(x, y);
        int widthA = (int) UIUtils.dpToPx(activity, 40);
        int heightA = (int) UIUtils.dpToPx(activity, 40);
        path.lineTo(toX, toY);
        path.lineTo(toX3, toY3);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path, widthA, heightA));
        shapeDrawable.setIntrinsicHeight(heightA);
        shapeDrawable.setIntrinsicWidth(widthA);
        shapeDrawable.getPaint().setColor(activity.getResources().getColor(R.color.icon_grey));
        shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable.getPaint().setStrokeWidth(3);
        shapeDrawable.getPaint().setAntiAlias(true);
        ImageView pieLine = new ImageView(activity);
        pieLine.setImageDrawable(shapeDrawable);
        // Each call adds a new child view to container. setPieChart removes the earlier ones
        // before redrawing.
        container.addView(pieLine);
        pieMarkers.add(pieLine);
    }

    /**
     * Draws a filled dot of 2 dp radius centred on the point. The coordinates are truncated to int
     * first. Each call adds one ImageView to the container and to pieMarkers.
     */
    public void drawCircle(final double x, final double y, ViewGroup container) {
        Path path = new Path();
        path.moveTo((int) x, (int) y);
        int widthA = (int) UIUtils.dpToPx(activity, 40);
        int heightA = (int) UIUtils.dpToPx(activity, 40);
        path.addCircle((int) x, (int) y, UIUtils.dpToPx(activity, 2), Path.Direction.CW);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path, widthA, heightA));
        shapeDrawable.setIntrinsicHeight(heightA);
        shapeDrawable.setIntrinsicWidth(widthA);
        shapeDrawable.getPaint().setColor(activity.getResources().getColor(R.color.body_text_2));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setAntiAlias(true);
        ImageView pieLine = new ImageView(activity);
        pieLine.setImageDrawable(shapeDrawable);
        container.addView(pieLine);
        pieMarkers.add(pieLine);
    }

    /**
     * Fills one module's bar section. onPreExecute sets the header colour and title,
     * doInBackground loads the transactions off the main thread, and onPostExecute lays out up to
     * six bars or an empty state. For the invoice module it also rebuilds the ring chart.
     */
    class BarLoader extends AsyncTask<Void, Void, Boolean> {

        int barsContainerId;
        long moduleId;
        /**
         * This rootView shadows the fragment's field and holds only this module's wrapper, so
         * later lookups search inside that section.
         */
        View vgOpenInvoices, rootView;
        double maxInvoiceValue;
        ArrayList<Transaction> salesTransactions;


        public BarLoader(int barsContainerId, long moduleId) {
            this.barsContainerId = barsContainerId;
            this.moduleId = moduleId;
        }

        @Override
        protected void onPreExecute() {
            rootView = ClientHistoryFragment.this.rootView.findViewById(barsContainerId);
            vgOpenInvoices = ClientHistoryFragment.this.rootView.findViewById(R.id.vgOpenInvoices);
            // The same module colour is used for the header strip here and for each bar in
            // onPostExecute.
            int moduleColor = activity.getResources().getColor(DaoControler.getInstance().getModuleById(moduleId).getColorId());
            rootView.findViewById(R.id.vgLabel).setBackgroundColor(moduleColor);

            // Module ids other than the four handled ones leave the title empty.
            String label = "";
            if (moduleId == ModuleCodes.INVOICE_MODULE_CODE) {
                label = activity.getString(R.string.latest_invoices);
            } else if (moduleId == ModuleCodes.ORDER_MODULE_CODE) {
                label = activity.getString(R.string.latest_orders);
            } else if (moduleId == ModuleCodes.ESTIMATE_MODULE_CODE) {
                label = activity.getString(R.string.latest_estimates);
            } else if (moduleId == ModuleCodes.COLLECTION_MODULE_CODE) {
                label = activity.getString(R.string.latest_collections);
            }
            TextView tvTitle = rootView.findViewById(R.id.tvTitle);
            tvTitle.setText(label);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Fields set here are read in onPostExecute. AsyncTask makes background results
            // visible to the UI-thread callback.
            salesTransactions = DaoControler.getInstance().getTransactions(activity, null, null, moduleId, clientId, true, null);
            if (salesTransactions != null && salesTransactions.size() > 0) {
                maxInvoiceValue = getMaxInvoiceValue(salesTransactions);
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Bars fill in reverse: transaction i goes to slot bars − i − 1. With four
                // transactions, index 0 goes to includeTransaction4 and index 3 to
                // includeTransaction1.
                int[] barIds = new int[]{R.id.includeTransaction1, R.id.includeTransaction2, R.id.includeTransaction3, R.id.includeTransaction4, R.id.includeTransaction5, R.id.includeTransaction6};
                int bars = Math.min(salesTransactions.size(), barIds.length);

                for (int i = 0; i < bars; i++) {
                    View currentBar = rootView.findViewById(barIds[bars - i - 1]);
                    Transaction currentInvoice = salesTransactions.get(i);

                    TextView tvBarLabel = currentBar.findViewById(R.id.tvTransactionBarLabel);
                    tvBarLabel.setText(TimeUtils.formatHumanFriendlyShortDate(activity, currentInvoice.getDate()));

                    TextView tvTransactionBarValue = currentBar.findViewById(R.id.tvTransactionBarValue);
                    tvTransactionBarValue.setText(UtilsLE.formatCurrency_hide(activity, currentInvoice.getValue(), true));

                    LinearLayout vgTransactionBar = currentBar.findViewById(R.id.vgTransactionBar);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vgTransactionBar.getLayoutParams();
                    // Heights scale against the largest of the first six values, so that one is
                    // 100 dp. Example: max 500 and value 250 give 50 dp.
                    params.height = (int) UIUtils.dpToPx(activity, (float) (currentInvoice.getValue() / maxInvoiceValue) * 100);

                    // Only the first bars slots are touched. Any other slots keep the visibility
                    // they already had.
                    currentBar.setVisibility(View.VISIBLE);
                    View transactionBar = currentBar.findViewById(R.id.vgTransactionBar);
                    int transactionColor = activity.getResources().getColor(DaoControler.getInstance().getModuleById(moduleId).getColorId());
                    transactionBar.setBackgroundColor(transactionColor);
                }

                // The card opens the full transaction list for this module and client, and passes
                // the visit id along.
                rootView.findViewById(R.id.vcTransactions).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DaoControler.getInstance().goToTransactionListActivity(activity, moduleId, clientId, visitId);
                    }
                });


                // Only the invoice loader wires the open-invoices link and rebuilds the ring.
                // setPieChart runs here on the UI thread.
                if (moduleId == ModuleCodes.INVOICE_MODULE_CODE) {
                    vgOpenInvoices.findViewById(R.id.vgOpenInvoicesClickable).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DaoControler.getInstance().goToOpenInvoices(activity, clientId, false, visitId, true);
                        }
                    });
                    setPieChart(salesTransactions, vgOpenInvoices);
                }
                // With data, the empty-state text and new-transaction icon are hidden and the bars
                // and "see all" link are shown.
                rootView.findViewById(R.id.tvEmptyState).setVisibility(View.GONE);
                rootView.findViewById(R.id.ivNewTransaction).setVisibility(View.GONE);

                rootView.findViewById(R.id.vgBarContainer).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tvSeeAllLabel).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ivSeeAllCaret).setVisibility(View.VISIBLE);
            } else {
                // With no invoices the open-invoices panel is hidden completely.
                if (moduleId == ModuleCodes.INVOICE_MODULE_CODE) {
                    vgOpenInvoices.setVisibility(View.GONE);
                }
                TextView tvEmptyState = rootView.findViewById(R.id.tvEmptyState);
                String moduleName = "";
                if (activity != null) {
                    moduleName = activity.getString(DaoControler.getInstance().getModuleById(moduleId).getNameId());
                }
                // Builds the text from the "no" string, the module name in lower case with "s"
                // added, and the "yet" string. A name such as "Order" becomes "orders".
                String emptyStateText = activity.getString(R.string.no) + " " + moduleName.toLowerCase() + "s " + activity.getString(R.string.yet);
                tvEmptyState.setText(emptyStateText);
                tvEmptyState.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.vgBarContainer).setVisibility(View.GONE);
                rootView.findViewById(R.id.tvSeeAllLabel).setVisibility(View.GONE);
                rootView.findViewById(R.id.ivSeeAllCaret).setVisibility(View.GONE);
                rootView.findViewById(R.id.ivNewTransaction).setVisibility(View.VISIBLE);


                // Starts a new transaction of this module for the client
                rootView.findViewById(R.id.ivNewTransaction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DaoControler.getInstance().startNewTransactionFromClientHistoryOrVisit(activity, moduleId, clientId, visitId);
                    }
                });
            }
            // The loading spinner is hidden whether or not data was found.
            rootView.findViewById(R.id.pbLoadingInvoices).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the statement request: user login and mobile user id, the device id (or "0" when
     * null), client and company ids as strings, and the current calendar month as the period.
     */
    private void addReqProperties(HashMap<String, Object> requestObject) {
        User user = UserManager.getUserManager().getUser();
        String imei = Utils.getAndroidId(activity);
        requestObject.put("login", user.getUserName());
        requestObject.put("mobile_user_id", "" + user.getMobileUserId());
        requestObject.put("imei", (imei == null) ? "0" : imei);

        String companyId = CoreDAO.getCoreDAO(activity).getCnfCompany().getAsString("id");
        requestObject.put("clientId", "" + clientId);
        requestObject.put("companyId", companyId);
        Calendar period = Calendar.getInstance();
        // Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The first day must be set before getActualMaximum is called, so the last day belongs to
        // the current month. A 30-day month gives dateTo ending in -30.
        period.set(Calendar.DAY_OF_MONTH, 1);
        requestObject.put("dateFrom", dateFormat.format(period.getTime()));
        period.set(Calendar.DAY_OF_MONTH, period.getActualMaximum(Calendar.DAY_OF_MONTH));
        requestObject.put("dateTo", dateFormat.format(period.getTime()));
        requestObject.put("pdfCode", "statement");
    }

    /**
     * Streams the response into files/shared_pdf/<clientId>.pdf, overwriting any earlier file for
     * the same client. The nested finally blocks close the input even if closing the output
     * throws. Under 500 bytes returns null, which the caller shows as a load error. Otherwise it
     * returns a content URI from the FileProvider, whose authority must match a provider the app
     * declares.
     */
    private Uri savePdf(InputStream input) throws IOException {
        // java.io.File treats the leading slash in the child as a separator, so the folder is
        // created under getFilesDir(). mkdir returning false for an existing folder is harmless.
        File file = new File(activity.getFilesDir(), "/shared_pdf");
        file.mkdir();
        File pdfFile = new File(file, clientId + ".pdf");
        OutputStream output = null;
        int read = 0;
        long pdfSize = 0;
        byte[] bytes = new byte[1024];
        try {
            output = new FileOutputStream(pdfFile);
            while ((read = input.read(bytes)) != -1) {
                pdfSize += read;
                output.write(bytes, 0, read);
            }
            output.flush();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } finally {
                input.close();
            }
        }
        if (pdfSize < 500) {
            return null;
        }
        String providerContract = activity.getApplicationContext().getPackageName() + ".provider";
        return FileProvider.getUriForFile(activity, providerContract, pdfFile);
    }

    /**
     * Fetches the customer statement. The result map can hold contentType, uri and message.
     * onPostExecute opens the PDF, shows the server's error, or shows a generic failure toast,
     * then closes the non-cancelable dialog.
     */
    public class loadPdfCustomerStatem extends AsyncTask<Void, Void, HashMap> {
        private ProgressDialog progressDialog;

        @Override

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.loading_customer_statement));
            progressDialog.show();
        }

        @Override
        protected HashMap doInBackground(Void... voids) {

            // When the STATEMENT_INFO JSON fails to parse or has no "url", the JSONException is
            // printed and pdfUrl keeps its current value.
            String pdfInfoJson = CoreDAO.getCoreDAO(getContext()).getSetting("STATEMENT_INFO", 202);
            JSONObject pdfJSON = new JSONObject();

            if(pdfInfoJson != null && pdfInfoJson != ""){
                try {
                    pdfJSON = new JSONObject(pdfInfoJson);
                    pdfUrl = pdfJSON.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            HashMap result = new HashMap();
            HttpURLConnection res;
            HashMap<String, Object> params = new HashMap<>();
            addReqProperties(params);
            ICloudConnection connection = new CloudHttpConnectionWS();
            try {
                // Any exception from the request, the stream or the JSON parsing is caught. The
                // map then holds only the keys put before the failure, and an empty map leads to
                // the "no response" toast.
                res = connection.secureCallServiceReturnResponse(pdfUrl, 1, params,
                        null, activity, null,
                        LogDAO.getLogDAO(activity), true);
                String contentType = res.getContentType();
                result.put("contentType", contentType);
                if (res != null) {
                    // A PDF body is saved and its URI stored. A JSON body is read for its "error"
                    // field. Other content types leave only contentType in the map.
                    if (contentType.contains("application/pdf")) {
                        InputStream input = res.getInputStream();
                        result.put("uri", ClientHistoryFragment.this.savePdf(input));
                    } else if (contentType.contains("application/json")) {
                        String str = CloudHttpConnectionWS.convertStreamToString((res.getInputStream()));
                        JSONObject json = new JSONObject(str);
                        Object error = json.get("error");
                        result.put("message", error);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(HashMap result) {
            // A missing contentType means the request failed before a response was read.
            String contentType = (String) result.get("contentType");
            if (contentType != null) {
                if (contentType.contains("application/pdf")) {
                    Uri uri = (Uri) result.get("uri");
                    if (uri != null) {
                        // The read-URI grant lets the viewer app open the FileProvider URI. If no
                        // app can handle it, the exception is printed and no toast is shown.
                        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                        shareIntent.setDataAndType(uri, "application/pdf");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null uri means the file was under 500 bytes, or saving threw after
                        // contentType was already recorded.
                        Toast.makeText(activity, com.lanvavel.app.sales.R.string.error_loading_customer_statement, Toast.LENGTH_LONG).show();
                    }
                } else if (contentType.contains("application/json")) {
                    String message = (String) result.get("message");
                    Toast.makeText(activity, getString(com.lanvavel.app.sales.R.string.error_loading_customer_statement) + ": " + message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, getString(com.lanvavel.app.sales.R.string.error_loading_customer_statement) + ": " + "no response from server.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, getString(com.lanvavel.app.sales.R.string.error_loading_customer_statement) + ": " + "no response from server.", Toast.LENGTH_LONG).show();
            }

            // The dialog is closed only after the intent or toast, and failures while cancelling
            // are printed.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mode Send (1) posts to the send endpoint, and any other value posts to the status endpoint.
     * Both send JSON with a token from shared preferences. onPostExecute reads
     * "invitation.status", then "error" (Send mode only), then result "OK".
     */
    public class HandleSendInvitationButton extends AsyncTask<HashMap<String, Object>, Void, JSONObject> {
        ProgressDialog progress;
        String sendInviteUrl = "https://app.salesportal.example/api/v1/b2bportal/sendInvite";
        String statusInviteUrl = "https://app.salesportal.example/api/v1/b2bportal/statusInvite";
        private final ViewGroup vcB2bInvitation;
        private final int sendVsReqStatus;
        public static final int Send = 1;
        public static final int Status = 2;

        public HandleSendInvitationButton(ViewGroup vcB2bInvitation, int sendVsReqStatus) {
            this.vcB2bInvitation = vcB2bInvitation;
            this.sendVsReqStatus = sendVsReqStatus;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(activity);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.setMessage("Sending invitation");
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(HashMap<String, Object>... hashMap) {
            HashMap<String, Object> params = hashMap[0];
            ICloudConnection connection = new CloudHttpConnectionWS();
            JSONObject response = null;
            try {
                HashMap<String, Object> httpRequestProperties = new HashMap<>();
                try {
                    httpRequestProperties.put("Content-Type", "application/json");
                    // If reading the token throws, authorization is sent empty. Content-Type was
                    // already added before the read.
                    httpRequestProperties.put("authorization", Utils.getSharedPreferenceValue(activity, String.class, "token"));
                } catch (Exception e) {
                    httpRequestProperties.put("authorization", "");
                }
                String url = (sendVsReqStatus == Send) ? sendInviteUrl : statusInviteUrl;
                // A non-JSONObject return throws ClassCastException, which is caught here and
                // leaves response null.
                response = (JSONObject) connection.callService(url, 1, params, httpRequestProperties, null, activity, null, LogDAO.getLogDAO(activity), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            if (progress != null && progress.isShowing()) {
                try {
                    progress.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no response the dialog is closed and the panel is left unchanged.
            if (response == null) {
                return;
            }

            if (response.has("invitation")) {
                try {
                    JSONObject invitation = response.getJSONObject("invitation");
                    if (invitation.has("status")) {
                        showInvitationSentMessage(invitation.getString("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (response.has("error") && sendVsReqStatus == 1) {
                try {
                    Toast.makeText(activity, response.getString("error"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (response.has("result") && response.getString("result").equals("OK")) {
                        showInvitationSentMessage("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Hides the send button and shows the sent message followed by a space and the status. An
         * empty status leaves only a trailing space.
         */
        private void showInvitationSentMessage(String invitationStatus) {
            vcB2bInvitation.findViewById(R.id.btSendInvitation).setVisibility(View.GONE);
            vcB2bInvitation.findViewById(R.id.vcInvitationSentMessage).setVisibility(View.VISIBLE);
            String message = activity.getString(R.string.b2b_invitation_sent_status);
            TextView tvInvitationSentMessage = vcB2bInvitation.findViewById(R.id.tvInvitationSentMessage);
            tvInvitationSentMessage.setText(message + " " + invitationStatus);
        }
    }
}
