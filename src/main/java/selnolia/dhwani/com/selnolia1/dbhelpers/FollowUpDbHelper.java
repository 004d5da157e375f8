/*
 * Describes the followup table as a fixed list of column names and gives callers a CommonDbHelper
 * bound to that list and the table name. The constructor fills fieldsArray once and stores the
 * context. Each getCommonDbHelper call then passes both, with table_name, to a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class FollowUpDbHelper {

    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "followup";

    public static final String id = "id";
    public static final String ClientId = "ClientId";
    public static final String ClientName = "ClientName";
    public static final String UserId = "UserId";
    public static final String Remarks = "Remarks";
    public static final String DatewhenSubmit = "DatewhenSubmit";
    public static final String GPSLong = "GPSLong";
    public static final String GPSLat  = "GPSLat";
    public static final String ActivityName = "ActivityName";
    public static final String status = "status";


    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * Column names in put order, with ClientName at index 0 and status at index 8. The id name is
     * not added.
     */
    JSONArray fieldsArray = new JSONArray();

    public FollowUpDbHelper(Context context) {
        fieldsArray.put(ClientName);
        fieldsArray.put(ClientId);
        fieldsArray.put(Remarks);
        fieldsArray.put(UserId);
        fieldsArray.put(DatewhenSubmit);
        fieldsArray.put(GPSLat);
        fieldsArray.put(GPSLong);
        fieldsArray.put(ActivityName);
        fieldsArray.put(status);

        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // A fresh CommonDbHelper is made on every call and replaces the one held in
        // commonDbHelper.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


    private HashMap hp;


}
