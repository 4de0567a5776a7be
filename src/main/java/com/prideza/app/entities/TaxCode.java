package com.prideza.app.entities;

/**
 * A tax code of table cnf_tax_code. The name is what a spinner shows.
 */
public class TaxCode {

    private Long id;
    private String isTaxable;
    private String name;
    private String code;

    public TaxCode(long id, String isTaxable, String name, String code) {
        this.id = id;
        this.isTaxable = isTaxable;
        this.name = name;
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name != null ? name : "";
    }
}
