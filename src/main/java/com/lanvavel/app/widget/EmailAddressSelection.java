/*
 * Supplies a client's e-mail choices as an exclusive selection list, starting with a "don't send"
 * entry and caching the list on first use.
 */
package com.lanvavel.app.widget;

import android.app.Activity;

import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.model.IExclusiveSelection;
import com.lanvavel.res.R;

import java.util.ArrayList;

public class EmailAddressSelection implements IExclusiveSelection{

	/**
	 * Built once per instance by getData. Later calls return the same list whatever clientId they
	 * pass, and addOption appends to it, so getData must run first.
	 */
	ArrayList<String> emails = null;

	@Override
	public ArrayList<String> getData(Activity activity, long clientId, Long sel) {
		//obtain email from database

		if(emails == null) {
			emails = new ArrayList<>();
			emails.add(activity.getResources().getString(R.string.dont_send_email));
			// The order is fixed: placeholder, main address, then first and second contact,
			// skipping null or empty ones. With only the main and second contact set, the list has
			// three entries, at indexes 0 to 2.
			Client client = DaoControler.getInstance().getClientExistingOrNew(activity,clientId);
			String email = client.getEmail();
			if(email != null && !email.equals(""))
				emails.add(email);

			email = client.getContact1_email();
			if(email != null && !email.equals(""))
				emails.add(email);

			email = client.getContact2_email();
			if(email != null && !email.equals(""))
				emails.add(email);

		}
		return emails;
	}

	@Override
	public void addOption(Activity activity, String selection, long clientId) {
		emails.add(selection);
	}

	@Override
	public boolean validateDataFormat(String data) {
		return UtilsLE.validateEmails(data);
	}

	@Override
	public int getSelectionByDefault(Activity activity, long clientId, long sel) {
		//Selection by default is the first option, the "don't send email" entry
		return 0;
	}
}
