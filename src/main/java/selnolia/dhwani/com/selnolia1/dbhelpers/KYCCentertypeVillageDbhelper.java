/*
 * Lists the columns of the centertypevillagedbhelper table in a fixed order and turns them, with
 * the table name and stored context, into a CommonDbHelper on demand.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class KYCCentertypeVillageDbhelper {

    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "centertypevillagedbhelper";
    public static final String id = "id";
    public static final String center_id = "center_id";
    public static final String center_type = "center_type";
    public static final String center_type_status = "center_type_status";
    public static final String center_name = "center_name";
    public static final String center_village = "center_village";
    public static final String center_pincode = "center_pincode";
    public static final String center_village_status = "center_village_status";

    CommonDbHelper commonDbHelper;
    Context context;

    /**
     * Seven names, from center_id at index 0 to center_village_status at index 6. The id name is
     * not among them.
     */
    JSONArray fieldsArray = new JSONArray();

    /**
     * Names are appended and the context is stored here, so both are in place before
     * getCommonDbHelper can be called.
     */
    public KYCCentertypeVillageDbhelper(Context context) {
        fieldsArray.put(center_id);
        fieldsArray.put(center_type);
        fieldsArray.put(center_type_status);
        fieldsArray.put(center_name);
        fieldsArray.put(center_village);
        fieldsArray.put(center_pincode);
        fieldsArray.put(center_village_status);
        this.context = context;
    }

    public CommonDbHelper getCommonDbHelper() {
        // A new instance is made on each call, over this helper's single fieldsArray.
        commonDbHelper = new
                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }

    private HashMap hp;


}
