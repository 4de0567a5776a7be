/*
 * Invoice header entity. It holds boxed amounts, an invoice number, dates stored as millisecond
 * text, a list of Invoices_Detail lines and a list of Collections_Details payments. The
 * SalesTransaction overrides map generic transaction calls onto these fields and hand loading to
 * TransactionDAO and TransactionRepository, keyed by the invoice's _id. setLegacyFields derives
 * the balance, the counts and a fallback date from the details and the net value, so both should
 * be in place before it runs. setRowView draws one list row as due, overdue or paid, based on the
 * balance and the due date.
 */
package com.lanvavel.app.core.room.database.entities;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.widgets.RowContainer;

import java.util.ArrayList;

public class Invoice extends SalesTransaction {

    /**
     * Each constant holds the same text as the field it is named after.
     */
    public static final String BALANCE = "invoice_balance";
    public static final String DATE = "invoice_date";
    public static final String DUE_DATE = "invoice_due_date";


    /**
     * The amounts are boxed and may be null. getBalance, getValue and getGrossValue replace a null
     * with 0.0 and store it, while the raw getters return it unchanged.
     */
    public Double invoice_balance;
    public String invoice_number;
    private ArrayList<Collections_Details> invoices_payments;
    public Double invoice_grossvalue;
    public Double invoice_retention;
    public Integer invoice_item_count;
    public Integer invoice_product_count;
    public Double invoice_discount;
    public Double invoice_netvalue;
    public Double invoice_tax;
    public String invoice_url;
    /**
     * Both dates are millisecond values kept as decimal text. getDate and getDueDate parse them,
     * and setDate and setDueDate write them back through string concatenation.
     */
    public String invoice_date;
    public String invoice_due_date;

    public String order_number;



    /**
     * Starts empty, so addDetail works on a new invoice; loadDetails and setDetails replace the
     * list instead of adding to it.
     */
    private ArrayList<Invoices_Detail> details = new ArrayList<Invoices_Detail>();

    /**
     * Sets the amounts and counts to zero; the dates, url, order number and payments stay null.
     */
    public Invoice() {
        invoice_balance=0.0;
        invoice_number="0";
        invoice_grossvalue=0.0;
        invoice_retention=0.0;
        invoice_product_count=invoice_item_count=0;
        invoice_discount=0.0;
        invoice_netvalue=0.0;
        invoice_tax=0.0;
    }

    /**
     * The balance is set to the net value twice, once by the call below and again on the next
     * line, so any stored balance is overwritten. The item count sums the detail quantities and
     * the product count is the number of detail lines; getDetails().size() throws if details was
     * set to null.
     */
    public void setLegacyFields(){
        setSalesTransactionLegacyFields();
        invoice_balance=getValue();
        invoice_retention= 0.0;
        invoice_item_count=getItemCount();
        invoice_product_count=getDetails().size();
        // An empty date becomes "-1" because getDate returns -1 for it, e.g. invoice_date "" gives
        // getDate() -1, which is stored as "-1".
        if(invoice_date==null||invoice_date.equals(""))
            invoice_date=getDate()+"";
    }


    @Override
    public void set_id(long id) {
        this._id = id;
    }

    @Override
    public String getTableName() {
        return "invoices";
    }
    public String getDetailTable() { return "Invoices_Detail";}

    @Override
    public ContentValues convertToContentValues(TransactionDAO transaction) {
        // With no DAO there is nothing to load from, so null is returned.
        if(transaction!=null)
            return transaction.loadInvoices(_id);
        return null;    }

    @Override
    public void loadDetails(TransactionRepository from) {
        // The cast assumes the repository returns an ArrayList, and the loaded list replaces any
        // details added earlier.
        details=(ArrayList<Invoices_Detail>)from.getInvoicesDetail(_id);
    }

    @Override
    public String getTransactionPayForm() {
        return "";
    }

    /**
     * Sums getQuantity over the lines and returns 0 for a null or empty list.
     */
    protected int getItemCount(){
        int quantity=0;
        ArrayList<Invoices_Detail> myDetails = getDetails();
        if(myDetails!=null) {
            for (SalesTransactionDetail detail : getDetails()) {
                quantity += detail.getQuantity();
            }
        }
        return quantity;
    }

    @Override
    public void setSalesTransactionLegacyFields() {
        // The balance is taken as the full net value and the payments list is not consulted, e.g.
        // a net value of 150.0 gives a balance of 150.0.
        invoice_balance=getValue();
    }

    @Override
    public Double getTransaction_tax() {
        return getInvoice_tax();
    }


    @Override
    public Long getDueDate() {
        // A missing due date falls back to the current time; text that is not a number makes
        // Long.parseLong throw NumberFormatException.
        if(invoice_due_date==null||invoice_due_date.equals(""))
            return System.currentTimeMillis();
        return Long.parseLong(invoice_due_date);
    }
    @Override
    public void setDueDate(Long time) {
        this.invoice_due_date=time+"";
    }

    @Override
    public ContentValues loadGeneralInfo(Context context, long invoiceId, TransactionDAO transDao) {
        return transDao.loadInvoiceGeneralInfo(invoiceId);
    }

    @Override
    public Double getBalance() {
        if(invoice_balance==null)
            invoice_balance=0.0;
        return invoice_balance;
    }
    public void setBalance(Double balance) {
        this.invoice_balance=balance;
    }

    @Override
    public Long getDate() {
        // An unset date reads as -1 instead of throwing.
        if(this.invoice_date!=null&&!this.invoice_date.equals(""))
            return Long.parseLong(invoice_date);
        return -1l;
    }

    @Override
    public void setDate(Long date) {
        this.invoice_date=date+"";
    }

    public ArrayList<Collections_Details> getInvoices_payments(){
        return invoices_payments;
    }

    @Override
    public Integer getModuleNameId() {
        return R.string.invoice;
    }

    @Override
    public Long getModuleId() {
        // Returns the same constant id for every invoice.
        return 205l;
    }

    @Override
    public Double getValue() {
        if(invoice_netvalue==null)
            invoice_netvalue=0.0;
        return invoice_netvalue;
    }

    @Override
    public Long get_id() {
        return this._id;
    }


    @Override
    public String getTransactionNumber() {
        return invoice_number;
    }

    @Override
    public SalesTransactionDetail createDetail() {
        // Returns a detail that is not attached to this invoice; it joins the invoice only when
        // passed to addDetail.
        return new Invoices_Detail();
    }

    @Override
    public void addDetail(TransactionDetail createDetail) {
        // The cast throws ClassCastException for any detail that is not an Invoices_Detail.
        details.add((Invoices_Detail) createDetail);
    }

    @Override
    public ArrayList<Invoices_Detail> getDetails() {
        return details;
    }

    @Override
    public Double getTransaction_netvalue() {
        // Unlike getValue, this returns null if the net value was never set.
        return invoice_netvalue;
    }

    @Override
    public void setNetValue(Double netvalue) {
        this.invoice_netvalue=netvalue;
    }
    @Override
    public void setGrossValue(Double grossvalue) {
        this.invoice_grossvalue=grossvalue;
    }
    @Override
    public void setTax(Double tax) {
        this.invoice_tax=tax;
    }

    @Override
    public Double getGrossValue() {
        if(invoice_grossvalue==null)
            invoice_grossvalue=0.0;
        return invoice_grossvalue;
    }

    @Override
    public void setTransactionNumber(String code) {
        this.invoice_number=code;
    }

    @Override
    public Double getTransactionDiscount() {
        return invoice_discount;
    }

    @Override
    public void setTransactionDiscount(Double discount) {
        this.invoice_discount=discount;
    }

    /**
     * Fills one list row in this order: the row id, the due, overdue or paid text, the invoice
     * date and number, the balance amount, and the selection control. Each branch sets the
     * visibility of the due-date view itself, so whatever state the passed-in view held before
     * does not carry over.
     */
    @Override
    public void setRowView(Context context, RowContainer _v, boolean showCheckBox, CompoundButton.OnCheckedChangeListener checkListener) {
        ((RowContainer)_v.findViewById(R.id.rowContainer)).setRowId(get_id());

        // Only a balance above zero shows as due or overdue. A zero or negative balance shows as
        // paid, e.g. a balance of -5.0 shows as paid with the due date hidden.
        if (getBalance() > 0) {
            // getDueDate falls back to the current time when no due date is stored.
            int daysToDate = TimeUtils.getDaysToDate(getDueDate());
            ((TextView) _v.findViewById(R.id.tvInvoiceDueDate)).setVisibility(View.VISIBLE);
            // A day count of zero or more is shown as due. A negative count takes the overdue
            // branch, which negates it for display, e.g. -3 shows as 3 days.
            if (daysToDate >= 0) {
                ((TextView) _v.findViewById(R.id.tvInvoiceDue)).setText(R.string.due);
                ((TextView) _v.findViewById(R.id.tvInvoiceDueDate))
                        .setText(TimeUtils.formatHumanFriendlyShortDate(context, getDueDate()) + "(" +
                                context.getString(R.string.overdue_days, daysToDate + "") + ")");
                ((TextView) _v.findViewById(R.id.tvInvoiceDate))
                        .setText(TimeUtils.formatHumanFriendlyShortDate(context, getDate()));
                ((TextView) _v.findViewById(R.id.tvInvoiceCode)).setText(getTransactionNumber());
            } else {
                ((TextView) _v.findViewById(R.id.tvInvoiceDue)).setText(R.string.overdue);
                ((TextView) _v.findViewById(R.id.tvInvoiceDueDate))
                        .setText(context.getString(R.string.overdue_days, (daysToDate*-1) + ""));
                ((TextView) _v.findViewById(R.id.tvInvoiceDate))
                        .setText(TimeUtils.formatHumanFriendlyShortDate(context, getDate()));
                ((TextView) _v.findViewById(R.id.tvInvoiceCode)).setText(getTransactionNumber());
            }
        } else {
            ((TextView) _v.findViewById(R.id.tvInvoiceDue)).setText(R.string.paid);
            ((TextView) _v.findViewById(R.id.tvInvoiceDueDate)).setVisibility(View.GONE);
            ((TextView) _v.findViewById(R.id.tvInvoiceDate))
                    .setText(TimeUtils.formatHumanFriendlyShortDate(context, getDate()));
            ((TextView) _v.findViewById(R.id.tvInvoiceCode)).setText(getTransactionNumber());
        }
        ((TextView) _v.findViewById(R.id.tvInvoiceAmount))
                .setText(UtilsLE.formatCurrency_hide(context, getBalance(), true));
        // The checkbox gets the listener only when it is shown; in the other branch its listener
        // is left as it was.
        if (showCheckBox) {
            _v.findViewById(R.id.ivInvoiceSelect).setVisibility(View.GONE);
            _v.findViewById(R.id.cbInvoiceCheck).setVisibility(View.VISIBLE);
            ((CheckBox)_v.findViewById(R.id.cbInvoiceCheck))
                    .setOnCheckedChangeListener(checkListener);
        } else {
            _v.findViewById(R.id.ivInvoiceSelect).setVisibility(View.VISIBLE);
            _v.findViewById(R.id.cbInvoiceCheck).setVisibility(View.GONE);
        }
    }


    /**
     * Passes the call to SalesTransaction unchanged.
     */
    public View getRowView(LayoutInflater inflater) {
        return super.getRowView(inflater);
    }

    /**
     * Accepts null. getItemCount handles that, but setLegacyFields and addDetail would then throw
     * NullPointerException.
     */
    public void setDetails(ArrayList<Invoices_Detail> details) {
        this.details = details;
    }

    /**
     * The payments are only held here; no method in this class reads them when working out the
     * balance.
     */
    public void setInvoices_payments(ArrayList<Collections_Details> invoices_payments) {
        this.invoices_payments = invoices_payments;
    }

    public Double getInvoice_balance() {
        return invoice_balance;
    }

    public void setInvoice_balance(Double invoice_balance) {
        this.invoice_balance = invoice_balance;
    }

    public String getInvoice_url() {
        return invoice_url;
    }

    public void setInvoice_url(String invoice_url) {
        this.invoice_url = invoice_url;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public Double getInvoice_grossvalue() {
        return invoice_grossvalue;
    }

    public void setInvoice_grossvalue(Double invoice_grossvalue) {
        this.invoice_grossvalue = invoice_grossvalue;
    }

    public Double getInvoice_retention() {
        return invoice_retention;
    }

    public void setInvoice_retention(Double invoice_retention) {
        this.invoice_retention = invoice_retention;
    }

    public Integer getInvoice_item_count() {
        return invoice_item_count;
    }

    public void setInvoice_item_count(Integer invoice_item_count) {
        this.invoice_item_count = invoice_item_count;
    }

    public Integer getInvoice_product_count() {
        return invoice_product_count;
    }

    public void setInvoice_product_count(Integer invoice_product_count) {
        this.invoice_product_count = invoice_product_count;
    }

    public Double getInvoice_discount() {
        return invoice_discount;
    }

    public void setInvoice_discount(Double invoice_discount) {
        this.invoice_discount = invoice_discount;
    }

    public Double getInvoice_netvalue() {
        return invoice_netvalue;
    }

    public void setInvoice_netvalue(Double invoice_netvalue) {
        this.invoice_netvalue = invoice_netvalue;
    }

    public Double getInvoice_tax() {
        return invoice_tax;
    }

    public void setInvoice_tax(Double invoice_tax) {
        this.invoice_tax = invoice_tax;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getInvoice_due_date() {
        return invoice_due_date;
    }

    public void setInvoice_due_date(String invoice_due_date) {
        this.invoice_due_date = invoice_due_date;
    }
}
