/*
 * Describes the hhpendingdata table for CommonDbHelper. The constructor fills fieldsArray with six
 * column names in a fixed order. getCommonDbHelper hands that list, the table name and the stored
 * Context to a CommonDbHelper, which callers then use for database access.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.HHSurveyhelpers;

import android.content.Context;

import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class HhPendingdatadbhelper {
    Context context;
    CommonDbHelper commonDbHelper;
    public static final String table_name = "hhpendingdata";
    public static final String CenterId = "CenterId";
    public static final String CenterName = "CenterName";
    public static final String GroupId = "GroupId";
    public static final String GroupName = "GroupName";
    public static final String ClientId = "ClientId";
    public static final String ClientName = "ClientName";
    public static final String DATABASE_NAME = "mifos.db";
    public JSONArray fieldsArray = new JSONArray();
    private HashMap hp;
    public HhPendingdatadbhelper(Context context) {
        fieldsArray.put(CenterId);
        fieldsArray.put(CenterName);
        fieldsArray.put(GroupId);
        fieldsArray.put(GroupName);
        fieldsArray.put(ClientId);
        fieldsArray.put(ClientName);

        this.context = context;
    }

    /**
     * Builds a new CommonDbHelper on every call and overwrites the commonDbHelper field, so
     * callers should keep the instance they get back.
     */
    public CommonDbHelper getCommonDbHelper(){
        commonDbHelper=new CommonDbHelper(this.context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
