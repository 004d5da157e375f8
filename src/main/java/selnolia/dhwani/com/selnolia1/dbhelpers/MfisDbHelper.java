/*
 * Gives the mfis table name and three field names, r_id, name and position, which the constructor
 * puts into fieldsArray in that order. getCommonDbHelper then passes context, fieldsArray and
 * table_name to a fresh CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class MfisDbHelper {
    public static final String id = "id";
    public static final String r_id = "r_id";
    public static final String name = "name";
    public static final String position = "position";
    public static final String table_name = "mfis";

    JSONArray fieldsArray;

    Context context;

    CommonDbHelper commonDbHelper;

    private HashMap hp;
    public static final String DATABASE_NAME = "mifos.db";

    /**
     * context is stored with no null check and is first used when getCommonDbHelper runs.
     */
    public MfisDbHelper(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(r_id);
        fieldsArray.put(name);
        fieldsArray.put(position);
        this.context=context;

    }

    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
