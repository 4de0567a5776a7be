package com.prideza.app.entities;

/**
 * Shipping method (table shipping_methods). The global costs are null when unknown; a fixed
 * amount and a percent of the gross value. The name is what a spinner shows.
 */
public class ShippingMethod {

    private String shippingMethodCode;
    private String shippingMethodName;
    private Float global_shipping_cost_amount;
    private Float global_shipping_cost_percent;

    public ShippingMethod(String shippingMethodCode, String shippingMethodName,
                          Float global_shipping_cost_amount, Float global_shipping_cost_percent) {
        this.shippingMethodCode = shippingMethodCode;
        this.shippingMethodName = shippingMethodName;
        this.global_shipping_cost_amount = global_shipping_cost_amount;
        this.global_shipping_cost_percent = global_shipping_cost_percent;
    }

    public String getShippingMethodCode() {
        return shippingMethodCode;
    }

    public String getShippingMethodName() {
        return shippingMethodName;
    }

    public void setShippingMethodName(String shippingMethodName) {
        this.shippingMethodName = shippingMethodName;
    }

    public Float getGlobal_shipping_cost_amount() {
        return global_shipping_cost_amount;
    }

    public Float getGlobal_shipping_cost_percent() {
        return global_shipping_cost_percent;
    }

    public String toString() {
        return shippingMethodName != null ? shippingMethodName : "";
    }
}
