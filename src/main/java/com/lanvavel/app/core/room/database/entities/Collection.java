/*
 * Represents a payment recorded against one or more invoices, with each payment-to-invoice link
 * held as a Collections_Details row in details. Setters fill the plain fields, and setInvoices
 * builds the detail rows. setLegacyFields copies the id, value and date into their mirror fields
 * before the object is passed on. Dates are stored as strings of epoch milliseconds and parsed on
 * read. rollbackTransaction walks the detail list to give the paid amount back to the linked
 * invoices, and setRowView reads the same list to show invoice numbers in a payment row.
 */
package com.lanvavel.app.core.room.database.entities;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.widgets.RowContainer;

import java.util.ArrayList;

public class Collection extends Transaction {

    public static final String DATE = "collection_date";
    public static final String COLLECTION_NUMBER = "collection_number";

    public static final String COLLECTION_VALUE_DOUBLE = "collection_value";
    public static final String DEVICE_ID = "device_id";
    public static final String SWIPE_DATA = "swiper_data";
    public static final String SWIPE_DEVICE_INFO = "swipe_device_info";


    public static final String CVC = "cvc";
    public static final String EXP_YEAR = "exp_year";
    public static final String EXP_MONTH = "exp_month";
    public static final String CARD_NUMBER = "card_number";
    public static final String TRACK1 = "track1";
    public static final String STRIPE_TOKEN = "stripe_token";



    /**
     * Read by both getTransactionNumber and getCollection_number, and written by both
     * setTransactionNumber and setCollection_number, so either pair reaches the same value.
     */
    String collection_number;
    /**
     * Integer copy of the id, filled only by setLegacyFields or its own setter.
     */
    Integer collection_number_transaction = 0;
    Double collection_value;
    /**
     * Epoch milliseconds held as text; null or empty means no date has been set.
     */
    String collection_date;
    /**
     * Boxed and can be set to null, so read it through isSplited, which treats null as false.
     */
    Boolean splited = false;

    ArrayList<Collections_Details> details = new ArrayList<Collections_Details>();
    String payform;
    String reference;

    public Boolean isSplited() {
        if(splited == null)
            return false;
        return splited;
    }

    public void setSplited(Boolean splited) {
        this.splited = splited;
    }

    @Override
    public void setLegacyFields() {
        // The cast keeps only the low 32 bits of the id. getDate is also read here, so an unset
        // date is fixed to the current time at this call.
        collection_number_transaction = (int)(long) get_id();
        collection_value = getValue();
        collection_date = getDate() + "";
    }

    @Override
    public ArrayList<Collections_Details> getDetails() {
        return details;
    }

    @Override
    public String getTableName() {
        return "collections";
    }

    @Override
    public Long getDate() {
        // With no stored date the current time is returned but not saved, so two calls can differ.
        // Non-numeric text makes parseLong throw NumberFormatException.
        if(collection_date == null || collection_date.equals("")){
            return System.currentTimeMillis();
        }
        return Long.parseLong(collection_date);
    }

    @Override
    public void setDate(Long date) {
        collection_date = date + "";
    }

    @Override
    public void setDueDate(Long dueDate) {

    }

    @Override
    public Integer getModuleNameId() {
        return R.string.payment;
    }

    @Override
    public Long getModuleId() {
        return 206L;
    }

    @Override
    public Double getValue() {
        // A missing value is stored as 0.0, so the field is no longer null after this getter runs.
        if(collection_value == null){
            collection_value = 0.0d;
        }
        return collection_value;
    }

    public void setValue(Double value) {
        this.collection_value = value;
    }

    @Override
    public String getSelectionLabel(Context context, Object titleObj) {
        // Without a Context the English fallback is used; for a value of 12.5 both branches end in
        // "$ 12.5".
        if(context != null)
            return " " +context.getString(R.string.payment) + " $ " + getValue();
        return " Payment $ " + getValue();
    }

    @Override
    public Transaction clone() throws CloneNotSupportedException {
        return null;
    }

    @Override
    public Long get_id() {
        return _id;
    }

    public void set_id(long id) {
        this._id = id;
    }

    @Override
    public String getDetailTable() {
        return "Collections_Details";
    }

    @Override
    public void rollbackTransaction() {
        double value = getValue();
        for(Collections_Details detail : getDetails()){

            // Once the amount is used up, later details are skipped, but the loop still runs to
            // the end.
            if (value <= 0)
                continue;

            Invoice invoice = detail.getInvoice();

            if (invoice == null)
                continue;

            double balance = invoice.getBalance();
            detail.getInvoice().setBalance(Math.min(detail.getInvoice().getValue(), balance + value));
            // Subtracts what the invoice actually gained, read back after the capped set, not the
            // full amount offered.
            value -= (detail.getInvoice().getBalance() - balance);
        }
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Appends one detail per invoice to the existing list, without removing earlier ones or
     * checking for repeats. Each detail copies this collection's _id as it stands at this call.
     */
    public void setInvoices(ArrayList<Invoice> invoices){

        if(getDetails() != null){
            for(Invoice invoice : invoices) {
                getDetails().add(new Collections_Details(invoice, this));
            }
        }
    }

    public ArrayList<Invoice> getInvoices(){
        // Stays null, not empty, when there are no details, so callers must check for null. A
        // detail without an invoice adds a null entry.
        ArrayList<Invoice> invoices = null;
        if(getDetails() != null && getDetails().size() > 0){
            for(Collections_Details detail : getDetails()) {
                if(invoices == null){
                    invoices = new ArrayList<>();
                }
                invoices.add(detail.getInvoice());
            }
        }
        return invoices;
    }

    @Override
    public void setRowView(Context context, RowContainer rowView, boolean colorByState, CompoundButton.OnCheckedChangeListener checkedChangeListener) {

        RowContainer rowContainer = rowView.findViewById(R.id.rowContainer);
        rowContainer.setRowId(this.get_id());
        ((TextView) rowView.findViewById(R.id.tvInvoiceDate)).setText(TimeUtils.formatHumanFriendlyShortDate(context, this.getDate()));
        ((TextView) rowView.findViewById(R.id.tvInvoiceCode)).setText(this.get_id() + "");
        // Shows the select icon in place of the checkbox for payment rows.
        rowView.findViewById(R.id.ivInvoiceSelect).setVisibility(View.VISIBLE);
        rowView.findViewById(R.id.cbInvoiceCheck).setVisibility(View.GONE);
        // The invoice list and amount are written only when at least one detail exists. Invoice
        // numbers are joined with commas and null invoices are skipped, so numbers A1 and A2 give
        // "A1, A2".
        ArrayList<Invoice> invoices = getInvoices();

        if (invoices != null) {

            String invoiceCodes = "";

            for (Invoice inv : invoices) {
                if (inv != null) {
                    if (!invoiceCodes.equals(""))
                        invoiceCodes += ", ";
                    invoiceCodes += inv.getTransactionNumber();
                }
            }
            ((TextView) rowView.findViewById(R.id.tvInvoices)).setText(invoiceCodes);
            ((TextView) rowView.findViewById(R.id.tvInvoiceAmount)).setText(UtilsLE.formatCurrency_hide(context, this.getValue(), true));
        }
    }

    @Override
    public View getRowView(LayoutInflater lInflater) {
        return lInflater.inflate(R.layout.row_list_payment, null);
    }

    public String getPayform() {
        return payform;
    }

    public void setPayform(String payform) {
        this.payform = payform;
    }

    @Override
    public String getTransactionNumber() {
        return collection_number;
    }

    public void setCollection_number(String collection_number) {
        this.collection_number = collection_number;
    }

    public String getCollection_number() {
        return collection_number;
    }

    @Override
    public void setTransactionNumber(String transactionNumber) {
        this.collection_number = transactionNumber;
    }

    @Override
    public String getTransactionPayForm() {
        return payform;
    }

    @Override
    public ContentValues loadGeneralInfo(Context context, long _id, TransactionDAO dao) {
        return dao.loadCollectionGeneralInfo(_id);
    }

    @Override
    public ContentValues convertToContentValues(TransactionDAO dao) {
        // Returns null when no DAO is given; otherwise returns the general info looked up by this
        // collection's id.
        if(dao != null) {
            return dao.loadCollectionGeneralInfo(_id);
        }
        return null;
    }

    @Override
    public void loadDetails(TransactionRepository transactionRepository) {
        // Replaces the whole detail list, dropping any details added in memory. The cast needs the
        // repository to return an ArrayList.
        details = (ArrayList<Collections_Details>) transactionRepository.getCollectionsDetail(_id);
    }

    public Integer getCollection_number_transaction() {
        return collection_number_transaction;
    }

    public void setCollection_number_transaction(Integer collection_number_transaction) {
        this.collection_number_transaction = collection_number_transaction;
    }

    public Double getCollection_value() {
        return collection_value;
    }

    public void setCollection_value(Double collection_value) {
        this.collection_value = collection_value;
    }

    public String getCollection_date() {
        return collection_date;
    }

    public void setCollection_date(String collection_date) {
        this.collection_date = collection_date;
    }

    public void setDetails(ArrayList<Collections_Details> details) {
        this.details = details;
    }
}
