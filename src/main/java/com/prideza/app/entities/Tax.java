package com.prideza.app.entities;

/**
 * A tax of table cnf_taxes: id, rate (tax_value, as text) and name. The name is what a spinner
 * shows.
 */
public class Tax {

    private Long id;
    private String tax;
    private String name;

    public Tax(long id, String tax, String name) {
        this.id = id;
        this.tax = tax;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getTax() {
        return tax;
    }

    public String toString() {
        return name != null ? name : "";
    }
}
