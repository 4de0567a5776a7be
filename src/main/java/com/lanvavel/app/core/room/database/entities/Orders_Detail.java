/*
 * Holds one order line. The line's money values are primitive doubles that start at 0, and it
 * links to its order both by an Order reference and by a numeric order_id. The inherited setters
 * take int, so they store whole numbers only. The setOrder_detail_* setters take double and keep
 * fractions. The product constructor copies only the id, so getSalesTransaction returns null until
 * setSalesTransaction or setOrder sets the reference.
 */
package com.lanvavel.app.core.room.database.entities;

import com.prideza.app.entities.Product;

public class Orders_Detail extends SalesTransactionDetail {

    Order order;

    String order_detail_remark;

    long order_id;

    /**
     * Retention has no inherited setter here, and setOrder_detail_retention is the only way to
     * change it.
     */
    double order_detail_discount = 0.0, order_detail_netvalue = 0.0, order_detail_tax = 0.0, order_detail_retention = 0.0,
        order_detail_grossvalue = 0.0;

    public static final String REMARK = "order_detail_remark";

    public Orders_Detail() {
        super();
    }

    /**
     * Reads the order's id at construction time. A later id change on the order is not seen, and a
     * null id throws when it is unboxed.
     */
    public Orders_Detail(Product product, Order order) {
        super(product);
        this.order_id = order.get_id();

    }


    @Override
    public SalesTransaction getSalesTransaction() {
        return order;
    }

    /**
     * Throws ClassCastException when passed a SalesTransaction that is not an Order.
     */
    @Override
    public void setSalesTransaction(SalesTransaction order) {
        this.order = (Order) order;
    }

    @Override
    public void setTransaction_detail_remark(String transaction_detail_remark) {
        this.order_detail_remark = transaction_detail_remark;
    }

    /**
     * The int argument is widened, so a value of 12.75 can't pass through here. Use
     * setOrder_detail_grossvalue to keep fractions.
     */
    @Override
    public void setTransaction_detail_grossvalue(int gross_value) {
        this.order_detail_grossvalue = gross_value;
    }

    @Override
    public double getTransaction_detail_grossvalue() {
        return this.order_detail_grossvalue;
    }

    /**
     * Like the other int setters, this one stores whole amounts only.
     */
    @Override
    public void setTransaction_detail_discount(int discount) {
        order_detail_discount = discount;

    }

    @Override
    public void setTransaction_detail_netvalue(int net_value) {
        order_detail_netvalue = net_value;
    }

    @Override
    public double getTransaction_detail_netvalue() {
        return this.order_detail_netvalue;
    }

    @Override
    public void setTransaction_detail_tax(int tax) {
        order_detail_tax = tax;
    }

    @Override
    public String getTransaction_detail_remark() {
        return order_detail_remark;
    }


    public double getOrder_detail_discount() {
        return this.order_detail_discount;
    }

    public void setOrder_detail_discount(double order_detail_discount) {
        this.order_detail_discount = order_detail_discount;
    }

    public double getOrder_detail_netvalue() {
        return this.order_detail_netvalue;
    }

    public void setOrder_detail_netvalue(double order_detail_netvalue) {
        this.order_detail_netvalue = order_detail_netvalue;
    }

    public double getOrder_detail_tax() {
        return this.order_detail_tax;
    }

    public void setOrder_detail_tax(double order_detail_tax) {
        this.order_detail_tax = order_detail_tax;
    }

    public double getOrder_detail_retention() {
        return this.order_detail_retention;
    }

    public void setOrder_detail_retention(double order_detail_retention) {
        this.order_detail_retention = order_detail_retention;
    }

    public double getOrder_detail_grossvalue() {
        return this.order_detail_grossvalue;
    }

    public void setOrder_detail_grossvalue(double order_detail_grossvalue) {
        this.order_detail_grossvalue = order_detail_grossvalue;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getOrder_detail_remark() {
        return order_detail_remark;
    }

    public void setOrder_detail_remark(String order_detail_remark) {
        this.order_detail_remark = order_detail_remark;
    }

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }
}
