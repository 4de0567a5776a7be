/*
 * Pulls client records from a remote data service into the local store, and packs a visit's
 * locally changed or new client data into JSON for upload. startSync builds the request parameters
 * from the Bundle and the logged-in user, then either pages through all clients or fetches one.
 * Each JSON record goes to saveClient, which maps it to a Client and inserts or updates it.
 * sendVisitInfo reads several cursors from the transaction DAO and queues client photo URLs as
 * pending photos. preStartSync creates the progress object in _taskProg, and startSync clears it
 * and sets _detailMsg, which getDetail then reports.
 */
package com.lanvavel.app.applogic.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.ModSyncProgressBar;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientSyncWS implements ISync {

    /**
     * Path segment appended to the user's connection URL, but only when extras are supplied; a
     * clientId adds one more segment, e.g. "/dataServices/42".
     */
    private String url = "/dataServices";

    /**
     * Connection used for every service call; it is set once in the constructor.
     */
    private  ICloudConnection _cc ;
    public static int max_number_record = 100;

    public ClientSyncWS(ICloudConnection cc) {
        _cc = cc;
    }

    /**
     * Descarga los clientes del servidor por paginas, o un solo cliente si se indica "clientId".
     * */
    public Object startSync(Context context, Object extras, CoreDAO dao,
                            TransactionDAO daoT, LogDAO daoLog, boolean actively)throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            String clientId = null;
            String parameters = "";
            // With null extras, parameters stays empty, so the request goes to the bare connection
            // URL and carries no Bundle entries; clientId also stays null, so the paged path is
            // taken.
            if (extras != null) {
                Bundle b = (Bundle) extras;
                clientId = (String) b.get("clientId");
                parameters = "" + url;
                if (clientId != null)
                    parameters += "/" + clientId;
                // Every Bundle entry, clientId included, is copied into the request. The fixed
                // keys put afterwards override any Bundle entry of the same name.
                for (String key : b.keySet()) {
                    params.put(key, b.get(key));
                }
            }
            // Page size comes from the stored LIST_RECORD_SIZE setting. It is sent as "max" and
            // also decides when paging stops.
            int listRecordSize = Utils.getListRercordSize(dao, "LIST_RECORD_SIZE");
            params.put("mobileUserLogin", UserManager.getUserManager().getUser().getUserName());
            params.put("mobileUserRegisterKey",UserManager.getUserManager().getUser().getKey());
            params.put("max", listRecordSize);
            params.put("mobileUserID", UserManager.getUserManager().getUser().getId());
            params.put("actionReturn", "CLIENTS");

            if (clientId == null) {
                int offset = 0;
                // Loops until a page comes back shorter than listRecordSize. A null reply, or one
                // with an "error" key, throws instead, so pages saved before the failure stay
                // saved.
                while (true) {
                    // params is reused across requests, so only offset changes from one call to
                    // the next.
                    params.put("offset", offset);
                    JSONObject jObject = (JSONObject) _cc.secureCallService
                            (com.lanvavel.app.core.usermanager.UserManager.getUserManager().getUser().getUrlConnection() + parameters, 0, params, null, context, daoT, daoLog, actively);
                    if (jObject != null && !jObject.has("error")) {
                        JSONArray jArray = jObject.getJSONArray("response");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObjectPed = null;
                            jObjectPed = jArray.getJSONObject(i);
                            // A record missing a required field throws JSONException, which aborts
                            // the whole sync through the catch below.
                            saveClient(dao,jObjectPed);
                        }
                        // Offset advances by listRecordSize + 1 per page; with a size of 100 the
                        // requests use offsets 0, 101, 202.
                        offset += listRecordSize + 1;
                        // A page exactly listRecordSize long triggers another request. If that
                        // next page is empty, its length 0 is below the size and the loop ends.
                        if (jArray != null && jArray.length() < listRecordSize)
                            break;
                    } else if (jObject != null) {
                        throw new Exception(jObject.getString("error"));
                    } else {
                        throw new Exception("No information available");
                    }
                }
            } else {
                // Single-client mode expects "response" to be one object, not an array. A null
                // reply or one with "error" saves nothing and raises no exception.
                JSONObject jObject = (JSONObject) _cc.secureCallService
                        (com.lanvavel.app.core.usermanager.UserManager.getUserManager().getUser().getUrlConnection() + parameters, 0, params, null, context, daoT, daoLog, actively);
                if (jObject != null && !jObject.has("error")) {
                    JSONObject jObjectPed = jObject.getJSONObject("response");
                    saveClient(dao,jObjectPed);
                }
            }
            // On success the status message is cleared, so getDetail falls back to its field/id
            // text. The progress object from preStartSync is also dropped.
            _detailMsg = "";
            _taskProg = null;
            return null ;

        } catch (Exception e) {
            // On failure the message keeps the exception text for getDetail, and the exception is
            // rethrown to the caller.
            _taskProg = null;
            _detailMsg = "Error: " + e.toString();
            throw e;
        }
    }

    /**
     * Maps one server JSON record onto a Client and writes it locally. Keys read with
     * getInt/getString (id, code, nit, name, branchName, branchCode, address) are required and
     * throw JSONException when missing. The rest use opt* calls, which give an empty string, 0,
     * NaN for optDouble without a fallback, or the default given.
     */
    private void saveClient(CoreDAO dao,JSONObject jObjectPed) throws JSONException {
        Integer   client_id = jObjectPed.getInt("id");

        String    code           		= Utils.parseNullToString(jObjectPed.getString("code"));
        String    tax_id    	 		= Utils.parseNullToString(jObjectPed.getString("nit"));
        String    legal_name 	 		= Utils.parseNullToString(jObjectPed.getString("name"));
        String    branch_name    		= Utils.parseNullToString(jObjectPed.getString("branchName"));
        String    branch_code    		= Utils.parseNullToString(jObjectPed.getString("branchCode"));
        String    address        		= Utils.parseNullToString(jObjectPed.getString("address"));
        String    address2        		= Utils.parseNullToString(jObjectPed.optString("address2"));
        String    address3       		= Utils.parseNullToString(jObjectPed.optString("address3"));
        String    address4       		= Utils.parseNullToString(jObjectPed.optString("address4"));

        String ship_to_address        	= Utils.parseNullToString(jObjectPed.optString("shipAddress"));
        String  ship_to_address2       	= Utils.parseNullToString(jObjectPed.optString("shipAddress2", ""));
        String  ship_to_address3       	= Utils.parseNullToString(jObjectPed.optString("shipAddress3", ""));
        String  ship_to_address4       	= Utils.parseNullToString(jObjectPed.optString("shipAddress4", ""));
        String ship_to_address_city   	= Utils.parseNullToString(jObjectPed.optString("shipAddressCity"));
        String ship_to_address_state  	= Utils.parseNullToString(jObjectPed.optString("shipAddressState"));
        String ship_to_address_country 	= Utils.parseNullToString(jObjectPed.optString("shipAddressCountry"));
        String ship_to_address_zipcode    = Utils.parseNullToString(jObjectPed.optString("shipAddressZipcode"));

        String    phone1         = Utils.parseNullToString(jObjectPed.optString("phone1"));
        String    phone2         = Utils.parseNullToString(jObjectPed.optString("phone2"));
        String    cellphone      = Utils.parseNullToString(jObjectPed.optString("cellphone"));
        String    fax            = Utils.parseNullToString(jObjectPed.optString("fax"));
        String    email          = Utils.parseNullToString(jObjectPed.optString("email"));

        String    contact1_name  = Utils.parseNullToString(jObjectPed.optString("contact1"));
        String    contact1_phone = Utils.parseNullToString(jObjectPed.optString("contact1Phone"));
        String    contact1_email = Utils.parseNullToString(jObjectPed.optString("contact1Email"));
        String    contact2_name  = Utils.parseNullToString(jObjectPed.optString("contact2"));
        String    contact2_phone = Utils.parseNullToString(jObjectPed.optString("contact2Phone"));
        String    contact2_email = Utils.parseNullToString(jObjectPed.optString("contact2Email"));


        String    payform_id     	= Utils.parseNullToString(jObjectPed.optString("payformCode"));
        String    payform_name   	= Utils.parseNullToString(jObjectPed.optString("payformName"));
        String    payterm_id     	= Utils.parseNullToString(jObjectPed.optString("paytermCode"));
        String    payterm_name   	= Utils.parseNullToString(jObjectPed.optString("paytermName"));
        // optDouble without a fallback yields NaN when the key is absent or not numeric, and that
        // NaN is passed on to the Client.
        Double credit_limit    			= jObjectPed.optDouble("creditLimit");
        Double discount1      			= jObjectPed.optDouble("tradeDiscount");
        Double discount2      			= jObjectPed.optDouble("cashDiscount");
        // zoneName feeds the mobile route field and zoneCode feeds the system route field.
        String route_mobile_id 			= Utils.parseNullToString(jObjectPed.optString("zoneName"));
        String route_system_id = Utils.parseNullToString(jObjectPed.optString("zoneCode"));
        String    remark         		= Utils.parseNullToString(jObjectPed.optString("remark"));

        String    latitude       		= Utils.parseNullToString(jObjectPed.optString("latitude"));
        String    longitude      		= Utils.parseNullToString(jObjectPed.optString("longitude"));

        String city = Utils.parseNullToString(jObjectPed.optString("city"));
        String departament = Utils.parseNullToString(jObjectPed.optString("state"));
        String country = Utils.parseNullToString(jObjectPed.optString("country"));
        // tax_type reads the id of a nested cnfTax object. When cnfTax is missing or not an
        // object, optJSONObject returns null, the next call throws, and the catch leaves 0.
        Integer tax_type = 0;
        try {
            JSONObject taxType = jObjectPed.optJSONObject("cnfTax");
            tax_type = taxType.getInt("id");
        }
        catch (Exception ignored){

        }

        String zipcode = Utils.parseNullToString(jObjectPed.optString("zipcode"));

        String last_name = Utils.parseNullToString(jObjectPed.optString("contact1last"));
        String last_name2 = Utils.parseNullToString(jObjectPed.optString("contact2last"));

        String group = Utils.parseNullToString(jObjectPed.optString("groupName"));
        String group_code = Utils.parseNullToString(jObjectPed.optString("channelCode"));

        // balance falls back to 0 here, unlike the NaN of the optDouble reads above.
        double balanceDoc = jObjectPed.optDouble("balance", 0);
        String sc_code = Utils.parseNullToString(jObjectPed.optString("subChannelCode"));

        int locked = jObjectPed.optInt("locked", 0);

        String doc_type = Utils.parseNullToString(jObjectPed.optString("docType"));
        String delivery_day = Utils.parseNullToString(jObjectPed.optString("deliveryDay"));
        int delivery_time = jObjectPed.optInt("deliveryTime", 0);

        String burou = Utils.parseNullToString(jObjectPed.optString("boureau"));
        String region = Utils.parseNullToString(jObjectPed.optString("regionCode"));
        String region_name = Utils.parseNullToString(jObjectPed.optString("regionName"));
        String sector = Utils.parseNullToString(jObjectPed.optString("sector"));

        String billin_group_code = Utils.parseNullToString(jObjectPed.optString("groupCode"));
        String branchCorporateName = Utils.parseNullToString(jObjectPed.optString("name2"));
        String last_name_1 = Utils.parseNullToString(jObjectPed.optString("last_name"));
        String last_name_2 = Utils.parseNullToString(jObjectPed.optString("last_name2"));
        String channel_name = Utils.parseNullToString(jObjectPed.optString("channel_name"));
        String sc_name = Utils.parseNullToString(jObjectPed.optString("subChannelName"));
        String neigthborhood = "";
        try{
            neigthborhood = Utils.parseNullToString(jObjectPed.optString("neigthborhood"));
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        String industry_type_name = "";
        try{
            industry_type_name = Utils.parseNullToString(jObjectPed.optString("industry_type_name"));
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        String treatment ="";
        try{
            treatment = Utils.parseNullToString(jObjectPed.optString("treatment"));
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        String ship_to_zone_name="";
        try {
            ship_to_zone_name = Utils.parseNullToString(jObjectPed.optString("ship_address_zone_name"));
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        int disabled = 0;
        try {
            // Only the text "true" sets disabled to 1; a JSON boolean true also converts to that
            // text. Anything else, a missing key included, gives 0.
            disabled = jObjectPed.optString("disabled","false").equals("true")?1:0;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }


        int cnfTax = 0;
        try {
            // Reads the same cnfTax key as a plain number; if the key holds an object, optInt
            // returns 0. This value and tax_type therefore depend on different shapes of the
            // field.
            cnfTax = jObjectPed.optInt("cnfTax");
        } catch (Exception ex)
        {

        }

        String sender_name = "";
        String sender_address = "";
        String sender_phone = "";
        try {
            sender_name = jObjectPed.optString("sender_name","");
            sender_address = jObjectPed.optString("sender_address","");
            sender_phone = jObjectPed.optString("sender_phone","");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        int is_collectable = 0;
        try {
            is_collectable = jObjectPed.optInt("is_collectable",0);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        int tax_code_id = 0;
        try {
            tax_code_id = jObjectPed.optInt("tax_code_id",0);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        int is_lead = 0;
        try {
            is_lead = jObjectPed.optInt("is_lead",0);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        String trn_class_code = "";
        String trn_class_name = "";
        try {
            trn_class_code = jObjectPed.optString("trn_class_code");
            trn_class_name = jObjectPed.optString("trn_class_name");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        String customer_type = "";
        try {
            customer_type = jObjectPed.optString("customer_type");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        String beer_permit = "";
        String liquor_permit = "";
        String tobacco_permit = "";
        String tobacco_permit_exp = "";
        String seller_permit = "";
        String certificate_of_resale = "";
        try {
            beer_permit = jObjectPed.optString("beer_permit","");
            liquor_permit = jObjectPed.optString("liquor_permit","");
            tobacco_permit = jObjectPed.optString("tobacco_permit","");
            tobacco_permit_exp = jObjectPed.optString("tobacco_permit_exp","");
            seller_permit = jObjectPed.optString("seller_permit","");
            certificate_of_resale = jObjectPed.optString("certificate_of_resale","");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Constructor arguments are positional, so their order must match the Client constructor
        // exactly. The literal 0 fills one slot between longitude and departament.
        Client client = new Client(client_id, code, tax_id, legal_name, branch_name, branch_code,
                address, city, ship_to_address, ship_to_address_city,
                phone1, phone2, cellphone, fax, email,
                contact1_name, contact1_phone, contact1_email, contact2_name,
                contact2_phone, contact2_email, payform_id, payform_name, payterm_id,
                payterm_name, credit_limit, discount1, discount2,
                route_mobile_id, route_system_id, remark, latitude, longitude,
                0, departament, country, Integer.valueOf(cnfTax),
                zipcode, address2, address3, address4, last_name, last_name2, tax_type.intValue(),
                ship_to_address2, ship_to_address3, ship_to_address4, ship_to_address_zipcode, ship_to_address_state, ship_to_address_country,
                group, group_code, sc_code, locked,
                doc_type, delivery_day, delivery_time, burou, region, region_name, sector, billin_group_code, balanceDoc, disabled,
                branchCorporateName, last_name_1, last_name_2, channel_name,
                sc_name, neigthborhood, industry_type_name, sender_name, sender_address, sender_phone, treatment, ship_to_zone_name,
                is_collectable, tax_code_id, is_lead, trn_class_code, trn_class_name, customer_type,
                beer_permit, liquor_permit, tobacco_permit, tobacco_permit_exp, seller_permit, certificate_of_resale);

        try {
            // Fields f7 to f20 are set after construction. A failure skips the remaining setters,
            // but the client is still saved.
            client.setF7(Utils.parseNullToString(jObjectPed.optString("f7")));
            client.setF8(Utils.parseNullToString(jObjectPed.optString("f8")));
            client.setF9(Utils.parseNullToString(jObjectPed.optString("f9")));
            client.setF10(Utils.parseNullToString(jObjectPed.optString("f10")));
            client.setF11(Utils.parseNullToString(jObjectPed.optString("f11")));
            client.setF12(Utils.parseNullToString(jObjectPed.optString("f12")));
            client.setF13(Utils.parseNullToString(jObjectPed.optString("f13")));
            client.setF14(Utils.parseNullToString(jObjectPed.optString("f14")));
            client.setF15(Utils.parseNullToString(jObjectPed.optString("f15")));
            client.setF16(Utils.parseNullToString(jObjectPed.optString("f16")));
            client.setF17(Utils.parseNullToString(jObjectPed.optString("f17")));
            client.setF18(Utils.parseNullToString(jObjectPed.optString("f18")));
            client.setF19(Utils.parseNullToString(jObjectPed.optString("f19")));
            client.setF20(Utils.parseNullToString(jObjectPed.optString("f20")));
        } catch (Exception e) {
            e.printStackTrace();
        }


            // Inserts only when the lookup returns an empty ContentValues. A null result or an
            // existing row goes to updateClient, so re-syncing a client overwrites it rather than
            // adding a second row.
            ContentValues clientC = dao.getClientById(client_id.toString ());
            if (clientC != null && clientC.size() == 0) {
                dao.insertClient(dao.getContentValuesFromClient(client));
            } else {
                dao.updateClient(client);
            }

        try {
            // Also updates the rows of routes_mobile_clients that match client_id. A failure there
            // is only printed and does not undo the main write.
            dao.updateClient("routes_mobile_clients", client,
                    "client_id = ?",
                    new String[] {client_id.toString()});
        }catch (Exception ex1)
        {
            ex1.printStackTrace();
        }
    }


    /**
     * Collects a visit's client changes into one JSONObject whose keys are changes, clients,
     * contact_changes, shipment_addresses_changes, client_contacts and shipment_addresses. A key
     * appears only when its cursor has rows. Photo URLs met along the way are queued in
     * tmp_pending_photo. Nothing is sent over the network here; the returned object is the
     * payload.
     */
    public JSONObject sendVisitInfo(Context context, Object extras, int visitId,
                                    CoreDAO dao, TransactionDAO daoT, LogDAO daoLog, boolean actively) throws Exception {
        TransactionDAO daoTransaction = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();
        CoreDAO.getCoreDAO(context);

        Cursor modifyClients = daoTransaction.fetchModifyAndNewClients(visitId);
        Cursor newClients 	 = daoTransaction.getNewClients();

        Cursor modifyClientsContacts = daoTransaction.fetchModifyAndNewClientsContactsIds(visitId);
        Cursor newClientsContacts 	 = daoTransaction.getNewClientsContacts();

        Cursor modifyShipmentAddress = null;
        Cursor newClientsAddresses   = null;

        // Address cursors are fetched under a catch, e.g. for when the visit lookup fails. Any
        // cursor that stays null is skipped below and its key is omitted.
        try {
            modifyShipmentAddress = daoTransaction.fetchModifiedClientsAddressesIds(visitId);
            newClientsAddresses = daoTransaction.
                    getClientNewAddressesCursor(DaoControler.getInstance().getVisitById(visitId).getPlace_code());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        JSONObject entityInfo = new JSONObject();

        // Each change row is added as it is. Rows whose entity_field names a photo slot also queue
        // their new URL for upload.
        if(modifyClients.moveToFirst()) {
            JSONArray changes = new JSONArray();
            do {
                JSONObject entityChange = Utils.cursorToJson(modifyClients);
                changes.put(entityChange);
                String entityField = entityChange.optString("entity_field");
                if(entityChange != null && entityField.equals("url_photo1")) {
                    insertClientPhotoFromChanges(entityChange, "url_photo1", daoTransaction);
                }
                if(entityChange != null && entityField.equals("url_photo2")) {
                    insertClientPhotoFromChanges(entityChange, "url_photo2", daoTransaction);
                }
                if(entityChange != null && entityField.equals("url_photo3")) {
                    insertClientPhotoFromChanges(entityChange, "url_photo3", daoTransaction);
                }
            } while (modifyClients.moveToNext());
            entityInfo.put("changes", changes);
        }

        if(newClients.moveToFirst()) {
            JSONArray changes = new JSONArray();
            do {
                Cursor cursor = newClients;
                JSONObject entityChange = Utils.cursorToJson(cursor);
                changes.put(entityChange);

                // New clients carry photo URLs in their own columns, so all three slots are
                // checked for each row.
                insertClientPhoto(entityChange, "url_photo1", daoTransaction);
                insertClientPhoto(entityChange, "url_photo2", daoTransaction);
                insertClientPhoto(entityChange, "url_photo3", daoTransaction);

            } while (newClients.moveToNext());
            entityInfo.put("clients", changes);
        }

        // The first column of each row is a contact id, and its change rows form one inner array.
        // The result is an array of arrays grouped by contact; an id with no rows adds no inner
        // array.
        if(modifyClientsContacts.moveToFirst()) {
            JSONArray fullList = new JSONArray();
            do {
                JSONArray list = new JSONArray();
                int contactId = modifyClientsContacts.getInt(0);
                // Each inner cursor is closed right after use, while the outer one stays open
                // until the end of the method.
                Cursor modifiedContacts = daoTransaction.fetchModifyAndNewClientsContacts(visitId, contactId);
                if(modifiedContacts.moveToFirst()) {
                    do {
                        JSONObject entityChange = Utils.cursorToJson(modifiedContacts);
                        list.put(entityChange);
                    } while (modifiedContacts.moveToNext());
                    fullList.put(list);
                }
                modifiedContacts.close();
            } while (modifyClientsContacts.moveToNext());
            entityInfo.put("contact_changes", fullList);
        }

        // Same grouping as for contacts, keyed here by the address id in the first column.
        if(modifyShipmentAddress != null && modifyShipmentAddress.moveToFirst()){
            JSONArray fullList = new JSONArray();
            do {
                JSONArray list = new JSONArray();
                int addressId = modifyShipmentAddress.getInt(0);
                Cursor modifiedAddress = daoTransaction.fetchModifyAndNewClientAddresses(visitId, addressId);
                if(modifiedAddress.moveToFirst()) {
                    do {
                        JSONObject entityChange = Utils.cursorToJson(modifiedAddress);
                        list.put(entityChange);
                    } while (modifiedAddress.moveToNext());
                    fullList.put(list);
                }
                modifiedAddress.close();
            } while (modifyShipmentAddress.moveToNext());
            entityInfo.put("shipment_addresses_changes", fullList);
        }

        if(newClientsContacts.moveToFirst()) {
            JSONArray list = new JSONArray();
            do {
                JSONObject entityChange = Utils.cursorToJson(newClientsContacts);
                list.put(entityChange);
            } while (newClientsContacts.moveToNext());
            entityInfo.put("client_contacts", list);
        }

        if(newClientsAddresses != null && newClientsAddresses.moveToFirst()){
            JSONArray list = new JSONArray();
            do {
                JSONObject entityChange = Utils.cursorToJson(newClientsAddresses);
                list.put(entityChange);
            } while (newClientsAddresses.moveToNext());
            entityInfo.put("shipment_addresses", list);
        }

        // Cursors are closed here, after every block has read them.
        if(modifyClients != null)
            modifyClients.close();

        if(newClients != null)
            newClients.close();

        if(modifyClientsContacts != null)
            modifyClientsContacts.close();

        if(newClientsContacts != null)
            newClientsContacts.close();

        if(modifyShipmentAddress != null)
            modifyShipmentAddress.close();

        if(newClientsAddresses != null)
            newClientsAddresses.close();

        return entityInfo;
    }

    /**
     * Returns null for every request.
     */
    @Override
    public Object queryServerInfo(Context context, HashMap<Object, Object> params, String actionReturn, TransactionDAO daoT, LogDAO daoLog, boolean actively) {
        return null;
    }

    /**
     * Newness and statistics sync do no work for this sync type.
     */
    @Override
    public void startSyncNewness(Context context) throws Exception {

    }

    @Override
    public void startSyncStatistics(Context context) throws Exception {

    }

    /**
     * Reports success without doing any work.
     */
    @Override
    public boolean recoverVisitInfo(Context context, long visitId) {
        return true;
    }

    /**
     * _taskProg is set by preStartSync and reset to null when startSync ends, so getIModSyncProg
     * returns a progress object only in between.
     */
    private ITaskProg _taskProg = null;
    private String _detailMsg = "";
    /**
     * Returns the status set by startSync. When that is empty, it returns the field and id
     * instead: entityField "name" and clientId "7" give "name: 7".
     */
    public String getDetail(Context context, String clientId, String entityField) {
        if(_detailMsg.equals(""))
            return entityField+": "+clientId;
        else
            return _detailMsg;
    }
    public ITaskProg getIModSyncProg(Context context) {
        return _taskProg;
    }

    @Override
    public void preStartSync(Context context) {
        _taskProg = new ModSyncProgressBar();
    }

    /**
     * Queues a new client's photo URL from column field, skipping a JSON null, missing or blank
     * value. The row's _id fills mobile_id and transaction_id_local, and field goes to remark.
     * existTempPhoto on the URL prevents a second row for the same photo. Errors are printed and
     * ignored, so a failed photo does not stop the payload.
     */
    private void insertClientPhoto(JSONObject entityChange, String field, TransactionDAO daoA) {
        if(entityChange.isNull(field))
            return;
        String photoURL = entityChange.optString(field);
        if(photoURL == null || photoURL.trim().length() == 0)
            return;
        try {
            String photoTransactionId = ""+entityChange.optString("_id");
            String photoClientId      = ""+entityChange.optString("_id");
            String photoRegisterId    = ""+entityChange.optString("_id");

            ContentValues _photoAttr  =  new ContentValues();
            _photoAttr.put("module_code", Integer.valueOf(150));
            _photoAttr.put("module_code_local", Integer.valueOf(202));
            _photoAttr.put("mobile_id", entityChange.optString("_id"));
            _photoAttr.put("transaction_id_local", entityChange.optString("_id"));
            _photoAttr.put("url", photoURL);
            _photoAttr.put("remark", field);
            if(!daoA.existTempPhoto("202", null, null, null, photoURL))
                daoA.insert("tmp_pending_photo", _photoAttr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Variant for change rows. The URL comes from entity_field_newvalue, and entity_id fills the
     * id columns, including transaction_server_id, which the new-client variant leaves unset.
     */
    private void insertClientPhotoFromChanges(JSONObject entityChange, String field, TransactionDAO daoA) {
        String photoURL = entityChange.optString("entity_field_newvalue");
        if(photoURL == null || photoURL.trim().length() == 0)
            return;
        try {
            String photoTransactionId = ""+entityChange.optString("entity_id");
            String photoClientId      = ""+entityChange.optString("entity_id");
            String photoRegisterId    = ""+entityChange.optString("entity_id");

            ContentValues _photoAttr  =  new ContentValues();
            _photoAttr.put("module_code", Integer.valueOf(150));
            _photoAttr.put("module_code_local", Integer.valueOf(202));
            _photoAttr.put("mobile_id", entityChange.optString("entity_id"));
            _photoAttr.put("transaction_server_id", entityChange.optString("entity_id"));
            _photoAttr.put("transaction_id_local", entityChange.optString("entity_id"));
            _photoAttr.put("url", photoURL);
            _photoAttr.put("remark", field);
            if(!daoA.existTempPhoto("202", null, null, null, photoURL))
                daoA.insert("tmp_pending_photo", _photoAttr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No local data is deleted for this sync type.
     */
    public void deleteInfoToBeResynced(Context context) {
    }

    @Override
    public void deleteSentVisitInfo(Context context, long visitId) {
    }

    @Override
    public void setLasSynchDate(String lasSynchDate) {

    }
}
