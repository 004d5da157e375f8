/*
 * Describes the relationship lookup table for the shared database layer: the constructor builds
 * the ordered list of column names, and getCommonDbHelper hands that list, the context and the
 * table name to a CommonDbHelper that callers use for queries.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper;

import android.content.Context;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class RelationshipDbHelper{
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "relationship";

    public static final String id = "id";
    public static final String r_id = "r_id";
    public static final String name = "name";
    public static final String position = "position";
    public static final String isActive = "isActive";
    public static final String codeScore = "codeScore";
    public static final String mandatory = "mandatory";
    CommonDbHelper commonDbHelper;
    Context context;
    /**
     * Column names in insertion order; id is declared above but is not put here, so only the six
     * columns below are passed on.
     */
    public JSONArray fieldsArray=new JSONArray();
    public RelationshipDbHelper(Context context)
    {
        this.fieldsArray.put(r_id);
        this.fieldsArray.put(name);
        this.fieldsArray.put(position);
        this.fieldsArray.put(isActive);
        this.fieldsArray.put(codeScore);
        this.fieldsArray.put(mandatory);
        this.context=context;
    }
    public CommonDbHelper getCommonDbHelper() {
        commonDbHelper=new CommonDbHelper(this.context,this.fieldsArray, table_name);
        return commonDbHelper;
    }
}
