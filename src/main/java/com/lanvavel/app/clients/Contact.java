/*
 * Holds one of a client's two contact people and turns it into column values for that slot, with
 * contactNumber choosing which set of contact columns gets the name, phone, email and last name.
 */
package com.lanvavel.app.clients;

import android.content.ContentValues;

import com.lanvavel.app.ContentValueConvertible;

public class Contact implements ContentValueConvertible {
	String name;
	String lastName;
	String phone;
	String email;
	int contactNumber;

	public static String CONTACT_NUMBER_FIELD="contactNumber";

	public Contact(int contactNumber, String name, String lastName, String phone, String email) {
		this.contactNumber = contactNumber;
		this.name = name;
		this.lastName = lastName;
		this.phone = phone;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public int getContactNumber() {
		return contactNumber;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		// Only 1 and 2 map to columns; any other number yields an empty ContentValues.
		if (this.getContactNumber() == 1) {
			cv.put("contact1", this.getName());
			cv.put("contact1phone", this.getPhone());
			cv.put("contact1email", this.getEmail());
			cv.put("contact1last", this.getLastName());
		} else if (this.getContactNumber() == 2) {
			cv.put("contact2", this.getName());
			cv.put("contact2phone", this.getPhone());
			cv.put("contact2email", this.getEmail());
			cv.put("contact2last", this.getLastName());
		}
		return cv;
	}
}
