/*
 * Exposes one client record, held as a ContentValues row, through the IClientFragmentGetter
 * interface. Each getter that has a column reads that column by its key. Getters with no matching
 * column return null, or 0 for numeric results. The wrapper only reads the row and never writes to
 * it.
 */
package com.lanvavel.app.clients;

import android.content.ContentValues;

import com.lanvavel.app.applogic.client.IClientFragmentGetter;

import java.util.List;

/**
 * Stores the reference it is given rather than copying it, so any later change to that
 * ContentValues shows through every reading getter.
 */
public class ClientValueGetter implements IClientFragmentGetter {

    /**
     * A null row passed to the constructor makes every getter that reads from it throw
     * NullPointerException, while the constant getters still return normally.
     */
    ContentValues cv;

    public ClientValueGetter(ContentValues client) {
        super();
        cv = client;
    }

    @Override
    public String getCode() {
        // getAsString returns null when the key is absent, and the string form of the value when
        // the stored value is not a String.
        return cv.getAsString("code");
    }

    @Override
    public String getNit() {
        return cv.getAsString("nit");
    }

    @Override
    public String getName() {
        return cv.getAsString("name");
    }

    @Override
    public String getBranch_name() {
        return cv.getAsString("branch_name");
    }

    @Override
    public String getAddress() {
        return cv.getAsString("address");
    }

    @Override
    public String getAddress2() {
        return cv.getAsString("address2");
    }

    @Override
    public String getAddress3() {
        return cv.getAsString("address3");
    }

    @Override
    public String getAddress4() {
        return cv.getAsString("address4");
    }

    @Override
    public String getCity() {
        return cv.getAsString("city");
    }

    @Override
    public String getState() {
        return cv.getAsString("state");
    }

    @Override
    public String getCountry() {
        return cv.getAsString("country");
    }

    @Override
    public String getChannel() {
        // The row keys do not follow the method names, as here with "channel_name". Whoever fills
        // the row must use exactly these keys, or the getter returns null.
        return cv.getAsString("channel_name");
    }

    @Override
    public String getChannelCode() {
        return cv.getAsString("channel_code");
    }

    @Override
    public String getShipState() {
        return cv.getAsString("ship_address_state");
    }

    @Override
    public String getShipCountry() {
        return cv.getAsString("ship_address_country");
    }

    @Override
    public String getShipCity() {
        // The key spellings are not uniform: this key is "shipaddress_city", while the
        // neighbouring keys are "ship_address_state" and "ship_address_country". Each getter
        // matches only its own exact spelling.
        return cv.getAsString("shipaddress_city");
    }

    @Override
    public String getShipaddress() {
        return cv.getAsString("shipaddress");
    }

    @Override
    public String getShipaddress2() {
        return cv.getAsString("shipaddress2");
    }

    @Override
    public String getShipaddress3() {
        return cv.getAsString("shipaddress3");
    }

    @Override
    public String getShipaddress4() {
        return cv.getAsString("shipaddress4");
    }

    @Override
    public String getShipZipcode() {
        return cv.getAsString("ship_address_zipcode");
    }

    @Override
    public String getPhone1() {
        return cv.getAsString("phone1");
    }

    @Override
    public String getCellphone() {
        return cv.getAsString("cellphone");
    }

    @Override
    public String getEmail() {
        return cv.getAsString("email");
    }

    @Override
    public String getContact1() {
        return cv.getAsString("contact1");
    }

    @Override
    public String getContact1LastName() {
        // This getter and the other contact getters read short keys such as "contact1last" and
        // "contact1phone", not the method names.
        return cv.getAsString("contact1last");
    }

    @Override
    public String getContact1_phone() {
        return cv.getAsString("contact1phone");
    }

    @Override
    public String getContact1_email() {
        return cv.getAsString("contact1email");
    }

    @Override
    public String getContact2() {
        return cv.getAsString("contact2");
    }

    @Override
    public String getContact2LastName() {
        return cv.getAsString("contact2last");
    }

    @Override
    public String getContact2_phone() {
        return cv.getAsString("contact2phone");
    }

    @Override
    public String getContact2_email() {
        return cv.getAsString("contact2email");
    }

    @Override
    public String getPayform() {
        return cv.getAsString("payform_name");
    }

    @Override
    public String getPayperiod() {
        // The pay period is read from the "payterm_name" key.
        return cv.getAsString("payterm_name");
    }

    @Override
    public String getCredit_limit() {
        return cv.getAsString("credit_limit");
    }

    @Override
    public String getTrade_discount() {
        return cv.getAsString("trade_discount");
    }

    @Override
    public String getCash_discount() {
        return cv.getAsString("cash_discount");
    }

    @Override
    public String getRemark() {
        return cv.getAsString("remark");
    }

    @Override
    public String getCustomerType() {
        return cv.getAsString("customer_type");
    }

    @Override
    public String getZipcode() {
        return cv.getAsString("zipcode");
    }

    @Override
    public String getTaxCodeId() {
        return cv.getAsString("tax_code_id");
    }

    @Override
    public String getTaxId() {
        // The tax id comes from "cnf_tax_id", which is a different key from "tax_code_id" read by
        // getTaxCodeId.
        return cv.getAsString("cnf_tax_id");
    }

    @Override
    public String getGroupName() {
        return cv.getAsString("group_name");
    }

    @Override
    public int getIs_Lead() {
        // getAsInteger gives a null Integer when "is_lead" is missing or cannot be converted.
        // Unboxing that null into the int return type throws NullPointerException, so a row
        // without is_lead fails here.
        return cv.getAsInteger("is_lead");
    }

    @Override
    public String getBranchCode() {
        // Every getter from here to the end returns a constant that does not depend on the row:
        // null for objects, or 0 for numbers.
        return null;
    }

    @Override
    public int getCountryId() {
        return 0;
    }

    @Override
    public String getDocumentType() {
        return null;
    }

    @Override
    public String getFax() {
        return null;
    }

    @Override
    public String getGroupCode() {
        return null;
    }

    @Override
    public String getIndustryTypeName() {
        return null;
    }

    @Override
    public double getLatitude() {
        // Latitude and longitude are always 0, so callers cannot tell this from a real point at
        // 0,0.
        return 0;
    }

    @Override
    public double getLongitude() {
        return 0;
    }

    @Override
    public String getName2() {
        return null;
    }

    @Override
    public String getName3() {
        return null;
    }

    @Override
    public String getName4() {
        return null;
    }

    @Override
    public String getNeigthborhood() {
        return null;
    }

    @Override
    public Object getOptionalField() {
        return null;
    }

    @Override
    public List<String> getRoutesSelect() {
        // Returns null rather than an empty list, so a caller that loops over the routes must
        // check for null first.
        return null;
    }

    @Override
    public String getRoutesId() {
        return null;
    }

    @Override
    public String getSenderAddress() {
        return null;
    }

    @Override
    public String getSenderPhone() {
        return null;
    }

    @Override
    public String getPhone2() {
        return null;
    }

    @Override
    public String getState2() {
        return null;
    }

    @Override
    public String getSenderName() {
        return null;
    }

    @Override
    public ContentValues getPhotosPath() {
        return null;
    }

    @Override
    public String getSubChannel() {
        return null;
    }

    @Override
    public String getSubChannelCode() {
        return null;
    }

    @Override
    public String getTreatment() {
        return null;
    }

    @Override
    public String getZone() {
        return null;
    }

    @Override
    public String getTransportZone() {
        return null;
    }
}
