/*
 * Defines the errorlog table by eleven column names, from StaffId through uploadStatus, and hands
 * them with the table name to a new CommonDbHelper on request. Each constant's value equals its
 * own name, capitalization included.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class ErrorLogDbhelper {

    Context context;
    private HashMap hp;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "errorlog";
    public static final String StaffId = "StaffId";
    public static final String UserId = "UserId";
    public static final String OfficeId = "OfficeId";
    public static final String API_URL = "API_URL";
    public static final String ClientId = "ClientId";
    public static final String ErrorResponse = "ErrorResponse";
    public static final String ResponseCode = "ResponseCode";
    public static final String PostBody = "PostBody";
    public static final String Mobile_Timestamp = "Mobile_Timestamp";
    public static final String APP_Name = "APP_Name";
    public static final String uploadStatus = "uploadStatus";

    public ErrorLogDbhelper(Context context) {

        // The puts follow the declaration order exactly, so StaffId is index 0 and uploadStatus
        // index 10 in fieldsArray.
        fieldsArray=new JSONArray();
        fieldsArray.put(StaffId);
        fieldsArray.put(UserId);
        fieldsArray.put(OfficeId);
        fieldsArray.put(API_URL);
        fieldsArray.put(ClientId);
        fieldsArray.put(ErrorResponse);
        fieldsArray.put(ResponseCode);
        fieldsArray.put(PostBody);
        fieldsArray.put(Mobile_Timestamp);
        fieldsArray.put(APP_Name);
        fieldsArray.put(uploadStatus);


        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // Each call creates a new CommonDbHelper, replaces the stored one and passes the same
        // fieldsArray object, so repeated calls yield distinct helpers over one column list.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
