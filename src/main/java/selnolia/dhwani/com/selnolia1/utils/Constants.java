/*
 * Reads JSON text saved in the private preference file named by msharedKey and turns it into
 * objects or a comma-joined key list; the key constants name that file and its entries. Each
 * reader returns null or an empty string when the entry is absent or does not parse, since a
 * missing entry comes back as the empty default and JSONObject rejects it.
 */
package selnolia.dhwani.com.selnolia1.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {

    public static final String msharedKey = "mamcm";
    public static final String user = "user";
    public static final String ticketAllocation = "ticketAllocation";
    public static final String officeAuthos = "officeAuthos";


    /**
     * Returns the nested "data" object of the saved ticket allocation; a missing entry, unparsable
     * text or a missing "data" key all end in the catch and give null.
     */
    public static JSONObject getTicketObject(Context context){
        JSONObject jsonObject=null;
        SharedPreferences sp = context.getSharedPreferences(msharedKey,Context.MODE_PRIVATE);
        String ticketObj = sp.getString(ticketAllocation,"");
        try {
            jsonObject = new JSONObject(ticketObj);
            JSONObject jsonObject1=jsonObject.getJSONObject("data");
           return jsonObject1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject getAuthoBranchIds(Context context){
        JSONObject jsonObject=null;
        SharedPreferences sp = context.getSharedPreferences(msharedKey,Context.MODE_PRIVATE);
        String ticketObj = sp.getString(officeAuthos,"");
        try {
            jsonObject = new JSONObject(ticketObj);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the top-level keys of the saved office object with commas, so keys a, b and c give
     * "a,b,c"; the order is whatever JSONObject.names() reports.
     */
    public static String getAuthoBranchIdsQuery(Context context){
        JSONObject jsonObject=null;
        JSONArray array1=null;
        String strArray="";
        SharedPreferences sp = context.getSharedPreferences(msharedKey,Context.MODE_PRIVATE);
        String ticketObj = sp.getString(officeAuthos,"");
        try {
            jsonObject = new JSONObject(ticketObj);
            array1=jsonObject.names();
            // names() is null for an object without keys
            if(array1==null){
                return "";
            }
            for(int i=0;i<array1.length();i++){
                 // A comma follows every key but the last, so a single key yields no separator.
                 if(i<array1.length()-1) {
                     strArray+=array1.getString(i)+",";
                 } else {
                     strArray+=array1.getString(i);
                 }
            }
            return strArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
