/*
 * Builds and refreshes the payments row shown for a visit. It is a singleton that also reports the
 * collection module's code, URIs, colors, icons and theme. getView stores the activity, the
 * inflated row and the visit id in fields. setCurrentPayments then fills the row from that visit's
 * collection transactions. Tapping the summary opens one payment directly, or asks which one when
 * there are several. updateView repeats setCurrentPayments on the stored fields, so getView must
 * have run first. When the module is disabled, the new-payment button only shows a toast.
 */
package com.lanvavel.app.model.modules;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.CursorLoader;

import com.prideza.app.collection.CollectionProvider;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.room.database.entities.Collection;
import com.lanvavel.app.core.room.database.entities.Transaction;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.app.model.Module;
import com.lanvavel.app.payments.OpenInvoicesActivity;
import com.lanvavel.app.widget.AlertListDialogFragment;
import com.lanvavel.res.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentModule extends Module {

    private static PaymentModule instance;
    /**
     * Set by getView and reused by every later refresh. Because the instance is shared, the most
     * recent getView call decides which activity and row are updated.
     */
    AppCompatActivity activity;
    View rowView;

    /**
     * Holds -1 when getView received a null visit id.
     */
    private long visitId;

    private PaymentModule() {

    }

    @Override
    public View getView(final Activity _activity, LayoutInflater inflater, final Long visit_id) {
        activity = (AppCompatActivity) _activity;
        if (visit_id != null) {
            this.visitId = visit_id;
        } else {
            this.visitId = -1;
        }

        // Inflated without a parent. The row is filled before the button listener is attached.
        rowView = inflater.inflate(R.layout.row_payments, null);
        if (rowView != null) {
            setCurrentPayments();
            View newPayments = rowView.findViewById(R.id.btNewPayment);
            newPayments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the visit_id argument captured by the listener, not the visitId field.
                    // If no visit is found, nothing happens; otherwise a new collection
                    // transaction starts for the visit's place code.
                    Visit visit = DaoControler.getInstance().getVisitById(visit_id);
                    if (visit != null) {
                        DaoControler.getInstance().startNewTransactionFromClientHistoryOrVisit(activity, ModuleCodes.COLLECTION_MODULE_CODE, visit.getPlace_codeLong(), visit_id);
                    }
                }
            });
        }
        // Runs after the normal listener is attached, so disabledModule's listener replaces it.
        // Taps then only show a toast, and the container takes the disabled color.
        if (isModuleDisabled(_activity)) {
            disabledModule(rowView);
        }
        return rowView;

    }

    private void disabledModule(View rowView) {
        View newPayments = rowView.findViewById(R.id.btNewPayment);
        newPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, R.string.module_disabled, Toast.LENGTH_LONG).show();
            }
        });

        View vgRowTransactionConteiner = rowView.findViewById(R.id.vgRowTransactionContainer);
        vgRowTransactionConteiner.setBackgroundResource(getDisabledColorId());


    }

    private void goToOpenInvoices() {
        // Passes the visit's place code as "client_id_long" and starts the screen for a result
        // with request code 1 and a scene transition.
        Intent openInvoices = new Intent(activity, OpenInvoicesActivity.class);
        openInvoices.putExtra("client_id_long", DaoControler.getInstance().getVisitById(visitId).getPlace_codeLong());
        activity.startActivityForResult(openInvoices, 1, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
    }

    private void setCurrentPayments() {
        // When getVisitById returns null, the row is left unchanged.
        Visit visit = DaoControler.getInstance().getVisitById(visitId);
        if (visit != null) {

            // Fetches this visit's transactions filtered by this module's id,
            // COLLECTION_MODULE_CODE. The click listener below captures this list, so it acts on
            // the list from this call until the next refresh.
            final ArrayList payments = (ArrayList) DaoControler.getInstance().getTransactions(activity, null, visit.getVisit_id(),this.getId(), null, true, null);
            if (payments != null && payments.size() > 0) {
                rowView.findViewById(R.id.paymentIcon).setVisibility(View.GONE);
                final ViewGroup viewGroup = (ViewGroup) rowView.findViewById(R.id.vgCurrentPayment);
                viewGroup.setVisibility(View.VISIBLE);
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With one payment it updates that entry and opens it. With several it
                        // shows a dialog whose chosen position indexes the same list. Each entry
                        // is cast to both Collection and Transaction.
                        if (payments.size() == 1) {
                            DaoControler.getInstance().update(activity, (Collection) payments.get(0));
                            goToPayment(((Transaction) payments.get(0)).get_id());
                        } else {
                            // pide la seleccion pago
                            String title = activity.getString(R.string.payments);
                            String messageOk = "";
                            String messageCancel = "";
                            AlertListDialogFragment alertListDialogFragment = AlertListDialogFragment.newInstance(title, messageOk, messageCancel);
                            alertListDialogFragment.setOptions(DaoControler.getInstance().castSalesTransactionToIDialogSelectionable(payments));
                            alertListDialogFragment.show(activity.getSupportFragmentManager(), "dialog");
                            alertListDialogFragment.setmListener(new AlertListDialogFragment.OnDialogFragmentInteractionListener() {
                                @Override
                                public void onDialogFragmentInteraction(int position) {

                                    Transaction newTransaction = (Transaction) payments.get(position);
                                    DaoControler.getInstance().update(activity, (Collection) newTransaction);
                                    goToPayment(newTransaction.get_id());
                                }
                            });


                        }
                    }
                });

                TextView btCurrentPayment = (TextView) viewGroup.findViewById(R.id.btCurrentPayment);
                if (payments.size() == 1) {
                    btCurrentPayment.setText("1 " + ((Transaction) payments.get(0)).getSelectionLabel(activity, 0));

                } else {
                    // Decimal sum. Values 10.5 and 20 display as "2 <payments label> $ 30.5".
                    BigDecimal priceSummaryPayments = BigDecimal.ZERO;

                    for (Object transeactionObj : payments) {
                        Transaction transaction = (Transaction) transeactionObj;
                        // Building each BigDecimal from the string form keeps the printed digits:
                        // 0.1 adds as exactly 0.1, so the total shows no binary rounding tail.
                        priceSummaryPayments = priceSummaryPayments.add(new BigDecimal(String.valueOf(transaction.getValue())));
                    }
                    btCurrentPayment.setText(payments.size() + " " + activity.getString(R.string.payments) + " $ " + priceSummaryPayments.toPlainString());
                }

            } else {
                // A null or empty list shows the plain icon and hides the summary group.
                rowView.findViewById(R.id.paymentIcon).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.vgCurrentPayment).setVisibility(View.GONE);
            }
        }
    }


    private void goToPayment(long _transaction_id) {
        DaoControler.getInstance().goToPayment(activity, _transaction_id);
    }


    /**
     * Refreshes the summary using the activity, row and visit id stored by the last getView.
     */
    @Override
    public void updateView() {
        setCurrentPayments();
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static Module getInstance() {
        if (instance == null) {
            instance = new PaymentModule();
        }
        return instance;
    }

    /**
     * Both bind methods leave the view as given for this module.
     */
    @Override
    public void bindTransactionDetailView(View view, Context context, Cursor cursor) {
    }

    @Override
    public void bindTransactionPickListView(View view, Context context, Cursor cursor) {

    }

    @Override
    public String getCodeName() {
        // "collection" pairs with getId's COLLECTION_MODULE_CODE. That code is the one getView
        // uses to start new payments and the filter setCurrentPayments uses.
        return "collection";
    }

    @Override
    public int getColorId() {
        return R.color.payments_color;
    }

    @Override
    public int getDarkColorId() {
        return R.color.primary_dark_payment;
    }

    @Override
    public int getDisabledColorId() {
        return R.color.payments_color_disabled;
    }

    @Override
    public int getIconId() {
        return R.drawable.payments24dp;
    }

    @Override
    public Uri getComplexUri() {
        return CollectionProvider.CONTENT_URI_COLLECTION;
    }

    @Override
    public Uri getDetailUri() {
        return CollectionProvider.CONTENT_URI_DETAIL_COLLECTION;
    }


    @Override
    public long getId() {
        return ModuleCodes.COLLECTION_MODULE_CODE;
    }

    @Override
    public int getImageId() {
        return R.drawable.collections;
    }

    @Override
    public int getThemeId() {
        return R.style.AppTheme_Payments;
    }

    @Override
    public CursorLoader getTransactionDetailCursorLoader(String idTransaction, int version, Activity activity, long transactionId) {
        // Always returns null, so this module supplies no detail loader.
        return null;
    }

    @Override
    public int getTransparentColorId() {
        return R.color.payments_color_trans;
    }

    @Override
    public int getNameId() {
        return R.string.payment;
    }
}
