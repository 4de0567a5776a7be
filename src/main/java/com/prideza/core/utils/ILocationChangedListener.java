/*
 * Receives each new Location along with a boolean onGPS flag.
 */
package com.prideza.core.utils;

import android.location.Location;

public interface ILocationChangedListener {
     void updateLocation(Location location, boolean onGPS);
}
