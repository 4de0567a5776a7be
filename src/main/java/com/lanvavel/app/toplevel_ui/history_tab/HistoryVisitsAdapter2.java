/*
 * Fills a RecyclerView with a visit history, where the data is one flat list of HistoryTabView
 * rows: rows whose visit id is -2 are date headers and all other rows are visits. onBindViewHolder
 * fills each visit row with the client, the time, the sync state and up to four transaction
 * sections (invoice, order, estimate, payment), and attaches click handlers that depend on whether
 * the visit is finished. Unfinished visits resume editing through resumeTransaction, which opens
 * the visit and starts VisitActivity. Finished visits open a read-only summary through
 * goToCheckout and showTransactionSummary. The StickyHeaderInterface methods reuse the same header
 * rows and layout so that a pinned header can track the section being scrolled.
 */
package com.lanvavel.app.toplevel_ui.history_tab;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.core.room.database.entities.Estimate;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.Order;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.room.database.views.HistoryTabView;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.visit_ui.VisitActivity;
import com.lanvavel.app.widget.AlertListDialogFragment;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.util.UIUtils;
import com.lanvavel.res.widgets.RowContainer;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Rows come from updateVisits; each visit row's listeners capture that row's visit id, so a click
 * always acts on the visit that was bound last to that holder.
 */
public class HistoryVisitsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickHeaderItemDecoration.StickyHeaderInterface {

    private static final int INVOICE_ID_TAG = 1;
    private static final int HEADER = 1;
    /**
     * Null until updateVisits is called, and getItemCount treats null as an empty list. Header
     * rows carry their label text in getRemark().
     */
    private List<HistoryTabView> historyVisits;
    BaseActivity activity;
    LayoutInflater layoutInflater;
    Handler handler;
    Drawable order24dp;
    Drawable invoices24dp;
    Drawable estimates24dp;
    Drawable payments24dp;
    /**
     * Prefix for the "synced at" label, written before the formatted sync time in
     * setVisitSyncedStatus.
     */
    String synced;
    private View ivPaymentRightChevron;
    private View ivEstimateRightChevron;
    private View ivOrderRightChevron;
    private View ivInvoiceRightChevron;

    /**
     * The Handler takes the Looper of the thread that builds the adapter, so the adapter must be
     * built on a thread with a Looper. The inflater is taken from the activity, while
     * onCreateViewHolder inflates from the parent's context.
     */
    public HistoryVisitsAdapter2(BaseActivity activity,
                                 Drawable order24dp, Drawable invoices24dp, Drawable estimates24dp,
                                 Drawable payments24dp, String synced) {
        this.activity = activity;
        this.layoutInflater = activity.getLayoutInflater();
        this.handler = new Handler();
        this.order24dp = order24dp;
        this.invoices24dp = invoices24dp;
        this.estimates24dp = estimates24dp;
        this.payments24dp = payments24dp;
        this.synced = synced;
    }

    /**
     * Returns 0 before the first updateVisits, so an adapter attached early draws nothing instead
     * of failing.
     */
    @Override
    public int getItemCount() {
        return this.historyVisits != null ? this.historyVisits.size() : 0;
    }

    /**
     * Only replaces the list reference and calls no notify method, so the RecyclerView shows the
     * new rows after one of its notify methods runs. Passing null makes the loop throw a
     * NullPointerException.
     */
    public void updateVisits(List<HistoryTabView> visits) {
        this.historyVisits = visits;
        for (HistoryTabView hist : visits) {
            if (hist.getVisitId() == 114613225L) {
                Log.d("la", "dddd");
            }
        }
    }

    /**
     * Maps visit id -2 to HEADER (1) and every other row to 0. The -2 test must match isHeader so
     * that in-list and sticky headers agree.
     */
    @Override
    public final int getItemViewType(int position) {
        int type = 0;
        if (historyVisits.get(position).getVisitId() == -2) type = HEADER;
        return type;
    }

    /**
     * Type 0 falls into the default branch and gets the visit row layout. Only HEADER gets
     * header_visit_history, the same layout that getHeaderLayout returns for the pinned header.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            default:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_visit_list, parent, false);
                viewHolder = new HistoryViewHolder(v1);
                break;
            case HEADER:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_visit_history, parent, false);
                viewHolder = new HeaderViewHolder(v2);
                break;
        }
        return viewHolder;
    }

    /**
     * Holders are recycled, so every branch below sets visibility, text and listeners both ways
     * (shown or hidden, listener or null). Otherwise a view reused from another row would keep
     * that row's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryViewHolder) {

            HistoryViewHolder vh = (HistoryViewHolder) holder;

            final String invoice_id, client_id;

            final HistoryTabView hist = historyVisits.get(position);
            final long visitId = hist.getVisitId();

            // Gives the row container the visit id, which lets it identify the visit without going
            // back to the list position.
            vh.visitHistoryRow.setRowId(visitId);

            // ***************************
            // ** Setup clickgroup
            // ***************************
            final String clientId = hist.getPlace_code();
            // The repository is fetched once per bind and captured by every click listener below.
            // The draft-mode listeners query it on the UI thread, while the finished-mode
            // listeners query it on a new thread.
            final TransactionRepository transactionDao = DaoControler.getInstance().getTransactionRepository();
            // When the view has no client name, the place code is parsed as a number and turned
            // back into a string for the lookup. For example, "00123" looks up "123". A
            // non-numeric code is only logged, and the label keeps the null or empty name.
            String clientName = hist.getClientName();
            if (clientName == null || clientName.equals("")) {
                try {
                    clientName = transactionDao.localDataSource.getClientName("" + Long.parseLong(clientId));
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    Log.e("HistoryVisitsAdapter", " Invalid PlaceCode: " + clientId);
                }
            }
            vh.tvClientName.setText(clientName);
            // Concatenating with "" gives a string that is never null. A numeric date_from of 0
            // gives "0", so millis stays 0.
            String smillis = hist.getDate_from() + "";
            long millis = 0;
            if (smillis != null && !smillis.equals("")) {
                millis = Long.parseLong(smillis);
            }

            // The threshold is 2 hours, which is 7,200,000 ms. For example, a visit 3 hours old
            // shows its short clock time, while one 30 minutes old shows a relative "time ago"
            // text.
            if (System.currentTimeMillis() - millis > 1000 * 60 * 60 * 2) {
                Date date1 = new Date(millis);
                vh.tvTime.setText(TimeUtils.formatShortTime(activity, date1));
            } else {
                vh.tvTime.setText(TimeUtils.getTimeAgo(millis, activity));
            }
            // A finished flag of 0 means a draft visit. Every other value is handled as finished.
            int visitFinishedFlag = hist.getFinished();
            // A draft hides the sync state and progress bar, shows the draft and tap-to-continue
            // labels, and makes the client area clickable so the visit can be reopened.
            if (visitFinishedFlag == 0) {
                vh.ivVisitCaret.setVisibility(View.GONE);
                vh.visitState.setVisibility(View.GONE);
                vh.draft.setVisibility(View.VISIBLE);
                vh.tapContinue.setVisibility(View.VISIBLE);
                vh.clientContainer.setEnabled(true);
                vh.visitSyncProgress.setVisibility(View.GONE);
                vh.clientContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The visit is opened before navigation, and goToVisit gets the place code
                        // as the client and the captured visit id.
                        DaoControler.getInstance().openVisit(activity, DaoControler.getInstance().getVisitById(visitId));
                        DaoControler.getInstance().goToVisit(activity, clientId, 0, visitId);
                    }
                });
            } else {

                // A finished visit shows its remark only when it is non-empty, and shows the sync
                // status in place of the draft labels.
                vh.draft.setVisibility(View.GONE);
                vh.tapContinue.setVisibility(View.GONE);
                String visitNotes = hist.getRemark();
                if (visitNotes != null && !visitNotes.equals("")) {
                    vh.visitNotes.setText(visitNotes);
                    vh.visitNotes.setVisibility(View.VISIBLE);
                } else {
                    vh.visitNotes.setVisibility(View.GONE);
                }

                int serverUptoDate = hist.getServer_isuptodate();
                long mobile_datesync_bd = hist.getMobile_datesync();
                String syncStatusMessage = hist.getSync_status_message();

                // The integration status is worked out before setVisitSyncedStatus because that
                // method needs it to override the plain "synced" label.
                String integrationStatus = getStatusBasedOnIntegrationStatus(hist);
                setVisitSyncedStatus(vh, serverUptoDate, syncStatusMessage, mobile_datesync_bd, integrationStatus);
                final int newnessCount = hist.getNewnessCount();

                vh.ivVisitCaret.setVisibility(View.GONE);

                // The listener is cleared and the container disabled, so a recycled holder that
                // was a draft does not reopen this finished visit.
                vh.clientContainer.setOnClickListener(null);

                vh.clientContainer.setEnabled(false);
            }


            // ***************************
            // ** Setup modules
            // ***************************


            final String invoiceNumber = hist.getInvoice_number();
            // Net values and cancel flags arrive as strings. A cancel flag of "1" shows the
            // canceled label, and any other value, null included, hides it.
            final String total_invoice_netValue = hist.getInvoice_netvalue();
            final String invoiceCancelled = hist.getInvoice_cancelled();

            final String orderNumber = hist.getOrder_number();
            final String total_order_netValue = hist.getOrder_netvalue();
            final String orderCancelled = hist.getOrder_cancelled();

            final String estimateNumber = hist.getEstimate_number();
            final String total_estimate_netValue = hist.getEstimate_netvalue();
            final String estimateCancelled = hist.getEstimate_cancelled();

            final String collectionNumber = hist.getCollection_number();
            final String total_value = hist.getCollection_value();
            String payform = hist.getPayform();
            final String collectedInvoiceNumber = hist.getCollected_invoice_number();
            String collectedMemoNumber = hist.getCollected_memo_number();

            // ** Setup Invoices **************

            invoice_id = hist.getInvoice_id();
            // Every section container below stores client_id as a view tag. The edit buttons read
            // it from their parent view, so each button must stay a direct child of its tagged
            // container.
            client_id = hist.getClient_id();
            // for Invoices
            if (invoiceNumber != null) {

                // A section shows only when its number is non-null. The number "-1" shows the
                // pending string in place of a consecutive.
                vh.vgInvoiceContainer.setVisibility(View.VISIBLE);

                String visiblevalue = "";
                if (invoiceNumber.equals("-1")) {
                    visiblevalue = activity.getString(R.string.pending);
                } else {
                    visiblevalue = invoiceNumber;
                }
                vh.tvInvoiceNumber.setText(visiblevalue);
                // The invoice section passes the text it displays, so for "-1" the lookup receives
                // the pending string and not "-1".
                showReplacedConsecutiveIfExist(vh.tvInvoiceNumber, visiblevalue);

                // A net value that cannot be parsed, including null, leaves the amount at 0 and
                // only prints the stack trace, so the row still shows a formatted zero.
                double inetvalue = 0;
                try {
                    inetvalue = Double.parseDouble(total_invoice_netValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                vh.tvInvoiceValue.setText(UtilsLE.formatCurrency_hide(activity, inetvalue, true));
                // The tags are keyed by string resource ids, which keeps the invoice id and client
                // id apart on the same view.
                vh.vgInvoiceContainer.setTag(R.string.invoice_id, invoice_id);
                vh.vgInvoiceContainer.setTag(R.string.client_id, client_id);

                if (invoiceCancelled != null && invoiceCancelled.equals("1")) {
                    vh.tvInvoiceCancelled.setVisibility(View.VISIBLE);
                    vh.tvInvoiceCancelled.setText(R.string.canceled);
                } else {
                    vh.tvInvoiceCancelled.setVisibility(View.GONE);
                }
                // In a draft visit, both the edit button and the container resume editing. In a
                // finished visit, only the container responds, and the chevron shows that it opens
                // a summary.
                if (visitFinishedFlag == 0) {

                    vh.btEditInvoice.setVisibility(View.VISIBLE);
                    vh.btEditInvoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String client_id = (String) ((View) view.getParent()).getTag(R.string.client_id);
                            // Loads every invoice of this visit synchronously on the UI thread,
                            // and resumeTransaction then picks one or asks the user.
                            final List<Invoice> invoices = transactionDao.getInvoice(null, visitId, null, null, null, null, null);
                            resumeTransaction(DaoControler.getInstance().getVisitById(visitId), invoices, client_id);
                        }
                    });

                    vh.ivInvoiceRightChevron.setVisibility(View.GONE);
                    vh.vgInvoiceContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String client_id = (String) view.getTag(R.string.client_id);
                            final List<Invoice> invoices = transactionDao.getInvoice(null, visitId, null, null, null, null, null);
                            resumeTransaction(DaoControler.getInstance().getVisitById(visitId), invoices, client_id);

                        }
                    });
                } else {
                    vh.btEditInvoice.setVisibility(View.GONE);
                    vh.ivInvoiceRightChevron.setVisibility(View.VISIBLE);
                    // For a finished visit, the invoice query runs on a new Thread and the result
                    // is passed back with runOnUiThread. goToCheckout shows dialogs and starts
                    // activities, so it must run on the UI thread.
                    vh.vgInvoiceContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final List<Invoice> invoices = transactionDao.getInvoice(null, visitId, null, null, null, null, null);

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            goToCheckout(visitId, invoices);
                                        }
                                    });
                                }
                            }).start();

                        }
                    });
                }
            } else {
                // Hiding a section with a null number also stops a recycled holder from showing
                // another visit's section.
                vh.vgInvoiceContainer.setVisibility(View.GONE);
            }

            // ** Setup orders

            if (orderNumber != null) {

                vh.vgOrderContainer.setVisibility(View.VISIBLE);

                // Unlike the invoice section, the replaced-consecutive lookup runs here only for a
                // real order number, so a pending order keeps the plain pending text.
                if (!orderNumber.equals("-1")) {
                    vh.tvOrderNumber.setText(orderNumber);
                    showReplacedConsecutiveIfExist(vh.tvOrderNumber, orderNumber);
                } else {
                    vh.tvOrderNumber.setText(R.string.pending);
                }
                // The raw net value string goes straight to formatCurrency_hide; only the invoice
                // section parses it to a double first.
                vh.tvOrderValue.setText(UtilsLE.formatCurrency_hide(activity, total_order_netValue, true));

                String order_id = hist.getOrder_id();
                // Keyed by the order_id resource; no listener in this section reads that tag.
                vh.vgOrderContainer.setTag(R.string.order_id, order_id);
                vh.vgOrderContainer.setTag(R.string.client_id, client_id);

                if (orderCancelled != null && orderCancelled.equals("1")) {
                    vh.tvOrderCanceled.setVisibility(View.VISIBLE);
                    vh.tvOrderCanceled.setText(R.string.canceled);
                } else {
                    vh.tvOrderCanceled.setVisibility(View.GONE);
                }

                // Mirrors the invoice branch: edit button plus clickable container for drafts, and
                // a background query plus goToCheckout for finished visits.
                if (visitFinishedFlag == 0) {

                    vh.btEditOrder.setVisibility(View.VISIBLE);
                    vh.btEditOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads client_id from the button's parent, the order container tagged
                            // above.
                            String client_id = (String) ((View) view.getParent()).getTag(R.string.client_id);
                            final List<Order> orders = transactionDao.getOrder(null, visitId, null, null, null, null);
                            resumeTransaction(DaoControler.getInstance().getVisitById(visitId), orders, client_id);
                        }
                    });
                    vh.ivOrderRightChevron.setVisibility(View.GONE);
                    vh.vgOrderContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Any exception from the order lookup or from resuming is caught and
                            // printed, so a failed click does nothing visible.
                            try {
                                String client_id = (String) view.getTag(R.string.client_id);
                                final List<Order> orders = transactionDao.getOrder(null, visitId, null, null, null, null);
                                resumeTransaction(DaoControler.getInstance().getVisitById(visitId), orders, client_id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    vh.btEditOrder.setVisibility(View.GONE);
                    vh.ivOrderRightChevron.setVisibility(View.VISIBLE);
                    // Orders for a finished visit are fetched off the UI thread and shown through
                    // goToCheckout on the UI thread.
                    vh.vgOrderContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final List<Order> orders = transactionDao.getOrder(null, visitId, null, null, null, null);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            goToCheckout(visitId, orders);
                                        }
                                    });
                                }
                            }).start();

                        }
                    });
                }
            } else {
                vh.vgOrderContainer.setVisibility(View.GONE);
            }

            //Set up Estimates
            if (estimateNumber != null) {

                vh.vgEstimateContainer.setVisibility(View.VISIBLE);

                // A pending estimate shows the pending string, but the lookup below still gets the
                // raw number, "-1" included.
                if (!estimateNumber.equals("-1")) {
                    vh.tvEstimateNumber.setText(estimateNumber);
                } else {
                    vh.tvEstimateNumber.setText(R.string.pending);
                }
                // When a replacement exists, this call overwrites the text set just above with the
                // HTML-formatted label.
                showReplacedConsecutiveIfExist(vh.tvEstimateNumber, estimateNumber);

                // The estimate net value is formatted from the raw string, as in the order
                // section.
                vh.tvEstimateValue.setText(UtilsLE.formatCurrency_hide(activity, total_estimate_netValue, true));
                String estimate_id = hist.getEstimate_id();
                vh.vgEstimateContainer.setTag(R.string.estimate_id, estimate_id);
                vh.vgEstimateContainer.setTag(R.string.client_id, client_id);

                if (estimateCancelled != null && estimateCancelled.equals("1")) {
                    vh.tvEstimateCanceled.setVisibility(View.VISIBLE);
                    vh.tvEstimateCanceled.setText(R.string.canceled);
                } else {
                    vh.tvEstimateCanceled.setVisibility(View.GONE);
                }

                // Same draft and finished split as the other sections, using getEstimate for this
                // visit's estimates.
                if (visitFinishedFlag == 0) {

                    vh.btEditEstimate.setVisibility(View.VISIBLE);
                    // Reads client_id from the parent container and resumes the estimate, or asks
                    // which one when there are several.
                    vh.btEditEstimate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String client_id = (String) ((View) view.getParent()).getTag(R.string.client_id);
                            final List<Estimate> estimates = transactionDao.getEstimate(null, visitId, null, null, null, null);
                            resumeTransaction(DaoControler.getInstance().getVisitById(visitId), estimates, client_id);
                        }
                    });
                    vh.ivEstimateRightChevron.setVisibility(View.GONE);
                    vh.vgEstimateContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String client_id = (String) view.getTag(R.string.client_id);
                            final List<Estimate> estimates = transactionDao.getEstimate(null, visitId, null, null, null, null);
                            resumeTransaction(DaoControler.getInstance().getVisitById(visitId), estimates, client_id);

                        }
                    });
                } else {
                    vh.btEditEstimate.setVisibility(View.GONE);
                    vh.ivEstimateRightChevron.setVisibility(View.VISIBLE);
                    // Estimates for a finished visit load on a new Thread, and goToCheckout runs
                    // back on the UI thread.
                    vh.vgEstimateContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final List<Estimate> estimates = transactionDao.getEstimate(null, visitId, null, null, null, null);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            goToCheckout(visitId, estimates);
                                        }
                                    });
                                }
                            }).start();

                        }
                    });
                }
            } else {
                vh.vgEstimateContainer.setVisibility(View.GONE);
            }

            // ** Setup Payments

            if (collectionNumber != null) {

                // The payment section builds its label from payform, the collected memo numbers
                // and the collected invoice number.
                vh.vgPaymentContainer.setVisibility(View.VISIBLE);

                if (collectedMemoNumber != null && collectedMemoNumber.length() > 0) {
                    // A loop is needed because one replace pass still leaves doubled commas. For
                    // example, "5,,,7" becomes "5,,7" after the first pass and "5,7" after the
                    // second.
                    while (collectedMemoNumber.indexOf(",,") >= 0) {
                        collectedMemoNumber = collectedMemoNumber.replace(",,", ",");
                    }
                    // When the list starts with a comma, that leading comma is removed. Example:
                    // ",,12" becomes ",12" and then "12", and the label reads payform followed by
                    // "(12)".
                    if (collectedMemoNumber.indexOf(",") == 0) {
                        collectedMemoNumber = collectedMemoNumber.substring(1);
                    }
                    // After the cleanup the memo list can be empty (for example from "," alone).
                    // In that case payform is left without parentheses.
                    if (collectedMemoNumber.length() > 0) {
                        payform = payform + "(" + collectedMemoNumber + ")";
                    }
                }

                // The ": " separator is added only when a collected invoice number follows. Null,
                // empty or "-1" adds nothing, which gives, for example, "Cash(12): " plus the
                // number, or just "Cash(12)".
                vh.tvPaymentForm.setText(payform + (collectedInvoiceNumber == null || collectedInvoiceNumber.equals("") || collectedInvoiceNumber.equals("-1") ? "" : ": "));

                // Null and "-1" both give an empty label. An empty string also ends up empty
                // because it is set as is.
                if (collectedInvoiceNumber == null || collectedInvoiceNumber.equals("-1")) {
                    vh.tvCollectedInvoiceNumber.setText("");
                } else {
                    vh.tvCollectedInvoiceNumber.setText(collectedInvoiceNumber);
                }
                // The payment amount uses formatCurrency, while the other three sections use
                // formatCurrency_hide.
                vh.tvPaymentValue.setText(UtilsLE.formatCurrency(activity, total_value, true));

                String payment_id = hist.getPayment_id();
                // The payment id is stored as a string tag, and both payment listeners parse it
                // with Long.parseLong. A null or non-numeric id throws NumberFormatException on
                // click.
                vh.vgPaymentContainer.setTag(R.string.payment_id, payment_id);
                vh.vgPaymentContainer.setTag(R.string.client_id, client_id);

                // A draft payment can be resumed only through its edit button, because the
                // container's listener is cleared. A finished payment opens its summary from the
                // container.
                if (visitFinishedFlag == 0) {

                    vh.btEditPayment.setVisibility(View.VISIBLE);
                    vh.btEditPayment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both tags are read from the button's parent container, and the
                            // payment resumes directly by id under the collection module code,
                            // with no list query and no selection dialog.
                            final long payment_id = Long.parseLong((String) ((View) view.getParent()).getTag(R.string.payment_id));
                            String client_id = (String) ((View) view.getParent()).getTag(R.string.client_id);
                            resumeTransaction(DaoControler.getInstance().getVisitById(visitId), payment_id, client_id, ModuleCodes.COLLECTION_MODULE_CODE);
                        }
                    });
                    vh.ivPaymentRightChevron.setVisibility(View.GONE);
                    vh.vgPaymentContainer.setOnClickListener(null);
                } else {
                    vh.btEditPayment.setVisibility(View.GONE);
                    vh.ivPaymentRightChevron.setVisibility(View.VISIBLE);
                    vh.vgPaymentContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // For a finished visit, showTransactionSummary with the collection
                            // module code leads to the payment confirmation screen when the visit
                            // is found.
                            final long payment_id = Long.parseLong((String) view.getTag(R.string.payment_id));
                            showTransactionSummary(DaoControler.getInstance().getVisitById(visitId), payment_id, ModuleCodes.COLLECTION_MODULE_CODE);
                        }
                    });
                }
            } else {
                vh.vgPaymentContainer.setVisibility(View.GONE);
            }
        } else {
            // For header rows, the remark holds the label text, the same value that bindHeaderData
            // shows on the pinned header.
            try {
                HeaderViewHolder vh = (HeaderViewHolder) holder;
                String datePending = historyVisits.get(position).getRemark();
                vh.text.setText(datePending);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Returns "" when all four integration statuses are null or empty, so setVisitSyncedStatus
     * keeps its plain synced label.
     */
    private String getStatusBasedOnIntegrationStatus(HistoryTabView visitHistory) {
        String invoiceStatus = visitHistory.getInv_integration_status();
        String orderStatus = visitHistory.getOrd_integration_status();
        String estimateStatus = visitHistory.getEst_integration_status();
        String colStatus = visitHistory.getColl_integration_status();
        String result = "";
        // Each non-empty status that does not contain "OK" (a case-sensitive check) adds "ERROR: "
        // plus the status, and the error lines are separated by newlines.
        if ((invoiceStatus != null && !invoiceStatus.equals("")) ||
                (orderStatus != null && !orderStatus.equals("")) ||
                (estimateStatus != null && !estimateStatus.equals("")) ||
                (colStatus != null && !colStatus.equals(""))) {
            String invStatus = "";
            if (invoiceStatus != null && !invoiceStatus.equals("")) {
                if (!invoiceStatus.contains("OK")) {
                    invStatus = "ERROR: " + invoiceStatus;
                }
            }
            String ordStatus = "";
            if (orderStatus != null && !orderStatus.equals("")) {
                if (!orderStatus.contains("OK")) {
                    // The newline goes in only when an earlier error exists. For example, invoice
                    // "bad" and collection "fail" give "ERROR: bad\nERROR: fail", and invoice "OK"
                    // with order "timeout" gives "ERROR: timeout".
                    if (invStatus.length() > 0) invStatus += "\n";
                    ordStatus = "ERROR: " + orderStatus;
                }
                invStatus += ordStatus;
            }
            String estmStatus = "";
            if (estimateStatus != null && !estimateStatus.equals("")) {
                if (!estimateStatus.contains("OK")) {
                    if (invStatus.length() > 0) invStatus += "\n";
                    estmStatus = "ERROR: " + estimateStatus;
                }
                invStatus += estmStatus;
            }
            String coStatus = "";
            if (colStatus != null && !colStatus.equals("")) {
                if (!colStatus.contains("OK")) {
                    if (invStatus.length() > 0) invStatus += "\n";
                    coStatus = "ERROR: " + colStatus;
                }
                invStatus += coStatus;
            }
            // When at least one status was present and none was an error, the result is the synced
            // string resource, not "".
            if (invStatus.length() == 0) invStatus = activity.getString(R.string.synced);

            result = invStatus;


        }
        return result;
    }

    /**
     * The lookup always uses the invoice module code, whichever section's label is passed. The
     * returned value is compared with equals, so findReplacedConsecutive must not return null.
     */
    private void showReplacedConsecutiveIfExist(TextView tvLabel, String consecutive) {
        String replacedConsecutive = DaoControler.getInstance().findReplacedConsecutive(ModuleCodes.INVOICE_MODULE_CODE, consecutive);
        // A non-empty replacement replaces the label with HTML text built from the
        // history_consecutive format, with the replacement and the original consecutive as
        // arguments.
        if (!replacedConsecutive.equals("")) {
            tvLabel.setText(Html.fromHtml(activity.getString(R.string.history_consecutive, replacedConsecutive, consecutive)));
        }
    }

    /**
     * Opens a read-only summary. With several transactions, the user picks one in a list dialog;
     * with one, it opens directly; with none, nothing happens.
     */
    private void goToCheckout(final long visitId, final List<? extends SalesTransaction> transactions) {
        // The dialog's index is used on the same list passed to setOptions, so the options must
        // keep the list's order.
        if (transactions.size() > 1) {
            AlertListDialogFragment dialog =
                    AlertListDialogFragment.newInstance(activity.getString(R.string.select_transaction), "", "");
            dialog.setOptions(DaoControler.getInstance().castSalesTransactionToIDialogSelectionable(transactions));
            dialog.show(activity.getSupportFragmentManager(), "dialog");
            dialog.setmListener(new AlertListDialogFragment.OnDialogFragmentInteractionListener() {
                @Override
                public void onDialogFragmentInteraction(int which) {
                    long trasactionId = transactions.get(which).get_id();
                    showTransactionSummary(DaoControler.getInstance().getVisitById(visitId), trasactionId, transactions.get(which).getModuleId());
                }
            });
        } else {
            // The size check means an empty query result leaves the click without effect.
            if (transactions.size() > 0) {
                long trasactionId = transactions.get(0).get_id();
                showTransactionSummary(DaoControler.getInstance().getVisitById(visitId), trasactionId, transactions.get(0).getModuleId());
            }
        }
    }

    /**
     * View Recycled holder class
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds every view of a visit row. Most transaction views are looked up inside the modules
         * group, so each ID resolves within that subtree.
         */
        RowContainer visitHistoryRow;
        /**
         * These fields are never assigned in the constructor.
         */
        TextView headerHistory, value, payform;
        ImageView imageRow;

        /**
         * All lookups run once per inflated row. onBindViewHolder only changes text, visibility,
         * tags and listeners on them.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);

            this.visitHistoryRow = (RowContainer) itemView.findViewById(R.id.vgVisitHistoryRow);
            this.tvClientName = (TextView) itemView.findViewById(R.id.tvClientName);
            this.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            this.ivVisitCaret = (ImageView) itemView.findViewById(R.id.ivVisitCaret);
            this.visitState = (TextView) itemView.findViewById(R.id.tvVisitSate);
            this.draft = (TextView) itemView.findViewById(R.id.tvDraft);

            this.visitNotes = (TextView) itemView.findViewById(R.id.visitNotes);
            this.tapContinue = (TextView) itemView.findViewById(R.id.tvTapContinue);
            this.clientContainer = (RelativeLayout) itemView.findViewById(R.id.vgClientContainer);
            this.visitSyncProgress = (ProgressBar) itemView.findViewById(R.id.tvVisitSyncProgres);
            // The modules group must be found before the module lookups below, because they search
            // inside it.
            this.modules = (ViewGroup) itemView.findViewById(R.id.vgModules);
            // Unlike the other payment views, this one is searched from the whole item view.
            tvCollectedInvoiceNumber = (TextView) itemView.findViewById(R.id.tvCollectedInvoiceNumber);
            tvInvoiceNumber = (TextView) modules.findViewById(R.id.tvInvoiceNumber);
            tvInvoiceValue = (TextView) modules.findViewById(R.id.tvInvoiceValue);
            vgInvoiceContainer = modules.findViewById(R.id.row_invoice);
            btEditInvoice = (Button) modules.findViewById(R.id.btInvoiceEditHistory);
            ivInvoiceRightChevron = modules.findViewById(R.id.ivInvoiceRightChevron);
            tvInvoiceCancelled = (TextView) modules.findViewById(R.id.tvInvoiceCanceled);

            tvOrderNumber = (TextView) modules.findViewById(R.id.tvOrderNumber);
            tvOrderValue = (TextView) modules.findViewById(R.id.tvOrderValue);
            vgOrderContainer = modules.findViewById(R.id.row_order);
            btEditOrder = (Button) modules.findViewById(R.id.btOrderEditHistory);
            ivOrderRightChevron = modules.findViewById(R.id.ivOrderRightChevron);
            tvOrderCanceled = (TextView) modules.findViewById(R.id.tvOrderCanceled);

            tvEstimateNumber = (TextView) modules.findViewById(R.id.tvEstimateNumber);
            tvEstimateValue = (TextView) modules.findViewById(R.id.tvEstimateValue);
            vgEstimateContainer = modules.findViewById(R.id.row_estimates);
            btEditEstimate = (Button) modules.findViewById(R.id.btEditEstimateHistory);
            ivEstimateRightChevron = modules.findViewById(R.id.ivEstimateRightChevron);
            tvEstimateCanceled = (TextView) modules.findViewById(R.id.tvEstimateCanceled);

            tvPaymentForm = (TextView) modules.findViewById(R.id.tvPayform);
            tvPaymentValue = (TextView) modules.findViewById(R.id.tvPaymentValue);
            vgPaymentContainer = modules.findViewById(R.id.row_payments);
            btEditPayment = (Button) modules.findViewById(R.id.btEditPaymentHistory);
            ivPaymentRightChevron = modules.findViewById(R.id.ivPaymentRightChevron);

        }

        /**
         * The casts above assume the layout gives each ID the matching widget type; a mismatch
         * throws ClassCastException when the row is created.
         */
        TextView tvClientName;
        TextView tvTime;
        ImageView ivVisitCaret;
        TextView visitState;
        TextView draft;
        TextView visitNotes;
        TextView tapContinue;
        RelativeLayout clientContainer;
        ProgressBar visitSyncProgress;
        ViewGroup modules;
        TextView tvInvoiceNumber;
        TextView tvInvoiceValue;
        View vgInvoiceContainer;
        Button btEditInvoice;
        View ivInvoiceRightChevron;
        public TextView tvInvoiceCancelled;

        TextView tvOrderNumber;
        public TextView tvOrderValue;
        public View vgOrderContainer;
        Button btEditOrder;
        public TextView tvOrderCanceled;
        TextView tvEstimateNumber;
        public TextView tvEstimateValue;
        public View vgEstimateContainer;
        Button btEditEstimate;
        public TextView tvEstimateCanceled;
        public TextView tvPaymentForm;
        TextView tvCollectedInvoiceNumber;
        public TextView tvPaymentValue;
        public View vgPaymentContainer;
        Button btEditPayment;

        View ivPaymentRightChevron;
        View ivEstimateRightChevron;
        View ivOrderRightChevron;

    }

    /**
     * Sets the visit's sync label. A state of 1 means synced, -1 means a status message, and any
     * other value shows the progress bar. The integration status only matters when the state is 1.
     */
    public void setVisitSyncedStatus(HistoryViewHolder vh, int visitIsUpToDate, String syncStatusMessage, long syncChangeLastDate, final String integrationStatus) {
        // When the message contains "Error:", only the text from that marker onward is kept. For
        // example, "Sync failed Error: 500" becomes "Error: 500". A null message becomes "".
        if (syncStatusMessage != null) {
            int errorIndex = syncStatusMessage.indexOf("Error:");
            if (errorIndex != -1) {
                syncStatusMessage = syncStatusMessage.substring(errorIndex, syncStatusMessage.length());
            }
        } else {
            syncStatusMessage = "";
        }
        // In the synced state, the label first reads the synced prefix plus the short time of the
        // last mobile sync. A non-empty integration status can then replace it.
        if (visitIsUpToDate == 1) {
            vh.visitState.setVisibility(View.VISIBLE);
            long syncChangeLastDate_long = (syncChangeLastDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(syncChangeLastDate_long);
            String formattedTime = TimeUtils.formatShortTime(activity, new Date(syncChangeLastDate_long));
            vh.visitSyncProgress.setVisibility(View.GONE);
            // The colour and click listener are reset every time because a recycled holder may
            // still have the red error style and its listener.
            vh.visitState.setTextColor(activity.getResources().getColor(android.R.color.tertiary_text_light));
            vh.visitState.setText(synced + " " + formattedTime);
            vh.visitState.setOnClickListener(null);
            // An empty integration status means none was reported and the timestamp label stays.
            // Otherwise an "ERROR" status shows the error text in red and opens the details on
            // tap, and any other status is shown as it is.
            if (!integrationStatus.equals("")) {
                if (integrationStatus.contains("ERROR")) {
                    vh.visitState.setText(com.lanvavel.res.R.string.error_syncing);
                    vh.visitState.setTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                    vh.visitState.setOnClickListener(view -> showIntegrationError(integrationStatus));
                } else {
                    vh.visitState.setText(integrationStatus);
                }
            }
        } else if (visitIsUpToDate == -1) {
            // In the -1 state, the trimmed message is shown in the normal colour with no click
            // action.
            vh.visitState.setVisibility(View.VISIBLE);
            vh.visitState.setText(syncStatusMessage);
            vh.visitState.setTextColor(activity.getResources().getColor(android.R.color.tertiary_text_light));
            vh.visitState.setOnClickListener(null);
            vh.visitSyncProgress.setVisibility(View.GONE);
        } else {
            //synchronizing
            vh.visitSyncProgress.setVisibility(View.VISIBLE);
            // This branch covers every value other than 1 and -1, and the state label is hidden
            // while the spinner shows.
            vh.visitState.setVisibility(View.GONE);

        }
    }

    /**
     * Removes every "ERROR:" marker from the combined text, so each line keeps only its message
     * after a leading space, and shows it in an alert with an OK button only.
     */
    private void showIntegrationError(String integrationStatus) {
        integrationStatus = integrationStatus.replace("ERROR:", "");
        UIUtils.showAlert(activity, "", integrationStatus, null, null, activity.getString(com.prideza.core.R.string.ok), null);
    }

    /**
     * Collection transactions whose visit exists and has an _id go to the payment confirmation.
     * All other cases go to the sales transaction summary with the given module code.
     */
    private void showTransactionSummary(Visit visit, long trasactionId, long modulecode) {
        if (modulecode == ModuleCodes.COLLECTION_MODULE_CODE && visit != null && visit.get_id() != null) {
            DaoControler.getInstance().showPaymentConfirmation(activity, visit.getVisit_id(), trasactionId, false);
        } else {
            DaoControler.getInstance().goToSalesTransactionSummary(activity, visit.getVisit_id(), trasactionId, modulecode, null);
        }
    }

    /**
     * With more than one transaction, the user picks one in a list dialog. Otherwise element 0 is
     * used, so an empty list throws IndexOutOfBoundsException.
     */
    private void resumeTransaction(final Visit visit, final List<? extends SalesTransaction> transactions, final String client_id) {
        if (transactions.size() > 1) {
            AlertListDialogFragment dialog =
                    AlertListDialogFragment.newInstance(activity.getString(R.string.select_transaction), "", "");
            dialog.setOptions(DaoControler.getInstance().castSalesTransactionToIDialogSelectionable(transactions));
            dialog.show(activity.getSupportFragmentManager(), "dialog");
            dialog.setmListener(new AlertListDialogFragment.OnDialogFragmentInteractionListener() {
                @Override
                public void onDialogFragmentInteraction(int which) {
                    long trasactionId = transactions.get(which).get_id();
                    resumeTransaction(visit, trasactionId, client_id, transactions.get(which).getModuleId());
                }
            });
        } else {
            // The transaction's own module id is passed, so the id-based overload picks the
            // collection or sales path from the record itself.
            resumeTransaction(visit, transactions.get(0).get_id(), client_id, transactions.get(0).getModuleId());
        }
    }

    /**
     * Opens the visit before starting VisitActivity, so the activity starts with the visit already
     * open. Both paths pass the client, the transaction id and the visit id.
     */
    private void resumeTransaction(Visit visit, long transactionId, String client_id, long intentModuleCode) {
        DaoControler.getInstance().openVisit(activity, visit);
        Intent i;
        // Collections use start_transaction 9 and also pass the id as payment_id, with
        // first_payment_screen set. Every other module uses 10 and passes its module_code.
        if (intentModuleCode == ModuleCodes.COLLECTION_MODULE_CODE) {
            i = new Intent(activity, VisitActivity.class);
            i.putExtra("client_id", client_id);
            i.putExtra("start_transaction", 9);
            i.putExtra("payment_id", transactionId);
            i.putExtra("first_payment_screen", true);
            i.putExtra("transaction_id", transactionId);
            i.putExtra("visit_id", visit.getVisit_id());
        } else {
            i = new Intent(activity, VisitActivity.class);
            i.putExtra("start_transaction", 10);
            i.putExtra("module_code", intentModuleCode);
            i.putExtra("client_id", client_id);
            i.putExtra("transaction_id", transactionId);
            i.putExtra("visit_id", visit.getVisit_id());
        }
        // Started from the adapter's activity, so the caller's activity stays on the back stack.
        activity.startActivity(i);
    }

    /**
     * Holder for in-list date headers. Its single label is filled from the header row's remark.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Uses the same label ID that bindHeaderData looks up on the sticky header view, since
            // both come from header_visit_history.
            this.text = (TextView) itemView.findViewById(R.id.tvHeaderLabel);
        }
    }

    @Override
    public boolean isHeader(int position) {
        // Uses the same -2 marker as getItemViewType, so the sticky decoration and the list agree
        // on which rows are headers.
        return this.historyVisits.get(position).getVisitId() == -2;
    }

    /**
     * Walks backward from the item to the nearest header at or above it. For example, with headers
     * at 0 and 5, item 7 checks 7, 6 and 5 and returns 5. If no header is found, it returns 0.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int headerPosition = 0;
        // The do-while checks the start position first, so a header item returns its own position.
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // The header label comes from the row's remark, as in onBindViewHolder's header branch.
        String messageId = historyVisits.get(headerPosition).getRemark();
        ((TextView) header.findViewById(R.id.tvHeaderLabel)).setText(messageId);
    }

    /**
     * Every header uses one layout whatever its position, matching the HEADER view type.
     */
    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.header_visit_history;
    }

    /**
     * The id is simply the position, so it changes whenever rows are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
