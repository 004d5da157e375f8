/*
 * Names the seven columns of the ActiveClientDD table and supplies a CommonDbHelper built from
 * that list and the table name.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class ActiveClientDDdatabaseHelper {

    Context context;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "ActiveClientDD";
    public static final String branchName = "branchName";
    public static final String centerName = "centerName";
    public static final String client_id = "client_id";
    public static final String clientName = "clientName";
    public static final String cbformdata = "cbformdata";
    public static final String feName = "feName";
    public static final String upload_status = "upload_status";

    public ActiveClientDDdatabaseHelper(Context context) {

        // Columns are added in the order the constants are declared, from branchName through
        // upload_status; that index order is the order handed to CommonDbHelper.
        fieldsArray=new JSONArray();
        fieldsArray.put(branchName);
        fieldsArray.put(centerName);
        fieldsArray.put(client_id);
        fieldsArray.put(clientName);
        fieldsArray.put(cbformdata);
        fieldsArray.put(feName);
        fieldsArray.put(upload_status);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // A new helper is created on each call and also kept in commonDbHelper, overwriting any
        // earlier one.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
