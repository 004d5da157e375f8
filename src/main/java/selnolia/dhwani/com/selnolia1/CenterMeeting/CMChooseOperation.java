/*
 * Lets the user start or view a centre meeting. The choice is saved as meeting_operation in the
 * main preferences before CentreDashboard opens, and AddReceipt's getAction reads it to force
 * read-only mode. Starting a meeting for a centre with no stored position first asks for
 * confirmation, then requests a location through ShowLocationActivity. The result comes back
 * through onActivityResult to the listener kept in locationListner. A received location is stored
 * as a position row, then uploaded or kept locally, before the dashboard opens; a cancelled
 * location leaves the user on this screen.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.GPS.ShowLocationActivity;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PositionDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMChooseOperation extends Fragment {

    private static final String centreDetails = "centreDetails";

    private Context context;

    private SharedPreferences sharedpreferences, sharedpreferences_main;
    private SharedPreferences.Editor sharededitor, sharededitor_main;

    private TextView start_meeting, view_meeting;

    private CommonDbHelper centerMeetingCommonDbHelper;
    private CenterMeetingDbHelper centerMeetingDbHelper;
    private PositionDbHelper positionDbHelper;
    private CommonDbHelper positionDbHelperCommonDbHelper;
    private JSONObject centreDetailsJobj;
    /**
     * Callback created when the user confirms the start. onActivityResult hands it to
     * ShowLocationActivity, so it must be assigned before a location result arrives.
     */
    ShowLocationActivity.LocationResponseListner locationListner;




    public CMChooseOperation() {
        // Required empty public constructor
    }

    /**
     * The centre JSON is stored in the arguments and passed on unchanged to CentreDashboard.
     */
    public static CMChooseOperation newInstance(String asJson) {

        CMChooseOperation fragment = new CMChooseOperation();

        Bundle args = new Bundle();
        args.putString(centreDetails, asJson);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cm_chooseoperation, container, false);

        start_meeting = view.findViewById(R.id.start_meeting);
        view_meeting = view.findViewById(R.id.view_meeting);

        context = getActivity();

        sharedpreferences_main = context.getSharedPreferences("main", 0);
        sharededitor_main = sharedpreferences_main.edit();

        sharedpreferences = getActivity().getSharedPreferences("MyPref", 0);
        sharededitor = sharedpreferences.edit();
        centerMeetingDbHelper = new CenterMeetingDbHelper(getActivity());
        centerMeetingCommonDbHelper = centerMeetingDbHelper.getCommonDbHelper();
        positionDbHelper = new PositionDbHelper(getActivity());
        positionDbHelperCommonDbHelper = positionDbHelper.getCommonDbHelper();

        try {
            centreDetailsJobj = new JSONObject(getArguments().getString(centreDetails));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        GlobalConstants.logUser();

        start_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A stored position row for this centre skips the dialog and the location step
                    // and opens the dashboard directly.
                    JSONArray jsonArray = positionDbHelperCommonDbHelper.getAll(" where center_id=" + DatabaseUtils.sqlEscapeString(centreDetailsJobj.getString("CenterId")));
                    if (jsonArray.length() <= 0) {
                        new AlertDialog.Builder(context).setTitle("Are you sure you want to start meeting?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ShowLocationActivity sLActivity = new ShowLocationActivity();
                                        // confirmLocation receives this fragment, and the result
                                        // comes back through onActivityResult below; the listener
                                        // is created right after the request.
                                        sLActivity.confirmLocation(context, CMChooseOperation.this);

                                        locationListner = new ShowLocationActivity.LocationResponseListner() {
                                            @Override
                                            public void gotLocation(String latitude, String longitude, String addressString) {
                                                // The position is saved before navigating, so a
                                                // later start finds the row and skips the location
                                                // step.
                                                GPSInsertion(latitude, longitude);
                                                transfertocenterdashboard("start");
                                            }

                                            // Cancelling writes no row and does not navigate, so
                                            // the user stays on this screen.
                                            @Override
                                            public void canceledLocation() {

                                            }
                                        };


                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    } else {
                        transfertocenterdashboard("start");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        view_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing skips the location step and writes view, which makes AddReceipt open an
                // existing receipt read-only.
                transfertocenterdashboard("view");
            }
        });

        return view;
    }
    /**
     * commit writes the preference synchronously, so the next screens read the new value. The
     * replace is added to the back stack, so back returns here.
     */
    private void transfertocenterdashboard(String operation) {
        sharededitor_main.putString("meeting_operation", operation).commit();

        this.getFragmentManager().beginTransaction().replace(R.id.container,
                CentreDashboard.newInstance(centreDetailsJobj.toString())).addToBackStack(null).commit();
    }

    /**
     * Builds a position row with the time as day-month-year on a 12-hour clock with an AM/PM
     * marker, and the location as latitude,longitude. The second lookup keeps one row per centre:
     * if a row already exists, nothing is inserted or sent.
     */
    private void GPSInsertion(String lat, String lon) {
        try {
            Calendar systemDate = Calendar.getInstance();
            String myDate = "";
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy hh:mm aaa");
            myDate = sdfDate.format(systemDate.getTime());

            JSONObject jobj = new JSONObject();
            jobj.put("date_time", myDate);
            jobj.put("center_id", centreDetailsJobj.getString("CenterId"));
            jobj.put("location", lat + "," + lon);
            // upload_status is the text false here, unlike the empty status AddReceipt writes.
            jobj.put("upload_status", "false");
            JSONArray jsonArray = positionDbHelperCommonDbHelper.getAll(" where center_id=" + DatabaseUtils.sqlEscapeString(centreDetailsJobj.getString("CenterId")));
            if (jsonArray.length() <= 0) {
                positionDbHelperCommonDbHelper.insert(jobj);
                datasendFunction();
                JSONArray jsonArray1 = positionDbHelperCommonDbHelper.getAll("");
                Log.d("getAppPosition", jsonArray1.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls uploadReset before syncing; with no connection the data stays local and a toast says
     * so.
     */
    private void datasendFunction() {
        CommonFunction cfun1 = new CommonFunction();
        cfun1.uploadReset(getActivity());

        ConnectionDetector cd = new ConnectionDetector(getActivity());
        boolean isConnect = cd.isConnectingToInternet();

        if (isConnect) {
            SyncAll syncAllObj = new SyncAll();
            syncAllObj.syncApprovesInBackground(getActivity());
        } else {
            Toast.makeText(getActivity(), "Data Saved Locally", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Forwards every activity result, whatever its requestCode, to ShowLocationActivity together
     * with the current listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShowLocationActivity sLActivity = new ShowLocationActivity();
        sLActivity.onActivityResultOfRequestedLocation(requestCode, resultCode, data,locationListner);
    }
}
