/*
 * Builds the column list for the loanproducts table from the field names of a serialized
 * LoanProductsPojo, then hands that list and the table name to a new CommonDbHelper on request.
 */
package selnolia.dhwani.com.selnolia1.cb_check;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Iterator;

import selnolia.dhwani.com.selnolia1.dbhelpers.CB_CheckDbHelper.LoanProductsPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanProductsDbHelper {

    Context context;
    public JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "loanproducts";

    public LoanProductsDbHelper(Context context) {
        this.context = context;



        try{

            fieldsArray = new JSONArray();

            // Column names are taken from the serialized fields of the POJO
            Object object = new LoanProductsPojo();
            Gson gson = new Gson();

            // A default Gson leaves out fields that are null on a fresh instance, so only fields
            // with non-null defaults become columns.
            String json = gson.toJson(object);
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keysToCopyIterator = jsonObject.keys();
            while (keysToCopyIterator.hasNext() ){
                String key = keysToCopyIterator.next();
                fieldsArray.put(key);

            }
        }catch (JSONException e){
            // If the JSON cannot be parsed, the error is only printed and fieldsArray stays empty.
            e.printStackTrace();
        }


    }

    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
