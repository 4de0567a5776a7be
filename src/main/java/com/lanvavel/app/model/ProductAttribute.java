package com.lanvavel.app.model;

/**
 * An attribute a product can be filtered by (for example its line). Each kind has its own code.
 */
public abstract class ProductAttribute {

    protected String _id;
    protected String name;
    protected String value;

    public ProductAttribute(String _id, String name, String value) {
        this._id = _id;
        this.name = name;
        this.value = value;
    }

    public abstract int getAttributeCode();
}
