/*
 * Describes the ddformsubmit table with a single listed column, clientId, and builds a
 * CommonDbHelper for it on demand.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class DDFormSubmitDbHelper {

    Context context;
    private HashMap hp;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "ddformsubmit";
    public static final String id = "id";
    public static final String clientId="clientId";

    public DDFormSubmitDbHelper(Context context) {

        fieldsArray=new JSONArray();
        // Only clientId is added; the id constant stays out of the column list.
        fieldsArray.put(clientId);

        this.context=context;

    }

    public CommonDbHelper getCommonDbHelper()
    {
        // A fresh helper replaces the stored one on each call.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
