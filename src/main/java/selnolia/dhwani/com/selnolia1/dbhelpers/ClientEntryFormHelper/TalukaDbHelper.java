/*
 * Describes the taluka table, whose rows carry a district_id: the constructor lists four column
 * names, and getCommonDbHelper passes them with the context and table name into a new
 * CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper;

import android.content.Context;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class TalukaDbHelper {
    /**
     * Unlike the sibling helpers these constants are instance fields, not static, so callers need
     * a TalukaDbHelper object to read them.
     */
    public final String DATABASE_NAME = "mifos.db";
    public final String table_name = "taluka";

    public final String id = "id";
    public final String r_id = "r_id";
    public final String district_id = "district_id";
    public final String iso_taluka_code = "iso_taluka_code";
    public final String taluka_name = "taluka_name";
    CommonDbHelper commonDbHelper;
    Context context;
    public JSONArray fieldsArray=new JSONArray();
    public TalukaDbHelper(Context context)
    {
        this.fieldsArray.put(r_id);
        this.fieldsArray.put(district_id);
        this.fieldsArray.put(iso_taluka_code);
        this.fieldsArray.put(taluka_name);
        this.context=context;
    }
    public CommonDbHelper getCommonDbHelper() {
        commonDbHelper=new CommonDbHelper(this.context,this.fieldsArray, table_name);
        return commonDbHelper;
    }
}
