package com.lanvavel.app.model;

/**
 * A warehouse: id and name.
 */
public class Warehouse {

    private int id;
    private String name;

    public Warehouse(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
