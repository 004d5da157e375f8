/*
 * Lists the MGT centers stored locally and opens the day selection page for the one tapped.
 * onCreateView asks the MGT centers helper's getDistinct for the id, CenterId and CenterName
 * columns of the hhpendingdata table and attaches the adapter, or shows an alert when nothing is
 * returned. A tap removes the day and center saved for any earlier choice and replaces the
 * container with DaySelectionPage, passing the center id and name as arguments and adding the step
 * to the back stack.
 */
package selnolia.dhwani.com.selnolia1.MGTModule;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTModuleCentersDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class MgtCenters extends Fragment {

    /**
     * Filled once in onCreateView; the adapter and the click handler both index it by list
     * position.
     */
    private JSONArray all_MGT_Centers;


    public MgtCenters() {

        // Required empty public constructor
    }

    public static MgtCenters newInstance() {
        MgtCenters fragment = new MgtCenters();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dd_module, container, false);
        ListView ddModule_list = (ListView) view.findViewById(R.id.dd_list);
        TextView title = (TextView) view.findViewById(R.id.ddtext);
        title.setText("MGT Centers");


        MGTModuleCentersDbHelper mgtdbHelper = new MGTModuleCentersDbHelper(getActivity());
        CommonDbHelper commonDBHelper = mgtdbHelper.getCommonDbHelper();
        all_MGT_Centers = commonDBHelper.getDistinct(new String[]{"id","CenterId","CenterName"},"CenterName",null,"hhpendingdata");

        // When the query returns no rows, no adapter is set and the list stays empty behind the
        // alert.
        if (all_MGT_Centers.length() != 0) {
            AdapterCenters adapterCenters = new AdapterCenters();
            ddModule_list.setAdapter(adapterCenters);
        }
        else {
            new CommonFunction().showAlertDialog("No Centre Available","",getActivity());
        }

        GlobalConstants.logUser();

        ddModule_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter's count is the array length, so the position is the array index.
                JSONObject obj = all_MGT_Centers.optJSONObject(position);

                String centerId = obj.optString("CenterId");

                Bundle bundle=new Bundle();
                bundle.putString("mgt_Centerid", centerId);
                bundle.putString("mgt_centerName", obj.optString("CenterName"));

                // Clears the day, center id and center name saved for an earlier choice; the new
                // center travels in the bundle. Each removal is committed on its own.
                SharedPreferences sp= getActivity().getSharedPreferences("main", 0);
                sp.edit().remove("mgt_day").commit();
                sp.edit().remove("mgt_Centerid").commit();
                sp.edit().remove("mgt_centerName").commit();

                // Create new fragment and transaction
                Fragment newFragment = new DaySelectionPage();
                newFragment.setArguments(bundle);
                // Replacing the container and adding to the back stack lets Back return to this
                // list.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // Replace whatever is in the container view with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.container, newFragment).addToBackStack(null);

                // Commit the transaction
                transaction.commit();

            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    class AdapterCenters extends BaseAdapter {

        private final LayoutInflater inflater;

        public AdapterCenters() {

            inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return all_MGT_Centers.length();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each row shows "CenterName (CenterId)", so a center named Alpha with id 12 appears
            // as "Alpha (12)". If either key is missing, the JSONException is caught and the row
            // keeps the layout's default text.
            View view = inflater.inflate(R.layout.centre_meeting_single, null);
            try {
                JSONObject arr = all_MGT_Centers.getJSONObject(position);
                ((TextView) view.findViewById(R.id.name)).setText(arr
                        .getString("CenterName") + " (" + arr.getString("CenterId") + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

}
