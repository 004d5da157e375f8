/*
 * Defines the DbtDataStatus table's seven columns and returns a CommonDbHelper built from them.
 * The columns are clientId plus kyc, dbt and luc status columns in two sets, the *_status ones and
 * the web_* ones.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class DbtClientsDatastatus {

    Context context;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "DbtDataStatus";
    public static final String clientId = "clientId";
    public static final String kyc_status = "kyc_status";
    public static final String dbt_status = "dbt_status";
    public static final String luc_status = "luc_status";
    public static final String web_kyc = "web_kyc";
    public static final String web_dbt = "web_dbt";
    public static final String web_luc = "web_luc";

    public DbtClientsDatastatus(Context context) {

        // Column order follows these puts: clientId, the three *_status columns, then the three
        // web_* columns.
        fieldsArray=new JSONArray();
        fieldsArray.put(clientId);
        fieldsArray.put(kyc_status);
        fieldsArray.put(dbt_status);
        fieldsArray.put(luc_status);
        fieldsArray.put(web_kyc);
        fieldsArray.put(web_dbt);
        fieldsArray.put(web_luc);

        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // Each call builds and stores a new helper.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
