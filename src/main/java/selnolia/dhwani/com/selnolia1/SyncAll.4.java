package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import selnolia.dhwani.com.selnolia1.NetworkAPI.API_Config;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ApiService;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ConnectToRetrofit;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.FollowUpDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GRT.GRTClientDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTClientDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;
import selnolia.dhwani.com.selnolia1.utils.MultipartUtils;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Background sync of locally stored records to the Fineract server and S3. Each method takes a
 * Context that must be an Activity, because results are posted to the UI thread or passed to
 * ConnectToRetrofit. The client entry steps must be a FragmentActivity.
 */
public class SyncAll {


    private JSONObject responseObject = new JSONObject();
    static ProgressDialog barProgressDialog;
    private ArrayList<String> errorArray = new ArrayList<>();

    int syncFollowUpDbhelper(final Context context) {
        try {
            FollowUpDbHelper followUpDbHelper = new FollowUpDbHelper(context);
            CommonDbHelper commonDbHelper = followUpDbHelper.getCommonDbHelper();

            JSONArray jsonArray = commonDbHelper.getAll("where " + "status" + "='false'");
            HashMap<String, String> map = new HashMap<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Only the first pending row per ClientId is sent in one run. Later rows for
                    // the same client are deleted without being uploaded.
                    if (map.containsKey(jsonObject.getString("ClientId"))) {
                        commonDbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));
                        continue;
                    } else {
                        map.put(jsonObject.getString("ClientId"), "1");

                        // Each row's remarks, GPS and date go to the "Follow Up" datatable of that
                        // client. The space in the table name is encoded as %20.
                        String url = ("https://fineract.example/fineract-provider/api/v1/datatables/Follow Up/" + jsonObject.getString("ClientId") + "?pretty=true").replace(" ", "%20");
                        UrlBuilder urlBuilder = new UrlBuilder(url);
                        HttpsURLConnection con = CommonFunction.preparePostRequest(urlBuilder, context);
                        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                        // values are quoted so that quotes or line breaks in them keep the body valid JSON
                        String urlParameters = "{\n" +
                                "\"locale\": \"en\",\n" +
                                "\"dateFormat\": \"d MMMM yyyy\",\n" +
                                "\"Remarks\":" + JSONObject.quote(jsonObject.getString("Remarks")) + ",\n" +
                                "\"UserId\":" + JSONObject.quote(jsonObject.getString("UserId")) + ",\n" +
                                "\"GPS Lat\":" + JSONObject.quote(jsonObject.getString("GPSLat")) + ",\n" +
                                "\"GPS Long\":" + JSONObject.quote(jsonObject.getString("GPSLong")) + ",\n" +
                                "\"Date\":" + JSONObject.quote(jsonObject.getString("DatewhenSubmit")) + "}";
                        wr.writeBytes(urlParameters);
                        wr.flush();
                        wr.close();

                        int responseCode = con.getResponseCode();
                        if (responseCode != HttpsURLConnection.HTTP_OK) {
                            logError(con);
                        }
                        if (responseCode == HttpsURLConnection.HTTP_OK) { //success
                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String inputLine;
                            StringBuffer response = new StringBuffer();

                            while ((inputLine = in.readLine()) != null) {
                                response.append(inputLine);
                            }
                            in.close();

                            String result = response.toString();
                            responseObject = new JSONObject(result);
                            // The row is deleted whatever the response code, so a failed follow-up
                            // is not retried. Its details survive only in the error log written
                            // below.
                            commonDbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));
                            // The toast shows only when the last row in the list succeeds. If the
                            // last row is a duplicate or fails, no success message appears.
                            if (i == (jsonArray.length() - 1)) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "Submit Successfull", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else if (responseCode == HttpsURLConnection.HTTP_BAD_REQUEST) {
                            commonDbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));
                        } else {
                            commonDbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));
                        }
                        // The error log gets the in-memory row and the exact request body. The
                        // database row itself is already gone at this point.
                        if (responseCode != HttpsURLConnection.HTTP_OK) {
                            String errorString = getErrorString(con);
                            insertErrorLog(context, jsonObject, jsonObject.getString("ClientId"), url, urlParameters, responseCode, errorString);
                        }
                    }


                }
            }

        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
        }
        // Always returns 0, whatever was sent or failed.
        return 0;
    }

    /**
     * Sends pending MGT attendance rows, meaning those with non-empty attendance and upload_status
     * 'false', to the MGT datatable of each client.
     */
    int syncMGTNewAttendance(final Context context) {

        MGTClientDbHelper mgtClientDbHelper = new MGTClientDbHelper(context);
        final CommonDbHelper commonDbHelper = mgtClientDbHelper.getCommonDbHelper();
        JSONArray jsonArray = commonDbHelper.getAll("where " + "attendance" + "!='' AND " + "upload_status" + "='false'");

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String url = ("https://fineract.example/fineract-provider/api/v1/datatables/MGT/" + jsonObject.getString("clientid") + "?pretty=true").replace(" ", "%20");
                    UrlBuilder urlBuilder = new UrlBuilder(url);
                    HttpsURLConnection con = CommonFunction.preparePostRequest(urlBuilder, context);

                    LoginDbHelper loginDbHelper = new LoginDbHelper(context);
                    CommonDbHelper helper = loginDbHelper.getCommonDbHelper();
                    JSONObject staff = null;
                    try {
                        // The staff id comes from the first login record. If that lookup throws,
                        // staff stays null.
                        staff = helper.getFirstRecord().getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The date sent is the time of sync, not of capture. It uses the device's
                    // default locale with "d MMMM yyyy": day, full month name, four-digit year.
                    Date c = Calendar.getInstance().getTime();
                    SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy");
                    String formattedDate = df.format(c);
                    Log.d("CurrentDatewithSpace", formattedDate);

                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    String urlParameters = "{\n" +
                            " \"locale\": \"en\",\n" +
                            " \"Attendance\": \" " + jsonObject.getString("attendance") + " \",\n" +
                            " \"Staff Id\": \" " + staff.getString("staffId") + " \",\n" +
                            " \"dateFormat\": \"d MMMM yyyy\",\n" +
                            " \"Date\": \" " + formattedDate + " \",\n" +
                            " \"GPS\": \"\"" +
                            "}";
                    wr.writeBytes(urlParameters);
                    wr.flush();
                    wr.close();

                    int responseCode = con.getResponseCode();
                    if (responseCode != HttpsURLConnection.HTTP_OK) {
                        logError(con);
                    }
                    // Only a 200 sets upload_status to "true". Any other code leaves the row
                    // pending for the next run and writes an error log.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        JSONObject jsonObjectUpdate = new JSONObject();
                        jsonObjectUpdate.put("upload_status", "true");
                        commonDbHelper.update(Integer.parseInt(jsonObject.getString("id")), jsonObjectUpdate);
                    } else {
                        String errorString = getErrorString(con);
                        insertErrorLog(context, jsonObject, jsonObject.getString("clientid"), url, urlParameters, responseCode, errorString);

                    }

                } catch (Exception e) {
                    break;
                }

            }
        }

        return 0;
    }

    /**
     * Same flow as syncMGTNewAttendance, but for GRT attendance rows and the GRT datatable.
     */
    int syncGRTNewAttendance(final Context context) {

        GRTClientDbHelper grtClientDbHelper = new GRTClientDbHelper(context);
        final CommonDbHelper commonDbHelper = grtClientDbHelper.getCommonDbHelper();
        JSONArray jsonArray = commonDbHelper.getAll("where " + "attendance" + "!='' AND " + "upload_status" + "='false'");

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String url = ("https://fineract.example/fineract-provider/api/v1/datatables/GRT/" + jsonObject.getString("clientid") + "?pretty=true").replace(" ", "%20");
                    UrlBuilder urlBuilder = new UrlBuilder(url);
                    HttpsURLConnection con = CommonFunction.preparePostRequest(urlBuilder, context);

                    LoginDbHelper loginDbHelper = new LoginDbHelper(context);
                    CommonDbHelper helper = loginDbHelper.getCommonDbHelper();
                    JSONObject staff = null;
                    try {
                        staff = helper.getFirstRecord().getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Date c = Calendar.getInstance().getTime();
                    SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy");
                    String formattedDate = df.format(c);
                    Log.d("CurrentDatewithSpace", formattedDate);

                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    String urlParameters = "{\n" +
                            " \"locale\": \"en\",\n" +
                            " \"Attendance\": \" " + jsonObject.getString("attendance") + " \",\n" +
                            " \"Staff Id\": \" " + staff.getString("staffId") + " \",\n" +
                            " \"dateFormat\": \"d MMMM yyyy\",\n" +
                            " \"Date\": \" " + formattedDate + " \",\n" +
                            " \"GPS\": \"\"" +
                            "}";
                    wr.writeBytes(urlParameters);
                    wr.flush();
                    wr.close();

                    int responseCode = con.getResponseCode();
                    if (responseCode != HttpsURLConnection.HTTP_OK) {
                        logError(con);
                    }
                    // Only a 200 marks the row uploaded. Other codes keep it pending and log the
                    // error.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        JSONObject jsonObjectUpdate = new JSONObject();
                        jsonObjectUpdate.put("upload_status", "true");
                        commonDbHelper.update(Integer.parseInt(jsonObject.getString("id")), jsonObjectUpdate);
                    } else {
                        String errorString = getErrorString(con);
                        insertErrorLog(context, jsonObject, jsonObject.getString("clientid"), url, urlParameters, responseCode, errorString);
                    }

                } catch (Exception e) {
                    break;
                }

            }
        }

        return 0;
    }

    // Empty values pass; non-empty values must be http(s) URLs.
    boolean isHttpURL(String url) {
        if (AppUtils.is_valid(url) && url.startsWith("http")) {
            return true;
        }
        return !AppUtils.is_valid(url);
    }

    /**
     * Handles one client entry row per call, the first with upload_status ''. Callers re-enter
     * here to take the next row. When none are left, the sync ends.
     */
    private void syncClientEntryForm(final Context context) {

        CommonDbHelper commonDbHelper = new ClientEntryDbHelper(context).getCommonDbHelper();
        JSONArray jsonArray = commonDbHelper.getAll("where upload_status=''");
        if (jsonArray.length() > 0) {

            try {

                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // FLAG 2 rows already have a client id on the server. Its status is checked before
                // any further step is pushed.
                if (jsonObject.getInt("FLAG")==2){
                    checkIfClientStatusIsPending(context,jsonObject);
                }else{
                    jumpSTEPCreateClient(context,jsonObject);
                }

            } catch (JSONException je) {
                LogUtils.e(Log.getStackTraceString(je));
            }
        } else {

            // With nothing left to send, the progress dialog is closed. The main screen opens with
            // either the collected errors, joined by commas, or a success status. The calling
            // activity is then finished.
            dismissDialog();

            Intent intent = new Intent(context, MainActivityWithoutDrawer.class);
            if (errorArray.size() > 0) {
                intent.putExtra("status", "error");
                intent.putExtra("errorArr", AppUtils.arrayListTocommaSeparatedString(errorArray));
            } else {
                intent.putExtra("status", "Operation successful");
            }
            ((FragmentActivity) context).startActivity(intent);
            ((FragmentActivity) context).finish();
        }
    }

    /**
     * Fetches the server client. Status id 100 counts as still pending, so the remaining steps
     * continue. Any other status asks the user to drop the local row.
     */
    void checkIfClientStatusIsPending(final Context context,final JSONObject jsonObject){
        try {
            ApiService ApiService = API_Config.getApiClient_ByPost(context);
            ClientEntryPojo clientEntryPojo=new Gson().fromJson(jsonObject.toString(),ClientEntryPojo.class);
            Call values;
            values = ApiService.getCode("clients/"+clientEntryPojo.getClient_id() + "?tenantIdentifier=light");
            new ConnectToRetrofit((response, message, statusCode) -> {
                if (statusCode == 200) {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONObject jsonObject2=jsonObject1.getJSONObject("status");
                    if (jsonObject2.optInt("id")==100){
                        jumpSTEPCreateClient(context,jsonObject);
                    }else{
                        // "xxxx" in the string resource is replaced with first name, last name and
                        // "(#id)".
                        new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.client_got_approved_msg).replace("xxxx",clientEntryPojo.getFname()+" "+clientEntryPojo.getLname()+"(#"+clientEntryPojo.getClient_id()+")"))
                                .setPositiveButton(context.getString(R.string.yes), (dialog, which) -> {
                                    try{
                                        CommonDbHelper commonDbHelper = new ClientEntryDbHelper(context).getCommonDbHelper();
                                        // After the user confirms, the local row is deleted and
                                        // the next row is taken. Only a positive button is set.
                                        commonDbHelper.deleteOne(AppUtils.getInteger(jsonObject.getString("id")));
                                        syncClientEntryForm(context);
                                    }catch (Exception ee){
                                        LogUtils.e(Log.getStackTraceString(ee));
                                    }
                                })
                                .show();
                    }

                } else {
                    // Any non-200 response is stored on the row as its error.
                    updateClientEntryFormForError(context, jsonObject,response);
                }
            }, (Activity) context, values, "GET", false);
        }catch (Exception e){
            LogUtils.e(Log.getStackTraceString(e));
        }

    }

    /**
     * Resumes client creation at the step stored in STEP. 8 and 9 share one handler. 3, and values
     * outside 0–12, fall to default and do nothing here.
     */
    void jumpSTEPCreateClient(final Context context,final JSONObject jsonObject){
        try {
            switch (jsonObject.getInt("STEP")) {
                case 0:
                    checkAllIdentifiersAreUnique_Aadhar(context,jsonObject);
                    break;
                case 1:
                    updateVoterIdForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 2:
                    updateAadharIdForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 4:
                    updateHusbandKYCForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 5:
                    updateAddressKYCForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 6:
                    updatePersonalInformationKYCForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 7:
                    updateGroupForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 8:
                case 9:
                    updateFamilyInformationKYCForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 10:
                    updateClientImages(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 11:
                    updateFamilyDetails(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 12:
                    updateAddressesDetails(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * barProgressDialog is static, so this closes the dialog shown by any instance. Exceptions
     * from cancel, for example once the window is gone, are only printed.
     */
    void dismissDialog() {
        try {
            if (barProgressDialog!=null && barProgressDialog.isShowing()) {
                barProgressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for an upload URL and then puts the file there, reporting the stored name
     * through the callback. The URL is only requested for flags 2–5, using the given path.
     */
    void getS3URL(final S3CompleteCallback s3CompleteCallback, final Context context, final String file, final JSONObject jsonObjectMain, final CommonDbHelper commonDbHelper, final int flag, final String id, final String path) {
        try {
            ApiService ApiService = API_Config.getApiClient_ByPost(context);
            Call values = null;
            if (flag == 3 || flag == 4 || flag == 2 || flag == 5) {
                values = ApiService.gets3url("image/jpg", path);
            }
            new ConnectToRetrofit((response, message, statusCode) -> {
                if (statusCode == 200) {
                    JSONObject jsonObjectS3 = new JSONObject(response);
                    // "file_url" is the name kept afterwards. "url" is the target the file is
                    // uploaded to.
                    final String imageName = jsonObjectS3.getJSONObject("data").getString("file_url");
                    String url = jsonObjectS3.getJSONObject("data").getString("url");

                    if (flag == 3 || flag == 4 || flag == 2 || flag == 5) {
                        putFileOnS3Server(s3CompleteCallback, url, path, context, file, jsonObjectMain, commonDbHelper, imageName, flag, id);

                    }
                } else {
                    // Only flag 1 records a failure on the client entry row. Other flags fail
                    // without a trace here.
                    if (flag == 1) {
                        updateClientEntryFormForError(context, jsonObjectMain, response);
                    }
                }
            }, (Activity) context, values, "GETS3URL", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Same as the callback version, except that flags other than 2–5 build the object name from
     * the row.
     */
    void getS3URL(final Context context, final String file, final JSONObject jsonObjectMain, final CommonDbHelper commonDbHelper, final int flag, final String id, final String path) {
        try {
            ApiService ApiService = API_Config.getApiClient_ByPost(context);
            Call values = null;
            if (flag == 3 || flag == 4 || flag == 2 || flag == 5) {
                values = ApiService.gets3url("image/jpg", path);
            } else {
                // The name is id, "_", and the stored path from "IMG" onward. For example, id 42
                // and ".../IMG_1.jpg" give "42_IMG_1.jpg". A path without "IMG" makes indexOf
                // return -1, and substring throws into the catch.
                values = ApiService.gets3url("image/jpg", id + "_" + jsonObjectMain.getString(file).substring(jsonObjectMain.getString(file).indexOf("IMG"), jsonObjectMain.getString(file).length()));

            }

            new ConnectToRetrofit((response, message, statusCode) -> {
                if (statusCode == 200) {
                    JSONObject jsonObjectS3 = new JSONObject(response);
                    final String imageName = jsonObjectS3.getJSONObject("data").getString("file_url");
                    String url = jsonObjectS3.getJSONObject("data").getString("url");

                    putFileOnS3Server(url, jsonObjectMain.getString(file), context, file, jsonObjectMain, commonDbHelper, imageName, flag, id);

                } else {
                    if (flag == 1) {
                        updateClientEntryFormForError(context, jsonObjectMain, response);
                    }
                }
            }, (Activity) context, values, "GETS3URL", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Uploads the file to the given URL without the authentication header. On 200, the outcome is
     * recorded according to flag.
     */
    void putFileOnS3Server(final String url, String filepath, final Context context, final String file, final JSONObject jsonObjectMain, final CommonDbHelper commonDbHelper, final String imagename, final int flag, final String id) {
        RequestBody fileRequestBody = null;
        try {
            fileRequestBody = MultipartUtils.prepareFilePart(filepath);
        } catch (Exception e) {
            e.getMessage();
        }
        Call call = API_Config.getApiClient_ByPostWithoutAuthenticationHeader().putMultimediaFile(url, fileRequestBody);
        new ConnectToRetrofit((response, message, statusCode) -> {
            if (statusCode == 200) {
                // Flag 1 replaces the local path in the row with the server name, saves the row
                // and goes on to the voter id step.
                if (flag == 1) {    //clientEntryForm
                    jsonObjectMain.put(file, imagename);
                    commonDbHelper.update(AppUtils.getInteger(jsonObjectMain.getString("id")), jsonObjectMain);
                    updateVoterIdForClient(context, jsonObjectMain, id);
                } else if (flag == 2) {
                    CommonDbHelper imageDbHelper=new SubmitImageDbHelper(context).getCommonDbHelper();
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("status","true");
                    imageDbHelper.update(Integer.valueOf(jsonObjectMain.getString("id")),jsonObject);
                } else if (flag == 3 || flag == 4 || flag == 5) {
                    CommonDbHelper imageDbHelper=new SubmitImageDbHelper(context).getCommonDbHelper();
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("status","true");
                    imageDbHelper.update(Integer.valueOf(jsonObjectMain.getString("id")),jsonObject);

                }
            } else {
                if (flag == 1) {
                    updateClientEntryFormForError(context, jsonObjectMain, response);
                }

            }
        }, (Activity) context, call, "UPLOADEDOnS3Server", false);


    }

    /**
     * Same as the other putFileOnS3Server, but also passes the stored name to setPath on success.
     */
    void putFileOnS3Server(final S3CompleteCallback s3CompleteCallback, final String url, String filepath, final Context context, final String file, final JSONObject jsonObjectMain, final CommonDbHelper commonDbHelper, final String imageName, final int flag, final String id) {
        RequestBody fileRequestBody = null;
        try {
            fileRequestBody = MultipartUtils.prepareFilePart(filepath);
        } catch (Exception e) {
            e.getMessage();
        }
        Call call = API_Config.getApiClient_ByPostWithoutAuthenticationHeader().putMultimediaFile(url, fileRequestBody);
        new ConnectToRetrofit((response, message, statusCode) -> {
            if (statusCode == 200) {
                if (flag == 1) {    //clientEntryForm
                    jsonObjectMain.put(file, imageName);
                    commonDbHelper.update(AppUtils.getInteger(jsonObjectMain.getString("id")), jsonObjectMain);
                    updateVoterIdForClient(context, jsonObjectMain, id);
                    s3CompleteCallback.setPath(imageName);
                } else if (flag == 2) {
                    CommonDbHelper imageDbHelper=new SubmitImageDbHelper(context).getCommonDbHelper();
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("status","true");
                    imageDbHelper.update(Integer.valueOf(jsonObjectMain.getString("id")),jsonObject);
                    s3CompleteCallback.setPath(imageName);
                } else if (flag == 3 || flag == 4 || flag == 5) {
                    CommonDbHelper imageDbHelper=new SubmitImageDbHelper(context).getCommonDbHelper();
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("status","true");
                    imageDbHelper.update(Integer.valueOf(jsonObjectMain.getString("id")),jsonObject);
                    s3CompleteCallback.setPath(imageName);

                }
            } else {
                if (flag == 1) {
                    updateClientEntryFormForError(context, jsonObjectMain, response);
                }

            }
        }, (Activity) context, call, "UPLOADEDOnS3Server", false);


    }

    /**
     * First uniqueness check in client creation, run as Aadhar, then voter id, then create. Each
     * row returned by the report is an existing client with the same identifier. Any row stops
     * creation with an error listing their ids.
     */
    void checkAllIdentifiersAreUnique_Aadhar(Context context,JSONObject jsonObject){
        try {
            ApiService ApiService = API_Config.getApiClient_ByPost(context);
            ClientEntryPojo clientEntryPojo=new Gson().fromJson(jsonObject.toString(),ClientEntryPojo.class);
            Call values;
            values = ApiService.getCode("runreports/CB%20Check%20Client%20Identifier%20Already%20Exist%20-%20API?R_clientIdentifier=" + clientEntryPojo.getKyc_aadhar() + "&tenantIdentifier=light");
            new ConnectToRetrofit((response, message, statusCode) -> {
                LogUtils.d("API_RESPONSE==" + response);
                if (statusCode == 200) {
                    JSONObject jsonobject = new JSONObject(response);
                    JSONArray jsonArray = jsonobject.optJSONArray("data");
                    if (jsonArray.length() > 0) {
                        String errorMessage ="Addhar already exist for client ID ";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            errorMessage=errorMessage.concat("# "
                                    + jsonArray.optJSONObject(i).getJSONArray("row").optString(0));

                        }

                        updateClientEntryFormForError(context,jsonObject,errorMessage);
                    } else {
                        checkAllIdentifiersAreUnique_Voterid(context,jsonObject);
                    }


                } else {
                    updateClientEntryFormForError(context,jsonObject,response);
                }
            }, (Activity) context, values, "GET", false);
        }catch (Exception e){
            LogUtils.e(Log.getStackTraceString(e));
        }
    }
    /**
     * Second uniqueness check. With no matches, the client is created.
     */
    void checkAllIdentifiersAreUnique_Voterid(Context context,JSONObject jsonObject){
        try {
            ApiService ApiService = API_Config.getApiClient_ByPost(context);
            ClientEntryPojo clientEntryPojo=new Gson().fromJson(jsonObject.toString(),ClientEntryPojo.class);
            Call values;
            values = ApiService.getCode("runreports/CB%20Check%20Client%20Identifier%20Already%20Exist%20-%20API?R_clientIdentifier=" + clientEntryPojo.getVoterid() + "&tenantIdentifier=light");
            new ConnectToRetrofit((response, message, statusCode) -> {
                LogUtils.d("API_RESPONSE==" + response);
                if (statusCode == 200) {
                    JSONObject jsonobject = new JSONObject(response);
                    JSONArray jsonArray = jsonobject.optJSONArray("data");
                    if (jsonArray.length() > 0) {
                        String errorMessage ="Voter ID already exist for client ID ";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            errorMessage=errorMessage.concat(" #"
                                    + jsonArray.optJSONObject(i).getJSONArray("row").optString(0));

                        }
                        updateClientEntryFormForError(context, jsonObject,errorMessage);

                    } else {
                        createClientEntry(context,jsonObject);
                    }


                } else {
                    updateClientEntryFormForError(context, jsonObject,response);
                }
            }, (Activity) context, values, "GET", false);
        }catch (Exception e){
            LogUtils.e(Log.getStackTraceString(e));
        }
    }


    /**
     * Callback for the S3 upload. setPath receives the name returned by the server after a
     * successful upload.
     */
    interface S3CompleteCallback {
        void onComplete();

        void setPath(String imageName);
    }
}
