/*
 * Holds the loan_purpose table's column names, r_id, name and position in that order, and returns
 * a CommonDbHelper built from them, the table name and the stored context.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class LoanPurposeDbHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "loan_purpose";


    public static final String id = "id";
    public static final String r_id = "r_id";
    public static final String name = "name";
    public static final String position = "position";


    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * Three names at indexes 0 to 2. The id constant is declared but not put in.
     */
    JSONArray fieldsArray = new JSONArray();

    public LoanPurposeDbHelper(Context context) {
        fieldsArray.put(r_id);
        fieldsArray.put(name);
        fieldsArray.put(position);

        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // A new instance is made per call.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


    private HashMap hp;


}
