/*
 * Records the device's position while the service runs. onStartCommand subscribes it to whichever
 * of the GPS and network providers are enabled, and feeds each provider's last known fix straight
 * into onLocationChanged. Every fix overwrites the "latitude" and "longitude" strings in the
 * default SharedPreferences. When a login row exists, the fix also adds a gpstimer row built from
 * that user's identity, the position, the current date and time and the device id. onDestroy
 * unsubscribes through the same locationManager field that onStartCommand set.
 */
package selnolia.dhwani.com.selnolia1.gps_tracker.locationupdates;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.dbhelpers.GPStimerDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;

/**
 * Listens to the location providers while the tour screen runs and keeps the last position in the default
 * SharedPreferences as the strings "latitude" and "longitude", which Gps_tracker reads. Each fix is also recorded
 * for the logged-in officer in the gpstimer table, which the upload sends to the GPS-timer endpoint.
 */
public class BackgroundLocationService extends Service implements LocationListener {

    /**
     * Set in onStartCommand. It stays null if the service is destroyed before being started.
     */
    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Updates arrive no more often than every 10000 ms and only after at least 10
                    // m of movement.
                    locationManager.requestLocationUpdates(provider, 10000, 10, this);
                    // The cached fix is passed on at once, so the preferences hold a position
                    // before the first update arrives. With both providers enabled, two rows can
                    // be inserted here.
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                }
            }
        } catch (SecurityException e) {
            // A missing permission ends the loop, so later providers are not subscribed, but the
            // service still stays started.
            Log.e("BackgroundLocation", "no location permission", e);
        }
        // START_STICKY asks the system to recreate the service after it is killed and to run
        // onStartCommand again.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // commit writes the preferences synchronously, before the database work below.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .commit();
        // Takes the first row of the login table. With nobody logged in, the array is empty,
        // optJSONObject(0) gives null, and only the preferences are updated.
        JSONObject user = new LoginDbHelper(this).getCommonDbHelper().getAll("").optJSONObject(0);
        if (user == null) {
            return;
        }
        try {
            JSONObject row = new JSONObject();
            // optString copies each identity key as a string, empty when the login row lacks it.
            for (String key : new String[]{"username", "userId", "staffId", "officeId", "staffDisplayName"}) {
                row.put(key, user.optString(key));
            }
            row.put("gpsLat", String.valueOf(location.getLatitude()));
            row.put("gpsLong", String.valueOf(location.getLongitude()));
            row.put("dateStamp", CommonFunction.getCurrentDate());
            row.put("timeStamp", CommonFunction.getCurrentTimeStamp());
            row.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            // The string "false" marks the row as not yet uploaded.
            row.put("uploadStatus", "false");
            new GPStimerDbHelper(this).getCommonDbHelper().insert(row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // removeUpdates stops callbacks to this listener from every provider it was registered
            // with.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }
}
