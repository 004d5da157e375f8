/*
 * Shared helpers for the app's screens and sync code. They set up HTTP connections to the loan
 * server (method, headers, Basic authorization or a stored access token), send requests and read
 * their bodies, and format the current date in fixed patterns. They also collect spinner and
 * edit-text values into JSON arrays, show dialogs, and wipe local data. Two AsyncTasks keep
 * network work off the main thread: one compares the published app version with the installed one
 * and prompts an upgrade, the other calls a logout endpoint and then clears tables and
 * preferences. Several methods cast their Context to Activity, so they need an Activity. The
 * "MyPref" and "main" SharedPreferences files are read and cleared here.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilin.dynamicformlib_avadhesh.AppUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DbtClientsDatastatus;
import selnolia.dhwani.com.selnolia1.dbhelpers.ErrorLogDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.NewLoansDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ProductsDbHelper;
import selnolia.dhwani.com.selnolia1.gps_tracker.Gps_tracker;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonFunction {
    /**
     * Set only by commonInitialization, so this stays null until that method runs on this
     * instance.
     */
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;
    /**
     * Written by syncVersion before the task starts and read later in SyncVersion.onPostExecute.
     * It must be an Activity, because the upgrade button casts it.
     */
    Context context = null;
    /**
     * Filled on the worker thread by SyncVersion.doInBackground and read on the main thread in
     * onPostExecute. It stays "" if the request fails or does not answer 200.
     */
    String versionNumberWeb = "";

    private ProgressDialog barProgressDialog;

    /**
     * Key of the last-sync entry in "MyPref". flushDataifNextDay parses its value with the pattern
     * dd-MM-yyyy, so whatever stores it must use that pattern.
     */
    public String last_sync = "last_sync";
    public String alertMessage = "Alert";
    public String please_syncMessage = "Please Upload offline data";

    /**
     * Opens the private "MyPref" file and an editor on it. Call this before any code on this
     * instance touches sharedpreferences or sharededitor.
     */
    public void commonInitialization(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
    }


    /**
     * The context is stored first because the task's onPostExecute reads this.context to build the
     * dialog and to start the store intent.
     */
    public void syncVersion(Context ctx) {
        this.context = ctx;
        new SyncVersion().execute();
    }

    /**
     * Fetches the latest published version number and asks the user to upgrade
     * when the installed version is older.
     */

    class SyncVersion extends AsyncTask<Void, Void, Void> {

        private String status;

        public String problemString = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The response body is taken as a bare dotted version string, such as "3.0".
            // onPostExecute splits it on dots.
            String url = "https://versioncontrol.example/?r=versions/get-version&app_id=YOUR_APP_ID";
            try {
                URL obj = new URL(url);
                HttpURLConnection httpConnect = (HttpURLConnection) obj.openConnection();
                httpConnect.setRequestMethod("GET");
                httpConnect.setRequestProperty("User-Agent", "Mozilla/5.0");
                httpConnect.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(httpConnect.getOutputStream());
                String urlParameters = "";
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                // Only a 200 response is read. Any other code leaves versionNumberWeb empty, and
                // onPostExecute then shows nothing.
                if (httpConnect.getResponseCode() == 200) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(httpConnect.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    // readLine strips the line breaks, so a body spread over several lines is
                    // joined into one string. trim() is applied later, before splitting.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // AsyncTask runs onPostExecute after doInBackground returns, so the value
                    // written here is visible there.
                    versionNumberWeb = response.toString();
                    Log.d("versionNumber", versionNumberWeb);


                }


            } catch (Exception ex) {
                ex.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void sResponse) {
            super.onPostExecute(sResponse);
            try {
                // The versions are compared part by part, so "2.68" is older than "3.0". If the
                // fetch failed, versionNumberWeb is still "" and parseInt throws; the catch below
                // swallows it, so no dialog is shown.
                String[] currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.split("\\.");
                String[] latestVersion = versionNumberWeb.trim().split("\\.");
                int compare = 0;
                // The loop stops at the first part that differs, and a missing part counts as 0.
                // Example: installed "2.5", published "2.5.1". The parts compare 2=2, then 5=5,
                // then 0 against 1, which gives -1, so the upgrade dialog appears. A part that is
                // not numeric, such as "0-beta", makes parseInt throw, and no dialog is shown.
                for (int i = 0; compare == 0 && i < Math.max(currentVersion.length, latestVersion.length); i++) {
                    compare = Integer.compare(i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0, i < latestVersion.length ? Integer.parseInt(latestVersion[i]) : 0);
                }
                // Only an older installed version prompts. An equal or newer one leaves the screen
                // untouched.
                if (compare < 0) {
                    // The dialog cannot be cancelled and has only the positive button, so the only
                    // way out is through the store page.
                    new AlertDialog.Builder(context)
                            .setTitle("Please download latest version of app")
                            .setMessage("Latest Version is available on Playstore. Please Upgrade the Application from Play Store.")
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        // Opens the store page with ACTION_VIEW, then finishes the
                                        // calling activity, so the user lands back on a closed
                                        // screen after upgrading. Any failure here, such as a
                                        // non-Activity context, is only printed.
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=selnolia.dhwani.com.selnolia1&hl=en"));
                                        ((Activity) context).startActivity(i);
                                        dialog.cancel();
                                        ((Activity) context).finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Appends access_token, read from "AccessToken" in "MyPref" (empty if never stored), to the
     * built URL. It then opens an HTTPS connection set up for a JSON POST with output enabled; the
     * caller writes the body. If the URL is malformed, the connection cannot be opened, or the
     * scheme is not https, the exception is swallowed and null is returned, so callers must check
     * for null.
     */
    public static HttpsURLConnection preparePostRequest(final UrlBuilder builder, Context ctx) {
        SharedPreferences mLSharedPreferences = ctx.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        final String URL = builder.addParam("access_token", mLSharedPreferences.getString("AccessToken", "")).build();

        HttpsURLConnection mHttpsURLConnection = null;
        try {
            final URL url = new URL(URL);

            mHttpsURLConnection = (HttpsURLConnection) url.openConnection();
            mHttpsURLConnection.setRequestProperty("Content-Type", "application/json");
            mHttpsURLConnection.setRequestMethod("POST");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpsURLConnection.setDoOutput(true);

            mHttpsURLConnection.getURL().toString();

        } catch (final Exception exception) {
        }

        return mHttpsURLConnection;
    }

    /**
     * Same access-token handling as preparePostRequest. It sets the tenant header to "light" and
     * the method to PUT with output enabled, but sets no Content-Type. Returns null when the
     * connection cannot be created.
     */
    public static HttpsURLConnection preparePutRequest(final UrlBuilder builder, Context ctx) {
        SharedPreferences mLSharedPreferences = ctx.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        final String URL = builder.addParam("access_token", mLSharedPreferences.getString("AccessToken", "")).build();

        HttpsURLConnection mHttpsURLConnection = null;
        try {
            final URL url = new URL(URL);
            mHttpsURLConnection = (HttpsURLConnection) url.openConnection();
            mHttpsURLConnection.setRequestProperty("Fineract-Platform-TenantId", "light");
            mHttpsURLConnection.setRequestMethod("PUT");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpsURLConnection.setDoOutput(true);

        } catch (final Exception exception) {
        }

        return mHttpsURLConnection;
    }


    /**
     * Builds an authenticated-by-token GET with the tenant header. Only IOException is caught,
     * including a malformed URL, so such failures return null. A non-HTTPS URL instead raises
     * ClassCastException to the caller.
     */
    public static HttpsURLConnection prepareGetRequest(final UrlBuilder builder, Context ctx) {
        SharedPreferences mLSharedPreferences = ctx.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        final String URL = builder.addParam("access_token", mLSharedPreferences.getString("AccessToken", "")).build();
        HttpsURLConnection mHttpsURLConnection = null;
        try {
            final URL url = new URL(URL);
            mHttpsURLConnection = (HttpsURLConnection) url.openConnection();
            mHttpsURLConnection.setRequestProperty("Fineract-Platform-TenantId", "light");
            mHttpsURLConnection.setRequestMethod("GET");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mHttpsURLConnection;

    }

    /**
     * Configures an already-opened connection for a form-encoded POST. It must be called before
     * the connection connects, since request properties cannot be set afterwards. The exception
     * that would raise is swallowed.
     */
    public void prepareImageUploadPostRequest(HttpURLConnection mHttpURLConnection) {
        try {
            mHttpURLConnection.setRequestMethod("POST");
            mHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            mHttpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpURLConnection.setDoOutput(true);
        } catch (Exception e) {
            Log.e("Exception", "prepareImageUploadPostRequest: ", e);
        }
    }


    /**
     * Returns true when a stored last-sync day is strictly earlier than today; by then it has
     * wiped local data and, unless forSessionOut, sent the user to Login. Returns false when no
     * last-sync entry exists or it is from today. A true result does not wait for the server
     * logout, which runs asynchronously.
     */
    public boolean flushDataifNextDay(Context mContext, boolean forSessionOut) {

        commonInitialization(mContext);

        // Once the last sync date is older than today, log out and clear all local data
        String last_sync = sharedpreferences.contains(new CommonFunction().last_sync) ? "" : "-";
        if (last_sync.equals("")) {
            String str1 = sharedpreferences.getString(new CommonFunction().last_sync, "");
            // This parser is lenient by default, so the unpadded day and month built below still
            // parse. Parsing drops the time of day, so the comparison is by calendar day.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date1 = null;
            try {
                date1 = sdf.parse(str1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();
            int day = cal.get( Calendar.DATE );

            String Current_date = "";
            // Builds today as day-month-year without zero padding, for example a single-digit day
            // stays one digit. This is only so it can be parsed back with the same formatter as
            // the stored value.
            Current_date = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "-" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "-" + String.valueOf(cal.get(Calendar.YEAR));
            Date date2 = null;
            try {
                date2 = sdf.parse(Current_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // after() is strict, so a sync from earlier today returns false and clears nothing.
            if (date2.after(date1)) {
                // The user id comes from the first row of the login table. If that table is empty,
                // getJSONObject(0) throws, the catch only logs it, and the method still returns
                // true without wiping anything.
                CommonDbHelper custdb = new LoginDbHelper(mContext).getCommonDbHelper();
                JSONArray custjsonArray = custdb.getAll("");
                try {
                    JSONObject jsonObject = custjsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        String clientID = jsonObject.getString("userId");
                        Log.d("ds","Asdas");
                        ConnectionDetector cd = new ConnectionDetector(mContext);
                        // The server logout is attempted only when online. The local wipe below
                        // runs either way and does not wait for that task to finish.
                        if(cd.isConnectingToInternet()){
                            new DoLogoutFromAll(clientID,mContext).execute();
                        }

                        try {
                            // The tour flags live in the default preferences file, which
                            // deleteAllLocalData does not clear, so they are reset here
                            // explicitly.
                            Gps_tracker.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                            Gps_tracker.editor = Gps_tracker.sharedPreferences.edit();
                            Gps_tracker.editor.putString("end_tour", "0");
                            Gps_tracker.editor.putString("start_tour", "0");
                            Gps_tracker.editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This deletes the database and clears "main" and "MyPref", including
                        // last_sync. Later calls therefore return false until a new sync date is
                        // stored.
                        deleteAllLocalData(mContext);
                        // With forSessionOut true, navigation is left to the caller. Otherwise
                        // Login is started and the current screen finished, which needs mContext
                        // to be an Activity.
                        if (!forSessionOut) {
                            Intent intent = new Intent(mContext, Login.class);
                            ((Activity) mContext).startActivity(intent);
                            ((Activity) mContext).finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("Ad","As");
                }
                return true;
            }
        }

        return false;
    }

    public void deleteDatabaseM(Context mContext) {
        // Removes the whole database file by name, so every table in it is gone at once, not just
        // one helper's rows.
        mContext.deleteDatabase("mifos.db");
    }

    public void checkGps(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. A device with network location on but GPS off still
        // gets the prompt.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser(context);
        }

    }

    /**
     * The dialog cannot be cancelled and offers only "Enable GPS". That button opens the system
     * location settings and finishes the calling activity, so mContext must be an Activity.
     */
    public void showGPSDisabledAlertToUser(final Context mContext) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        alertDialogBuilder
                .setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                ((Activity) mContext).startActivity(callGPSSettingIntent);
                                ((Activity) mContext).finish();

                            }
                        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    /**
     * "clients" is read as a string and parsed into an array. Every entry is scanned without
     * breaking, so with duplicate clientId values the last match is returned. Returns null when
     * nothing matches, the key is missing, or parsing fails.
     */
    public JSONObject findClientFromGroup(JSONObject jobject, String clientId) {
        JSONObject jsonObject = null;
        try {
            JSONArray mClient = new JSONArray(jobject.getString("clients"));
            for (int i = 0; i < mClient.length(); i++) {
                if (clientId.equals(mClient.getJSONObject(i).getString("clientId"))) {
                    jsonObject = new JSONObject();
                    jsonObject = mClient.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reformats a date string from one pattern to another.
     *
     * @return the reformatted date, or null if it cannot be parsed
     */
    public String changeDateFormat(String dateFromCalendar, String inputFormat, String outputFormat) {
        // The input is parsed in the default locale and the output written in English. For
        // example, going from "yyyy-MM-dd" to "d MMMM yyyy" turns the numeric month into its
        // English name and drops the day's leading zero.
        SimpleDateFormat input = new SimpleDateFormat(inputFormat);
        SimpleDateFormat output = new SimpleDateFormat(outputFormat, Locale.ENGLISH);


        String s = null;
        try {

            Date d = input.parse(dateFromCalendar);
            s = output.format(d);

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * The dialog is already showing when it is returned, so a caller can dismiss it later. The OK
     * button does nothing besides the platform's default dismiss.
     */
    public AlertDialog showAlertDialog(String message, String title, Context mContext) {
        return new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only exit. It starts Login and finishes the
     * current screen, which needs mContext to be an Activity.
     */
    public void showSessionTimeoutDialog(String message, String title, Context mContext) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                    mContext.startActivity(new Intent(mContext, Login.class));
                    ((Activity) mContext).finish();
                }).show();
    }

    public void showErrorDialog(Context mContext, String message) {
        final Dialog mErrorDialog = new Dialog(mContext);
        mErrorDialog.setTitle("");
        mErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The custom layout supplies the OK button and text views looked up below. Those ids must
        // exist in sync_dialog or the calls after this throw.
        mErrorDialog.setContentView(R.layout.sync_dialog);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame around it.
        mErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button mOK = (Button) mErrorDialog.findViewById(R.id.okButton);
        final TextView mErrorContent = (TextView) mErrorDialog.findViewById(R.id.errorContentTV);
        final TextView mOtherinformation = (TextView) mErrorDialog.findViewById(R.id.otherInformationTV);
        TextView mDialogContent = (TextView) mErrorDialog.findViewById(R.id.dialog_ContentTV);

        mErrorContent.setVisibility(View.VISIBLE);
        // Each entry of the list from commaSeparatedToArrayList becomes its own numbered line,
        // numbered from 1. A two-entry list shows "1 : first" and "2 : second".
        final List<String> mYucoValidation = AppUtils.commaSeparatedToArrayList(message);

        for (int i = 0; i < mYucoValidation.size(); i++) {
            mErrorContent.append("" + (i + 1) + " : " + mYucoValidation.get(i) + "\n");
        }
        mOK.setOnClickListener(v -> mErrorDialog.dismiss());

        mErrorDialog.show();

    }

    /**
     * @return current time stamp, or null if it cannot be formatted
     */
    public static String getCurrentTimeStamp() {
        String mLCurrentTimeStamp = null;
        try {
            // HH is the 24-hour clock, so afternoon hours come out as 13 to 23. Day and month are
            // zero-padded.
            SimpleDateFormat mLDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            mLCurrentTimeStamp = mLDateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLCurrentTimeStamp;
    }

    /**
     * @return Returns Current Date
     */
    public static String getCurrentDate() {
        String currentDate = null;
        try {
            // This is the same day-month-year pattern that flushDataifNextDay parses for
            // last_sync, but zero-padded.
            SimpleDateFormat mLSDF = new SimpleDateFormat("dd-MM-yyyy");
            currentDate = mLSDF.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentDate;
    }

    /**
     * @return Returns Current Date
     */
    public static String getCurrentDateReal() {
        String currentDate = null;
        try {
            // With the year first and fields zero-padded, these strings sort alphabetically in
            // date order.
            SimpleDateFormat mLSDF = new SimpleDateFormat("yyyy-MM-dd");
            currentDate = mLSDF.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentDate;
    }

    /**
     * Returns the index of the first exact match, or 0 when nothing matches. A miss therefore
     * cannot be told apart from a match in the first position. A null str throws.
     */
    public int getselectedIndex(List<String> dd_lList, String str) {
        for (int i = 0; i < dd_lList.size(); i++) {
            if (str.equals(dd_lList.get(i))) {
                return i;

            }
        }
        return 0;
    }

    /**
     * Instance state used by getAllLoans. Every call, including each recursive one, appends to
     * this same array, so only a fresh CommonFunction starts with it empty.
     */
    JSONArray jtemparray = new JSONArray();
    /**
     * Walks the view tree depth first. Each EditText adds {loanId from its R.string.loan_id tag,
     * transactionAmount from its text}. The recursive call's return value is ignored because it
     * appends to the shared array. An EditText without that tag throws, and the catch ends the
     * scan of that group, so later siblings in it are skipped.
     */
    public JSONArray getAllLoans(ViewGroup vg) {


        try {
            int mlen = ((ViewGroup) vg).getChildCount();
            for (int i = 0; i < mlen; i++) {
                View child = ((ViewGroup) vg).getChildAt(i);

                if (child instanceof ViewGroup) {
                    getAllLoans((ViewGroup) child); //recursive call

                } else if (child instanceof EditText) {
                    EditText et = (EditText) child;


                    JSONObject jobject = new JSONObject();
                    jobject.put("loanId", et.getTag(R.string.loan_id).toString());
                    jobject.put("transactionAmount", et.getText().toString());

                    jtemparray.put(jobject);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jtemparray;

    }

    /*
   Get Current Logged in User
   */
    public JSONObject getLoginUserObject(Context mContext) {
        // Takes the first row of the login table. optJSONObject gives null when the table is
        // empty, so callers must handle null.
        LoginDbHelper mLoginDhHelper = new LoginDbHelper(mContext);
        return mLoginDhHelper.getCommonDbHelper().getAll("").optJSONObject(0);
    }

    /**
     * Spinners are looked up by view ids 0 to cnt-1, so the screen must have assigned exactly
     * those ids. A missing id or tag throws inside the try, and that index is skipped. Each row
     * gets today's date in "d MMMM yyyy" English form and upload_status as the string "false".
     */
    public JSONArray getAllStatus(ViewGroup vg, int cnt) {
        JSONArray mjtemparray = new JSONArray();

        for (int i = 0; i < cnt; i++) {
            try {
                final Spinner mSpinner = (Spinner) vg.findViewById(i);
                final String selected_attend = mSpinner.getSelectedItem().toString();

                JSONObject jobject = new JSONObject();

                jobject.put("group_id", mSpinner.getTag(R.string.group_id).toString());
                jobject.put("client_id", mSpinner.getTag(R.string.client_id).toString());
                jobject.put("date", new CommonFunction().currentDateWithSpace());
                jobject.put("attendance_status", selected_attend);
                jobject.put("upload_status", "false");
                mjtemparray.put(jobject);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mjtemparray;

    }

    /**
     * Same as getAllStatus, except the row's first field is "idm" from the R.string.idm tag in
     * place of group_id.
     */
    public JSONArray getAllStatusforAttendance(ViewGroup vg, int cnt) {
        JSONArray mjtemparray = new JSONArray();

        for (int i = 0; i < cnt; i++) {
            try {
                final Spinner mSpinner = (Spinner) vg.findViewById(i);
                final String selected_attend = mSpinner.getSelectedItem().toString();

                JSONObject jobject = new JSONObject();

                jobject.put("idm", mSpinner.getTag(R.string.idm).toString());
                jobject.put("client_id", mSpinner.getTag(R.string.client_id).toString());
                jobject.put("date", new CommonFunction().currentDateWithSpace());
                jobject.put("attendance_status", selected_attend);
                jobject.put("upload_status", "false");
                mjtemparray.put(jobject);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mjtemparray;

    }


    public static String currentDateWithdash() {

        // Day/month/year with slashes, zero-padded, formatted in the default locale.
        String PATTERN = "dd/MM/yyyy";

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();

        String var = new SimpleDateFormat(PATTERN).format(date);
        Log.d("CurrentDatewithPlus",var);
        return var;
    }

    public String currentDateWithSpace() {

        // d leaves the day unpadded and MMMM writes the full month name.
        String PATTERN = "d MMMM yyyy";

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();

        // Bodies that declare "d MMMM yyyy" with locale "en" expect English month names.
        String var = new SimpleDateFormat(PATTERN, Locale.ENGLISH).format(date);
        Log.d("CurrentDatewithSpace",var);
        return var;
    }


    /**
     * Encoded as Base64 with NO_WRAP into a Basic Authorization header by the addCommonHeaders
     * methods, PostData and call_api's POST branch.
     */
    String userCredentials = "USERNAME:PASSWORD";


    /**
     * Adds Basic authorization, a JSON content type and POST with output enabled. Call it before
     * getOutputStream or connect. After connecting, the setters throw, the catch swallows it, and
     * the headers are silently missing.
     */
    public void addCommonHeadersPost(HttpsURLConnection mHttpsURLConnection) {
        try {
            byte[] encodeValue = userCredentials.getBytes();
            // NO_WRAP keeps Base64 from adding a line break, which would otherwise end up inside
            // the header value.
            mHttpsURLConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(encodeValue, Base64.NO_WRAP)));
            mHttpsURLConnection.setRequestProperty("Content-Type","application/json");
            mHttpsURLConnection.setRequestMethod("POST");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpsURLConnection.setDoOutput(true);
        } catch (Exception e) {
        }
    }

    /**
     * Like addCommonHeadersPost but for PUT, and it sets no Content-Type.
     */
    public void addCommonHeadersPut(HttpsURLConnection mHttpsURLConnection) {
        try {
            byte[] encodeValue = userCredentials.getBytes();
            mHttpsURLConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(encodeValue, Base64.NO_WRAP)));
            mHttpsURLConnection.setRequestMethod("PUT");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpsURLConnection.setDoOutput(true);
        } catch (Exception e) {
        }
    }
    /**
     * The same Basic authorization on a plain HttpURLConnection, with a form-encoded content type
     * for image uploads.
     */
    public void addCommonHeadersPostforImageUpload(HttpURLConnection mHttpsURLConnection) {
        try {
            byte[] encodeValue = userCredentials.getBytes();
            mHttpsURLConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(encodeValue, Base64.NO_WRAP)));
            mHttpsURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            mHttpsURLConnection.setRequestMethod("POST");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpsURLConnection.setDoOutput(true);
        } catch (Exception e) {
        }
    }


    /**
     * POST with Basic authorization but no Content-Type, for bodies whose type the server infers.
     */
    public void addCommonHeadersHttpPost(HttpsURLConnection mHttpsURLConnection) {
        try {
            byte[] encodeValue = userCredentials.getBytes();
            mHttpsURLConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(encodeValue, Base64.NO_WRAP)));
            mHttpsURLConnection.setRequestMethod("POST");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpsURLConnection.setDoOutput(true);
        } catch (Exception e) {
        }
    }
    /**
     * Sets POST, user agent and output only. No Authorization header is applied to the connection.
     */
    public void addCommonHeadersHttpPostwithoutAuth(HttpsURLConnection mHttpsURLConnection) {
        try {
            byte[] encodeValue = userCredentials.getBytes();
            String encodevalue = new String(Base64.encode(encodeValue, Base64.NO_WRAP));
            mHttpsURLConnection.setRequestMethod("POST");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpsURLConnection.setDoOutput(true);
        } catch (Exception e) {
        }
    }
    /**
     * JSON POST carrying the tenant header instead of Basic authorization.
     */
    public void prepareHttpPostRequest(HttpsURLConnection mHttpsURLConnection) {
        try {
            mHttpsURLConnection.setRequestProperty("Fineract-Platform-TenantId", "light");
            mHttpsURLConnection.setRequestProperty("Content-Type","application/json");
            mHttpsURLConnection.setRequestMethod("POST");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpsURLConnection.setDoOutput(true);
        } catch (Exception e) {
        }
    }
    /**
     * Bare POST with output enabled: no authorization, tenant or content-type header.
     */
    public void prepareHttpNoAuthPostRequest(HttpsURLConnection mHttpsURLConnection) {
        try {
            mHttpsURLConnection.setRequestMethod("POST");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpsURLConnection.setDoOutput(true);
        } catch (Exception e) {
        }
    }

    /**
     * Output is left disabled here, so the request stays a GET. Callers in this class use it
     * before reading the response.
     */
    public void addCommonHeadersGet(HttpsURLConnection mHttpsURLConnection) {
        try {
            byte[] encodeValue = userCredentials.getBytes();
            mHttpsURLConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(encodeValue, Base64.NO_WRAP)));
            mHttpsURLConnection.setRequestProperty("Content-Type","application/json");
            mHttpsURLConnection.setRequestMethod("GET");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
        } catch (Exception e) {
        }
    }
    /**
     * Returns the same connection it was given, so a caller can open and configure it in one
     * expression.
     */
    public HttpsURLConnection addCommonHeaderHttpsGet(HttpsURLConnection mHttpsURLConnection) {
        try {
            byte[] encodeValue = userCredentials.getBytes();
            mHttpsURLConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(encodeValue, Base64.NO_WRAP)));
            mHttpsURLConnection.setRequestMethod("GET");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
        } catch (Exception e) {
        }
        return mHttpsURLConnection;

    }

    /**
     * Keys read from the params object given to PostData: murl is the path after the base URL,
     * method is the HTTP verb, and request_params is the optional body text.
     */
    public String murl = "murl";
    public String method = "method";
    public String request_params = "request_params";

    /**
     * Network I/O, so this must run off the main thread. Example params
     * {"murl":"clients/12","method":"PUT","request_params":"{...}"} send a PUT to the base URL
     * plus "clients/12" with that body. The output stream is always opened, even with no body.
     * Returns the response text, or "" on any failure.
     */
    public String PostData(Context mContext, JSONObject params) {
        String urlParameters = "";
        String BASE_URL = "https://mfi-server.example/fineract-provider/api/v1/";
        try {
            String mfiUrl = BASE_URL + params.getString(murl);

            URL obj = new URL(mfiUrl);
            HttpsURLConnection mHttpsURLConnection = (HttpsURLConnection) obj.openConnection();
            byte[] encodeValue = userCredentials.getBytes();
            mHttpsURLConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(encodeValue, Base64.NO_WRAP)));
            mHttpsURLConnection.setRequestMethod(params.getString(method));
            mHttpsURLConnection.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(mHttpsURLConnection.getOutputStream());
            if (params.has(request_params)) {
                String jsonString = params.getString(request_params);
                dos.writeBytes(jsonString);
            }

            dos.flush();
            dos.close();
            // The code is not checked. For an error status getInputStream throws, so the method
            // falls into the catch and returns "".
            int responseCode = mHttpsURLConnection.getResponseCode();
            BufferedReader in = new BufferedReader(new InputStreamReader(mHttpsURLConnection.getInputStream()));
            String inputLine;
            StringBuffer mLStringBuffer = new StringBuffer();
            while ((inputLine = in.readLine()) != null) {
                mLStringBuffer.append(inputLine);
            }
            in.close();

            System.out.println(mLStringBuffer.toString());
            urlParameters = mLStringBuffer.toString();
            Log.d("response1",urlParameters);

        } catch (Exception e) {
            Log.d("exception", e.toString());
        }

        return urlParameters;
    }

    /**
     * GETs the loan with all associations and returns summary.principalOutstanding with the
     * fraction cut off, for example "1234.75" becomes "1234". Returns "" when the request, parsing
     * or the field fails. Must run off the main thread.
     */
    public String getPrincipalOutstanding(String loanId, Context context) {
        String urlParameters = "";

        try {
            String mfiUrl = "https://mfi-server.example/fineract-provider/api/v1/loans/"+loanId+"?associations=all&tenantIdentifier=light";

            URL obj = new URL(mfiUrl);
            HttpsURLConnection mHttpsURLConnection = (HttpsURLConnection) obj.openConnection();
            new CommonFunction().addCommonHeadersGet(mHttpsURLConnection);
            int responseCode = mHttpsURLConnection.getResponseCode();
            BufferedReader in = new BufferedReader(new InputStreamReader(mHttpsURLConnection.getInputStream()));
            String inputLine;
            StringBuffer mLStringBuffer = new StringBuffer();
            while ((inputLine = in.readLine()) != null) {
                mLStringBuffer.append(inputLine);
            }
            in.close();

            String response = mLStringBuffer.toString();
            Log.d("dd", response);
            JSONObject jobject = new JSONObject(response);
            urlParameters = jobject.getJSONObject("summary").getString("principalOutstanding");
            // The cast to int truncates toward zero rather than rounding.
            urlParameters = String.valueOf((int) (Float.parseFloat(urlParameters)));

        } catch (Exception e) {
            Log.d("dd", e.toString());
        }

        return urlParameters;
    }




    /**
     * Chooses "POST" when the client has no KYC, DBT or LUC value locally (empty or "-") and none
     * of them is marked uploaded (every web flag is "false"). Otherwise it chooses "PUT". Example:
     * KYC "-", DBT "", LUC "-" with all web flags "false" gives POST; web_dbt "true" alone gives
     * PUT. Returns "" when either table has no row for the client.
     */
    public String get_methodttype(String clientID, CommonDbHelper mClientsDhHelper, Context mContext){

        try{

            DbtClientsDatastatus mDbtClientsDatastatus = new DbtClientsDatastatus(mContext);
            // Doubling single quotes keeps an id inside the SQL literal, so ab'c becomes 'ab''c'.
            String where = "WHERE clientId=" + "'" + clientID.replace("'", "''") +"'";
            JSONArray mJSONArray = mDbtClientsDatastatus.getCommonDbHelper().getAll(where);
            JSONObject ds_jobect = mJSONArray.getJSONObject(0);


            String whereClient = "WHERE ClientId='" + clientID.replace("'", "''") + "'";
            JSONArray mJsonArrayClients = mClientsDhHelper.getAll(whereClient);
            JSONObject jobjectClients = mJsonArrayClients.getJSONObject(0);
            if ((jobjectClients.getString("KYC").equals("") || jobjectClients.getString("KYC").equals(null) || jobjectClients.getString("KYC").equals("-")) && (ds_jobect.getString("web_kyc").equals("false") )
                    && (jobjectClients.getString("DBT").equals("") || jobjectClients.getString("DBT").equals(null) || jobjectClients.getString("DBT").equals("-")) && (ds_jobect.getString("web_dbt").equals("false") )
                    && (jobjectClients.getString("LUC").equals("") || jobjectClients.getString("LUC").equals(null)
                    || jobjectClients.getString("LUC").equals("-")) && (ds_jobect.getString("web_luc").equals("false"))) {
                //nothing uploaded yet for this client
                return "POST";
            }else{
                return "PUT";
            }

        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }



    /**
     * Returns true as soon as any row has a local status "true" whose matching web flag is
     * "false", meaning something is captured but not uploaded. Since && binds tighter than ||,
     * each status is paired with its own web flag. Returns false for an empty table or on any
     * exception.
     */
    public boolean check_dtbsyncstatus(Context mContext){
        try{
            DbtClientsDatastatus mDbtClientsDatastatus = new DbtClientsDatastatus(mContext);
            JSONArray mJSONArray = mDbtClientsDatastatus.getCommonDbHelper().getAll("");
            for(int i = 0;i< mJSONArray.length();i++){
                JSONObject mStatus = mJSONArray.getJSONObject(i);
                if((mStatus.getString("kyc_status").equals("true")) && mStatus.getString("web_kyc").equals("false")
                        || (mStatus.getString("dbt_status").equals("true")) && (mStatus.getString("web_dbt").equals("false"))
                        ||  (mStatus.getString("luc_status").equals("true")) && (mStatus.getString("web_luc").equals("false"))){
                    return true;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fetches the loan product whose id is passed as clientID and copies selected fields into the
     * caller's jobject in place. Nothing is returned. If the request or a field lookup fails part
     * way, the keys already put stay in jobject. Network I/O, so call it off the main thread.
     */
    public void getProductDetails(Context context, JSONObject mPDJsonObject,String clientID,JSONObject jobject){
        ProductsDbHelper mProductsDbHelper = new ProductsDbHelper(context);
        CommonDbHelper mProductsCommonDbHelper = mProductsDbHelper.getCommonDbHelper();
        try {

            String mfiUrl = "https://mfi-server.example/fineract-provider/api/v1/loanproducts/"+clientID+"?tenantIdentifier=light&pretty=true";

            URL obj = new URL(mfiUrl);
            HttpsURLConnection mHttpsURLConnection = (HttpsURLConnection) obj.openConnection();
            new CommonFunction().addCommonHeadersGet(mHttpsURLConnection);
            int responseCode = mHttpsURLConnection.getResponseCode();
            BufferedReader in = new BufferedReader(new InputStreamReader(mHttpsURLConnection.getInputStream()));
            String inputLine;
            StringBuffer mLStringBuffer = new StringBuffer();
            while ((inputLine = in.readLine()) != null) {
                mLStringBuffer.append(inputLine);
            }
            in.close();

            String urlParameters = mLStringBuffer.toString();
            JSONObject jobject_whole = new JSONObject(urlParameters);


            jobject.put("name", jobject_whole.getString("name"));
            // numberOfRepayments fills both the term frequency and number_of_payments. Likewise
            // repaymentFrequencyType.id fills both frequency-type keys below.
            jobject.put("loan_term_frequancy",jobject_whole.getString("numberOfRepayments"));
            jobject.put("loan_term_frequancy_type",jobject_whole.getJSONObject("repaymentFrequencyType").getString("id"));
            jobject.put("number_of_payments",jobject_whole.getString("numberOfRepayments"));
            jobject.put("repayment_every",jobject_whole.getString("repaymentEvery"));
            jobject.put("repayment_frequancy_type",jobject_whole.getJSONObject("repaymentFrequencyType").getString("id"));
            jobject.put("intrest_ret_per_period",jobject_whole.getString("interestRatePerPeriod"));
            jobject.put("amortization_type",jobject_whole.getJSONObject("amortizationType").getString("id"));
            jobject.put("intrest_type",jobject_whole.getJSONObject("interestType").getString("id"));
            jobject.put("intrest_calculation_period_type",jobject_whole.getJSONObject("interestCalculationPeriodType").getString("id"));
            jobject.put("transection_processing_stratergy_id",jobject_whole.getString("transactionProcessingStrategyId"));
            jobject.put("min_principal",jobject_whole.getString("minPrincipal"));
            jobject.put("max_principal",jobject_whole.getString("maxPrincipal"));
            // Charges are stored as JSON text. chargesSubmit reads "charges" back with getString
            // and parses it into an array.
            jobject.put("charges",jobject_whole.getJSONArray("charges").toString());

        } catch (Exception e) {
            Log.d("dd", e.toString());
        }

    }

    /**
     * Sends up to two NOC rows for the loan: one from mfis_ida/noc_datea and one from
     * mfis_idb/noc_dateb, each skipped when its id is "". They sit in separate try blocks, so a
     * failure in the first still lets the second run. The dates must already be in "d MMMM yyyy"
     * English form, because the body declares that format and locale.
     */
    public void nocSubmit(Context context, JSONObject obj,String loanId) {

        NewLoansDbHelper mNewLoansDbHelper = new NewLoansDbHelper(context);
        CommonDbHelper commonDbHelper = mNewLoansDbHelper.getCommonDbHelper();

        try {

            // A missing key throws JSONException, which skips this whole block but not the second
            // one.
            String mfis_ida = obj.getString("mfis_ida");
            String noc_datea = obj.getString("noc_datea");
            if (!mfis_ida.equals("")) {
                String url = "https://mfi-server.example/fineract-provider/api/v1/datatables/NOC%20details%20new/"+loanId+"?tenantIdentifier=light";


                URL Url = new URL(url);
                HttpsURLConnection mHttpsURLConnection = (HttpsURLConnection) Url.openConnection();
                new CommonFunction().addCommonHeadersPost(mHttpsURLConnection);

                DataOutputStream dos = new DataOutputStream(mHttpsURLConnection.getOutputStream());
                String urlParameters = "{\n"
                        + "\"MFIs_cd_MFI\": \"" + mfis_ida + "\",\n"
                        + "\"NOC date\": \""+noc_datea+"\",\n"
                        +"\"dateFormat\": \"d MMMM yyyy\",\n"
                        +"\"locale\": \"en\""
                        + "\n"
                        + "}";

                dos.writeBytes(urlParameters);
                dos.flush();
                dos.close();

                int responseCode = mHttpsURLConnection.getResponseCode();
                Log.d("responseCode", String.valueOf((responseCode)));
                // Any code other than 200 is recorded through insertErrorLog, together with the
                // server's error text read by SyncAll.getErrorString.
                if (responseCode != 200) {
                    String errorString = SyncAll.getErrorString(mHttpsURLConnection);
                    insertErrorLog(context, obj, obj.getString("client_id"), url, urlParameters, responseCode, errorString);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {

            // Mirrors the block above with the b-suffixed keys. Its response code is only logged,
            // not written to the error table.
            String mfis_ida = obj.getString("mfis_idb");
            String noc_datea = obj.getString("noc_dateb");
            if (!mfis_ida.equals("")) {
                String url = "https://mfi-server.example/fineract-provider/api/v1/datatables/NOC%20details%20new/"+loanId+"?tenantIdentifier=light";


                URL Url = new URL(url);
                HttpsURLConnection mHttpsURLConnection = (HttpsURLConnection) Url.openConnection();
                new CommonFunction().addCommonHeadersPost(mHttpsURLConnection);

                DataOutputStream dos = new DataOutputStream(mHttpsURLConnection.getOutputStream());
                String urlParameters = "{\n"
                        + "\"MFIs_cd_MFI\": \"" + mfis_ida + "\",\n"
                        + "\"NOC date\": \""+noc_datea+"\",\n"
                        +"\"dateFormat\": \"d MMMM yyyy\",\n"
                        +"\"locale\": \"en\""
                        + "\n"
                        + "}";

                dos.writeBytes(urlParameters);
                dos.flush();
                dos.close();

                int responseCode = mHttpsURLConnection.getResponseCode();
                Log.d("responseCode", String.valueOf((responseCode)));

            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * For "GET", returns the body parsed as a JSONArray. For "POST", the map is form-encoded into
     * the body. Any other verb, or any failure, returns null. Network I/O, so call it off the main
     * thread.
     */
    public JSONArray call_api1(String urlpost,String GET_put,HashMap<String, String> map){
        if(GET_put.equals("GET")){
            try {

                URL url_main = new URL(urlpost);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url_main.openConnection();
                urlConnection.setAllowUserInteraction(false);
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.setRequestMethod("GET");
                // Adds Basic authorization and the JSON content type. This has to happen before
                // connect(), because headers cannot change once connected.
                new CommonFunction().addCommonHeadersGet(urlConnection);
                urlConnection.connect();
                // The helper appends a newline after every line. JSON parsing ignores that
                // whitespace.
                String gps_json_array_string = convertinputStreamToString(urlConnection.getInputStream());
                JSONArray response = new JSONArray(gps_json_array_string);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(GET_put.equals("POST")){
            String
                    url = urlpost;

            try {
                // Builds key=value pairs joined by '&', with values URL-encoded (see
                // getEncodedData).
                String data = getEncodedData(map);
                URL url_main = new URL(url);
                HttpURLConnection con = (HttpURLConnection) url_main.openConnection();
                con.setRequestMethod("POST");
                //form-encoded parameters go in the request body
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());

                wr.write(data);
                wr.flush();

                String gps_json_array_string = convertinputStreamToString(con.getInputStream());
                JSONArray response = new JSONArray(gps_json_array_string);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return null;

    }


    /**
     * Same flow as call_api1 but parses an object rather than an array. Its POST branch also adds
     * Basic authorization and a form-encoded content type. Returns null for other verbs or on
     * failure.
     */
    public JSONObject call_api(String urlpost,String GET_put,HashMap<String, String> map){
            if(GET_put.equals("GET")){
                try {

                    URL url_main = new URL(urlpost);
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url_main.openConnection();
                    urlConnection.setAllowUserInteraction(false);
                    urlConnection.setInstanceFollowRedirects(true);
                    urlConnection.setRequestMethod("GET");
                    new CommonFunction().addCommonHeadersGet(urlConnection);
                    urlConnection.connect();
                    String gps_json_array_string = convertinputStreamToString(urlConnection.getInputStream());
                    JSONObject response = new JSONObject(gps_json_array_string);
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }else if(GET_put.equals("POST")){
                String
                url = urlpost;

                try {
                    String data = getEncodedData(map);
                    URL url_main = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) url_main.openConnection();
                    con.setRequestMethod("POST");

                    con.setDoInput(true);
                    // The same Basic header the addCommonHeaders methods build, set directly
                    // because this is a plain HttpURLConnection.
                    byte[] encodeValue = userCredentials.getBytes();
                    con.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(encodeValue, Base64.NO_WRAP)));
                    con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    con.setRequestProperty("User-Agent", "Mozilla/5.0");
                    //form-encoded parameters go in the request body
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    String gps_json_array_string = convertinputStreamToString(con.getInputStream());
                  Log.d("parsedstring", gps_json_array_string);
                    JSONObject response = new JSONObject(gps_json_array_string);
                    return response;
                } catch (Exception e) {
                e.printStackTrace();
                }
            }


        return null;

    }

    /*
    this helper method is using for call_API
     */
    public static String convertinputStreamToString(InputStream ists)
            throws IOException {
        // A null stream gives "". Otherwise each line is decoded as UTF-8 and followed by "\n", so
        // a body of "a" then "b" becomes "a\nb\n". The finally block closes the stream even if
        // reading fails.
        if (ists != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader r1 = new BufferedReader(new InputStreamReader(
                        ists, "UTF-8"));
                while ((line = r1.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                ists.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /*
    Getting the encoded data
     */
    private String getEncodedData(Map<String, String> data) {
        // Joins pairs with '&'. Only values are URL-encoded in UTF-8; keys are written as given.
        // Example {"id":"7","name":"a b"} gives "id=7&name=a+b", but the pair order follows the
        // map's keySet and is not fixed for a HashMap. An empty map gives "". A null value throws
        // on toString().
        StringBuilder sb = new StringBuilder();
        for (String key : data.keySet()) {
            String value = null;
            try {
                value = URLEncoder.encode(data.get(key).toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (sb.length() > 0)
                sb.append("&");

            sb.append(key + "=" + value);
        }
        return sb.toString();
    }


    /**
     * Posts one request per entry of the "charges" JSON text. Each body uses chargeData.id,
     * chargeData.amount, and expected_disbursment_date as the due date, which must be in "d MMMM
     * yyyy" English form. Non-200 answers are written to the error log. Any exception ends the
     * loop, so the remaining charges are not sent.
     */
    public void chargesSubmit(Context context, JSONObject m_jsonObject, String loanId) {

        NewLoansDbHelper mNewLoansDbHelper = new NewLoansDbHelper(context);
        CommonDbHelper commonDbHelper = mNewLoansDbHelper.getCommonDbHelper();

        try {

            JSONArray mChargesJSONArray = new JSONArray(m_jsonObject.getString("charges"));
            for (int i = 0; i < mChargesJSONArray.length(); i++) {
                JSONObject mChargeJsonObject = mChargesJSONArray.getJSONObject(i);

                String url = "https://mfi-server.example/fineract-provider/api/v1/loans/"+loanId+"/charges?tenantIdentifier=light&pretty=true";


                URL Url = new URL(url);
                HttpsURLConnection mHttpsURLConnection = (HttpsURLConnection) Url.openConnection();
                new CommonFunction().addCommonHeadersPost(mHttpsURLConnection);
                DataOutputStream dos = new DataOutputStream(mHttpsURLConnection.getOutputStream());
                String urlParameters = "{\n"
                        + "\"chargeId\": \"" + mChargeJsonObject.getJSONObject("chargeData").getString("id") + "\",\n"
                        + "\"locale\": \"en\",\n"
                        + "\"amount\": \""+mChargeJsonObject.getJSONObject("chargeData").getString("amount")+"\",\n"
                        + "\"dateFormat\": \"d MMMM yyyy\",\n"
                        + "\"dueDate\": \""+m_jsonObject.getString("expected_disbursment_date")+"\"\n"
                        + "}";
                dos.writeBytes(urlParameters);
                dos.flush();

                dos.close();

                int responseCode = mHttpsURLConnection.getResponseCode();
                if (responseCode != 200) {
                    String errorString = SyncAll.getErrorString(mHttpsURLConnection);
                    insertErrorLog(context, m_jsonObject, m_jsonObject.getString("client_id"), url, urlParameters, responseCode, errorString);

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public Bitmap decodeFileTemp(File mFile,int WIDTH,int HIGHT) {
        try {

            //Decode image size

            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds, only outWidth and outHeight are filled and no pixels are
            // allocated.
            o.inJustDecodeBounds = true;
            try (FileInputStream boundsStream = new FileInputStream(mFile)) {
                BitmapFactory.decodeStream(boundsStream, null, o);
            } catch (IOException e) {
                e.printStackTrace();
            }

            //The new size we want to scale to
            final int REQUIRED_WIDTH = WIDTH;
            final int REQUIRED_HIGHT = HIGHT;

            //Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Scale doubles while the next halving still leaves both sides at or above the
            // request. Example: a 4000x3000 image with a request of 800x600. Scale 1 gives halves
            // of 2000 and 1500, so scale becomes 2. That gives 1000 and 750, so it becomes 4. Then
            // 500 is below 800, so it stops, and the image decodes at about 1000x750. If the
            // bounds are unknown the loop never runs and scale stays 1.
            while (o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HIGHT) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A second stream is opened because the first was consumed by the bounds pass. If the
            // file cannot be opened here, the outer catch leads to null.
            try (FileInputStream decodeStream = new FileInputStream(mFile)) {
                return BitmapFactory.decodeStream(decodeStream, null, o2);
            }

        } catch (IOException e) {
        }
        return null;

    }

    /**
     * Deletes the database file, then empties the "main" and "MyPref" files. commit() writes
     * before returning, so the data is gone when this method ends. That includes the AccessToken
     * the prepare*Request methods append.
     */
    public void deleteAllLocalData(Context mContext) {
        //first Delete local Data in local DataBase and share pref
        //1. Delete local DB
        new CommonFunction().deleteDatabaseM(mContext);

        //2. Delete Form Object in pref
        SharedPreferences pref_form_object = mContext.getSharedPreferences(
                "main", Context.MODE_PRIVATE);
        SharedPreferences pref = mContext.getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);



        pref_form_object.edit().clear().commit();
        pref.edit().clear().commit();


    }
    /**
     * Stores upload_click as 3 in "main". apply() writes in the background, so true is returned
     * before the value reaches disk.
     */
    public static boolean uploadReset(Context context) {
        try {
            context.getSharedPreferences("main",
                    Context.MODE_PRIVATE).edit().putInt("upload_click",3).apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return current user id
     */
    public static String getLoginUserId(Context mContext) {
        // Reads the first login row and returns its userId. Returns "" when the table is empty or
        // the row has no userId, since optString falls back to "".
        String mId = "";
        LoginDbHelper mLoginDbHelper = new LoginDbHelper(mContext);
        JSONObject mUserObject = null;
        try {
            JSONArray mUserJsonArray = mLoginDbHelper.getCommonDbHelper().getFirstRecord();
            mUserObject = mUserJsonArray.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mUserObject != null) {
            mId = mUserObject.optString("userId");
        }
        return mId;

    }
    /**
     * Return CurrentTimeStamp
     *
     * @return CurrentTimeStamp in string, or null if the pattern is invalid
     */
    public static String getCurrentTimestamp(String pattern) {
        String mLCurrentTimeStamp = null;
        try {
            SimpleDateFormat mLDateFormat = new SimpleDateFormat(pattern);
            mLCurrentTimeStamp = mLDateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLCurrentTimeStamp;
    }

    /**
     * Same settings as prepareImageUploadPostRequest: form-encoded POST, no authorization. Call it
     * before connecting.
     */
    public void addGPSTimerPost(HttpURLConnection mHttpsURLConnection) {

        try {

            mHttpsURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            mHttpsURLConnection.setRequestMethod("POST");
            mHttpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpsURLConnection.setDoOutput(true);
        } catch (Exception e) {
        }
    }

    /**
     * Stores one failed request in the error-log table. The staff, user and office ids come from
     * the first login row. If that table is empty the user object is null, the first put throws,
     * and the catch drops the entry.
     */
    private void insertErrorLog(Context context, JSONObject obj, String ClientID, String URL, String PostBody, int responseCode, String ErrorMessage) {
        //getLogin DB
        LoginDbHelper mLoginDbHelper = new LoginDbHelper(context);
        JSONObject m_jsonObject_user = mLoginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
        //log_file Access
        ErrorLogDbhelper mErrorLogDbhelper = new ErrorLogDbhelper(context);
        CommonDbHelper c_errorlog = mErrorLogDbhelper.getCommonDbHelper();
        try {
            JSONObject mErrorLog = new JSONObject();
            mErrorLog.put("StaffId", m_jsonObject_user.optString("staffId"));
            mErrorLog.put("UserId", m_jsonObject_user.optString("userId"));
            mErrorLog.put("OfficeId", m_jsonObject_user.optString("officeId"));
            mErrorLog.put("API_URL", URL);
            mErrorLog.put("ClientId", ClientID);
            mErrorLog.put("ErrorResponse", ErrorMessage);
            mErrorLog.put("ResponseCode", responseCode);
            // The PostBody argument is not used here; the column always gets an empty string.
            mErrorLog.put("PostBody", "");
            // The timestamp puts the 24-hour time first, then the English date, separated by " ||
            // ".
            mErrorLog.put("Mobile_Timestamp", CommonFunction.getCurrentTimestamp("HH:mm:ss || d MMMM yyyy"));
            mErrorLog.put("APP_Name", "Fieldapp - BM APP");
            // The string "false" marks the entry as not yet uploaded.
            mErrorLog.put("uploadStatus", "false");

            c_errorlog.insert(mErrorLog);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Static JSON POST setup with no authorization header. Call it before the connection connects.
     */
    public static void addErrorPost2(HttpURLConnection mHttpUrlConnection) {

        try {


            mHttpUrlConnection.setRequestProperty("Content-Type", "application/json");
            mHttpUrlConnection.setRequestMethod("POST");
            mHttpUrlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            mHttpUrlConnection.setDoOutput(true);
        } catch (Exception e) {
        }
    }
    //using for logout and delete client data local and shared preference for BM
    class DoLogoutFromAll extends AsyncTask<Void, Void, Void> {
        /**
         * User id from the login table, sent as the client_id query parameter of the logout call.
         */
        private String clientID;
        private Context classcontext;

        public String problemString = "";
        private ProgressDialog barProgressDialog;

        /**
         * -1 means the request failed or did not answer 200. 0 means the server answered status
         * "true". 1 means it answered anything else.
         */
        private int re_status = -1;

        /**
         * Private, so only code in this class, here flushDataifNextDay, starts a logout.
         */
        private DoLogoutFromAll(String clientID, Context context) {
            this.clientID = clientID;
            classcontext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The id is appended without URL encoding, so it must already be safe to place in a
            // query string.
            String BASE_PROFILE_IMAGE_URL = "https://versioncontrol.example/index.php?r=logedin-users/logout-from-app&client_id=" + clientID;

            try {
                URL profilURL = new URL(BASE_PROFILE_IMAGE_URL);
                HttpURLConnection mHttpsURLConnection = (HttpURLConnection) profilURL.openConnection();
                mHttpsURLConnection.setRequestMethod("GET");

                int responseCode = mHttpsURLConnection.getResponseCode();
                // Any other code leaves re_status at -1, which onPostExecute treats like a
                // failure.
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(mHttpsURLConnection.getInputStream()));
                    String inputLine;
                    StringBuffer mLStringBuffer = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        mLStringBuffer.append(inputLine);
                    }
                    in.close();
                    String result = mLStringBuffer.toString();

                    JSONObject staff_image_response = new JSONObject(result);
                    String statusStr = staff_image_response.optString("status");

                    // optString turns a JSON boolean true into "true" and gives "" for a missing
                    // key, so a missing status counts as failure.
                    if (statusStr.equals("true")) {
                        re_status = 0;
                    } else {
                        re_status = 1;
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.d("sa","ASda");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void sResponse) {
            super.onPostExecute(sResponse);

            try {
                // Local tables and preferences are cleared again only when the server confirmed
                // the logout. This runs on the main thread after flushDataifNextDay has already
                // wiped local data.
                if(re_status == 0){
                    //success
                    removeSpandALl();
                    Toast.makeText(classcontext,"Logout Success.",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(classcontext,"Something Wrong.Not able to loggedout.",Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // If showing the toast fails, local data is still removed, so an error here does
                // not leave it behind.
                removeSpandALl();
                e.printStackTrace();
                e.printStackTrace();
            }


        }


        /**
         * Deletes all tables through CommonDbHelper, then empties both preference files. The
         * application context is used so the preference access does not depend on the activity
         * that started the task. The clear() calls at the end remove every key, so the single
         * removals before them leave nothing different in the end.
         */
        private void removeSpandALl() {
            CommonDbHelper m_DB = new CommonDbHelper(classcontext);
            m_DB.deleteAllTables();
            SharedPreferences sharedPreferences = classcontext.getApplicationContext().getSharedPreferences(
                    "main", Context.MODE_PRIVATE);
            // This editor is created before the removals but committed only at the end, with
            // clear(), which wipes "main" entirely.
            SharedPreferences.Editor preferences_edit = sharedPreferences.edit();
            SharedPreferences sharedPreferences_mypref = classcontext.getApplicationContext().getSharedPreferences(
                    "MyPref", Context.MODE_PRIVATE);

            sharedPreferences.edit().remove("form_object").commit();
            sharedPreferences.edit().remove("FormDetails_SP").commit();
            sharedPreferences.edit().remove("DD_Form_From").commit();
            sharedPreferences.edit().remove("submitImage_clientId").commit();
            sharedPreferences.edit().remove("Submit_ImagePhotoSaved").commit();
            sharedPreferences.edit().remove("DD_Form_From").commit();
            sharedPreferences.edit().remove("DD_Form_From2").commit();
            sharedPreferences.edit().remove("columnheaders").commit();
            sharedPreferences.edit().remove("activeclientDD_ClientID").commit();
            sharedPreferences.edit().remove("mgt_day").commit();
            sharedPreferences.edit().remove("mgt_Centerid").commit();
            sharedPreferences.edit().remove("syncError").commit();
            sharedPreferences.edit().remove("locale_sp").commit();

            sharedPreferences_mypref.edit().remove("KYC_CenterTypes").commit();


            preferences_edit.clear().commit();
            sharedPreferences_mypref.edit().clear().commit();
        }


    }



}
