/*
 * Lists the distinct centres found in the hhpendingdata table and opens DdModuleGroups for the
 * centre the user taps. onCreateView loads the rows once into all_DD_Centers. The adapter and the
 * click listener both read that array by list position. A tap passes the chosen CenterId to the
 * next fragment in its argument Bundle. It then replaces the container and adds the change to the
 * back stack, so Back returns to this list.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.HHSurveyhelpers.HhPendingdatadbhelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class DdModule extends Fragment {
    /**
     * Shared by AdapterCenters and the click listener, so a list position is also an index into
     * this array.
     */
    private JSONArray all_DD_Centers;

    /**
     * Gives the fragment an empty argument Bundle; DdModule reads no arguments itself.
     */
    public static DdModule newInstance() {
        DdModule fragment = new DdModule();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dd_module, container, false);
        final ListView mListView = root.findViewById(R.id.dd_list);
        HhPendingdatadbhelper sqldb = new HhPendingdatadbhelper(getActivity());
        CommonDbHelper db = sqldb.getCommonDbHelper();
        // CenterId is the distinct column, so each centre appears once; null is passed where the
        // other fragments pass their WHERE condition.
        all_DD_Centers = db.getDistinct(new String[]{"id", "CenterId", "CenterName", "GroupId", "GroupName", "ClientId", "ClientName"}, "CenterId", null, "hhpendingdata");

        // With no rows no adapter is set, so the list stays empty and the click listener can never
        // fire.
        if (all_DD_Centers.length() != 0) {
            AdapterCenters cntrAdapater = new AdapterCenters();
            mListView.setAdapter(cntrAdapater);
        } else {
            CommonFunction cf = new CommonFunction();
            cf.showAlertDialog("No Centre Available", "", getActivity());
        }

        GlobalConstants.logUser();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is always below all_DD_Centers.length() because the adapter's getCount
                // returns that length.
                JSONObject obj = all_DD_Centers.optJSONObject(position);
                String center_id = obj.optString("CenterId");

                Bundle data = new Bundle();
                // DdModuleGroups reads this "center_id" key back through getArguments().
                data.putString("center_id", center_id);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                // Replace the contents of the container with the new fragment
                DdModuleGroups ddGroup_Frag = new DdModuleGroups();
                ddGroup_Frag.setArguments(data);
                transaction.replace(R.id.container, ddGroup_Frag);
                // Keeps this list on the back stack so Back returns from the groups list to the
                // centres.
                transaction.addToBackStack(null);
                // Commit the transaction
                transaction.commit();
            }
        });

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * getItem returns null and getItemId returns 0, so callers must look rows up by position in
     * all_DD_Centers.
     */
    class AdapterCenters extends BaseAdapter {

        /**
         * Built when the adapter is created inside onCreateView, while getActivity() is non-null.
         */
        private final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public View getView(int pos, View arg1, ViewGroup parent) {
            // Inflates a new row on each call instead of reusing arg1.
            View view = inflater.inflate(R.layout.centre_meeting_single, null);

            try {
                JSONObject eachMachine = all_DD_Centers.getJSONObject(pos);
                TextView machineName = (TextView) view.findViewById(R.id.name);

                // Row label is name then id in brackets; CenterName "Ward A" with CenterId "12"
                // shows "Ward A (12)".
                machineName.setText(eachMachine.getString("CenterName") + " (" + eachMachine.getString("CenterId") + ")");

            } catch (Exception e) {
                // A row whose JSON lacks either key keeps the layout's default text.
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public int getCount() {
            return all_DD_Centers.length();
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
