/*
 * Names the new_loans table and its fields as constants, then packs twenty-four of those field
 * names into fieldsArray for CommonDbHelper. The constructor fixes both the list and the context.
 * getCommonDbHelper only reads them, creating a new CommonDbHelper each time it is called.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class NewLoansDbHelper {
    /**
     * id is not put into fieldsArray, so only the other twenty-four names reach CommonDbHelper.
     */
    public static final String id = "id";

    public static final String table_name = "new_loans";

    public static final String client_id = "client_id";
    public static final String product_id = "product_id";
    public static final String principal = "principal";
    public static final String loan_term_frequancy = "loan_term_frequancy";
    public static final String loan_term_frequancy_type="loan_term_frequancy_type";
    public static final String number_of_repayments = "number_of_repayments";
    public static final String repayment_every = "repayment_every";
    public static final String repayment_frequancy_type = "repayment_frequancy_type";
    public static final String intrest_rate_per_period="intrest_rate_per_period";
    public static final String amortization_type = "amortization_type";
    public static final String intrest_type="intrest_type";
    public static final String intrest_calculation_period_type = "intrest_calculation_period_type";
    public static final String transaction_processing_stratergy_id = "transaction_processing_stratergy_id";
    public static final String expected_disbursment_date="expected_disbursment_date";
    public static final String submited_on_date="submited_on_date";
    public static final String group_id="group_id";
    public static final String calendar_id="calendar_id";
    /**
     * The two suffixed groups, a and b, are put below in the same a-then-b order they are
     * declared, keeping each mfis id beside its noc date.
     */
    public static final String mfis_ida = "mfis_ida";
    public static final  String noc_datea ="noc_datea";
    public static final String mfis_idb = "mfis_idb";
    public static final  String noc_dateb ="noc_dateb";
    public static final String loan_id = "loan_id";
    public static final String loan_purpose_id = "loan_purpose_id";
    public static final String charges = "charges";

    JSONArray fieldsArray;



    Context context;

    CommonDbHelper commonDbHelper;

    private HashMap hp;

    public NewLoansDbHelper(Context context) {
        // The array order is the order of these put calls, which here matches the declaration
        // order above. A new field needs both a constant and a put here, or it is left out of the
        // list.
        fieldsArray= new JSONArray();
        fieldsArray.put(client_id);
        fieldsArray.put(product_id);
        fieldsArray.put(principal);
        fieldsArray.put(loan_term_frequancy);
        fieldsArray.put(loan_term_frequancy_type);
        fieldsArray.put(number_of_repayments);
        fieldsArray.put(repayment_every);
        fieldsArray.put(repayment_frequancy_type);
        fieldsArray.put(intrest_rate_per_period);
        fieldsArray.put(amortization_type);
        fieldsArray.put(intrest_type);
        fieldsArray.put(intrest_calculation_period_type);
        fieldsArray.put(transaction_processing_stratergy_id);
        fieldsArray.put(expected_disbursment_date);
        fieldsArray.put(submited_on_date);
        fieldsArray.put(group_id);
        fieldsArray.put(calendar_id);
        fieldsArray.put(mfis_ida);
        fieldsArray.put(noc_datea);
        fieldsArray.put(mfis_idb);
        fieldsArray.put(noc_dateb);
        fieldsArray.put(loan_id);
        fieldsArray.put(loan_purpose_id);
        fieldsArray.put(charges);
        this.context=context;

    }

    /**
     * Every call builds a separate CommonDbHelper and overwrites commonDbHelper, so the field
     * holds only the latest one. The same fieldsArray object is passed each time, with no copy
     * made here.
     */
    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }

    public static final String DATABASE_NAME = "mifos.db";


}
