/*
 * Mutable holder for one line of a collection, tying an invoice number and its net total to a
 * collection id, a payment id and a visit id. It has no behaviour beyond getters and setters.
 */
package com.lanvavel.app.applogic.collection.model;

public class CollectionDetail {
    private Integer collectionId;
    private String invoiceNumber;
    private Double totalNet;
    private Integer paymentId;
    /**
     * visitId is a Long while collectionId and paymentId are Integer, matching the Long visit id
     * kept on Collection and Payment.
     */
    private Long visitId;

    public CollectionDetail() {
    }

    /**
     * Assigns the five values in parameter order; none is checked, so any may be null.
     */
    public CollectionDetail(Integer collectionId, String invoiceNumber, Double totalNet, Integer paymentId, Long visitId) {
        this.collectionId = collectionId;
        this.invoiceNumber = invoiceNumber;
        this.totalNet = totalNet;
        this.paymentId = paymentId;
        this.visitId = visitId;
    }

    public Integer getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(Integer collectionId) {
        this.collectionId = collectionId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Double getTotalNet() {
        return totalNet;
    }

    public void setTotalNet(Double totalNet) {
        this.totalNet = totalNet;
    }

    public Integer getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(Integer paymentId) {
        this.paymentId = paymentId;
    }

    public Long getVisitId() {
        return visitId;
    }

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }
}
