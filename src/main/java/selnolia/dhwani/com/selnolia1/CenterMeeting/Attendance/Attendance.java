/*
 * Shows the groups of one centre as a tappable list. onCreateView parses the centre JSON from the
 * fragment arguments and reads matching centre-meeting rows by CenterName, keyed on GroupId, into
 * groupData, which the inner adapter then reads by position. Each row shows the group name and is
 * highlighted when the attendance table already holds a row for that GroupId. Tapping a row
 * replaces the container with ClientsAttendance for that group's JSON row. groupData must be
 * filled before the adapter is attached, since getCount reads it directly.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting.Attendance;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.AttendanceDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attendance extends Fragment {
	private static final String ARG_SECTION_NUMBER = "section_number";
	
	private static final String centreDetails = "centreDetails";
	private LinearLayout centre_meeting;
	private JSONObject centreDetailsJobj;
	private JSONArray groupData;
	private JSONArray allCenters;
	private double totaDue_new_total;

	/**
	 * Returns a new instance of this fragment for the given centre details JSON.
	 */
	public static Attendance newInstance(String centreDetails) {
		Attendance fragment = new Attendance();
		Bundle args = new Bundle();
		// The JSON string is stored under the centreDetails key, which onCreateView parses back.
		args.putString(Attendance.centreDetails, centreDetails);
		fragment.setArguments(args);
		return fragment;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.attendance, container,
				false);
		GlobalConstants.logUser();
		try {
			// If the argument is missing or is not valid JSON, this throws and the catch below
			// returns the view with no adapter, so the list stays empty.
			centreDetailsJobj = new JSONObject(getArguments().getString(centreDetails));
			// GroupId is passed as the distinct column, so the query asks for one row per group;
			// the centre name goes through sqlEscapeString so quotes in it cannot break the
			// filter.
			groupData = new CenterMeetingDbHelper(getActivity()).getCommonDbHelper().getDistinct(
					new String[] { "id", "CenterId", "CenterName", "GroupId",
							"GroupName", "ClientId", "ClientName", "LoanId",
							"LoanShortName", "transactionAmount", "POS",
							"CalendarId", "Interval", "PriDue", "IntDue",
							"PriColl", "IntColl", "PAR", "Zero_One" },
					"GroupId",
					"CenterName=" + DatabaseUtils.sqlEscapeString(
							centreDetailsJobj.optString("CenterName")),
					"centermeetingdata");
			ListView lv=(ListView) rootView.findViewById(R.id.list);
			lv.setAdapter(new AdapterGroups());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return rootView;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	class AdapterGroups extends BaseAdapter {

		/**
		 * The inflater comes from the hosting activity, so the adapter must only be created while
		 * the fragment is attached.
		 */
		private final LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return groupData.length();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.attendance_groups_single, null);
				TextView nameView = (TextView) convertView.findViewById(R.id.name);
				// The view's original background and text colours are saved once in its tag so
				// that a recycled view can be reset in the else branch below.
				nameView.setTag(new Object[] { nameView.getBackground(), nameView.getTextColors() });
			}
			try {
				final JSONObject tempJObj=groupData.getJSONObject(position);
				TextView tv=(TextView) convertView.findViewById(R.id.name);
				tv.setText(tempJObj.getString("GroupName"));
				// The listener is set again on every call because a recycled view would otherwise
				// still open the group it showed before.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						getFragmentManager()
						.beginTransaction()
						.addToBackStack(null)
						.replace(R.id.container,
								ClientsAttendance.newInstance(tempJObj.toString()))
						.commit();						
					}
				});
				
				// Each visible row runs its own attendance query by group_id; any returned row
				// counts as attendance already recorded.
				JSONArray approvedData = new AttendanceDbHelper(getActivity()).getCommonDbHelper().getDistinct(
						new String[] { "id", "group_id", "client_id", "date", "attendance_status", "upload_status" },
						"group_id",
						"group_id=" + DatabaseUtils.sqlEscapeString(
								tempJObj.optString("GroupId")), "attendance");

				// Groups that already have attendance recorded are highlighted
				if(approvedData.length()>0)
				{
					tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.approved_back));
					tv.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else
				{
					// Needed because convertView may have been highlighted for another group
					// before being recycled.
					Object[] defaults = (Object[]) tv.getTag();
					tv.setBackgroundDrawable((Drawable) defaults[0]);
					tv.setTextColor((ColorStateList) defaults[1]);
				}
			} catch (Exception e) {
				// On a JSON or database error the row keeps whatever text and colours the recycled
				// view last had.
				e.printStackTrace();
			}
			
			return convertView;
		}
		
	}
}
