/*
 * Carries one product row as a plain value object: every field is fixed by the positional
 * constructor and read through getters, with no setters. Price, discount, minimum quantity and
 * default tax are boxed and may be null, while the other taxes and the cost are primitives that
 * default to 0. getTax(String) lets a caller pick a tax by the name used in price list properties
 * instead of calling each getter.
 */
package com.prideza.app.entities;

/**
 * A product of the core table products. units holds the product's unit set (the unit_set of
 * units_of_measure).
 */
public class Product {

    private String id;
    private String code;
    private String name;
    private String brand_code;
    private String brand_name;
    private String line_code;
    private String line_name;
    private String barcode;
    /**
     * Boxed like discount, min_quantity and default_tax below, so a missing value can stay null;
     * callers that unbox these must check for null first.
     */
    private Double default_price;
    private Double discount;
    private Integer min_quantity;
    private String color;
    private String format;
    private String size;
    private String weight;
    private String remark;
    private Double default_tax;
    private String photo_url;
    /**
     * tax1 to tax4 are primitives, so an absent value reads as 0 rather than null.
     */
    private double tax1;
    private double tax2;
    private int isToSale;
    private int is_promo;
    private String f1;
    private String f2;
    private String f3;
    private String f4;
    private String f5;
    private String f6;
    private String group_code;
    private double tax3;
    private double tax4;
    private int product_type;
    private String manufacturerPart;
    private String codNumber;
    private String packageFormat;
    private double default_cost;
    /**
     * Returned by both getUnitsSet and getProduct_factor_units.
     */
    private String units;

    public Product(String id, String code, String name, String brand_code, String brand_name,
                   String line_code, String line_name, String barcode, Double default_price,
                   Double discount, Integer min_quantity, String color, String format, String size,
                   String weight, String remark, Double default_tax, String photo_url, double tax1,
                   double tax2, int isToSale, int is_promo, String f1, String f2, String f3,
                   String f4, String f5, String f6, String group_code, double tax3, double tax4,
                   int product_type, String manufacturerPart, String codNumber,
                   String packageFormat, double default_cost, String units) {
        // Arguments are assigned purely by position, and many neighbours share a type (the runs of
        // Strings, and tax1, tax2, tax3, tax4), so swapping two in a call compiles and silently
        // stores wrong data.
        this.id = id;
        this.code = code;
        this.name = name;
        this.brand_code = brand_code;
        this.brand_name = brand_name;
        this.line_code = line_code;
        this.line_name = line_name;
        this.barcode = barcode;
        this.default_price = default_price;
        this.discount = discount;
        this.min_quantity = min_quantity;
        this.color = color;
        this.format = format;
        this.size = size;
        this.weight = weight;
        this.remark = remark;
        this.default_tax = default_tax;
        this.photo_url = photo_url;
        this.tax1 = tax1;
        this.tax2 = tax2;
        this.isToSale = isToSale;
        this.is_promo = is_promo;
        this.f1 = f1;
        this.f2 = f2;
        this.f3 = f3;
        this.f4 = f4;
        this.f5 = f5;
        this.f6 = f6;
        this.group_code = group_code;
        this.tax3 = tax3;
        this.tax4 = tax4;
        this.product_type = product_type;
        this.manufacturerPart = manufacturerPart;
        this.codNumber = codNumber;
        this.packageFormat = packageFormat;
        this.default_cost = default_cost;
        this.units = units;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getLine_name() {
        return line_name;
    }

    public String getBarcode() {
        return barcode;
    }

    public Double getDefault_price() {
        return default_price;
    }

    public Double getDiscount() {
        return discount;
    }

    public Integer getMin_quantity() {
        return min_quantity;
    }

    /**
     * Reads the color field; the getter name differs from the field name.
     */
    public String getProduct_color() {
        return color;
    }

    public String getProduct_size() {
        return size;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The product's default tax (column default_tax).
     */
    public Double getTax() {
        // May return null when the row had no default tax; getTax("tax") maps that case to 0
        // instead.
        return default_tax;
    }

    /**
     * The tax named as in the price list properties: "tax" is the default tax, "tax1" to "tax4"
     * the further taxes. Any other name gives 0.
     */
    public double getTax(String taxName) {
        // The literal sits on the left, so a null taxName fails every test and yields 0 rather
        // than throwing; matching is case-sensitive, so "TAX1" also yields 0.
        if ("tax".equals(taxName)) {
            // Example: default_tax null gives 0, default_tax 16.0 gives 16.0.
            return default_tax != null ? default_tax : 0;
        } else if ("tax1".equals(taxName)) {
            return tax1;
        } else if ("tax2".equals(taxName)) {
            return tax2;
        } else if ("tax3".equals(taxName)) {
            return tax3;
        } else if ("tax4".equals(taxName)) {
            return tax4;
        }
        return 0;
    }

    public double getTax2() {
        return tax2;
    }

    public double getTax3() {
        return tax3;
    }

    public double getTax4() {
        return tax4;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    /**
     * isToSale and is_promo are int flags, not booleans; callers compare them to numbers.
     */
    public int getIsToSale() {
        return isToSale;
    }

    public int getIs_promo() {
        return is_promo;
    }

    public String getF4() {
        return f4;
    }

    public String getF5() {
        return f5;
    }

    public String getGroup_code() {
        return group_code;
    }

    public int getProduct_type() {
        return product_type;
    }

    public String getManufacturerPart() {
        return manufacturerPart;
    }

    public String getCodNumber() {
        return codNumber;
    }

    public String getPackageFormat() {
        return packageFormat;
    }

    /**
     * Primitive, so a product without a cost reads as 0.0, which a caller cannot tell apart from a
     * real zero cost.
     */
    public double getDefault_cost() {
        return default_cost;
    }

    /**
     * The unit set whose units of measure apply to the product.
     */
    public String getUnitsSet() {
        return units;
    }

    /**
     * The units the product's factors are given in: its unit set, used when no unit of measure
     * is found for it.
     */
    public String getProduct_factor_units() {
        // Same value as getUnitsSet: both read the units field.
        return units;
    }
}
