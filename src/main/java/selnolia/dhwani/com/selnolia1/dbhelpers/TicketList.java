/*
 * Sets the ticket_list table name and five field names, amount, receipt_number, datem, center_id
 * and upload_status, which the constructor puts into fieldsArray in that order. getCommonDbHelper
 * hands context, fieldsArray and table_name to a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class TicketList {
    public static final String table_name = "ticket_list";
    public static final String amount = "amount";
    public static final String receipt_number = "receipt_number";
    public static final String datem = "datem";
    public static final String center_id = "center_id";
    public static final String upload_status = "upload_status";


    Context context;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;

    public static final String DATABASE_NAME = "mifos.db";

    public TicketList(Context context) {
        fieldsArray = new JSONArray();
        fieldsArray.put(amount);
        fieldsArray.put(receipt_number);
        fieldsArray.put(datem);
        fieldsArray.put(center_id);
        fieldsArray.put(upload_status);
        this.context=context;

    }

    /**
     * Calling this again makes another instance and overwrites commonDbHelper.
     */
    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
