/*
 * Describes the attendance table for the shared CommonDbHelper. The constructor fills fieldsArray
 * with five column names, and getCommonDbHelper hands the stored context, that list and the table
 * name to a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers;

import android.content.Context;

import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class AttendanceDbHelper {

    CommonDbHelper commonDbHelper;
    private HashMap hp;
    public  static final String DATABASE_NAME = "mifos.db";

    public static final String table_name = "attendance";

    public static final String group_id = "group_id";
    public static final String client_id = "client_id";
    public static final String date = "date";
    public static final String attendance_status = "attendance_status";
    public static final String upload_status = "upload_status";
    public static final String id = "id";

    public JSONArray fieldsArray = new JSONArray();

    Context context;
    public AttendanceDbHelper(Context context) {

        // The list uses literals rather than the constants above and leaves out id, so changing a
        // constant's value does not change the columns passed on.
        fieldsArray.put("group_id");
        fieldsArray.put("client_id");
        fieldsArray.put("date");
        fieldsArray.put("attendance_status");
        fieldsArray.put("upload_status");
        this.context = context;
    }

    /**
     * Each call builds a fresh CommonDbHelper and replaces the one stored in the field.
     */
    public CommonDbHelper getCommonDbHelper() {
        commonDbHelper = new CommonDbHelper(context, fieldsArray,table_name);
        return commonDbHelper;
    }
    }
