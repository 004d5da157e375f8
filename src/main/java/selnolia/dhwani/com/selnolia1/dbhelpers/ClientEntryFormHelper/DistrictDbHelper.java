/*
 * Describes the district table. The constructor fills fieldsArray with four column names, and
 * getCommonDbHelper passes them, the context and the table name to a new CommonDbHelper on each
 * call.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper;

import android.content.Context;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class DistrictDbHelper {

    CommonDbHelper commonDbHelper;

    public  static final String DATABASE_NAME = "mifos.db";

    public static final String table_name = "district";

    /**
     * Unlike the sibling helpers, these name constants are instance fields rather than static, so
     * reading them needs a DistrictDbHelper object; id is also left out of fieldsArray.
     */
    public final String id = "id";
    public final String r_id = "r_id" ;
    public final String state_id = "state_id";
    public final String iso_district_code ="iso_district_code";
    public final String district_name ="district_name";

    public JSONArray fieldsArray = new JSONArray();

    Context context;
    public DistrictDbHelper(Context context) {

        fieldsArray.put("r_id");
        fieldsArray.put("state_id");
        fieldsArray.put("iso_district_code");
        fieldsArray.put("district_name");
        this.context = context;
    }

    public CommonDbHelper getCommonDbHelper() {
        commonDbHelper = new CommonDbHelper(context, fieldsArray,table_name);
        return commonDbHelper;
    }
    
}
