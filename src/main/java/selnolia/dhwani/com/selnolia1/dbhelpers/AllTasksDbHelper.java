/*
 * Supplies the column list and table name for tasks_all, wrapped in a new CommonDbHelper when
 * asked.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class AllTasksDbHelper {

    Context context;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    private HashMap hp;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "tasks_all";
    public static final String id ="id";
    public static final String day ="day";
    public static final String taskid="taskid";
    public static final String taskname ="taskname";
    public static final String task_checked = "task_checked";


    public AllTasksDbHelper(Context context) {
        // The id constant is declared but not added, so the list holds four columns: day, taskid,
        // taskname and task_checked.
        fieldsArray=new JSONArray();
        fieldsArray.put(day);
        fieldsArray.put(taskid);
        fieldsArray.put(taskname);
        fieldsArray.put(task_checked);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // Every call builds a new helper and overwrites the stored reference.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
