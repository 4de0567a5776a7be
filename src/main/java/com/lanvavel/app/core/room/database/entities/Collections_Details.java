/*
 * Links one payment to one invoice and carries the amount applied, plus payment, bank and memo
 * data for that link. The two-argument constructor sets both object references and copies their
 * ids. setLegacyFields then snapshots the invoice number, balance and net value and, unless the
 * payment is split, the payment's pay form. Most numeric getters replace a null with zero and
 * store it, so reading such a field changes it. The memo getters return zero without storing it.
 */
package com.lanvavel.app.core.room.database.entities;

public class Collections_Details extends TransactionDetail {

    public static final String COLLECTED_VALUE_DOUBLE = "collected_value";
    public static final String PAY_FORM = "payform";

    public static final String MEMO_NUMBER = "memo_number";
    public static final String ACCOUNT_NUMBER = "account_number";

    /**
     * Plain ids copied from the linked objects. They stay 0 when no invoice or payment was given,
     * and they are not updated when the references change later.
     */
    long invoice_id;
    long collection_id;

    Integer memo_id;
    String memo_number;
    String memo_date;
    Double memo_netvalue;
    Double memo_balance;

    /**
     * References read by setLegacyFields and by Collection.rollbackTransaction. setInvoice and
     * setPayment replace them without touching the ids.
     */
    Invoice invoice;
    Collection collection;

    Double collected_value;
    Integer advance;
    String payment_confirmationnum;
    String payment_referencenum;

    Integer newness_id;
    /**
     * Starts true, and isIs_new also turns a null back into true.
     */
    Boolean is_new = true;
    Integer server_id = 0;

    String invoice_number;
    String payform;
    Double invoice_liqvalue;
    Double invoice_balance;
    Double invoice_net_value;
    String bank;

    Integer bank_ref;
    String reference_date;
    String remark;
    /**
     * Starts as "0" and is overwritten by setLegacyFields with the invoice number, or with an
     * empty string when there is no invoice.
     */
    String receivableDetail = "0";
    String account_number;
    String invoice_date;
    String bank_code;

    String entity_name;
    String entity_code;
    String entity_type;

    String integration_status;

    public Collections_Details(){}

    public Collections_Details(Invoice invoice, Collection collection){
        this.invoice = invoice;
        this.collection = collection;
        // Reads the payment's _id at this moment, so a payment id assigned afterwards does not
        // reach this detail.
        this.collection_id = collection._id;
        // With a null invoice, invoice_id keeps its default of 0 and the invoice reference stays
        // null.
        if (invoice != null) {
            this.invoice_id = invoice._id;
        }
    }

    @Override
    public void setLegacyFields() {
        // Without an invoice, the balance and net value fall back to 0.0 and the number to an
        // empty string.
        invoice_balance = invoice != null? invoice.getBalance(): 0.0;
        invoice_net_value = invoice != null? invoice.getValue(): 0.0;
        invoice_number = invoice != null? invoice.getTransactionNumber(): "";

        // The payment's pay form is copied only when the payment is not split, so a split payment
        // can keep a separate pay form on each detail. A null payment leaves payform unchanged.
        if(collection != null && !collection.isSplited())
            payform = collection.getPayform();
        // Runs after invoice_number is set above, so it takes the fresh number.
        receivableDetail = invoice_number;
    }

    public void setAdvance(Integer advance) {
        this.advance = advance;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public String getPayform() {
        return payform;
    }

    public void setPayform(String payform) {
        this.payform = payform;
    }

    public String getPayment_referencenum() {
        return payment_referencenum;
    }

    public void setPayment_referencenum(String payment_referencenum) {
        this.payment_referencenum = payment_referencenum;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getReference_date() {
        return reference_date;
    }

    public void setReference_date(String reference_date) {
        this.reference_date = reference_date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    /**
     * Same effect as setCollection; collection_id is left as it was.
     */
    public void setPayment(Collection collection) {
        this.collection = collection;
    }

    public void setCollected_value(Double collected_value) {
        this.collected_value = collected_value;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAccount_number() {
        return account_number;
    }

    public long getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(long invoice_id) {
        this.invoice_id = invoice_id;
    }

    public long getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(long collection_id) {
        this.collection_id = collection_id;
    }

    public String getPayment_confirmationnum() {
        return payment_confirmationnum;
    }

    public void setPayment_confirmationnum(String payment_confirmationnum) {
        this.payment_confirmationnum = payment_confirmationnum;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getReceivableDetail() {
        return receivableDetail;
    }

    public void setReceivableDetail(String receivableDetail) {
        this.receivableDetail = receivableDetail;
    }

    /**
     * Stores 0 in place of null, so later direct reads of the field also see 0.
     */
    public Double getCollected_value() {
        if(this.collected_value == null)
            this.collected_value = 0d;
        return collected_value;
    }

    public Double getInvoice_liqvalue() {
        if(this.invoice_liqvalue == null)
            this.invoice_liqvalue = 0d;
        return invoice_liqvalue;
    }

    public void setInvoice_liqvalue(Double invoice_liqvalue) {
        this.invoice_liqvalue = invoice_liqvalue;
    }

    public Double getInvoice_balance() {
        if(this.invoice_balance == null)
            this.invoice_balance = 0d;
        return invoice_balance;
    }

    public void setInvoice_balance(Double invoice_balance) {
        this.invoice_balance = invoice_balance;
    }

    public Double getInvoice_net_value() {
        if(this.invoice_net_value == null)
            this.invoice_net_value = 0d;
        return invoice_net_value;
    }

    public void setInvoice_net_value(Double invoice_net_value) {
        this.invoice_net_value = invoice_net_value;
    }

    public Integer getAdvance() {
        if(this.advance == null)
            this.advance = 0;
        return advance;
    }

    public Integer getNewness_id() {
        if(this.newness_id == null)
            this.newness_id = 0;
        return newness_id;
    }

    public void setNewness_id(Integer newness_id) {
        this.newness_id = newness_id;
    }

    public Boolean isIs_new() {
        if(this.is_new == null)
            this.is_new = true;
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    /**
     * Defaults to 0 both at construction and when read while null.
     */
    public Integer getServer_id() {
        if(this.server_id == null)
            this.server_id = 0;
        return server_id;
    }

    public void setServer_id(Integer server_id) {
        this.server_id = server_id;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    /**
     * Unlike the getters above, the memo getters return 0 for null but leave the field itself
     * null.
     */
    public Integer getMemo_id() {
        if(memo_id == null)
            return 0;
        return memo_id;
    }

    public void setMemo_id(Integer memo_id) {
        this.memo_id = memo_id;
    }

    public String getMemo_number() {
        return memo_number;
    }

    public void setMemo_number(String memo_number) {
        this.memo_number = memo_number;
    }

    public String getMemo_date() {
        return memo_date;
    }

    public void setMemo_date(String memo_date) {
        this.memo_date = memo_date;
    }

    public Double getMemo_netvalue() {
        if(memo_netvalue == null)
            return 0d;
        return memo_netvalue;
    }

    public void setMemo_netvalue(Double memo_netvalue) {
        this.memo_netvalue = memo_netvalue;
    }

    public Double getMemo_balance() {
        if(memo_balance == null)
            return 0d;
        return memo_balance;
    }

    public void setMemo_balance(Double memo_balance) {
        this.memo_balance = memo_balance;
    }

    /**
     * Stores 0 in place of null, like the collected value getter.
     */
    public Integer getBank_ref() {
        if(bank_ref == null)
            bank_ref = 0;
        return bank_ref;
    }

    public void setBank_ref(Integer bank_ref) {
        this.bank_ref = bank_ref;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public String getEntity_code() {
        return entity_code;
    }

    public void setEntity_code(String entity_code) {
        this.entity_code = entity_code;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public void setEntity_type(String entity_type) {
        this.entity_type = entity_type;
    }

    public String getIntegration_status() {
        return integration_status;
    }

    public void setIntegration_status(String integration_status) {
        this.integration_status = integration_status;
    }

}
