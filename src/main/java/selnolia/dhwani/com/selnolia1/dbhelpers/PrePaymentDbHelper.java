/*
 * Sets out the pre_payment table name and field names for CommonDbHelper. loan_id, date_m,
 * upload_status and client_id are put into fieldsArray in declaration order, leaving out id.
 * getCommonDbHelper then builds a CommonDbHelper from context, fieldsArray and table_name.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class PrePaymentDbHelper {
    public static final String id = "id";
    public static final String loan_id = "loan_id";
    public static final String date_m = "date_m";
    public static final String upload_status = "upload_status";
    public static final String client_id = "client_id";

    public static final String table_name = "pre_payment";

    JSONArray fieldsArray;

    Context context;

    CommonDbHelper commonDbHelper;

    private HashMap hp;
    public static final String DATABASE_NAME = "mifos.db";

    public PrePaymentDbHelper(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(loan_id);
        fieldsArray.put(date_m);
        fieldsArray.put(upload_status);
        fieldsArray.put(client_id);
        this.context=context;

    }

    /**
     * A new instance is made on every call.
     */
    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
