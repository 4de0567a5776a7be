/*
 * Product attribute variant identified by attribute code 1.
 */
package com.lanvavel.app.model;

public class Line extends ProductAttribute {

    public Line(String _id, String name, String value) {
        super(_id, name, value);
    }

    @Override
    public int getAttributeCode() {
        return 1;
    }
}
