/*
 * Builds an attendance form for one group: one row per client, each with a status spinner, read
 * from the local attendance client list for that group. Group details arrive as a JSON string in
 * the fragment arguments from newInstance. Submit writes each chosen status back to the client
 * list row and inserts it into the attendance table. It then syncs in the background when online,
 * or shows a toast when offline. After that it pops the fragment off the back stack. Submit is
 * hidden when the group's attendance_status is already "1".
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import selnolia.dhwani.com.selnolia1.CenterMeeting.CentreDashboard;
import selnolia.dhwani.com.selnolia1.dbhelpers.AttendanceClientListDbHendler;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.AttendanceDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GroupsDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrePayment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Argument key under which newInstance stores the group JSON that onCreateView parses.
     */
    private static final String groupDetails = "groupDetails";
    private static final String centreDetails = "centreDetails";
    LayoutInflater inflater;
    private View loanSingleView;
    private View clientSingleView;
    private JSONObject groupDetailsJobj;
    private JSONObject centreDetailsJobj;
    private TextView approve_payment;
    private TextView submit;
    private Context context;
    private TextView group_name;
    /**
     * Client list rows for the current group; its length is also the row count the submit step
     * reads statuses for.
     */
    private JSONArray attendanceClientList;
    GroupsDbHelper groupsDbHelper = new GroupsDbHelper(getActivity());
    private LinearLayout clients;
    private JSONArray clientsData;
    private JSONArray groupData;
    private JSONArray allCenters;
    private LinearLayout centre_meeting;
    /**
     * Returns a new instance of this fragment for the given group details.
     */
    public static PrePayment newInstance(String groupDetail) {
        // The group JSON travels as a string argument, so it must parse as a JSONObject with at
        // least "groupId" and "groupName", or onCreateView skips building the rows.
        PrePayment fragment = new PrePayment();
        Bundle args = new Bundle();
        args.putString(groupDetails, groupDetail);
        fragment.setArguments(args);
        return fragment;
    }

    public PrePayment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.pre_payment, container, false);
        submit = (TextView) rootView.findViewById(R.id.submit);
        GlobalConstants.logUser();
        context = getActivity();
        // Order matters: getselectedIndex finds a status by its position in this list, and the
        // same list backs every row's spinner.
        final List<String> statusOpts = new ArrayList<String>();
        statusOpts.add("Present");
        statusOpts.add("Absent");
        statusOpts.add("Late");
        statusOpts.add("Approved leave");
        // One adapter is shared by all client spinners, so each row offers the same four choices.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, statusOpts);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        AttendanceClientListDbHendler attendanceClientListDbHendler = new AttendanceClientListDbHendler(getActivity());
        final CommonDbHelper attendanceCommonAttendanceClientListDbHelper = attendanceClientListDbHendler.getCommonDbHelper();
        clients = (LinearLayout) rootView.findViewById(R.id.clients);
        // The header row is added first, so client row i sits at child index i + 1 inside the
        // clients layout.
        clientSingleView = layoutInflater.inflate(R.layout.pre_payment_single_header, null);
        clients.addView(clientSingleView);
        try {
            groupDetailsJobj = new JSONObject(getArguments().getString(groupDetails));
            // Keeps only the rows whose group_id equals the group's "groupId".
            attendanceClientList = attendanceCommonAttendanceClientListDbHelper.getAll("where group_id=" + groupDetailsJobj.getString("groupId"));
            // Reads every row of the table; the result is only written to the debug log.
            JSONArray attendanceClientListData =   attendanceCommonAttendanceClientListDbHelper.getAll("");
            Log.d("attrray", attendanceClientListData.toString());
            group_name = (TextView) rootView.findViewById(R.id.group_name);
            group_name.setText("Attendance - " + groupDetailsJobj.getString("groupName"));
            for (int i = 0; i < attendanceClientList.length(); i++) {
                JSONObject getTempObj = attendanceClientList.getJSONObject(i);
                clientSingleView = layoutInflater.inflate(R.layout.pre_payment_single, null);
                TextView client_id = (TextView) clientSingleView.findViewById(R.id.client_id);
                client_id.setText(getTempObj.getString("client_id"));
                TextView client_name = (TextView) clientSingleView.findViewById(R.id.client_name);
                client_name.setText(getTempObj.getString("displayName"));
                Spinner spinner = (Spinner) clientSingleView.findViewById(R.id.status);
                spinner.setAdapter(dataAdapter);
                // Rows with no stored attendance are the ones marked for submit: the spinner id
                // becomes the row index i and the client id and row id ("idm") are tagged on it.
                // They default to "Present".
                if(getTempObj.getString("attendance").equals("")) {
                    spinner.setId(i);
                    spinner.setSelection(new CommonFunction().getselectedIndex(statusOpts, "Present"));
                    spinner.setTag(R.string.client_id, getTempObj.getString("client_id"));
                    spinner.setTag(R.string.idm, getTempObj.getString("id"));
                }else{
                    // A client that already has an attendance value shows that value and keeps its
                    // layout id with no tags.
                    spinner.setSelection(new CommonFunction().getselectedIndex(statusOpts, getTempObj.getString("attendance")));
                }
                clients.addView(clientSingleView);
            }

            GroupsDbHelper groupsDbHelper = new GroupsDbHelper(getActivity());
            // A group whose attendance is already marked "1" gets no submit button, so the form is
            // read-only.
            if (groupDetailsJobj.has("attendance_status") && groupDetailsJobj.getString("attendance_status").equals("1")) {
                submit.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clients = (LinearLayout) rootView.findViewById(R.id.clients);
                // Statuses are collected from the clients layout for as many rows as the group has
                // clients, and each entry carries "idm" and "attendance_status".
                JSONArray allStatus = new CommonFunction().getAllStatusforAttendance(clients, attendanceClientList.length());
                try {
                    AttendanceDbHelper attendanceDbHelper = new AttendanceDbHelper(getActivity());
                    CommonDbHelper commonDbHelper = attendanceDbHelper.getCommonDbHelper();
                    for (int i = 0; i < allStatus.length(); i++) {
                        JSONObject updateclientStatus = new JSONObject();
                        updateclientStatus.put("attendance", allStatus.getJSONObject(i).getString("attendance_status"));
                        // "idm" is the client list row id stored in the spinner tag, so the update
                        // hits the same row shown on screen. For example, idm "12" with status
                        // "Late" sets attendance to "Late" on row 12.
                        attendanceCommonAttendanceClientListDbHelper.update(Integer.parseInt(allStatus.getJSONObject(i).getString("idm")), updateclientStatus);
                        // The whole status object is inserted as a new attendance row, alongside
                        // the update to the client list.
                        commonDbHelper.insert(allStatus.getJSONObject(i));
                    }

                    JSONArray checkData = commonDbHelper.getAll("");
                    // Runs after all rows are written, so an upload that starts next sees the new
                    // attendance.
                    new CommonFunction().uploadReset(context);
                    ConnectionDetector connectionDetector = new ConnectionDetector(context);
                    // Offline, the data stays in the local tables and only a toast confirms it.
                    if (connectionDetector.isConnectingToInternet()) {
                        SyncAll syncAll = new SyncAll();
                        syncAll.syncApprovesInBackground(getActivity());
                    } else {
                        Toast.makeText(context, "Data saved locally", Toast.LENGTH_SHORT).show();
                    }
                    // Reached only if every write succeeded; an exception in the loop stops it,
                    // keeps the rows written so far and leaves the form open.
                    getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Lists clients from groupData and opens a CentreDashboard for the tapped row; it sets the
     * fragment-wide inflater in its constructor.
     */
    class AdapterClients extends BaseAdapter {
        public AdapterClients() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // A recycled view is reused when one is passed in, and a new row is inflated only when
            // it is null.
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.clients_attendance_single, null);
            final JSONObject tempJObj;
            try {
                tempJObj = groupData.getJSONObject(position);
                TextView centre_name = (TextView) vi.findViewById(R.id.client_name);
                centre_name.setText(tempJObj.getString("clientName") + " - " + tempJObj.getString("clientId"));
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's JSON is passed as a string, and the transaction is added to
                        // the back stack so the back key returns here.
                        getFragmentManager().beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.container, CentreDashboard.newInstance(tempJObj.toString()))
                                .commit();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return vi;
        }

        @Override
        public int getCount() {
            // The count comes from clientsData while getView reads groupData, so both arrays must
            // be set and hold the same number of entries.
            return clientsData.length();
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
