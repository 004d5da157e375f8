package selnolia.dhwani.com.selnolia1;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDFormSubmitDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDModuleFormdbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DbtClientsDatastatus;
import selnolia.dhwani.com.selnolia1.dbhelpers.Gps_trackerDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.KycDbtLucHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCdataHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PositionDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PrePaymentDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.TicketList;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context field is static, so every instance shares it and each call to
 * syncApprovesInBackground replaces it for all of them.
 */
public class SyncAll {
    static Context context;
    private String response_string = "";
    private JSONObject responseObject = new JSONObject();

    private double finddoubleValue(String data) {
        if (data.equals("null") || data.equals("") || data.equals("0")) {
            return 0;
        } else {
            return Double.parseDouble(data);
        }
    }

    public void syncApprovesInBackground(Context context) {
        // This writes the shared static field through the instance, so the context passed last is
        // the one all instances see.
        this.context = context;
        new SyncApprovesSyncAsyncTask().execute();

    }

    int syncPrePay(Context context) {
        try {
            PrePaymentDbHelper prePaymentDbHelper = new PrePaymentDbHelper(context);
            CommonDbHelper helper = prePaymentDbHelper.getCommonDbHelper();
            // Rows still waiting to upload have upload_status ''. They are set to "1" once sent,
            // so each row is posted at most once.
            String whereClause = "where " + "upload_status" + "=''";
            JSONArray submitArray = helper.getAll(whereClause);
            for (int i = 0; i < submitArray.length(); i++) {
                JSONObject submitObject = submitArray.getJSONObject(i);
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/Prepayment%20request/" + submitObject.getString("loan_id") + "?pretty=true";
                HttpsURLConnection connection = CommonFunction.preparePostRequest(new UrlBuilder(urlString), context);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // The date is inserted between quotes without escaping, so date_m must not contain
                // a quote or a backslash.
                String urlParameters = "{\n" +
                        "\"request\": \"" + submitObject.getString("date_m") + "\",\n" +
                        " \"dateFormat\":  \"d MMMM yyyy\",\n" +
                        "    \"locale\": \"en\"\n" +
                        "}";
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                int responseCode = connection.getResponseCode();
                String errorString = "";
                if (responseCode != 200)
                    logError(connection);
                // Every branch marks the row as uploaded, whatever the response code. A rejected
                // prepayment request is never retried, and the error log below is its only record.
                if (responseCode == 200) {
                    doupdatestatusforprepayment(prePaymentDbHelper, helper, submitObject);
                } else if (responseCode == 403) {
                    doupdatestatusforprepayment(prePaymentDbHelper, helper, submitObject);
                } else {
                    doupdatestatusforprepayment(prePaymentDbHelper, helper, submitObject);
                }

                if (responseCode != 200) {
                    errorString = getErrorString(connection);
                    insertErrorLog(context, submitObject, submitObject.getString("loan_id"), urlString, urlParameters,
                            responseCode, errorString);
                }
            }
        } catch (Exception e) {
        }
        // This always returns 0. An exception on any row ends the pass quietly, and the rows after
        // it wait for the next call.
        return 0;
    }

    /**
     * The row is found by its numeric "id". A non-numeric id throws and ends the whole pass.
     */
    private void doupdatestatusforprepayment(PrePaymentDbHelper prePaymentDbHelper, CommonDbHelper helper, JSONObject submitObject) throws JSONException {
        JSONObject updateObject = new JSONObject();
        updateObject.put("upload_status", "1");
        helper.update(Integer.parseInt(submitObject.getString("id")), updateObject);
    }


    int sync_gps_tracker(Context context) {
        try {

            Gps_trackerDbHelper gps_trackerDbHelper = new Gps_trackerDbHelper(context);
            CommonDbHelper helper = gps_trackerDbHelper.getCommonDbHelper();
            // Pending GPS rows have status 'false'. Any response, success or not, sets them to
            // 'true', so a row is sent only once.
            String whereClause = " where " + "status" + "='false'";
            JSONArray submitArray = helper.getAll(whereClause);
            String jsonObject = null;
            String urlString = "https://mobapi.lender.example/gps_data_displa y_api_insert.php";
            for (int i = 0; i < submitArray.length(); i++) {
                JSONObject submitObject = submitArray.getJSONObject(i);
                // The whole stored row is posted as the body, including its local id and status
                // columns.
                jsonObject = submitObject.toString();
                System.out.println("!!!!--dev_sync" + jsonObject);
                URL url = new URL(urlString);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                new CommonFunction().prepareHttpPostRequest(connection);

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(jsonObject);

                wr.flush();
                wr.close();
                int responseCode = connection.getResponseCode();
                String errorString = "";
                if (responseCode != 200) {
                    errorString = logError(connection);
                }
                if (responseCode == 200) {
                    InputStream is = connection.getInputStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                    while (rd.readLine() != null) ;
                    rd.close();

                    JSONObject updateObject = new JSONObject();
                    updateObject.put("status", "true");
                    helper.update(Integer.parseInt(submitObject.getString("id")), updateObject);

                } else if (responseCode == 400) {
                    JSONObject updateObject = new JSONObject();
                    updateObject.put("status", "true");
                    helper.update(Integer.parseInt(submitObject.getString("id")), updateObject);

                } else {
                    JSONObject updateObject = new JSONObject();
                    updateObject.put("status", "true");
                    helper.update(Integer.parseInt(submitObject.getString("id")), updateObject);

                }

                if (responseCode != 200) {
                    errorString = getErrorStringHttp(connection);
                    insertErrorForHttpintoDb(context, urlString, submitObject.getString("user_id"),
                            errorString, connection, responseCode);
                }
            }
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    private void submitTicketInfo(Context context) {
        TicketList ticketList = new TicketList(context);
        // Pending tickets have upload_status ''. Only a 200 response changes that, so failed
        // tickets are sent again on the next call.
        JSONArray jsonArray = ticketList.getCommonDbHelper().getAll(" where upload_status=''");
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each ticket gets its own try, so a bad row does not stop the tickets after it.
            try {
                sendParCollectiontoReceiptToDhwaniServer(context, jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendParCollectiontoReceiptToDhwaniServer(Context context, JSONObject singleObject) {
        try {
            LoginDbHelper loginDbHelper = new LoginDbHelper(context);
            CommonDbHelper loginhelper = loginDbHelper.getCommonDbHelper();
            // The first login row supplies officeId and staffId, and optString sends "" for a
            // missing key. With no login row paramObject is null, and the catch at the bottom
            // drops this ticket.
            JSONObject paramObject = loginhelper.getAll("").optJSONObject(0);
            try {
                JSONArray center_array = loginhelper.getFirstRecord();
                center_array.getJSONObject(0);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            URL url = new URL("https://mobapi.lender.example/api_ticket_allocation_save.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");

            // Send post request
            conn.setDoOutput(true);

            Calendar calendar = Calendar.getInstance();
            System.out.println("Current time => " + calendar.getTime());

            SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy");
            String formattedDate = df.format(calendar.getTime());
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            String sendTime = getCurrenttime(context);
            // client_id is always sent empty and module is always "fe". The other values are
            // inserted without escaping.
            String urlParameters =
                    "{\n" +
                            "\"office_id\":\"" + paramObject.optString("officeId") + "\",\n" +
                            "\"staff_id\":\"" + paramObject.optString("staffId") + "\",\n" +
                            "\"client_id\":\"" + "" + "\",\n" +
                            "\"amount\":\"" + singleObject.optString("amount") + "\",\n" +
                            "\"center_id\":\"" + singleObject.optString("center_id") + "\",\n" +
                            "\"receipt_no\":\"" + singleObject.optString("receipt_number") + "\",\n" +
                            "\"module\":\"fe\",\n" +
                            "\"date\":\"" + singleObject.optString("datem") + "\"" +
                            "}";


            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            int responseCode = conn.getResponseCode();
            if (responseCode != 200) {
                logError(conn);
            }
            if (responseCode == 200) {
                TicketList ticketList = new TicketList(context);
                CommonDbHelper ticketdb = ticketList.getCommonDbHelper();

                // The whole ticket object, now with upload_status "1", is written back by its id,
                // not just the status column.
                singleObject.put("upload_status", "1");
                ticketdb.update(Integer.parseInt(singleObject.getString("id")), singleObject);
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }


    /**
     * Every stored DD form is sent on each call. No status filter is applied, so only deletion on
     * success stops a form from being sent again.
     */
    int syncDDForm(Context context) {
        try {
            DDModuleFormdbHelper pdDbHelper = new DDModuleFormdbHelper(context);
            CommonDbHelper pddb = pdDbHelper.getCommonDbHelper();
            DDFormSubmitDbHelper ddFormSubmitDbHelper = new DDFormSubmitDbHelper(context);
            CommonDbHelper dd_submit_db = ddFormSubmitDbHelper.getCommonDbHelper();

            JSONArray pdArray = pddb.getAll("");
            for (int i = 0; i < pdArray.length(); i++) {

                final JSONObject singleObject = pdArray.getJSONObject(i);
                // These callbacks do nothing and nobody waits on them. The DD form POST below can
                // start before the three image uploads finish.
                UploadFirstSavedImage(singleObject, pddb, new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void setPath(String path) {
                    }
                });
                UploadSecondSavedImage(singleObject, pddb, new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void setPath(String path) {
                    }
                });
                UploadThirdSavedImage(singleObject, pddb, new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void setPath(String path) {
                    }
                });
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/DD%20Survey/" + singleObject.getString("client_id") + "?pretty=true";
                HttpsURLConnection connection = CommonFunction.preparePostRequest(new UrlBuilder(urlString), context);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                String answer_object = singleObject.getString("answer_object");
                wr.writeBytes(answer_object);

                wr.flush();
                wr.close();
                int responseCode = connection.getResponseCode();
                String errorString = "";
                if (responseCode != 200) {
                    errorString = logError(connection);
                }
                if (responseCode == 200) {

                    InputStream is = connection.getInputStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                    String line;
                    StringBuffer response = new StringBuffer();
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                    }
                    rd.close();
                    Log.d("submit DD Form Response", response.toString());
                    // Only a 200 response deletes the form. Any other code keeps it to be sent
                    // again on the next call.
                    pddb.deleteOne(Integer.valueOf(singleObject.getString("id")));
                    Log.d("login_infommm", pddb.getAll("").toString());

                }


                if (responseCode != 200) {
                    errorString = getErrorString(connection);
                    insertErrorLog(context, singleObject, singleObject.getString("client_id"), urlString, answer_object,
                            responseCode, errorString);
                }

                // response_string is the instance field last set by pullTicketInfo, not the body
                // of this request. The clientId stored below comes from that field.
                responseObject = new JSONObject(response_string);
                String clientId = responseObject.optString("clientId");
                JSONObject dd_obj = new JSONObject();
                dd_obj.put("clientId", clientId);
                // A clientId record is inserted for every form that reaches this line, whatever
                // the response code.
                dd_submit_db.insert(dd_obj);

            }
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    int sync_SubmitImage(Context context) {
        // This matches names such as "12_passbook3_grt" and "12_passbook_grt", where the digits
        // after "passbook" are optional.
        Pattern pattern = Pattern.compile("(.*)_passbook\\d*_grt");
        try {
            SubmitImageDbHelper submitImageDbHelper = new SubmitImageDbHelper(context);
            CommonDbHelper helper = submitImageDbHelper.getCommonDbHelper();
            LoginDbHelper loginDbHelper = new LoginDbHelper(context);
            CommonDbHelper loginhelper = loginDbHelper.getCommonDbHelper();

            // Rows whose status is anything other than 'true' are picked up again on every call.
            final JSONArray submitImageArray = helper.getAll("WHERE status != 'true'");
            JSONArray center_array = loginhelper.getAll("");
            center_array.optJSONObject(0);

            for (int i = 0; i < submitImageArray.length(); i++) {
                final JSONObject singleObject = submitImageArray.getJSONObject(i);

                String localImageName = singleObject.optString("client_id");
                boolean isPassbookImage = pattern.matcher(localImageName).matches();
                if (isPassbookImage) {
                    // Only the text before the first underscore is kept, so "12_passbook3_grt"
                    // gives clientId "12".
                    String clientId = localImageName.split("_")[0];

                    uploadPassbookImage(singleObject.optString("id"), clientId, localImageName, singleObject,
                            new S3CompleteCallback() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void setPath(String path) {

                                }
                            });
                } else {
                    // Wait until all three image uploads have reported completion
                    final CountDownLatch readyThreadCount = new CountDownLatch(3);
                    UploadFirstSavedImage(singleObject, helper, new S3CompleteCallback() {
                        @Override
                        public void onComplete() {
                            readyThreadCount.countDown();
                        }

                        @Override
                        public void setPath(String imagePath) {
                        }
                    });

                    UploadSecondSavedImage(singleObject, helper, new S3CompleteCallback() {
                        @Override
                        public void onComplete() {
                            readyThreadCount.countDown();
                        }

                        @Override
                        public void setPath(String imagePath) {
                        }
                    });

                    UploadThirdSavedImage(singleObject, helper, new S3CompleteCallback() {
                        @Override
                        public void onComplete() {
                            readyThreadCount.countDown();
                        }

                        @Override
                        public void setPath(String imagePath) {
                        }
                    });

                    // The uploads for one row finish before the next row starts, so uploads from
                    // different rows never overlap.
                    readyThreadCount.await();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }


        return 0;
    }


    /**
     * This uses the staffId of the first login row. With no login row, getJSONObject(0) throws and
     * nothing is fetched.
     */
    public void pullTicketInfo(Context context) {

        String staffId;
        try {
            String urlString = "https://mobapi.lender.example/api_search_ticket_allocation_new.php?staffId=";
            LoginDbHelper loginDbHelper = new LoginDbHelper(context);
            CommonDbHelper loginhelper = loginDbHelper.getCommonDbHelper();
            JSONArray center_array = loginhelper.getAll("");
            JSONObject paramObject = center_array.getJSONObject(0);
            staffId = paramObject.getString("staffId");

            urlString = urlString + staffId;

            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();

            String errorString = "";
            if (responseCode != 200) {
                errorString = logError(conn);
            }
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                rd.close();
                // The body is also kept in response_string, which syncDDForm reads later on the
                // same instance.
                response_string = response.toString();
                // A body that is not a JSON object throws here, and the previously saved
                // allocation stays as it was.
                responseObject = new JSONObject(response_string);
                saveTicketAllocation(context, responseObject);

            }
        } catch (Exception e) {
            Log.d("Dd", "sd");
        }
    }

    /**
     * This replaces the whole stored allocation under "ticketAllocation" in the "mamcm"
     * preferences. It does not merge with the old value.
     */
    public static void saveTicketAllocation(Context context, JSONObject serializedObject) {
        SharedPreferences prefs = context.getSharedPreferences(
                "mamcm", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ticketAllocation", serializedObject.toString());
        // commit writes synchronously, so the value is on disk by the time this returns.
        editor.commit();
    }

    int syncPosition(Context context) {
        try {
            PositionDbHelper prePaymentDbHelper = new PositionDbHelper(context);
            CommonDbHelper helper = prePaymentDbHelper.getCommonDbHelper();
            // Pending positions have upload_status 'false'. Only a 200 response sets 'true', so
            // failures are sent again on later calls.
            String whereClause = "where " + "upload_status" + "='false'";
            JSONArray submitArray = helper.getAll(whereClause);
            for (int i = 0; i < submitArray.length(); i++) {
                JSONObject submitObject = submitArray.getJSONObject(i);
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/CM Submission/" + submitObject.getString("center_id") + "?pretty=true";
                // The table name and center_id may contain spaces, for example "CM Submission"
                // becomes "CM%20Submission".
                urlString = urlString.replace(" ", "%20");
                HttpsURLConnection connection = CommonFunction.preparePostRequest(new UrlBuilder(urlString), context);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // The Date value goes out with one space before it and one after.
                String urlParameters = "{\n \"locale\": \"en\",\n \"Date\": \" " + submitObject.getString("date_time") + " \",\n \"GPS\": \"" + submitObject.getString("location") + "\"}";

                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                int responseCode = connection.getResponseCode();
                String errorString = "";
                if (responseCode != 200) {
                    errorString = logError(connection);
                }
                if (responseCode == 200) {
                    JSONObject updateObject = new JSONObject();
                    updateObject.put("upload_status", "true");
                    helper.update(Integer.parseInt(submitObject.getString("id")), updateObject);

                }

                if (responseCode != 200) {
                    errorString = getErrorString(connection);
                    insertErrorLog(context, submitObject, submitObject.getString("center_id"), urlString, urlParameters,
                            responseCode, errorString);
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * This returns the code of the last row sent. It is 0 when there are no rows, or when an
     * exception happens before the first response.
     */
    int sync_LUCdata(Context context) {
        int responseCode = 0;
        try {
            LUCdataHelper lucdataHelper = new LUCdataHelper(context);
            CommonDbHelper lucdb = lucdataHelper.getCommonDbHelper();
            JSONArray lucArray = lucdb.getAll("");
            for (int i = 0; i < lucArray.length(); i++) {
                JSONObject lucObject = lucArray.getJSONObject(i);
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/LUC/" + lucObject.getString("LoanId") + "?pretty=true";
                urlString = urlString.replace(" ", "%20");
                HttpsURLConnection connection = CommonFunction.preparePostRequest(new UrlBuilder(urlString).replaceSpaces("%20"), context);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                // The local "alt" column is sent under the "Alt loan
                // purpose_cd_Alternative_purpose" key.
                String urlParameters = "{\n \"locale\": \"en\",\n \"dateFormat\": \"d MMMM yyyy\",\n \"Date\": \"" + lucObject.getString("Date") + "\",\n \"Loan_amount_utility_cd_Loan_Utility\": \"" + lucObject.getString("Loan_amount_utility_cd_Loan_Utility") + "\",\n \"Alt loan purpose_cd_Alternative_purpose\": \"" + lucObject.getString("alt") + "\"}";
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    // A LUC row is deleted only on 200. Any other response keeps it to be sent
                    // again.
                    lucdb.deleteOne(Integer.parseInt(lucObject.getString("id")));
                }
                String errorString = "";
                if (responseCode != 200) {
                    errorString = getErrorString(connection);
                    insertErrorLog(context, lucObject, lucObject.getString("LoanId"), urlString, urlParameters,
                            responseCode, errorString);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseCode;

    }


    /**
     * For each client, three flags are sent to the KYC DBT LUC Check table, using POST or PUT as
     * chosen by get_methodttype.
     */
    int sync_Flags(Context context) {
        int responseCode = 0;
        try {
            DbtClientsDatastatus dbtClientsDatastatus = new DbtClientsDatastatus(context);
            KycDbtLucHelper kycDbtLucHelper = new KycDbtLucHelper(context);
            new CommonDbHelper(context);
            CommonDbHelper flagsHelper = dbtClientsDatastatus.getCommonDbHelper();
            JSONArray jsonArray = flagsHelper.getAll("");
            JSONObject lucdataObject = null;
            CommonDbHelper commonDbHelper = kycDbtLucHelper.getCommonDbHelper();
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.d("syncflags", "syncflags");
                commonDbHelper = kycDbtLucHelper.getCommonDbHelper();
                lucdataObject = jsonArray.getJSONObject(i);
                // There must be a pulled KycDbtLucHelper row for the client. If there is none,
                // getJSONObject(0) throws and the whole pass stops.
                JSONObject pullingObject = commonDbHelper.getAll("WHERE clientId='" + lucdataObject.getString("clientId") + "'").getJSONObject(0);
                String method_type = new CommonFunction().get_methodttype(lucdataObject.getString("clientId"), commonDbHelper, context);
                String kycstatus;
                String dbtstatus;
                String luc_status;
                // A flag is "985" when the local status is "true", the pulled value is "yes" in
                // any letter case, or web_kyc is "true". Otherwise it is "986". The same rule
                // applies to DBT and LUC below.
                if (lucdataObject.getString("kyc_status").equals("true") || pullingObject.getString("KYC").toLowerCase().equals("yes") || lucdataObject.getString("web_kyc").equals("true")) {
                    kycstatus = "985";
                } else {
                    kycstatus = "986";
                }

                if (lucdataObject.getString("dbt_status").equals("true") || pullingObject.getString("DBT").toLowerCase().equals("yes") || lucdataObject.getString("web_dbt").equals("true")) {
                    dbtstatus = "985";
                } else {
                    dbtstatus = "986";
                }
                if (lucdataObject.getString("luc_status").equals("true") || pullingObject.getString("LUC").toLowerCase().equals("yes") || lucdataObject.getString("web_luc").equals("true")) {
                    luc_status = "985";
                } else {
                    luc_status = "986";
                }
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/KYC%20DBT%20LUC%20Check/" + lucdataObject.getString("clientId") + "?pretty=tru";
                urlString = urlString.replace(" ", "%20");

                UrlBuilder url = new UrlBuilder(urlString);
                HttpsURLConnection connection = null;
                if (method_type.equals("POST")) {
                    connection = CommonFunction.preparePostRequest(url, context);
                } else if (method_type.equals("PUT")) {
                    connection = CommonFunction.preparePutRequest(url, context);
                }
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                String urlParameters = "{\n \"locale\": \"en\",\n \"dateFormat\": \"d MMMM yyyy\",\n \"YES NO_cd_KYC\": \"" + kycstatus + "\",\n \"YES NO_cd_DBT\": \"" + dbtstatus + "\",\n \"YES NO_cd_LUC\": \"" + luc_status + "\"}";
                Log.d("urlp", urlParameters);
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    CommonDbHelper commondb = dbtClientsDatastatus.getCommonDbHelper();
                    Log.d("syncflags", "succcess");
                    // After a 200, each flag sent as "985" has its web_* column set to "true".
                    // That flag then stays "985" on every later pass, even if the local status
                    // changes.
                    if (kycstatus.equals("985"))
                        commondb.update_byClientId("web_kyc", "true", lucdataObject.getString("clientId"));

                    if (dbtstatus.equals("985"))
                        commondb.update_byClientId("web_dbt", "true", lucdataObject.getString("clientId"));

                    if (luc_status.equals("985"))
                        commondb.update_byClientId("web_luc", "true", lucdataObject.getString("clientId"));
                }
                String errorString = "";
                if (responseCode != 200) {
                    errorString = getErrorString(connection);
                    insertErrorLog(context, lucdataObject, lucdataObject.getString("clientId"), urlString, urlParameters,
                            responseCode, errorString);
                }

            }
            // This returns the code of the last client sent, or 0 when there are no rows.
            return responseCode;
        } catch (Exception e) {
            e.printStackTrace();
            return responseCode;
        }

    }

    /**
     * Upload callbacks. onComplete signals that an upload has finished, and setPath receives a
     * path string.
     */
    interface S3CompleteCallback {
        void onComplete();

        void setPath(String path);
    }


}
