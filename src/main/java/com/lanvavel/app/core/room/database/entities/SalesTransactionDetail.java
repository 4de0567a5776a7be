/*
 * Abstract base for one sales line. It holds the product's identity and names, the price,
 * discounts, tax, quantity, units, warehouse, serial numbers and a class code and name, mostly as
 * plain getters and setters over package-private fields that subclasses in this package can reach
 * directly. The Product constructor fills a line from a catalog product and starts it at zero
 * quantity. Subclasses supply the remark, the gross and net values and the link to the owning
 * SalesTransaction through the abstract methods. Several getters read the same field under
 * different names, and isGift is the only member that calls outside the object.
 */
package com.lanvavel.app.core.room.database.entities;

import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.Product;
import com.lanvavel.app.DaoControler;

public abstract class SalesTransactionDetail extends TransactionDetail implements Cloneable {

    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_PRICE = "product_price";
    public static final String PRODUCT_REMARK = "product_remark";
    public static final String PRODUCT_BARCODE = "product_barcode";

    public static final String QUANTITY = "quantity";
    public static final String UNITS = "units";

    public static final String DETAIL_REMARK = "_detail_remark";
    public static final String DETAIL_GROSS_VALUE = "detail_grossvalue";

    public static final String SALES_TRANSACTION_ID = "salesTransactionId";
    public static final String SALES_TRANSACTION_MODULE_ID = "salesTransactionModuleId";

    double factor;
    /**
     * Private, unlike most fields here, so subclasses must use getQuantity and setQuantity; it
     * starts at 0.0 for both constructors.
     */
    private double quantity;

    double product_price;
    /**
     * Starts at 0.0 and is never null; getProduct_discount and getDisc both read it, and
     * setProduct_discount and setDisc both write it.
     */
    double product_discount = 0.0;
    double product_tax;
    double product_scalediscount = 0.0;

    int product_price_list_id;
    /**
     * Stored as int; the Long overload of setWarehouse_id narrows into this field.
     */
    int warehouse_id = 0;
    long product_id;
    /**
     * The two serial numbers start as empty strings rather than null, so they can be read without
     * a null check unless a setter stores null.
     */
    String product_serial_number = "";
    String product_serial_number2 = "";

    String units;

    String product_code;
    String product_name;
    String product_brand;
    String product_barcode;
    String product_line;
    String product_scalevalue;
    String product_format;
    String product_remark;
    String tax1;
    String tax2;
    String cost_value;
    String dto_com_number;
    String dto_com_value;
    String dto_scale_number;
    String dto_scale_value;
    String trn_class_code;
    String trn_class_name;

    String department_item;

    /**
     * Every new line starts marked new; only setIs_new changes it.
     */
    boolean is_new = true;

    String size;
    String color;

    /**
     * Stays null until getDetail_number first runs, which turns null into 0.
     */
    Integer detail_number;

    /**
     * Boxed and never given a default, so it reads as null until setBackorder_qty stores a value.
     */
    private Double backorder_qty;

    /**
     * Public and read by isGift; a null or empty value makes isGift return false without a lookup.
     */
    public String detail_type;
    String json_data;


    public String getJson_data() {
        return json_data;
    }

    public void setJson_data(String json_data) {
        this.json_data = json_data;
    }

    public double getProduct_tax() {
        return product_tax;
    }

    public void setProduct_tax(double product_tax) {
        this.product_tax = product_tax;
    }



    public SalesTransactionDetail() {
        super();
    }

    /**
     * Copies the catalog fields from prod. Quantity and discount start at zero, and the remark
     * starts as the product name. Long.parseLong needs getId to return a decimal integer string:
     * "12" gives 12L, while a non-numeric or null id throws NumberFormatException. Units, tax,
     * serial numbers and warehouse keep their field defaults.
     */
    public SalesTransactionDetail(Product prod) {
        this.quantity = 0.00;
        this.product_discount = 0.0;
        this.product_name = prod.getName();
        this.product_price = prod.getDefault_price();
        this.product_remark = prod.getName();
        this.product_id = Long.parseLong(prod.getId());
        this.product_name = prod.getName();
        this.product_code = prod.getCode();
        this.product_brand = prod.getBrand_name();
        this.product_barcode = prod.getBarcode();
        this.product_line = prod.getLine_name();
    }


    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_brand(String product_brand) {
        this.product_brand = product_brand;
    }

    public void setProduct_barcode(String product_barcode) {
        this.product_barcode = product_barcode;
    }

    public void setProduct_line(String product_line) {
        this.product_line = product_line;
    }

    public String getProduct_format() {
        return product_format;
    }

    public void setProduct_format(String product_format) {
        this.product_format = product_format;
    }

    public String getProduct_scalevalue() {
        return product_scalevalue;
    }

    public void setProduct_scalevalue(String product_scalevalue) {
        this.product_scalevalue = product_scalevalue;
    }

    /**
     * Subclasses keep the remark, net and gross values and the owning SalesTransaction. The int
     * setters take whole numbers only, so a fractional value has to be converted by the caller.
     */
    public abstract String getTransaction_detail_remark();
    public abstract double getTransaction_detail_netvalue();
    public abstract double getTransaction_detail_grossvalue();
    public abstract SalesTransaction getSalesTransaction();

    public abstract void setTransaction_detail_remark(String detail_to_string);
    public abstract void setTransaction_detail_grossvalue(int i);
    public abstract void setTransaction_detail_netvalue(int i);
    public abstract void setTransaction_detail_tax(int i);
    public abstract void setTransaction_detail_discount(int i);
    public abstract void setSalesTransaction(SalesTransaction salesTransaction);

    /**
     * Does nothing here; subclasses can override it.
     */
    public void setLegacyFields() {
    }


    public String getProduct_remark() {
        return product_remark;
    }

    public void setDepartment_item(String department_item) {
        this.department_item = department_item;
    }

    public String getTrn_class_code() {
        return trn_class_code;
    }

    public void setTrn_class_code(String trn_class_code) {
        this.trn_class_code = trn_class_code;
    }

    public String getTrn_class_name() {
        return trn_class_name;
    }

    public void setTrn_class_name(String trn_class_name) {
        this.trn_class_name = trn_class_name;
    }

    public double getProduct_price() {
        return product_price;
    }

    public double getProduct_discount() {
        return product_discount;
    }

    public void setProduct_discount(double product_discount) {
        this.product_discount = product_discount;
    }

    public double getProduct_scalediscount() {
        return product_scalediscount;
    }

    /**
     * The int overload stores the value as is; the Long overload further down narrows it with
     * intValue.
     */
    public void setProduct_price_list_id(int product_price_list_id) {
        this.product_price_list_id = product_price_list_id;
    }

    public void setWarehouse_id(int warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getDto_com_number() {
        return dto_com_number;
    }

    public void setDto_com_number(String dto_com_number) {
        this.dto_com_number = dto_com_number;
    }

    public String getDto_com_value() {
        return dto_com_value;
    }

    public void setDto_com_value(String dto_com_value) {
        this.dto_com_value = dto_com_value;
    }

    public String getDto_scale_number() {
        return dto_scale_number;
    }

    public void setDto_scale_number(String dto_scale_number) {
        this.dto_scale_number = dto_scale_number;
    }

    public String getDto_scale_value() {
        return dto_scale_value;
    }

    public void setDto_scale_value(String dto_scale_value) {
        this.dto_scale_value = dto_scale_value;
    }

    public String getCost_value() {
        return cost_value;
    }

    public String getTax1() {
        return tax1;
    }

    public String getTax2() {
        return tax2;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    /**
     * Lazily replaces a null number with 0 and stores it, so the result is never null. After the
     * first call the field itself also stays non-null until setDetail_number(null) is called
     * again.
     */
    public Integer getDetail_number() {
        if (detail_number == null) {
            detail_number = 0;
        }
        return detail_number;
    }

    public void setDetail_number(Integer detail_number) {
        this.detail_number = detail_number;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public String getProduct_code() {
        return product_code;
    }

    public String getProduct_name() {
        return product_name;
    }

    /**
     * Returns the same field as getProduct_name.
     */
    public String getName() {
        return product_name;
    }

    /**
     * Returns the same field as getProduct_remark.
     */
    public String getProductRemark() {
        return product_remark;
    }

    /**
     * getProduct_price, getProductPrice and getPrice all return this one field.
     */
    public double getProductPrice() {
        return product_price;
    }

    public void setProduct_price(double product_price) {
        this.product_price = product_price;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * Reads and writes the same field as getProduct_discount and setProduct_discount.
     */
    public double getDisc() {
        return product_discount;
    }

    public void setDisc(double disc) {
        this.product_discount = disc;
    }

    public long getProduct_id() {
        return product_id;
    }

    public String getProduct_brand() {
        return product_brand;
    }

    public String getProduct_barcode() {
        return product_barcode;
    }

    public String getProduct_line() {
        return product_line;
    }

    public void setTax1(String tax1) {
        this.tax1 = tax1;
    }

    public void setTax2(String tax2) {
        this.tax2 = tax2;
    }

    /**
     * Auto-unboxes into a primitive, so a null argument throws NullPointerException.
     */
    public void setProduct_scalediscount(Double scale_discount) {
        this.product_scalediscount = scale_discount;
    }

    public void setProduct_remark(String product_remark) {
        this.product_remark = product_remark;
    }

    public void setCost_value(String cost_value) {
        this.cost_value = cost_value;
    }

    /**
     * intValue keeps only the low 32 bits: 2147483648L is stored as -2147483648. A null argument
     * throws NullPointerException.
     */
    public void setWarehouse_id(Long warehouse_id) {
        this.warehouse_id = warehouse_id.intValue();
    }

    public int getWarehouse_id() {
        return warehouse_id;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUnits() {
        return units;
    }

    public String getSize() {
        return size;
    }

    public int getProduct_price_list_id() {
        return product_price_list_id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * Narrows the same way as the Long warehouse setter: a null argument throws, and values
     * outside int range wrap.
     */
    public void setProduct_price_list_id(Long price_list_id) {
        this.product_price_list_id = price_list_id.intValue();
    }

    public double getPrice() {
        return product_price;
    }

    /**
     * Copies both code and name from the class object, or clears both on null, so the two fields
     * are set or cleared together.
     */
    public void setTxClass(ModelTransactionClass transactionClass) {
        if (transactionClass != null) {
            this.trn_class_code = transactionClass.getClassCode();
            this.trn_class_name = transactionClass.getClassName();
        } else {
            this.trn_class_code = null;
            this.trn_class_name = null;
        }
    }

    /**
     * Builds a new ModelTransactionClass on every call, and only when both code and name are
     * non-null. If just one was set through the separate setters, the result is null.
     */
    public ModelTransactionClass getTxClass() {
        if (this.trn_class_code != null && this.trn_class_name != null) {
            return new ModelTransactionClass(this.trn_class_code, this.trn_class_name);
        } else
            return null;
    }

    public String getDepartment_item() {
        return department_item;
    }

    /**
     * Writes the same field as setDepartment_item.
     */
    public void setDepartmentItem(String department_item) {
        this.department_item = department_item;
    }

    public String getProduct_serial_number() {
        return product_serial_number;
    }

    public void setProduct_serial_number(String product_serial_number) {
        this.product_serial_number = product_serial_number;
    }

    public String getProduct_serial_number2() {
        return product_serial_number2;
    }

    public void setProduct_serial_number2(String product_serial_number2) {
        this.product_serial_number2 = product_serial_number2;
    }

    public Double getBackorder_qty() {
        return backorder_qty;
    }

    public void setBackorder_qty(Double backorder_qty) {
        this.backorder_qty = backorder_qty;
    }

    /**
     * Delegates to the DaoControler singleton with the transaction's module id, its _id, the
     * literal "DTO_GIFT" and this line's detail_type. It returns false without a lookup when
     * detail_type is null or empty or when salesTransaction is null.
     */
    public boolean isGift(SalesTransaction salesTransaction) {
        if (this.detail_type != null && !this.detail_type.equals("") && salesTransaction != null) {
            return DaoControler.getInstance().lookForGiftsInSegmentation(salesTransaction.getModuleId(), salesTransaction._id, "DTO_GIFT", this.detail_type);
        } else
            return false;
    }

}
