package com.prideza.app.entities;

/**
 * A route (routes_mobile) with a flag telling whether the client is on it (1) or not (0).
 */
public class RouteClientChecked {

    public int id;
    public String code;
    public String name;
    public int checked;

    public RouteClientChecked(int id, String code, String name, int checked) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.checked = checked;
    }
}
