/*
 * Builds the list of shipping address choices for a sales transaction. getData loads the
 * transaction, formats each of its client's stored addresses, and moves the one matching the
 * current shipping address to the front, so getSelectionByDefault can return index 0. When the
 * client has no addresses it falls back to the transaction's own shipping fields, and to a
 * localised placeholder if that is empty too.
 */
package com.lanvavel.app.model;

import android.app.Activity;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.res.R;

import java.util.ArrayList;

public class ShippingAddressSelection implements IExclusiveSelection {

    /**
     * Filled on the first getData call and reused afterwards, whatever entityId later calls pass;
     * addOption appends to it, so getData must run first.
     */
    ArrayList<String> addresses = null;
    @Override
    public ArrayList<String> getData(Activity activity, long entityId, Long userId) {
        String addrStr = null;
        if (addresses == null) {
            addresses = new ArrayList<String>();

            SalesTransaction salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, entityId, null, userId);

            ArrayList<Address> clientAddresses = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getTempAddresses(salesTransaction.getClient_id() + "");

            if (clientAddresses != null && clientAddresses.size() > 0) {
                for (Address address : clientAddresses) {
                    addrStr = Utils.constructAddress(address.getAddress(), address.getAddress2(), address.getAddress3(), address.getAddress4(), address.getCity(), address.getState(), address.getZipCode());
                    // Addresses that format to null or an empty string are skipped.
                    if (addrStr != null && !addrStr.equals("")) {
                        // Compares only the first address line with spaces removed, so "12 Main
                        // St" equals "12MainSt"; each match goes to index 0, so if several match,
                        // the last one ends up first.
                        if (salesTransaction.getShippingAddress().replace(" ","").equals(address.getAddress().replace(" ",""))) {
                            addresses.add(0, addrStr);
                        } else {
                            addresses.add(addrStr);
                        }
                    }
                }
            } else {
                addrStr = Utils.constructAddress(
                        salesTransaction.getShippingAddress(),
                        salesTransaction.getShippingAddress2(),
                        salesTransaction.getShippingAddress3(),
                        salesTransaction.getShippingAddress4(),
                        salesTransaction.getShipaddress_city(),
                        salesTransaction.getShipaddress_state(),
                        salesTransaction.getShipaddressZipcode());
                if (addrStr != null && !addrStr.equals("")) {
                    addresses.add(addrStr);
                }
            }

            if (addresses.size() == 0) {
                addresses.add(activity.getResources().getString(R.string.no_address));
            }
        }
        return addresses;
    }

    @Override
    public void addOption(Activity activity, String newOption, long entityId) {

        addresses.add(newOption);
    }

    @Override
    public int getSelectionByDefault(Activity activity, long entityId, long userId) {

        // getData always returns a non-null list here, so this yields 0, the first entry.
        if (getData(activity, entityId, userId) != null) {
            return 0;
        }
        return -1;
    }

    @Override
    public boolean validateDataFormat(String s) {
        // Any entered text is accepted.
        return true;
    }
}
