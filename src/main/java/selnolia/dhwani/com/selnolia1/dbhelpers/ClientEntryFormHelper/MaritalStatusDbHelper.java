/*
 * Describes the maritalstatus table with the same six columns as the cast table: r_id, name,
 * position, isActive, codeScore and mandatory. Each getCommonDbHelper call builds a fresh
 * CommonDbHelper from these columns, the context and the table name.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper;

import android.content.Context;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class MaritalStatusDbHelper {

    CommonDbHelper commonDbHelper;

    public  static final String DATABASE_NAME = "mifos.db";

    public static final String table_name = "maritalstatus";

    public static final String id = "id";
    public static final String r_id = "r_id" ;
    public static final String name = "name";
    public static final String position ="position";
    public static final String isActive ="isActive";
    public static final String codeScore="codeScore";
    public static final String mandatory="mandatory";

    /**
     * Public and shared, so entries added later reach every following CommonDbHelper, because the
     * same JSONArray is passed each time; id is not among the entries.
     */
    public JSONArray fieldsArray = new JSONArray();

    Context context;
    public MaritalStatusDbHelper(Context context) {

        fieldsArray.put("r_id");
        fieldsArray.put("name");
        fieldsArray.put("position");
        fieldsArray.put("isActive");
        fieldsArray.put("codeScore");
        fieldsArray.put("mandatory");
        this.context = context;
    }

    public CommonDbHelper getCommonDbHelper() {
        commonDbHelper = new CommonDbHelper(context, fieldsArray,table_name);
        return commonDbHelper;
    }
}
