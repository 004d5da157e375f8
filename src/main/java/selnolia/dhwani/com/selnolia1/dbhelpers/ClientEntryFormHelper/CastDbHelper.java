/*
 * Describes the cast table. The constructor records six column names, r_id through mandatory, and
 * getCommonDbHelper passes them, with the context and the table name, to a new CommonDbHelper on
 * each call.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper;

import android.content.Context;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class CastDbHelper {

    CommonDbHelper commonDbHelper;

    public  static final String DATABASE_NAME = "mifos.db";

    public static final String table_name = "cast";

    public static final String id = "id";
    public static final String r_id = "r_id" ;
    public static final String name = "name";
    public static final String position ="position";
    public static final String isActive ="isActive";
    public static final String codeScore="codeScore";
    public static final String mandatory="mandatory";

    public JSONArray fieldsArray = new JSONArray();

    Context context;
    public CastDbHelper(Context context) {

        // The id constant is not in this list. The names are literals, so a changed constant value
        // must also be changed here.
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
