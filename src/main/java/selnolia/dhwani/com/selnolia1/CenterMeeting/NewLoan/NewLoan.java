/*
 * Shows the groups of one centre as a list, and tapping a group opens ClientsNewLoan for it.
 * onCreateView parses the centre JSON argument, reads one centermeetingdata row per GroupId for
 * that centre name into groupData, and binds the list to AdapterGroups. The adapter reads
 * groupData directly for its count and rows.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting.NewLoan;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLoan extends Fragment {

    private static final String centreDetails = "centreDetails";
    private static final String ARG_SECTION_NUMBER = "section_number";
    private JSONObject centreDetailsJobj;
    private CommonDbHelper centerMeetingCommonDbHelper;
    private CenterMeetingDbHelper centerMeetingDbHelper;
    private LinearLayout centre_meeting;
    private double totaDue_new_total;
    private JSONArray groupData, allCenters;


    /**
     * Stores the centre JSON string as the only argument; onCreateView parses it back into an
     * object.
     */
    public static NewLoan newInstance(String centreDetails) {
        NewLoan fragmentMeeting = new NewLoan();
        Bundle args = new Bundle();
        args.putString(NewLoan.centreDetails, centreDetails);
        fragmentMeeting.setArguments(args);
        return fragmentMeeting;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_loan, container, false);
        GlobalConstants.logUser();

        centerMeetingDbHelper = new CenterMeetingDbHelper(getActivity());
        centerMeetingCommonDbHelper = centerMeetingDbHelper.getCommonDbHelper();


        try {
            centreDetailsJobj = new JSONObject(getArguments().getString(NewLoan.centreDetails));

            String groupByClient[] = {"id",
                    "CenterId",
                    "CenterName",
                    "GroupId",
                    "GroupName",
                    "ClientId",
                    "ClientName",
                    "LoanId",
                    "LoanShortName",
                    "transactionAmount",
                    "POS",
                    "CalendarId",
                    "Interval",
                    "PriDue",
                    "IntDue",
                    "PriColl",
                    "IntColl",
                    "PAR",
                    "Zero_One"};

            // Rows are distinct by GroupId and filtered by the escaped CenterName; optString
            // yields an empty string when the key is absent, which matches no group.
            groupData = centerMeetingCommonDbHelper.getDistinct(groupByClient, "GroupId", "CenterName=" + DatabaseUtils.sqlEscapeString(centreDetailsJobj.optString("CenterName")), "centermeetingdata");
            ListView listView = (ListView) rootView.findViewById(R.id.list);
            AdapterGroups adapterGroups = new AdapterGroups();
            listView.setAdapter(adapterGroups);


        } catch (Exception e) {
            // If parsing or the query fails, no adapter is set and the list stays empty.
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Reads the outer groupData field for its count and rows; getItem and getItemId return null
     * and 0, so positions map to groups only through groupData.
     */
    class AdapterGroups extends BaseAdapter {

        private final LayoutInflater inflater;

        public AdapterGroups() {
            // Built inside onCreateView, so getActivity returns the attached activity here.
            inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {

            // A recycled view is reused, so the name and click listener must be reset for every
            // position below.
            if (view == null) {
                view = inflater.inflate(R.layout.new_loan_single, null);
            }
            try {

                final JSONObject tempJObj = groupData.getJSONObject(position);

                TextView name = (TextView) view.findViewById(R.id.name);
                name.setText(tempJObj.getString("GroupName"));


                // The listener is rebound on each call so that a recycled row opens the group now
                // shown in it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.container, ClientsNewLoan.newInstance(tempJObj.toString(), tempJObj.toString()))
                                .commit();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public int getCount() {
            // The list shows exactly one row per distinct group returned by the query.
            return groupData.length();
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
