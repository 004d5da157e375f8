/*
 * Lists the clients of one group, each with an attendance status spinner, and saves the chosen
 * statuses. The group JSON from the arguments supplies GroupName, which is used to load client
 * rows from the centre-meeting table; each client gets an ID, a name and a spinner tagged with its
 * client and group IDs. A client that already has an attendance row shows the saved status and its
 * spinner is locked. On submit the spinner values are collected through
 * CommonFunction.getAllStatus, and each client not yet stored is inserted. Present or Late also
 * adds a follow-up record. The upload state is then reset, a sync starts if a connection is
 * available, and the fragment pops back to the group list.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting.Attendance;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.AttendanceDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.FollowUpDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientsAttendance extends Fragment {
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String centreDetails = "centreDetails";
	private static final String groupDetails = "groupDetails";
	private LinearLayout centre_meeting;
	private JSONObject centreDetailsJobj;
	private JSONObject groupDetailsJobj;
	private View loanSingleView;
	private View clientSingleView;
	private TextView group_name;
	private LinearLayout clients;
	private TextView submit;
	private JSONArray allCenters;
	private CenterMeetingDbHelper centerMeetingDbHelper;
	private AttendanceDbHelper attendanceDbHelper;
	private CommonDbHelper centerMeetingCommonDbHelper;
	private CommonDbHelper attendanceCommonDbHelper;
	private JSONArray attendanceClientList;
	private JSONArray groupData;
	private JSONArray clientsData;
	LayoutInflater inflater;
	private Context context;
	private SharedPreferences sharedpreferences_main;
	private SharedPreferences.Editor sharededitor_main;

	/**
	 * Returns a new instance of this fragment for the given group details JSON.
	 */
	public static ClientsAttendance newInstance(String groupDetails) {
		ClientsAttendance fragment = new ClientsAttendance();
		Bundle args = new Bundle();
		args.putString(ClientsAttendance.groupDetails, groupDetails);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.clients_attendance,
				container, false);
		// The submit view is found before the try block, so its click listener below is attached
		// even when loading the clients fails.
		submit = (TextView) rootView.findViewById(R.id.submit);
		centerMeetingDbHelper = new CenterMeetingDbHelper(getActivity());
		centerMeetingCommonDbHelper = centerMeetingDbHelper.getCommonDbHelper();
		attendanceDbHelper = new AttendanceDbHelper(getActivity());
		attendanceCommonDbHelper = attendanceDbHelper.getCommonDbHelper();

		context = (Context) getActivity();
		sharedpreferences_main = context.getSharedPreferences("main",
				Context.MODE_PRIVATE);
		sharededitor_main = sharedpreferences_main.edit();

		GlobalConstants.logUser();
		// The order matters: index 1 is "Absent", which is the default for new clients, and stored
		// statuses are mapped back to an index against this same list.
		List<String> attendanceStatus = new ArrayList<String>();
		attendanceStatus.add("Present");
		attendanceStatus.add("Absent");
		attendanceStatus.add("Late");
		attendanceStatus.add("Approved leave");

		ArrayAdapter<String> attendanceStatusAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_item, attendanceStatus);
		attendanceStatusAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		LayoutInflater inflaterFor = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		clients = (LinearLayout) rootView.findViewById(R.id.clients);
		// A header row is added to the clients layout first, so client rows follow it.
		clientSingleView = inflaterFor.inflate(
				R.layout.clients_attendance_single_header, null);
		clients.addView(clientSingleView);

		try {
			groupDetailsJobj = new JSONObject(getArguments().getString(
					groupDetails));

			// Rows are keyed on ClientId, and rows with an empty ClientName are excluded, so only
			// named clients of this group get a spinner.
			attendanceClientList = centerMeetingCommonDbHelper.getDistinct(
					new String[] { "id", "CenterId", "CenterName", "GroupId",
							"GroupName", "ClientId", "ClientName", "LoanId",
							"LoanShortName", "transactionAmount", "POS",
							"CalendarId", "Interval", "PriDue", "IntDue",
							"PriColl", "IntColl", "PAR", "Zero_One" },
					"ClientId",
					"GroupName=" + DatabaseUtils.sqlEscapeString(
							groupDetailsJobj.optString("GroupName"))
							+ " AND ClientName<>''", "centermeetingdata");

			group_name = (TextView) rootView.findViewById(R.id.group_name);
			group_name.setText("Attendance - "
					+ groupDetailsJobj.getString("GroupName"));

			for (int i = 0; i < attendanceClientList.length(); i++) {

				JSONObject jsonObject = attendanceClientList.getJSONObject(i);

				clientSingleView = inflaterFor.inflate(
						R.layout.clients_attendance_single, null);
				TextView clients_attendance_single_id = (TextView) clientSingleView
						.findViewById(R.id.clients_attendance_single_id);
				clients_attendance_single_id.setText(jsonObject
						.getString("ClientId"));

				TextView clients_attendance_single_name = (TextView) clientSingleView
						.findViewById(R.id.clients_attendance_single_name);
				clients_attendance_single_name.setText(jsonObject
						.getString("ClientName"));

				Spinner client_id_status = (Spinner) clientSingleView
						.findViewById(R.id.client_id_status);
				client_id_status.setAdapter(attendanceStatusAdapter);
				// Spinner IDs are set to the row index 0 to n-1, and the same count n (the length
				// of attendanceClientList) is passed to getAllStatus on submit.
				client_id_status.setId(i);
				// The tags are keyed by string resource IDs and carry the client and group IDs for
				// each spinner.
				client_id_status.setTag(R.string.client_id,
						jsonObject.getString("ClientId"));
				client_id_status.setTag(R.string.group_id,
						jsonObject.getString("GroupId"));

				clients.addView(clientSingleView);

				// The lookup filters on client_id only, so any stored attendance row for this
				// client counts, whatever its group or date.
				JSONArray attendanceData = attendanceCommonDbHelper
						.getAll(" where client_id="
								+ DatabaseUtils.sqlEscapeString(
										jsonObject.getString("ClientId")));
				
				// Attendance already recorded for this client: show it and lock the spinner
				if (attendanceData.length() > 0) 
				{
					// The stored status text is turned into a position in the four-item list and
					// shown. Disabling the spinner keeps it from being changed.
					client_id_status.setSelection(new CommonFunction()
							.getselectedIndex(attendanceStatus,
									attendanceData.optJSONObject(0)
											.getString("attendance_status")));
					client_id_status.setEnabled(false);
				} 
				else 
				{
					// A client with no stored row starts at "Absent" and stays editable.
					client_id_status.setSelection(1);
					client_id_status.setEnabled(true);
				}
			}

			setSubmitVisibility();

		} catch (Exception e) {
			e.printStackTrace();
		}

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clients = (LinearLayout) rootView.findViewById(R.id.clients);
				JSONArray data = new CommonFunction().getAllStatus(clients,
						attendanceClientList.length());

				try {

					for (int i = 0; i < data.length(); i++) {
						// Clients that already have a stored row are skipped, so submitting again
						// does not duplicate rows, and locked spinners are not written twice.
						if (attendanceCommonDbHelper.getAll(" where client_id=" + DatabaseUtils.sqlEscapeString(data.getJSONObject(i).getString("client_id"))).length() > 0) continue;
						attendanceCommonDbHelper.insert(data.getJSONObject(i));
						// The comparison ignores case. Only Present or Late adds a follow-up
						// record; Absent and Approved leave do not.
						if (data.getJSONObject(i)
								.getString("attendance_status")
								.equalsIgnoreCase("Present")
								|| data.getJSONObject(i)
										.getString("attendance_status")
										.equalsIgnoreCase("Late")) {
							insertFollowupProcess(data.getJSONObject(i)
									.getString("client_id"));
						}
					}
					attendanceCommonDbHelper.getAll("");

					FragmentActivity activity = getActivity();
					CommonFunction.uploadReset(activity);

					ConnectionDetector cd = new ConnectionDetector(activity);
					// Both branches keep the rows saved locally; the only difference is whether a
					// background sync starts or a toast is shown.
					if (cd.isConnectingToInternet()) {
						new SyncAll().syncApprovesInBackground(getActivity());
					} else {
						Toast.makeText(activity, "Data saved locally.",
								Toast.LENGTH_SHORT).show();
					}
					// Returning to the group list makes its adapter query the attendance table
					// again, so this group now shows as highlighted.
					getFragmentManager().popBackStack();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		return rootView;
	}

	/**
	 * Uses only the first attendance row of the group: submit is hidden when its upload_status is
	 * "true" and shown otherwise. With no rows for the group, the layout's default visibility is
	 * left in place.
	 */
	private void setSubmitVisibility() {
		JSONArray approvedData = attendanceCommonDbHelper.getDistinct(
				new String[] { "id", "group_id", "client_id", "date",
						"attendance_status", "upload_status" }, "group_id",
				"group_id=" + DatabaseUtils.sqlEscapeString(
						groupDetailsJobj.optString("GroupId")),
				"attendance");

		if (approvedData.length() > 0) {
			if (approvedData.optJSONObject(0).optString("upload_status")
					.equals("true")) {
				submit.setVisibility(TextView.GONE);
			} else {
				submit.setVisibility(TextView.VISIBLE);
			}
		}
	}

	/**
	 * No GPS position is taken here, so 0.0 is passed for both coordinates and stored as the
	 * strings "0.0".
	 */
	private void insertFollowupProcess(String clientId) {
		insertIntoFollowUpDb(0.0, 0.0, clientId);
	}

	private void insertIntoFollowUpDb(double gpsLat, double gpsLong,
			String clientId) {

		CommonDbHelper followUpCommonDbHelper = new FollowUpDbHelper(
				getActivity()).getCommonDbHelper();

		try {
			// The follow-up record leaves ClientName empty and sets status to "false"; the date
			// and user ID come from CommonFunction at the time of submit.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("ClientName", "");
			jsonObj.put("ClientId", clientId);
			jsonObj.put("Remarks", "Center Meeting Attendance");
			jsonObj.put("UserId",
					CommonFunction.getLoginUserId(getActivity()));
			jsonObj.put("DatewhenSubmit",
					CommonFunction.currentDateWithdash());
			jsonObj.put("GPSLat", Double.toString(gpsLat));
			jsonObj.put("GPSLong", Double.toString(gpsLong));
			jsonObj.put("ActivityName", "Center Meeting Attendance");
			jsonObj.put("status", "false");
			followUpCommonDbHelper.insert(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
