/*
 * Line item of an estimate. It holds per-line discount, net, tax, retention and gross amounts plus
 * a remark, and links to its parent Estimate both by id and by object reference. The
 * SalesTransactionDetail overrides let shared transaction code read and write these same fields,
 * so the generic setters and the estimate-specific setters are two ways into one state. The id and
 * the parent object are set separately: the product constructor copies only the id, and the
 * reference stays null until setSalesTransaction or setEstimate is called.
 */
package com.lanvavel.app.core.room.database.entities;

import com.prideza.app.entities.Product;

public class Estimates_Detail extends SalesTransactionDetail {


    /**
     * Holds the text "estimate_detail_remark", the same as the remark field's name.
     */
    public static final String REMARK="estimate_detail_remark";


    /**
     * Back-reference to the parent estimate; neither constructor fills it.
     */
    private Estimate estimate;

    //Columns
    double estimate_detail_discount = 0;
    /**
     * All amounts start at 0, so a detail built with the no-argument constructor reads as zero
     * instead of failing.
     */
    double estimate_detail_netvalue = 0;
    double estimate_detail_tax = 0;
    double estimate_detail_retention = 0;
    double estimate_detail_grossvalue = 0;
    String estimate_detail_remark;

    /**
     * Id of the parent estimate; the product constructor copies it and the no-argument constructor
     * leaves it at 0.
     */
    long estimate_id;


    public Estimates_Detail() {
    }

    /**
     * The estimate must be non-null because its id is read here; the estimate object itself is not
     * stored.
     */
    public Estimates_Detail(Product product, Estimate estimate) {
        super(product);
        this.estimate_id = estimate.get_id();
    }

    @Override
    public SalesTransaction getSalesTransaction() {
        // Null until the parent has been attached through setSalesTransaction or setEstimate.
        return estimate;
    }

    @Override
    public void setSalesTransaction(SalesTransaction transaction) {
        // The cast throws ClassCastException for any transaction that is not an Estimate; null
        // passes and clears the link.
        this.estimate= (Estimate) transaction;
    }

    @Override
    public void setTransaction_detail_remark(String remark){
        this.estimate_detail_remark=remark;
    }
    @Override
    public void setTransaction_detail_grossvalue(int grossvalue){ this.estimate_detail_grossvalue=grossvalue; }
    @Override
    public double getTransaction_detail_grossvalue(){ return this.estimate_detail_grossvalue; }
    @Override
    public void setTransaction_detail_discount(int discount){ this.estimate_detail_discount=discount; }
    @Override
    public void setTransaction_detail_netvalue(int netvalue){ this.estimate_detail_netvalue=netvalue; }
    @Override
    public double getTransaction_detail_netvalue(){ return this.estimate_detail_netvalue; }
    @Override
    public void setTransaction_detail_tax(int tax){ this.estimate_detail_tax=tax; }

    @Override
    public String getTransaction_detail_remark() {
        return estimate_detail_remark;
    }

    public double getEstimate_detail_discount() {
        return estimate_detail_discount;
    }

    public void setEstimate_detail_discount(double estimate_detail_discount) {
        this.estimate_detail_discount = estimate_detail_discount;
    }

    public double getEstimate_detail_netvalue() {
        return estimate_detail_netvalue;
    }

    public void setEstimate_detail_netvalue(double estimate_detail_netvalue) {
        this.estimate_detail_netvalue = estimate_detail_netvalue;
    }

    public double getEstimate_detail_tax() {
        return estimate_detail_tax;
    }

    public void setEstimate_detail_tax(double estimate_detail_tax) {
        this.estimate_detail_tax = estimate_detail_tax;
    }

    /**
     * Retention has no generic override in this class, so only these accessors reach it.
     */
    public double getEstimate_detail_retention() {
        return estimate_detail_retention;
    }

    public void setEstimate_detail_retention(double estimate_detail_retention) {
        this.estimate_detail_retention = estimate_detail_retention;
    }

    public double getEstimate_detail_grossvalue() {
        return estimate_detail_grossvalue;
    }

    public void setEstimate_detail_grossvalue(double estimate_detail_grossvalue) {
        this.estimate_detail_grossvalue = estimate_detail_grossvalue;
    }

    public Estimate getEstimate() {
        return estimate;
    }

    public void setEstimate(Estimate estimate) {
        this.estimate = estimate;
    }

    public String getEstimate_detail_remark() {
        return estimate_detail_remark;
    }

    public void setEstimate_detail_remark(String estimate_detail_remark) {
        this.estimate_detail_remark = estimate_detail_remark;
    }

    public long getEstimate_id() {
        return estimate_id;
    }

    public void setEstimate_id(long estimate_id) {
        this.estimate_id = estimate_id;
    }
}
