/*
 * Mutable holder for one collection made during a visit: its net total, amount, date, a single
 * Payment and a list of CollectionDetail lines. Lines are appended through addDetail, which writes
 * into whatever list the object holds at that moment.
 */
package com.lanvavel.app.applogic.collection.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Collection {
    private List<CollectionDetail> detail;
    private Long visitId;
    private Double totalNet;
    private Integer amount;
    private Date date;
    private Payment payment;

    /**
     * Starts with an empty ArrayList so addDetail works right away on an object built without
     * arguments.
     */
    public Collection() {
        detail = new ArrayList<CollectionDetail>();
    }

    /**
     * Keeps the given list reference rather than a copy, so later addDetail calls change the
     * caller's list, and a null list here makes addDetail throw NullPointerException.
     */
    public Collection(Long visitId, Double totalNet, Integer amount, Date date, List<CollectionDetail> detail, Payment payment) {
        this.visitId = visitId;
        this.totalNet = totalNet;
        this.amount = amount;
        this.date = date;
        this.detail = detail;
        this.payment = payment;
    }

    public Long getVisitId() {
        return visitId;
    }

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }

    public Double getTotalNet() {
        return totalNet;
    }

    public void setTotalNet(Double totalNet) {
        this.totalNet = totalNet;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<CollectionDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<CollectionDetail> detail) {
        this.detail = detail;
    }

    public void addDetail(CollectionDetail detail){
        this.detail.add(detail);
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
