/*
 * Presents only the rows of a wrapped client cursor whose coordinates pass every supplied filter.
 * The constructor scans the cursor once and records the passing row positions in index. All move
 * methods then go through moveToPosition, which translates a filtered position into a wrapped one.
 * With no filter list, every row is kept in order.
 */
package com.lanvavel.app.clients;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;

import com.lanvavel.app.model.Client;
import com.lanvavel.app.model.Filter;

import java.util.ArrayList;

public class FilterCursorWrapper extends CursorWrapper {

	private int count = 0;
	private int pos = 0;
	private int[] index;

	ArrayList<Filter<Client>> clientFilters = null;

	public FilterCursorWrapper(Cursor cursor, ArrayList<Filter<Client>> listOfFilters) {
		super(cursor);
		clientFilters = listOfFilters;
		if ((this.getWrappedCursor() != null) && (clientFilters != null)) {
			count = super.getCount();
			index = new int[count];
			for (int i = 0; i < count; i++) {
				super.moveToPosition(i);
				String sLatitude = this.getString(this.getColumnIndex("latitude"));
				String sLongitude = this.getString(this.getColumnIndex("longitude"));
				// Rows missing either coordinate are dropped without consulting the filters.
				if (sLatitude != null && !sLatitude.equals("") && sLongitude != null && !sLongitude.equals("")) {
					ContentValues values = new ContentValues();
					values.put("latitude", sLatitude);
					values.put("longitude", sLongitude);
					if (!isHidden(values)) {
						index[pos++] = i;
					}
				}
			}
			// Example: five rows where only rows 1 and 3 pass give index {1, 3} and count 2, so
			// position 1 maps to wrapped row 3. pos then starts before the first row, so the first
			// moveToNext lands on 0.
			count = pos;
			pos = -1;
			super.moveToPosition(-1);
		} else if (this.getWrappedCursor() != null) {
			count = super.getCount();
			index = new int[count];
			for (int i = 0; i < count; i++) {
				index[i] = i;
			}
			pos = -1;
		}
	}

	public boolean isHidden(ContentValues values) {
		for (Filter<Client> filter : clientFilters) {
			Client client = new Client();
			// getAsDouble parses the stored strings; if either fails, the client reaches the
			// filter without coordinates.
			Double latitude = values.getAsDouble("latitude");
			Double longitude = values.getAsDouble("longitude");
			if (latitude != null && longitude != null) {
				client.setLatitude(latitude);
				client.setLongitude(longitude);
			}
			// A row is hidden as soon as one filter rejects it
			if (filter.filter(client) == null) {
				return true;
			}
		}
		return clientFilters.isEmpty();
	}

	public boolean move(int offset) {
		int newPos = pos + offset;
		return moveToPosition(newPos);
	}

	public boolean moveToNext() {
		return moveToPosition(pos + 1);
	}

	public boolean moveToPrevious() {
		return moveToPosition(pos - 1);
	}

	public boolean moveToFirst() {
		return moveToPosition(0);
	}

	public boolean moveToLast() {
		return moveToPosition(count - 1);
	}

	public boolean moveToPosition(int position) {
		// Out-of-range positions return false and leave pos where it was.
		if ((position < count) && (position >= 0) && (super.moveToPosition(index[position]))) {
			pos = position;
			return true;
		}
		return false;
	}

	public int getCount() {
		return count;
	}

	public int getPosition() {
		return pos;
	}
}
