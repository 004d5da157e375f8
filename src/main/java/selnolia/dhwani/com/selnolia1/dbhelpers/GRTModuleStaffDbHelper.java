/*
 * Holds the column names of the grtmodule_staff table in order and returns a CommonDbHelper built
 * from them, that table name and the stored context.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class GRTModuleStaffDbHelper {

    public static final String DATABASE_NAME = "mifos.db";

    public static final String table_name = "grtmodule_staff";



    public static final String id = "id";
    public static final String staffId = "staffId";
    /**
     * The stored string is the value, so firstName and lastName go into fieldsArray as firstname
     * and lastname.
     */
    public static final String firstName = "firstname";
    public static final String lastName = "lastname";
    public static final String displayName = "displayName";
    public static final String officeId = "officeId";
    public static final String officeName = "officeName";


    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * Six names, from staffId at index 0 to officeName at index 5. The id name is not included.
     */
    JSONArray fieldsArray = new JSONArray();

    public GRTModuleStaffDbHelper(Context context) {
         fieldsArray.put(staffId);
         fieldsArray.put(firstName);
         fieldsArray.put(lastName);
         fieldsArray.put(displayName);
         fieldsArray.put(officeId);
         fieldsArray.put(officeName);



        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Built anew on each call.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


    private HashMap hp;


}
