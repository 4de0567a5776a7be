/*
 * Holds one volume-discount row for a product: a quantity range from init_quantity to end_quantity
 * and the discount tied to it. The constructor and setters store values exactly as given, with no
 * range check, so any field may be null and init_quantity may exceed end_quantity.
 */
package com.lanvavel.app.applogic.sales.model;

public class VolumeDiscount {
    private String _id;
    private String _product_id;
    private Double init_quantity;
    private Double end_quantity;
    private Double discount;

    /**
     * Arguments follow field order; swapping the two quantity bounds compiles and is not detected.
     */
    public VolumeDiscount(String _id, String _product_id, Double init_quantity, Double end_quantity, Double discount) {
        this._id = _id;
        this._product_id = _product_id;
        this.init_quantity = init_quantity;
        this.end_quantity = end_quantity;
        this.discount = discount;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_product_id() {
        return _product_id;
    }

    public void set_product_id(String _product_id) {
        this._product_id = _product_id;
    }

    public Double getInit_quantity() {
        return init_quantity;
    }

    public void setInit_quantity(Double init_quantity) {
        this.init_quantity = init_quantity;
    }

    public Double getEnd_quantity() {
        return end_quantity;
    }

    public void setEnd_quantity(Double end_quantity) {
        this.end_quantity = end_quantity;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }
}
