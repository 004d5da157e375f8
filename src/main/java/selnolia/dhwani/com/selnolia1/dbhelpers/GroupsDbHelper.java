/*
 * Describes the groups table as an ordered list of column names and returns a CommonDbHelper made
 * from that list, the table name and the context kept by the constructor.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class GroupsDbHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "groups";


    public static final String id = "id";


    public static final String groupId = "groupId";
    public static final String groupName = "groupName";
    public static final String calendarInstanceId = "calendarInstanceId";
    public static final String clients = "clients";

    public static final String groupTotalDue = "groupTotalDue";
    public static final String totaDue_new_total = "totaDue_new_total";
    public static final String status = "status";
    public static final String attendance_status = "attendance_status";


    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * Eight names. calendarInstanceId is put first, ahead of groupId, so it sits at index 0 and
     * attendance_status at index 7. The id name is not added.
     */
    JSONArray fieldsArray = new JSONArray();

    public GroupsDbHelper(Context context) {
        fieldsArray.put(calendarInstanceId);
        fieldsArray.put(groupId);
        fieldsArray.put(groupName);
        fieldsArray.put(clients);

        fieldsArray.put(groupTotalDue);
        fieldsArray.put(totaDue_new_total);
        fieldsArray.put(status);
        fieldsArray.put(attendance_status);


        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Each call makes a new CommonDbHelper, overwriting the previous reference held in
        // commonDbHelper.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


    private HashMap hp;


}
