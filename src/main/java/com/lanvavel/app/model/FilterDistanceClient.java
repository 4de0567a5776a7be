/*
 * Keeps a client only when it lies within a chosen radius of the device's last stored location.
 * distanceValue selects the radius: 0, 1 and 2 pick increasing thresholds in metres, 3 turns the
 * check off, and any other value drops every client.
 */
package com.lanvavel.app.model;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;

import com.lanvavel.app.core.db.MobileUserDao;

public class FilterDistanceClient implements Filter<Client> {
    int distanceValue = -1;

    Context activity;

    public FilterDistanceClient(Context activity, int distanceValue) {
        this.distanceValue = distanceValue;
        this.activity = activity;
    }

    public int getDistanceValue() {
        return distanceValue;
    }

    /**
     * Updates distanceValue, the radius selector that filter reads.
     */
    public void setVisitedValue(int distanceValue) {
        this.distanceValue = distanceValue;
    }

    public Client filter(Client data) {
        if (distanceValue == 3) return data;
        else {
            // The reference point is read from storage on every call, so filtering N clients makes
            // N lookups.
            ContentValues cv = MobileUserDao.getMobileUserDao(activity).getLastLocation(null);
            Location s = new Location("");
            s.setLatitude(cv.getAsDouble("latitude"));
            s.setLongitude(cv.getAsDouble("longitude"));

            Location t = new Location("");
            t.setLatitude(data.getLatitude());
            t.setLongitude(data.getLongitude());

            // distanceTo gives metres; e.g. a client 3000 m away is dropped for 0 but kept for 1
            // and 2.
            float distance = s.distanceTo(t);
            if (distanceValue == 0) {
                //distance units is meter
                if (distance < 1609.34) {
                    return data;
                }
            } else if (distanceValue == 1) {
                if (distance < 8046.7) {
                    return data;
                }
            } else if (distanceValue == 2) {
                if (distance < 16093.4) {
                    return data;
                }
            }
            return null;
        }

    }
}
