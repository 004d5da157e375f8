package selnolia.dhwani.com.selnolia1;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import selnolia.dhwani.com.selnolia1.dbhelpers.ApproveDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.AttendanceDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DenominationDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.QrcodeDbHelper;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes locally stored records to the Fineract API over HTTPS POST. Each request gets its own
 * connection. The create methods return an id or an error string, send methods return 0 for
 * success and 1 for failure, and the sync methods always return 0.
 */
public class SyncAll {
    /**
     * Read only by syncApproes3.
     */
    static Context context;

    /**
     * Creates a center named centername for the office and staff of the first stored login record.
     * Returns the groupId on 200, otherwise a string starting with "Error", or the duplicate-name
     * message for that 403.
     */
    private String createcenterswhenDuplicate(Context context, JSONObject Mainjson, String centername) {
        String urls = "https://light.finflux.io/fineract-provider/api/v1/centers?pretty=true";
        HttpsURLConnection conn = null;
        try {
            UrlBuilder url = new UrlBuilder(urls);
            conn = CommonFunction.preparePostRequest(url, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            LoginDbHelper login = new LoginDbHelper(context);
            CommonDbHelper inf = login.getCommonDbHelper();

            JSONObject mainjson = null;
            try {
                // If there is no stored record, getJSONObject(0) throws and mainjson stays null.
                // The optString below then throws, and the outer catch returns "Error Exception".
                JSONArray json = inf.getFirstRecord();
                mainjson = json.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject jj = new JSONObject();
            jj.put("officeId", (mainjson.optString("officeId")));
            jj.put("staffId", (mainjson.optString("staffId")));
            jj.put("name", (centername));
            jj.put("locale", ("en"));
            jj.put("active", ("false"));
            // The body is fully written and closed before getResponseCode, which sends the request
            // and reads the status. Asking for the status first would leave the body unsent.
            wr.writeBytes(jj.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            if (response != 200) {
                logError(conn);
            }

            String post_id;
            if (response == 200) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer connResponse = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    connResponse.append(inputLine);
                }
                in.close();
                String responseString = connResponse.toString();

                JSONObject json = new JSONObject(responseString);
                post_id = json.optString("groupId");
                return post_id;
            } else if (response == 400) {
                return "Error 400";
            } else if (response == 403) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getErrorStream()));
                String inputLine;
                StringBuffer connResponse = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    connResponse.append(inputLine);
                }
                in.close();
                String responseString = connResponse.toString();

                JSONObject json = new JSONObject(responseString);
                String err = json.optString("defaultUserMessage");

                // Only the duplicate-name 403 is reported. Any other 403 message falls through and
                // the method returns null.
                if (err.startsWith("Center with name") && err.endsWith("already exists.")) {
                    return "Center with name already exists";
                }
            } else {
                return "Error Something Wrong";
            }
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return "Error Exception";
        }
        return null;
    }

    private String creategroups(Context context, JSONObject Mainjson, int position, boolean duy) {
        String urls = "";
        HttpsURLConnection conn = null;
        QrcodeDbHelper qrd = new QrcodeDbHelper(context);

        try {
            URL url = new URL("https://light.finflux.io/fineract-provider/api/v1/groups?pretty=true");
            urls = "https://light.finflux.io/fineract-provider/api/v1/groups?pretty=true";

            UrlBuilder url1 = new UrlBuilder(urls);
            conn = CommonFunction.preparePostRequest(url1, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            LoginDbHelper login = new LoginDbHelper(context);
            CommonDbHelper inf = login.getCommonDbHelper();

            JSONObject mainjson = null;
            try {
                JSONArray json = inf.getFirstRecord();
                mainjson = json.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String values = "";
            if (duy) {
                // The name is centername plus the 1-based position, with a "1" inserted when duy
                // is set. For centername "Alpha", position 0 gives "Alpha1", or "Alpha11" with
                // duy.
                values = (Mainjson.optString("centername") + "1" + Integer.toString(position + 1));
            } else
                values = (Mainjson.optString("centername") + Integer.toString(position + 1));
            JSONObject js = new JSONObject();
            js.put("officeId", (mainjson.optString("officeId")));
            js.put("staffId", (mainjson.optString("staffId")));
            js.put("name", (values));
            js.put("locale", ("en"));
            js.put("active", ("false"));
            wr.writeBytes(js.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            if (response != 200) {
                logError(conn);
            }

            String post_id;
            if (response == 200) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer connResponse = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    connResponse.append(inputLine);
                }
                in.close();
                String responseString = connResponse.toString();

                JSONObject jsonobj = new JSONObject(responseString);
                post_id = jsonobj.optString("groupId");
            } else if (response == 400) {
                post_id = "Error 400";
            } else {
                post_id = "Error Something Wrong";
            }
            // The request body is logged with the failure, so the call can be inspected or
            // replayed later.
            if (response != 200) {
                String errorString = getErrorString(conn);
                insertErrorLog(context, Mainjson, values, urls, js.toString(), response, errorString);
            }
            return post_id;
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return "Error Exception";
        }
    }

    private String createClients(Context context, JSONObject Mainjson) {
        String urls = "";
        HttpsURLConnection conn = null;
        QrcodeDbHelper qrd = new QrcodeDbHelper(context);
        try
        {
            UrlBuilder url1 = new UrlBuilder("https://light.finflux.io/fineract-provider/api/v1/clients?pretty=true");
            urls = "https://light.finflux.io/fineract-provider/api/v1/clients?pretty=true"  ;
            conn = CommonFunction.preparePostRequest(url1, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // submittedOnDate is today in "d MMMM yyyy", matching the dateFormat field sent with
            // it.
            String ls2 = getCurrent_Dateformat2(context);
            JSONObject qrjson = new JSONObject(Mainjson.optString("memberqrinformation"));
            JSONObject js = new JSONObject();

            LoginDbHelper login = new LoginDbHelper(context);
            CommonDbHelper inf = login.getCommonDbHelper();

            JSONObject mainjson = null;
            try {
                JSONArray json = inf.getFirstRecord();
                mainjson = json.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            js.put("officeId", (mainjson.getString("officeId")));
            js.put("firstname", (qrjson.optString("firstname")));
            js.put("lastname", (qrjson.optString("lastname")));
            js.put("dateFormat", ("d MMMM yyyy"));
            js.put("locale", ("en"));
            js.put("active", ("false"));
            js.put("submittedOnDate", ls2);
            js.put("genderId", "50");
            String dob;
            // With no dob, the year of birth stands in as 1 January. A yob of Y gives "01 January
            // Y".
            if(qrjson.optString("dob").equalsIgnoreCase("")){
                dob = "01 January " + qrjson.optString("yob");
            } else {
                // Converts dd/MM/yyyy to the "d MMMM yyyy" declared in dateFormat, so 05/03/Y
                // becomes "5 March Y". A dob that fails to parse leaves date null. format then
                // throws, and the method returns "Error Exception".
                String dateInput = qrjson.optString("dob");
                DateFormat formatInput = new SimpleDateFormat("dd/MM/yyyy");
                DateFormat formatOutput = new SimpleDateFormat("d MMMM yyyy");
                Date date = null;
                try {
                    date = formatInput.parse(dateInput);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dob = formatOutput.format(date);
                Log.d("asd","sa");
            }

            js.put("dateOfBirth", dob);
            wr.writeBytes(js.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            // For a status of 400 or above, getInputStream throws IOException. That ends in the
            // catch and returns "Error Exception", so the 400 branch below is never reached for
            // that code.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer connResponse = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                connResponse.append(inputLine);
            }
            in.close();
            String responseString = connResponse.toString();

            JSONObject jsonobj = new JSONObject(responseString);
            if (response != 200) {
                logError(conn);
            }

            String post_id;
            if (response == 200) {
                post_id = jsonobj.optString("clientId");
                return post_id;
            } else if (response == 400) {
                return "Error 400";
            } else {
                return "Error Something Wrong";
            }

        }
        catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return "Error Exception";
        }
    }

    int sendUid(Context context, JSONObject Mainjson,final String client_id) {
        String urls = "";
        HttpsURLConnection conn = null;
        QrcodeDbHelper qrd = new QrcodeDbHelper(context);

        try {
            urls = "https://light.finflux.io/fineract-provider/api/v1/clients/" +
                    client_id + "/identifiers?pretty=true";
            UrlBuilder url1 = new UrlBuilder(urls);
            conn = CommonFunction.preparePostRequest(url1, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            JSONObject js = new JSONObject();
            JSONObject qrjson = new JSONObject(Mainjson.optString("memberqrinformation"));

            js.put("documentTypeId", ("890"));
            js.put("documentKey", qrjson.optString("uid"));
            wr.writeBytes(js.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            // A status of 400 or above makes getInputStream throw, so every such failure returns 1
            // from the catch. Returns 0 only on 200.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer connResponse = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                connResponse.append(inputLine);
            }

            in.close();
            String responseString = connResponse.toString();
            JSONObject jsonobj = new JSONObject(responseString);
            String post_id=jsonobj.optString("clientId");

            if (response != 200) {
                logError(conn);
            }

            int returnval = 1;
            if (response == 200) {
                jsonobj = new JSONObject();
                returnval = 0;
            }
            return returnval;
        }
        catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return 1;
        }
    }

    int sendAddressInformation(Context context, JSONObject Mainjson, final String client_id) {
        String urls = "";
        HttpsURLConnection conn = null;
        QrcodeDbHelper qrd = new QrcodeDbHelper(context);
        try {
            urls = "https://light.finflux.io/fineract-provider/api/v1/datatables/address/" + client_id + "?pretty=true";
            UrlBuilder url1 = new UrlBuilder(urls);
            conn = CommonFunction.preparePostRequest(url1, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            String ls2 = getCurrent_Dateformat2(context);
            JSONObject qrjson = new JSONObject(Mainjson.optString("memberqrinformation"));
            String lineOne, lineTwo = "";
            // When house and street are both empty, locality and landmark go on line one and line
            // two stays empty. Otherwise house and street form line one, and locality and landmark
            // form line two.
            if (qrjson.optString("house").equals("") && qrjson.optString("street").equals("")) {
                lineOne = qrjson.optString("loc") + " " + qrjson.optString("lm");
            } else {
                lineOne = qrjson.optString("house") + ", " + qrjson.optString("street");
                lineTwo = qrjson.optString("loc") + ", " + qrjson.optString("lm");
            }

            JSONObject js = new JSONObject();
            js.put("locale", ("en"));
            js.put("Village", (qrjson.optString("vtc")));
            js.put("City", (qrjson.optString("dist")));
            js.put("Postal Code", (qrjson.optString("pc")));

            String s = qrjson.optString("state");
            // Any state other than the two named keeps the default code "892". Such addresses are
            // also tagged on both lines below.
            String b = "892";

            if (s.equals("Rajasthan")) {
                b = "891";
            } else if (s.equals("Gujarat")) {
                b = "892";
            }

            // For an unlisted state with empty house and street, line one becomes "<loc> <lm>  -
            // Address is of outside" and line two becomes "  - our operation area".
            if (!s.equals("Rajasthan") && !s.equals("Gujarat")) {
                lineOne = lineOne + "  - Address is of outside";
                lineTwo = lineTwo + "  - our operation area";
            }

            js.put("State_cd_State", (b));
            js.put("Address line", (lineOne));
            js.put("Address line 2", (lineTwo));

            wr.writeBytes(js.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            // A status of 400 or above throws here, so those responses return 1 from the catch
            // without reaching the error log below.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer connResponse = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                connResponse.append(inputLine);
            }

            in.close();
            String responseString = connResponse.toString();
            JSONObject jsonobj = new JSONObject(responseString);
            String post_id = jsonobj.optString("clientId");

            if (response != 200) {
                logError(conn);
            }

            int returnval = 1;
            if (response == 200) {
                returnval = 0;
            }
            if (response != 200) {
                String errorString = getErrorString(conn);
                insertErrorLog(context, Mainjson, client_id, urls, js.toString(), response, errorString);
            }

            return returnval;
        }
        catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return 1;
        }
    }

    int sendingStatus(Context context, JSONObject Mainjson,final String client_id) {
        String urls = "";
        HttpsURLConnection conn = null;

        QrcodeDbHelper qrd = new QrcodeDbHelper(context);
        try {
            urls = "https://light.finflux.io/fineract-provider/api/v1/datatables/QR code entry/" + client_id + "?pretty=true";
            // The datatable name contains spaces, which are not allowed raw in a URL path, so they
            // are percent-encoded before the URL is built.
            urls = urls.replace(" ", "%20");
            UrlBuilder url1 = new UrlBuilder(urls);
            conn = CommonFunction.preparePostRequest(url1, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            JSONObject js = new JSONObject();
            js.put("locale", ("en"));
            js.put("Entry status_cd_Entry", ("1121"));
            js.put("dateFormat", ("d MMMM yyyy"));
            wr.writeBytes(js.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            // As in the other datatable posts, a status of 400 or above throws here and returns 1
            // without reaching insertErrorLog.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer connResponse = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                connResponse.append(inputLine);
            }

            in.close();
            String responseString = connResponse.toString();
            JSONObject jsonobj = new JSONObject(responseString);
            String post_id = jsonobj.optString("clientId");

            if (response != 200) {
                logError(conn);
            }

            int returnval = 1;
            if (response == 200) {
                returnval = 0;
            }
            if (response != 200) {
                String errorString = getErrorString(conn);
                insertErrorLog(context, js, client_id, urls, js.toString(), response, errorString);
            }
            return returnval;
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Posts each Denomination row with status '0' and sets it to '1' on 200. A failed row keeps
     * '0' and is sent again on the next call. An exception stops the remaining rows. Always
     * returns 0.
     */
    int syncDenomination(Context context) {
        try {
            String urls = "";
            HttpsURLConnection conn = null;
            DenominationDbHelper denominationDbHelper = new DenominationDbHelper(context);
            CommonDbHelper inf = denominationDbHelper.getCommonDbHelper();
            String where = "where " + "status" + "='0'";
            JSONArray jsonArray = inf.getAll(where);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                urls = "https://light.finflux.io/fineract-provider/api/v1/datatables/Denomination/" + json.getString("centre_id");
                UrlBuilder url1 = new UrlBuilder(urls);
                conn = CommonFunction.preparePostRequest(url1, context);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                String body = json.getString("body");
                // The stored body is sent as it stands, so it must already be the datatable's
                // JSON.
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                int response = conn.getResponseCode();
                if (response != 200) {
                    logError(conn);
                }
                if (response == 200) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "1");
                    // Rows are updated by their numeric id, so id must hold an integer string or
                    // parseInt ends the whole pass.
                    int sno = Integer.parseInt(json.getString("id"));
                    inf.update(sno, jsonObject);
                }
                if (response != 200) {
                    String errorString = getErrorString(conn);
                    insertErrorLog(context, json, json.getString("centre_id"), urls, body, response, errorString);
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Same pattern as syncDenomination, with upload_status 'false' and 'true'. Failed rows stay
     * 'false' and are retried on the next call.
     */
    int syncAttendance(Context context) {
        try {
            String urls = "";
            HttpsURLConnection conn = null;
            AttendanceDbHelper attendanceDbHelper = new AttendanceDbHelper(context);
            CommonDbHelper inf = attendanceDbHelper.getCommonDbHelper();
            String where = " where " + "upload_status" + "='false'";
            JSONArray jsonArray = inf.getAll(where);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                urls = "https://light.finflux.io/fineract-provider/api/v1/datatables/CM-attendance/" + json.getString("client_id");
                UrlBuilder url1 = new UrlBuilder(urls);
                conn = CommonFunction.preparePostRequest(url1, context);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // date is inserted without conversion, so it must already be in "d MMMM yyyy" as
                // the body declares. Quotes in date or attendance_status would break the JSON.
                String body = "{\n" +
                        "\"dateFormat\":\"d MMMM yyyy\",\n" +
                        "\"locale\":\"en\",\n" +
                        "\"Date\":\"" + json.getString("date") + "\"," +
                        "\"Status\":\"" + json.getString("attendance_status") + "\"\n" +
                        "}";
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                int response = conn.getResponseCode();
                if (response != 200) {
                    logError(conn);
                }
                if (response == 200) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("upload_status", "true");
                    int sno = Integer.parseInt(json.getString("id"));
                    inf.update(sno, jsonObject);
                }
                if (response != 200) {
                    String errorString = getErrorString(conn);
                    insertErrorLog(context, json, json.getString("client_id"), urls, body, response, errorString);
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Posts one center's collection sheet. This method uses the static context field rather than a
     * parameter, so that field must be set before the sync runs.
     */
    void syncApproes3(String floId, JSONObject mainjson, ApproveDbHelper db, CommonDbHelper inf) {
        try {
            String url = "https://light.finflux.io/fineract-provider/api/v1/centers/" + floId + "?command=saveCollectionSheet";
            HttpsURLConnection conn;
            UrlBuilder url1 = new UrlBuilder(url);
            conn = CommonFunction.preparePostRequest(url1, context);
            String syncMethod = "";

            CenterMeetingDbHelper inf1 = new CenterMeetingDbHelper(context);
            CommonDbHelper centerMeeting = inf1.getCommonDbHelper();
            CommonFunction cF = new CommonFunction();
            String currentDate = CommonFunction.getCurrentDateReal();
            String where = " where CenterId=" + DatabaseUtils.sqlEscapeString(floId)
                    + " and  cmDate=" + DatabaseUtils.sqlEscapeString(currentDate);
            JSONArray json = centerMeeting.getAll(where);

            // a center meeting already recorded today forces the collection sheet through
            if (json.length() > 0) {
                syncMethod = "1";
            }
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // Produces, for example, {"dateFormat": "d MMMM yyyy", "locale": "en", "calendarId":
            // 12, "transactionDate": "...", "bulkRepaymentTransactions": [...]}. calendarId and
            // loans are spliced in unquoted, so calendarInstanceId must be numeric text and loans
            // must be a JSON array string.
            String body = "{\n" +
                    " \"dateFormat\": \"d MMMM yyyy\",\n" +
                    " \"locale\": \"en\",\n" +
                    " \"calendarId\": " + mainjson.getString("calendarInstanceId") + ",\n" +
                    " \"transactionDate\": \"" + mainjson.getString("transactionDate") + "\",\n";
            if (syncMethod.equalsIgnoreCase("1"))
                body = body + " \"forcedSubmitOfCollectionSheet\": \"true\",\n";
            body = body + " \"bulkRepaymentTransactions\": " + mainjson.getString("loans") + "}";
            Log.d("Dd", "dd");
            wr.writeBytes(body);

            wr.flush();
            wr.close();
            int response = conn.getResponseCode();
            if (response != 200) {
                String errorString = getErrorString(conn);
                insertErrorLog(context, mainjson, floId, url, body, response, errorString);
            }
            // This runs whatever the response code. A rejected sheet still has its groups set to
            // 'true' and is not picked up again, and only the error log keeps the failure.
            JSONArray groups = mainjson.getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                String groupId = groups.getString(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("upload_status", "true");
                inf.updateByWhere(jsonObject, " group_id=" + DatabaseUtils.sqlEscapeString(groupId));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void syncApproves2(ApproveDbHelper db, CommonDbHelper inf, JSONObject mainjson) {
        JSONArray allFloIds = mainjson.names();
        // names() returns null for an empty object, meaning no pending approvals. syncApproes3
        // catches its own failures, so one center failing does not stop the others.
        if(allFloIds != null) {
            try {
                for (int i = 0; i < allFloIds.length(); i++) {
                    String floId = allFloIds.getString(i);
                    JSONObject aFlo = mainjson.getJSONObject(floId);
                    syncApproes3(floId, aFlo, db, inf);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects every row with upload_status 'false' into one JSON object keyed by center_id and
     * sends a collection sheet per center. For example, rows (center 7, group A, loans [l1]), (7,
     * B, [l2, l3]) and (7, A, [l4]) give {"7": {groups: [A, B], loans: [l1, l2, l3], plus
     * transactionDate and calendarInstanceId from the B row}}. Always returns 0, and any exception
     * ends the pass silently.
     */
    int syncApproves1(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        try {
            ApproveDbHelper db = new ApproveDbHelper(context);

            CommonDbHelper inf = db.getCommonDbHelper();
            String where = " where " + "upload_status" + "='false'";
            JSONArray jsonArray = inf.getAll(where);
            JSONArray duplicateCheckJson = new JSONArray();
            HashMap map = new HashMap<String, String>();
            JSONObject mainjson = new JSONObject();
            // group the pending approvals by center, taking each group only once
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // Only the first pending row of a group_id is used. Later rows for the same group
                // add no loans, but they share the group_id that is later marked uploaded.
                if (!map.containsKey(json.getString("group_id"))) {
                    map.put(json.getString("group_id"), "true");
                    JSONObject subjsonOuter =mainjson.optJSONObject(json.getString("center_id"));
                    if(subjsonOuter==null){
                        subjsonOuter = new JSONObject();
                    }
                    JSONArray groups = subjsonOuter.optJSONArray("groups");
                    if (groups == null) {
                        groups = new JSONArray();
                    }
                    groups.put(json.getString("group_id"));
                    subjsonOuter.put("groups", groups);


                    JSONArray loans = subjsonOuter.optJSONArray("loans");
                    if (loans == null) {
                        loans = new JSONArray();
                    }

                    String transcationDate = json.getString("transactionDate");
                    JSONArray subjsonLoans = new JSONArray(json.getString("loans"));

                    for (int j = 0; j < subjsonLoans.length(); j++) {
                        loans.put(subjsonLoans.get(j));
                    }
                    subjsonOuter.put("loans", loans);
                    // Each new group overwrites these two fields, so a center carries the
                    // transactionDate and calendarInstanceId of the last group added to it.
                    subjsonOuter.put("transactionDate", transcationDate);
                    subjsonOuter.put("calendarInstanceId", json.getString("calendarInstanceId"));

                    mainjson.put(json.getString("center_id"), subjsonOuter);
                }

            }
            syncApproves2(db, inf, mainjson);

        } catch (Exception e) {
        }
        return 0;
    }

    private String getCurrent_Dateformat2(Context context) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        SimpleDateFormat formatter = new SimpleDateFormat(
                "d MMMM yyyy");
        String formattedDate = formatter.format(cal.getTime());


        return formattedDate;

    }

    public String getCurrent_time2(Context context) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        SimpleDateFormat formatter = new SimpleDateFormat(
                "KK:mm aa");
        String formattedDate = formatter.format(cal.getTime());


        return formattedDate;

    }

    private String getCurrentdate(Context context) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        String formattedDate = formatter.format(cal.getTime());

        return formattedDate;

    }

    private String getCurrenttime(Context context) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        // The output ends with a trailing space, for example "5 March Y || 14:07:09 ".
        SimpleDateFormat formatter = new SimpleDateFormat(
                "d MMMM yyyy || HH:mm:ss ");
        String formattedDate = formatter.format(cal.getTime());


        return formattedDate;

    }
}
