package com.prideza.core.visitmanager;

import java.sql.Date;

/**
 * Representation of a visit object.
 * This is the base object for a visit that will be transmitted from device to the server or from server to the device
 *
 */
public class Visit {

    /**
     * Plain data holder with no validation. The only exceptions are setServer_isUpToDate and
     * setDate_from, which decide by the current sync status whether to accept a value.
     */
    private Long id;
    private Integer mobile_user_id;
    private String mobile_imei;
    /**
     * This is java.sql.Date, and it is stored and returned as the same object. A caller changing
     * that Date changes this visit.
     */
    private Date mobile_dateSync;
    /**
     * Sync status: -1 NEW, 0 PENDING_UPDATE, 1 UP_TO_DATE. As a primitive int it reads 0 until
     * set.
     */
    private int server_isUpToDate;
    /**
     * The boxed fields below may be null until set, and their getters return them as they are.
     */
    private Boolean finished;
    private Long date_from;
    private Long length;
    private Double latitude;
    private Double longitude;
    private String place_type;
    private String place_code;
    private String visit_type;
    private Integer route_id;
    private Integer appointment_id;
    private String remark;
    private String place_name;
    private String newness;
    private String dayWeekMonth;
    private String tracking_type;
    private String version_android;
    private Double accuracy;

    /**
     * Four value and message pairs numbered 01 to 04. Each value goes with the message of the same
     * number.
     */
    private String time01_value;
    private String time01_msg;
    private String time02_value;
    private String time02_msg;
    private String time03_value;
    private String time03_msg;
    private String time04_value;
    private String time04_msg;

    /**
     * Primitive int, so it reads 0 until set.
     */
    private int numClientsInRoute;

    /**
     * the unique Id of the object
     * @return id of the object
     */
    public Long getId() {
        return id;
    }

    /**
     * set the id of the object
     * @param id of the object
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * the unique Id of the user creating the object
     * @return the user's id
     */
    public Integer getMobile_user_id() {
        return mobile_user_id;
    }

    /**
     * set the user`s id
     * @param mobile_user_id the user's id
     */
    public void setMobile_user_id(Integer mobile_user_id) {
        this.mobile_user_id = mobile_user_id;
    }

    /**
     * the IMEI of the mobile device
     * @return a String containing the IMEI
     */
    public String getMobile_imei() {
        return mobile_imei;
    }

    /**
     * set the imei of the device
     * @param mobile_imei the IMEI of the mobile device
     */
    public void setMobile_imei(String mobile_imei) {
        this.mobile_imei = mobile_imei;
    }

    /**
     * get the date of the sync operation that was generated from the mobile device
     * @return a date object indicating the sync date
     */
    public Date getMobile_dateSync() {
        return mobile_dateSync;
    }

    /**
     * set the date when the synchronization was made
     * @param mobile_dateSync date indicating when the operation was performed
     */
    public void setMobile_dateSync(Date mobile_dateSync) {
        this.mobile_dateSync = mobile_dateSync;
    }

    /**
     * get the status of this object
     * @return an integer indicating if this object was transmitted to the server or not
     */
    public int getServer_isUpToDate() {
        return server_isUpToDate;
    }

    /**
     * set the state of the object
     * NEW = -1
     * PENDING_UPDATE = 0
     * UP_TO_DATE = 1
     * @param server_isUpToDate the status of the object {NEW = -1; PENDING_UPDATE = 0 ; UP_TO_DATE = 1}
     */
    public void setServer_isUpToDate(int server_isUpToDate) {
        // While the status is -1, any value is taken. Once it is anything else, only positive
        // values replace it, and 0 or -1 are dropped. Example: at 1, passing 0 keeps 1. At -1,
        // passing 0 gives 0, and after that passing -1 keeps 0.
        if(this.server_isUpToDate == -1){
            //it means that this visit was not synced... change status to what comes
            this.server_isUpToDate = server_isUpToDate;
        }else{
            //otherwise the status is only updated to a positive value (UP_TO_DATE)
            if(server_isUpToDate > 0){
                this.server_isUpToDate = server_isUpToDate;
            }
        }

    }

    /**
     * get if the visit was finished
     * @return a boolean indicating if the visit was finished
     */
    public Boolean getFinished() {
        return finished;
    }

    /**
     * set if the visit was finished
     * @param finished a boolean indicating if the visit was finished (true) or not (false)
     */
    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    /**
     * get the initial date of the visit to the POI (point of interest)
     * @return initial date
     */
    public Long getDate_from() {
        return date_from;
    }

    /**
     * set the initial date of the visit - a NEW (-1) visit only takes it while no start date is set yet
     * @param date_from initial date of the visit
     */
    public void setDate_from(Long date_from) {
        //from can always change unless the visit is NEW (-1)
        if(this.server_isUpToDate != -1){
            // A visit that is not NEW takes every start date passed in, null included.
            this.date_from = date_from;
        }else{
            // A NEW visit keeps its first nonzero start date and ignores later ones. date_from
            // must be non-null here, because the comparison unboxes it.
            if(this.date_from == 0l){
                //the case where we set start date for first time
                this.date_from = date_from;
            }
        }
    }

    /**
     * the visit length
     * @return a long indicating the visit length
     */
    public Long getLength() {
        return length;
    }

    /**
     * set the visit length
     * @param length a long indicating the visit length
     */
    public void setLength(Long length) {
        this.length = length;
    }

    /**
     * get latitude for where the POI is located
     * @return latitude
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * set latitude for where the POI is located
     * @param latitude of the location of where the action occurred
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * get longitude for where the POI is located
     * @return longitude
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * set Longitude for where the POI is located
     * @param longitude of the location of where the action occurred
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * get the type of the visited place
     * @return type of place
     */
    public String getPlace_type() {
        return place_type;
    }

    /**
     * set type of the visited place
     * @param place_type type of place
     */
    public void setPlace_type(String place_type) {
        this.place_type = place_type;
    }

    /**
     * get the place code
     * @return place code
     */
    public String getPlace_code() {
        return place_code;
    }

    /**
     * set place code
     * @param place_code code of the place
     */
    public void setPlace_code(String place_code) {
        this.place_code = place_code;
    }

    /**
     * get visit type
     * @return visit type
     */
    public String getVisit_type() {
        return visit_type;
    }

    /**
     * set visit type
     * @param visit_type type of the vist
     */
    public void setVisit_type(String visit_type) {
        this.visit_type = visit_type;
    }

    /**
     * get the id of the route of the visit
     * @return Route id
     */
    public Integer getRoute_id() {
        return route_id;
    }

    /**
     * set the id of the route of the visit
     * @param route_id route id
     */
    public void setRoute_id(Integer route_id) {
        this.route_id = route_id;
    }

    /**
     * get the id of the appointment of the visit
     * @return appointment id
     */
    public Integer getAppointment_id() {
        return appointment_id;
    }

    /**
     * set the id of the appointment of the visit
     * @param appointment_id appointment id
     */
    public void setAppointment_id(Integer appointment_id) {
        this.appointment_id = appointment_id;
    }

    /**
     * get the remark of the visit
     * @return remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * set the remark of the visit
     * @param remark vist remark
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * get the name of the place
     * @return name of the place
     */
    public String getPlace_name() {
        return place_name;
    }

    /**
     * set name of place
     * @param place_name name of the place
     */
    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    /**
     * get the visit newness
     * @return visit newness
     */
    public String getNewness() {
        return newness;
    }

    /**
     * set the visit newness
     * @param newness the newness of the visit
     */
    public void setNewness(String newness) {
        this.newness = newness;
    }

    /**
     * get the day of the week when the visit started
     * @return a string of the day of the week when the visit started
     */
    public String getDayWeekMonth() {
        return dayWeekMonth;
    }

    /**
     * set the day of the week of the visit
     * @param dayWeekMonth day of the week of the visit
     */
    public void setDayWeekMonth(String dayWeekMonth) {
        this.dayWeekMonth = dayWeekMonth;
    }

    /**
     * get how the visit was tracked
     * @return tracking type
     */
    public String getTracking_type() {
        return tracking_type;
    }

    /**
     * set the tracking type
     * @param tracking_type type
     */
    public void setTracking_type(String tracking_type) {
        this.tracking_type = tracking_type;
    }

    /**
     * The android version
     * @return Android version
     */
    public String getVersion_android() {
        return version_android;
    }

    /**
     * set the version of android
     *
     * @param version_android android version
     */
    public void setVersion_android(String version_android) {
        this.version_android = version_android;
    }

    /**
     * get the visit location accuracy
     *
     * @return accuracy of location
     */
    public Double getAccuracy() {
        return accuracy;
    }

    /**
     * set the visit location accuracy
     *
     * @param accuracy accuracy of location
     */
    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * get the value of the time variable to save
     *
     * @return the value of the time variable
     */
    public String getTime01_value() {
        return time01_value;
    }

    /**
     * set the value of the time variable from to save
     *
     * @param time01_value value of the time variable to save
     */
    public void setTime01_value(String time01_value) {
        this.time01_value = time01_value;
    }

    /**
     * get the value of the time message variable to save
     *
     * @return additional info for the time variable
     */
    public String getTime01_msg() {
        return time01_msg;
    }

    /**
     * set additional info for the time variable
     *
     * @param time01_msg additional info for the time variable
     */
    public void setTime01_msg(String time01_msg) {
        this.time01_msg = time01_msg;
    }

    /**
     * get the value of the time variable to save
     *
     * @return Value of the time variable
     */
    public String getTime02_value() {
        return time02_value;
    }

    /**
     * set the value of the time variable from to save
     *
     * @param time02_value Value of the time variable
     */
    public void setTime02_value(String time02_value) {
        this.time02_value = time02_value;
    }

    /**
     * get the value of the time message variable to save
     *
     * @return additional info for the time variable
     */
    public String getTime02_msg() {
        return time02_msg;
    }

    /**
     * set additional info for the time variable
     *
     * @param time02_msg additional info for the time variable
     */
    public void setTime02_msg(String time02_msg) {
        this.time02_msg = time02_msg;
    }

    /**
     * get the value of the time variable to save
     *
     * @return Value of the time variable
     */
    public String getTime03_value() {
        return time03_value;
    }

    /**
     * set the value of the time variable from to save
     *
     * @param time03_value Value of the time variable to save
     */
    public void setTime03_value(String time03_value) {
        this.time03_value = time03_value;
    }

    /**
     * get the value of the time message variable to save
     *
     * @return additional info for the time variable
     */
    public String getTime03_msg() {
        return time03_msg;
    }

    /**
     * set additional info for the time variable
     *
     * @param time03_msg additional info for the time variable
     */
    public void setTime03_msg(String time03_msg) {
        this.time03_msg = time03_msg;
    }

    /**
     * get the value of the time variable to save
     *
     * @return Value of the time variable
     */
    public String getTime04_value() {
        return time04_value;
    }

    /**
     * set the value of the time variable from to save
     *
     * @param time04_value Value of the time variable
     */
    public void setTime04_value(String time04_value) {
        this.time04_value = time04_value;
    }

    /**
     * get the value of the time message variable to save
     *
     * @return additional info for the time variable
     */
    public String getTime04_msg() {
        return time04_msg;
    }

    /**
     * set additional info for the time variable
     *
     * @param time04_msg additional info for the time variable
     */
    public void setTime04_msg(String time04_msg) {
        this.time04_msg = time04_msg;
    }

    /**
     * get the number of clients in the route
     */
    public int getNumClientsInRoute() {
        return numClientsInRoute;
    }

    /**
     * set the number of clients in the route
     *
     * @param numClientsInRoute the number of clients in the route
     */
    public void setNumClientsInRoute(int numClientsInRoute) {
        this.numClientsInRoute = numClientsInRoute;
    }
}
