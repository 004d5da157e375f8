/*
 * Builds the column list for the activecentergroup table from the field names of
 * ActiveCenterGroupPojo, then hands it, with the context and the table name, to a new
 * CommonDbHelper on each request.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Iterator;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveCenterGroupDbHelper {
    public  static final String DATABASE_NAME = "mifos.db";


    public static final String table_name = "activecentergroup";

    public JSONArray fieldsArray ;

    CommonDbHelper commonDbHelper;
    Context context;

    public ActiveCenterGroupDbHelper(Context context) {

        this.context = context;
        try {
            fieldsArray=new JSONArray();
            Gson gson = new Gson();
            // Gson writes each non-null field under its Java name, and every pojo field starts
            // non-null, so the JSON keys are exactly the field names, e.g. "Staff_name" with its
            // capital S.
            String json = gson.toJson(new ActiveCenterGroupPojo());

            JSONObject jsonRootObject = new JSONObject(json);
            Iterator myIterator = jsonRootObject.keys();
            while(myIterator.hasNext()) {
                String key= (String) myIterator.next();
                fieldsArray.put(key);
            }

        } catch (JSONException e) {
            // On failure the trace is printed and fieldsArray keeps whatever keys were added so
            // far, possibly none.
            e.printStackTrace();
        }

    }

    public CommonDbHelper getCommonDbHelper() {

        commonDbHelper = new CommonDbHelper(context, fieldsArray,table_name);

        return commonDbHelper;
    }
}
