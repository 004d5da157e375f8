/*
 * Lists the column names of the grtmodule_Centers table in a fixed order and wraps them, with that
 * table name and the stored context, in a CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class GRTModuleCentersDbHelper {
    public static final String DATABASE_NAME = "mifos.db";

    public static final String table_name = "grtmodule_Centers";



    public static final String id = "id";
    public static final String center_id = "center_id";
    public static final String accountNo = "accountNo";
    public static final String name = "name";
    public static final String officeId = "officeId";
    public static final String officeName = "officeName";
    public static final String staffId = "staffId";
    public static final String staffName = "staffName";



    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * Seven names, with center_id first and staffName last. The id constant is declared above but
     * not put here.
     */
    JSONArray fieldsArray = new JSONArray();

    /**
     * Put order sets each name's index in fieldsArray, so reordering these lines changes the array
     * passed on.
     */
    public GRTModuleCentersDbHelper(Context context) {
         fieldsArray.put(center_id);
         fieldsArray.put(accountNo);
         fieldsArray.put(name);
         fieldsArray.put(officeId);
         fieldsArray.put(officeName);
         fieldsArray.put(staffId);
         fieldsArray.put(staffName);



        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Not cached: every call creates another CommonDbHelper and overwrites commonDbHelper.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


    private HashMap hp;


}
