package com.prideza.app.entities;

/**
 * A price list the client may use: id and name.
 */
public class ModelPriceListSpinner {

    private long id;
    private String name;

    public ModelPriceListSpinner(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }
}
