/*
 * Turns edits made on a client form into per-column change records and writes the changed columns
 * back to the client's stored data. updateClient pairs each form value from IClientFragmentGetter
 * with the matching field of the stored Client. It hands both, with a column name, to
 * TransactionRepository.insertChange along with one shared ContentValues that only those calls can
 * fill. It then writes that set either to the local new-client table or to the core tables, and
 * copies contact data out of temporary tables. saveAddressChanges makes the same comparison for
 * each shipment address that has a temporary edited copy.
 */
package com.lanvavel.app.applogic.client;

import android.content.ContentValues;
import android.content.Context;

import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.OptionalField;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.TransactionRepository;
import com.lanvavel.app.core.visitmanager.VisitManager;

/**
 * Holds no state; each method gets its repository and DAO either as arguments or from their shared
 * getters.
 */
public class ClientUtils {

    /**
     * Returns the id the client had on entry when the table write and the contact copy both
     * succeed, and null when either fails. A null fieldsToOptional skips optional fields entirely,
     * while a null fieldsToPhoto skips only the photo comparisons. selectRouteDoc and
     * appointmentDoc matter only for being non-null, which adds updates of the route and
     * appointment rows.
     */
    public static Integer updateClient(Context context, IClientFragmentGetter iClientFragmentGetter, TransactionRepository transactionRepositoryUpdate, Client client, ContentValues valuesToUpdateInvoice, ContentValues fieldsToOptional, ContentValues fieldsToPhoto, String selectRouteDoc, String appointmentDoc) {
        // These defaults describe a client already in the core database, so updateOnly true sends
        // the write to the core tables; a null id keeps them.
        boolean isNewClient = false;
        boolean updateOnly = true;
        TransactionRepository transactionRepository = transactionRepositoryUpdate;
        CoreDAO dao = CoreDAO.getCoreDAO(context);
        // Collects the changed columns; it is only handed to insertChange, so its size afterwards
        // decides whether any table is written.
        ContentValues values = new ContentValues();
        Integer clientId = client.getId();
        // An id the core DAO does not know marks a locally created client. Its write goes to
        // clients_new instead, and the local data source decides isNewClient, which every
        // insertChange call below receives.
        if (clientId != null && !dao.existClient(clientId.toString())) {
            isNewClient = transactionRepositoryUpdate.getLocalDataSource().isNewClient(clientId.toString());
            updateOnly = false;
        }
        // Each call passes the form value first and the stored value third, with the column name
        // between them. It also passes the shared values, the new-client flag, the record id and
        // the CLIENTS table name. Note that getName3 and getName4 feed last_name and last_name2.
        transactionRepository.insertChange(iClientFragmentGetter.getDocumentType(), "doc_type", client.getDoc_type(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getCode(), "code", client.getCode(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getBranchCode(), "branch_code", client.getBranch_code(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getNit(), "nit", client.getNit(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getName(), "name", client.getName(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getTreatment(), "treatment", client.getTreatment(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getName2(), "name2", client.getName2(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getName3(), "last_name", client.getLast_name(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getName4(), "last_name2", client.getLast_name2(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getBranch_name(), "branch_name", client.getBranch_name(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getAddress(), "address", client.getAddress(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getAddress2(), "address2", client.getAddress2(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getAddress3(), "address3", client.getAddress3(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getAddress4(), "address4", client.getAddress4(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getCity(), "city", client.getCity(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getState(), "state", client.getState(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getCountry(), "country", client.getCountry(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getNeigthborhood(), "neigthborhood", client.getNeigthborhood(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getIndustryTypeName(), "industry_type_name", client.getIndustry_type_name(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getTransportZone(), "ship_address_zone_name", client.getTransportZone(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getShipaddress(), "shipaddress", client.getShipaddress(), values, isNewClient, client.getId(), "CLIENTS", client);
        // is_lead is an int on the form, so both sides are turned into text by concatenation
        // before comparing; for example, a form value of 1 becomes "1".
        transactionRepository.insertChange("" + iClientFragmentGetter.getIs_Lead(), "is_lead", "" + client.getIs_lead(), values, isNewClient, client.getId(), "CLIENTS", client);
        // An exception from any shipping-address call is printed and skips only the remaining
        // calls of this block. For example, a failure on shipaddress3 leaves shipaddress4 through
        // the ship zipcode unrecorded, while phone1 onward still runs.
        try {
            transactionRepository.insertChange(iClientFragmentGetter.getShipaddress2(), "shipaddress2", client.getShipaddress2(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getShipaddress3(), "shipaddress3", client.getShipaddress3(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getShipaddress4(), "shipaddress4", client.getShipaddress4(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getShipCity(), "shipaddress_city", client.getShipaddress_city(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getShipState(), "ship_address_state", client.getShipaddress_state(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getShipCountry(), "ship_address_country", client.getShipaddress_country(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getShipZipcode(), "ship_address_zipcode", client.getShipaddressZipcode(), values, isNewClient, client.getId(), "CLIENTS", client);
        } catch (Exception e) {
            e.printStackTrace();
        }
        transactionRepository.insertChange(iClientFragmentGetter.getPhone1(), "phone1", client.getPhone1(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getPhone2(), "phone2", client.getPhone2(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getCellphone(), "cellphone", client.getCellphone(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getFax(), "fax", client.getFax(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getEmail(), "email", client.getEmail(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getContact1(), "contact1", client.getContact1(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getContact1_phone(), "contact1phone", client.getContact1_phone(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getContact1_email(), "contact1email", client.getContact1_email(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getContact2(), "contact2", client.getContact2(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getContact2_phone(), "contact2phone", client.getContact2_phone(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getContact2_email(), "contact2email", client.getContact2_email(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getSenderName(), "sender_name", client.getSender_name(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getSenderAddress(), "sender_address", client.getSender_address(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getSenderPhone(), "sender_phone", client.getSender_phone(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getPayform(), "payform_name", client.getPayform_name(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getPayperiod(), "payterm_name", client.getPayterm_name(), values, isNewClient, client.getId(), "CLIENTS", client);
        // The stored credit limit, trade discount and cash discount must be non-null, because
        // their toString calls sit outside any try, so a null ends updateClient with the
        // exception.
        transactionRepository.insertChange(iClientFragmentGetter.getCredit_limit(), "credit_limit", client.getCredit_limit().toString(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getTrade_discount(), "trade_discount", client.getTrade_discount().toString(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getCash_discount(), "cash_discount", client.getCash_discount().toString(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getZone(), "zone_name", client.getZoneName(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getRemark(), "remark", client.getRemark(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getCustomerType(), "customer_type", client.getCustomerType(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getZipcode(), "zipcode", client.getZipcode(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getContact1LastName(), "contact1last", client.getContact1Last(), values, isNewClient, client.getId(), "CLIENTS", client);
        transactionRepository.insertChange(iClientFragmentGetter.getContact2LastName(), "contact2last", client.getContact2Last(), values, isNewClient, client.getId(), "CLIENTS", client);
        // A null stored tax id is passed as null, so the form's tax id is recorded as a change.
        if (client.getTaxId() != null) {
            transactionRepository.insertChange(iClientFragmentGetter.getTaxId(), "cnf_tax_id", client.getTaxId().toString(), values, isNewClient, client.getId(), "CLIENTS", client);
        } else {
            transactionRepository.insertChange(iClientFragmentGetter.getTaxId(), "cnf_tax_id", null, values, isNewClient, client.getId(), "CLIENTS", client);
        }
        // Concatenation turns the stored tax code id into text before comparing.
        transactionRepository.insertChange(iClientFragmentGetter.getTaxCodeId(), "tax_code_id", "" + client.getTaxCodeId(), values, isNewClient, client.getId(), "CLIENTS", client);
        // Failures from here to the invoice values are swallowed without a trace, and the calls
        // after the failing one in this block are skipped.
        try {
            transactionRepository.insertChange(iClientFragmentGetter.getChannel(), "channel_name", client.getChannel_name(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getSubChannel(), "subchannel_name", client.getSub_channel_name(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getChannelCode(), "channel_code", client.getChannel_code(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getSubChannelCode(), "subchannel_code", client.getSub_channel_code(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getGroupName(), "group_name", client.getGroupName(), values, isNewClient, client.getId(), "CLIENTS", client);
            transactionRepository.insertChange(iClientFragmentGetter.getGroupCode(), "group_code", client.getGroup_code(), values, isNewClient, client.getId(), "CLIENTS", client);
            String routesId = iClientFragmentGetter.getRoutesId();
            // With no routes id on the form, the f20 column is left out of the comparison
            // entirely.
            if (routesId != null) {
                transactionRepository.insertChange(routesId, "f20", client.getF20(), values, isNewClient, client.getId(), "CLIENTS", client);
            }
            if (valuesToUpdateInvoice != null) {
                // valuesToUpdateInvoice receives the form's current channel codes and document
                // type whether or not they changed.
                valuesToUpdateInvoice.put("channel_code", iClientFragmentGetter.getChannelCode());
                valuesToUpdateInvoice.put("subchannel_code", iClientFragmentGetter.getSubChannelCode());
                valuesToUpdateInvoice.put("doc_type", iClientFragmentGetter.getDocumentType());
            }
        } catch (Exception e2) {
        }
        if (fieldsToOptional != null) {
            try {
                // The form's optional values are keyed by column name, and each is compared with
                // the stored value under the same key in fieldsToOptional. If getOptionalField
                // returns something that is not an OptionalField, the cast throws here and the
                // whole optional step is silently skipped.
                ContentValues contentValues = ((OptionalField) iClientFragmentGetter.getOptionalField()).getAllOptionalFieldValues();
                for (String key : contentValues.keySet()) {
                    transactionRepositoryUpdate.insertChange(contentValues.getAsString(key), key, fieldsToOptional.getAsString(key), values, isNewClient, client.getId(), "CLIENTS", client);
                }
                if (valuesToUpdateInvoice != null) {
                    // Like the channel values, every optional value is copied, changed or not.
                    valuesToUpdateInvoice.putAll(contentValues);
                }
            } catch (Exception e3) {
            }
        }
        try {
            // Photo paths are compared only when fieldsToPhoto is given, yet they reach
            // valuesToUpdateInvoice either way; any exception in this step is swallowed.
            ContentValues pathPhotosValue = iClientFragmentGetter.getPhotosPath();
            if (pathPhotosValue != null) {
                for (String key2 : pathPhotosValue.keySet()) {
                    if (fieldsToPhoto != null) {
                        String asString = pathPhotosValue.getAsString(key2);
                        transactionRepositoryUpdate.insertChange(asString, key2, fieldsToPhoto.getAsString(key2), values, isNewClient, client.getId(), "CLIENTS", client);
                    }
                }
                if (valuesToUpdateInvoice != null) {
                    valuesToUpdateInvoice.putAll(pathPhotosValue);
                }
            }
        } catch (Exception e4) {
        }
        // No recorded change means no table write, but the contact copy below still runs.
        if (values.size() > 0) {
            if (!updateOnly) {
                // Client is not in the core database yet: update the locally created record
                try {
                    // A failed update returns null and skips the contact copy.
                    transactionRepositoryUpdate.getLocalDataSource().update("clients_new", client.getId().longValue(), values);
                } catch (Exception e5) {
                    return null;
                }
            } else {
                try {
                    // Route and appointment rows for this client get the same column values first.
                    // Their failures are only printed, so the core client update still runs.
                    if (selectRouteDoc != null) {
                        try {
                            dao.updateClient("routes_mobile_clients", values, "client_id = " + client.getId());
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    }
                    if (appointmentDoc != null) {
                        try {
                            dao.updateClient("appointments", values, "client_id = " + client.getId());
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                    }
                    // The core client row is written last, and a failure returns null, skipping
                    // the contact copy.
                    dao.updateClient(client.getId().toString(), values);
                } catch (Exception e7) {
                    return null;
                }
            }
        }
        // Contacts are copied even when no field changed, and an exception from the copy turns the
        // result into null.
        try {
            saveContactsInfo(transactionRepositoryUpdate.getLocalDataSource(), client, dao);
            return clientId;
        } catch (Exception e8) {
            return null;
        }
    }

    /**
     * Records a change for each shipment-address column whose temporary edited copy differs from
     * the stored address; it writes nothing to tables itself. isCreated is passed as the
     * new-record flag, and each change is keyed by the address id under SHIPMENT_ADDRESSES. The
     * client id must be non-null, and an id of zero or below does nothing.
     */
    public static void saveAddressChanges(Context context, Client client, boolean isCreated, ContentValues values) {
        TransactionRepository transactionRepository = DaoControler.getInstance().getTransactionRepository();
        int clientId = client.getId().intValue();
        if (clientId > 0) {
            for (Address address : CoreDAO.getCoreDAO(context).getClientAddresses("" + clientId, true)) {
                Address temp = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getTempAddressById("" + address.get_id());
                // Only addresses with a temporary copy are compared; those without one are
                // skipped.
                if (temp != null) {
                    // Column names here differ from the client's own ship fields, for example
                    // ship_address against shipaddress.
                    transactionRepository.insertChange(temp.getAddress(), "ship_address", address.getAddress(), values, isCreated, Integer.valueOf(address.get_id().intValue()), "SHIPMENT_ADDRESSES", client);
                    transactionRepository.insertChange(temp.getAddress2(), "ship_address_line2", address.getAddress2(), values, isCreated, Integer.valueOf(address.get_id().intValue()), "SHIPMENT_ADDRESSES", client);
                    transactionRepository.insertChange(temp.getAddress3(), "ship_address_line3", address.getAddress3(), values, isCreated, Integer.valueOf(address.get_id().intValue()), "SHIPMENT_ADDRESSES", client);
                    transactionRepository.insertChange(temp.getAddress4(), "ship_address_line4", address.getAddress4(), values, isCreated, Integer.valueOf(address.get_id().intValue()), "SHIPMENT_ADDRESSES", client);
                    // A failure among city, state, country, zipcode and enabled is printed and
                    // drops the rest of those for this address only; the loop moves on to the next
                    // address.
                    try {
                        transactionRepository.insertChange(temp.getCity(), "ship_city", address.getCity(), values, isCreated, Integer.valueOf(address.get_id().intValue()), "SHIPMENT_ADDRESSES", client);
                        transactionRepository.insertChange(temp.getState(), "ship_state", address.getState(), values, isCreated, Integer.valueOf(address.get_id().intValue()), "SHIPMENT_ADDRESSES", client);
                        transactionRepository.insertChange(temp.getCountry(), "ship_country", address.getCountry(), values, isCreated, Integer.valueOf(address.get_id().intValue()), "SHIPMENT_ADDRESSES", client);
                        transactionRepository.insertChange(temp.getZipCode(), "ship_zipcode", address.getZipCode(), values, isCreated, Integer.valueOf(address.get_id().intValue()), "SHIPMENT_ADDRESSES", client);
                        transactionRepository.insertChange(temp.getEnabled(), "enabled", address.getEnabled(), values, isCreated, Integer.valueOf(address.get_id().intValue()), "SHIPMENT_ADDRESSES", client);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies the client's contacts out of the temporary table, then their changes, tagged with the
     * current visit id as text. Exceptions are not caught here; updateClient turns them into a
     * null result.
     */
    private static void saveContactsInfo(TransactionDAO dao, Client client, CoreDAO coreDAO) {
        dao.copyClientContactsFromTempTable(client);
        dao.copyContactChangesFromTempTable(coreDAO, client, VisitManager.getVisitManager().getVisitId() + "");
    }
}
