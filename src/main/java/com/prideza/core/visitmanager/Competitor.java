/*
 * Holds one competitor record whose values are fixed once built. The constructor takes every
 * column value in one fixed positional order, and the getters hand them back unchanged. No setters
 * exist, so changing a record means building a new one. action is the only primitive field and has
 * no getter, so nothing outside the class can read it.
 */
package com.prideza.core.visitmanager;

/**
 * A competitor company (core table mer_companies). action is the sync action of the record; the
 * callers pass 0 (none).
 */
public class Competitor {

    /**
     * id is boxed, so it may be null, and getId returns that null as is.
     */
    private Integer id;
    private String code;
    private String nit;
    private String name;
    private String branch_name;
    private String branch_code;
    private String address;
    private String city;
    private String phone;
    private String cellphone;
    private String fax;
    private String email;
    private String contact1;
    private String contact1_phone;
    private String contact1_email;
    private String contact2;
    private String contact2_phone;
    private String contact2_email;
    private String zone_code;
    private String zone_name;
    private String remark;
    /**
     * Coordinates are kept as text exactly as passed in; nothing here parses or range-checks them.
     */
    private String latitude;
    private String longitude;
    private int action;

    /**
     * The parameters are positional and mostly String, so swapping two neighbours compiles and
     * silently stores values in the wrong fields. Examples are phone and cellphone, or
     * contact1_phone and contact1_email, so callers must keep this exact order.
     */
    public Competitor(Integer id, String code, String nit, String name, String branch_name,
                      String branch_code, String address, String city, String phone,
                      String cellphone, String fax, String email, String contact1,
                      String contact1_phone, String contact1_email, String contact2,
                      String contact2_phone, String contact2_email, String zone_code,
                      String zone_name, String remark, String latitude, String longitude,
                      int action) {
        this.id = id;
        this.code = code;
        this.nit = nit;
        this.name = name;
        this.branch_name = branch_name;
        this.branch_code = branch_code;
        this.address = address;
        this.city = city;
        this.phone = phone;
        this.cellphone = cellphone;
        this.fax = fax;
        this.email = email;
        this.contact1 = contact1;
        this.contact1_phone = contact1_phone;
        this.contact1_email = contact1_email;
        this.contact2 = contact2;
        this.contact2_phone = contact2_phone;
        this.contact2_email = contact2_email;
        this.zone_code = zone_code;
        this.zone_name = zone_name;
        this.remark = remark;
        this.latitude = latitude;
        this.longitude = longitude;
        this.action = action;
    }

    /**
     * Getters are plain reads with no defaults: a field built as null comes back null.
     */
    public String getAddress() {
        return address;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getContact1() {
        return contact1;
    }

    public String getContact1_email() {
        return contact1_email;
    }

    public String getContact1_phone() {
        return contact1_phone;
    }

    public String getContact2() {
        return contact2;
    }

    public String getContact2_email() {
        return contact2_email;
    }

    public String getContact2_phone() {
        return contact2_phone;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public Integer getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getNit() {
        return nit;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The zone's code and name are stored independently; nothing checks that they belong together.
     */
    public String getZone_code() {
        return zone_code;
    }

    public String getZone_name() {
        return zone_name;
    }
}
