/*
 * Lists the stored attendance rows for the saved center and lets the user mark each client Present
 * or Absent for the saved day. checkday turns the day label into the column that holds that day's
 * status. On submit the chosen statuses are read back from the list, each row is updated and
 * flagged for upload, and a follow-up record is added for each Present client. Then the data is
 * synced if a connection is available; otherwise it stays local and the screen closes.
 */
package selnolia.dhwani.com.selnolia1.MGTModule;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.GPSTracker;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.FollowUpDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTModuleAttendanceDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MGTAttendanceList extends Fragment
{
    private View clientSingleView;
    private LinearLayout clients_linear;
    /**
     * Attendance rows for the center, as returned by the db helper. Their order sets the order of
     * the views in clients_linear, and their count is passed on when the statuses are collected.
     */
    private JSONArray all_attendace_list;
    Context context;
    private LocationManager mLocationManager;
    private LocationListener locationListener;

    MGTModuleAttendanceDbHelper mgtModuleAttendanceDbHelper;
    CommonDbHelper mgtAttendanceCommonDbhelper;
    /**
     * Set to false as soon as any row already holds a status for the selected day, which hides the
     * submit button.
     */
    private boolean submitvisible=true;
    private TextView submit;
    public static MGTAttendanceList newInstance()
    {
        MGTAttendanceList fragment = new MGTAttendanceList();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.mgt_clients_attendance, container, false);
        submit=(TextView)rootView.findViewById(R.id.submit);

        context=getActivity();
        mgtModuleAttendanceDbHelper=new MGTModuleAttendanceDbHelper(getActivity());
        mgtAttendanceCommonDbhelper=mgtModuleAttendanceDbHelper.getCommonDbHelper();

        GlobalConstants.logUser();

        // Spinner choices. A status string stored in the day column is matched against this list
        // to choose the spinner's selection.
        List<String> timings=new ArrayList<String>();
        timings.add("Present");
        timings.add("Absent");
        ArrayAdapter<String> timings_adapter=new ArrayAdapter<>
                (getActivity(), R.layout.spinner_item,timings);

        timings_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        clients_linear = (LinearLayout) rootView.findViewById(R.id.clients);
        // The header view is added first, so clients_linear holds one more child than there are
        // attendance rows.
        clientSingleView = vi.inflate(R.layout.mgtclients_attendance_single_header, null);
        clients_linear.addView(clientSingleView);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        String centerid = sharedPreferences.getString("mgt_Centerid", "sad");
        String daynumber = sharedPreferences.getString("mgt_day", "sad");
        // quotes are doubled so the id cannot break out of the SQL literal
        all_attendace_list=mgtAttendanceCommonDbhelper.getAll("where center_id='"+(centerid == null ? null : centerid.replace("'", "''"))+"'");
        // If there are no rows, only an alert is shown and no client views are added.
        if(all_attendace_list.length()!=0)
        {
            for(int i=0;i<all_attendace_list.length();i++)
            {
                try
                {
                    JSONObject jsonobject = all_attendace_list.getJSONObject(i);
                    // For example, a saved day of "Day 2" selects the column
                    // attendancestatus_day2, and a row holding "Present" in that column sets
                    // submitvisible to false.
                    String day=checkday(daynumber);
                    if (jsonobject.optString(day) != null &&!jsonobject.optString(day).equals(""))
                    {
                        submitvisible=false;
                    }
                    clientSingleView = vi.inflate(R.layout.clients_attendance_single, null);
                    TextView name = (TextView) clientSingleView.findViewById(R.id.clients_attendance_single_id);
                    name.setText(jsonobject.getString("client_id"));

                    TextView activity = (TextView) clientSingleView.findViewById(R.id.clients_attendance_single_name);
                    activity.setText(jsonobject.getString("displayName"));
                    final Spinner activitytiming=(Spinner)clientSingleView.findViewById(R.id.client_id_status);
                    activitytiming.setAdapter(timings_adapter);
                    String day1=checkday(daynumber);
                    // A row with no stored status starts at Absent and gets the loop index as its
                    // view id, plus tags for the client id and the row id. A row that is already
                    // marked only shows its saved value and gets no id or tags.
                    if(jsonobject.getString(day1).equals(""))
                    {
                        activitytiming.setId(i);
                        activitytiming.setSelection(new CommonFunction().getselectedIndex(timings,"Absent"));
                        activitytiming.setTag(R.string.client_id,jsonobject.getString("client_id"));
                        activitytiming.setTag(R.string.idm,jsonobject.getString("id"));


                    }
                    else
                    {
                        activitytiming.setSelection(new CommonFunction().getselectedIndex(timings,jsonobject.getString(day1)));
                    }




                    clients_linear.addView(clientSingleView);


                } catch (JSONException e)
                {

                    // If a key is missing, the error is logged and that row's view is not added to
                    // the list.
                    e.printStackTrace();
                }

            }
        }
        else
        {
            new CommonFunction().showAlertDialog("No Clients Available", "", getActivity());
        }
        // GPS updates are requested with no minimum time or distance. The listener ignores every
        // callback and is removed in onDestroyView.
        mLocationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener()
        {
            public void onLocationChanged(android.location.Location location) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {}

            public void onProviderEnabled(String provider) {}

            public void onProviderDisabled(String provider) {}


        };
        //Register the listener with the Location Manager to receive location updates
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        if(submitvisible==false)
        {
            submit.setVisibility(View.GONE);
        }
        else
        {
            submit.setVisibility(View.VISIBLE);
        }
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The length checked here is from the rows read in onCreateView; nothing is
                // reloaded before saving.
                if(all_attendace_list.length()!=0)
                {
                    // Each entry read back from clients_linear carries the idm, client_id and
                    // attendance_status keys that the loop below uses.
                    JSONArray all_status=new CommonFunction().getAllStatusforAttendance(clients_linear, all_attendace_list.length());
                    try
                    {
                        for(int i=0;i<all_status.length();i++)
                        {
                            JSONObject updatecurrent_client=new JSONObject();
                            // Only the selected day's column is written, together with
                            // upload_status "false"; idm is parsed as the integer row id to
                            // update.
                            updatecurrent_client.put(checkday(daynumber), all_status.getJSONObject(i).getString("attendance_status"));
                            updatecurrent_client.put("upload_status", "false");
                            mgtAttendanceCommonDbhelper.update(Integer.parseInt(all_status.getJSONObject(i).getString("idm")), updatecurrent_client);
                            // Absent clients get no follow-up record.
                            if (all_status.getJSONObject(i).getString("attendance_status").equals("Present"))
                            {
                                insertFollowupProcess(all_status.getJSONObject(i).getString("client_id"));
                            }
                        }
                        mgtAttendanceCommonDbhelper.getAll("");
                        new CommonFunction().uploadReset(context);
                        boolean shouldwecall = new ConnectionDetector(context).isConnectingToInternet();
                        // When online, SyncAll runs with its mgt_attendance flag set. When
                        // offline, the activity hosting this fragment is finished and a toast says
                        // the data was saved locally.
                        if (shouldwecall)
                        {
                            SyncAll synAll = new SyncAll();
                            synAll.mgt_attendance=true;
                            synAll.syncApprovesInBackground(context);
                        } else
                        {
                            ((FragmentActivity) context).finish();
                            Toast.makeText(getActivity(), "Saved Locally.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch(Exception e)
                    {
                        // Any JSON, number-parsing or database error ends the loop early, and rows
                        // already updated stay updated.
                        e.printStackTrace();
                    }


                }
                else
                {
                    new CommonFunction().showAlertDialog("No Clients Available", "", getActivity());
                }



            }
        });


        return rootView;
    }

    /**
     * Maps a day label to its status column, for example "Day 3" to attendancestatus_day3. Any
     * other label returns null.
     */
    private String checkday(String daynumber)
    {
        if(daynumber.equals("Day 1"))
        {
            return "attendancestatus_day1";
        }
        else if(daynumber.equals("Day 2"))
        {
            return "attendancestatus_day2";
        }
        else if(daynumber.equals("Day 3"))
        {
            return "attendancestatus_day3";
        }
        return null;

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    /**
     * Removes the GPS listener registered in onCreateView, so updates stop once this tab's view is
     * destroyed.
     */
    @Override
    public void onDestroyView()
    {
        if (mLocationManager != null && locationListener != null)
        {
            mLocationManager.removeUpdates(locationListener);
        }
        super.onDestroyView();
    }

    /**
     * A follow-up is added only when the tracker reports it can get a location. A null fix is
     * stored with latitude and longitude 0.0, and when location is unavailable nothing is
     * inserted; only "Unable" is printed.
     */
    private void insertFollowupProcess(String client_id)
    {
        GPSTracker gps = new GPSTracker(getActivity());
        if (gps.canGetLocation)
        {
            Location location = gps.getLocation();
            if (location != null)
            {
                insertIntoFollowUpDb(location.getLatitude(), location.getLongitude(), client_id);
            }
            else
            {
                insertIntoFollowUpDb(0.0,0.0, client_id);
            }
        }
        else {
            System.out.println("Unable");
        }

    }
    /**
     * Builds one follow-up record marked "MGT Attendance", with a blank client name, the
     * coordinates as strings and status "false", and inserts it through the common helper. On
     * error the exception is logged and the record is not stored.
     */
    private void insertIntoFollowUpDb(double latitude, double longitude, String client_id)

    {

        FollowUpDbHelper followUpDbHelper = new FollowUpDbHelper(getActivity());
        CommonDbHelper followUpDbHelper_common = followUpDbHelper.getCommonDbHelper();
        try {
            JSONObject followupjson = new JSONObject();
            followupjson.put("ClientName", "");
            followupjson.put("ClientId", client_id);
            followupjson.put("Remarks", "MGT Attendance");
            followupjson.put("UserId", CommonFunction.getLoginUserId(getActivity()));
            followupjson.put("DatewhenSubmit", CommonFunction.currentDateWithdash());
            followupjson.put("GPSLat", Double.toString(latitude));
            followupjson.put("GPSLong", Double.toString(longitude));
            followupjson.put("ActivityName","MGT Attendance");
            followupjson.put("status", "false");
            followUpDbHelper_common.insert(followupjson);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter that shows each attendance row as a checkbox labelled displayName followed by
     * client_id in parentheses.
     */
    class AdapterCenters extends BaseAdapter {
        private final LayoutInflater inflater;

        public AdapterCenters() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return all_attendace_list.length();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0 for every position, so no item lookup
            // is offered.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup arg2) {
            // A new row view is inflated on every call, and the recycled view passed in is not
            // reused.
            view = inflater.inflate(R.layout.tasklist_single, null);

            try {
                JSONObject jObj = all_attendace_list.getJSONObject(pos);
                CheckBox checkBox=(CheckBox)view.findViewById(R.id.task_list);
                String main_text=jObj.getString("displayName")+" ("+jObj.getString("client_id")+")";
                checkBox.setText(main_text);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

    }
}
