package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.codesasthra.support.DateTimeConverter;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.NetworkAPI.API_Config;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ApiService;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ConnectToRetrofit;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.ErrorLogDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GPStimerDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SyncAll {
    static Context context;
    private ArrayList<String> errorArray = new ArrayList<>();

    interface S3CompleteCallback {
        void onComplete();

        void setPath(String path);
    }

    private void createCenter(final Context context, JSONObject data) {
        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            CreateCenterPojo createCenterPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("officeId", createCenterPojo.getOffice());
            jsonObject.put("staffId", createCenterPojo.getStaff());
            jsonObject.put("name", createCenterPojo.getName());
            jsonObject.put("dateFormat", "d MMMM yyyy");
            jsonObject.put("locale", "en_GB");
            jsonObject.put("activationDate", new DateTimeConverter.Builder()
                    .setOutputFormat("d MMMM yyyy")
                    .setDateString(createCenterPojo.getCreated_date())
                    .create());
            jsonObject.put("active", true);
            Call call = service.createCommon("centers?tenantIdentifier=light&pretty=true", jsonObject.toString());

            new ConnectToRetrofit((response, status, responseCode) -> {
                LogUtils.d("API_RESPONSE==" + response);
                if (responseCode == 200) {
                    JSONObject object = new JSONObject(response);
                    updateCenterAdditionalInformation(context, data, object.getString("groupId"));
                } else {
                    updateCreateCenterForError(context, data, response);
                }
            }, (Activity) context, call, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    private void updateCreateCenterForError(Context context, JSONObject data, String response) {
        if (isTokenExpired(response)) {
            return;
        }
        try {
            CreateCenterPojo commonDataPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            commonDataPojo.setUpload_status("2");
            JSONObject jsonObject = new JSONObject(response);
            commonDataPojo.setError(AppUtils.is_valid(jsonObject.optString("defaultUserMessage")) ? jsonObject.optString("defaultUserMessage") : response);
            JSONObject jsonObject1 = new JSONObject(new Gson().toJson(commonDataPojo));
            new CreateCenterDbHelper(context).getCommonDbHelper()
                    .update(AppUtils.getInteger(data.getString("id")), jsonObject1);
            errorArray.add("Create Center/Group : " + commonDataPojo.getError());
            ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
            JSONArray jsonArray1 = clientEntryDbHelper.getCommonDbHelper()
                    .getAll("WHERE centres_idm=" + data.getString("id"));
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                jsonObject2.put("error", "Error while creating the select group, " +
                        "Please correct the group then try uploading Client");
                jsonObject2.put("upload_status", "updated");
                clientEntryDbHelper.getCommonDbHelper()
                        .update(AppUtils.getInteger(jsonObject2.getString("id")), jsonObject2);
            }
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        } finally {
            if (response.contains("Check your connection")) {
                dismissDialog();
                ((Activity) context).runOnUiThread(() -> AppUtils.showToastL(context, response));
            } else {
                syncCreateCenter(context);
            }
        }
    }

    private void updateCenterAdditionalInformation(Context context, JSONObject data, String centerId) {
        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            CreateCenterPojo createCenterPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Meeting Start time", createCenterPojo.getMeeting_time());
            jsonObject.put("locale", "en");
            jsonObject.put("Center Type_cd_Centre Type", createCenterPojo.getCenter_type());
            Call call = service.createCommon("datatables/additional%20data/" + centerId + "?tenantIdentifier=light", jsonObject.toString());

            new ConnectToRetrofit((response, status, responseCode) -> {
                LogUtils.d("API_RESPONSE==" + response);
                if (responseCode == 200) {
                    updateCenterAddressInformation(context, data, centerId);
                } else {
                    updateCreateCenterForError(context, data, response);
                }
            }, (Activity) context, call, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    private void updateCenterAddressInformation(Context context, JSONObject data, String centerId) {
        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            CreateCenterPojo createCenterPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Village", createCenterPojo.getVillage());
            jsonObject.put("Postal Code", createCenterPojo.getPincode());
            jsonObject.put("locale", "en");
            Call call = service.createCommon("datatables/center%20address/" + centerId + "?tenantIdentifier=light", jsonObject.toString());

            new ConnectToRetrofit((response, status, responseCode) -> {
                LogUtils.d("API_RESPONSE==" + response);
                if (responseCode == 200) {
                    createGroup(context, data, centerId);
                } else {
                    updateCreateCenterForError(context, data, response);
                }
            }, (Activity) context, call, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    private void createGroup(final Context context, JSONObject data, String centerId) {
        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            final CreateCenterPojo createCenterPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("officeId", createCenterPojo.getOffice());
            jsonObject.put("staffId", createCenterPojo.getStaff());
            jsonObject.put("name", createCenterPojo.getName() +
                    ((AppUtils.commaSeparatedToArrayList(createCenterPojo.getGroup_id())
                            .size() + 1)));
            jsonObject.put("dateFormat", "d MMMM yyyy");
            jsonObject.put("locale", "en_GB");
            jsonObject.put("activationDate", new DateTimeConverter.Builder().setOutputFormat("d MMMM yyyy")
                    .setDateString(createCenterPojo.getCreated_date()).create());
            jsonObject.put("active", true);
            Call call = service.updateDocumentsForClient("groups?tenantIdentifier=light&pretty=true", jsonObject.toString());

            new ConnectToRetrofit((response, status, responseCode) -> {
                if (responseCode == 200) {
                    ArrayList<String> groupId = AppUtils.commaSeparatedToArrayList(createCenterPojo.getGroup_id());
                    JSONObject jsonObject1 = new JSONObject(response);
                    groupId.add(jsonObject1.getString("groupId"));
                    createCenterPojo.setGroup_id(AppUtils.arrayListTocommaSeparatedString(groupId));
                    data.put("group_id", createCenterPojo.getGroup_id());
                    if (groupId.size() < AppUtils.getInteger(createCenterPojo.getNumber_of_group())) {
                        createGroup(context, data, centerId);
                    } else {
                        createCenterPojo.setUpload_status("1");
                        CreateCenterDbHelper centerDbHelper = new CreateCenterDbHelper(context);
                        JSONObject updatedJsonObject = new JSONObject(new Gson().toJson(createCenterPojo));
                        centerDbHelper.getCommonDbHelper()
                                .update(AppUtils.getInteger(data.getString("id")), updatedJsonObject);
                        associateGroupToCenter(context, data, centerId);
                    }
                } else {
                    updateCreateCenterForError(context, data, response);
                }
            }, (Activity) context, call, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    private void associateGroupToCenter(Context context, JSONObject data, String newCenterId) {

        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            CreateCenterPojo createCenterPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            JSONObject jsonObject = new JSONObject();
            ArrayList<String> Newgroup_idserver = AppUtils.commaSeparatedToArrayList(createCenterPojo.getGroup_id());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < Newgroup_idserver.size(); i++) {
                jsonArray.put(Newgroup_idserver.get(i));
            }
            jsonObject.put("groupMembers", jsonArray);
            Call call = service.createCommon("centers/" + newCenterId + "?command=associateGroups&tenantIdentifier=light&pretty=true", jsonObject.toString());

            new ConnectToRetrofit((response, status, responseCode) -> {
                if (responseCode == 200) {
                    ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
                    JSONArray jsonArray1 = clientEntryDbHelper.getCommonDbHelper()
                            .getAll("WHERE centres_idm=" + data.getString("id"));
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        jsonObject1.put("centres_idm", newCenterId);
                        // the last character of the saved group id is the group's 1-based position
                        String saved_grou_idm = jsonObject1.getString("grou_idm");
                        saved_grou_idm = saved_grou_idm.substring(saved_grou_idm.length() - 1, saved_grou_idm.length());
                        jsonObject1.put("grou_idm", Newgroup_idserver.get(AppUtils.getInteger(saved_grou_idm) - 1));
                        clientEntryDbHelper.getCommonDbHelper()
                                .update(AppUtils.getInteger(jsonObject1.getString("id")), jsonObject1);
                    }
                    ActiveCenterGroupDbHelper activeCenterGroupDbHelper = new ActiveCenterGroupDbHelper(context);
                    JSONArray jsonArray2 = activeCenterGroupDbHelper.getCommonDbHelper()
                            .getAll("WHERE center_id=" + data.getString("id"));
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                        jsonObject1.put("center_id", newCenterId);
                        String saved_group_idm = jsonObject1.getString("group_name");
                        saved_group_idm = saved_group_idm.substring(saved_group_idm.length() - 1, saved_group_idm.length());
                        jsonObject1.put("group_id", Newgroup_idserver.get(AppUtils.getInteger(saved_group_idm) - 1));
                        activeCenterGroupDbHelper.getCommonDbHelper()
                                .update(AppUtils.getInteger(jsonObject1.getString("id")), jsonObject1);
                    }
                    new CreateCenterDbHelper(context).getCommonDbHelper().deleteOne(AppUtils.getInteger(data.getString("id")));
                    syncCreateCenter(context);
                } else {
                    updateCreateCenterForError(context, data, response);
                }
            }, (Activity) context, call, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    int syncGPSTimerDbhelper(Context context1) {

        try {
            CommonDbHelper dbHelper = new GPStimerDbHelper(context1).getCommonDbHelper();
            JSONArray jsonArray = dbHelper.getAll("where " + "uploadStatus" + "='false'");
            HashMap<String, String> checkusingTimeStamp = new HashMap<>();

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    if (checkusingTimeStamp.containsKey(jsonObject.getString("timeStamp"))) {
                        dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));

                    } else {
                        checkusingTimeStamp.put(jsonObject.getString("timeStamp"), "1");


                        String url = "http://203.0.113.10:3015/locations";
                        url = url.replace(" ", "%20");
                        URL object = new URL(url);
                        HttpURLConnection con = (HttpURLConnection) object.openConnection();
                        new CommonFunction().addGPSTimerPost(con);

                        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                        wr.writeBytes("{\n" +
                                "staff_id=" + jsonObject.getString("staffId") +
                                "&&user_name=" + jsonObject.getString("username") +
                                "&&office_id=" + jsonObject.getString("officeId") +
                                "&&staff_display_name=" + jsonObject.getString("staffDisplayName") +
                                "&&gps_lat=" + jsonObject.getString("gpsLat") +
                                "&&gps_long=" + jsonObject.getString("gpsLong") +
                                "&&date_stamp=" + jsonObject.getString("dateStamp") +
                                "&&device_id=" + jsonObject.getString("deviceId") +
                                "&&timestamp_string=" + Long.toString(System.currentTimeMillis()) +
                                "&&timestamp=" + jsonObject.getString("timeStamp") + "");
                        wr.flush();
                        wr.close();

                        int rc = con.getResponseCode();

                        if (rc != HttpURLConnection.HTTP_OK) {
                            logError(con);

                        }

                        if (rc == HttpURLConnection.HTTP_OK) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String inputLine;
                            StringBuffer response = new StringBuffer();

                            while ((inputLine = in.readLine()) != null) {
                                response.append(inputLine);
                            }
                            in.close();
                            String Response = response.toString();
                            JSONObject jsonObject_local = new JSONObject(Response);
                            String status = jsonObject_local.getString("status");
                            if (status.equals("true")) {
                                dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));


                            }
                            if (rc != HttpURLConnection.HTTP_OK) {
                                String errorString = getErrorStringHttp(con);
                                insertErrorForHttpintoDb(context1, url, jsonObject.getString("staffId"), errorString, con, rc);
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
        }

        return 0;
    }

    int syncErrorLog(Context context1) {

        try {
            CommonDbHelper dbHelper = new ErrorLogDbhelper(context1).getCommonDbHelper();
            JSONArray jsonArray = dbHelper.getAll("where " + "uploadStatus" + "='false'");
            HashMap<String, String> checkusingTimeStamp = new HashMap<>();

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    if (checkusingTimeStamp.containsKey(jsonObject.getString("Mobile_Timestamp"))) {
                        dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));

                    } else {
                        checkusingTimeStamp.put(jsonObject.getString("Mobile_Timestamp"), "1");

                        String url = "http://203.0.113.20/projects/utils_module/utils_web/web/index.php?r=error-log/error-log-submit-data";
                        url = url.replace(" ", "%20");
                        URL object = new URL(url);
                        HttpURLConnection con = (HttpURLConnection) object.openConnection();
                        CommonFunction.addErrorPost2(con);

                        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                        wr.writeBytes("{\n" + "\"StaffId\":" + "\"" + jsonObject.optString("StaffId") + "\",\n" +
                                "\"UserId\":" + "\"" + jsonObject.optString("UserId") + "\",\n" +
                                "\"OfficeId\":" + "\"" + jsonObject.optString("OfficeId") + "\",\n" +
                                "\"API_URL\":" + "\"" + jsonObject.optString("API_URL") + "\",\n" +
                                "\"ClientId\":" + "\"" + jsonObject.optString("ClientId") + "\",\n" +
                                "\"ErrorResponse\":" + "\"" + jsonObject.optString("ErrorResponse") + "\",\n" +
                                "\"ResponseCode\":" + "\"" + jsonObject.optString("ResponseCode") + "\",\n" +
                                "\"PostBody\":" + "\"" + jsonObject.optString("PostBody") + "\",\n" +
                                "\"APP_Name\":" + "\"" + jsonObject.optString("APP_Name") + "\",\n" +
                                "\"Mobile_Timestamp\": " + "\"" + jsonObject.optString("Mobile_Timestamp") + "\"" +

                                "}");
                        wr.flush();
                        wr.close();

                        int rc = con.getResponseCode();

                        if (rc != HttpURLConnection.HTTP_OK) {
                            logError(con);

                        }

                        if (rc == HttpURLConnection.HTTP_OK) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String inputLine;
                            StringBuffer response = new StringBuffer();

                            while ((inputLine = in.readLine()) != null) {
                                response.append(inputLine);
                            }
                            in.close();
                            String Response = response.toString();
                            JSONObject jsonObject_local = new JSONObject(Response);
                            dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));

                        } else if (rc == HttpURLConnection.HTTP_BAD_REQUEST) {
                            dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));

                        } else {
                            dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));
                        }
                    }
                }

            }

        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
        }
        return 0;

    }


    private void UploadImg(JSONObject data, final S3CompleteCallback callback, int finalI) {
        Calendar calender = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy");
        String idm_df = df.format(calender.getTime());
        final LoginDbHelper dbHelper = new LoginDbHelper(context);
        final JSONObject jsonOffice = dbHelper.getCommonDbHelper().getAll("").optJSONObject(0);

        try {
            SubmitImageDbHelper submitImageDbHelper = new SubmitImageDbHelper(context);
            final String imageString = getImageBitmapString(data.getString("client_id"), context, finalI);
            if (!imageString.equals("")) {
                getS3URL(new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }

                    @Override
                    public void setPath(String path) {
                        callback.setPath(path);
                        try {
                            // hit upload API
                            URL object = new URL("https://mobapi.example/index.php");
                            final HttpURLConnection con = (HttpURLConnection) object.openConnection();
                            new CommonFunction().prepareImageUploadPostRequest(con);
                            Thread t = new Thread() {

                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                                        wr.writeBytes("data={\n" +
                                                "\"img\": \"" + path +
                                                "\",\n\"office_name\":\"" + jsonOffice.optString("officeName") + "\"" +
                                                ",\n\"client_id\": \" " + data.getString("client_id") + "_FE_" + finalI + " \"" +
                                                ",\n\"image_type\": \"Passbook_" + finalI + "\"" +
                                                ",\n\"date\": \"" + idm_df + "\"" +
                                                "}");

                                        wr.flush();
                                        wr.close();

                                        int rc = con.getResponseCode();

                                        if (rc != HttpURLConnection.HTTP_OK) {
                                            logError(con);

                                        }

                                        if (rc == HttpURLConnection.HTTP_OK) {
                                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                            String inputLine;
                                            StringBuffer response = new StringBuffer();

                                            while ((inputLine = in.readLine()) != null) {
                                                response.append(inputLine);
                                            }
                                            in.close();
                                            String Response = response.toString();
                                            CommonDbHelper commonDbHelper1 = new SubmitImageDbHelper(context).getCommonDbHelper();
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("status", "true");
                                            commonDbHelper1.update(Integer.valueOf(data.getString("id")), jsonObject);

                                            if (Response.contains("true")) {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast toast = Toast.makeText(context, "Image Uploaded Successfully", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                });
                                            } else if (Response.startsWith("Unable to save the file.")) {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast toast = Toast.makeText(context, "Image is not uploaded. Something wrong", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                });
                                            } else {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast toast = Toast.makeText(context, "Error! Something wrong.", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                });
                                            }
                                        }

                                        if (rc != HttpURLConnection.HTTP_OK) {
                                            String errorString = getErrorStringHttp(con);
                                            insertErrorForHttpintoDb(context, "https://mobapi.example/index.php", data.getString("client_id"), errorString, con, rc);
                                        }
                                    } catch (Exception e) {
                                        Log.d("dd", "run: ", e);
                                    }
                                    callback.onComplete();
                                }
                            };
                            t.start();
                        } catch (Exception e) {
                            Log.d("dd", e.toString());
                            callback.onComplete();

                        }
                    }
                }, context, "uploadImage " + finalI, data, submitImageDbHelper.getCommonDbHelper(), 3, data.getString("client_id"), imageString);
            } else {
                callback.onComplete();

            }


        } catch (JSONException e) {
            e.printStackTrace();
            callback.onComplete();

        }

    }


}
