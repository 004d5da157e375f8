/*
 * Describes the kyc table as ten ordered column names. On each getCommonDbHelper call it passes
 * them, with the table name and the saved context, to a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class KYCDbhelper {

    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "kyc";


    public static final String village = "village";
    public static final String locality = "locality";
    public static final String centername = "centername";
    public static final String memberqrinformation = "memberqrinformation";
    public static final String clientId = "clientId";


    public static final String lat = "lat";
    public static final String lon = "lon";
    public static final String timestamp = "timestamp";
    public static final String status = "status";
    public static final String qrinfostatus = "qrinfostatus";

    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * Index order: village 0, locality 1, centername 2, memberqrinformation 3, clientId 4, lat 5,
     * lon 6, timestamp 7, status 8, qrinfostatus 9.
     */
    JSONArray fieldsArray = new JSONArray();

    public KYCDbhelper(Context context) {
        fieldsArray.put(village);
        fieldsArray.put(locality);
        fieldsArray.put(centername);
        fieldsArray.put(memberqrinformation);
        fieldsArray.put(clientId);

        fieldsArray.put(lat);
        fieldsArray.put(lon);
        fieldsArray.put(timestamp);
        fieldsArray.put(status);
        fieldsArray.put(qrinfostatus);


        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Recreated on every call; commonDbHelper keeps only the most recent one.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


}
