package selnolia.dhwani.com.selnolia1;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position for a form: canGetLocation tells whether a location provider is on, getLocation gives the
 * last fix of the GPS or network provider, or null when there is none.
 */
public class GPSTracker {

    public boolean canGetLocation;
    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        canGetLocation = locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public Location getLocation() {
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }
}
