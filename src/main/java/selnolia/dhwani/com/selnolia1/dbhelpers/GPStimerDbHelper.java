/*
 * Describes the gpstimer table as an ordered list of twelve column names and hands that list, the
 * table name and a context to a new CommonDbHelper on request. The constructor fills fieldsArray
 * and sets context, and getCommonDbHelper reads both.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class GPStimerDbHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "gpstimer";

    public static final String id = "id";
    public static final String username = "username";
    public static final String userId = "userId";
    public static final String staffId = "staffId";
    public static final String officeId = "officeId";
    public static final String staffDisplayName = "staffDisplayName";
    public static final String gpsLat = "gpsLat";
    public static final String gpsLong = "gpsLong";
    public static final String dateStamp = "dateStamp";
    public static final String timeStamp = "timeStamp";
    public static final String location = "location";
    public static final String deviceId = "deviceId";
    public static final String uploadStatus = "uploadStatus";

    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * Filled once by the constructor, from username at index 0 through uploadStatus at index 11.
     * The id name is left out.
     */
    JSONArray fieldsArray = new JSONArray();

    public GPStimerDbHelper(Context context) {
       fieldsArray.put(username);
       fieldsArray.put(userId);
       fieldsArray.put(staffId);
       fieldsArray.put(officeId);
       fieldsArray.put(staffDisplayName);
       fieldsArray.put(gpsLat);
       fieldsArray.put(gpsLong);
       fieldsArray.put(dateStamp);
       fieldsArray.put(timeStamp);
       fieldsArray.put(location);
       fieldsArray.put(deviceId);
       fieldsArray.put(uploadStatus);

        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Each call builds a new CommonDbHelper over the same fieldsArray instance, so the field
        // holds only the latest one.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


    private HashMap hp;


}
