/*
 * Describes the mgtcenters table for CommonDbHelper. The constructor lists its two columns,
 * CenterId and CenterName, in fieldsArray, and getCommonDbHelper gives that list, the table name
 * and the Context to a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers;

import android.content.Context;

import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class MGTModuleCentersDbHelper {
    Context context;
    CommonDbHelper commonDbHelper;
    public static final String table_name = "mgtcenters";
    public static final String CenterId = "CenterId";
    public static final String CenterName = "CenterName";
    public static final String DATABASE_NAME = "mifos.db";
    public JSONArray fieldsArray = new JSONArray();
    private HashMap hp;
    public MGTModuleCentersDbHelper(Context context) {
        fieldsArray.put(CenterId);
        fieldsArray.put(CenterName);
        this.context = context;
    }

    /**
     * A new helper is built and stored on each call.
     */
    public CommonDbHelper getCommonDbHelper(){
        commonDbHelper=new CommonDbHelper(this.context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
