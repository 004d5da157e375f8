/*
 * Defines the kycdbtluc table by fourteen column names, which the constructor puts into
 * fieldsArray in declaration order. getCommonDbHelper then wraps that list, the table name and the
 * stored context in a new CommonDbHelper, so the constructor must have run first.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class KycDbtLucHelper {
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "kycdbtluc";


    public static final String FEid = "FEid";
    public static final String CentreId = "CentreId";
    public static final String CentreName = "CentreName";
    public static final String GroupName = "GroupName";
    public static final String ClientId = "ClientId";
    public static final String ClientName = "ClientName";
    public static final String LoanId = "LoanId";
    public static final String DisbursedAmount = "DisbursedAmount";
    public static final String Outstanding = "Outstanding";
    public static final String LoanPurpose = "LoanPurpose";
    public static final String status = "status";
    public static final String KYC = "KYC";
    public static final String DBT = "DBT";
    public static final String LUC = "LUC";

    CommonDbHelper commonDbHelper;
    Context context;

    /**
     * FEid lands at index 0, ClientId at 4 and LoanId at 6, while the KYC, DBT and LUC names sit
     * at 11, 12 and 13.
     */
    JSONArray fieldsArray = new JSONArray();

    public KycDbtLucHelper(Context context) {
        fieldsArray.put(FEid);
        fieldsArray.put(CentreId);
        fieldsArray.put(CentreName);
        fieldsArray.put(GroupName);
        fieldsArray.put(ClientId);
        fieldsArray.put(ClientName);
        fieldsArray.put(LoanId);
        fieldsArray.put(DisbursedAmount);
        fieldsArray.put(Outstanding);
        fieldsArray.put(LoanPurpose);
        fieldsArray.put(status);
        fieldsArray.put(KYC);
        fieldsArray.put(DBT);
        fieldsArray.put(LUC);
        this.context = context;
    }

    public CommonDbHelper getCommonDbHelper() {
        // No caching: each call overwrites commonDbHelper with a fresh instance that gets the same
        // fieldsArray object.
        commonDbHelper = new
                CommonDbHelper(context, fieldsArray, table_name);
        return commonDbHelper;
    }

}
