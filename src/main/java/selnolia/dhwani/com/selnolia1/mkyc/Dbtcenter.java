/*
 * Shows the centres assigned to the logged-in staff member and fills the local report table from
 * the server on first use. commonInit takes the staff id from the first login row and points cd at
 * the KycDbtLucHelper table. onCreate either lists that table at once or, when it is empty, runs
 * get_data, which downloads the report and two code-value lists in the background and then lists
 * the table in onPostExecute. Both paths go through removeDupli, which also seeds the client
 * status table through populate_allclients, and both hand the rows to CentersAdaoter with the
 * staff id.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;
import java.util.Set;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.AlternatePurpDropdownDb;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DbtClientsDatastatus;
import selnolia.dhwani.com.selnolia1.dbhelpers.KycDbtLucHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.UtilityDropdownHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dbtcenter extends AppCompatActivity {
    /**
     * Staff id of the first login row, compared as text with each report row's FEid. It is null if
     * commonInit failed before setting it.
     */
    String u_id ;
    ListView center_list;
    LoginDbHelper logininfo;
    /**
     * Holds the login table helper briefly in commonInit, then the report table helper that the
     * rest of the activity reads.
     */
    CommonDbHelper cd;
    Context context;
    KycDbtLucHelper kycDbtLucHelper;

    public void commonInit(){
        try {
            context = this;
            logininfo = new LoginDbHelper(Dbtcenter.this);
            cd = logininfo.getCommonDbHelper();
            JSONArray login_data = cd.getAll("");
            // If the login table is empty, getJSONObject(0) throws and the reassignment below is
            // skipped, so cd stays on the login table and u_id stays null.
            u_id = login_data.getJSONObject(0).getString("staffId");
            kycDbtLucHelper  = new KycDbtLucHelper(Dbtcenter.this);
            cd = kycDbtLucHelper.getCommonDbHelper();
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbtcenter);
        commonInit();
        // An empty report table means nothing has been downloaded yet, so the list is built only
        // after get_data finishes. Otherwise the stored rows are listed without a network call.
        if(cd.getAll("").length() == 0){
            new get_data().execute();
        }
        else{
            JSONArray data =removeDupli(cd);
            if (data.length()!=0){
                center_list = (ListView)findViewById(R.id.centers_list);
                CentersAdaoter centermenu = new CentersAdaoter(Dbtcenter.this,data,u_id);
                center_list.setAdapter((centermenu));
            }else{
                CommonFunction CD = new CommonFunction();
                CD.showAlertDialog("No Centre Available", "", this);
            }
        }

    }

    /**
     * Keeps the first row per CentreName among the rows whose FEid equals u_id. Example: rows (C1,
     * FEid 5) then (C1, FEid 7) with u_id "7" show C1 once.
     */
    public JSONArray removeDupli(CommonDbHelper commonDbHelper){
        JSONArray data = commonDbHelper.getAll("");
        // The status table is seeded from every report row before the FEid filter below, so
        // clients under other staff ids get status rows too.
        populate_allclients(data);
        Set<String> temp = new HashSet<>();
        JSONArray uniquedata = new JSONArray();

        try {
            for (int i = 0; i < data.length(); i++) {
                String uniqueID =  data.getJSONObject(i).getString("CentreName");
                if (!temp.contains(uniqueID) && data.getJSONObject(i).getString("FEid").equals(u_id)) {
                    temp.add(uniqueID);
                    uniquedata.put(data.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniquedata;
    }

    /**
     * Inserts one status row per report row, keyed by clientId, with the three local flags and the
     * three web_ flags all set to "false". It runs only when the status table is empty, so later
     * calls never add or reset rows. An exception stops the loop and keeps the rows already
     * inserted.
     */
    public void populate_allclients(JSONArray resultarray){
        try {
            DbtClientsDatastatus datastatus = new DbtClientsDatastatus(context);
            CommonDbHelper commonDbHelper = datastatus.getCommonDbHelper();
            if (commonDbHelper.getAll("").length() == 0) {
                for (int i = 0; i < resultarray.length(); i++) {
                    JSONObject update_obj = resultarray.getJSONObject(i);
                    JSONObject client_status = new JSONObject();
                    client_status.put("clientId", update_obj.getString("ClientId"));
                    client_status.put("kyc_status", "false");
                    client_status.put("dbt_status", "false");
                    client_status.put("luc_status", "false");
                    client_status.put("web_dbt", "false");
                    client_status.put("web_kyc", "false");
                    client_status.put("web_luc", "false");
                    commonDbHelper.insert(client_status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the report and two code-value lists off the main thread while a progress dialog is
     * shown, then lists centres on the main thread. The cmd field is pointed at different tables
     * in turn, so each use reassigns it first.
     */
    public class get_data extends AsyncTask<Void,Void,Void> {

        JSONObject Data;
        ProgressDialog barProgressDialog;
        String url_center="https://lender.example/fineract-provider/api/v1/runreports/KYC%20LUC%20DBT%20Project?pretty=true";
        String Util_url = "https://lender.example/fineract-provider/api/v1/codes/41/codevalues?pretty=true";
        String Alter_url = "https://lender.example/fineract-provider/api/v1/codes/42/codevalues?pretty=true";

        KycDbtLucHelper kycDbtLucHelper = new KycDbtLucHelper(Dbtcenter.this);
        UtilityDropdownHelper utilityDropdownHelper = new UtilityDropdownHelper(Dbtcenter.this);
        AlternatePurpDropdownDb alternatePurpDropdownDb = new AlternatePurpDropdownDb(Dbtcenter.this);
        CommonDbHelper cmd;
        @Override
        protected void onPreExecute() {
            cmd = kycDbtLucHelper.getCommonDbHelper();

            barProgressDialog = new ProgressDialog(context);
            // With setCancelable(false) the back key cannot dismiss the dialog, so it stays until
            // onPostExecute cancels it.
            barProgressDialog.setCancelable(false);
            barProgressDialog.setTitle("Getting Data");
            barProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            CommonFunction common = new CommonFunction();
            Data = new JSONObject();
            JSONObject result;
            try {

                result = common.call_api(url_center, "GET", null);
                // The report arrives as columnHeaders plus data entries whose "row" arrays follow
                // the header order. The header names become the keys of each flattened row.
                JSONArray temp = result.getJSONArray("columnHeaders");
                String[] column_Values = new String[temp.length()];
                for (int i=0;i<temp.length();i++){
                    column_Values[i] = temp.getJSONObject(i).getString("columnName");
                }
                JSONArray data = result.getJSONArray("data");
                JSONArray report_rows = new JSONArray();

                for (int a = 0; a < data.length(); a++) {
                    JSONObject tempobj = new JSONObject();
                    JSONObject loopobj = data.getJSONObject(a);
                    JSONArray values = loopobj.getJSONArray("row");
                    // Example: headers CentreName, FEid and row ["C1", 7] give
                    // {"CentreName":"C1","FEid":"7","status":"false"}. Every value goes through
                    // toString, so numbers become text, which lets FEid be compared with u_id by
                    // equals, and a JSON null becomes "null".
                    for (int j = 0; j < values.length(); j++) {

                        String temp_key = column_Values[j];
                        String temp_value = values.get(j).toString();
                        tempobj.put(temp_key, temp_value);
                    }
                    tempobj.put("status", "false");
                    // Rows are kept in memory and inserted only after every download has been
                    // parsed, so a failed download leaves the table empty for the next open.
                    report_rows.put(tempobj);
                }


                cmd = utilityDropdownHelper.getCommonDbHelper();
                JSONArray util_rows = new JSONArray();
                // Each dropdown list is downloaded only while its table is empty. Otherwise
                // util_rows stays empty and the insert loop below adds nothing.
                if(cmd.getAll("").length() == 0){
                    JSONArray utilty = common.call_api1(Util_url,"GET",null);

                    for (int i=0;i<utilty.length();i++){
                        JSONObject u_obj = new JSONObject();
                        // getString throws if an entry lacks id, name, position or description,
                        // which ends the whole download before any insert runs.
                        u_obj.put("uid",utilty.getJSONObject(i).getString("id"));
                        u_obj.put("name",utilty.getJSONObject(i).getString("name"));
                        u_obj.put("position",utilty.getJSONObject(i).getString("position"));
                        u_obj.put("description",utilty.getJSONObject(i).getString("description"));
                        util_rows.put(u_obj);
                    }
                }

                cmd = alternatePurpDropdownDb.getCommonDbHelper();
                JSONArray alter_rows = new JSONArray();
                if(cmd.getAll("").length() == 0){
                    JSONArray alternate_dropdown = common.call_api1(Alter_url,"GET",null);

                    for (int i=0;i<alternate_dropdown.length();i++){
                        JSONObject a_obj = new JSONObject();
                        a_obj.put("apid",alternate_dropdown.getJSONObject(i).getString("id"));
                        a_obj.put("name",alternate_dropdown.getJSONObject(i).getString("name"));
                        a_obj.put("position",alternate_dropdown.getJSONObject(i).getString("position"));
                        a_obj.put("description",alternate_dropdown.getJSONObject(i).getString("description"));
                        alter_rows.put(a_obj);
                    }
                }

                // cmd still refers to the AlternatePurpDropdownDb table from the lookup above.
                // Inserts run in the order alternate list, utility list, report, so an exception
                // partway leaves the earlier tables filled and the report table empty or partial.
                for (int i = 0; i < alter_rows.length(); i++) {
                    cmd.insert(alter_rows.getJSONObject(i));
                }
                CommonDbHelper util_db = utilityDropdownHelper.getCommonDbHelper();
                for (int i = 0; i < util_rows.length(); i++) {
                    util_db.insert(util_rows.getJSONObject(i));
                }
                CommonDbHelper report_db = kycDbtLucHelper.getCommonDbHelper();
                for (int i = 0; i < report_rows.length(); i++) {
                    report_db.insert(report_rows.getJSONObject(i));
                }

            } catch (Exception e) {
                // Any failure is only logged. onPostExecute runs anyway and lists whatever the
                // report table holds.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // cmd was last pointed at a dropdown table in doInBackground, so it is reset to the
            // report table before listing.
            cmd = kycDbtLucHelper.getCommonDbHelper();
            try {
                barProgressDialog.cancel();


                // If nothing was downloaded, or no row's FEid matches u_id, the result is empty
                // and the "No Centre Available" alert is shown.
                JSONArray data =removeDupli(cmd);
                if (data.length()!=0){
                    center_list = (ListView)findViewById(R.id.centers_list);
                    CentersAdaoter centermenu = new CentersAdaoter(Dbtcenter.this,data,u_id);
                    center_list.setAdapter((centermenu));
                }else{
                    CommonFunction CD = new CommonFunction();
                    CD.showAlertDialog("No Centre Available", "", Dbtcenter.this);
                }

                super.onPostExecute(aVoid);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

}
