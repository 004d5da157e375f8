package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.codesasthra.support.DateTimeConverter;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.DistrictDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.TalukaDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ErrorLogDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.utils.OnCompletedCallback;
import selnolia.dhwani.com.selnolia1.utils.UserPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncAll {

    /**
     * Loads data in the background, then chains the master-data downloads on the UI thread and
     * reports completion through the callback.
     */
    public class GetAllAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog _pd;
        OnCompletedCallback callback;

        public GetAllAsync(ProgressDialog pd, OnCompletedCallback callback) {
            this._pd = pd;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Uses the static context, so it must be set before this task executes.
            sync(context, _pd);
            putHardcodedDataInDB(context, _pd);
            return null;
        }

        /**
         * Runs on the UI thread. If any step never calls back, the later steps and
         * callback.onCompleted never run. Progress goes 89 through 95, then 100.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // Master data is fetched one after another, each step advancing the progress bar
            getReligions(context, () -> {
                _pd.setProgress(89);
                getMaritalStatus(context, () -> {
                    _pd.setProgress(90);
                    getCast(context, () -> {
                        _pd.setProgress(91);
                        getCenterType(context, () -> {
                            _pd.setProgress(92);
                            getStates(context, () -> {
                                _pd.setProgress(93);
                                getActiveGroupsNcenter(context, () -> {
                                    _pd.setProgress(94);
                                    getPendingClients(context, () -> {
                                        _pd.setProgress(95);
                                        getLoanProducts(context, () -> {
                                            _pd.setProgress(100);
                                            callback.onCompleted();
                                        });
                                    });
                                });
                            });
                        });
                    });
                });
            });
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Staff, user and office ids come from the first login row. With an empty login table that row
     * is null, the first put throws, the catch swallows it, and no log row is written. PostBody is
     * always empty.
     */
    private void insertErrorLog(Context context, JSONObject jsonObject, String client_id, String url,
                                String method,
                                int code, String message) {
        JSONArray jsonArray1 = new LoginDbHelper(context).getCommonDbHelper()
                .getAll("");
        JSONObject jsonObject2 = jsonArray1.optJSONObject(0);
        CommonDbHelper errorlogdb = new ErrorLogDbhelper(context).getCommonDbHelper();
        JSONObject job = new JSONObject();
        try {
            job.put("StaffId", jsonObject2.optString("staffId"));
            job.put("UserId", jsonObject2.optString("userId"));
            job.put("OfficeId", jsonObject2.optString("officeId"));
            job.put("API_URL", url);
            job.put("ClientId", client_id);
            job.put("ErrorResponse", message);
            job.put("ResponseCode", code);
            job.put("PostBody", "");
            job.put("Mobile_Timestamp", CommonFunction.getCurrentTimestamp("HH:mm:ss || d MMMM yyyy"));
            job.put("APP_Name", "Mobilight - FE APP");
            job.put("uploadStatus", "false");
            errorlogdb.insert(job);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the login table is empty, getJSONObject(0) throws and the catch skips the insert. An
     * IOException while reading the error stream goes to the caller before anything is stored.
     */
    private void insertErrorForHttpintoDb(Context context, String url, String client_id, String method,
                                          HttpURLConnection conn, int responseCode) throws IOException {
        getCurrenttime(context);
        CommonDbHelper loginDb = new LoginDbHelper(context).getCommonDbHelper();
        CommonDbHelper errorlogdb = new ErrorLogDbhelper(context).getCommonDbHelper();
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
        // The error body is drained but not stored
        while (br.readLine() != null) {
        }
        br.close();

        try {
            JSONArray jsonArray = loginDb.getFirstRecord();
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            JSONObject job = new JSONObject();
            job.put("StaffId", jsonObject.optString("staffId"));
            job.put("UserId", jsonObject.optString("userId"));
            job.put("OfficeId", jsonObject.optString("officeId"));
            job.put("API_URL", url);
            job.put("ClientId", client_id);
            job.put("ErrorResponse", method);
            job.put("ResponseCode", responseCode);
            job.put("PostBody", "");
            job.put("Mobile_Timestamp", CommonFunction.getCurrentTimestamp("HH:mm:ss || d MMMM yyyy"));
            job.put("APP_Name", "Mobilight - FE APP");
            job.put("uploadStatus", "false");
            errorlogdb.insert(job);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lines are joined without separators, and every double quote gets a backslash so the text can
     * sit inside a quoted JSON string. Example: {"error":"x"} becomes {\"error\":\"x\"}.
     */
    public static String getErrorString(HttpsURLConnection c) throws IOException {
        BufferedReader br2 = new BufferedReader(new InputStreamReader((c.getErrorStream())));
        StringBuffer sb = new StringBuffer();
        String output;
        while ((output = br2.readLine()) != null) {
            sb.append(output);
        }

        br2.close();
        return sb.toString().replace("\"", "\\\"");
    }

    public static String getErrorStringHttp(HttpURLConnection c) throws IOException {
        BufferedReader br2 = new BufferedReader(new InputStreamReader((c.getErrorStream())));
        StringBuffer sb = new StringBuffer();
        String output;
        while ((output = br2.readLine()) != null) {
            sb.append(output);
        }

        br2.close();
        return sb.toString().replace("\"", "\\\"");
    }

    /**
     * Joins the body lines, then appends a newline and the request URL. An invalid_token body also
     * starts the logout in isTokenExpired. Any exception, including a missing error stream, is
     * returned as text instead of thrown.
     */
    private static String logError(HttpsURLConnection conn) {
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            String message;

            while ((message = br.readLine()) != null) {
                sb.append(message);
            }
            br.close();
            message = sb.append('\n').append("URL: ").append(conn.getURL()).toString();
            isTokenExpired(message);
            Log.e("Network Error", message);


            return message;
        } catch (Exception e) {
            Log.e("Network Error Exception", e.toString());
            return e.toString();
        }
    }

    /**
     * Matches on a plain substring of the error body. Returns true at once while the logout itself
     * runs later on the UI thread. The static context must be a FragmentActivity, or the casts
     * throw.
     */
    static boolean isTokenExpired(String message) {

        boolean isExpired = false;
        if (message.contains("invalid_token")) {
            isExpired = true;
            // Send the user back to the login screen on the UI thread
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {


                    AppUtils.showToastL(context, "Session Time-Out Please Login again");
                    if (barProgressDialog != null && barProgressDialog.isShowing()) {
                        barProgressDialog.cancel();
                    }
                    UserPref userPref = new UserPref(context);
                    userPref.setTokenExpiry(true);
                    Intent intent = new Intent(context, MainActivityWithoutDrawer.class);
                    intent.putExtra("status", "tokenExpired");
                    ((FragmentActivity) context).startActivity(intent);
                    ((FragmentActivity) context).finish();

                }

            });

        }
        return isExpired;
    }

    /**
     * Same as the HTTPS variant, but it does not check for an expired token.
     */
    private static String logError(HttpURLConnection conn) {
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            String message;

            while ((message = br.readLine()) != null) {
                sb.append(message);
            }
            br.close();
            message = sb.append('\n').append("URL: ").append(conn.getURL()).toString();
            Log.e("Network Error", message);


            return message;
        } catch (Exception e) {
            Log.e("Network Error Exception", e.toString());
            return e.toString();
        }
    }

    String accessToken;

    /**
     * The token is read from "MyPref" only while the cached value is not valid. A later change to
     * the stored token is not seen by this instance. A missing key yields "".
     */
    String getToken() {
        if (!AppUtils.is_valid(accessToken)) {
            accessToken = context.getSharedPreferences("MyPref", 0).getString("AccessToken", "");
        }
        return accessToken;
    }

    public static void insertModifyClientData(Context context, String jsonBody) {
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            JSONArray columnHeaders = jsonObject.getJSONArray("columnHeaders");
            // Column name -> index within each row, case-insensitive
            Map<String, Integer> map = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < columnHeaders.length(); i++) {
                JSONObject jsonObject1 = columnHeaders.getJSONObject(i);
                String columnName = jsonObject1.getString("columnName");
                // A repeated column name keeps the last index.
                map.put(columnName, i);
            }
            DistrictDbHelper districtDbHelper = new DistrictDbHelper(context);
            TalukaDbHelper dbHelper = new TalukaDbHelper(context);
            ClientEntryDbHelper entryDbHelper = new ClientEntryDbHelper(context);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                JSONArray rowJsonArray = jsonObject1.getJSONArray("row");
                // Rows are matched to local clients by ClientID. If the headers have no ClientID
                // column, map.get returns null, unboxing throws, and the outer catch abandons the
                // whole import.
                JSONArray customersArray = entryDbHelper.getCommonDbHelper().getAll("WHERE client_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(rowJsonArray.get(map.get("ClientID")))));
                if (customersArray != null && customersArray.length() != 0) {
                    // Existing client: only the credit rating score is refreshed
                    try {
                        // A missing or empty score leaves the stored client untouched.
                        if (!map.containsKey("CreditRatingScore")) continue;
                        if (!AppUtils.is_valid(rowJsonArray.optString(map.get("CreditRatingScore")))) continue;
                        String score = rowJsonArray.optString(map.get("CreditRatingScore"));
                        customersArray.getJSONObject(0).put("creditRatingScore", score);
                        // The update is keyed by the stored row's "id" column, not by client_id.
                        entryDbHelper.getCommonDbHelper().update(AppUtils.getInteger(customersArray.getJSONObject(0).getString("id")), customersArray.getJSONObject(0));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    continue;
                }
                // Every column read below must exist in columnHeaders. One missing name unboxes a
                // null index and throws, so only that row is skipped and logged, and nothing
                // partial is inserted.
                try {
                    ClientEntryPojo clientEntryPojo = new ClientEntryPojo();
                    clientEntryPojo.setClient_id(rowJsonArray.get(map.get("ClientID")).toString());
                    clientEntryPojo.setGrou_idm(rowJsonArray.get(map.get("GroupID")).toString());
                    clientEntryPojo.setFname(rowJsonArray.get(map.get("firstname")).toString());
                    clientEntryPojo.setLname(rowJsonArray.get(map.get("lastname")).toString());
                    clientEntryPojo.setReligion(rowJsonArray.get(map.get("clientTypeId")).toString());
                    clientEntryPojo.setCaste(rowJsonArray.get(map.get("clientClassificationId")).toString());
                    clientEntryPojo.setMobile(rowJsonArray.get(map.get("mobileNo")).toString());
                    clientEntryPojo.setDob(rowJsonArray.get(map.get("dateOfBirth")).toString());
                    clientEntryPojo.setCreated_date(rowJsonArray.get(map.get("activationDate")).toString());
                    // Single quotes are stripped from the id numbers before storing.
                    clientEntryPojo.setVoterid(rowJsonArray.get(map.get("ClientVoterID")).toString().replaceAll("'", ""));
                    clientEntryPojo.setKyc_aadhar(rowJsonArray.get(map.get("ClientAdhaarCardNo")).toString().replaceAll("'", ""));
                    clientEntryPojo.setIdentifier_ration(rowJsonArray.get(map.get("CliRationIdentifier")).toString());
                    clientEntryPojo.setIdentifier_voterid(rowJsonArray.get(map.get("CliVoterIdentifier")).toString());
                    clientEntryPojo.setIdentifier_aadhar(rowJsonArray.get(map.get("CliAdhaarIdentifier")).toString());
                    clientEntryPojo.setMarital_status(rowJsonArray.get(map.get("Marital_Status")).toString());
                    clientEntryPojo.setCity(rowJsonArray.get(map.get("CLientCity")).toString());
                    clientEntryPojo.setPincode(rowJsonArray.get(map.get("CLientPinCode")).toString());
                    clientEntryPojo.setHusband_fname(rowJsonArray.get(map.get("HusbandFirstName")).toString());
                    clientEntryPojo.setHusband_lname(rowJsonArray.get(map.get("HusbandLastName")).toString());
                    // Husband_DOB arrives as dd-MMM-yyyy and is stored as yyyy-MM-dd, so
                    // "05-Mar-1980" becomes "1980-03-05". It is kept only when AppUtils.getAge
                    // returns more than 0.
                    String husband_dob = new DateTimeConverter.Builder().setDateString(rowJsonArray.get(map.get("Husband_DOB")).toString()).setInputFormat("dd-MMM-yyyy").setOutputFormat("yyyy-MM-dd").create();
                    if (AppUtils.getAge(husband_dob) > 0) {
                        clientEntryPojo.setHusband_dob(husband_dob);
                    }
                    clientEntryPojo.setVoterid_m(rowJsonArray.get(map.get("Husband_Voter_ID")).toString().replaceAll("'", ""));
                    clientEntryPojo.setKyc_aadhar_m(rowJsonArray.get(map.get("Husband_UID")).toString().replaceAll("'", ""));
                    clientEntryPojo.setMother_name(rowJsonArray.get(map.get("MotherName")).toString());
                    clientEntryPojo.setAddress1(rowJsonArray.get(map.get("AddressLine1")).toString());
                    clientEntryPojo.setAddress2(rowJsonArray.get(map.get("Addressline2")).toString());
                    clientEntryPojo.setVillage(rowJsonArray.get(map.get("Village")).toString());
                    clientEntryPojo.setCity(rowJsonArray.get(map.get("City")).toString());
                    clientEntryPojo.setState(rowJsonArray.get(map.get("State_cd_State")).toString());
                    clientEntryPojo.setPhoto_client(rowJsonArray.get(map.get("ClientImageLink")).toString());
                    clientEntryPojo.setPhoto_husband(rowJsonArray.get(map.get("HusbandImageLink")).toString());

                    // The literal "N/A" is removed, so that placeholder is stored as empty text.
                    clientEntryPojo.setNominee_fname(rowJsonArray.get(map.get("FamilyInfoName")).toString().replaceAll("N/A", ""));
                    clientEntryPojo.setNominee_lname(rowJsonArray.get(map.get("FamilyDetailsLastName")).toString());
                    clientEntryPojo.setNominee_age(rowJsonArray.get(map.get("FamilyDetailsAge")).toString());
                    clientEntryPojo.setNominee_relationship(rowJsonArray.get(map.get("FamilyInfoRealtionshipId")).toString());
                    clientEntryPojo.setIdentifier_family_details(rowJsonArray.get(map.get("FamilyDetailsIdentifier")).toString());
                    clientEntryPojo.setIdentifier_familyinfo_husband(rowJsonArray.get(map.get("FamilyInfoIdentifierHusband")).toString());
                    clientEntryPojo.setIdentifier_familyinfo_mother(rowJsonArray.get(map.get("FamilyInfoIdentifierMother")).toString());
                    clientEntryPojo.setFinflux_state(rowJsonArray.get(map.get("stateId")).toString());
                    clientEntryPojo.setDistrict(rowJsonArray.get(map.get("districtId")).toString());
                    clientEntryPojo.setTaluka(rowJsonArray.get(map.get("talukaId")).toString());
                    clientEntryPojo.setIdentifier_family_nominee(rowJsonArray.get(map.get("FamilyInfoIdentifierNominee")).toString());
                    clientEntryPojo.setIdentifier_finflux_address(rowJsonArray.get(map.get("FinfluxAddressIdentifier")).toString());
                    clientEntryPojo.setCenter_name(rowJsonArray.get(map.get("Center")).toString());
                    if (map.containsKey("CreditRatingScore")) {
                        // optInt gives 0 for a non-numeric score. Without the column, the field
                        // keeps its default.
                        clientEntryPojo.setCreditRatingScore(rowJsonArray.optInt(map.get("CreditRatingScore")));
                    }
                    // Names come from the local district and taluka tables keyed by r_id, so those
                    // tables should already hold these ids.
                    clientEntryPojo.setDistrict_name(districtDbHelper.getCommonDbHelper().getParticular("district_name", "WHERE r_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(clientEntryPojo.getDistrict()))));
                    clientEntryPojo.setTaluka_name(dbHelper.getCommonDbHelper().getParticular("taluka_name", "WHERE r_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(clientEntryPojo.getTaluka()))));
                    clientEntryPojo.setSTEP(1);
                    clientEntryPojo.setFLAG(2);
                    clientEntryPojo.setUpload_status("pending");
                    JSONObject data = new JSONObject(new Gson().toJson(clientEntryPojo));
                    entryDbHelper.getCommonDbHelper().insert(data);
                } catch (Exception ex) {
                    LogUtils.e(Log.getStackTraceString(ex));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String formName = "";

    interface S3CompleteCallback {
        void onComplete();

        void setPath(String time);
    }

    public boolean mgt_attendance = false;
    public boolean reload = false;
    /**
     * Shared by every instance, so the last assignment wins. isTokenExpired and the task below use
     * whatever Activity is stored here.
     */
    static Context context;
    static ProgressDialog barProgressDialog;

    /**
     * Uploads pending local data in a fixed order while a non-cancelable dialog is shown. The
     * closing and follow-up work is then done on the UI thread.
     */
    class SyncApprovesSyncAsyncTask extends AsyncTask<Void, Void, Void> {
        int responseCode = 0;
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the static field so isTokenExpired can cancel it on logout.
            barProgressDialog = new ProgressDialog(context);

            barProgressDialog.setCancelable(false);
            barProgressDialog.setTitle("Processing...");
            barProgressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // The steps run one after another on the background thread. Each runs whatever the
            // previous one returned.
            responseCode = syncApproves1(context);
            responseCode = syncAttendance(context);
            responseCode = syncDenomination(context);
            responseCode = syncNewLoans(context);
            responseCode = syncPrePay(context);
            responseCode = syncDDForm(context);
            // syncPosition runs only when reload is set.
            if (reload) {
                responseCode = syncPosition(context);
            }

            responseCode = sync_SubmitImage(context);
            responseCode = sync_submitddform(context);
            responseCode = sync_LUCdata(context);
            responseCode = sync_Flags(context);

            responseCode = syncActiveClientDD(context);

            responseCode = syncAadharinformation(context);

            responseCode = syncMGTNewAttendance(context);
            responseCode = syncGRTNewAttendance(context);
            // Each sync call overwrites responseCode, so this check sees only the result of
            // syncGRTNewAttendance.
            if (responseCode == 1) {
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The text is the "syncError" preference in "main", or the word
                            // syncError when it is unset.
                            SharedPreferences share = context.getSharedPreferences("main", 0);

                            String syncError = share.getString("syncError", "syncError");

                            Toast.makeText(context, syncError, Toast.LENGTH_LONG).show();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Its result is not captured, so responseCode still holds the value from
            // syncGRTNewAttendance.
            submitTicketInfo(context);

            responseCode = sync_gps_tracker(context);

            responseCode = syncMGTAttendance(context);
            responseCode = syncKYCCentertype(context);
            responseCode = syncKYCVillagePincode(context);
            responseCode = syncFollowUpDbhelper(context);
            responseCode = syncGPSTimerDbhelper(context);
            responseCode = syncErrorLog(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                CreateCenterDbHelper helper = new CreateCenterDbHelper(context);
                ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
                JSONArray array1 = helper.getCommonDbHelper().getAll("where upload_status=''");
                JSONArray array2 = clientEntryDbHelper.getCommonDbHelper().getAll("where upload_status=''");
                // The dialog is dismissed and success is shown only when no center or client row
                // has an empty upload_status. Otherwise the dialog stays open.
                if (array1.length() == 0 && array2.length() == 0) {
                    dismissDialog();
                    ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "Operation successful", Toast.LENGTH_SHORT).show());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences preferences = context.getSharedPreferences("main", 0);
            SharedPreferences.Editor editor = preferences.edit();
            if (reload) {
                // The count is decremented only while it is positive, so it never drops below 0. A
                // missing key reads as -1 and is left alone. commit writes synchronously.
                int clickcount = preferences.getInt("upload_click", -1);
                if (clickcount > 0) {
                    editor.putInt("upload_click", clickcount - 1).commit();
                }

                syncCreateCenter(context);
            }

            // Finishing here needs the context to be an AppCompatActivity.
            if (!formName.equals("") && formName.equals("dd_clients2")) {
                Toast.makeText(context, "Submit Success", Toast.LENGTH_SHORT).show();
                ((AppCompatActivity) context).finish();
            }
            // Finishing here needs the context to be a FragmentActivity.
            if (mgt_attendance) {
                ((FragmentActivity) context).finish();
            }

        }


    }

}
