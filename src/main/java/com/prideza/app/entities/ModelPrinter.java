package com.prideza.app.entities;

/**
 * A paired printer: device name, MAC address and whether it is the marked (default) one.
 */
public class ModelPrinter {

    private String name;
    private String mac;
    private boolean marked;

    public ModelPrinter(String name, String mac) {
        this(name, mac, false);
    }

    public ModelPrinter(String name, String mac, boolean marked) {
        this.name = name;
        this.mac = mac;
        this.marked = marked;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public boolean isMarked() {
        return marked;
    }
}
