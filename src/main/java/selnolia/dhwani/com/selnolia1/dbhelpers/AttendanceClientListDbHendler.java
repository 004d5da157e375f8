/*
 * Defines the attendance_client_list table's columns and returns a CommonDbHelper built from them
 * and the table name.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class AttendanceClientListDbHendler {

    Context context;
    private HashMap hp;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "attendance_client_list";
    public static final String id = "id";
    public static final String group_id = "group_id";
    public static final String client_id = "client_id";
    public static final String displayName = "displayName";
    public static final String attendance = "attendance";
    public static final String status = "status";

    public AttendanceClientListDbHendler(Context context) {

        // Five columns go in, in this order: group_id, client_id, displayName, attendance and
        // status. The id constant is left out of the list.
        fieldsArray=new JSONArray();
        fieldsArray.put(group_id);
        fieldsArray.put(client_id);
        fieldsArray.put(displayName);
        fieldsArray.put(attendance);
        fieldsArray.put(status);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // Each call makes a new CommonDbHelper and overwrites the cached reference, so two calls
        // return two different objects.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }

}
