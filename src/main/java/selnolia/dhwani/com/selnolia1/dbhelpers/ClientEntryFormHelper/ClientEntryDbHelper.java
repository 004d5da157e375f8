/*
 * Derives the cliententry table's columns from the field names of ClientEntryPojo through a Gson
 * round trip. It then supplies them, with the context and the table name, to a new CommonDbHelper
 * whenever getCommonDbHelper is called.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Iterator;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientEntryDbHelper {

    public  static final String DATABASE_NAME = "mifos.db";


    public static final String table_name = "cliententry";

    public JSONArray fieldsArray ;

    CommonDbHelper commonDbHelper;
    Context context;

    public ClientEntryDbHelper(Context context) {

        this.context = context;
        try {
            fieldsArray=new JSONArray();
            Gson gson = new Gson();
            // Every pojo field starts as "", 0 or false, never null, so Gson emits all of them.
            // The key list therefore matches the field list, including names such as FLAG and
            // QR_scanned.
            String json = gson.toJson(new ClientEntryPojo());

            JSONObject jsonRootObject = new JSONObject(json);
            Iterator myIterator = jsonRootObject.keys();
            while(myIterator.hasNext()) {
                String key= (String) myIterator.next();
                fieldsArray.put(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public CommonDbHelper getCommonDbHelper() {

        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;
    }

}
