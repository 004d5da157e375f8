/*
 * Holds the names for the mgt_Attendance table and passes them on. The constructor fills
 * fieldsArray with seven names in a set order and keeps the context, and getCommonDbHelper builds
 * a CommonDbHelper from context, fieldsArray and table_name.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class MGTAttendanceDbHelper {
    public static final String id = "id";
    public static final String center_id = "center_id";
    public static final String client_id = "client_id";
    public static final String displayName = "displayName";

    public static final String attendancestatus_day1 = "attendancestatus_day1";
    public static final String attendancestatus_day2 = "attendancestatus_day2";
    public static final String attendancestatus_day3 = "attendancestatus_day3";
    public static final String upload_status = "upload_status";

    public static final String table_name = "mgt_Attendance";

    /**
     * This list is public, unlike the package-private fieldsArray in the other helpers here, so
     * outside code can change it after construction and alter what every later getCommonDbHelper
     * call passes on.
     */
    public JSONArray fieldsArray;

    Context context;

    CommonDbHelper commonDbHelper;

    private HashMap hp;
    public static final String DATABASE_NAME = "mifos.db";

    public MGTAttendanceDbHelper(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(center_id);
        fieldsArray.put(client_id);
        fieldsArray.put(displayName);
        fieldsArray.put(attendancestatus_day1);
        fieldsArray.put(attendancestatus_day2);
        fieldsArray.put(attendancestatus_day3);
        fieldsArray.put(upload_status);
        this.context=context;

    }

    /**
     * Each call makes a new instance and overwrites commonDbHelper.
     */
    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
