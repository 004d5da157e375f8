/*
 * Holds the products table name and its field names, packs seventeen of them into fieldsArray, and
 * gives that list with the context and table_name to a new CommonDbHelper whenever
 * getCommonDbHelper is called. Names enter the array only through the constructor, so the list
 * stays fixed once the object exists unless code in this package edits fieldsArray directly.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class ProductsDbHelper {
    public static final String id = "id";

    public static final String table_name = "products";


    /**
     * Several of these strings are spelled differently from the like-named new_loans fields, for
     * example number_of_payments against number_of_repayments, so names cannot be assumed to match
     * across the two tables.
     */
    public static final String product_id = "product_id";
    public static final String name = "name";
    public static final String loan_term_frequancy = "loan_term_frequancy";
    public static final String loan_term_frequancy_type="loan_term_frequancy_type";
    public static final String number_of_payments = "number_of_payments";
    public static final String repayment_every = "repayment_every";
    public static final String repayment_frequancy_type = "repayment_frequancy_type";
    public static final String intrest_ret_per_period="intrest_ret_per_period";
    public static final String amortization_type = "amortization_type";
    public static final String intrest_type="intrest_type";
    public static final String intrest_calculation_period_type = "intrest_calculation_period_type";
    public static final String transection_processing_stratergy_id = "transection_processing_stratergy_id";
    public static final String min_principal="min_principal";
    public static final String max_principal="max_principal";
    public static final String r_id="r_id";
    public static final String center_id = "center_id";
    public static final String charges = "charges";
    JSONArray fieldsArray;

    Context context;

    CommonDbHelper commonDbHelper;

    private HashMap hp;
    public static final String DATABASE_NAME = "mifos.db";

    public ProductsDbHelper(Context context) {
        fieldsArray= new JSONArray();
        // r_id goes first even though it is declared after max_principal, so the array order
        // follows these put calls, not the declarations. center_id and charges come last.
        fieldsArray.put(r_id);
        fieldsArray.put(product_id);
        fieldsArray.put(name);
        fieldsArray.put(loan_term_frequancy);
        fieldsArray.put(loan_term_frequancy_type);
        fieldsArray.put(number_of_payments);
        fieldsArray.put(repayment_every);
        fieldsArray.put(repayment_frequancy_type);
        fieldsArray.put(intrest_ret_per_period);
        fieldsArray.put(amortization_type);
        fieldsArray.put(intrest_type);
        fieldsArray.put(intrest_calculation_period_type);
        fieldsArray.put(transection_processing_stratergy_id);
        fieldsArray.put(min_principal);
        fieldsArray.put(max_principal);
        fieldsArray.put(center_id);
        fieldsArray.put(charges);
        this.context=context;

    }

    public CommonDbHelper getCommonDbHelper()
    {
        commonDbHelper = new CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }


}
