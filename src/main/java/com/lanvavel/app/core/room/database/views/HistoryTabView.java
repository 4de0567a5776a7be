/*
 * Holds one row of combined visit and transaction data: visit columns, the numbers, values and
 * cancellation flags of the first invoice, order, estimate and payment, per-visit counts of each,
 * and the integration status of each transaction kind. It carries no Room annotations and is
 * filled only through its setters. Several getters replace null with a fixed value and store it
 * back, so callers can read numbers without null checks: visitId, mobile_datesync and newnessCount
 * become -1, date_from and the four counts become 0, server_isuptodate becomes 0, and finished
 * becomes 1. Fields without such a getter, including every transaction string, stay null when
 * unset.
 */
package com.lanvavel.app.core.room.database.views;

public class HistoryTabView {

    //visit
    private Long visitId;
    /**
     * place_code and client_id are two separate fields; client_id is declared further down,
     * between the methods.
     */
    private String place_code;
    private String clientName;
    private String remark;
    /**
     * Both date fields have different types from Visit: date_from is a Long here but a String in
     * Visit, and endDate is a String here but a Long in Visit. Code that copies between the two
     * classes must convert them.
     */
    private Long date_from;
    private String endDate;
    private Integer finished;
    private Long mobile_datesync;
    private String sync_status_message;
    private Integer server_isuptodate;
    /**
     * Read through getNewnessCount, where -1 marks "never set" and is kept apart from a real count
     * of 0.
     */
    private Integer newnessCount;

    //transaction
    private String invoice_id;
    /**
     * Every transaction field is a String, including net values and cancellation flags, so no
     * numeric parsing or formatting happens in this class.
     */
    private String invoice_number;
    private String invoice_netvalue;
    private String invoice_cancelled;
    private String order_id;
    private String order_number;
    private String order_netvalue;
    private String order_cancelled;
    private String estimate_id;
    private String estimate_number;
    private String estimate_netvalue;
    private String estimate_cancelled;
    private String payment_id;
    private String collection_number;
    private String collection_value;
    private String payform;
    private String collected_invoice_number;
    private String collected_memo_number;
    //counts by visit
    private Integer invoicesCount;
    private Integer ordersCount;
    private Integer estimatesCount;
    private Integer paymentsCount;
    //transactions integration status
    private String inv_integration_status;
    private String ord_integration_status;
    private String est_integration_status;
    private String coll_integration_status;


    public String getCollected_memo_number() {
        return collected_memo_number;
    }

    public void setCollected_memo_number(String collected_memo_number) {
        this.collected_memo_number = collected_memo_number;
    }

    /**
     * Null becomes -1 and is stored back, so the getter always returns a number and callers can
     * test for -1 instead of null.
     */
    public Long getVisitId() {
        if (visitId == null) {
            visitId = (long) -1;
        }
        return visitId;
    }

    public void setVisitId(Long visitId)
    {
        this.visitId = visitId;
    }

    public String getPlace_code() {
        return place_code;
    }

    public void     setPlace_code(String place_code)
    {
        this.place_code = place_code;
    }

    public String getClientName()
    {
        return clientName;
    }

    public void     setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    public String getInvoice_number()
    {
        return invoice_number;
    }

    public void     setInvoice_number(String invoice_number)
    {
        this.invoice_number = invoice_number;
    }

    public String getInvoice_netvalue()
    {
        return invoice_netvalue;
    }

    public void     setInvoice_netvalue(String invoice_netvalue)
    {
        this.invoice_netvalue = invoice_netvalue;
    }

    public String getInvoice_cancelled()
    {
        return invoice_cancelled;
    }

    public void     setInvoice_cancelled(String invoice_cancelled)
    {
        this.invoice_cancelled = invoice_cancelled;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getOrder_netvalue() {
        return order_netvalue;
    }

    public void setOrder_netvalue(String order_netvalue) {
        this.order_netvalue = order_netvalue;
    }

    public String getOrder_cancelled() {
        return order_cancelled;
    }

    public void setOrder_cancelled(String order_cancelled) {
        this.order_cancelled = order_cancelled;
    }

    public String getEstimate_number() {
        return estimate_number;
    }

    public void setEstimate_number(String estimate_number) {
        this.estimate_number = estimate_number;
    }

    public String getEstimate_netvalue() {
        return estimate_netvalue;
    }

    public void setEstimate_netvalue(String estimate_netvalue) {
        this.estimate_netvalue = estimate_netvalue;
    }

    public String getEstimate_cancelled() {
        return estimate_cancelled;
    }

    public void setEstimate_cancelled(String estimate_cancelled) {
        this.estimate_cancelled = estimate_cancelled;
    }

    public String getCollection_number() {
        return collection_number;
    }

    public void setCollection_number(String collection_number) {
        this.collection_number = collection_number;
    }

    public String getCollection_value() {
        return collection_value;
    }

    public void setCollection_value(String collection_value) {
        this.collection_value = collection_value;
    }

    public String getPayform() {
        return payform;
    }

    public void setPayform(String payform) {
        this.payform = payform;
    }

    public String getCollected_invoice_number() {
        return collected_invoice_number;
    }

    public void setCollected_invoice_number(String collected_invoice_number) {
        this.collected_invoice_number = collected_invoice_number;
    }

    /**
     * Null becomes 0 and is stored back. Visit has no matching default for its own date_from.
     */
    public Long getDate_from() {
        if (date_from == null)
            date_from = (long) 0;
        return date_from;
    }

    public void setDate_from(Long date_from) {
        this.date_from = date_from;
    }

    /**
     * No default: returns null when unset, unlike the numeric date getters.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Null becomes 1, the value Visit defines as VISIT_FINISHED. A row with no finished value
     * therefore reads as finished here, while Visit's own field starts at 0.
     */
    public Integer getFinished() {
        if (finished == null)
            finished = 1;
        return finished;
    }

    public void setFinished(Integer finished) {
        this.finished = finished;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    /**
     * Null becomes 0, the value Visit names NOT_UPTODATE. A row with no sync flag therefore reads
     * as not up to date.
     */
    public Integer getServer_isuptodate() {
        if (server_isuptodate == null)
            server_isuptodate = 0;
        return server_isuptodate;
    }

    public void setServer_isuptodate(Integer server_isuptodate) {
        this.server_isuptodate = server_isuptodate;
    }

    public String getSync_status_message() {
        return sync_status_message;
    }

    public void setSync_status_message(String sync_status_message) {
        this.sync_status_message = sync_status_message;
    }

    /**
     * Null becomes -1 rather than 0, so an unset sync time can be told apart from a stored value
     * of 0.
     */
    public Long getMobile_datesync() {
        if (mobile_datesync == null)
            mobile_datesync = (long) -1;
        return mobile_datesync;
    }

    public void setMobile_datesync(Long mobile_datesync) {
        this.mobile_datesync = mobile_datesync;
    }

    /**
     * -1 when unset. For example, a row whose newnessCount was never set reads as -1, while a set
     * count of 0 reads as 0.
     */
    public Integer getNewnessCount() {
        if (newnessCount == null)
            newnessCount = -1;
        return newnessCount;
    }

    public void setNewnessCount(Integer newnessCount) {
        this.newnessCount = newnessCount;
    }

    /**
     * Plain accessor with no default; it is separate from place_code.
     */
    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    private String client_id;

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getEstimate_id() {
        return estimate_id;
    }

    public void setEstimate_id(String estimate_id) {
        this.estimate_id = estimate_id;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    /**
     * Null becomes 0 and is stored back. The order, estimate and payment counts below follow the
     * same pattern, so all four counts can be added or compared without null checks.
     */
    public Integer getInvoicesCount() {
        if (invoicesCount == null)
            invoicesCount = 0;
        return invoicesCount;
    }

    public void setInvoicesCount(Integer invoicesCount) {
        this.invoicesCount = invoicesCount;
    }

    public Integer getOrdersCount() {
        if (ordersCount == null)
            ordersCount = 0;
        return ordersCount;
    }

    public void setOrdersCount(Integer ordersCount) {
        this.ordersCount = ordersCount;
    }

    public Integer getEstimatesCount() {
        if (estimatesCount == null)
            estimatesCount = 0;
        return estimatesCount;
    }

    public void setEstimatesCount(Integer estimatesCount) {
        this.estimatesCount = estimatesCount;
    }

    public Integer getPaymentsCount() {
        if (paymentsCount == null)
            paymentsCount = 0;
        return paymentsCount;
    }

    public void setPaymentsCount(Integer paymentsCount) {
        this.paymentsCount = paymentsCount;
    }

    /**
     * Each of the four integration-status accessors passes its string through unchanged, with no
     * default.
     */
    public String getInv_integration_status() {
        return inv_integration_status;
    }

    public void setInv_integration_status(String inv_integration_status) {
        this.inv_integration_status = inv_integration_status;
    }

    public String getOrd_integration_status() {
        return ord_integration_status;
    }

    public void setOrd_integration_status(String ord_integration_status) {
        this.ord_integration_status = ord_integration_status;
    }

    public String getEst_integration_status() {
        return est_integration_status;
    }

    public void setEst_integration_status(String est_integration_status) {
        this.est_integration_status = est_integration_status;
    }

    public String getColl_integration_status() {
        return coll_integration_status;
    }

    public void setColl_integration_status(String coll_integration_status) {
        this.coll_integration_status = coll_integration_status;
    }
}
