/*
 * Describes the luc_data table as seven ordered column names. On every getCommonDbHelper call it
 * turns them, with the table name and stored context, into a new CommonDbHelper.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class LUCdataHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "luc_data";


    public static final String locale = "locale";
    public static final String dateFormat = "dateFormat";
    public static final String Date = "Date";
    public static final String Loan_amount_utility_cd_Loan_Utility = "Loan_amount_utility_cd_Loan_Utility";
    public static final String alt = "alt";
    public static final String status = "status";
    public static final String LoanId = "LoanId";

    CommonDbHelper commonDbHelper;
    Context context;


    /**
     * Index order: locale 0, dateFormat 1, Date 2, Loan_amount_utility_cd_Loan_Utility 3, alt 4,
     * status 5, LoanId 6.
     */
    JSONArray fieldsArray = new JSONArray();

    public LUCdataHelper(Context context) {
        fieldsArray.put(locale);
        fieldsArray.put(dateFormat);
        fieldsArray.put(Date);
        fieldsArray.put(Loan_amount_utility_cd_Loan_Utility);
        fieldsArray.put(alt);
        fieldsArray.put(status);
        fieldsArray.put(LoanId);

        this.context = context;


    }

    public CommonDbHelper getCommonDbHelper() {

        // Each call overwrites commonDbHelper with a fresh instance.
        commonDbHelper = new

                CommonDbHelper(context, fieldsArray, table_name);

        return commonDbHelper;

    }


}
