/*
 * Describes the tbl_grt table of centers: the constructor lists the centerid and centername
 * columns, and getCommonDbHelper wraps them with the context and table name in a new
 * CommonDbHelper that GRTAddModule reads to list centers sorted by name.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.GRT;

import android.content.Context;

import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class GRTDbHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "tbl_grt";

    public static final String id = "id";
    public static final String centerid = "centerid";
    public static final String centername = "centername";
    CommonDbHelper commonDbHelper;
    Context context;
    private HashMap hp;
    public JSONArray fieldsArray=new JSONArray();
    public GRTDbHelper(Context context)
    {
        this.fieldsArray.put(centerid);
        this.fieldsArray.put(centername);

        this.context=context;
    }
    public CommonDbHelper getCommonDbHelper() {
        commonDbHelper=new CommonDbHelper(this.context,this.fieldsArray, table_name);
        return commonDbHelper;
    }
}
