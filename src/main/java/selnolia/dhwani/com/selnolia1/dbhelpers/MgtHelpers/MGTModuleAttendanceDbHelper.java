/*
 * Describes the mgt_Attendance table for CommonDbHelper. The constructor gathers seven column
 * names, among them three day-numbered attendance status columns and an upload_status column.
 * getCommonDbHelper wraps them with the table name and Context in a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers;

import android.content.Context;

import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class MGTModuleAttendanceDbHelper {
    Context context;
    CommonDbHelper commonDbHelper;
    public static final String table_name = "mgt_Attendance";
    public static final String center_id = "center_id";
    public static final String client_id = "client_id";
    public static final String id = "id";
    public static final String displayName = "displayName";
    public static final String attendancestatus_day1 = "attendancestatus_day1";
    public static final String upload_status = "upload_status";
    public static final String attendancestatus_day2 = "attendancestatus_day2";
    public static final String attendancestatus_day3 = "attendancestatus_day3";
    public static final String DATABASE_NAME = "mifos.db";
    public JSONArray fieldsArray = new JSONArray();
    private HashMap hp;
    /**
     * upload_status is added last, after the three day columns, even though its constant is
     * declared between them; the id constant is not added at all.
     */
    public MGTModuleAttendanceDbHelper(Context context) {
        fieldsArray.put(center_id);
        fieldsArray.put(client_id);
        fieldsArray.put(displayName);
        fieldsArray.put(attendancestatus_day1);
        fieldsArray.put(attendancestatus_day2);
        fieldsArray.put(attendancestatus_day3);
        fieldsArray.put(upload_status);
        this.context = context;
    }

    /**
     * Each call creates a new CommonDbHelper and replaces the stored one.
     */
    public CommonDbHelper getCommonDbHelper(){
        commonDbHelper=new CommonDbHelper(this.context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
