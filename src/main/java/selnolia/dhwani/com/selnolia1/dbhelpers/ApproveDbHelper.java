/*
 * Holds the column names for the approve table and creates a CommonDbHelper over them and the
 * table name on each request. Callers read the public constants to refer to columns by name.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class ApproveDbHelper {

    Context context;
    private HashMap hp;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "approve";
    public static final String id = "id";
    public static final String center_id = "center_id";
    public static final String calendarInstanceId = "calendarInstanceId";
    public static final String transactionDate = "transactionDate";
    public static final String client_id = "client_id";
    public static final String group_id = "group_id";
    public static final String groupName = "groupName";
    public static final String loans = "loans";
    public static final String centerName = "centerName";
    public static final String upload_status = "upload_status";


    public ApproveDbHelper(Context context) {

        // Nine columns are listed, center_id through upload_status; id has a constant but is not
        // among them, so it is never part of the list passed on.
        fieldsArray=new JSONArray();
        fieldsArray.put(center_id);
        fieldsArray.put(calendarInstanceId);
        fieldsArray.put(transactionDate);
        fieldsArray.put(client_id);
        fieldsArray.put(group_id);
        fieldsArray.put(groupName);
        fieldsArray.put(loans);
        fieldsArray.put(centerName);
        fieldsArray.put(upload_status);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // A new helper is built per call and stored, replacing the previous one.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }

}
