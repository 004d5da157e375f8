/*
 * Holds the utility_dropdown table name and four field names, and puts uid, name, position and
 * description into fieldsArray in that order. It builds a CommonDbHelper from context, fieldsArray
 * and table_name whenever getCommonDbHelper is called.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class UtilityDropdownHelper {
    public static final String uid = "uid";
    public static final String name = "name";
    public static final String position = "position";
    public static final String description = "description";
    public static final String table_name = "utility_dropdown";

    JSONArray fieldsArray;

    Context context;

    CommonDbHelper commonDbHelper;


    public static final String DATABASE_NAME = "mifos.db";

    /**
     * Nothing here checks context for null, and it is only passed on later.
     */
    public UtilityDropdownHelper(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(uid);
        fieldsArray.put(name);
        fieldsArray.put(position);
        fieldsArray.put(description);
        this.context=context;

    }

    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
