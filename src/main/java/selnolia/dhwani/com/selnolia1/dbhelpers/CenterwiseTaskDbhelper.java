/*
 * Supplies the canterwise_task table name and its column list to a new CommonDbHelper on request.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class CenterwiseTaskDbhelper {

    Context context;
    private HashMap hp;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "canterwise_task";
    public static final String id = "id";
    public static final String centerId = "centerId";
    public static final String taskid = "taskid";
    public static final String taskname = "taskname";
    public static final String task_checked = "task_checked";
    public static final String day = "day";

    public CenterwiseTaskDbhelper(Context context) {

        // day is put first, ahead of centerId, so column order differs from the constant
        // declarations. id is declared but not listed, leaving five columns.
        fieldsArray=new JSONArray();
        fieldsArray.put(day);
        fieldsArray.put(centerId);
        fieldsArray.put(taskid);
        fieldsArray.put(taskname);
        fieldsArray.put(task_checked);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // Every call returns a new helper and replaces the stored one.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
