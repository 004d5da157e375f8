/*
 * Lists the position table's name and four field names. The constructor puts date_time, center_id,
 * location and upload_status into fieldsArray in that order, and getCommonDbHelper passes context,
 * fieldsArray and table_name to a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class PositionDbHelper {
    /**
     * id stays out of fieldsArray, unlike the four names put below.
     */
    public static final String id = "id";
    public static final String date_time = "date_time";
    public static final String center_id = "center_id";
    public static final String location = "location";
    public static final String upload_status = "upload_status";
    public static final String table_name = "position";

    JSONArray fieldsArray;
    Context context;
    CommonDbHelper commonDbHelper;
    private HashMap hp;
    public static final String DATABASE_NAME = "mifos.db";

    public PositionDbHelper(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(date_time);
        fieldsArray.put(center_id);
        fieldsArray.put(location);
        fieldsArray.put(upload_status);
        this.context=context;

    }

    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
