/*
 * Gives the SubmitImageDbHelper table two field names, client_id then status, which the
 * constructor puts into fieldsArray. getCommonDbHelper then passes them, the context and
 * table_name to a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class SubmitImageDbHelper {
    public static final String client_id = "client_id";
    public static final String status = "status";
    public static final String table_name = "SubmitImageDbHelper";

    JSONArray fieldsArray;

    Context context;

    CommonDbHelper commonDbHelper;



    public static final String DATABASE_NAME = "mifos.db";

    public SubmitImageDbHelper(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(client_id);
        fieldsArray.put(status);
        this.context=context;

    }

    /**
     * A fresh instance is built on each call.
     */
    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
