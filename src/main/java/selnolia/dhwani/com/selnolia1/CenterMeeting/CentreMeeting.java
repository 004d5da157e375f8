/*
 * Lists the centres stored in the local "centermeetingdata" table and opens the start/view choice
 * screen for the centre the user taps. onCreateView loads the rows into the allCenters field, and
 * the inner adapter reads that field for its row count and for each row's centre name. When no
 * rows come back, no adapter is set and an alert is shown instead. Tapping a row writes "view" as
 * the meeting_operation preference in the "main" preferences file, then swaps in CMChooseOperation
 * with that row's JSON.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CentreMeeting extends Fragment {

    /**
     * Filled in onCreateView and read by AdapterCenters, so the adapter is only created after this
     * has been loaded.
     */
    private JSONArray allCenters;
    private static final String ARG_SECTION_NUMBER = "section_number";
    private LinearLayout centre_meeting;
    /**
     * Builds the fragment with an empty arguments bundle, since the screen needs no input.
     */
    public static CentreMeeting newInstance() {
        CentreMeeting test = new CentreMeeting();
        Bundle args = new Bundle();
        test.setArguments(args);
        return test;
    }

    public CentreMeeting() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.centre_meeting, container, false);
        GlobalConstants.logUser();
        CenterMeetingDbHelper centerMeetingDbHelper=new CenterMeetingDbHelper(getActivity());
        CommonDbHelper centerMeetingCommonDbHelper=centerMeetingDbHelper.getCommonDbHelper();
        // one row per centre
        allCenters=centerMeetingCommonDbHelper.getDistinct(new String[]{"id", "CenterId", "CenterName", "GroupId", "GroupName", "ClientId",
                "ClientName", "LoanId", "LoanShortName", "transactionAmount", "POS", "CalendarId", "Interval", "PriDue",
                "IntDue", "PriColl", "IntColl", "PAR", "Zero_One", "cmDate"},"CenterId", null , "centermeetingdata");
        Log.d("dd","dd");

        // With no rows, the list gets no adapter, so the user sees only the alert over the
        // inflated layout.
        if(allCenters.length()!=0) {
            ListView list = (ListView) rootView.findViewById(R.id.list);
            AdapterCenters adapterCenters=new AdapterCenters();
            list.setAdapter(adapterCenters);
        }
        else
        {
            CommonFunction commonFunction=new CommonFunction();
            commonFunction.showAlertDialog("No Centre Available","",getActivity());
        }
        return rootView;
    }
    /**
     * Maps each list position straight to the same index in allCenters.
     */
    class AdapterCenters extends BaseAdapter {

        private final LayoutInflater inflater;

        public AdapterCenters() {
            // Needs the fragment to be attached, because getActivity supplies the inflater
            // service.
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return allCenters.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int pos, View vi, ViewGroup arg2) {

            // A recycled row view is reused as is, and a new one is inflated only when none is
            // passed in.
            View view = vi;
            if(view == null)

                    view = inflater.inflate(R.layout.centre_meeting_single, null);

            try {
                // Final so the click listener captures this row's object, and the listener is set
                // again on every call so a recycled view opens the centre now shown. If the row or
                // its CenterName cannot be read, the error is printed and the view is returned
                // unchanged.
                final JSONObject tempJObj = allCenters.getJSONObject(pos);
                TextView name=(TextView)view.findViewById(R.id.name);

                name.setText(tempJObj.getString("CenterName"));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences sharedpreferences_main = getActivity().getSharedPreferences("main", 0);
                        SharedPreferences.Editor sharededitor_main= sharedpreferences_main.edit();
                        // commit writes synchronously, so the value is already stored when the
                        // next fragment is created.
                        sharededitor_main.remove("meeting_operation").commit();
                        sharededitor_main.putString("meeting_operation","view").commit();
                        // The whole centre row goes to the start/view choice as JSON text. Adding to
                        // the back stack lets Back return to this list.
                        getFragmentManager().beginTransaction().replace(R.id.container,CMChooseOperation.newInstance(tempJObj.toString())).addToBackStack(null).commit();
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

    }
}
