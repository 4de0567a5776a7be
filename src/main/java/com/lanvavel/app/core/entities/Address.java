package com.lanvavel.app.core.entities;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A client's shipping address, a row of shipment_addresses (core DB) or of temp_addresses and
 * new_client_addresses (transaction DB). Addresses not yet known to the server have negative ids.
 */
public class Address {

    private Long _id;
    private String address;
    private String address2;
    private String address3;
    private String address4;
    private String zipCode;
    private String city;
    private String state;
    private String country;
    private Long clientId;
    private String enabled;

    /**
     * A new, enabled address with no id.
     */
    public Address() {
        enabled = "1";
    }

    /**
     * Reads the row the cursor is on. Missing or NULL text columns give "".
     */
    public Address(Cursor cursor) {
        int index = cursor.getColumnIndex("_id");
        if (index != -1 && !cursor.isNull(index)) {
            _id = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("client_id");
        if (index != -1 && !cursor.isNull(index)) {
            clientId = cursor.getLong(index);
        }
        address = getString(cursor, "ship_address");
        address2 = getString(cursor, "ship_address_line2");
        address3 = getString(cursor, "ship_address_line3");
        address4 = getString(cursor, "ship_address_line4");
        zipCode = getString(cursor, "ship_zipcode");
        city = getString(cursor, "ship_city");
        state = getString(cursor, "ship_state");
        country = getString(cursor, "ship_country");
        enabled = getString(cursor, "enabled");
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        String value = index != -1 ? cursor.getString(index) : null;
        return value != null ? value : "";
    }

    /**
     * The row's values under the table's column names; _id and client_id only when set.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("_id", _id);
        }
        values.put("ship_address", address);
        values.put("ship_address_line2", address2);
        values.put("ship_address_line3", address3);
        values.put("ship_address_line4", address4);
        values.put("ship_zipcode", zipCode);
        values.put("ship_city", city);
        values.put("ship_state", state);
        values.put("ship_country", country);
        if (clientId != null) {
            values.put("client_id", clientId.toString());
        }
        values.put("enabled", enabled);
        return values;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getAddress4() {
        return address4;
    }

    public void setAddress4(String address4) {
        this.address4 = address4;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
}
