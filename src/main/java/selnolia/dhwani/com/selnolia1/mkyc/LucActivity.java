/*
 * Shows a client's loan details, taken from the "Client" JSON in shared preferences, and records a
 * loan-utilization check chosen from two spinners that are filled from local tables. On submit
 * with connectivity, Send_data posts the choice to a remote LUC datatable on a background thread
 * and falls back to a local row through save_to_local when the status is not 200. If still online,
 * Sync_Flags then pushes combined KYC, DBT and LUC flags before returning to KycDbtChoose.
 * Offline, the row is stored locally at once. The name-to-id maps built by Get_Dropdowns are
 * shared by every save path.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.DataOutputStream;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.AlternatePurpDropdownDb;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DbtClientsDatastatus;
import selnolia.dhwani.com.selnolia1.dbhelpers.KycDbtLucHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCdataHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.UtilityDropdownHelper;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the selected client in details; the two tasks and the offline path all read ClientId from
 * it after onCreate has parsed it.
 */
public class LucActivity extends AppCompatActivity {
    private TextView loanId,damount,outstanding,purpose;
    private Button submit;
    private  Context context;
    private  SharedPreferences sharedpreferences;
    private  SharedPreferences.Editor sharededitor;
    JSONObject details=new JSONObject();
    private String[] util_data;
    private String[] alt_data;
    private Spinner util_sp;
    private Spinner alt_sp;
    /**
     * Maps each utility name shown in util_sp to its "uid"; the id, not the name, is what gets
     * sent or stored.
     */
    private HashMap<String,String> util_map = new HashMap<String, String>();
    /**
     * Maps each alternative-purpose name shown in alt_sp to its "apid".
     */
    private HashMap<String,String> alt_map = new HashMap<String, String>();
    /**
     * Must run after setContentView, since findViewById only finds views in the inflated layout.
     */
    public void commonInit() {
        context=this;
        loanId=(TextView)findViewById(R.id.loanid);
        damount=(TextView)findViewById(R.id.damount);
        outstanding=(TextView)findViewById(R.id.outstanding);
        purpose=(TextView)findViewById(R.id.purpose);
        sharedpreferences=getSharedPreferences("MyPref", MODE_PRIVATE);
        sharededitor=sharedpreferences.edit();
        util_sp=(Spinner) findViewById(R.id.util_spinner);
        alt_sp=(Spinner) findViewById(R.id.alt_pur_spinner);
        submit=(Button)findViewById(R.id.submit_luc);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luc);
        commonInit();
        try {
            // With no "Client" value the empty-string default makes the JSONObject constructor
            // throw, which jumps to the outer catch, so no fields, dropdowns or submit listener
            // are set up.
            details=new JSONObject(sharedpreferences.getString("Client",""));
            if(details!=null){
                loanId.setText(details.getString("LoanId"));
                damount.setText(details.getString("DisbursedAmount"));
                outstanding.setText(details.getString("Outstanding"));
                purpose.setText(details.getString("LoanPurpose"));
            }
            else {
                new CommonFunction().showAlertDialog("Data not fount","",context);
            }
            // Filled before the listener is attached, so util_map and alt_map are ready by the
            // time submit can be pressed.
            Get_Dropdowns();
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd=new ConnectionDetector(context);
                    new CommonFunction();
                    CommonFunction.uploadReset(context);
                    // Online, Send_data does the saving and the navigation; offline, the row is
                    // saved locally and the screen is left right away.
                    if(cd.isConnectingToInternet()){
                        new Send_data().execute();
                    }
                    else{
                        if(save_to_local()){
                            try {
                                DbtClientsDatastatus dbtClients = new DbtClientsDatastatus(context);
                                CommonDbHelper dbHelper = dbtClients.getCommonDbHelper();
                                // Only luc_status is set on this path; web_luc is left as it is,
                                // unlike the 200 path in Send_data.
                                dbHelper.update_byClientId("luc_status", "true", details.getString("ClientId"));
                                Toast.makeText(context,"Data Saved Successfully.",Toast.LENGTH_SHORT).show();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        else {
                            Toast.makeText(context,"Something went wrong.Please try again later",Toast.LENGTH_SHORT).show();
                        }
                        // Runs whether or not the local save succeeded; finish is called before
                        // startActivity, so this screen is not kept behind the chooser.
                        try {
                            Intent intent = new Intent(context, KycDbtChoose.class);
                            intent.putExtra("ClientId", details.getString("ClientId"));
                            finish();
                            startActivity(intent);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends one LUC record for loanId1; the fields are created on the UI thread when the task is
     * constructed, and res_code stays 0 if the request throws, which onPostExecute treats like any
     * non-200 status.
     */
    public class Send_data extends AsyncTask<Void,Void,Void> {
        ProgressDialog barProgressDialog;
        DbtClientsDatastatus dbtClientsDatastatus=new DbtClientsDatastatus(context);
        CommonDbHelper cd=dbtClientsDatastatus.getCommonDbHelper();
        JSONObject result=null;
        String loanId1;
        JSONObject json_data=new JSONObject();
        String util="";
        String alt="";
        int res_code=0;
        @Override
        protected void onPreExecute() {
            barProgressDialog = new ProgressDialog(context);
            barProgressDialog.setCancelable(false);
            barProgressDialog.setTitle("Saving your Data");
            barProgressDialog.show();
            // Spinner values are copied here because onPreExecute runs on the UI thread;
            // doInBackground works only on these copies. A utility of "Fully utilized" (any case)
            // forces alt to empty.
            util=util_sp.getSelectedItem()==null?"":util_sp.getSelectedItem().toString().trim();
            if(util.equalsIgnoreCase("Fully utilized")){
                alt="";
            }
            else {
                alt=alt_sp.getSelectedItem()==null?"":alt_sp.getSelectedItem().toString().trim();
            }
            super.onPreExecute();
            // Used unescaped as a path segment of the request URL, apart from the space
            // replacement below.
            loanId1=loanId.getText().toString().trim();
        }
        @Override
        protected Void doInBackground(Void... params) {
            HttpsURLConnection httpsURLConnection = null;
            try {
                DataOutputStream printout;
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, so day 5 with MONTH 2 gives "5 March <year>", the
                // pattern declared in "dateFormat".
                String today=day+" "+theMonth(month)+ " "+year;

                String url = "https://light.finflux.io/fineract-provider/api/v1/datatables/LUC/" + loanId1 + "?pretty=true";
                // Only spaces are percent-encoded; any other special character in the loan id goes
                // into the path as is.
                url = url.replace(" ", "%20");
                final UrlBuilder urlBuilder = new UrlBuilder(url);
                httpsURLConnection = CommonFunction.preparePostRequest(urlBuilder, LucActivity.this);
                printout = new DataOutputStream(httpsURLConnection.getOutputStream());
                String urlp="";
                // The two bodies differ only in the alternative-purpose value. A util name missing
                // from util_map yields null, which string concatenation writes as the text null.
                if(alt.equals("")){
                    urlp="{\n" +
                            " \"locale\": \"en\",\n" +
                            " \"dateFormat\": \"d MMMM yyyy\",\n" +
                            " \"Date\": \""+today+"\",\n" +
                            " \"Loan_amount_utility_cd_Loan_Utility\": \""+util_map.get(util)+"\",\n" +
                            " \"Alt loan purpose_cd_Alternative_purpose\": \""+""+"\"}";
                }
                else {
                    urlp="{\n" +
                            " \"locale\": \"en\",\n" +
                            " \"dateFormat\": \"d MMMM yyyy\",\n" +
                            " \"Date\": \""+today+"\",\n" +
                            " \"Loan_amount_utility_cd_Loan_Utility\": \""+util_map.get(util)+"\",\n" +
                            " \"Alt loan purpose_cd_Alternative_purpose\": \""+alt_map.get(alt)+"\"}";
                }

                // writeBytes keeps only the low byte of each char, so the body is sent correctly
                // only for characters in the 0 to 255 range.
                printout.writeBytes(urlp);
                printout.flush();
                printout.close();
                // Reading the status completes the exchange; only exactly 200 counts as success,
                // so other 2xx codes take the local-save path.
                res_code=httpsURLConnection.getResponseCode();
                if (res_code==200){
                    // Written from the background thread; onPostExecute sets the same two flags
                    // again on the UI thread.
                    cd.update_byClientId("luc_status","true",details.getString("ClientId"));
                    cd.update_byClientId("web_luc","true",details.getString("ClientId"));
                }
            } catch (UnknownHostException uxe) {
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"Netwok Problems. Data will be saved locally",Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Disconnects on every path, including after exceptions.
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            barProgressDialog.cancel();
            DbtClientsDatastatus dbtClientsDatastatus = new DbtClientsDatastatus(context);
            CommonDbHelper dbHelper = dbtClientsDatastatus.getCommonDbHelper();
            // Non-200 status, including 0 after an exception, stores the record locally and sets
            // luc_status only when the insert returned an id.
            if(res_code!=200){
                if(save_to_local()){
                    try {
                        dbHelper.update_byClientId("luc_status","true",details.getString("ClientId"));
                        Toast.makeText(context,"Data Saved Successfully.",Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                 else {
                     Toast.makeText(context,"Something went wrong.Please try again later",Toast.LENGTH_SHORT).show();
                    }
            }
            else {
                try {
                    dbHelper.update_byClientId("luc_status","true",details.getString("ClientId"));
                    dbHelper.update_byClientId("web_luc","true",details.getString("ClientId"));
                    Toast.makeText(context,"Data Synced Successfully.",Toast.LENGTH_SHORT).show();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Connectivity is checked again: if lost, go straight to the chooser; otherwise
            // Sync_Flags runs, even after a local-save fallback, and its onPostExecute does the
            // navigation.
            ConnectionDetector cd=new ConnectionDetector(context);
            if(!cd.isConnectingToInternet()){
                try {
                    Intent intent = new Intent(context, KycDbtChoose.class);
                    finish();
                    intent.putExtra("ClientId", details.getString("ClientId"));
                    startActivity(intent);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                new Sync_Flags().execute();
            }

            super.onPostExecute(aVoid);
        }
    }
    /**
     * Derives three flag codes from the client's report row and status row, then POSTs or PUTs
     * them to a combined check datatable keyed by client id.
     */
    public class Sync_Flags extends AsyncTask<Void,Void,Void>{
        ProgressDialog barProgressDialog;
        int res_code;
        DbtClientsDatastatus dbtClientsDatastatus=new DbtClientsDatastatus(context);
        KycDbtLucHelper kycDbtLucHelper=new KycDbtLucHelper(context);
        CommonDbHelper commonDbHelper;
        String send_type;
        JSONObject report_client,cl_data;
        String kyc,dbt,luc;
        @Override
        protected void onPreExecute() {
            try {


                barProgressDialog = new ProgressDialog(context);
                barProgressDialog.setCancelable(false);
                barProgressDialog.setTitle("Saving your Data");
                barProgressDialog.show();
                // commonDbHelper first points at the KycDbtLucHelper table for report_client and
                // is then switched to the status table, which stays in it for the web_luc update
                // in doInBackground.
                commonDbHelper=kycDbtLucHelper.getCommonDbHelper();

                // getJSONObject(0) throws when no row matches; the empty catch leaves the fields
                // null, and the exception this causes in doInBackground is caught there, so no
                // request is sent.
                report_client=commonDbHelper.getAll("WHERE clientId='" + details.getString("ClientId") + "'").getJSONObject(0);
                commonDbHelper=dbtClientsDatastatus.getCommonDbHelper();
                cl_data=commonDbHelper.getAll("WHERE clientId='" + details.getString("ClientId") + "'").getJSONObject(0);
                send_type=method_type(details.getString("ClientId"));
            }
            catch (Exception e){

            }

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // "985" and "986" are the code values sent for the YES NO columns
                if ( !cl_data.getString("kyc_status").equals("true")
                        && !report_client.getString("KYC").toLowerCase().equals("yes")
                        && !cl_data.getString("web_kyc").equals("true")) {
                    kyc = "986";
                }
                else {
                    kyc = "985";
                }

                if (!cl_data.getString("dbt_status").equals("true")
                        && !report_client.getString("DBT").toLowerCase().equals("yes")
                        && !cl_data.getString("web_dbt").equals("true")){
                    dbt = "986";
                }
                else {
                    dbt = "985";
                }
                if (!cl_data.getString("luc_status").equals("true")
                        && !report_client.getString("LUC").toLowerCase().equals("yes")
                        && !cl_data.getString("web_luc").equals("true")) {
                    luc = "986";
                }
                else {
                    luc = "985";
                }
                String url = "https://light.finflux.io/fineract-provider/api/v1/datatables/KYC%20DBT%20LUC%20Check/" + details.getString("ClientId") + "?pretty=tru";
                url = url.replace(" ", "%20");
                final UrlBuilder urlBuilder = new UrlBuilder(url);
                HttpsURLConnection httpsURLConnection = null;
                // A send_type other than POST or PUT leaves the connection null; getOutputStream
                // then throws, which the catch below absorbs, so nothing is sent.
                if (send_type.equals("POST")) {
                    Log.d("post", "post");
                    httpsURLConnection = CommonFunction.preparePostRequest(urlBuilder, LucActivity.this);
                }
                else if (send_type.equals("PUT")) {
                    Log.d("put", "put");
                    httpsURLConnection = CommonFunction.preparePutRequest(urlBuilder, LucActivity.this);
                }
                final DataOutputStream printout = new DataOutputStream(httpsURLConnection.getOutputStream());
                String urlp = "{\n" +
                        " \"locale\": \"en\",\n" +
                        " \"dateFormat\": \"d MMMM yyyy\",\n" +
                        " \"YES NO_cd_KYC\": \"" + kyc + "\",\n" +
                        " \"YES NO_cd_DBT\": \"" + dbt + "\",\n" +
                        " \"YES NO_cd_LUC\": \"" + luc + "\"}";

                Log.d("urlp",urlp);
                printout.writeBytes(urlp);
                printout.flush();
                printout.close();
                res_code = httpsURLConnection.getResponseCode();
                // Only web_luc is updated here, in the status table that commonDbHelper points to
                // after onPreExecute.
                if (res_code == 200) {
                    commonDbHelper.update_byClientId("web_luc","true",details.getString("ClientId"));
                }
                Log.d("temp",String.valueOf(res_code));
            }
            catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Navigates regardless of res_code, finishing this screen before starting the chooser.
            try {
                Intent intent = new Intent(context, KycDbtChoose.class);
                intent.putExtra("ClientId", details.getString("ClientId"));
                finish();
                startActivity(intent);
                barProgressDialog.cancel();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Loads every row of the utility and alternative-purpose tables; the "name" column fills the
     * spinner arrays and keys the maps. With duplicate names, later rows overwrite the map entry,
     * so every copy maps to the last row's id.
     */
    public void Get_Dropdowns(){
        try {
        UtilityDropdownHelper through=new UtilityDropdownHelper(context);
        AlternatePurpDropdownDb alternatePurpDropdownDb=new AlternatePurpDropdownDb(context);

        CommonDbHelper dbHelper= through.getCommonDbHelper();
        JSONArray array=dbHelper.getAll("");
        util_data=new String[array.length()];
        CommonDbHelper dbHelper1= alternatePurpDropdownDb.getCommonDbHelper();
        JSONArray array1=dbHelper1.getAll("");
        alt_data=new String[array1.length()];
        for(int i=0;i<array.length();i++){
            util_data[i]=array.getJSONObject(i).getString("name");
            util_map.put(array.getJSONObject(i).getString("name"),array.getJSONObject(i).getString("uid"));
        }
        for(int i=0;i<array1.length();i++){
            alt_data[i]=array1.getJSONObject(i).getString("name");
            alt_map.put(array1.getJSONObject(i).getString("name"),array1.getJSONObject(i).getString("apid"));
        }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // An empty table shows an alert instead of an adapter; the spinner then has no selection,
        // and save_to_local fails on its null item.
        if (util_data.length>0){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,util_data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        util_sp.setAdapter(adapter);}
        else {
            new CommonFunction().showAlertDialog("Oh no.Can't fetch Drodown values.Please try again later","Error",context);
        }
        if (alt_data.length>0){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,alt_data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alt_sp.setAdapter(adapter);}
        else {

            new CommonFunction().showAlertDialog("Oh no.Can't fetch Drodown values.Please try again later.","Error",context);
        }

    }

    /**
     * Expects the zero-based Calendar.MONTH value 0 to 11; any other index throws
     * ArrayIndexOutOfBoundsException. Names are English whatever the device locale, matching
     * "locale" "en" in the bodies.
     */
    public static String theMonth(int month) {
        String[] monthNames = { "January", "February", "March", "April",
                "May", "June", "July", "August", "September", "October",
                "November", "December" };
        return monthNames[month];
    }
    /**
     * Stores the same fields as the request body, but keeps the alternative id under "alt" and
     * adds status "false" and the LoanId. Returns true only when insertandgetId gives an id other
     * than -1; any exception, such as a null spinner selection, leaves i at -1 and returns false.
     */
    public boolean save_to_local(){
        long i=-1;
        try {
            LUCdataHelper through=new LUCdataHelper(context);
            CommonDbHelper dbHelper= through.getCommonDbHelper();
            JSONObject json_data=new JSONObject();
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            String today=day+" "+theMonth(month)+ " "+year;
            json_data.put("locale","en");
            json_data.put("dateFormat","d MMMM yyyy");
            json_data.put("Date",today);
            json_data.put("Loan_amount_utility_cd_Loan_Utility",util_map.get(util_sp.getSelectedItem().toString().trim()));
            if (util_sp.getSelectedItem().toString().trim().equalsIgnoreCase("Fully utilized")){
                json_data.put("alt","");
            }
            else {
                String s=alt_sp.getSelectedItem().toString().trim();
                json_data.put("alt",alt_map.get(s));
            }
            json_data.put("status","false");
            json_data.put("LoanId",loanId.getText().toString().trim());
            i=dbHelper.insertandgetId(json_data);
        } catch (Exception e) {
        }
        if(i==-1){
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Returns the send method chosen by CommonFunction.get_methodttype from this client's row in
     * the KycDbtLucHelper table; Sync_Flags acts only on "POST" or "PUT".
     */
    public String method_type(String clientId){
        KycDbtLucHelper clientHelper=new KycDbtLucHelper(context);
        CommonDbHelper dbHelper =clientHelper.getCommonDbHelper();
        return  new CommonFunction().get_methodttype(clientId,dbHelper,context);
    }
}
