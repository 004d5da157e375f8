package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

/**
 * Names the Allcenter table, with fields center_id and name.
 */
public class AllCenters {

    Context context;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;

    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "Allcenter";
    public static final String center_id ="center_id";
    public static final String name = "name" ;

    public AllCenters(Context context) {
        fieldsArray=new JSONArray();
        fieldsArray.put(center_id);
        fieldsArray.put(name);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // A fresh CommonDbHelper is made on every call.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }

}
