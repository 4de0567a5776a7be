/*
 * Carries three text parts of a field setting, namely the field, mask and mandatory parts, and
 * lets Android pass them between components as a Parcelable.
 */
package com.lanvavel.app.applogic.client;

import android.os.Parcel;
import android.os.Parcelable;

public class FieldTag implements Parcelable {

    private String settingFieldPart;
    private String settingMaskPart;
    private String settingMandatoryPart;

    public FieldTag() {
    }

    /**
     * Reads the parts in the same order writeToParcel writes them (field, mask, mandatory);
     * changing one order without the other swaps the values.
     */
    public FieldTag(Parcel in) {
        settingFieldPart = in.readString();
        settingMaskPart = in.readString();
        settingMandatoryPart = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(settingFieldPart);
        dest.writeString(settingMaskPart);
        dest.writeString(settingMandatoryPart);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor, as the Parcelable contract
     * requires.
     */
    public static final Creator<FieldTag> CREATOR = new Creator<FieldTag>() {
        @Override
        public FieldTag createFromParcel(Parcel in) {
            return new FieldTag(in);
        }

        @Override
        public FieldTag[] newArray(int size) {
            return new FieldTag[size];
        }
    };

    public String getSettingMaskPart() {
        return settingMaskPart;
    }

    public void setSettingMaskPart(String settingMaskPart) {
        this.settingMaskPart = settingMaskPart;
    }

    public String getSettingFieldPart() {

        return settingFieldPart;
    }

    public void setSettingFieldPart(String settingFieldPart) {
        this.settingFieldPart = settingFieldPart;
    }

    public String getSettingMandatoryPart() {
        return settingMandatoryPart;
    }

    public void setSettingMandatoryPart(String settingMandatoryPart) {
        this.settingMandatoryPart = settingMandatoryPart;
    }

    /**
     * The text form is the field part alone, so the mask and mandatory parts never appear in it,
     * and a null field part yields null.
     */
    @Override
    public String toString() {
        return settingFieldPart;
    }
}
