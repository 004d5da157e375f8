/*
 * Describes the lucmoduleForm table as two ordered column names, client_id then answer_object. On
 * each getCommonDbHelper call it builds a new CommonDbHelper from them, the table name and the
 * stored context.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class LUCModuleFormdbHelper {
    public static final String DATABASE_NAME = "mifos.db";

    public static final String table_name = "lucmoduleForm";
    public static final String client_id = "client_id";
    public static final String answer_object = "answer_object";



    CommonDbHelper commonDbHelper;
    Context context;


    JSONArray fieldsArray = new JSONArray();

    public LUCModuleFormdbHelper(Context context) {

        fieldsArray.put(client_id);
        fieldsArray.put(answer_object);

        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // The returned instance also replaces commonDbHelper.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }

}
