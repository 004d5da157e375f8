/*
 * Builds the ordered column list for the grtmodulegroups table and supplies a CommonDbHelper
 * configured with it, the table name and the context saved by the constructor.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class GRTModuleGroupsDbHelper {

    public static final String DATABASE_NAME = "mifos.db";

    public static final String table_name = "grtmodulegroups";



    /**
     * There is no id constant here; center_id and group_id are the first two names put into
     * fieldsArray.
     */
    public static final String center_id = "center_id";
    public static final String group_id = "group_id";

    public static final String accountNo = "accountNo";
    public static final String name = "name";
    public static final String officeId = "officeId";
    public static final String officeName = "officeName";
    public static final String staffId = "staffId";
    public static final String staffName = "staffName";
    public static final String groupLevel = "groupLevel";


    CommonDbHelper commonDbHelper;
    Context context;


    JSONArray fieldsArray = new JSONArray();

    /**
     * Nine names are appended in order, from center_id at index 0 to groupLevel at index 8.
     * JSONArray.put adds each one without checking for repeats.
     */
    public GRTModuleGroupsDbHelper(Context context) {
         fieldsArray.put(center_id);
         fieldsArray.put(group_id);
         fieldsArray.put(accountNo);
        fieldsArray.put(name);
         fieldsArray.put(officeId);
         fieldsArray.put(officeName);
         fieldsArray.put(staffId);
         fieldsArray.put(staffName);
         fieldsArray.put(groupLevel);




        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Each call makes a new CommonDbHelper, sharing this instance's fieldsArray.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


    private HashMap hp;


}
