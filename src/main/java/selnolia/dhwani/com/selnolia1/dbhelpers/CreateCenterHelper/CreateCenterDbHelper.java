/*
 * Derives the createcenter table's column names from CreateCenterPojo instead of listing them: the
 * constructor serializes a blank pojo with Gson, copies each JSON key into fieldsArray, and
 * getCommonDbHelper hands that list with the context and table name to a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Iterator;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateCenterDbHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "createcenter";

    CommonDbHelper commonDbHelper;
    Context context;
    public JSONArray fieldsArray;
    public CreateCenterDbHelper(Context context)
    {
        this.context=context;
        try {
            this.fieldsArray=new JSONArray();
            Gson gson=new Gson();
            // Gson omits null fields by default, so the pojo's empty-string defaults are what make
            // every one of its fields appear here as a key.
            JSONObject jo=new JSONObject(gson.toJson(new CreateCenterPojo()));
            Iterator<String> iterator=jo.keys();
            String key;
            while(iterator.hasNext()) {
                key=iterator.next();
                fieldsArray.put(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public CommonDbHelper getCommonDbHelper() {
        commonDbHelper=new CommonDbHelper(this.context,this.fieldsArray, table_name);
        return commonDbHelper;
    }
}
