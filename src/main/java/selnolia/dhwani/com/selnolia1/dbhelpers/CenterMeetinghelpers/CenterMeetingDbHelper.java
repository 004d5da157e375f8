/*
 * Describes the centermeetingdata table. The constructor lists nineteen column names in
 * fieldsArray, and getCommonDbHelper builds a CommonDbHelper from the stored context, that list
 * and the table name. The string constants name the same nineteen columns, so callers can refer to
 * them without retyping the literals.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers;

import android.content.Context;

import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;

public class CenterMeetingDbHelper {
    CommonDbHelper commonDbHelper;
    private HashMap hp;
    public  static final String DATABASE_NAME = "mifos.db";

    public static final String table_name = "centermeetingdata";


    public static final String CenterId = "CenterId";
    public static final String CenterName = "CenterName";
    public static final String GroupId = "GroupId";
    public static final String GroupName = "GroupName";
    public static final String ClientId = "ClientId";
    public static final String ClientName = "ClientName";
    public static final String LoanId = "LoanId";
    public static final String LoanShortName = "LoanShortName";
    public static final String transactionAmount = "transactionAmount";
    public static final String POS = "POS"  ; //(Principal Outstanding)
    public static final String CalendarId = "CalendarId";
    public static final String Interval = "Interval";
    public static final String PriDue = "PriDue";
    public static final String IntDue = "IntDue";
    public static final String PriColl = "PriColl"  ; //(Principal Collection)
    public static final String IntColl = "IntColl";
    public static final String PAR = "PAR";
    public static final String Zero_One = "Zero_One";
    public static final String cmDate = "cmDate";

    /**
     * Public and mutable. Anything appended after construction is passed to every later
     * CommonDbHelper, because the same JSONArray instance is reused on each call.
     */
    public JSONArray fieldsArray = new JSONArray();

    Context context;

    public CenterMeetingDbHelper(Context context) {

        // Order follows the constants above, one literal per constant. The literals are repeated
        // rather than taken from the constants, so renaming a column means changing it in both
        // places.
        fieldsArray.put("CenterId");
        fieldsArray.put("CenterName");
        fieldsArray.put("GroupId");
        fieldsArray.put("GroupName");
        fieldsArray.put("ClientId");
        fieldsArray.put("ClientName");
        fieldsArray.put("LoanId");
        fieldsArray.put("LoanShortName");
        fieldsArray.put("transactionAmount");
        fieldsArray.put("POS");
        fieldsArray.put("CalendarId");
        fieldsArray.put("Interval");
        fieldsArray.put("PriDue");
        fieldsArray.put("IntDue");
        fieldsArray.put("PriColl");
        fieldsArray.put("IntColl");
        fieldsArray.put("PAR");
        fieldsArray.put("Zero_One");
        fieldsArray.put("cmDate");
        this.context = context;
    }

    /**
     * Creates a new CommonDbHelper on every call and overwrites the field, so two calls yield two
     * separate instances that share one fieldsArray.
     */
    public CommonDbHelper getCommonDbHelper() {
        commonDbHelper = new CommonDbHelper(context, fieldsArray,table_name);
        return commonDbHelper;
    }
    
}
