/*
 * Mutable holder for one payment recorded on a visit against an invoice: a payment code and value,
 * plus the bank code and account and the consignment, check and transfer numbers that may identify
 * how it was made. Nothing here enforces which reference fields go with a given payment code, and
 * every field is boxed and may stay null.
 */
package com.lanvavel.app.applogic.collection.model;

public class Payment {
    private Long visitId;
    private String invoiceNumber;
    private Integer paymentCode;
    /**
     * value is a Double, so sums of several payments carry binary floating-point rounding.
     */
    private Double value;
    private Integer bankCode;
    private String bankAcount;
    private String numberConsignment;
    private String numberCheck;
    private String transferNumber;

    public Payment() {
    }

    /**
     * Nine arguments in declaration order; bankAcount, numberConsignment, numberCheck and
     * transferNumber are four adjacent Strings, so passing them in the wrong order compiles
     * silently.
     */
    public Payment(Long visitId, String invoiceNumber, Integer paymentCode, Double value, Integer bankCode, String bankAcount, String numberConsignment, String numberCheck, String transferNumber) {
        this.visitId = visitId;
        this.invoiceNumber = invoiceNumber;
        this.paymentCode = paymentCode;
        this.value = value;
        this.bankCode = bankCode;
        this.bankAcount = bankAcount;
        this.numberConsignment = numberConsignment;
        this.numberCheck = numberCheck;
        this.transferNumber = transferNumber;
    }

    public Long getVisitId() {
        return visitId;
    }

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Integer getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(Integer paymentCode) {
        this.paymentCode = paymentCode;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Integer getBankCode() {
        return bankCode;
    }

    public void setBankCode(Integer bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankAcount() {
        return bankAcount;
    }

    public void setBankAcount(String bankAcount) {
        this.bankAcount = bankAcount;
    }

    public String getNumberConsignment() {
        return numberConsignment;
    }

    public void setNumberConsignment(String numberConsignment) {
        this.numberConsignment = numberConsignment;
    }

    public String getNumberCheck() {
        return numberCheck;
    }

    public void setNumberCheck(String numberCheck) {
        this.numberCheck = numberCheck;
    }

    public String getTransferNumber() {
        return transferNumber;
    }

    public void setTransferNumber(String transferNumber) {
        this.transferNumber = transferNumber;
    }
}
