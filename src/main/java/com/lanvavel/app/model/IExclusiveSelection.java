/*
 * Supplies option lists for one entity, accepts added options, picks the default index and checks
 * the format of new entries.
 */
package com.lanvavel.app.model;

import android.app.Activity;

import java.util.ArrayList;

public interface IExclusiveSelection {
    int EMAIL_ADDRESS_SELECTION = 1;
    int SALESTRANSACTION_SHIPPING_ADDRESS_SELECTION = 3;
    ArrayList<String> getData(Activity activity, long entityId, Long userId);

    void addOption(Activity activity, String newOption, long entityId);
    int getSelectionByDefault(Activity activity, long entityId, long userId);
    boolean validateDataFormat(String data);
}
