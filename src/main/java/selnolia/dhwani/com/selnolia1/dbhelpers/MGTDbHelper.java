/*
 * Defines the tbl_mgt table's names and hands them to CommonDbHelper. The constructor puts
 * centerid and then centername into fieldsArray and keeps the context, and getCommonDbHelper
 * builds a new CommonDbHelper from context, fieldsArray and table_name on each call.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class MGTDbHelper {
    public static final String id = "id";
    public static final String centerid = "centerid";
    public static final String centername = "centername";

    public static final String table_name = "tbl_mgt";

    JSONArray fieldsArray;

    Context context;

    CommonDbHelper commonDbHelper;

    private HashMap hp;
    public static final String DATABASE_NAME = "mifos.db";

    public MGTDbHelper(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(centerid);
        fieldsArray.put(centername);
        this.context=context;

    }

    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
