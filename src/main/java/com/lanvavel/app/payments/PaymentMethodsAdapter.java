/*
 * Shows each payment (Collection) of a visit as a RecyclerView row with its formatted amount,
 * payment form and the transaction numbers of the invoices it covers. The fragment that owns the
 * adapter may create it with a null list. It later swaps data in through updateCollections and
 * calls notifyDataSetChanged itself. A tap on the whole row or on its collapsed container reports
 * the payment's id through onPaymentSelected on the same selection listener.
 */
package com.lanvavel.app.payments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.app.core.room.database.entities.Invoice;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;

import java.util.List;

public class PaymentMethodsAdapter extends RecyclerView.Adapter<PaymentMethodsAdapter.PaymentsViewHolder> {

    /**
     * Replaced as a whole by updateCollections and allowed to be null, which getItemCount reports
     * as an empty list.
     */
    private List<Collection> mDataset;
    LayoutInflater li;
    Activity activity;
    PaymentMethodsListFragment.OnPaymentMethodsListFragmentSelectionListener listener;
    Visit visit;
    private long transactionId;
    private long moduleId;
    private SalesTransaction salesTransaction;

    public PaymentMethodsAdapter(Activity activity, List<Collection> myDataSet,
                                 PaymentMethodsListFragment.OnPaymentMethodsListFragmentSelectionListener listener, long transactionId,
                                 long visitId) {
        this.activity = activity;
        this.li = this.activity.getLayoutInflater();
        this.listener = listener;
        // The visit is looked up once, at construction, from the given visit id.
        this.visit = DaoControler.getInstance().getVisitById(visitId);
        this.transactionId = transactionId;
        this.mDataset = myDataSet;
    }


    /**
     * Holds the row's views plus the id of the payment it currently shows. paymentId is rewritten
     * on every bind, so a recycled holder always reports the payment last bound to it.
     */
    public static class PaymentsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvPaymentValue;
        TextView tvPaymentForm;
        TextView tvInvoices;
        View clickableContainer;
        // retrieve the reference of the listener.
        PaymentMethodsListFragment.OnPaymentMethodsListFragmentSelectionListener listener;
        public View rootView;
        long paymentId;

        public PaymentsViewHolder(View v,
                                  PaymentMethodsListFragment.OnPaymentMethodsListFragmentSelectionListener listener) {
            super(v);
            // get the reference of item view's
            rootView = v;
            tvPaymentValue = (TextView) rootView.findViewById(R.id.tvPaymentMethodValue);
            tvPaymentForm = (TextView) rootView.findViewById(R.id.tvPaymentType);
            tvInvoices = (TextView) rootView.findViewById(R.id.tvInvoices);
            clickableContainer = rootView.findViewById(R.id.vgCollapsedPaymentMethodContainer);

            this.listener = listener;
            // The holder handles taps on the whole row itself and reports the paymentId set by the
            // latest bind.
            rootView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // invoke your listener
            listener.onPaymentSelected(paymentId);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PaymentMethodsAdapter.PaymentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_payment_method, parent, false);
        // Every holder gets the adapter's listener when it is created, so row taps and container
        // taps reach the same receiver.
        return new PaymentsViewHolder(v, listener);
    }

    // Get the size of the data set
    @Override
    public int getItemCount() {
        if (mDataset != null) {
            return mDataset.size();
        } else {
            return 0;
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final PaymentMethodsAdapter.PaymentsViewHolder holder, int position) {
        // onBindViewHolder only runs for positions below getItemCount, so a null mDataset is never
        // indexed here.
        final Collection payment = mDataset.get(position);
        holder.paymentId = payment.get_id();
        holder.tvPaymentValue.setText(UtilsLE.formatCurrency(activity, payment.getValue().doubleValue(), true));
        holder.tvPaymentForm.setText(payment.getPayform());
        // Builds a comma-separated list of invoice transaction numbers and skips null entries. For
        // example, invoices A1, null, B2 give "A1, B2".
        String invoices = "";
        for (Invoice invoice : payment.getInvoices()) {
            if (invoice != null) {
                // The separator is added only before the second and later numbers, so the text
                // never starts with a comma.
                if (!invoices.equals("")) {
                    invoices += ", ";
                }
                invoices += invoice.getTransactionNumber();
            }
        }
        holder.tvInvoices.setText(invoices);
        // A fresh listener is set on each bind because the captured payment changes as holders are
        // recycled. Unlike the root-view click, it checks the listener for null first.
        holder.clickableContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPaymentSelected(payment.get_id());
                }
            }
        });
    }

    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged afterwards, as
     * updatePayments does, for the rows to redraw.
     */
    public void updateCollections(List<Collection> data) {
        mDataset = data;
    }
}
