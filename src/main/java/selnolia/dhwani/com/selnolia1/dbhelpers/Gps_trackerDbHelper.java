/*
 * Declares the GpsTracker table's nine column names and collects them in a fixed order in the
 * constructor. Each getCommonDbHelper call hands that list, with the table name and context, to a
 * new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class Gps_trackerDbHelper {

    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "GpsTracker";


    public static final String user_id = "user_id";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String timestamp = "timestamp";
    public static final String village_name = "village_name";
    public static final String activity = "activity";
    public static final String remarks = "remarks";
    public static final String created_at = "created_at";
    public static final String status = "status";


    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * Order follows the puts below: user_id at index 0 and status at index 8.
     */
    JSONArray fieldsArray = new JSONArray();

    /**
     * The context is set after the names are added, and getCommonDbHelper relies on both.
     */
    public Gps_trackerDbHelper(Context context) {
     fieldsArray.put(user_id);
     fieldsArray.put(latitude);
     fieldsArray.put(longitude);
     fieldsArray.put(timestamp);
     fieldsArray.put(village_name);
     fieldsArray.put(activity);
     fieldsArray.put(remarks);
     fieldsArray.put(created_at);
     fieldsArray.put(status);


        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Not reused between calls; the latest instance is also kept in commonDbHelper.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


}
