package com.prideza.core.visitmanager;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * class holding the data of a survey.
 */

public class Survey implements Parcelable {

    public static final int ACTION_NONE = 0;
    public static final int ACTION_CREATE = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int ACTION_DELETE = 3;
    private String name;
    private String label;
    /**
     * labelStyleId and both dates are primitive longs and are never null. id and status are boxed
     * and may be null until set.
     */
    private long labelStyleId;
    private long dateFrom;
    private long dateTo;
    private String surveysIsNote;
    private String appCode;
    private String remark;
    private Integer status;
    private Integer id;

    /**
     * used to associate the Parcelable objects.
     */
    public static final Creator<Survey> CREATOR
            = new Creator<Survey>() {

        /**
         * link the constructor.
         */
        @Override
        public Survey createFromParcel(Parcel in) {

            // Delegates to the Parcel constructor, which must read fields in the same order that
            // writeToParcel writes them.
            return new Survey(in);
        }

        /**
         * array of survey instances.
         */
        @Override
        public Survey[] newArray(int size) {

            return new Survey[size];
        }
    };

    /**
     * class constructor.
     *
     * @param id         identification of the survey.
     * @param name       name of the survey.
     * @param label      label of the survey.
     * @param dateFrom   date of when the survey begins.
     * @param dateTo     date of when the survey ends.
     * @param appCode    code of the survey.
     * @param remark     comment.
     * @param status     state of the survey.
     */

    public Survey(Integer id, String name, String label, long labelStyleId, long dateFrom, long dateTo,
                  String surveysIsNote, String appCode, String remark, Integer status) {

        this.id = id;
        this.name = name;
        this.label = label;
        this.labelStyleId = labelStyleId;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.surveysIsNote = surveysIsNote;
        this.appCode = appCode;
        this.remark = remark;
        this.status = status;
    }

    /**
     * describe the kinds of special objects contained in this Parcelable's marshaled representation.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * flatten this object in to a Parcel.
     */

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the parcel layout: id, name, label, labelStyleId, dateFrom, dateTo,
        // surveysIsNote, appCode, remark, status. The Parcel constructor reads in exactly this
        // order, so both must change together. id and status must be non-null here, because
        // writeInt unboxes them.
        out.writeInt(this.id);
        out.writeString(this.name);
        out.writeString(this.label);
        out.writeLong(this.labelStyleId);
        out.writeLong(this.dateFrom);
        out.writeLong(this.dateTo);
        out.writeString(this.surveysIsNote);
        out.writeString(this.appCode);
        out.writeString(this.remark);
        out.writeInt(this.status);
    }

    /**
     * rebuild the survey from a parcel.
     *
     * @param in parcel to read from.
     */

    public Survey(Parcel in) {
        // Reads mirror writeToParcel one by one, ints and longs included. Reading a long where an
        // int was written would shift every later field.
        this.id = in.readInt();
        this.name = in.readString();
        this.label = in.readString();
        this.labelStyleId = in.readLong();
        this.dateFrom = in.readLong();
        this.dateTo = in.readLong();
        this.surveysIsNote = in.readString();
        this.appCode = in.readString();
        this.remark = in.readString();
        this.status = in.readInt();
    }

    /**
     * get survey as database information.
     */
    public ContentValues getSurveyAsContentValues() {

        // Keys are the snake_case database column names, with id stored under "_id". The long
        // fields are boxed on put. Null strings, or a null id or status, are stored as NULL
        // values.
        ContentValues result = new ContentValues();
        result.put("_id", this.getId());
        result.put("name", this.getName());
        result.put("label", this.getLabel());
        result.put("label_style_id", this.getLabelStyleId());
        result.put("date_from", this.getDateFrom());
        result.put("date_to", this.getDateTo());
        result.put("surveys_is_note", this.getSurveysIsNote());
        result.put("app_code", this.getAppCode());
        result.put("remark", this.getRemark());
        result.put("status", this.getStatus());
        return result;
    }

    /**
     * get the id of the survey.
     *
     * @return the id of the survey database.
     */
    public Integer getId() {
        return id;
    }

    /**
     * set the id of the survey.
     *
     * @param id id to set.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * get the name of the survey.
     *
     * @return the name of the survey.
     */
    public String getName() {
        return name;
    }

    /**
     * set the name of the survey.
     *
     * @param name name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get the label of the survey.
     *
     * @return the label of the survey
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * set the label of the survey.
     *
     * @param label to set.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * get the labelStyleId of the survey.
     *
     * @return the labelStyleId of the survey.
     */
    public Long getLabelStyleId() {
        // Boxes the primitive field, so the result is never null.
        return this.labelStyleId;
    }

    /**
     * set the labelStyleId of the survey.
     *
     * @param labelStyleId to set.
     */
    public void setLabelStyleId(Integer labelStyleId) {
        // The Integer is unboxed and widened to long, so a null argument throws
        // NullPointerException.
        this.labelStyleId = labelStyleId;
    }

    /**
     * get survey date start.
     *
     * @return initial date of the survey.
     */
    public long getDateFrom() {
        return dateFrom;
    }

    /**
     * set survey date start.
     *
     * @param dateFrom initial date of the survey.
     */

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    /**
     * get survey date end.
     *
     * @return final date of the survey.
     */
    public long getDateTo() {
        return dateTo;
    }

    /**
     * set survey date end.
     *
     * @param dateTo final date of the survey.
     */
    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    /**
     * get surveysIsNote
     *
     * @return surveysIsNote
     */
    public String getSurveysIsNote() {
        return surveysIsNote;
    }

    /**
     * set surveysIsNote
     *
     * @param surveysIsNote value to set.
     */

    public void setSurveysIsNote(String surveysIsNote) {
        this.surveysIsNote = surveysIsNote;
    }

    /**
     * get the app code of survey.
     *
     * @return app code.
     */
    public String getAppCode() {
        return appCode;
    }

    /**
     * set the app code of survey.
     *
     * @param appCode code of survey.
     */
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * set the remark of the survey.
     *
     * @param remark to set.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * get the remark of survey.
     *
     * @return the remark to get.
     */
    public String getRemark() {
        return this.remark;
    }

    /**
     * set the status of survey.
     *
     * @param status of the survey.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * get the status of the survey.
     *
     * @return status of the survey.
     */
    public Integer getStatus() {
        return this.status;
    }
}
