/*
 * Describes the mgt_tasks table for CommonDbHelper. The constructor puts seven column names into
 * fieldsArray, from centerId and dayId through taskposition and status. getCommonDbHelper hands
 * them, with the table name and Context, to a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers;

import android.content.Context;

import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class MGTModuleTaskDbHelper {
    Context context;
    CommonDbHelper commonDbHelper;
    public static final String table_name = "mgt_tasks";
    public static final String centerId = "centerId";
    public static final String dayId = "dayId";
    public static final String id = "id";
    public static final String taskid = "taskid";
    public static final String taskname = "taskname";
    public static final String taskposition = "taskposition";
    public static final String task_description = "task_description";
    public static final String status = "status";
    public static final String DATABASE_NAME = "mifos.db";
    public JSONArray fieldsArray = new JSONArray();
    private HashMap hp;
    /**
     * The id constant is left out of fieldsArray; the other seven names go in the order the
     * constants are declared.
     */
    public MGTModuleTaskDbHelper(Context context) {
        fieldsArray.put(centerId);
        fieldsArray.put(dayId);
        fieldsArray.put(taskid);
        fieldsArray.put(taskname);
        fieldsArray.put(taskposition);
        fieldsArray.put(task_description);
        fieldsArray.put(status);
        this.context = context;
    }

    /**
     * Builds and stores a fresh helper on every call, replacing any earlier one.
     */
    public CommonDbHelper getCommonDbHelper(){
        commonDbHelper=new CommonDbHelper(this.context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
