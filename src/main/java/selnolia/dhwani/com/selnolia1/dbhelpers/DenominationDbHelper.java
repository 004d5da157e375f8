/*
 * Lists the denomination table's columns and returns a CommonDbHelper built from them and the
 * table name.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class DenominationDbHelper {
    Context context;
    private HashMap hp;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "denomination";
    public static final String id = "id";
    public static final String centre_id = "centre_id";
    public static final String body = "body";
    public static final String status = "status";


    public DenominationDbHelper(Context context) {

        // Three columns are added: centre_id, body and status. id has a constant but is not among
        // them.
        fieldsArray=new JSONArray();
        fieldsArray.put(centre_id);
        fieldsArray.put(body);
        fieldsArray.put(status);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // A new helper is made and stored on every call.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
