/*
 * Supplies the table name and three field names, clientID, status and answer_object, that
 * getCommonDbHelper passes with the context to a new CommonDbHelper. The constructor fixes that
 * order in fieldsArray.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class SubmitDDFormDbHelper {
    public static final String clientID = "clientID";
    public static final String status = "status";
    public static final String answer_object = "answer_object";
    /**
     * The table name string is the same as the class name.
     */
    public static final String table_name = "SubmitDDFormDbHelper";

    JSONArray fieldsArray;
    Context context;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";

    public SubmitDDFormDbHelper(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(clientID);
        fieldsArray.put(status);
        fieldsArray.put(answer_object);
        this.context=context;

    }

    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
