/*
 * Describes the tbl_grtclient table of clients fetched for a GRT center: the constructor lists
 * five column names, and getCommonDbHelper wraps them with the context and table name in a new
 * CommonDbHelper, which GRTAddModule uses to query, delete and insert client rows.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.GRT;

import android.content.Context;

import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class GRTClientDbHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "tbl_grtclient";

    public static final String id = "id";
    public static final String clientid = "clientid";
    public static final String clientname = "clientname";
    /**
     * The constant name differs from its column value grtcenterid; queries built with this
     * constant match on the grtcenterid column.
     */
    public static final String mgtcenterid = "grtcenterid";
    public static final String attendance = "attendance";
    public static final String upload_status = "upload_status";
    CommonDbHelper commonDbHelper;
    Context context;
    private HashMap hp;
    public JSONArray fieldsArray=new JSONArray();
    public GRTClientDbHelper(Context context)
    {
        this.fieldsArray.put(clientid);
        this.fieldsArray.put(clientname);
        this.fieldsArray.put(mgtcenterid);
        this.fieldsArray.put(attendance);
        this.fieldsArray.put(upload_status);
        this.context=context;
    }
    public CommonDbHelper getCommonDbHelper() {
        commonDbHelper=new CommonDbHelper(this.context,this.fieldsArray, table_name);
        return commonDbHelper;
    }
}
