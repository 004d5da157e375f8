/*
 * Shows the GRT clients of one center from a local table, lets the user mark each client's
 * attendance and capture a client photo and up to three passbook photos, then uploads the marked
 * rows. onResume rebuilds the list from the center_id argument, and each row's state comes from
 * the GRT table and the submitted-image table. On submit, rows with attendance set and
 * upload_status 'false' go into uploadData, and when online an AsyncTask walks them one by one
 * through UploadToServerStart and UploadToServer. Each POST answered with 200 sets upload_status
 * to 'true'. Camera captures go through startCameraView, whose callback inserts a submitted-image
 * row, stores the client id in shared preferences, rewrites the image file off the main thread and
 * refreshes the list.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.GRT;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.camera_utils.OpenCameraFragment;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;
import selnolia.dhwani.com.selnolia1.utils.Utils;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registered as the click listener of the submit view, so onClick below handles only that button;
 * the row buttons use their own anonymous listeners.
 */
public class GrtClientsFrgments extends OpenCameraFragment implements View.OnClickListener {

    private TextView submit;
    /**
     * Row position of the client whose photo button was last tapped.
     */
    private int clientIdPos;

    @Override
    public void onClick(View v) {

        // Selects rows whose attendance is not empty and whose upload_status is the text 'false',
        // so rows already uploaded or never marked are skipped. The result is kept in the field
        // because the upload chain reads uploadData, not the task's own array.
        uploadData = grtClientCommonDbHelper.getAll("where " + "attendance" + "!='' AND " + "upload_status" + "='false'");

        if (uploadData.length()>0){
            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
            // When offline, the marked rows stay in the local table with upload_status 'false', so
            // a later submit while online picks them up again; the screen is closed either way.
            if (connectionDetector.isConnectingToInternet()){
                SyncAsyncTask videoUploaderAsync=new SyncAsyncTask(uploadData);
                videoUploaderAsync.execute();
            }else {
                Toast.makeText(getActivity(),"Save locally",Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }else {
            Toast.makeText(getActivity(),"Please attendance one client",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the whole upload chain inside doInBackground. The constructor keeps the array it is
     * given, but the chain reads the uploadData field, which is the same array when the task is
     * started from onClick.
     */
    class SyncAsyncTask extends AsyncTask<Void,Void,Void>{
        public String problemString="";
        private String status;
        JSONObject tempJObj=null;
        private JSONArray jsonArray;

        public SyncAsyncTask(JSONArray jsonArray){
            this.jsonArray=jsonArray;
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Starting at index 0 uploads every pending row in turn on this background thread.
            // Each call returns only after all later rows are done, so the call depth grows with
            // the number of rows.
            UploadToServerStart(0);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in a field and made non-cancelable because UploadToServerStart dismisses it
            // once the index passes the last row; the dismissal and back navigation happen there,
            // not in onPostExecute.
            barProgressDialog= new ProgressDialog(getActivity());
            barProgressDialog.setCancelable(false);
            barProgressDialog.setTitle("Sending Data...");
            barProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Rows pending upload, written by onClick and read by index throughout the upload chain.
     */
    private JSONArray uploadData;
    /**
     * Table of captured images keyed by client_id, which holds either the bare client id (client
     * photo) or a suffixed passbook name.
     */
    private CommonDbHelper submitImageCommonDbHelper;
    private SubmitImageDbHelper submitImageDbHelper;
    private ProgressDialog barProgressDialog;

    /**
     * Posts one row's attendance to the GRT datatable for that row's clientid, then continues with
     * row i + 1. Any exception inside the try, such as a missing key or a network error, is
     * swallowed, and that row keeps upload_status 'false'.
     */
    private void UploadToServer(JSONObject jsonObject, int i){
        try {
            String Url = "https://fineract.example/fineract-provider/api/v1/datatables/GRT/" + jsonObject.getString("clientid")
                    + "?pretty=true";
            // Spaces in the client id would make the URL invalid, so they are encoded as %20
            // before the builder sees it.
            Url = Url.replace(" ", "%20");
            UrlBuilder urlBuilder = new UrlBuilder(Url);
            HttpsURLConnection urlConnection = CommonFunction
                    .preparePostRequest(urlBuilder, getActivity());


            JSONObject staff_Detail = null;

            // Staff details come from the first login record. If reading it fails, staff_Detail
            // stays null, the getString below throws, and the outer catch skips this row without
            // marking it.
            CommonDbHelper commonDbHelper = new LoginDbHelper(getActivity()).getCommonDbHelper();
                try {
                    staff_Detail = commonDbHelper.getFirstRecord().getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // Matches the dateFormat sent in the body (day, full month name, four-digit year).
            // Locale.ENGLISH keeps month names in English on any device locale, in line with
            // "locale": "en".
            String dateformat="dd MMMM yyyy";
            String current_date;
            Date anotherCalendar = Calendar.getInstance().getTime();
            current_date = new SimpleDateFormat(dateformat, Locale.ENGLISH).format(anotherCalendar);
            Log.d("CurrentDatewithSpace",current_date);

            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            String parameters;
            // The body is built by string concatenation. Attendance, Staff Id and Date each get
            // one space before and after the value inside the quotes, and GPS is always sent
            // empty.
            parameters="{" +
                    "\n" +
                    " \"locale\": \"en\"," +
                    "\n" +
                    " \"Attendance\": \" " +jsonObject.getString("attendance")  +" \","+
                    "\n" +
                    " \"Staff Id\": \" " +staff_Detail.getString("staffId") +" \","+
                    "\n" +
                    " \"dateFormat\": \"dd MMMM yyyy\"," +
                    "\n" +
                    " \"Date\": \" " + current_date +" \","+
                    "\n" +
                    " \"GPS\": \"\"}";
            // writeBytes sends only the low byte of each char, so only characters in the
            // single-byte range arrive unchanged.
            wr.writeBytes(parameters);
            wr.flush();
            wr.close();
            // Reading the response code completes the request and blocks until the server answers.
            int responseCode = urlConnection.getResponseCode();
            // Only exactly 200 counts as success; any other code leaves the row pending so a later
            // submit resends it.
            if(responseCode == 200){

                JSONObject temp = new JSONObject();

                // Only upload_status is changed; the local row id is parsed from its string form
                // to an int key.
                temp.put("upload_status","true");
                grtClientCommonDbHelper.update(Integer.parseInt(jsonObject.getString("id")), temp);

                }else {

                    // Logged before the chain moves on to the next row.
                    Utils.logJsonError(urlConnection);
                System.out.println("Error");
                }
            } catch (Exception e) {
            e.getMessage();
        }
        // The next row is started outside the try, so each later row is sent only once.
        UploadToServerStart(i + 1);
    }

    /**
     * One step of the index-driven chain. While i is inside uploadData it uploads row i, which
     * calls back here with i + 1; otherwise it finishes. With 3 rows, calls with 0, 1 and 2 upload
     * and the call with 3 ends the chain.
     */
    private void UploadToServerStart(final int i) {
        if (uploadData.length() > i) {
            try {
                UploadToServer(uploadData.getJSONObject(i),i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // The toast and return to the previous screen happen only if the dialog exists and is
            // still showing. The toast is posted to the UI thread because this branch runs on the
            // task's background thread.
            if (barProgressDialog != null) {
                if (barProgressDialog.isShowing()) {
                    barProgressDialog.dismiss();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Upload data done", Toast.LENGTH_SHORT).show();
                        }
                    });
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    }




    /**
     * Opens the camera for a passbook image only when the submitted-image table has no row under
     * that passbook name, so each passbook can be captured once per client.
     */
    private void getImage(int passBook,String clientId) {
        String client_id = getPassbookImageNameByClientId(passBook,clientId);
        JSONArray existingImage =  submitImageCommonDbHelper.getAll(" where client_id=" + DatabaseUtils.sqlEscapeString(client_id));
        if (existingImage == null || existingImage.length() <= 0) {
            getImageForPassbook(passBook,clientId);
        }
    }

    /**
     * Without camera and storage permission it only asks for them; onRequestPermissionsResult just
     * forwards to EasyPermissions, so the user taps the button again after granting.
     */
    private void getImageForPassbook( int passBook,String clientId){
        if (hasLocationAndContactsPermissions()) {
            gotoCameraForPassbook(passBook,clientId);
        } else {
            EasyPermissions.requestPermissions(this, "You need to allow access to the permissions", RC_CAMERA_STORAGE_PERM, CAMERA_AND_STORAGE);
        }
    }


    /**
     * For client "42" and passbook one, the file is 42_passbook1_grt.png under
     * files/.LightMicroFinance/Mobilight/<day>_<username>/HH_Survey/. The callback ignores dir and
     * name and rebuilds the record name from the passBook and clientId captured by the lambda.
     */
    private void gotoCameraForPassbook(int passBook,String clientId) {
        String imgRoot = new File(getActivity().getFilesDir(),".LightMicroFinance").toString();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added; day and month are not zero-padded. This
        // must match the folder computed later in createSmallPassbookImage on the same day.
        String todayDate = calendar.get(Calendar.DATE)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.YEAR);
        String t1 =   getTimestamp(todayDate);
        String Imagepath = "/Mobilight/" + t1+ "/HH_Survey/";
        String imgPath = imgRoot+Imagepath;
        String imgName = getPassbookImageNameByClientId(passBook,clientId)+".png";
        String noMedia = "";
        startCameraView((dir, name) -> updatePassbookImage(getPassbookImageNameByClientId(passBook,clientId)),noMedia, imgPath, imgName);
    }

    /**
     * Maps a passbook request code to a per-client record and file name; for example 982 with
     * client "17" gives "17_passbook2_grt". Any other code returns an empty string. The suffix is
     * what separates passbook rows from the client photo row, which uses the bare id.
     */
    private String getPassbookImageNameByClientId(int passBook,String clientId) {
        if (passBook == REQUEST_PASSBOOK_IMAGE_ONE) {
            return clientId + "_passbook1_grt";
        }else if(passBook == REQUEST_PASSBOOK_IMAGE_TWO){
            return clientId + "_passbook2_grt";
        }else if(passBook == REQUEST_PASSBOOK_IMAGE_THREE){
            return clientId + "_passbook3_grt";
        }else {
            return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private GRTClientDbHelper grtClientDbHelper;
    private CommonDbHelper grtClientCommonDbHelper;
    private AdapterCenters adapterCenters;
    ListView ddclientslist;

    private TextView dd_gorups_text;
    private ProgressDialog pDialog;
    private JSONArray all_DD_clients;
    private String center_id = "";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions with this fragment as receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
    /**
     * Arguments are an empty Bundle, but onCreateView reads "center_id" from them. Built this way,
     * center_id is null, and onResume then matches grtcenterid against the quoted text 'null'.
     */
    public static GrtClientsFrgments newInstance() {
        GrtClientsFrgments fragment = new GrtClientsFrgments();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public GrtClientsFrgments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_module_groups,
                container, false);
        ddclientslist = (ListView) view
                .findViewById(R.id.dd_groups_list);
        dd_gorups_text = (TextView) view
                .findViewById(R.id.dd_groups_text);
        submit=(TextView)view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        dd_gorups_text.setText("GRT Clients");

        // These helpers must exist before onResume, the adapter or the upload chain run, since all
        // of them query through the common helpers.
        grtClientDbHelper = new GRTClientDbHelper(getActivity());
        grtClientCommonDbHelper = grtClientDbHelper.getCommonDbHelper();
        submitImageDbHelper = new SubmitImageDbHelper(getActivity());
        submitImageCommonDbHelper = submitImageDbHelper.getCommonDbHelper();
        // A single dialog reused by every passbook shrink task.
        pDialog = new ProgressDialog(getActivity());

        GlobalConstants.logUser();
        center_id = getArguments().getString("center_id");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // sqlEscapeString quotes and escapes the center id. This reload also runs from the manual
        // onResume calls after attendance or image saves, which is how the list refreshes.
        all_DD_clients = grtClientCommonDbHelper.getAll("where grtcenterid=" + DatabaseUtils.sqlEscapeString(String.valueOf(center_id)));
        if(all_DD_clients.length() != 0) {
            adapterCenters = new AdapterCenters();
            ddclientslist.setAdapter(adapterCenters);
        }else{
            CommonFunction commonFunction = new CommonFunction();
            commonFunction.showAlertDialog("No Clent Available" , "", getActivity());
        }
    }



    /**
     * Shared across getView calls, and every branch below resets it before it is used for the row
     * label.
     */
    private String st_attendance = "" ;
    /**
     * getItem returns null and every id is 0, so everything is read by position from
     * all_DD_clients. getView inflates a fresh view on each call and runs four submitted-image
     * queries per row.
     */
    class AdapterCenters extends BaseAdapter {
        private final LayoutInflater inflater;
        public AdapterCenters() {
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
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

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View menuItemView = inflater.inflate(R.layout.grt_centre_single, null);
            try {
                final JSONObject tempJObj = all_DD_clients.getJSONObject(position);
                TextView name = (TextView) menuItemView.findViewById(R.id.name);

                final TextView txt_attendance = (TextView) menuItemView.findViewById(R.id.txt_attendance);
                final TextView tv_client_image = (TextView) menuItemView.findViewById(R.id.tv_client_image);
               
                final TextView tv_passbook_one = (TextView) menuItemView.findViewById(R.id.tv_passbook_image_one);
               final TextView tv_passbook_two = (TextView) menuItemView.findViewById(R.id.tv_passbook_image_two);
                final TextView tv_passbook_three = (TextView) menuItemView.findViewById(R.id.tv_passbook_image_three);

                // An uploaded row becomes read-only: every button on it then shows a toast instead
                // of acting.
                boolean isEditable = true ;
                if (tempJObj.getString("upload_status").equalsIgnoreCase("true")) {
                    isEditable = false;
                }

                // Any non-empty attendance, uploaded or not, turns the button green, disables it
                // and appends the value to the label, as in "name (17)-Yes". With no attendance
                // the button stays enabled with the selectable background.
                if (!tempJObj.getString("attendance").equalsIgnoreCase("") && tempJObj.getString("upload_status").equalsIgnoreCase("true")) {
                    st_attendance = "-"+ tempJObj.getString("attendance");
                    txt_attendance.setBackgroundColor(Color.GREEN);
                    txt_attendance.setEnabled(false);
                } else if (!tempJObj.getString("attendance").equalsIgnoreCase("") && tempJObj.getString("upload_status").equalsIgnoreCase("false")){
                    st_attendance = "-"+ tempJObj.getString("attendance");
                    txt_attendance.setBackgroundColor(Color.GREEN);
                    txt_attendance.setEnabled(false);
                } else {
                    st_attendance = "";
                    txt_attendance.setEnabled(true);
                    txt_attendance.setBackgroundResource(R.drawable.selection_back);
                }

                name.setText(tempJObj.getString("clientname")+" ("+tempJObj.getString("clientid")+")"+st_attendance);

                // A client photo counts as captured when a submitted-image row has client_id equal
                // to the bare clientid.
                final JSONArray c_form_exists =  submitImageCommonDbHelper.getAll(" where client_id=" + DatabaseUtils.sqlEscapeString(tempJObj.getString("clientid")));
                if (c_form_exists.length() > 0) {
                    tv_client_image.setBackgroundColor(Color.GREEN);

                } else {
                    tv_client_image.setBackgroundResource(R.drawable.selection_back);

                }
                // Passbook rows are looked up under the suffixed names from
                // getPassbookImageNameByClientId.
                final JSONArray passbook_one =  submitImageCommonDbHelper.getAll(" where client_id=" + DatabaseUtils.sqlEscapeString(getPassbookImageNameByClientId(REQUEST_PASSBOOK_IMAGE_ONE,tempJObj.getString("clientid"))));
                if (passbook_one.length() > 0) {
                    tv_passbook_one.setBackgroundColor(Color.GREEN);
                } else {
                    tv_passbook_one.setBackgroundResource(R.drawable.selection_back);
                }
                final JSONArray passbook_two =  submitImageCommonDbHelper.getAll(" where client_id=" + DatabaseUtils.sqlEscapeString(getPassbookImageNameByClientId(REQUEST_PASSBOOK_IMAGE_TWO,tempJObj.getString("clientid"))));
                if (passbook_two.length() > 0) {
                    tv_passbook_two.setBackgroundColor(Color.GREEN);
                } else {
                    tv_passbook_two.setBackgroundResource(R.drawable.selection_back);
                }
                final JSONArray passbook_three =  submitImageCommonDbHelper.getAll(" where client_id=" + DatabaseUtils.sqlEscapeString(getPassbookImageNameByClientId(REQUEST_PASSBOOK_IMAGE_THREE,tempJObj.getString("clientid"))));
                if (passbook_three.length() > 0) {
                    tv_passbook_three.setBackgroundColor(Color.GREEN);
                } else {
                    tv_passbook_three.setBackgroundResource(R.drawable.selection_back);
                }
                // Anonymous listeners need a final copy of the flag.
                final boolean finalIsEditable = isEditable;
                tv_client_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!finalIsEditable){
                            Toast.makeText(getActivity(),"Client can not be edited.",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                        // The clientId field must be set before the camera opens, because the
                        // capture callback in gotoCameraforclient reads this.clientId only when
                        // the camera returns.
                        clientId = tempJObj.getString("clientid");
                        clientIdPos = position;
                        final JSONArray existingForm =  submitImageCommonDbHelper.getAll(" where client_id=" + DatabaseUtils.sqlEscapeString(tempJObj.getString("clientid")));
                        // An existing row for this client blocks a second photo capture.
                        if (existingForm == null || existingForm.length() <= 0) {
                            cameraAndStorageTask(clientId);
                        }
                    } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                tv_passbook_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!finalIsEditable){
                            Toast.makeText(getActivity(),"Client can not be edited.",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            clientId = tempJObj.getString("clientid");
                            getImage(REQUEST_PASSBOOK_IMAGE_ONE, tempJObj.getString("clientid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                tv_passbook_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!finalIsEditable){
                            Toast.makeText(getActivity(),"Client can not be edited.",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            clientId = tempJObj.getString("clientid");
                            getImage(REQUEST_PASSBOOK_IMAGE_TWO, tempJObj.getString("clientid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                tv_passbook_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!finalIsEditable){
                            Toast.makeText(getActivity(),"Client can not be edited.",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            clientId = tempJObj.getString("clientid");
                            getImage(REQUEST_PASSBOOK_IMAGE_THREE, tempJObj.getString("clientid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                txt_attendance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!finalIsEditable){
                            Toast.makeText(getActivity(),"Client can not be edited.",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // YES or NO writes the attendance to the local row. YES also loads all
                        // rows without a filter, but the onResume call that follows replaces them
                        // with this center's rows again.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Attendance")
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        JSONObject temp = new JSONObject();
                                        try {
                                            temp.put("attendance", "Yes");
                                            // The local primary key is stored as a string and
                                            // parsed to int for the update.
                                            grtClientCommonDbHelper.update(Integer.parseInt(tempJObj.getString("id")), temp);
                                            all_DD_clients = grtClientCommonDbHelper.getAll("");
                                            System.out.println(all_DD_clients);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        onResume();
                                    }
                                })
                                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        JSONObject temp = new JSONObject();
                                        try {
                                            temp.put("attendance", "No");
                                            grtClientCommonDbHelper.update(Integer.parseInt(tempJObj.getString("id")), temp);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        onResume();
                                    }
                                })
                                .show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return menuItemView;
        }




    }
    /**
     * Called when a passbook capture returns. The file rewrite runs in a background task behind
     * pDialog, while this method at once inserts a submitted-image row (client_id = passbook name,
     * status 'false'), stores the clientId field in preferences and refreshes the list. The insert
     * does not wait for the rewrite.
     */
    private void updatePassbookImage(final String passbookImageName) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog.setMessage("Please wait...");
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                createSmallPassbookImage(passbookImageName);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }.execute();


        JSONObject temp = new JSONObject();
        try {
            temp.put("client_id", passbookImageName);
            temp.put("status", "false");
            // Stores the last tapped client's id from the field, not the passbook name.
            saveForminSharedPreference(getActivity(), clientId);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // The insert runs even if a put above failed, in which case the row lacks that key.
        submitImageCommonDbHelper.insert(temp);
        onResume();

    }

    /**
     * Rewrites a captured passbook image: decodes it with an 800 by 600 bound through
     * decodeFileTemp and writes it back as JPEG at quality 100 to the same .png path. If the file
     * is missing or cannot be decoded, nothing changes, and the method returns null in every case.
     */
    private String createSmallPassbookImage(final String passbookImageName) {
        String imgRoot = new File(getActivity().getFilesDir(),".LightMicroFinance").toString();
        BitmapFactory.Options options;
        Calendar calendar = Calendar.getInstance();
        // The folder is rebuilt from today's date and the login username; it finds the file only
        // when this gives the same value as at capture time.
        String todayDate = calendar.get(Calendar.DATE) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
        String t1 = getTimestamp(todayDate);
        final String DEFAULT_IMAGE_DIRECTORY = "/Mobilight/";
        final String SURVEY_IMAGE_DIRECTORY = "/HH_Survey/";
        File file = new File(getActivity().getFilesDir(), ".LightMicroFinance" + DEFAULT_IMAGE_DIRECTORY + t1 + SURVEY_IMAGE_DIRECTORY + passbookImageName + ".png");
        try {
            if (file.exists()) {
                options = new BitmapFactory.Options();
                CommonFunction commonFunction = new CommonFunction();
                Bitmap bitmap = commonFunction.decodeFileTemp(file, 800, 600);
                if (null != bitmap) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.toByteArray();
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same rewrite as createSmallPassbookImage, but for the client photo named
     * <memberId>_IMG2.png.
     */
    private String createSmallImage(final String memberId) {
        String imgRoot = new File(getActivity().getFilesDir(),".LightMicroFinance").toString();
        BitmapFactory.Options options;
        Calendar calendar = Calendar.getInstance();
        String todayDate = calendar.get(Calendar.DATE) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
        String t1 = getTimestamp(todayDate);
        final String DEFAULT_IMAGE_DIRECTORY = "/Mobilight/";
        final String SURVEY_IMAGE_DIRECTORY = "/HH_Survey/";
        File file = new File(getActivity().getFilesDir(), ".LightMicroFinance" + DEFAULT_IMAGE_DIRECTORY + t1 + SURVEY_IMAGE_DIRECTORY + memberId + "_IMG2.png");
        try {
            if (file.exists()) {
                options = new BitmapFactory.Options();
                CommonFunction commonFunction = new CommonFunction();
                Bitmap bitmap = commonFunction.decodeFileTemp(file, 800, 600);
                if (null != bitmap) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.toByteArray();
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private String clientId ;
    private static final int RC_CAMERA_STORAGE_PERM = 124;
    private static final int REQUEST_CLIENT_IMAGE = 200;
    /**
     * These three codes only choose the passbook name suffix in getPassbookImageNameByClientId; no
     * activity result is handled with them.
     */
    private static final int REQUEST_PASSBOOK_IMAGE_ONE = 981;
    private static final int REQUEST_PASSBOOK_IMAGE_TWO = 982;
    private static final int REQUEST_PASSBOOK_IMAGE_THREE = 983;
    /**
     * Both permissions are checked and requested together; hasLocationAndContactsPermissions is
     * true only when both are granted.
     */
    private static final String[] CAMERA_AND_STORAGE = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Call the task for opening Camera View.
     */
    public void cameraAndStorageTask(String clientId){
        // Without permission it only requests it, so the user taps again after granting.
        if (hasLocationAndContactsPermissions()) {
            gotoCameraforclient(clientId);
        } else {
            EasyPermissions.requestPermissions(this, "You need to allow access to the permissions", RC_CAMERA_STORAGE_PERM, CAMERA_AND_STORAGE);
        }
    }

    private boolean hasLocationAndContactsPermissions() {
        return EasyPermissions.hasPermissions(getActivity(), CAMERA_AND_STORAGE);
    }

    /**
     * The client photo is saved as <clientId>_IMG2.png in the same dated folder used for passbook
     * images.
     */
    private void gotoCameraforclient(String clientId) {
        String imgRoot = new File(getActivity().getFilesDir(),".LightMicroFinance").toString();
        Calendar calendar = Calendar.getInstance();
        String todayDate = calendar.get(Calendar.DATE)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.YEAR);
        String t1 =   getTimestamp(todayDate);
        String Imagepath = "/Mobilight/" + t1 + "/HH_Survey/";
        String imgPath = imgRoot+Imagepath;
        String imgName = clientId+"_IMG2.png";
        String noMedia = "";
        // The record uses the currently selected client, read when the camera returns
        startCameraView((dir, name) -> {
            // The rewrite runs on a plain thread with no dialog, alongside the insert and list
            // refresh below.
            new Thread(() -> createSmallImage(clientId)).start();
            JSONObject temp = new JSONObject();
            try {
                temp.put("client_id", this.clientId);
                temp.put("status", "false");
                saveForminSharedPreference(getActivity(), this.clientId);

            } catch (JSONException e) {
                e.printStackTrace();

            }
            submitImageCommonDbHelper.insert(temp);
            onResume();
        }, noMedia, imgPath, imgName);
    }

    /**
     * Overwrites the single key "submit_clientId" in the "main" preferences file on each capture.
     * commit writes synchronously before returning.
     */
    private void saveForminSharedPreference(Context context,String clientId) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("main",0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("submit_clientId", clientId);
        editor.commit();
    }

    /**
     * Builds the per-day folder name by appending "_" and the first login record's username. For
     * "D-M-Y" and user "fe1" it gives "D-M-Y_fe1". optString yields an empty username when the key
     * is absent, leaving a trailing underscore. If reading the record throws JSONException, the
     * date alone is returned.
     */
    private String getTimestamp(String todayDate) {
        CommonDbHelper commonDbHelper = new LoginDbHelper(getActivity()).getCommonDbHelper();
        JSONObject paramObject = null;
        try {
            paramObject = commonDbHelper.getFirstRecord().getJSONObject(0);
            if (paramObject!=null) {
                String username = paramObject.optString("username");

                todayDate = todayDate + "_" + username;
            }else{
                todayDate = todayDate + "_" + "fename";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return todayDate;
    }
}
