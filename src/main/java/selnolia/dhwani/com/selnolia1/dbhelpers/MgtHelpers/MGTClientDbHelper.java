/*
 * Describes the tbl_mgtclient table for CommonDbHelper. The constructor collects column names into
 * fieldsArray, and getCommonDbHelper passes them with the table name and Context to a new
 * CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers;

import android.content.Context;

import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class MGTClientDbHelper {
    Context context;
    CommonDbHelper commonDbHelper;
    public static final String table_name = "tbl_mgtclient";
    public static final String clientid = "clientid";
    public static final String id = "id";
    public static final String clientname = "clientname";
    public static final String mgtcenterid = "mgtcenterid";
    public static final String attendance = "attendance";
    public static final String upload_status = "upload_status";
    public static final String DATABASE_NAME = "mifos.db";
    public JSONArray fieldsArray = new JSONArray();
    private HashMap hp;
    /**
     * The id constant is not put into fieldsArray. Only clientid, clientname, mgtcenterid,
     * attendance and upload_status are handed on, in that order.
     */
    public MGTClientDbHelper(Context context) {
        fieldsArray.put(clientid);
        fieldsArray.put(clientname);
        fieldsArray.put(mgtcenterid);
        fieldsArray.put(attendance);
        fieldsArray.put(upload_status);
        this.context = context;
    }

    /**
     * Returns a freshly built helper on each call and stores it in the field.
     */
    public CommonDbHelper getCommonDbHelper(){
        commonDbHelper=new CommonDbHelper(this.context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
