package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;
import selnolia.dhwani.com.selnolia1.dbhelpers.ACDtoUploaddbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTModuleAttendanceDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.NewLoansDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitDDFormDbHelper;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes locally stored records to the Fineract API one row at a time and marks each row so it is
 * not resent. Every sync method returns 0 and reports failures only through logs and the error
 * table.
 */
public class SyncAll {

    private String response_string="";
    private JSONObject responseObject = new JSONObject();
    /**
     * The image and timestamp helpers use this field, so it must be set before they run. The sync
     * methods take their own context parameter, which hides this field.
     */
    static Context context;

    /**
     * Returns the full path of today's image for this user, or "" when no such file exists. Files
     * kept under an earlier day's folder are not found. path is joined straight onto the folder
     * name, so it needs its own leading separator to land inside that folder.
     */
    private String getStringEncodedImage(String path) {
        String path_to_File = "";
        String encode_imagefile = "";
        Bitmap bitmap = null;


        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        String formattedDate = "" + date + "-" + (month) + "-" + year + "";
        String ts = getTimestamp(formattedDate);
        File mydir = new File(context.getFilesDir(), ".ExampleLender/FieldApp/" + ts + path + ".PNG");
        path_to_File = mydir.toString();
        if (!mydir.exists()) {
            path_to_File = "";
        } else {
            // Create a new Bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = new CommonFunction().decodeFileTemp(mydir, 800, 600);
            if (bitmap != null) {
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 800, 600, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imgByte = baos.toByteArray();
                encode_imagefile = Base64.encodeToString(imgByte, Base64.DEFAULT);
            }
            path_to_File = mydir.toString();
        }
        return path_to_File;
    }
    /**
     * Same lookup as above for the third image, kept under /DBT/ with the suffix _IMG3. For
     * example, path "42" gives .../DBT/42_IMG3.PNG.
     */
    private String getThirdImageBitmapString(String path) {
        String path_to_File = "";
        String encode_imagefile = "";
        Bitmap bitmap = null;


        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        String formattedDate = "" + date + "-" + (month) + "-" + year + "";
        String ts = getTimestamp(formattedDate);
        File mydir = new File(context.getFilesDir(), ".ExampleLender/FieldApp/" + ts + "/DBT/" + path + "_IMG3" + ".PNG");
        path_to_File = mydir.toString();
        if (!mydir.exists()) {
            path_to_File = "";
        } else {
            // Create a new Bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = new CommonFunction().decodeFileTemp(mydir, 800, 600);
            if (bitmap != null) {
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 800, 600, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imgByte = baos.toByteArray();
                encode_imagefile = Base64.encodeToString(imgByte, Base64.DEFAULT);
            }
            path_to_File = mydir.toString();
        }
        return path_to_File;
    }

    /**
     * Builds the per-day folder name "<date>_<username>", with the date as d-M-yyyy and no zero
     * padding. If the login table is empty, getJSONObject throws and the name is the date alone.
     * An empty username leaves a trailing "_".
     */
    private String getTimestamp(String df) {
        String ret = df;
        CommonDbHelper loginDbHelper = new LoginDbHelper(context).getCommonDbHelper();
        try {
            JSONObject jLogin = loginDbHelper.getFirstRecord().getJSONObject(0);
            if(jLogin != null){
                JSONObject dj = jLogin;
                ret = ret + "_" + dj.optString("username");
            }else{
                ret = ret + "_fename";
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    int syncNewLoans(Context context) {
        try {
            String url;
            NewLoansDbHelper newLoansDbHelper_client_loans = new NewLoansDbHelper(context);
            CommonDbHelper newLoansDbHelper = newLoansDbHelper_client_loans.getCommonDbHelper();
            // Only loans without a server loan_id are sent; a successful POST fills it in.
            String where = "where " + "loan_id" + "=" + "''";
            JSONArray ja = newLoansDbHelper.getAll(where);
            JSONObject loging = null;
            CommonDbHelper loginDbHelper = new LoginDbHelper(context).getCommonDbHelper();
            try {
                loging = loginDbHelper.getFirstRecord().getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Any exception in this loop ends the method through the outer catch and skips every
            // later row. This includes a null loging when the login table gives no record. Skipped
            // rows keep an empty loan_id and are picked up on the next sync.
            for (int i=0;i<ja.length();i++) {
                JSONObject obj = ja.getJSONObject(i);

                url = "https://lender.example/fineract-provider/api/v1/loans?pretty=true";
                UrlBuilder newLoanUrlBuilder = new UrlBuilder(url);

                HttpsURLConnection conn = CommonFunction.preparePostRequest(newLoanUrlBuilder,context);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

                // The body is built by concatenation, so each unquoted field must already hold a
                // valid JSON number. loanTermFrequency is loan_term_frequancy times
                // repayment_every; for example, 12 and 2 give 24. Both must parse as int, so
                // "12.0" throws NumberFormatException. numberOfRepayments is cut at the regex "/."
                // (a slash followed by any one character), so "10/x" sends 10, and a value with no
                // slash is sent whole.
                String json = "{\n" +
                        "\"dateFormat\": \"d MMMM yyyy\",\n" +
                        "\"locale\": \"en\",\n" +
                        "\"clientId\": " + obj.getString("client_id") + ",\n" +
                        "\"productId\": " + obj.getString("product_id") + ",\n" +
                        "\"principal\": \"" + obj.getString("principal") + "\",\n" +
                        "\"loanTermFrequency\": " +String.valueOf(Integer.parseInt(obj.getString("loan_term_frequancy"))*Integer.parseInt(obj.getString("repayment_every"))) + ",\n" +
                        "\"loanTermFrequencyType\": " + obj.getString("loan_term_frequancy_type") + ",\n" +
                        "\"loanType\": \"jlg\",\n" +
                        "\"numberOfRepayments\": " + obj.getString("number_of_repayments").split("/.")[0] + ",\n" +
                        "\"repaymentEvery\": " + obj.getString("repayment_every") + ",\n" +
                        "\"repaymentFrequencyType\": " + obj.getString("repayment_frequancy_type") + ",\n" +
                        "\"interestRatePerPeriod\": " + obj.getString("intrest_rate_per_period") + ",\n" +
                        "\"amortizationType\": " + obj.getString("amortization_type") + ",\n" +
                        "\"interestType\": " + obj.getString("intrest_type") + ",\n" +
                        "\"interestCalculationPeriodType\": " + obj.getString("intrest_calculation_period_type") + ",\n" +
                        "\"transactionProcessingStrategyId\": " + obj.getString("transaction_processing_stratergy_id") + ",\n" +
                        "\"expectedDisbursementDate\": \"" + obj.getString("expected_disbursment_date") + "\",\n" +
                        "\"submittedOnDate\": \"" + obj.getString("submited_on_date") + "\",\n" +
                        "\"groupId\": " + obj.getString("group_id") + ",\n" +
                        "\"calendarId\":" + obj.getString("calendar_id") + ",\n" +
                        "\"syncDisbursementWithMeeting\":false,\n" +
                        "\"loanOfficerId\":" + loging.getString("staffId") + ",\n" +
                        "\"loanPurposeId\": " + obj.getString("loan_purpose_id") + "}";

                // writeBytes keeps only the low eight bits of each char, so the body must be ASCII
                // to reach the server unchanged.
                wr.writeBytes(json);
                wr.flush();
                wr.close();
                // getResponseCode completes the request and waits for the status. Only 200 counts
                // as success; every other code goes to the error log.
                int HttpResult = conn.getResponseCode();
                if (HttpResult != HttpsURLConnection.HTTP_OK) {


                    logError(conn);
                }

                if (HttpResult == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    String line = null;
                    StringBuffer sb = new StringBuffer();
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    response_string = sb.toString();

                    responseObject = new JSONObject(response_string);
                    JSONObject loanjo = new JSONObject();

                    loanjo.put("loan_id",responseObject.getString("loanId"));
                    // loan_id is stored before the NOC and charges calls. If either of those calls
                    // throws, the row has already left the "loan_id=''" selection, so the same
                    // loan is not posted again on the next sync.
                    newLoansDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);

                    new CommonFunction().nocSubmit(context, obj, responseObject.getString("loanId"));

                    new CommonFunction().chargesSubmit(context, obj, responseObject.getString("loanId"));

                }
                // A failed row keeps its empty loan_id and is retried on the next sync. The
                // request body and the server reply are kept in the error log.
                if (HttpResult != HttpsURLConnection.HTTP_OK) {
                    String rs = getErrorString(conn);
                    insertErrorLog(context, obj, obj.getString("client_id"), url, json, HttpResult, rs);
                }

            }
        } catch(Exception e){}
        // Always 0, whether rows were sent, rejected or skipped.
        return 0;

    }

    int sync_submitddform(Context context) {
        try {
            String url;
            SubmitDDFormDbHelper submitDDFormDbHelper = new SubmitDDFormDbHelper(context);
            CommonDbHelper mDbHelper = submitDDFormDbHelper.getCommonDbHelper();

            JSONArray mJsonArray = mDbHelper.getAll("");
            // The catch wraps the whole loop, so one exception stops every later form in this run.
            for (int i=0;i<mJsonArray.length();i++) {
                JSONObject obj = mJsonArray.getJSONObject(i);
                String str_status = obj.optString("status");
                // status holds the text "false" until the form has been sent once.
                if(str_status.equals("false")){
                    url = "https://lender.example/fineract-provider/api/v1/datatables/DD%20Survey/" + obj.getString("clientID") + "?pretty=true";
                    UrlBuilder newLoanUrlBuilder = new UrlBuilder(url);

                    HttpsURLConnection conn = CommonFunction.preparePostRequest(newLoanUrlBuilder,context);
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

                    String json = obj.getString("answer_object");
                    wr.writeBytes(json);
                    wr.flush();
                    wr.close();
                    int HttpResult = conn.getResponseCode();
                    if (HttpResult != HttpsURLConnection.HTTP_OK) {


                        logError(conn);
                    }

                    // Every outcome sets status to "true": 200, 400 or any other code. So a form
                    // is sent at most once, and a rejected form survives only in the error log. A
                    // row stays "false" only if an exception is thrown before its update.
                    if (HttpResult == HttpsURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));

                        String line = null;
                        StringBuffer sb = new StringBuffer();
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        String result = sb.toString();

                        responseObject = new JSONObject(result);
                        JSONObject loanjo = new JSONObject();
                        loanjo.put("status","true");


                        mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                    }
                    else if(HttpResult == HttpsURLConnection.HTTP_BAD_REQUEST){
                        JSONObject loanjo = new JSONObject();
                        loanjo.put("status","true");
                        mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                    }
                    else {
                        JSONObject loanjo = new JSONObject();
                        loanjo.put("status","true");
                        mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                    }
                    if (HttpResult != HttpsURLConnection.HTTP_OK) {
                        String rs = getErrorString(conn);
                        insertErrorLog(context, obj, obj.getString("clientID"), url, json, HttpResult, rs);
                    }
                }

            }
        } catch(Exception e){
            Log.d("exce","exce");
            e.printStackTrace();
        }
        return 0;
    }


    int syncActiveClientDD(Context context) {
        try {
            String url;

            ACDtoUploaddbHelper submitDDFormDbHelper = new ACDtoUploaddbHelper(context);
            CommonDbHelper mDbHelper = submitDDFormDbHelper.getCommonDbHelper();
            // upload_status is stored as the text 'false' or 'true', not as a boolean.
            String where = "where upload_status='false'";
            JSONArray mJsonArray = mDbHelper.getAll(where);
            if(mJsonArray.length()>0) {
                for (int i = 0; i < mJsonArray.length(); i++) {

                    JSONObject obj = mJsonArray.optJSONObject(i);

                    String client_id = obj.optString("client_id");
                    // This per-row try lets the remaining rows still be sent when one row throws,
                    // for example on a missing cbformdata key or a network error. A row that
                    // throws before its update stays 'false' and is retried.
                    try {

                        url = "https://lender.example/fineract-provider/api/v1/datatables/CB Data/" + client_id + "?pretty=true";
                        // The datatable name contains a space, which must travel as %20. Only
                        // spaces are escaped here.
                        url = url.replace(" ", "%20");

                        UrlBuilder newLoanUrlBuilder = new UrlBuilder(url);

                        HttpsURLConnection conn = CommonFunction.preparePostRequest(newLoanUrlBuilder, context);
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());

                        SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy");
                        String formattedDate = df.format(c.getTime());
                        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                        JSONObject formdata_json = new JSONObject(obj.optString("cbformdata"));


                        // Values are pasted in as raw JSON, so each stored entry must already be a
                        // JSON literal, including a quoted MFI name. getString throws when a key
                        // is absent, which skips this row.
                        String json = "{\n" +
                                "\"locale\": \"en\",\n" +
                                "\"Income\":" + formdata_json.getString("Income") + ",\n" +
                                "\"Dairy_Income\":" + formdata_json.getString("dairy_income") + ",\n" +
                                "\"Agri_Income\":" + formdata_json.getString("agri_income") + ",\n" +
                                "\"Business_Income\":" + formdata_json.getString("business_income") + ",\n" +
                                "\"Cloth_or_Sewing\":" + formdata_json.getString("cloth_income") + ",\n" +
                                "\"Daily_Wages\":" + formdata_json.getString("wages_income") + ",\n" +
                                "\"Salary\":" + formdata_json.getString("salary_income") + ",\n" +
                                "\"Other_Income\":" + formdata_json.getString("other_income") + ",\n" +
                                "\"MFI_1_Name\":" + formdata_json.getString("MFI_1_Name") + ",\n" +
                                "\"MFI_1_Outstanding\":" + formdata_json.getString("MFI_1_Outstanding") + ",\n" +
                                "\"MFI_1_Installment\":" + formdata_json.getString("MFI_1_Installment") + ",\n" +
                                "\"MFI_2_Name\":" + formdata_json.getString("MFI_2_Name") + ",\n" +
                                "\"MFI_2_Outstanding\":" + formdata_json.getString("MFI_2_Outstanding") + ",\n" +
                                "\"MFI_2_Installment\":" + formdata_json.getString("MFI_2_Installment") + ",\n" +
                                "\"MFI_3_Name\":" + formdata_json.getString("MFI_3_Name") + ",\n" +
                                "\"MFI_3_Installment\":" + formdata_json.getString("MFI_3_Installment") + ",\n" +
                                "\"MFI_3_Outstanding\":" + formdata_json.getString("MFI_3_Outstanding") + ",\n" +
                                "\"MFI_4_Name\":" + formdata_json.getString("MFI_4_Name") + ",\n" +
                                "\"MFI_4_Outstanding\":" + formdata_json.getString("MFI_4_Outstanding") + ",\n" +
                                "\"MFI_4_Installment\": " + formdata_json.getString("MFI_4_Installment") +
                                "}";


                        wr.writeBytes(json);
                        wr.flush();
                        wr.close();
                        int HttpResult = conn.getResponseCode();
                        if (HttpResult != HttpsURLConnection.HTTP_OK) {


                            logError(conn);
                        }

                        if (HttpResult == HttpsURLConnection.HTTP_OK) {
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream()));

                            String line = null;
                            StringBuffer sb = new StringBuffer();
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            br.close();
                            String result = sb.toString();
                            Log.d("resdfs", result);

                            JSONObject loanjo = new JSONObject(result);
                            String client_id_get = loanjo.optString("clientId");
                            Log.d("client_id_get", client_id_get);
                            // The row is marked uploaded only when the server echoes the same
                            // clientId. A 200 reply with a different or missing clientId leaves
                            // upload_status 'false', so the row is sent again on the next sync.
                            if (client_id_get.equals(client_id)) {
                                JSONObject updatejo = new JSONObject();
                                updatejo.put("upload_status", "true");
                                // The status update comes before the toast. So if context is not
                                // an Activity, the ClassCastException caught below does not lose
                                // the upload record.
                                mDbHelper.update(Integer.parseInt(obj.getString("id")), updatejo);
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Toasts must be shown on the UI thread, and this method
                                        // runs network I/O. Here context is the method parameter,
                                        // not the static field.
                                        Toast.makeText(context, "Submit Successfull", Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                        } else if (HttpResult == HttpsURLConnection.HTTP_BAD_REQUEST) {
                            Log.d("as", "Asa");
                            JSONObject loanjo = new JSONObject();
                            loanjo.put("upload_status", "true");
                            mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                        } else {
                            Log.d("as", "Asa");
                            JSONObject loanjo = new JSONObject();
                            loanjo.put("upload_status", "true");
                            mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                        }
                        if (HttpResult != HttpsURLConnection.HTTP_OK) {
                            String rs = getErrorString(conn);
                            insertErrorLog(context, obj, client_id, url, json, HttpResult, rs);
                        }
                    } catch (Exception e) {
                        Log.d("dd", e.toString());
                    }
                }
            }
        } catch(Exception e){
            Log.d("exce","exce");
            e.printStackTrace();
        }
        return 0;
    }



    int syncMGTAttendance(Context context) {
        try {
            String url;

            MGTModuleAttendanceDbHelper mgtModuleAttendanceDbHelper = new MGTModuleAttendanceDbHelper(context);
            CommonDbHelper mDbHelper = mgtModuleAttendanceDbHelper.getCommonDbHelper();
            String where = "where upload_status='false'";
            JSONArray mJsonArray = mDbHelper.getAll(where);
            if(mJsonArray.length()>0) {
                for (int i = 0; i < mJsonArray.length(); i++) {

                    JSONObject obj = mJsonArray.optJSONObject(i);

                    String client_id = obj.optString("client_id");
                    try {

                        url = "https://lender.example/fineract-provider/api/v1/datatables/MGT attendance/" + client_id + "?pretty=true";
                        url = url.replace(" ", "%20");

                        UrlBuilder newLoanUrlBuilder = new UrlBuilder(url);

                        HttpsURLConnection conn = CommonFunction.preparePostRequest(newLoanUrlBuilder, context);
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());

                        SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy");
                        String formattedDate = df.format(c.getTime());
                        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

                        String att1 = obj.optString("attendancestatus_day1");
                        String att2 = obj.optString("attendancestatus_day2");
                        String att3 = obj.optString("attendancestatus_day3");
                        // Attendance codes: empty status stays empty, unknown status stays null
                        String att1_cd = null;
                        String att2_cd = null;
                        String att3_cd = null;
                        if (!att1.equals("")) {
                            if (att1.equals("Present")) {
                                att1_cd = "985";
                            } else if (att1.equals("Absent")) {
                                att1_cd = "986";
                            }
                        } else {
                            att1_cd = "";
                        }
                        if (!att2.equals("")) {
                            if (att2.equals("Present")) {
                                att2_cd = "985";
                            } else if (att2.equals("Absent")) {
                                att2_cd = "986";
                            }
                        } else {
                            att2_cd = "";
                        }
                        if (!att3.equals("")) {
                            if (att3.equals("Present")) {
                                att3_cd = "985";
                            } else if (att3.equals("Absent")) {
                                att3_cd = "986";
                            }
                        } else {
                            att3_cd = "";
                        }

                        String time = getCurrent_time2(context);
                        String date = getCurrent_Dateformat2(context);
                        // An unrecognised attendance status leaves its code null, and string
                        // concatenation turns that into the quoted text "null". For example, "YES
                        // NO_cd_Day 1": "null". An empty status sends "". The Date value must
                        // match the dateFormat declared in this same body.
                        String json = "{\n" +
                                "\"locale\": \"en\",\n" +
                                "\"dateFormat\": \"d MMMM yyyy\",\n" +
                                "\"YES NO_cd_Day 1\":  \"" + att1_cd + "\",\n" +
                                "\"YES NO_cd_Day 2\":  \"" + att2_cd + "\",\n" +
                                "\"YES NO_cd_Day 3\":  \"" + att3_cd + "\",\n" +
                                "\"Date\":  \"" + date + "\",\n" +
                                "\"Time\": \"" + time + "\"}";


                        wr.writeBytes(json);
                        wr.flush();
                        wr.close();
                        int HttpResult = conn.getResponseCode();
                        if (HttpResult != HttpsURLConnection.HTTP_OK) {


                            logError(conn);
                        }

                        if (HttpResult == HttpsURLConnection.HTTP_OK) {
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream()));

                            String line = null;
                            StringBuffer sb = new StringBuffer();
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            br.close();
                            String response_string = sb.toString();

                            JSONObject loanjo = new JSONObject(response_string);
                            String client_id_get = loanjo.optString("clientId");
                            Log.d("client_id_get", client_id_get);
                            if (client_id_get.equals(client_id)) {
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "Submit Successfull", Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                            // Any 200 reply marks the row uploaded. The returned clientId only
                            // decides whether the toast is shown. This differs from the CB Data
                            // upload, which also requires the clientId to match.
                            JSONObject updatejo = new JSONObject();
                            updatejo.put("upload_status", "true");
                            mDbHelper.update(Integer.parseInt(obj.getString("id")), updatejo);
                        } else if (HttpResult == HttpsURLConnection.HTTP_BAD_REQUEST) {
                            Log.d("as", "Asa");
                            JSONObject loanjo = new JSONObject();
                            loanjo.put("upload_status", "true");
                            mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                        } else {
                            Log.d("as", "Asa");
                            JSONObject loanjo = new JSONObject();
                            loanjo.put("upload_status", "true");
                            mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                        }
                        if (HttpResult != HttpsURLConnection.HTTP_OK) {
                            String rs = getErrorString(conn);
                            insertErrorLog(context, obj, client_id, url, json, HttpResult, rs);
                        }
                    } catch (Exception e) {
                        Log.d("dd", e.toString());
                    }
                }
            }
        } catch(Exception e){
            Log.d("exce","exce");
            e.printStackTrace();
        }

        // Always 0; callers cannot tell from the result how many rows were uploaded.
        return 0;
    }
}
