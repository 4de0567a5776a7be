/*
 * Line item of an invoice. It stores per-line discount, net, tax, retention and gross amounts plus
 * a remark, and refers to its parent Invoice both by id and by object reference. The
 * SalesTransactionDetail overrides route shared transaction code to the same fields that the
 * invoice-specific accessors use. The product constructor records only the parent's id; the
 * Invoice reference stays null until setSalesTransaction or setInvoice is called.
 */
package com.lanvavel.app.core.room.database.entities;

import com.prideza.app.entities.Product;

public class Invoices_Detail extends SalesTransactionDetail {

    /**
     * Holds the text "invoice_detail_remark", the same as the remark field's name.
     */
    public static final String REMARK="invoice_detail_remark";

    /**
     * Back-reference to the parent invoice; neither constructor sets it.
     */
    private Invoice invoice;

    //Columns
    double invoice_detail_discount=0;
    /**
     * The amounts default to 0, so an empty detail reads as zero instead of failing.
     */
    double invoice_detail_netvalue=0;
    double invoice_detail_tax=0;
    double invoice_detail_retention=0;
    double invoice_detail_grossvalue=0;
    String invoice_detail_remark;
    /**
     * Id of the parent invoice; it stays 0 when the no-argument constructor is used.
     */
    long invoice_id;


    public Invoices_Detail() {

    }

    /**
     * The invoice must be non-null because its id is read here; the Invoice object itself is not
     * kept.
     */
    public Invoices_Detail(Product product, Invoice invoice) {
        super(product);
        this.invoice_id=invoice.get_id();
    }


    @Override
    public SalesTransaction getSalesTransaction() {
        // Null until the parent is attached through setSalesTransaction or setInvoice.
        return invoice;
    }

    @Override
    public void setSalesTransaction(SalesTransaction transaction) {
        // The cast throws ClassCastException for any transaction that is not an Invoice; null
        // clears the link.
        this.invoice= (Invoice) transaction;
    }


    @Override
    public void setTransaction_detail_remark(String remark){
        this.invoice_detail_remark=remark;

    }
    @Override
    public void setTransaction_detail_grossvalue(int grossvalue){
        // The int widens to double, e.g. 12 is stored as 12.0; fractional values must come in
        // through setInvoice_detail_grossvalue.
        this.invoice_detail_grossvalue=grossvalue;
    }
    @Override
    public double getTransaction_detail_grossvalue(){
        return this.invoice_detail_grossvalue;
    }

    @Override
    public void setTransaction_detail_discount(int discount){
        this.invoice_detail_discount=discount;
    }
    @Override
    public void setTransaction_detail_netvalue(int netvalue){
        this.invoice_detail_netvalue=netvalue;
    }

    @Override
    public double getTransaction_detail_netvalue(){
        return this.invoice_detail_netvalue;
    }


    @Override
    public void setTransaction_detail_tax(int tax){
        this.invoice_detail_tax=tax;
    }



    @Override
    public String getTransaction_detail_remark() {
        return invoice_detail_remark;
    }


    public double getInvoice_detail_discount() {
        return invoice_detail_discount;
    }

    public void setInvoice_detail_discount(double invoice_detail_discount) {
        this.invoice_detail_discount = invoice_detail_discount;
    }

    public double getInvoice_detail_netvalue() {
        return invoice_detail_netvalue;
    }

    public void setInvoice_detail_netvalue(double invoice_detail_netvalue) {
        this.invoice_detail_netvalue = invoice_detail_netvalue;
    }

    public double getInvoice_detail_tax() {
        return invoice_detail_tax;
    }

    public void setInvoice_detail_tax(double invoice_detail_tax) {
        this.invoice_detail_tax = invoice_detail_tax;
    }

    /**
     * Retention has no generic override here, so only these two accessors reach it.
     */
    public double getInvoice_detail_retention() {
        return invoice_detail_retention;
    }

    public void setInvoice_detail_retention(double invoice_detail_retention) {
        this.invoice_detail_retention = invoice_detail_retention;
    }

    public double getInvoice_detail_grossvalue() {
        return invoice_detail_grossvalue;
    }

    public void setInvoice_detail_grossvalue(double invoice_detail_grossvalue) {
        this.invoice_detail_grossvalue = invoice_detail_grossvalue;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public String getInvoice_detail_remark() {
        return invoice_detail_remark;
    }

    public void setInvoice_detail_remark(String invoice_detail_remark) {
        this.invoice_detail_remark = invoice_detail_remark;
    }

    public long getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(long invoice_id) {
        this.invoice_id = invoice_id;
    }
}
