/*
 * Holds the lucmodule table's column names in order and returns a CommonDbHelper built from them,
 * the table name and the context given to the constructor.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class LUCModuleCentersDbHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "lucmodule";


    public static final String id = "id";
    public static final String accountNo = "accountNo";
    public static final String name = "name";
    public static final String officeId = "officeId";
    public static final String officeName = "officeName";
    public static final String staffId = "staffId";
    public static final String staffName = "staffName";


    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * Six names, from accountNo at index 0 to staffName at index 5. No center_id column is listed,
     * and id is not added.
     */
    JSONArray fieldsArray = new JSONArray();

    public LUCModuleCentersDbHelper(Context context) {
         fieldsArray.put(accountNo);
         fieldsArray.put(name);
         fieldsArray.put(officeId);
         fieldsArray.put(officeName);
         fieldsArray.put(staffId);
         fieldsArray.put(staffName);


        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Each call creates and returns a new CommonDbHelper.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


    private HashMap hp;


}
