/*
 * Builds the ordered column list for the lucmodulegroups table and hands it, with that table name
 * and the constructor's context, to a new CommonDbHelper on each request.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class LUCModuleGroupsDbHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "lucmodulegroups";

    /**
     * There is no id constant; center_id and group_id lead the list at indexes 0 and 1.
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


    /**
     * Nine names, ending with groupLevel at index 8.
     */
    JSONArray fieldsArray = new JSONArray();

    public LUCModuleGroupsDbHelper(Context context) {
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

        // Every call builds another CommonDbHelper over the same fieldsArray instance and
        // overwrites commonDbHelper.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


    private HashMap hp;


}
