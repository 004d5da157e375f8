/*
 * Records a location fix against the pending requests stored in the "MyPref" preferences, then
 * stops itself. onStartCommand registers for GPS updates and passes any last known location
 * straight to onLocationChanged, and later fixes arrive through the same callback. A usable fix
 * either updates or inserts the position row for the requested centre id, and updates the tracker
 * row named by the stored raw id. Each preference key is cleared once its write succeeds. stopSelf
 * is called after a fix when any branch finishes its work or finds nothing to do.
 */
package selnolia.dhwani.com.selnolia1.GPS;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.Gps_trackerDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PositionDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsTrackerLocationServiceM extends Service implements LocationListener {


    private LocationManager locationManager;
    private String provider;

    /**
     * The last accepted coordinates, kept as strings in the form both tables store them.
     */
    private String latTemp, lngTemp;

    /**
     * Set by getLocation and read only there.
     */
    boolean isGPSEnabled = false;

    boolean isNetworkEnabled = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        new Criteria();
        provider = LocationManager.GPS_PROVIDER;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        // The last known fix is processed right away (network first, see getLocation), so the
        // service can finish without waiting for a new fix.
        Location location = getLocation();
        if (location != null) {
            System.out.println("Provider " + provider
                    + " has been selected.");
            onLocationChanged(location);
        }


        provider = LocationManager.GPS_PROVIDER;
        // Later fixes come with a minimum interval of 400 ms and a minimum distance of 1 m.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 400, 1, this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Unregisters this listener from every provider, including the network provider that
            // getLocation may have registered.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix whose latitude or longitude is exactly 0 is ignored and the service keeps
        // listening.
        if (location.getLatitude() == 0 || location.getLongitude() == 0) {

        } else {
            latTemp = String.valueOf(location.getLatitude());
            lngTemp = String.valueOf(location.getLongitude());
            Log.d("dd", "dd");
            boolean stopService = false;

            SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();// edit
            if (sp.contains("RequestForCenterId") || sp.contains("GPSTrackerRawId")) {
                // When only GPSTrackerRawId is set, centerId is "" and the empty branch runs: it
                // removes the absent key and marks the service to stop. The tracker branch below
                // still runs after that.
                String centerId = sp.getString("RequestForCenterId", "");
                CommonDbHelper centreMeetingLatLongCommonDbHelper = new PositionDbHelper(this).getCommonDbHelper();
                Calendar now = Calendar.getInstance();
                // Day-first date with a 12-hour clock and an AM/PM marker, in the device's default
                // locale.
                String format = "dd-MM-yyyy hh:mm aaa";
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                String currentDateWithCurrentTime = sdf.format(now.getTime());
                if (centerId == null || centerId.equals("")) {
                    ed.remove("RequestForCenterId").commit();
                    stopService = true;
                } else {
                    try {
                        JSONObject obj1 = new JSONObject();
                        obj1.put("center_id", centerId);
                        obj1.put("date_time", currentDateWithCurrentTime);
                        obj1.put("location", latTemp + "," + lngTemp);
                        // upload_status is set to "false" on every write, including when an
                        // existing row is overwritten.
                        obj1.put("upload_status", "false");
                        // The first row for this centre is overwritten with the new position, so
                        // each centre keeps one row. If there is no row yet, a new one is
                        // inserted.
                        JSONArray musnk_reao = centreMeetingLatLongCommonDbHelper.getAll("where center_id=" + DatabaseUtils.sqlEscapeString(centerId));
                        if (musnk_reao.length() > 0) {
                            centreMeetingLatLongCommonDbHelper.update(Integer.parseInt(musnk_reao.optJSONObject(0).getString("id")), obj1);

                        } else {
                            centreMeetingLatLongCommonDbHelper.insert(obj1);
                        }
                        centreMeetingLatLongCommonDbHelper.getAll("where center_id=" + DatabaseUtils.sqlEscapeString(centerId));
                        // The key is removed only after the write. A JSONException skips both the
                        // removal and the stop flag from this branch.
                        ed.remove("RequestForCenterId").commit();
                        stopService = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (sp.contains("GPSTrackerRawId")) {
                    String rawId = sp.getString("GPSTrackerRawId", "");
                    Gps_trackerDbHelper gps_trackerDbHelper = new Gps_trackerDbHelper(this);
                    CommonDbHelper dbHelper = gps_trackerDbHelper.getCommonDbHelper();
                    if (rawId == null || rawId.equals("")) {
                        ed.remove("GPSTrackerRawId").commit();
                        stopService = true;
                    } else {
                        try {
                            JSONObject obj1 = new JSONObject();
                            obj1.put("latitude", latTemp);
                            obj1.put("longitude", lngTemp);
                            obj1.put("timestamp", CommonFunction.getCurrentTimeStamp());
                            // The stored id must name an existing tracker row; this branch updates
                            // that row and never inserts one.
                            dbHelper.update(Integer.parseInt(rawId), obj1);
                            dbHelper.getAll("where id=" + DatabaseUtils.sqlEscapeString(rawId));
                            ed.remove("GPSTrackerRawId").commit();
                            stopService = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Without a tracker key the service stops, even if the centre write above
                    // threw.
                    stopService = true;
                }
            } else {
                stopService = true;
            }
            if (stopService) {
                stopSelf();
            }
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


    /**
     * Returns the network provider's last known fix when network is enabled. The GPS one is used
     * only when that result is null. Returns null when both providers are off, when no fix is
     * cached, or when any exception occurs. Each provider it checks also gets this listener
     * registered with zero interval and distance.
     */
    public Location getLocation() {
        Location location = null;
        try {

            locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);

            //  getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            //  getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                //  no network provider is enabled
            } else {

                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            0,
                            0, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            location.getLatitude();
                            location.getLongitude();
                        }
                    }
                }

                //  if GPS Enabled get latitude/longitude using GPS Services
                if (isGPSEnabled) {
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                0,
                                0, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                location.getLatitude();
                                location.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        return location;
    }


}
