/*
 * Defines the qrcode table name and fifteen field names, and puts all fifteen into fieldsArray in
 * declaration order from client_id to pc. It keeps the context so that getCommonDbHelper can
 * create a CommonDbHelper from context, fieldsArray and table_name.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class QrcodeDbHelper {
    /**
     * No id constant is declared here, and client_id is the first name put into the list.
     */
    public static final String client_id = "client_id";
    public static final String uid = "uid";
    public static final String yob = "yob";
    public static final String dob = "dob";
    public static final String firstname = "firstname";
    public static final String lastname = "lastname";
    public static final String co = "co";
    public static final String house = "house";
    public static final String street = "street";
    public static final String lm = "lm";
    public static final String loc = "loc";
    public static final String vtc = "vtc";
    public static final String dist = "dist";
    public static final String state = "state";
    public static final  String pc = "pc";


    public static final String table_name = "qrcode";

    JSONArray fieldsArray;

    Context context;

    CommonDbHelper commonDbHelper;


    public static final String DATABASE_NAME = "mifos.db";

    /**
     * context is kept as given, without a null check.
     */
    public QrcodeDbHelper(Context context) {
        fieldsArray= new JSONArray();
        fieldsArray.put(client_id);
        fieldsArray.put(uid);
        fieldsArray.put(yob);
        fieldsArray.put(dob);
        fieldsArray.put(firstname);
        fieldsArray.put(lastname);
        fieldsArray.put(co);
        fieldsArray.put(house);
        fieldsArray.put(street);
        fieldsArray.put(lm);
        fieldsArray.put(loc);
        fieldsArray.put(vtc);
        fieldsArray.put(dist);
        fieldsArray.put(state);
        fieldsArray.put(pc);
        this.context=context;

    }

    /**
     * Each call returns a different CommonDbHelper built from the same fieldsArray object, and
     * commonDbHelper keeps only the most recent one.
     */
    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
