/*
 * Holds a context and turns two coordinate pairs in degrees into a whole number of miles on a
 * sphere of radius 3958.8 miles; Math.round gives the nearest mile, so points less than half a
 * mile apart come out as 0.
 */
package com.alvelio.ima.divorcee.Utils;

import android.content.Context;

/**
 * Distances between two users' saved positions.
 */
public class GPS {
    private static final double EARTH_RADIUS_MILES = 3958.8;
    private Context mContext;

    public GPS(Context context) {
        this.mContext = context;
    }

    /** The great-circle distance between two points in degrees, in whole miles (haversine). */
    public int calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Example: from (0, 0) to (0, 1), dLat is 0 and dLon is 0.017453 rad, so a ≈ 7.615e-5, the
        // central angle ≈ 0.017453, and 3958.8 times that ≈ 69.09, rounded to 69.
        return (int) Math.round(EARTH_RADIUS_MILES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
