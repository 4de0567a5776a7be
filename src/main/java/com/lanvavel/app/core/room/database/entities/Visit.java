/*
 * Maps one visit row of the Room table "visits": each annotated field is a column, and the public
 * string constants repeat some of those column names. Several getters replace a null field with a
 * default and store it back, so the first read changes the object: getLength and getTimeInDraft
 * give 0 and getEndDate gives the current time. The newness list is kept out of the table with
 * @Ignore and stays null until setNewnesses supplies one, and addNewness and resetNewnesses act on
 * it only when it exists. updateState passes a status change to the given notifier before
 * recording it, and getSelectionLabel builds the label required by IDialogSelectionableObject.
 */
package com.lanvavel.app.core.room.database.entities;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.prideza.app.entities.IVisitChangedNotifier;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.res.util.TimeUtils;
import com.lanvavel.res.widgets.IDialogSelectionableObject;

import java.util.ArrayList;

@Entity(
        tableName = "visits")
public class Visit implements IDialogSelectionableObject {

	/**
	 * These constants equal column names declared below, but not always the matching field name:
	 * FROM_END_DATE is the "date_from" column and CLIENT_ID is the "place_code" column.
	 */
	public final static String 	FROM_END_DATE 	= "date_from";
    public final static String 	END_DATE 		= "endDate";
    public final static String 	NEWNESSES		= "newnesses";
    public final static String  CLIENT_ID       = "place_code";
    public final static String  FINISHED       	= "finished";

	/**
	 * ID equals the primary key column name given to _id.
	 */
	public final static String 	SERVER_UP_TO_DATE = "server_isuptodate";
	public static final String ID 				= "_id";

    /**
     * Same value the one-argument constructor writes into server_isuptodate.
     */
    public final static int	NOT_UPTODATE = 0;

    /**
     * With autoGenerate, Room treats the default 0 as "no id yet" on insert and lets SQLite assign
     * a new row id.
     */
    @PrimaryKey (autoGenerate = true)
    @ColumnInfo(name = "_id")
	long _id = 0;

	@ColumnInfo(name = "date_from")
	String date_from;

	@ColumnInfo(name = "place_code")
	@NonNull
	String place_code;

	@ColumnInfo(name = "place_name")
	String place_name;

    @ColumnInfo(name = "remark")
	String remark;

	@ColumnInfo(name = "latitude")
	String latitude;

	@ColumnInfo(name = "longitude")
	String longitude;

	@ColumnInfo(name = "appointment_id")
	Long appointment_id;

	@ColumnInfo(name = "time_length")
	Long length;

	@ColumnInfo(name = "newness_msg")
	String newness_msg;

	@ColumnInfo(name = "timeInDraft")
	Long timeInDraft;

	@ColumnInfo(name = "endDate")
	Long endDate;

	/**
	 * Starts at 0. getState maps exactly 1 to 1 and every other value to 0.
	 */
	@ColumnInfo(name = "finished")
	Integer finished = 0;

	@ColumnInfo(name = "mobile_user_id")
	Integer mobile_user_id;

	@ColumnInfo(name = "mobile_datesync")
	Long mobile_datesync;

	@ColumnInfo(name = "mobile_imei")
	String mobile_imei;

	@ColumnInfo(name = "server_isuptodate")
	Integer server_isuptodate;

	@ColumnInfo(name = "gmt")
	String gmt;

	@ColumnInfo(name = "sync_status_message")
	String sync_status_message;

	@ColumnInfo(name = "version_android")
	String version_android;

	@ColumnInfo(name = "route_id")
	Long route_id;

	@ColumnInfo(name = "visit_type")
	String visit_type;

	@ColumnInfo(name = "time01_value")
	String time01_value;

	@ColumnInfo(name = "time01_msg")
	String time01_msg;

	@ColumnInfo(name = "time02_value")
	String time02_value;

	@ColumnInfo(name = "time02_msg")
	String time02_msg;

	@ColumnInfo(name = "time03_value")
	String time03_value;

	@ColumnInfo(name = "time03_msg")
	String time03_msg;

	@ColumnInfo(name = "time04_value")
	String time04_value;

	@ColumnInfo(name = "time04_msg")
	String time04_msg;

	@ColumnInfo(name = "place_type")
	String place_type;

    @ColumnInfo(name = "day_week_month")
	String day_week_month;

    @ColumnInfo(name = "tracking_type")
	String tracking_type;

    @ColumnInfo(name = "number_clients_in_route")
	Long number_clients_in_route;

    /**
     * Starts at 0.0 rather than null, so getAccuracy returns a number unless setAccuracy is given
     * null.
     */
    @ColumnInfo(name = "accuracy")
	Double accuracy = (double) 0;

	String clientName;

	/**
	 * Returns the same field as getServer_isuptodate further down.
	 */
	public Integer isServer_isuptodate() {
		return server_isuptodate;
	}

	public void setServer_isuptodate(Integer server_isuptodate) {
		this.server_isuptodate = server_isuptodate;
	}

	public Long getMobile_datesync() {
		return mobile_datesync;
	}


	/**
	 * A null length is replaced by 0 and kept in the field, so later reads, and a later save of
	 * this object, see 0 instead of null.
	 */
	public Long 	getLength() {
		if (length == null)
			length = new Long(0);
		return length;
	}

    public String 	getDate_from() {
        return date_from;
    }

    public void 	setPlace_type(String placeType) {
        this.place_type = placeType;
    }

    public void 	setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public String 	getPlace_name() {
        return place_name;
    }

    public void 	setDate_from(String date_from) {
        this.date_from = date_from;
    }

	public void 	setLength(Long length) {
		this.length = length;
	}

    /**
     * The first read of a null endDate fixes it at the current time in milliseconds. Repeated
     * calls then return that same instant, and saving the object afterwards persists it.
     * getSelectionLabel triggers this too.
     */
    public Long getEndDate() {
        if (endDate == null) {
			endDate = System.currentTimeMillis();
		}
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

	/**
	 * finished is unboxed for the comparison, so it must not be null here. Example: finished 1
	 * gives 1, while finished 2 gives 0.
	 */
	public Integer 	getState() {
		if (finished == 1)
			return 1;
		else
			return 0;
	}

	/**
	 * The notifier receives this visit's id and the new status while finished still holds the old
	 * value, because setFinished runs only after the notification returns.
	 */
	public void 	updateState(Integer status, IVisitChangedNotifier visitChangedNotifier) {
		visitChangedNotifier.notifyVisitStatusChangeListeners(getVisit_id(), status);
		setFinished(status);
	}

	public void 	setFinished(Integer finished) {
		this.finished = finished;
	}

	/**
	 * The two values getState can return.
	 */
	public static final int	VISIT_FINISHED = 1;
	public static final int	VISIT_UNFINISHED = 0;

    public Long   getVisit_id() {
        return this._id;
    }

	public String getPlace_code() {
		return place_code;
	}

    /**
     * Parses place_code as a number. A null code gives 0, and a non-numeric code is logged at
     * debug level and also gives 0. Example: "0042" gives 42, and "A12" gives 0.
     */
    public Long getPlace_codeLong() {
        String st = getPlace_code();
        long clientCode = 0;
        try {
            if (st != null)
                clientCode = Long.parseLong(st);
        } catch (NumberFormatException ex) {
            Log.d("CORE", "Error con el numero de visitia " + st);
        }
        return clientCode;
    }

	public void 	setPlace_code(String place_code) {
		this.place_code = place_code;
	}

	public Integer getMobile_user_id() {
		return mobile_user_id;
	}

	public void setMobile_user_id(Integer mobile_user_id) {
		this.mobile_user_id = mobile_user_id;
	}

	/**
	 * Returns the same list as getNewnesses.
	 */
	public ArrayList<Newness> 	getNewnewsses() {
		return newnesses;
	}

	/**
	 * Not stored in the table, so a visit loaded by Room has a null list until setNewnesses is
	 * called.
	 */
	@Ignore
	ArrayList<Newness> newnesses;
	
	public Visit() {
		
	}
	
	/**
	 * Concatenating with "" turns a null argument into the text "null" instead of leaving
	 * place_code null. The user id comes from the current user held by UserManager. Sync state
	 * starts at 0, the NOT_UPTODATE value.
	 */
	public Visit(String place) {
		super();
		this.place_code 	= 	"" + place;
		this.mobile_user_id	= 	UserManager.getUserManager().getUser().getMobileUserId();
		this.server_isuptodate = 0;
	}

	/**
	 * The back-reference to this visit is set even when there is no list, and in that case the
	 * newness is not kept here.
	 */
	public void 	addNewness(Newness newness) {
		
		newness.setVisit(this);
		
		if (newnesses != null)
			newnesses.add(newness);
	}
	
	/**
	 * Deletes each newness through the transaction repository first, then empties the list in
	 * place. The same list object stays referenced, so other holders of it see it empty.
	 */
	public void 	resetNewnesses() {
		if (newnesses != null) {
			for (Newness newness : newnesses) {
				DaoControler.getInstance().getTransactionRepository().delete(newness);
			}
			newnesses.removeAll(newnesses);
		}
	}

	/**
	 * Produces "<short end date>: <branch name>". Reading the date through getEndDate can set
	 * endDate to now as a side effect. The branch is looked up by place_code as text, so a null
	 * code is looked up as "null".
	 */
	@Override
	public String getSelectionLabel(Context context, Object reserved) {
		return TimeUtils.formatHumanFriendlyShortDate(context, getEndDate()) + ": "
				+ CoreDAO.getCoreDAO(context).getClientBranchName(""+place_code);
	}

	/**
	 * Same lazy default as getLength: null becomes 0 and is stored back.
	 */
	public Long 	getTimeInDraft() {
		if (timeInDraft == null)
			timeInDraft = new Long (0);
		return timeInDraft;
	}

	public void setTimeInDraft(Long timeInDraft) {
		this.timeInDraft = timeInDraft;
	}

	public void 	setNewness_msg(String newness_msg) {
		this.newness_msg = newness_msg;
	}

	public String 	getNewness_msg() {
		return newness_msg;
	}

	public void setRemark(String remark) {
	    this.remark = remark;
    }

	public void setClientName(String clientName) {
        this.clientName = clientName;
    }

	public String getClientName() {
		return this.clientName;
	}

	public void setLatitude (String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * These two methods and getSync_status_message/setSync_status_message all read and write the
	 * same sync_status_message field.
	 */
	public String 	getSyncStatusMessage() {
		return sync_status_message;
	}

	public void 	setSyncStatusMessage(String message) {
		this.sync_status_message = message;
	}

    /**
     * Boxes the primitive _id, so the result is never null; it is 0 before Room assigns an id.
     */
    public Long get_id() {
        return _id;
    }

    /**
     * Takes a primitive, so null cannot be set here; 0 marks the visit for a newly generated id on
     * the next insert.
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    public String getMobile_imei() {
        return mobile_imei;
    }

    public void setMobile_imei(String mobile_imei) {
        this.mobile_imei = mobile_imei;
    }

    public void setMobile_datesync(Long mobile_datesync) {
        this.mobile_datesync = mobile_datesync;
    }

    public Integer getServer_isuptodate() {
        return server_isuptodate;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getFinished() {
        return finished;
    }

    public String getPlace_type() {
        return place_type;
    }

    public String getVisit_type() {
        return visit_type;
    }

    public void setVisit_type(String visit_type) {
        this.visit_type = visit_type;
    }

    public Long getRoute_id() {
        return route_id;
    }

    public void setRoute_id(Long route_id) {
        this.route_id = route_id;
    }

    public Long getAppointment_id() {
        return appointment_id;
    }

    public void setAppointment_id(Long appointment_id) {
        this.appointment_id = appointment_id;
    }

    public String getDay_week_month() {
        return day_week_month;
    }

    public void setDay_week_month(String day_week_month) {
        this.day_week_month = day_week_month;
    }

    public String getTracking_type() {
        return tracking_type;
    }

    public void setTracking_type(String tracking_type) {
        this.tracking_type = tracking_type;
    }

    public String getVersion_android() {
        return version_android;
    }

    public void setVersion_android(String version_android) {
        this.version_android = version_android;
    }

    public String getGmt() {
        return gmt;
    }

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }

    public Long getNumber_clients_in_route() {
        return number_clients_in_route;
    }

    public void setNumber_clients_in_route(Long number_clients_in_route) {
        this.number_clients_in_route = number_clients_in_route;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public String getTime01_value() {
        return time01_value;
    }

    public void setTime01_value(String time01_value) {
        this.time01_value = time01_value;
    }

    public String getTime01_msg() {
        return time01_msg;
    }

    public void setTime01_msg(String time01_msg) {
        this.time01_msg = time01_msg;
    }

    public String getTime02_value() {
        return time02_value;
    }

    public void setTime02_value(String time02_value) {
        this.time02_value = time02_value;
    }

    public String getTime02_msg() {
        return time02_msg;
    }

    public void setTime02_msg(String time02_msg) {
        this.time02_msg = time02_msg;
    }

    public String getTime03_value() {
        return time03_value;
    }

    public void setTime03_value(String time03_value) {
        this.time03_value = time03_value;
    }

    public String getTime03_msg() {
        return time03_msg;
    }

    public void setTime03_msg(String time03_msg) {
        this.time03_msg = time03_msg;
    }

    public String getTime04_value() {
        return time04_value;
    }

    public void setTime04_value(String time04_value) {
        this.time04_value = time04_value;
    }

    public String getTime04_msg() {
        return time04_msg;
    }

    public void setTime04_msg(String time04_msg) {
        this.time04_msg = time04_msg;
    }

    public String getSync_status_message() {
        return sync_status_message;
    }

    public void setSync_status_message(String sync_status_message) {
        this.sync_status_message = sync_status_message;
    }

    public ArrayList<Newness> getNewnesses() {
        return newnesses;
    }

    public void setNewnesses(ArrayList<Newness> newnesses) {
        this.newnesses = newnesses;
    }
}
