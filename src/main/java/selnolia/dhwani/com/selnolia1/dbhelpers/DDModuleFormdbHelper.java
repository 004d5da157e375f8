/*
 * Gives the ddmoduleForm table three columns (client_id, answer_object and image_path) and wraps
 * them with the table name in a new CommonDbHelper when asked.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class DDModuleFormdbHelper {

    Context context;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "ddmoduleForm";
    public static final String client_id = "client_id";
    public static final String answer_object = "answer_object";

    public static final String image_path = "image_path";

    public DDModuleFormdbHelper(Context context) {
        fieldsArray=new JSONArray();
        fieldsArray.put(client_id);
        fieldsArray.put(answer_object);
        fieldsArray.put(image_path);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // Each call creates a new helper and overwrites commonDbHelper; all of them receive this
        // instance's fieldsArray object.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
