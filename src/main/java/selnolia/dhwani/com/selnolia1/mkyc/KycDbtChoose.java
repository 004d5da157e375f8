/*
 * Presents a chooser for one client's KYC, DBT and LUC steps and greys out and disables any step
 * already recorded as done, either locally or on the web side. KYC and LUC open their own screens,
 * while DBT launches the camera to write a photo into an app-private folder keyed by the day and
 * the logged-in username. When the camera returns OK, the DBT status is set locally, the buttons
 * are refreshed and the photo is rescaled in place. If the device is online, Sync_Flags then
 * pushes all three flags to the server datatable by POST or PUT. Database lookups take the client
 * id from the launching intent, but the photo file name takes it from the "Client" JSON in
 * SharedPreferences, so both must hold the same id.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DbtClientsDatastatus;
import selnolia.dhwani.com.selnolia1.dbhelpers.KycDbtLucHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KycDbtChoose extends AppCompatActivity {
    Context context;
    Button kyc, dbt, luc;
    /**
     * Set only when the launching intent carries ClientId; clientIdClause, onActivityResult and
     * Sync_Flags all read it.
     */
    Bundle extra;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;
    /**
     * Target file of the pending camera capture, set by gotoCamera; resize_image rebuilds the same
     * path in a local of its own instead of reading this field.
     */
    private File mImageFile;
    public void commonInit(){
        context = this;
        kyc = findViewById(R.id.new_member_kyc);
        dbt = findViewById(R.id.replaced_member_kycdbt);
        luc = findViewById(R.id.replaced_member_kycluc);
        sharedpreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
        // Without this extra, `extra` stays null, so every lookup through clientIdClause throws,
        // and those throws are caught further down.
        if (getIntent().hasExtra("ClientId")) {
            //get client id
            extra = this.getIntent().getExtras();

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc_dbt_choose);

        commonInit();

        // Runs right after the views are bound, so steps already done start disabled.
        disable_appropriate();


        //opens the KYC screen for this client
        kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, NewKyc.class);

                if (getIntent().hasExtra("ClientId")) {
                    //pass the client id on
                    in.putExtra("ClientId", extra.getString("ClientId"));

                }

                // Finishing first takes the chooser off the back stack, so Back from the KYC
                // screen does not return here.
                finish();

                startActivity(in);
            }
        });
        //takes the DBT photo with the camera
        dbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //get the client id
                    JSONObject client_data = new JSONObject(sharedpreferences.getString("Client", ""));
                    if (!client_data.getString("ClientId").equals("")) {
                        gotoCamera(client_data.getString("ClientId"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //opens the LUC screen
        luc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, LucActivity.class);

                finish();

                startActivity(in);
            }
        });


    }


    private void gotoCamera(String ClientId) {

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; for example, DATE 5 with MONTH 2 and YEAR Y
        // gives "5-3-Y".
        String date = c.get(Calendar.DATE) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
        String root = getApplicationContext().getFilesDir().toString();
        String timestamp=getTimestamp(date);


        // Resulting path: filesDir/Mobilight/<day>_<username>/DBT. resize_image rebuilds it the
        // same way, so both calls must fall on the same day under the same login record to reach
        // the same file.
        File branchDir = new File(root + "/Mobilight/" + timestamp + "/" + "DBT");
        if (!branchDir.exists()) {
            branchDir.mkdirs();
        }
        String imageName = ClientId + ".png";
        mImageFile = new File(branchDir, imageName);
        // Any older photo for this client is removed so that only the new capture sits at this
        // name.
        if (mImageFile.exists()) mImageFile.delete();

        // The authority must match a FileProvider the app declares, or getUriForFile throws
        // IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(this,
                context.getApplicationContext().getPackageName() + ".provider", mImageFile);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // On these older releases the EXTRA_OUTPUT URI alone does not grant the camera app access,
        // so the URI also goes into ClipData with read and write grant flags.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(takePictureIntent, 100);


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any OK result that reaches here is handled as a DBT
        // capture.
        if (resultCode == Activity.RESULT_OK) {
            try {
                DbtClientsDatastatus dbtClientsDatastatus=new DbtClientsDatastatus(context);
                CommonDbHelper commonDbHelper2 = dbtClientsDatastatus.getCommonDbHelper();
                new JSONObject();

                // Must come before disable_appropriate and Sync_Flags: the first then disables the
                // DBT button, and the second then sends the done code for DBT.
                commonDbHelper2.update_byClientId("dbt_status","true",extra.getString("ClientId"));
                Toast.makeText(context, "Image Saved Successfully.", Toast.LENGTH_SHORT).show();
                disable_appropriate();

                resize_image();
                new CommonFunction().uploadReset(context);
                // The sync only starts when a connection is detected; otherwise the flags stay
                // local.
                if ((new ConnectionDetector(this)).isConnectingToInternet())
                    new Sync_Flags().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Image Not Saved Successfully.", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //change colour and disable each step that has already been done
    public void disable_appropriate(){
        try {
            DbtClientsDatastatus dbtClientsDatastatus=new DbtClientsDatastatus(context);
            KycDbtLucHelper kycDbtLucHelper = new KycDbtLucHelper(context);
            // Takes the first matching row from each table; if either table has no row,
            // getJSONObject throws and no button gets disabled.
            JSONObject report_client = kycDbtLucHelper.getCommonDbHelper().getAll(clientIdClause()).getJSONObject(0);
            JSONObject cl_data = dbtClientsDatastatus.getCommonDbHelper().getAll(clientIdClause()).getJSONObject(0);

            // A step counts as done if any of three sources says so: the local status is "true",
            // the report column is "yes" in any letter case, or the web flag is "true".
            if (cl_data.getString("kyc_status").equals("true") ||
                    report_client.getString("KYC").toLowerCase().equals("yes") || cl_data.getString("web_kyc").equals("true")) {
                kyc.setTextColor(Color.RED);
                kyc.setEnabled(false);
                kyc.setBackgroundResource(R.drawable.selection_back_disable);

            }
            if (cl_data.getString("dbt_status").equals("true") ||
                    report_client.getString("DBT").toLowerCase().equals("yes") ||cl_data.getString("web_dbt").equals("true")) {
                dbt.setTextColor(Color.RED);
                dbt.setEnabled(false);
                dbt.setBackgroundResource(R.drawable.selection_back_disable);
            }
            if (cl_data.getString("luc_status").equals("true") || report_client.getString("LUC").toLowerCase().equals("yes") || cl_data.getString("web_luc").equals("true")) {
                luc.setTextColor(Color.RED);
                luc.setEnabled(false);
                luc.setBackgroundResource(R.drawable.selection_back_disable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private String clientIdClause() {
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so O'x
        // becomes 'O''x'.
        return "WHERE clientId=" + DatabaseUtils.sqlEscapeString(extra.getString("ClientId"));
    }
    //get method type
    public String method_type(String client_id) {
        KycDbtLucHelper kycDbtLucHelper = new KycDbtLucHelper(context);
        CommonDbHelper commonDbHelper = kycDbtLucHelper.getCommonDbHelper();
        CommonFunction commonFunction = new CommonFunction();
        // Sync_Flags compares the result only with "POST" and "PUT".
        String method_type = commonFunction.get_methodttype(client_id, commonDbHelper, context);
        return method_type;
    }
    public void resize_image() {
        try {
            //get client id

            JSONObject client_data = new JSONObject(sharedpreferences.getString("Client", ""));
            Calendar c = Calendar.getInstance();
            String date = c.get(Calendar.DATE) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
            //get folder
            String root = getApplicationContext().getFilesDir().toString();
            String timestamp=getTimestamp(date);


            if (getIntent().hasExtra("ClientId")) {
                File branchDir = new File(root + "/Mobilight/" + timestamp + "/" + "DBT");
                File mImageFile = new File(branchDir, client_data.getString("ClientId") + ".png");

                //resize image
                if (mImageFile.exists()) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();

                    // The whole capture is decoded at full size; a file that cannot be decoded
                    // gives null and ends the method without change.
                    Bitmap bmp = BitmapFactory.decodeFile(mImageFile.getAbsolutePath(), bounds);
                    if (bmp == null) return;
                    String part4 = client_data.getString("ClientId") + ".png";
                    // Scales to exactly 800x600 with filtering, whatever the source aspect ratio.
                    Bitmap result = Bitmap.createScaledBitmap(bmp, 800, 600, true);
                    // This is the same path that was just decoded, so the scaled image replaces
                    // the original.
                    File file = new File(branchDir, part4);
                    if (file.exists()) file.delete();
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 100 has no effect here.
                        result.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * Appends "_<username>" from the first login record to the given date string, for example
     * "5-3-Y_name". If there is no record, getJSONObject throws and the date comes back without a
     * suffix.
     */
    private String getTimestamp(String date) {
        LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        CommonDbHelper db_login = loginDbHelper.getCommonDbHelper();
        try {
            JSONArray rec_login = db_login.getFirstRecord();
            JSONObject loginobject = rec_login.getJSONObject(0);
            if (loginobject!=null) {
                String username = loginobject.optString("username");
                date=date+"_"+username;
            }
            else
                date=date+"_fename";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return date;

    }
    //sends the KYC, DBT and LUC flags of the client to the server
    public class Sync_Flags extends AsyncTask<Void, Void, Void> {
        /**
         * These helpers are built when the task is constructed, which happens on the UI thread in
         * onActivityResult.
         */
        String dbt,luc,kyc; DbtClientsDatastatus dbtClientsDatastatus = new DbtClientsDatastatus(context);
        KycDbtLucHelper kycDbtLucHelper  = new KycDbtLucHelper(context);
        ProgressDialog barProgressDialog;
        JSONObject cl_data; JSONObject report_client; int res_code;
        CommonDbHelper commonDbHelper;
        String send_type;
        @Override
        protected void onPreExecute() {
            try {
                barProgressDialog = new ProgressDialog(context);
                barProgressDialog.setCancelable(false);
                barProgressDialog.setTitle("Saving your Data");
                barProgressDialog.show();
                // commonDbHelper first reads the report row and is then reassigned to the status
                // table's helper; because of that order, the web_dbt update in doInBackground
                // writes to the status table.
                commonDbHelper = kycDbtLucHelper.getCommonDbHelper();
                report_client = commonDbHelper.getAll(clientIdClause()).getJSONObject(0);
                commonDbHelper = dbtClientsDatastatus.getCommonDbHelper();
                cl_data = commonDbHelper.getAll(clientIdClause()).getJSONObject(0);
                // A failure anywhere in this block leaves the remaining fields null;
                // doInBackground then throws, prints the trace and sends nothing.
                send_type = method_type(extra.getString("ClientId"));
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The same three-source test as disable_appropriate, mapped to 985 when the step
                // is done and 986 when it is not.
                if (cl_data.getString("kyc_status").equals("true") ||
                        report_client.getString("KYC").toLowerCase().equals("yes") || cl_data.getString("web_kyc").equals("true"))
                    kyc = "985";
                else
                    kyc = "986";

                if (cl_data.getString("dbt_status").equals("true") ||
                        report_client.getString("DBT").toLowerCase().equals("yes") ||cl_data.getString("web_dbt").equals("true"))
                    dbt="985";
                else
                    dbt="986";
                if(cl_data.getString("luc_status").equals("true") || report_client.getString("LUC").toLowerCase().equals("yes") || cl_data.getString("web_luc").equals("true"))
                    luc="985";
                else
                    luc="986";
                String urltemp="https://mfi-server.example/fineract-provider/api/v1/datatables/KYC%20DBT%20LUC%20Check/"+extra.getString("ClientId")+"?pretty=true";
                urltemp=urltemp.replace(" ","%20");
                HttpsURLConnection httpsCon = null;
                DataOutputStream dataOutputStream = null;
                // Any value other than "POST" or "PUT" leaves httpsCon null, so getOutputStream
                // throws and the exception is caught at the outer catch.
                if (send_type.equals("POST")) {
                    Log.d("post", "post");
                    httpsCon = CommonFunction.preparePostRequest(new UrlBuilder(urltemp).replaceSpaces("%20"), KycDbtChoose.this);

                } else if (send_type.equals("PUT")) {
                    Log.d("put", "put");
                    httpsCon = CommonFunction.preparePutRequest(new UrlBuilder(urltemp).replaceSpaces("%20"), KycDbtChoose.this);

                }
                try {
                dataOutputStream = new DataOutputStream(httpsCon.getOutputStream());

                // The JSON body is assembled by hand; the field names containing spaces are sent
                // exactly as written.
                String urlParameters ="{\n" +
                        " \"locale\": \"en\",\n" +
                        " \"dateFormat\": \"d MMMM yyyy\",\n" +
                        " \"YES NO_cd_KYC\": \""+kyc+"\",\n" +
                        " \"YES NO_cd_DBT\": \""+dbt+"\",\n" +
                        " \"YES NO_cd_LUC\": \""+luc+"\"}";
                Log.d("urlp", urlParameters);
                dataOutputStream.writeBytes(urlParameters);
                dataOutputStream.flush();
                dataOutputStream.close();
                res_code = httpsCon.getResponseCode();
                // Only an HTTP 200 marks web_dbt true locally; any other code is just logged.
                if (res_code == 200) {
                    commonDbHelper.update_byClientId("web_dbt","true",extra.getString("ClientId"));}
                Log.d("temp", String.valueOf(res_code));
                } finally {
                    // Runs on both the success and the failure path, so the stream is closed and
                    // the connection released either way.
                    if (dataOutputStream != null) dataOutputStream.close();
                    if (httpsCon != null) httpsCon.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The isShowing check avoids dismissing a dialog that was never shown because
                // onPreExecute failed early.
                if (barProgressDialog != null && barProgressDialog.isShowing()) {
                    barProgressDialog.dismiss();
                }
            } catch (final Exception e) {
                // Handle or log or ignore
            } finally {
                // Cleared in every case so this task holds no reference to the dialog after it
                // finishes.
                barProgressDialog = null;
            }
            super.onPostExecute(result);
        }
    }
}
