/*
 * Describes the login table for CommonDbHelper. Static constants give the table name and its field
 * names. The constructor puts eight of those names into fieldsArray in a fixed order and keeps the
 * context. getCommonDbHelper then hands context, fieldsArray and table_name to a new
 * CommonDbHelper, so the constructor must run before it, since it reads both fields the
 * constructor sets.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class LoginDbHelper {
    /**
     * id is declared but never put into fieldsArray, so it is not among the names passed on.
     */
    public static final String id = "id";

    public static final String table_name = "login";

    public static final String username = "username";
    public static final String userId = "userId";
    public static final String base64EncodedAuthenticationKey = "base64EncodedAuthenticationKey";
    public static final String officeName = "officeName";
    public static final String staffDisplayName = "staffDisplayName";
    public static final String staffId = "staffId";
    public static final String officeId = "officeId";
    public static final String others = "others";
    JSONArray fieldsArray;



    Context context;

    CommonDbHelper commonDbHelper;

    private HashMap hp;

    public LoginDbHelper(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(username);
        fieldsArray.put(userId);
        fieldsArray.put(base64EncodedAuthenticationKey);
        fieldsArray.put(officeName);
        fieldsArray.put(staffDisplayName);
        fieldsArray.put(staffId);
        fieldsArray.put(officeId);
        fieldsArray.put(others);

        this.context=context;

    }

    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }

    public static final String DATABASE_NAME = "mifos.db";


}
