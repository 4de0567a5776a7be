/*
 * Applies configuration-driven visibility and custom labels to the client detail fields. Each
 * entry ties a container, a field, a label and a setting code together, and for every entry two
 * Utils helpers are called with the client module code and the shared CoreDAO.
 */
package com.lanvavel.app.clients;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prideza.app.Utils;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.sales.R;

import java.util.ArrayList;

public class ClientSettingsResolver {

    public ClientSettingsResolver() {}

    /**
     * validateViewFlag and checkFastMode are passed through unchanged to enableDisableField2 for
     * every field.
     */
    public void applySettings(final Activity activity, final View rootView, boolean validateViewFlag, boolean checkFastMode) {
// READ CNFs TO APPLY IF FIELDS ARE VISIBLE/HIDDEN
        final CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
        // Container layout, field, label and setting code of each field
        ArrayList<SettingParameterGroup> list = new ArrayList<>();
        // Fields are processed in list order, and each id listed here must exist in the layout
        // passed as rootView.
        list.add(new SettingParameterGroup(R.id.layoutId, R.id.tvId, R.id.tvIdLabel, "FIELD_CLIENT_ID"));
        list.add(new SettingParameterGroup(R.id.layoutName, R.id.tvName, R.id.tvNameLabel, "FIELD_CLIENT_NAME"));
        list.add(new SettingParameterGroup(R.id.layoutDispName, R.id.tvDispName, R.id.tvDispNameLabel, "FIELD_CLIENT_DISPLAYNAME"));
        list.add(new SettingParameterGroup(R.id.layoutPhone, R.id.tvPhone, R.id.tvPhoneLabel, "FIELD_CLIENT_PHONE"));
        list.add(new SettingParameterGroup(R.id.layoutMobile, R.id.tvMobile, R.id.etMobileLabel, "FIELD_CLIENT_CELLPHONE2"));
        list.add(new SettingParameterGroup(R.id.layoutEmail, R.id.tvEmail, R.id.etEmailLabel, "FIELD_CLIENT_EMAIL"));
        list.add(new SettingParameterGroup(R.id.layoutCustomerType, R.id.tvCustomerType, R.id.tvCustomerTypeLabel, "FIELD_CLIENT_TYPE"));
        list.add(new SettingParameterGroup(R.id.layoutChannel, R.id.tvChannel, R.id.tvChannelLabel, "FIELD_CLIENT_CHANNEL"));

        for (SettingParameterGroup one : list) {
            // The container is cast to ViewGroup, so a container that is some other kind of view
            // throws ClassCastException.
            ViewGroup viewById = (ViewGroup) rootView.findViewById(one.layoutResId);
            View editField = rootView.findViewById(one.viewId);

            // Enable/disable preview mode
            Utils.enableDisableField2(viewById, editField, one.settingCode, ModuleCodes.CLIENT_MODULE_CODE, null, coreDAO, activity, validateViewFlag, checkFastMode);

            // Applying custom labels to fields
            Utils.applyCnfLabel(viewById, one.labelResId, one.settingCode, ModuleCodes.CLIENT_MODULE_CODE, coreDAO);
        }
    }

    /**
     * The constructor takes layout, field, label and then code. The field and label ids are both
     * int, so swapping them still compiles but points the settings at the wrong views.
     */
    private class SettingParameterGroup {
        private final int layoutResId;
        private final int viewId;
        private final String settingCode;
        private final int labelResId;

        public SettingParameterGroup(int layoutId, int viewId, int labelResId, String settingCode) {
            this.layoutResId = layoutId;
            this.viewId = viewId;
            this.settingCode = settingCode;
            this.labelResId = labelResId;
        }
    }

}
