/*
 * Supplies the lucmoduleclients table's eight column names, in order, with the table name and
 * context to a new CommonDbHelper whenever getCommonDbHelper is called.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class LUCModuleClientsDbHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "lucmoduleclients";


    public static final String center_id = "center_id";
    public static final String group_id = "group_id";
    public static final String client_id = "client_id";
    public static final String accountNo = "accountNo";
    public static final String displayName = "displayName";
    public static final String officeId = "officeId";
    public static final String officeName = "officeName";
    /**
     * The column string is code, not statusCode, and fieldsArray holds code at index 7.
     */
    public static final String statusCode = "code";



    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * center_id, group_id and client_id occupy indexes 0 to 2, ahead of the descriptive fields.
     */
    JSONArray fieldsArray = new JSONArray();

    public LUCModuleClientsDbHelper(Context context) {
         fieldsArray.put(center_id);
         fieldsArray.put(group_id);
         fieldsArray.put(client_id);
         fieldsArray.put(accountNo);
         fieldsArray.put(displayName);
         fieldsArray.put(officeId);
         fieldsArray.put(officeName);
        fieldsArray.put(statusCode);




        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // A fresh instance is made per call, replacing the held reference.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


}
