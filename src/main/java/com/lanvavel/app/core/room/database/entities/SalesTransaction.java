/*
 * Base class for sales documents such as Order. It holds client, shipping, pricing and
 * classification fields shared by every subclass, and it declares abstract accessors for totals,
 * balance, tax and lines that each subclass maps onto its own columns. findDetails is the one
 * filter over the line list. findFirstDetail and getTotalQuantity build on it. getRowView inflates
 * a list row, and setRowView then fills it from the abstract getters. The selection label likewise
 * combines the line count, the transaction number and getValue.
 */
package com.lanvavel.app.core.room.database.entities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.ShippingMethod;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.widgets.RowContainer;

import java.util.ArrayList;

/**
 * The type Sales transaction.
 */
public abstract class SalesTransaction extends Transaction implements Cloneable {
    public String discount_type;
    public Double client_discount;
    public String client_payform;
    public String client_payterm;
    public String client_payperiod_days;
    public String shipping_method_code;
    public String shipping_method_name;
    public String price_list_name;
    public String ship_address_state;
    public String ship_address_city;
    public String ship_address_country;
    public String zipcode;
    public String integration_status;
    public Double shipping_cost;
    public String external_id;
    public String external_number;
    public String client_shipaddress2;
    public String client_shipaddress3;
    public String client_shipaddress4;
    public String client_shipcity;
    public Integer price_list_id;

    public String ship_date;
    public String currency_code;
    public String trn_class_code, trn_class_name;
    public String trn_Detail_code, trn_Detail_name;
    public String trn_Type_code, trn_Type_name;
    public String json_data;

    public Integer client_locked;
    public Double client_credit_limit=0d;
    public String client_shipaddress;
    public String pobox;

    public Integer invoice_type=2;

    public Integer num_print_copies=0;

    public String getJson_data() {
        return json_data;
    }

    public void setJson_data(String json_data) {
        this.json_data = json_data;
    }

    public String getPrice_list_name(){
        return this.price_list_name;
    }

    public void setPrice_list_name(String p){
       this.price_list_name=p;
    }

    /**
     * Text field that starts at "0". It is separate from client_discount and from the subclass
     * discount totals.
     */
    public String discount = "0";
    public static final String BALANCE = "balance";
    public static final String DATE = "date";
    public static final String TAX = "tax";
    public static final String DUE_DATE = "due_date";
    public static final String DISCOUNT = "discount";
    public static final String GROSS_VALUE = "grossvalue";
    public static final String NET_VALUE = "netvalue";

    public static final String SHIP_ADDRESS = "client_shipaddress";
    public static final String SHIP_ADDRESS2 = "client_shipaddress2";
    public static final String SHIP_ADDRESS3 = "client_shipaddress3";
    public static final String SHIP_ADDRESS4 = "client_shipaddress4";
    public static final String SHIP_CITY = "client_shipcity";
    public static final String SHIP_STATE = "ship_address_state";
    public static final String SHIP_ZIP = "zipcode";
    public static final String CLIENT_PAYTERM = "client_payterm";
    public static final String SHIP_COUNTRY = "ship_address_country";
    public static final String SHIP_DATE = "ship_date";

    public static final String RETURN = "Return";

    /**
     * Instantiates a new Sales transaction.
     */
    public SalesTransaction() { }

    /**
     * Writes -1 into the field when no price list is set, so later reads of price_list_id also see
     * -1.
     */
    public Integer getPrices_list_id(){
        if(price_list_id==null)
            price_list_id=-1;
        return price_list_id;
    }

    public String getCurrency_code(){
        return this.currency_code;
    }

    public void setCurrency_code(String currency_code){
        this.currency_code = currency_code;
    }

    public void setPrice_list_id(Integer price_list_id){
        this.price_list_id = price_list_id;
    }

    public abstract void setSalesTransactionLegacyFields();

    public abstract Double getTransaction_netvalue();

    public abstract Double getTransaction_tax();

    public abstract Long getDueDate();

    @Override
    public abstract void setDueDate(Long due_date);

    public void setInvoice_type(Integer i){
        this.invoice_type = i;
    }

    public abstract Double getBalance();

    public abstract void setBalance(Double balance);

    public abstract SalesTransactionDetail createDetail();

    public abstract void addDetail(TransactionDetail child);

    public abstract void setNetValue(Double resume_netvalue);

    public abstract void setGrossValue(Double resume_grossvalue);

    public abstract void setTax(Double resume_tax);

    public abstract Double getGrossValue();

    public abstract void setTransactionDiscount(Double transaction_discount);

    public abstract Double getTransactionDiscount();

    public String getShippingAddress(){
        return this.client_shipaddress;
    }

    public void setShippingAddress(String client_shipaddress){
        this.client_shipaddress = client_shipaddress;
    }

    /**
     * Each filter that is given must match. detail_id applies only when it is greater than 0,
     * product_id and the department item apply when non-null, and return_product applies when
     * non-null. A line counts as a return only when F4 equals "Return". With restrict, the first
     * match is returned right away. Example: A has product 5 and F4 "Return", B has product 5 and
     * F4 null. Then (null, 5, false, null, false) gives [B], and return_product true gives [A].
     */
    public ArrayList<SalesTransactionDetail> findDetails(Long detail_id, Long product_id, boolean restrict, String detail_department_item, Boolean return_product){
        ArrayList<SalesTransactionDetail> salesTransactionDetails = new ArrayList<>();
        // Uses the raw type because subclasses return lists of their own detail types. Each
        // element is cast to SalesTransactionDetail.
        ArrayList transactionDetails = getDetails();
        if (transactionDetails != null) {
            for (TransactionDetail transactionDetail : (ArrayList<TransactionDetail>) transactionDetails) {
                boolean match = true;
                if(detail_id != null && detail_id > 0 && transactionDetail.get_id() != detail_id.longValue()){
                    match = false;
                }
                if(match && product_id != null && ((SalesTransactionDetail) transactionDetail).getProduct_id() != product_id.longValue()){
                    match = false;
                }
                if(match && detail_department_item != null && !((SalesTransactionDetail) transactionDetail).getDepartment_item().equals(detail_department_item)){
                    match = false;
                }
                // The Boolean is unboxed and compared with the line's return status, so the line
                // is dropped when the two differ.
                if(match && return_product != null && (return_product != (transactionDetail.getF4() != null && transactionDetail.getF4().equals(RETURN)))){
                    match = false;
                }
                if(match) {
                    salesTransactionDetails.add((SalesTransactionDetail)transactionDetail);
                    if(restrict)
                        return salesTransactionDetails;
                }

            }
        }
        return salesTransactionDetails;
    }
    /**
     * @param detail_id id of the detail, ignored when null or not positive
     * @param product_id id of the product, ignored when null
     * @param detail_department_item department item, ignored when null
     * @param return_product whether the detail must be a return
     * @return the first matching detail, or null
     */
    public SalesTransactionDetail findFirstDetail(Long detail_id, Long product_id, String detail_department_item, boolean return_product) {
        // The primitive boolean is boxed here, so the return filter is always applied. Passing
        // false selects non-return lines only.
        ArrayList<SalesTransactionDetail> salesTransactionDetails = findDetails(detail_id, product_id, true, detail_department_item, return_product);
        return (salesTransactionDetails != null && salesTransactionDetails.size() > 0) ? salesTransactionDetails.get(0) : null;
    }

    /**
     * A null product_id counts every product. Gift lines, as judged by isGift against this
     * transaction, are skipped. Example: a gift line of 2 and a normal line of 3 give 3.
     */
    public double getTotalQuantity(Long product_id, String department_item, boolean return_product) {
        ArrayList<SalesTransactionDetail> salesTransactionDetails = findDetails(null, product_id, false, department_item, return_product);
        double count = 0.0d;
        if (salesTransactionDetails != null) {
            for (SalesTransactionDetail transactionDetail : salesTransactionDetails) {
                if(!transactionDetail.isGift(this))
                    count += transactionDetail.getQuantity();
            }
        }
        return count;
    }

    @Override
    public String getSelectionLabel(Context context, final Object object) {
        if (context != null) {
            ArrayList transactionDetail = getDetails();
            int detail_count = (transactionDetail != null) ? transactionDetail.size() : 0;
            // Adds a plural suffix only for more than one line. The trailing space separates the
            // word from the amount.
            String s = (detail_count > 1) ? "s " : " ";

            // Leaves out the number prefix when the number is null or "-1". An Order's default "0"
            // is still shown. Example: "15" with three lines gives "15: 3 " followed by the item
            // word, "s " and the formatted value.
            String transaction_number = this.getTransactionNumber() != null && !this.getTransactionNumber().equals("-1") ? this.getTransactionNumber() + ": " : "";
            return transaction_number + detail_count
                    + " " + context.getString(R.string.item)
                    + s + UtilsLE.formatCurrency_hide(context, getValue(), true);
        } else {
            // Without a context it always reports 0 items, whatever the list holds.
            return "0 Items $ " + getValue();
        }
    }

    public void setShippingDate(String date){
        this.ship_date=date;
    }

    public String getShippingDate(){
        return this.ship_date;
    }

    public void setClient_payform(String paform){
        this.client_payform = paform;
    }

    public void setClient_payterm(String paity){
        this.client_payterm = paity;
    }

    public void setClient_payperiod_days(String payperioddays){
        this.client_payperiod_days = payperioddays;
    }

    public String getClient_payform(){
        return this.client_payform;
    }

    public String getClient_payterm(){
        return this.client_payterm;
    }

    /**
     * Does nothing, so calls to roll back a sales transaction have no effect at this level.
     */
    @Override
    public void rollbackTransaction() {

    }

    /**
     * rowContainer must come from getRowView's layout, because each lookup assumes these view ids
     * are present.
     */
    @Override
    public void setRowView(Context context, RowContainer rowContainer, boolean selectable, CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
        ((RowContainer) rowContainer.findViewById(R.id.rowContainer)).setRowId(get_id());
        ((TextView) rowContainer.findViewById(R.id.tvInvoiceDate)).setText(TimeUtils.formatHumanFriendlyShortDate(context, getDate()));
        ((TextView) rowContainer.findViewById(R.id.tvInvoiceCode)).setText(""+ getTransactionNumber());
        ((TextView) rowContainer.findViewById(R.id.tvInvoiceDueDate)).setText(TimeUtils.formatHumanFriendlyShortDate(context, getDueDate()));
        ((TextView) rowContainer.findViewById(R.id.tvInvoiceAmount)).setText(UtilsLE.formatCurrency_hide(context, getTransaction_netvalue(), true));

        // In selectable mode the amount shown is the balance, replacing the net value set just
        // above. The check box then replaces the select icon and receives the listener.
        if (selectable) {
            ((TextView) rowContainer.findViewById(R.id.tvInvoiceAmount)).setText(UtilsLE.formatCurrency_hide(context, getBalance(), true));
            rowContainer.findViewById(R.id.ivInvoiceSelect).setVisibility(View.GONE);
            rowContainer.findViewById(R.id.cbInvoiceCheck).setVisibility(View.VISIBLE);
            ((CheckBox) rowContainer.findViewById(R.id.cbInvoiceCheck)).setOnCheckedChangeListener(onCheckedChangeListener);
        } else {
            rowContainer.findViewById(R.id.ivInvoiceSelect).setVisibility(View.VISIBLE);
            rowContainer.findViewById(R.id.cbInvoiceCheck).setVisibility(View.GONE);
        }
    }

    @Override
    public View getRowView(LayoutInflater inflater){
        // Inflates with no parent, so the caller attaches the row itself.
        return inflater.inflate(R.layout.row_open_invoice,null);
    }

    @Override
    public void setClient_city(String city){
        this.client_city=city;
    }

    @Override
    public void setClient_address(String address){
        this.client_address=address;
    }

    public void setClient_shipaddress(String address){
        this.client_shipaddress=address;
    }

    public void setClient_discount(Double discount){
        this.client_discount=discount;
    }

    public Double getClient_discount(){
        return this.client_discount;
    }

    public void setShippingAddress2(String d){
        this.client_shipaddress2=d;
    }

    public void setShippingAddress3(String d){
        this.client_shipaddress3=d;
    }

    public void setShippingAddress4(String d){
       this.client_shipaddress4=d;
    }

    /**
     * Writes both city fields so that either one can be read. getShipaddress_city returns
     * client_shipcity.
     */
    public void setShippingCity(String d){
        this.client_shipcity=d;
        this.ship_address_city = d;
    }

    public void setShippingState(String s){
        this.ship_address_state = s;
    }

    public void setShippingZip(String s){
        this.zipcode = s;
    }

    public String getShippingAddress2(){
        return this.client_shipaddress2;
    }

    public String getShippingAddress3(){
        return this.client_shipaddress3;
    }

    public String getShippingAddress4(){
        return this.client_shipaddress4;
    }

    public String getShipaddress_city(){
        return this.client_shipcity;
    }

    public String getShipaddress_state(){
        return ship_address_state;
    }

    public String getShipaddressZipcode(){
        return this.zipcode;
    }

    public void setShipaddress_country(String country){
        this.ship_address_country=country;
    }

    public String getShipaddress_country(){
        return this.ship_address_country;
    }

    /**
     * A null argument clears both code and name, so getTxClass then returns null.
     */
    public void setTxClass(ModelTransactionClass txClass ){
        if(txClass != null){
            this.trn_class_code = txClass.getClassCode();
            this.trn_class_name = txClass.getClassName();
        }else{
            this.trn_class_code = null;
            this.trn_class_name = null;
        }
    }

    /**
     * Builds a new object on each call, and only when both code and name are present.
     */
    public ModelTransactionClass getTxClass(){
        if(this.trn_class_code!=null && this.trn_class_name!=null)
            return new ModelTransactionClass(this.trn_class_code, this.trn_class_name);
        return null;
    }

    /**
     * Only the code and name are kept, so the returned method has null for its other two values.
     */
    public ShippingMethod getShippingMethod(){
        if(this.shipping_method_code != null && this.shipping_method_name != null){
            return new ShippingMethod(shipping_method_code, shipping_method_name, null, null);
        }
        return null;
    }

    public void setShippingMethod(ShippingMethod shippingMethod){
        if(shippingMethod != null){
            this.shipping_method_code = shippingMethod.getShippingMethodCode();
            this.shipping_method_name = shippingMethod.getShippingMethodName();
            // Drop any price suffix starting at "$"
            int index_dollar = this.shipping_method_name.indexOf("$");
            // Cuts only when "$" is past the start. Example: "Ground $5.00" becomes "Ground " with
            // its trailing space, while "$Express" is kept whole.
            if(index_dollar > 0)
                this.shipping_method_name = this.shipping_method_name.substring(0,index_dollar);
        }else {
            this.shipping_method_code = null;
            this.shipping_method_name = null;
        }
    }

    public String getIntegration_status() {
        return integration_status;
    }

    public void setIntegration_status(String integration_status) {
        this.integration_status = integration_status;
    }

    public Double getShipping_cost() {
        return shipping_cost;
    }

    public void setShipping_cost(Double shipping_cost) {
        this.shipping_cost = shipping_cost;
    }
}
