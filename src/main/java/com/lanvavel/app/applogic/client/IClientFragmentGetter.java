/*
 * Supplies the values currently entered on a client form, which ClientUtils.updateClient reads as
 * the new side of each field comparison. Most getters return text. updateClient turns getIs_Lead
 * into text, and uses the keys of getPhotosPath and of the optional-field values as column names.
 * Some members, such as getState2, getLatitude, getLongitude, getRoutesSelect and getCountryId,
 * are not read by ClientUtils.
 */
package com.lanvavel.app.applogic.client;

import android.content.ContentValues;

import java.util.List;

public interface IClientFragmentGetter {
    String getDocumentType();

    String getCode();

    String getBranchCode();

    String getNit();

    String getName();

    String getName2();

    /**
     * updateClient stores getName3 under last_name and getName4 under last_name2.
     */
    String getName3();

    String getName4();

    String getTreatment();

    String getAddress();

    String getAddress2();

    String getAddress3();

    String getAddress4();

    String getState();

    String getState2();

    String getCity();

    String getCountry();

    String getNeigthborhood();

    String getIndustryTypeName();

    String getTransportZone();

    String getShipaddress();

    String getShipaddress2();

    String getShipaddress3();

    String getShipaddress4();

    String getShipCity();

    String getShipState();

    String getShipCountry();

    String getShipZipcode();

    String getPhone1();

    String getPhone2();

    String getCellphone();

    String getEmail();

    String getContact1();

    String getContact1_phone();

    String getContact1_email();

    String getContact1LastName();

    String getContact2();

    String getContact2_phone();

    String getContact2_email();

    String getContact2LastName();

    String getSenderName();

    String getSenderAddress();

    String getSenderPhone();

    String getCash_discount();

    String getTrade_discount();

    String getCredit_limit();

    String getPayform();

    String getPayperiod();

    String getTaxId();

    String getTaxCodeId();

    String getZone();

    String getBranch_name();

    String getRemark();

    String getZipcode();

    int getIs_Lead();

    double getLatitude();

    double getLongitude();

    List<String> getRoutesSelect();

    /**
     * A null routes id makes updateClient skip the f20 comparison.
     */
    String getRoutesId();

    String getFax();

    ContentValues getPhotosPath();

    /**
     * Declared as Object; updateClient casts it to OptionalField, and if the cast fails it
     * silently skips all optional fields.
     */
    Object getOptionalField();

    String getGroupName();

    String getGroupCode();

    String getChannel();

    String getChannelCode();

    String getSubChannel();

    String getSubChannelCode();

    String getCustomerType();

    int getCountryId();
}
