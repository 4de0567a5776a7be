/*
 * Carries one row of the persons table. The constructor stores each value, and
 * getPersonAsContentValues turns them into a ContentValues keyed by column name, the form
 * Android's SQLite insert and update calls take. There are no getters, so that map is the only way
 * the values leave the object.
 */
package com.prideza.core.visitmanager;

import android.content.ContentValues;

/**
 * A person of the core table persons. tradeName is kept in the column branch_name and isNew in
 * the column new.
 */
public class Person {

    private Integer id;
    private Integer companyId;
    private String identNumber;
    private String identType;
    private String name;
    private String tradeName;
    private String address;
    private String city;
    private String state;
    private String country;
    private String phone;
    private String fax;
    private String cellphone;
    private String email;
    private String gender;
    private String age;
    private String remark;
    private String isNew;

    /**
     * The parameters are positional and mostly String, so a swapped pair still compiles but lands
     * in the wrong column. age is kept as text, not as a number.
     */
    public Person(Integer id, Integer companyId, String identNumber, String identType, String name,
                  String tradeName, String address, String city, String state, String country,
                  String phone, String fax, String cellphone, String email, String gender,
                  String age, String remark, String isNew) {
        this.id = id;
        this.companyId = companyId;
        this.identNumber = identNumber;
        this.identType = identType;
        this.name = name;
        this.tradeName = tradeName;
        this.address = address;
        this.city = city;
        this.state = state;
        this.country = country;
        this.phone = phone;
        this.fax = fax;
        this.cellphone = cellphone;
        this.email = email;
        this.gender = gender;
        this.age = age;
        this.remark = remark;
        this.isNew = isNew;
    }

    /**
     * The row of table persons, keyed by its column names (the columns CoreDAO.loadPerson reads).
     */
    public ContentValues getPersonAsContentValues() {
        // A new map is built on each call, so a caller may change the returned values without
        // touching this object.
        ContentValues values = new ContentValues();
        // id and companyId are boxed; ContentValues.put with a null Integer stores a null value
        // for that column.
        values.put("_id", id);
        values.put("company_id", companyId);
        values.put("ident_number", identNumber);
        values.put("ident_type", identType);
        values.put("name", name);
        values.put("branch_name", tradeName);
        values.put("address", address);
        values.put("city", city);
        values.put("state", state);
        values.put("country", country);
        values.put("phone", phone);
        values.put("fax", fax);
        values.put("cellphone", cellphone);
        values.put("email", email);
        values.put("gender", gender);
        values.put("age", age);
        values.put("remark", remark);
        values.put("new", isNew);
        return values;
    }
}
