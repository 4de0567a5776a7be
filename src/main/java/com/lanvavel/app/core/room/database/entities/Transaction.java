/*
 * Abstract base for a transaction header. It carries the client's identity, branch, address and
 * phone, a sync status, mark and cancel flags, visit, e-mail and user links, and fifty generic
 * string slots f1 to f50; every instance field is public except f1. Subclasses supply storage
 * through the abstract methods: table and detail table names, module id, ContentValues conversion
 * and loading of general info and details. They also supply the list-row views. A header starts
 * with status STATUS_NEW, is_new true and _id 0, and updateWithContentValues uses getTableName and
 * _id to target the stored row.
 */
package com.lanvavel.app.core.room.database.entities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.model.Module;
import com.lanvavel.res.widgets.IDialogSelectionableObject;
import com.lanvavel.res.widgets.RowContainer;

import java.util.ArrayList;

public abstract class Transaction implements Cloneable, IDialogSelectionableObject {

    public static final String ID = "_id";
    public static final String REMARK = "remark";

    public static final String CLIENTID = "client_id";
    public static final String INVOICE_NUMBER = "invoice_number";
    public static final String CLIENT_NAME = "client_name";
    public static final String CLIENT_BRANCHNAME = "client_branch_name";
    public static final String CLIENT_ADDRESS = "client_address";
    public static final String CLIENT_CITY = "client_city";
    public static final String CLIENT_PHONE = "client_phone1";

    public static final String DETAIL = "details";

    public static final String STATUS = "status";
    /**
     * Status values: 0 new, 1 updated, 2 synced. These are boxed Integer constants, and status
     * starts at STATUS_NEW.
     */
    public static final Integer STATUS_NEW = 0;
    public static final Integer STATUS_UPDATED = 1;
    public static final Integer STATUS_SYNCED = 2;


    public static final String F1 = "f1";
    public static final String MOBILE_USER_ID = "mobile_user_id";

    public static final String CLIENT_EMAIL = "emailCopyTo";
    public static final String VISITID = "visit_id";


    /**
     * A primitive that starts at 0, so it is never null. It is separate from the abstract get_id,
     * which each subclass implements.
     */
    public long _id = 0;
    public Long client_id;
    public String client_code;
    public String client_nit;
    public String client_name;
    public String client_branch_code;
    public String client_branch_name;
    public String client_address;
    public String client_address2;
    public String client_address3;
    public String client_address4;
    public String client_city;
    public String client_state;
    public String client_phone1;
    public Integer status = STATUS_NEW;
    public Boolean is_new = true;
    public String remark;
    public String external_date;
    /**
     * marked and cancelled start at 0, but downloaded has no default and reads as null until it is
     * set.
     */
    public Integer marked = 0;
    public Integer cancelled = 0;
    public Integer downloaded;
    public Integer server_id = 0;
    public Long visit_id;
    public String emailCopyTo;
    public Integer mobile_user_id;

    /**
     * The only generic slot that is not public; code outside the package reads and writes it
     * through getF1 and setF1.
     */
    String f1;
    public String f2;
    public String f3;
    public String f4;
    public String f5;
    public String f6;
    public String f7;
    public String f8;
    public String f9;
    public String f10;
    public String f11;
    public String f12;
    public String f13;
    public String f14;
    public String f15;
    public String f16;
    public String f17;
    public String f18;
    public String f19;
    public String f20;
    public String f21;
    public String f22;
    public String f23;
    public String f24;
    public String f25;
    public String f26;
    public String f27;
    public String f28;
    public String f29;
    public String f30;
    public String f31;
    public String f32;
    public String f33;
    public String f34;
    public String f35;
    public String f36;
    public String f37;
    public String f38;
    public String f39;
    public String f40;
    public String f41;
    public String f42;
    public String f43;
    public String f44;
    public String f45;
    public String f46;
    public String f47;
    public String f48;
    public String f49;
    public String f50;

    public Transaction() {

    }

    public String getClient_code() {
        return client_code;
    }

    public void setClient_code(String client_code) {
        this.client_code = client_code;
    }

    public String getClient_nit() {
        return client_nit;
    }

    public void setClient_nit(String client_nit) {
        this.client_nit = client_nit;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getClient_branch_name() {
        return client_branch_name;
    }

    public void setClient_branch_name(String client_branch_name) {
        this.client_branch_name = client_branch_name;
    }

    public String getClient_branch_code() {
        return client_branch_code;
    }

    public void setClient_branch_code(String client_branch_code) {
        this.client_branch_code = client_branch_code;
    }

    public String getClient_address() {
        return client_address;
    }

    public void setClient_address(String client_address) {
        this.client_address = client_address;
    }

    public String getClient_address2() {
        return client_address2;
    }

    public void setClient_address2(String client_address2) {
        this.client_address2 = client_address2;
    }

    public String getClient_address3() {
        return client_address3;
    }

    public void setClient_address3(String client_address3) {
        this.client_address3 = client_address3;
    }

    public String getClient_address4() {
        return client_address4;
    }

    public void setClient_address4(String client_address4) {
        this.client_address4 = client_address4;
    }

    public String getClient_city() {
        return client_city;
    }

    public void setClient_city(String client_city) {
        this.client_city = client_city;
    }

    public String getClient_state() {
        return client_state;
    }

    public void setClient_state(String client_state) {
        this.client_state = client_state;
    }

    public String getClient_phone1() {
        return client_phone1;
    }

    public void setClient_phone1(String client_phone1) {
        this.client_phone1 = client_phone1;
    }

    /**
     * When enable is true, returns the module's code name. Otherwise it returns the string
     * resource from module.getNameId() when an activity is given, and falls back to the code name
     * when act is null. A null enable throws on unboxing, and a null module throws on either path.
     */
    public String getModuleReservedName(Activity act, Boolean enable, Module module) {
        String texto = "";
        if (enable) {
            texto = module.getCodeName();
        } else {
            if (act != null) {
                texto = act.getString(module.getNameId());
            } else {
                texto = module.getCodeName();
            }
        }
        return texto;
    }

    public Integer getServer_id() {
        return server_id;
    }

    public Long getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(Long visit_id) {
        this.visit_id = visit_id;
    }

    public String getEmailCopyTo() {
        return emailCopyTo;
    }

    public void setEmailCopyTo(String emailCopyTo) {
        this.emailCopyTo = emailCopyTo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Lazily replaces a null flag with 0 and stores it, so callers always get a non-null value.
     */
    public Integer getCancelled() {
        if (cancelled == null) {
            cancelled = 0;
        }
        return cancelled;
    }

    public void setCancelled(Integer i) {
        this.cancelled = i;
    }

    /**
     * Does nothing when dao is null. Otherwise it updates the row whose key is _id in the
     * subclass's table, so _id and getTableName must both identify the stored row first; with _id
     * still 0 the update targets key 0.
     */
    public void updateWithContentValues(ContentValues values, TransactionDAO dao) {
        if (dao != null) {
            dao.update(this.getTableName(), _id, values);
        }
    }

    public Long getClient_id() {
        return client_id;
    }

    /**
     * Writes client_id, the field that getClient_id reads, despite the different name.
     */
    public void setClient(Long fk_client) {
        this.client_id = fk_client;
    }


    /**
     * Copies only the client id from the other header; the other client fields, the status and f1
     * to f50 are left unchanged.
     */
    public void copyHeader(Transaction editTransaction) {
        this.setClient(editTransaction.getClient_id());
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Stores the given string in f1 unchanged, null included.
     */
    public void setF1(String invoiceType) {

        this.f1 = invoiceType;
    }

    public String getF1() {
        return f1;
    }

    /**
     * Stores the given string in the public f4 field unchanged.
     */
    public void setF4(String accountType) {

        this.f4 = accountType;
    }

    public String getF4() {
        return f4;
    }

    public void setMobileUserId(Integer user) {
        this.mobile_user_id = user;
    }


    /*****Abstract methods *****/

    public abstract void rollbackTransaction();

    /**
     * Subclasses return the header's value as a boxed Double.
     */
    public abstract Double getValue();

    public abstract String getTransactionNumber();

    public abstract void setTransactionNumber(String transactionNumber);

    public abstract String getTransactionPayForm();

    public abstract Long getDate();

    public abstract void setDate(Long date);

    public abstract void setDueDate(Long date);

    /**
     * The wildcard lets each subclass return its own TransactionDetail subtype; callers can read
     * the elements but cannot add to this list.
     */
    public abstract ArrayList<? extends TransactionDetail> getDetails();

    public abstract String getDetailTable();

    public abstract String getTableName();

    public abstract Long getModuleId();

    /**
     * Subclasses convert the header into ContentValues for storage, and updateWithContentValues
     * can then take such values.
     */
    public abstract ContentValues convertToContentValues(TransactionDAO dbhelper);

    public abstract Integer getModuleNameId();

    /**
     * Returns a boxed Long and is not bound to the public _id field here; each subclass decides
     * how they relate.
     */
    public abstract Long get_id();

    public abstract void setLegacyFields();

    /**
     * Subclasses load the client's general info for client_id and return it as ContentValues.
     */
    public abstract ContentValues loadGeneralInfo(Context context, long client_id, TransactionDAO dbhelper);

    public abstract void loadDetails(TransactionRepository dbHelper);

    /**
     * Subclasses fill a RowContainer for list display; highlight and the checked-change listener
     * are passed through to that view.
     */
    public abstract void setRowView(Context mContext, RowContainer rowview, boolean highlight, CompoundButton.OnCheckedChangeListener listener);

    public abstract View getRowView(LayoutInflater mLayoutInflater);

}
