/*
 * Lists the columns of the centre_next table and returns a CommonDbHelper built from that list and
 * the table name. Column names are flat: the calendar-related ones carry a calendar_ prefix rather
 * than being nested, and collectionTotalDue and denomination_status close the list.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class CenterNextDayDbHelper {
    Context context;
    private HashMap hp;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "centre_next";
    /**
     * The id constant is declared for callers but is not put into fieldsArray.
     */
    public static final String id = "id";
    public static final String center_id = "center_id";
    public static final String accountNo = "accountNo";
    public static final String name = "name";
    public static final String externalId = "externalId";
    public static final String officeId = "officeId";
    public static final String staffId = "staffId";
    public static final String staffName = "staffName";
    public static final String hierarchy = "hierarchy";
    public static final String calendar_id = "calendar_id";
    public static final String calendar_calendarInstanceId = "calendar_calendarInstanceId";

    public static final String calendar_entityId = "calendar_entityId";
    public static final String calendar_title = "calendar_title";
    public static final String calendar_description = "calendar_description";
    public static final String calendar_location = "calendar_location";
    public static final String collectionTotalDue = "collectionTotalDue";
    public static final String denomination_status = "denomination_status";


    public CenterNextDayDbHelper(Context context) {

        // Sixteen columns are added, center_id first and denomination_status last. Each column's
        // index in fieldsArray follows the order of these calls, not the order of the constants
        // above, though here the two orders match.
        fieldsArray=new JSONArray();
        fieldsArray.put(center_id);
        fieldsArray.put(accountNo);
        fieldsArray.put(name);
        fieldsArray.put(externalId);
        fieldsArray.put(officeId);
        fieldsArray.put(staffId);
        fieldsArray.put(staffName);
        fieldsArray.put(hierarchy);
        fieldsArray.put(calendar_id);
        fieldsArray.put(calendar_calendarInstanceId);
        fieldsArray.put(calendar_entityId);
        fieldsArray.put(calendar_title);
        fieldsArray.put(calendar_description);
        fieldsArray.put(calendar_location);
        fieldsArray.put(collectionTotalDue);
        fieldsArray.put(denomination_status);


        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // Each call constructs a new helper and stores it in commonDbHelper, replacing any earlier
        // instance, while passing the same fieldsArray object.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
