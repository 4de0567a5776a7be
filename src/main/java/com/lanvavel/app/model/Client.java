/*
 * Holds a client's id, name, addresses, contact name and e-mails, all fixed by the five-argument
 * constructor, plus a map position that can be changed later through its setters.
 */
package com.lanvavel.app.model;

/**
 * A client as the list filters see it: id, name, addresses, contact, e-mails and position.
 */
public class Client {

    private long _id;
    private String name;
    private String[] addresses;
    private String contactName;
    private String[] emails;
    /**
     * Latitude and longitude stay 0.0 until set, under either constructor; the no-argument one
     * also leaves the id at 0 and every other field null.
     */
    private double latitude;
    private double longitude;

    public Client() {
    }

    public Client(long _id, String name, String[] addresses, String contactName, String[] emails) {
        this._id = _id;
        this.name = name;
        this.addresses = addresses;
        this.contactName = contactName;
        this.emails = emails;
    }

    public long get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public String getContactName() {
        return contactName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
