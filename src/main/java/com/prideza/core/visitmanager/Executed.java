package com.prideza.core.visitmanager;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * class holding the data of an executed activity.
 */

public class Executed implements Parcelable {

    /**
     * Action codes 0 to 3 are plain int constants. No field of this class holds one, so callers
     * must track the action alongside the object.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_CREATE = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int ACTION_DELETE = 3;
    private String activity_code;
    private String activity_name;
    private String activity_objective;
    private String activity_scope;
    private String remark;
    private Integer id;

    /**
     * used to associate the Parcelable objects.
     */
    public static final Creator<Executed> CREATOR
            = new Creator<Executed>() {

        /**
         * link the constructor.
         */
        @Override
        public Executed createFromParcel(Parcel in) {

            // Delegates to the Parcel constructor, which must read fields in the same order that
            // writeToParcel writes them.
            return new Executed(in);
        }

        /**
         * array of instances.
         */
        @Override
        public Executed[] newArray(int size) {

            return new Executed[size];
        }
    };

    /**
     * class constructor.
     *
     * @param remark            comment.
     */

    public Executed(Integer id, String activity_code, String activity_name, String activity_objective, String activity_scope, String remark) {

        this.id = id;
        this.activity_code = activity_code;
        this.activity_name = activity_name;
        this.activity_objective = activity_objective;
        this.activity_scope = activity_scope;
        this.remark = remark;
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
        // This order is the parcel layout: id first, then the five strings. The Parcel constructor
        // reads in exactly this order, so reordering or adding a field means changing both
        // together. id must be non-null here, because writeInt unboxes the Integer.
        out.writeInt(this.id);
        out.writeString(this.activity_code);
        out.writeString(this.activity_name);
        out.writeString(this.activity_objective);
        out.writeString(this.activity_scope);
        out.writeString(this.remark);
    }

    /**
     * rebuild the object from a parcel.
     *
     * @param in parcel to read from.
     */

    public Executed(Parcel in) {
        // Reads mirror writeToParcel one by one. A mismatch would shift every later value into the
        // wrong field. id always comes back non-null.
        this.id = in.readInt();
        this.activity_code = in.readString();
        this.activity_name = in.readString();
        this.activity_objective = in.readString();
        this.activity_scope = in.readString();
        this.remark = in.readString();
    }

    /**
     * get the data as database values.
     */
    public ContentValues getSurveyAsContentValues() {

        // Keys are the database column names, with id stored under "_id". Null fields are stored
        // as NULL values.
        ContentValues result = new ContentValues();
        result.put("_id", this.getId());
        result.put("activity_code", this.getActivity_code());
        result.put("activity_name", this.getActivity_name());
        result.put("activity_objective", this.getActivity_objective());
        result.put("activity_scope", this.getActivity_scope());
        result.put("remark", this.getRemark());
        return result;
    }

    /**
     * get the id.
     *
     * @return the id.
     */
    public Integer getId() {
        return id;
    }

    /**
     * set the id.
     *
     * @param id id to set.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * set the remark.
     *
     * @param remark to set.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * get the remark.
     *
     * @return the remark to get.
     */
    public String getRemark() {
        return this.remark;
    }

    /**
     * get the activity_code.
     *
     * @return activity_code.
     */
    public String getActivity_code() {
        return activity_code;
    }

    /**
     * set the activity_code.
     *
     * @param activity_code activity_code to set.
     */
    public void setActivity_code(String activity_code) {
        this.activity_code = activity_code;
    }

    /**
     * get the activity_name.
     *
     * @return activity_name.
     */
    public String getActivity_name() {
        return activity_name;
    }

    /**
     * set the activity_name.
     *
     * @param activity_name activity name to set.
     */
    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    /**
     * get the activity_objective.
     *
     * @return activity_objective
     */
    public String getActivity_objective() {
        return activity_objective;
    }

    /**
     * set the activity_objective.
     *
     * @param activity_objective objective to set.
     */
    public void setActivity_objective(String activity_objective) {
        this.activity_objective = activity_objective;
    }

    /**
     * get the activity_scope.
     *
     * @return the activity_scope
     */

    public String getActivity_scope() {
        return activity_scope;
    }

    /**
     * set the activity scope.
     *
     * @param activity_scope scope to set.
     */

    public void setActivity_scope(String activity_scope) {
        this.activity_scope = activity_scope;
    }


}
