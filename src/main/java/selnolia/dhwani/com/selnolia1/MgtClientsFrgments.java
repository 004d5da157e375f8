/*
 * Lists the MGT clients of one centre from the local database, lets the user mark each client's
 * attendance Yes or No, take one photo per client, and upload the pending attendance. onResume
 * reloads the rows for center_id into all_DD_clients and resets AdapterCenters, and the attendance
 * dialogs and the camera result call onResume again to refresh the list. Submit collects rows that
 * have attendance set and upload_status 'false'. SyncAsyncTask then posts them one at a time on a
 * background thread through UploadToServerStart and UploadToServer, which call each other. Photos
 * pass a permission check, the camera writes to a per-day, per-user folder, and onActivityResult
 * re-encodes the file and records the client in the image table and in shared preferences.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTClientDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;
import selnolia.dhwani.com.selnolia1.utils.Utils;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MgtClientsFrgments extends Fragment implements View.OnClickListener {
    /**
     * EasyPermissions gets this request code, and the AfterPermissionGranted annotation matches
     * it, so a grant re-runs onCameraAndStoragePermissionsGranted.
     */
    private static final int RC_CAMERA_STORAGE_PERM = 124;
    ListView ddclientslist;
    private static final String[] CAMERA_AND_STORAGE = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private String response_string;
    private ProgressDialog pDialog;
    private TextView dd_gorups_text;
    private AdapterCenters adapterCenters;
    private TextView submit;
    private SubmitImageDbHelper submitImageDbHelper;
    private CommonDbHelper submitImageCommonDbHelper;
    /**
     * Snapshot of pending rows taken in onClick; UploadToServerStart indexes into it by position.
     */
    private JSONArray uploadData;
    /**
     * Rows shown by the adapter; getCount and getView read this field directly, so reassigning it
     * changes what the list shows.
     */
    private JSONArray all_DD_clients;
    private MGTClientDbHelper mgtClientDbHelper;
    private CommonDbHelper mgtClientCommonDbHelper;
    /**
     * Created in SyncAsyncTask.onPreExecute and dismissed by UploadToServerStart after the last
     * row. The final toast and back navigation happen only while it is showing.
     */
    private ProgressDialog barProgressDialog;
    /**
     * Suffix added to each row's name text; getView resets it for every row.
     */
    private String st_attendance = "";
    /**
     * Camera target set by gotoCameraforclient; createSmallImage rebuilds the same path in a local
     * variable.
     */
    private File mImageFile2;
    /**
     * Client whose photo is being taken. The image click sets it, and the permission callback and
     * onActivityResult read it.
     */
    private String clientId;
    private int clientIdPos;
    /**
     * Filters the list in onResume and is sent as R_centerId by NetworkCall.
     */
    private String center_id = "";

    /**
     * The arguments bundle is empty, and onCreateView reads center_id from it, so center_id stays
     * null unless a caller adds that key.
     */
    public static MgtClientsFrgments newInstance() {

        MgtClientsFrgments fragment = new MgtClientsFrgments();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_module_groups, container, false);
        ddclientslist = (ListView) view.findViewById(R.id.dd_groups_list);
        dd_gorups_text = (TextView) view.findViewById(R.id.dd_groups_text);
        pDialog = new ProgressDialog(getActivity());
        submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(this);

        dd_gorups_text.setText("MGT Clients");
        mgtClientDbHelper = new MGTClientDbHelper(getActivity());
        // Each table is reached through the generic CommonDbHelper that its specific helper
        // returns.
        mgtClientCommonDbHelper = mgtClientDbHelper.getCommonDbHelper();

        submitImageDbHelper = new SubmitImageDbHelper(getActivity());
        submitImageCommonDbHelper = submitImageDbHelper.getCommonDbHelper();

        GlobalConstants.logUser();
        center_id = getArguments().getString("center_id");

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * With no connection, pending rows stay marked 'false' in the database and the screen simply
     * closes, so they are sent on a later submit.
     */
    @Override
    public void onClick(View v) {
        // if connected to internet sync else save it locally
        uploadData = mgtClientCommonDbHelper.getAll("where " + "attendance" + "!='' AND " + "upload_status" +
                "='false'");
        // If nothing is pending, the user is asked to mark at least one client.
        if (uploadData.length() > 0) {
            if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                new SyncAsyncTask(uploadData).execute();
            } else {
                Toast.makeText(getActivity(), "Save locally", Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else {
            Toast.makeText(getActivity(), "Please attendance one client", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts one row's attendance to the datatable URL for its clientid, then moves on to pos + 1
     * on success, on a non-200 reply and on an exception. The JSON body is built by hand, and each
     * value keeps a space on both sides: attendance "Yes" is sent as " Yes ".
     */
    private void UploadToServer(JSONObject Jobj, final int pos) {
        // Records whether pos + 1 was already started, so an exception thrown after that call,
        // such as from logging the error reply, does not start it a second time.
        boolean advanced = false;
        try {
            String dataUrl = "https://fineract.example/fineract-provider/api/v1/datatables/MGT/" + Jobj.getString("clientid") + "?pretty=true";
            // Spaces in the client id are percent-encoded so the URL stays valid.
            dataUrl = dataUrl.replace(" ", "%20");
            UrlBuilder urlBuilder = new UrlBuilder(dataUrl);
            HttpsURLConnection connection = CommonFunction.preparePostRequest(urlBuilder, getActivity());

            LoginDbHelper loginDbHelper = new LoginDbHelper(getActivity());
            CommonDbHelper commonDbHelper = loginDbHelper.getCommonDbHelper();

            JSONObject login_info = null;
            try {
                // If the first login record cannot be read, login_info stays null. The staffId
                // read below then throws, and the outer catch moves on to the next row.
                login_info = commonDbHelper.getFirstRecord().getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Date currentTime = Calendar.getInstance().getTime();

            // Locale.ENGLISH keeps month names in English to match the "d MMMM yyyy" dateFormat
            // sent in the body.
            SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
            String strdate = formatter.format(currentTime);
            Log.d("CurrentDatewithSpace", strdate);

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes("{\n" +
                    " \"locale\": \"en\",\n" +
                    " \"Attendance\": \" " + Jobj.getString("attendance") + " \",\n" +
                    " \"Staff Id\": \" " + login_info.getString("staffId") + " \",\n" +
                    " \"dateFormat\": \"d MMMM yyyy\",\n" +
                    " \"Date\": \" " + strdate + " \",\n" +
                    " \"GPS\": \"\"}");

            outputStream.flush();
            outputStream.close();

            int responseCode = connection.getResponseCode();

            // Only HTTP 200 marks the local row uploaded, by its database id. Any other code
            // leaves upload_status 'false', so the row is picked up again on the next submit.
            if (responseCode == 200) {
                JSONObject update = new JSONObject();
                update.put("upload_status", "true");
                mgtClientCommonDbHelper.update(Integer.parseInt(Jobj.getString("id")), update);
                advanced = true;
                // Each row adds a nested call, so the whole batch runs as one call chain on
                // SyncAsyncTask's background thread.
                UploadToServerStart(pos + 1);
            } else {
                advanced = true;
                UploadToServerStart(pos + 1);
                Utils.logJsonError(connection);
                System.out.println("Error");
            }
        } catch (Exception e) {
            if (!advanced) {
                UploadToServerStart(pos + 1);
            }
            String err = e.getMessage();
        }

    }

    /**
     * While pos is inside uploadData, uploads that row; past the end, it finishes. With 3 pending
     * rows, positions 0, 1 and 2 upload, and the call with 3 dismisses the dialog, shows the toast
     * and pops this screen.
     */
    private void UploadToServerStart(int pos) {
        if (uploadData.length() > pos) {
            try {
                UploadToServer(uploadData.getJSONObject(pos), pos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (barProgressDialog != null && barProgressDialog.isShowing()) {
                barProgressDialog.dismiss();
                // This runs on the background thread, so the toast is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(), "Upload data done", Toast.LENGTH_SHORT).show();
                    }
                });
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

    }

    private void uploadImage(int pos) {

    }

    /**
     * Reloads the rows every time it runs, which is why edits call onResume to refresh.
     * String.valueOf turns a null center_id into "null" before it is escaped as an SQL literal.
     */
    @Override
    public void onResume() {
        super.onResume();

        //List of clients
        all_DD_clients = mgtClientCommonDbHelper.getAll("where mgtcenterid=" + DatabaseUtils.sqlEscapeString(String.valueOf(center_id)));
        // On an empty result an alert is shown, and any earlier adapter stays in place.
        if (all_DD_clients.length() != 0) {
            adapterCenters = new AdapterCenters();
            ddclientslist.setAdapter(adapterCenters);
        } else {
            new CommonFunction().showAlertDialog("No Clent Available", "", getActivity());

        }
    }

    /**
     * Fetches the centre's client report and replaces the local MGT client table with it. Each
     * report row inserts its clientid from column 0 and clientname from column 1.
     */
    private void NetworkCall() {
        try {
            String dataUrl = "https://mfi.example/fineract-provider/api/v1/runreports/MGT%20Clients%20%E2%80%93%20API";
            UrlBuilder urlBuilder = new UrlBuilder(dataUrl)
                    .addParam("R_centerId", center_id)
                    .addParam("pretty", "true")
                    .replaceSpaces("%20");
            HttpsURLConnection connection = CommonFunction.prepareGetRequest(urlBuilder, getActivity());
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                streamReader.close();
                response_string = responseStrBuilder.toString();
                JSONObject jsonObj = new JSONObject(response_string);
                JSONArray jarr = jsonObj.optJSONArray("data");
                JSONArray columnHeader = jsonObj.optJSONArray("columnHeaders");
                // The table is cleared only after a 200 reply parses as JSON, so a failed request
                // keeps the current rows.
                mgtClientCommonDbHelper.deleteAll();
                for (int i = 0; i < jarr.length(); i++) {
                    JSONArray row = jarr.getJSONObject(i).optJSONArray("row");
                    String clientid = row.optString(0);
                    String clientname = row.optString(1);
                    JSONObject json = new JSONObject();
                    // Columns from index 5 onward are keyed by the columnName of the matching
                    // columnHeaders entry.
                    for (int j = 5; j < row.length(); j++) {
                        json.put(columnHeader.optJSONObject(j).optString("columnName"), row.optString(j));
                    }
                    JSONObject update = new JSONObject();
                    update.put("clientid", clientid);
                    update.put("clientname", clientname);
                    mgtClientCommonDbHelper.insert(update);
                }
                Log.d("login_infommm", mgtClientCommonDbHelper.getAll("").toString());
            } else {
                Utils.logJsonError(connection);
            }

        } catch (Exception e) {
            Log.d("dd", e.toString());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 matches the one gotoCameraforclient uses.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                // The re-encode runs in the background while the image row is inserted and the
                // list refreshed at once, so the row's image marker turns green before the file is
                // rewritten.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        pDialog.setMessage("Please wait...");
                        pDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        createSmallImage(clientId);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void o) {
                        super.onPostExecute(o);
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                }.execute();
                Log.e("onActivityResult", "ok");
                JSONObject jObj = new JSONObject();
                try {
                    // Any row in the image table for this client turns its image button green and
                    // blocks a second photo; status "false" is stored with it.
                    jObj.put("client_id", clientId);
                    jObj.put("status", "false");
                    // The last photographed client is kept under "submit_clientId" in the "main"
                    // preferences.
                    saveForminSharedPreference(getActivity(), clientId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitImageCommonDbHelper.insert(jObj);
                onResume();

            } else {
                Log.e("onActivityResult", "cancle");
            }
        }
    }

    /**
     * Rebuilds the path gotoCameraforclient used from today's date and the login username, so both
     * calls must fall on the same day to find the file. An existing file is decoded through
     * decodeFileTemp with 800 and 600, then rewritten in place as JPEG at quality 100. The method
     * always returns null.
     */
    private String createSmallImage(String clientId) {
        String path = getActivity().getFilesDir().toString();
        Calendar c = Calendar.getInstance();
        String timeStamp = getTimestamp(c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get((Calendar.YEAR)));

        // Same location the camera wrote the photo to in gotoCameraforclient
        File mImageFile2 = new File(getActivity().getFilesDir(), ".LightMicroFinance/Mobilight/" + timeStamp + "/HH_Survey/" + clientId + "_IMG2.png");

        try {
            if (mImageFile2.exists()) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                CommonFunction commonFunction = new CommonFunction();
                Bitmap bitmap = commonFunction.decodeFileTemp(mImageFile2, 800, 600);
                // If decoding gives no bitmap, the file is left untouched.
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    byte[] bb = out.toByteArray();
                    FileOutputStream out2 = new FileOutputStream(mImageFile2);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out2);

                    out2.flush();
                    out2.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the camera for the client once camera and storage permissions are granted
     */
    @AfterPermissionGranted(RC_CAMERA_STORAGE_PERM)
    private void onCameraAndStoragePermissionsGranted() {
        cameraAndStorageTask(clientId);
    }

    /**
     * Opens the camera at once when both permissions are held; otherwise it requests them. A grant
     * comes back through onRequestPermissionsResult to onCameraAndStoragePermissionsGranted, which
     * passes the clientId field rather than this argument.
     */
    public void cameraAndStorageTask(String clientId) {
        if (hasLocationAndContactsPermissions()) {
            // Have permissions, do the thing!
            gotoCameraforclient(clientId);

        } else {
            // Request the permissions
            EasyPermissions.requestPermissions(this, "You need to allow access to the permissions", RC_CAMERA_STORAGE_PERM, CAMERA_AND_STORAGE);
        }
    }

    /**
     * Checking if the app has the camera and storage permissions.
     *
     * @return whether the app has permission to use the camera and storage or not
     */
    private boolean hasLocationAndContactsPermissions() {
        return EasyPermissions.hasPermissions(getActivity(), CAMERA_AND_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what lets it call the AfterPermissionGranted
        // method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Builds the folder <files
     * dir>/.LightMicroFinance/Mobilight/<day-month-year_username>/HH_Survey/ and the file
     * <id>_IMG2.png. Calendar.MONTH counts from 0, so 1 is added, and none of the parts are
     * zero-padded; January is written as 1.
     */
    private void gotoCameraforclient(String id) {
        String path = getActivity().getFilesDir().toString();
        Calendar c;
        c = Calendar.getInstance();
        String timeStamp = getTimestamp(c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get((Calendar.YEAR)));

        File photo = new File(path + "/.LightMicroFinance/Mobilight/" + timeStamp + "/HH_Survey/");

        // mkdirs creates any missing parent folders; its boolean result is not checked.
        photo.mkdirs();

        String sImgName = id + "_IMG2.png";

        mImageFile2 = new File(photo, sImgName);

        // The FileProvider authority is the package name plus ".provider", which gives the camera
        // app a content URI to write to.
        Uri uriImgCapture = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", mImageFile2);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra("android.intent.extra.screenOrientation", 1);
        i.putExtra(MediaStore.EXTRA_OUTPUT, uriImgCapture);

        // On API 21 and lower, the output URI is also attached as clip data with read and write
        // grant flags so the camera app may write to it.
        if (Build.VERSION.SDK_INT <= 21) {
            i.setClipData(ClipData.newRawUri("", uriImgCapture));
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(i, 200);
    }

    private void saveForminSharedPreference(Context context, String formname) {

        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("submit_clientId", formname);
        // commit writes synchronously on the caller's thread, the UI thread here.
        edit.commit();

    }

    /**
     * Appends "_" and the first login record's username, so "d-m-y" becomes "d-m-y_u1" for user
     * u1. A missing username leaves a trailing "_". If the record cannot be read, the date comes
     * back unchanged.
     */
    private String getTimestamp(String date) {

        LoginDbHelper loginDbHelper = new LoginDbHelper(getActivity());
        CommonDbHelper commonDbHelper = loginDbHelper.getCommonDbHelper();
        JSONObject login_info = null;
        try {
            login_info = commonDbHelper.getFirstRecord().getJSONObject(0);
            if (login_info != null) {
                String username = login_info.optString("username");
                date = date + "_" + username;
            } else {
                String username = "fename";
                date = date + "_" + username;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Shows a non-cancelable progress dialog, then runs the whole upload chain from position 0 in
     * doInBackground. The chain reads the uploadData field, and the dialog is dismissed by
     * UploadToServerStart, not here.
     */
    class SyncAsyncTask extends AsyncTask<Void, Void, Void> {

        private JSONArray jsonArray;
        public String problemString = "";
        private String status;
        JSONObject jObj = null;

        public SyncAsyncTask(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            barProgressDialog = new ProgressDialog(getActivity());
            barProgressDialog.setCancelable(false);
            barProgressDialog.setTitle("Sending Data...");
            barProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {
            UploadToServerStart(0);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Inflates a new row for every position without reusing convertView. Each row shows "name
     * (clientid)" plus "-Yes" or "-No" once attendance is set.
     */
    class AdapterCenters extends BaseAdapter {
        private final LayoutInflater inflater;

        public AdapterCenters() {
            inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = inflater.inflate(R.layout.mgt_centre_single, null);

            try {
                final JSONObject tempJObj = all_DD_clients.getJSONObject(position);
                TextView name = (TextView) vi.findViewById(R.id.name);
                TextView st_attendance_tv = (TextView) vi.findViewById(R.id.txt_attendance);
                ImageView img_image = (ImageView) vi.findViewById(R.id.img_image);
                // A row with attendance set, uploaded or not, gets a green, disabled attendance
                // button; only rows with empty attendance can be marked.
                if (!tempJObj.getString("attendance").equalsIgnoreCase("")
                        && tempJObj.getString("upload_status").equalsIgnoreCase("true")) {

                    st_attendance = "-" + tempJObj.getString("attendance");
                    st_attendance_tv.setBackgroundColor(Color.GREEN);
                    st_attendance_tv.setEnabled(false);
                } else if (!tempJObj.getString("attendance").equalsIgnoreCase("")
                        && tempJObj.getString("upload_status").equalsIgnoreCase("false")) {

                    st_attendance = "-" + tempJObj.getString("attendance");
                    st_attendance_tv.setBackgroundColor(Color.GREEN);
                    st_attendance_tv.setEnabled(false);
                } else {

                    st_attendance = "";
                    st_attendance_tv.setEnabled(true);
                    st_attendance_tv.setBackgroundResource(R.drawable.selection_back);
                }
                name.setText(tempJObj.getString("clientname") + " (" + tempJObj.getString("clientid") + ")" + st_attendance);

                // The image marker is green when any image-table row has this client_id.
                JSONArray jsonArray = submitImageCommonDbHelper.getAll(" where " + "client_id" + "="
                        + DatabaseUtils.sqlEscapeString(tempJObj.getString("clientid")));
                if (jsonArray.length() > 0) {
                    img_image.setBackgroundColor(Color.GREEN);
                } else {
                    img_image.setBackgroundResource(R.drawable.selection_back);
                }
                img_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            clientId = tempJObj.getString("clientid");
                            // clientId has to be set before the permission request, because a
                            // later grant reads it back from the field.
                            clientIdPos = position;
                            JSONArray jsonArray = submitImageCommonDbHelper.getAll(" where " + "client_id" + "="
                                    + DatabaseUtils.sqlEscapeString(tempJObj.getString("clientid")));
                            // Only take a photo if none is stored for this client yet
                            if (jsonArray == null || jsonArray.length() <= 0) {
                                cameraAndStorageTask(clientId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                st_attendance_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Attendance")
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        JSONObject update = new JSONObject();
                                        try {
                                            update.put("attendance", "Yes");
                                            mgtClientCommonDbHelper.update(Integer.parseInt(tempJObj.getString("id")), update);
                                            // This reload has no centre filter, but onResume just
                                            // after replaces it with the list for center_id.
                                            all_DD_clients = mgtClientCommonDbHelper.getAll("");
                                            System.out.println(all_DD_clients);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        onResume();
                                    }

                                })
                                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        JSONObject update = new JSONObject();
                                        try {
                                            update.put("attendance", "No");
                                            mgtClientCommonDbHelper.update(Integer.parseInt(tempJObj.getString("id")), update);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Refreshes the list so the new "-No" suffix and the
                                        // disabled button appear.
                                        onResume();
                                    }
                                })
                                .show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }

        @Override
        public int getCount() {
            // Reads the field on each call, so the count follows whatever onResume last loaded.
            return all_DD_clients.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
