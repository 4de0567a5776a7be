/*
 * Holds one sales order. Its totals sit in order_* fields, and the abstract getters and setters of
 * SalesTransaction read and write those fields. Order lines are Orders_Detail objects, kept in an
 * in-memory list that loadDetails replaces with the repository's rows for this _id.
 * setLegacyFields derives balance, gross value, item count, product count and the date string from
 * that list and the stored totals. Call it after the lines are loaded or added, or the counts will
 * not cover them. The date is kept as a numeric string and converted to and from Long by getDate
 * and setDate.
 */
package com.lanvavel.app.core.room.database.entities;

import android.content.ContentValues;
import android.content.Context;

import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.res.R;

import java.util.ArrayList;

public class Order extends SalesTransaction {


    /**
     * Stored as the decimal text of a Long. getDate parses it, and a null or empty value reads as
     * -1.
     */
    String order_date;

    /**
     * Starts as an empty list. loadDetails, setDetails and addDetail are the only ways it changes.
     */
    private ArrayList<Orders_Detail> details = new ArrayList<Orders_Detail>();

    Long invoice_date;
    String order_number;

    public String estimate_number;

    public Double order_grossvalue ;

    public Double order_retention ;
    Double order_item_count ;
    Integer order_product_count ;
    Double order_discount ;
    Double order_netvalue ;
    Double order_tax ;
    Long invoice_number ;

    public static final String ORDER_NUMBER = "order_number";

    public static final String DATE = "order_date";

    /**
     * Starts every amount at zero, the number at "0" and invoice_number at -1. order_date stays
     * null, so getDate returns -1 until a date is set.
     */
    public Order() {
        super();
        order_balance = 0d;
        order_number = "0";
        order_grossvalue = 0d;
        order_retention = 0d;
        order_item_count = 0d;
        order_product_count = 0;
        order_discount = 0d;
        order_netvalue = 0d;
        order_tax =0d;
        invoice_number = -1L;

    }

    /**
     * Sets the balance to the net value first, then resets invoice_number to -1 and retention to
     * 0. It takes gross value from getGrossValue, so a null becomes 0. Example: lines with
     * quantities 3 and 2.5 give an item count of 5.5 and a product count of 2. With no date set,
     * getDate returns -1, so order_date becomes "-1".
     */
    @Override
    public void setLegacyFields() {
        this.setSalesTransactionLegacyFields();
        this.invoice_number = -1L;
        this.order_grossvalue = this.getGrossValue();
        this.order_retention = 0d;
        this.order_item_count = this.getItemCount();
        this.order_product_count = this.getDetails().size();
        if(order_date == null || order_date.equals("")){
            order_date = ""+ getDate();
        }
    }

    String orders_url;

    @Override
    public void set_id(long _id){
        this._id=_id;
    }


    /**
     * Ignores the fields in memory and returns the DAO's stored values for this _id. With no DAO
     * it returns null.
     */
    @Override
    public ContentValues convertToContentValues(TransactionDAO daoHelper) {
        if(daoHelper != null)
            return daoHelper.loadOrders(_id);
        return null;
    }

    /**
     * Needs _id to be set. It replaces the whole list, so lines added in memory but not stored are
     * dropped.
     */
    @Override
    public void loadDetails(TransactionRepository repository) {
        details = (ArrayList<Orders_Detail>) repository.getOrderDetail(_id);
    }


    /**
     * Sums line quantities, so fractional quantities count in part. A null list gives 0.
     */
    protected double getItemCount() {
        double item_count = 0.0d;
        if (getDetails() != null) {
            for (SalesTransactionDetail order_detail : getDetails()) {
                item_count += order_detail.getQuantity();
            }
        }
        return item_count;

    }

    /**
     * Long.parseLong throws if order_date holds anything other than an integer.
     */
    @Override
    public Long getDate() {
        long longDate = -1;
        if(order_date != null && !order_date.equals(""))
            longDate = Long.parseLong(order_date);
        return longDate ;
    }

    /**
     * A null argument is stored as the text "null", and getDate cannot parse that.
     */
    @Override
    public void setDate(Long order_date) {
        this.order_date = "" + order_date;
    }

    @Override
    public Integer getModuleNameId() {
        return R.string.order_sales;
    }

    @Override
    public Long getModuleId() {
        return 201L;
    }

    /**
     * Replaces a null net value with 0 in the field itself, so later reads of order_netvalue also
     * see 0.
     */
    @Override
    public Double getValue() {
        if(order_netvalue==null)
            order_netvalue=0.0;
        return order_netvalue;
    }

    @Override
    public Long get_id() {
        return _id;
    }

    @Override
    public ArrayList<Orders_Detail> getDetails() {
        return this.details;
    }


    /**
     * Keeps the balance equal to the net value, using getValue's null-to-zero rule.
     */
    @Override
    public void setSalesTransactionLegacyFields() {
        this.order_balance = this.getValue();
    }

    @Override
    public Double getTransaction_tax() {
        return getOrder_tax();
    }

    /**
     * Returns the current clock time on each call, and setDueDate stores nothing, so no due date
     * persists for an order.
     */
    @Override
    public Long getDueDate() {
        return System.currentTimeMillis();
    }

    @Override
    public void setDueDate(Long dueDate) {

    }

    /**
     * Ignores the context and this object's _id, and loads only by the order_id argument.
     */
    @Override
    public ContentValues loadGeneralInfo(Context context, long order_id, TransactionDAO transactionDAO) {
        return transactionDAO.loadOrderGeneralInfo(order_id);
    }

    @Override
    public String getTransactionPayForm() {
        return "";
    }

    /**
     * Like getValue, it writes 0 back when the balance is null.
     */
    @Override
    public Double getBalance() {
         if(order_balance==null)
             order_balance=0.0;
        return order_balance;
    }

    @Override
    public void setBalance(Double balance) {
        this.order_balance = balance;
    }

    public Double order_balance ;

    @Override
    public SalesTransactionDetail createDetail() {
        return new Orders_Detail();
    }

    /**
     * Throws ClassCastException for any detail that is not an Orders_Detail.
     */
    @Override
    public void addDetail(TransactionDetail child) {
        this.details.add((Orders_Detail) child);
    }

    /**
     * Returns the raw field, which may be null, unlike getValue.
     */
    @Override
    public Double getTransaction_netvalue() {
        return this.order_netvalue;
    }

    @Override
    public void setNetValue(Double netValue) {
        this.order_netvalue = netValue;
    }

    @Override
    public void setGrossValue(Double grossValue) {
        this.order_grossvalue = grossValue;
    }

    @Override
    public void setTax(Double tax) {
        this.order_tax = tax;
    }

    /**
     * Writes 0 back into the field when it is null, so setLegacyFields never copies a null gross
     * value.
     */
    @Override
    public Double getGrossValue() {
        if(order_grossvalue==null)
            order_grossvalue = 0.0;
        return order_grossvalue;
    }

    @Override
    public void setTransactionNumber(String transaction_number) {
        this.order_number = transaction_number;
    }

    @Override
    public Double getTransactionDiscount() {
        return order_discount;
    }

    @Override
    public void setTransactionDiscount(Double discount) {
        this.order_discount = discount;
    }

    @Override
    public String getTransactionNumber() {
        return order_number;
    }

    @Override
    public String getTableName() {
        return "orders";
    }

    @Override
    public String getDetailTable() {
        return "Orders_Detail";
    }

    public void setDetails(ArrayList<Orders_Detail> details) {
        this.details = details;
    }

    public String getOrders_url() {
        return this.orders_url;
    }

    public void setOrders_url(String orders_url) {
        this.orders_url = orders_url;
    }

    public String getOrder_number() {
        return this.order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setOrder_grossvalue(Double order_grossvalue) {
        this.order_grossvalue = order_grossvalue;
    }

    public void setOrder_retention(Double order_retention) {
        this.order_retention = order_retention;
    }

    public Double getOrder_item_count() {
        return this.order_item_count;
    }

    public void setOrder_item_count(Double order_item_count) {
        this.order_item_count = order_item_count;
    }

    public Integer getOrder_product_count() {
        return this.order_product_count;
    }

    public void setOrder_product_count(Integer order_product_count) {
        this.order_product_count = order_product_count;
    }

    public Double getOrder_discount() {
        return this.order_discount;
    }

    public void setOrder_discount(Double order_discount) {
        this.order_discount = order_discount;
    }

    public Double getOrder_netvalue() {
        return this.order_netvalue;
    }

    public void setOrder_netvalue(Double order_netvalue) {
        this.order_netvalue = order_netvalue;
    }

    public Double getOrder_tax() {
        return this.order_tax;
    }

    public void setOrder_tax(Double order_tax) {
        this.order_tax = order_tax;
    }


    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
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
