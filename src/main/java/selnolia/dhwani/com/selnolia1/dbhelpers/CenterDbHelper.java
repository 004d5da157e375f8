/*
 * Holds the Allcenter column names and the table name. getCommonDbHelper hands them to a
 * CommonDbHelper, which creates the table or adds any missing column on first use.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

/**
 * Names the Allcenter table: the centres meeting today that SyncAll downloads.
 */
public class CenterDbHelper {

    Context context;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;

    /**
     * Same file name as CommonDbHelper.DATABASE_NAME, which is the one actually opened.
     */
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "Allcenter";
    public static final String center_id ="center_id";
    public static final String name = "name" ;
    public static final String officeId = "officeId";
    public static final String staffId = "staffId";
    public static final String interval = "interval";
    public static final String calendar_id = "calendar_id";
    public static final String calendar_calendarInstanceId = "calendar_calendarInstanceId";

    /**
     * Column order here is the order CREATE TABLE uses; every listed column is TEXT, and id is
     * added by CommonDbHelper.
     */
    public CenterDbHelper(Context context) {
        fieldsArray=new JSONArray();
        fieldsArray.put(center_id);
        fieldsArray.put(name);
        fieldsArray.put(officeId);
        fieldsArray.put(staffId);
        fieldsArray.put(interval);
        fieldsArray.put(calendar_id);
        fieldsArray.put(calendar_calendarInstanceId);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // A fresh CommonDbHelper is made on every call.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }

}
