/*
 * Names the Replacedkyc table and its fourteen fields, and puts all of them into fieldsArray in
 * declaration order. getCommonDbHelper then hands context, fieldsArray and table_name to a new
 * CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class ReplacedKyc {
    /**
     * The constant is spelled clinet_id but its value is "client_id", which is the string put into
     * the list. Code must use this constant name to reach it.
     */
    public static final String clinet_id = "client_id";
    public static final String group_id = "group_id";
    public static final String center_id = "center_id";
    public static final String name_member = "name_member";
    public static final String name_spouce = "name_spouce";
    public static final String dob_member = "dob_member";
    public static final String dob_spouce = "dob_spouce";
    public static final String address_member = "address_member";
    public static final String address_spouce = "address_spouce";
    public static final String phone = "phone";
    public static final String lat = "lat";
    public static final String lon = "lon";
    public static final String timestamp = "timestamp";
    public static final String status = "status";

    /**
     * The table name string is Replacedkyc, with a lower-case k, which differs from the class
     * name's casing.
     */
    public static final String table_name = "Replacedkyc";

    JSONArray fieldsArray;

    Context context;

    CommonDbHelper commonDbHelper;

    public static final String DATABASE_NAME = "mifos.db";

    public ReplacedKyc(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(clinet_id);
        fieldsArray.put(group_id);
        fieldsArray.put(center_id);
        fieldsArray.put(name_member);
        fieldsArray.put(name_spouce);
        fieldsArray.put(dob_member);
        fieldsArray.put(dob_spouce);
        fieldsArray.put(address_member);
        fieldsArray.put(address_spouce);
        fieldsArray.put(phone);
        fieldsArray.put(lat);
        fieldsArray.put(lon);
        fieldsArray.put(timestamp);
        fieldsArray.put(status);
        this.context=context;

    }

    /**
     * Every call replaces commonDbHelper with a new instance.
     */
    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
