/*
 * Gives the grtModuleClients table an ordered list of seven column names and passes it, with the
 * table name and context, to a new CommonDbHelper whenever one is asked for.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class GRT_ActiveClientsDbHelper {
    public static final String DATABASE_NAME = "mifos.db";

    public static final String table_name = "grtModuleClients";


    public static final String center_id = "center_id";
    public static final String group_id = "group_id";
    public static final String client_id = "client_id";
    public static final String accountNo = "accountNo";
    /**
     * The column string is feName, not displayName, and that value is what fieldsArray carries at
     * index 4.
     */
    public static final String displayName = "feName";
    public static final String officeId = "officeId";
    public static final String officeName = "officeName";



    CommonDbHelper commonDbHelper;
    Context context;


    JSONArray fieldsArray = new JSONArray();

    public GRT_ActiveClientsDbHelper(Context context) {
         fieldsArray.put(center_id);
         fieldsArray.put(group_id);
         fieldsArray.put(client_id);
         fieldsArray.put(accountNo);
         fieldsArray.put(displayName);
         fieldsArray.put(officeId);
         fieldsArray.put(officeName);




        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Each call replaces commonDbHelper with a fresh instance over the same fieldsArray.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


}
