/*
 * Holds a sales estimate: header totals, a number and a date, plus a list of Estimates_Detail
 * lines. Values come in through the setters and loadDetails. setLegacyFields then derives the
 * balance, gross value, item and product counts and a missing date before the object is used
 * further. The date is a string of epoch milliseconds, and getDate returns -1 when it is unset.
 * The balance is set equal to the net value.
 */
package com.lanvavel.app.core.room.database.entities;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.res.R;

import java.util.ArrayList;

public class Estimate extends SalesTransaction {

    public static final String ESTIMATE_NUMBER = "estimate_number";
    public static final String DATE = "estimate_date";

    /**
     * Set to -1 by the constructor; apart from its setter, no code here writes it.
     */
    Long invoice_number;
    Long invoice_date;
    String estimate_url;

    Double estimate_balance = 0.0;
    /**
     * Starts as "0" and serves as the transaction number.
     */
    String estimate_number = "0";
    String estimate_date;
    Double estimate_grossvalue = 0.0;
    Double estimate_retention = 0.0;
    Double estimate_item_count = 0.0;
    Integer estimate_product_count = 0;

    Double estimate_discount = 0.0;
    Double estimate_netvalue = 0.0;
    Double estimate_tax = 0.0;

    /**
     * Typed to Estimates_Detail. addDetail casts to this type, so adding a detail of another type
     * throws ClassCastException.
     */
    private ArrayList<Estimates_Detail> details = new ArrayList<Estimates_Detail>();

    /**
     * Repeats the field initializer defaults and adds invoice_number = -1.
     */
    public Estimate(){
        estimate_balance = 0.0;
        estimate_number = "0";
        estimate_grossvalue = 0.0;
        estimate_retention = 0.0;
        estimate_item_count = 0.0;
        estimate_product_count = 0;

        estimate_discount = 0.0;
        estimate_netvalue = 0.0;
        estimate_tax = 0.0;

        invoice_number = -1L;
    }

    @Override
    public void setLegacyFields() {
        // Called first so the balance follows the current net value; for example, a net value of
        // 115 gives a balance of 115.
        setSalesTransactionLegacyFields();
        estimate_grossvalue = getGrossValue();
        estimate_retention = 0.0;
        // The item count sums detail quantities, while the product count is the number of lines.
        // Lines with quantities 2 and 1.5 give 3.5 items and 2 products.
        estimate_item_count = getItemCount();
        estimate_product_count = getDetails().size();
        // getDate returns -1 when the date is empty, so an unset date is stored as "-1". An
        // existing date is never replaced here.
        if(estimate_date == null || estimate_date.equals(""))
            estimate_date = getDate() + "";
    }

    @Override
    public void set_id(long _ID) {
        _id = _ID;
    }

    @Override
    public ContentValues convertToContentValues(TransactionDAO dao) {
        if(dao != null) {
            // Returns null when no DAO is given.
            return dao.loadEstimates(_id);
        }
        return null;
    }

    @Override
    public void loadDetails(TransactionRepository transactionRepository) {
        // Replaces the in-memory list. The cast needs the repository to return an ArrayList.
        details = (ArrayList<Estimates_Detail>) transactionRepository.getEstimatesDetail(_id);
    }

    protected double getItemCount(){
        double itemCount = 0;
        // A null detail list gives an item count of 0.
        if(getDetails() != null){
            for(SalesTransactionDetail detail : getDetails())
                itemCount += detail.getQuantity();
        }
        return itemCount;
    }

    @Override
    public String getTableName() {
        return "estimates";
    }

    @Override
    public String getDetailTable() {
        return "Estimates_Detail";
    }

    @Override
    public Long getDate() {
        // Unlike Collection, a missing date yields -1, not the current time. Non-numeric text
        // makes parseLong throw.
        if(estimate_date == null || estimate_date.equals("")){
            return -1L;
        }
        return Long.parseLong(estimate_date);
    }

    @Override
    public void setDate(Long date) {
        estimate_date = date + "";
    }

    @Override
    public void setDueDate(Long dueDate) {

    }

    @Override
    public Integer getModuleNameId() {
        return R.string.estimate_sales;
    }

    @Override
    public Long getModuleId() {
        return 211L;
    }

    @Override
    public Double getValue() {
        // A null net value is stored as 0 before it is returned.
        if(estimate_netvalue == null)
            estimate_netvalue = 0d;
        return estimate_netvalue;
    }

    @Override
    public Long get_id() {
        return _id;
    }

    @Override
    public Transaction clone() throws CloneNotSupportedException {
        // Relies on the superclass clone and casts the result back to Estimate.
        return  (Estimate) super.clone();
    }

    @Override
    public void setSalesTransactionLegacyFields() {
        estimate_balance = getValue();
    }

    @Override
    public Double getTransaction_tax() {
        // Returns the raw tax field without replacing null.
        return getEstimate_tax();
    }

    @Override
    public Long getDueDate() {
        // No due date is stored: each call returns the current time, and setDueDate ignores its
        // argument.
        return System.currentTimeMillis();
    }

    @Override
    public ContentValues loadGeneralInfo(Context context, long _id, TransactionDAO dao) {
        return dao.loadEstimateGeneralInfo(_id);
    }

    @Override
    public Double getBalance() {
        if(estimate_balance == null)
            estimate_balance = 0d;
        return estimate_balance;
    }

    @Override
    public void setBalance(Double balance) {
        this.estimate_balance = balance;
    }

    @Override
    public SalesTransactionDetail createDetail() {
        return new Estimates_Detail();
    }

    @Override
    public void addDetail(TransactionDetail detail) {
        details.add((Estimates_Detail) detail);
    }

    @Override
    public ArrayList<Estimates_Detail> getDetails() {
        return details;
    }

    @Override
    public View getRowView(LayoutInflater lInflater) {
        return super.getRowView(lInflater);
    }

    @Override
    public String getTransactionNumber() {
        return estimate_number;
    }

    @Override
    public String getTransactionPayForm() {
        // Returns an empty string as the pay form.
        return "";
    }

    @Override
    public Double getTransaction_netvalue() {
        // Unlike getValue, returns the raw field without replacing null.
        return estimate_netvalue;
    }

    @Override
    public void setNetValue(Double netvalue) {
        this.estimate_netvalue = netvalue;
    }

    @Override
    public void setGrossValue(Double grossValue) {
        this.estimate_grossvalue = grossValue;
    }

    @Override
    public void setTax(Double tax) {
        this.estimate_tax = tax;
    }

    @Override
    public Double getGrossValue() {
        if(this.estimate_grossvalue == null)
            this.estimate_grossvalue = 0d;
        return estimate_grossvalue;
    }

    @Override
    public void setTransactionNumber(String transactionNumber) {
        this.estimate_number = transactionNumber;
    }

    @Override
    public Double getTransactionDiscount() {
        return estimate_discount;
    }

    @Override
    public void setTransactionDiscount(Double discount) {
        this.estimate_discount = discount;
    }

    public void setDetails(ArrayList<Estimates_Detail> details) {
        this.details = details;
    }

    public Double getEstimate_balance() {
        return estimate_balance;
    }

    public void setEstimate_balance(Double estimate_balance) {
        this.estimate_balance = estimate_balance;
    }

    public String getEstimate_url() {
        return estimate_url;
    }

    public void setEstimate_url(String estimate_url) {
        this.estimate_url = estimate_url;
    }

    public String getEstimate_number() {
        return estimate_number;
    }

    public void setEstimate_number(String estimate_number) {
        this.estimate_number = estimate_number;
    }

    public Double getEstimate_grossvalue() {
        return estimate_grossvalue;
    }

    public void setEstimate_grossvalue(Double estimate_grossvalue) {
        this.estimate_grossvalue = estimate_grossvalue;
    }

    public Double getEstimate_retention() {
        return estimate_retention;
    }

    public void setEstimate_retention(Double estimate_retention) {
        this.estimate_retention = estimate_retention;
    }

    public Double getEstimate_item_count() {
        return estimate_item_count;
    }

    public void setEstimate_item_count(Double estimate_item_count) {
        this.estimate_item_count = estimate_item_count;
    }

    public Integer getEstimate_product_count() {
        return estimate_product_count;
    }

    public void setEstimate_product_count(Integer estimate_product_count) {
        this.estimate_product_count = estimate_product_count;
    }

    public Double getEstimate_discount() {
        return estimate_discount;
    }

    public void setEstimate_discount(Double estimate_discount) {
        this.estimate_discount = estimate_discount;
    }

    public Double getEstimate_netvalue() {
        return estimate_netvalue;
    }

    public void setEstimate_netvalue(Double estimate_netvalue) {
        this.estimate_netvalue = estimate_netvalue;
    }

    public Double getEstimate_tax() {
        return estimate_tax;
    }

    public void setEstimate_tax(Double estimate_tax) {
        this.estimate_tax = estimate_tax;
    }

    public String getEstimate_date() {
        return estimate_date;
    }

    public void setEstimate_date(String estimate_date) {
        this.estimate_date = estimate_date;
    }

    public Long getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(Long invoice_number) {
        this.invoice_number = invoice_number;
    }

    public Long getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(Long invoice_date) {
        this.invoice_date = invoice_date;
    }
}
