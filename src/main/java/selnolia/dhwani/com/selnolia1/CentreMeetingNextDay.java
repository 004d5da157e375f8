/*
 * Lists next-day centre meetings from the CenterNextDayDbHelper table, showing each row's "name".
 * An empty table shows an alert instead.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import selnolia.dhwani.com.selnolia1.dbhelpers.CenterNextDayDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CentreMeetingNextDay extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private JSONArray allCenters;
    private LinearLayout centre_meeting;

    public CentreMeetingNextDay() {
    }

    public static CentreMeetingNextDay newInstance() {
        CentreMeetingNextDay fragment = new CentreMeetingNextDay();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.centre_meeting_next_day, container, false);
        GlobalConstants.logUser();
        // An empty where-clause reads every row of the table.
        allCenters = new CenterNextDayDbHelper(getActivity()).getCommonDbHelper().getAll("");
        if (allCenters.length() != 0) {

            AdapterCenters adapterCenters = new AdapterCenters();
            ((ListView) rootView.findViewById(R.id.list)).setAdapter(adapterCenters);
        } else {

            // An adapter is attached again after this if/else whatever the result, so with an
            // empty table the list has zero rows under the alert.
            new CommonFunction().showAlertDialog("No Centre Available","", getActivity());
        }

        ((ListView) rootView.findViewById(R.id.list)).setAdapter(new AdapterCenters());
        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    class AdapterCenters extends BaseAdapter {
        private final LayoutInflater inflater;

        public AdapterCenters() {
            inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return allCenters.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The recycled row is reused here, unlike the other centre lists, which inflate a new
            // row each time.
            if (view == null) {
                view = inflater.inflate(R.layout.centre_meeting_single, null);
            }
            JSONObject center;
            try {
                center = allCenters.getJSONObject(i);

                ((TextView) view.findViewById(R.id.name)).setText(center.getString("name"));
            } catch (Exception e) {
                // When "name" is missing, setText is skipped, so a reused row keeps the text of
                // the row it last showed.
                e.printStackTrace();
            }
            return view;
        }
    }
}
