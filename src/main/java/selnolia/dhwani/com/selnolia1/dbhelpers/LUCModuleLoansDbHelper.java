/*
 * Lists the lucmoduleloans table's six column names in order and returns a CommonDbHelper made
 * from them, the table name and the saved context.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class LUCModuleLoansDbHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "lucmoduleloans";


    public static final String center_id = "center_id";
    public static final String group_id = "group_id";
    public static final String client_id = "client_id";


    public static final String loan_id = "loan_id";
    public static final String accountNo = "accountNo";
    public static final String productName = "productName";



    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * center_id, group_id and client_id fill indexes 0 to 2, then loan_id, accountNo and
     * productName fill 3 to 5.
     */
    JSONArray fieldsArray = new JSONArray();

    public LUCModuleLoansDbHelper(Context context) {
         fieldsArray.put(center_id);
         fieldsArray.put(group_id);
         fieldsArray.put(client_id);
        fieldsArray.put(loan_id);
        fieldsArray.put(accountNo);
        fieldsArray.put(productName);




        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Created anew on each call.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }

}
