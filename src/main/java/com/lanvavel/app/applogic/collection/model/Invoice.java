/*
 * Mutable holder for one invoice as a flat record: number, client code, id and branch, creation
 * and expiration dates, discount, IVA and other taxes, gross and net totals, units and days to
 * expire. Field and accessor names use underscores, so getters read as getInvoice_number and
 * similar. No value is computed or checked here, so the totals and days_to_expire stay whatever
 * the caller stored.
 */
package com.lanvavel.app.applogic.collection.model;

import java.util.Date;

public class Invoice {
    private String invoice_number;
    private String client_code;
    private Long client_id;
    private String client_branch;
    /**
     * Both dates are java.util.Date, which is mutable; the getters hand out the stored object, so
     * changing a returned date changes this invoice.
     */
    private Date date_created;
    /**
     * discount, iva and taxes are Float while both totals are Double, so arithmetic mixing them
     * widens to double.
     */
    private Float discount;
    private Date expiration_date;
    private Float iva;
    private Float taxes;
    private Double total_gross;
    private Double total_net;
    private Integer units;
    private Integer days_to_expire;

    public Invoice() {
    }

    /**
     * Takes all thirteen fields in declaration order; adjacent arguments of the same type (the two
     * leading Strings, iva and taxes, the two totals, units and days_to_expire) can be swapped
     * without a compile error.
     */
    public Invoice(String invoice_number, String client_code, Long client_id, String client_branch, Date date_created, Float discount, Date expiration_date, Float iva, Float taxes, Double total_gross, Double total_net, Integer units, Integer days_to_expire) {
        this.invoice_number = invoice_number;
        this.client_code = client_code;
        this.client_id = client_id;
        this.client_branch = client_branch;
        this.date_created = date_created;
        this.discount = discount;
        this.expiration_date = expiration_date;
        this.iva = iva;
        this.taxes = taxes;
        this.total_gross = total_gross;
        this.total_net = total_net;
        this.units = units;
        this.days_to_expire = days_to_expire;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public String getClient_code() {
        return client_code;
    }

    public void setClient_code(String client_code) {
        this.client_code = client_code;
    }

    public Long getClient_id() {
        return client_id;
    }

    public void setClient_id(Long client_id) {
        this.client_id = client_id;
    }

    public String getClient_branch() {
        return client_branch;
    }

    public void setClient_branch(String client_branch) {
        this.client_branch = client_branch;
    }

    public Date getDate_created() {
        return date_created;
    }

    public void setDate_created(Date date_created) {
        this.date_created = date_created;
    }

    public Float getDiscount() {
        return discount;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    public Date getExpiration_date() {
        return expiration_date;
    }

    public void setExpiration_date(Date expiration_date) {
        this.expiration_date = expiration_date;
    }

    public Float getIva() {
        return iva;
    }

    public void setIva(Float iva) {
        this.iva = iva;
    }

    public Float getTaxes() {
        return taxes;
    }

    public void setTaxes(Float taxes) {
        this.taxes = taxes;
    }

    public Double getTotal_gross() {
        return total_gross;
    }

    public void setTotal_gross(Double total_gross) {
        this.total_gross = total_gross;
    }

    public Double getTotal_net() {
        return total_net;
    }

    public void setTotal_net(Double total_net) {
        this.total_net = total_net;
    }

    public Integer getUnits() {
        return units;
    }

    public void setUnits(Integer units) {
        this.units = units;
    }

    /**
     * Returned as stored; nothing here recomputes it from expiration_date.
     */
    public Integer getDays_to_expire() {
        return days_to_expire;
    }

    public void setDays_to_expire(Integer days_to_expire) {
        this.days_to_expire = days_to_expire;
    }
}
