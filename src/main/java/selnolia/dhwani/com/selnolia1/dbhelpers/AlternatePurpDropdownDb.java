/*
 * Describes the ap_dropdown table by its four columns (apid, name, position and description) and
 * hands that list to a fresh CommonDbHelper when requested.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class AlternatePurpDropdownDb {
    Context context;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "ap_dropdown";
    public static final String apid = "apid";
    public static final String name = "name";
    public static final String position = "position";
    public static final String description = "description";

    public AlternatePurpDropdownDb(Context context) {

        // The put order fixes each column's index in fieldsArray.
        fieldsArray=new JSONArray();
        fieldsArray.put(apid);
        fieldsArray.put(name);
        fieldsArray.put(position);
        fieldsArray.put(description);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // Each call replaces commonDbHelper with a new instance.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
