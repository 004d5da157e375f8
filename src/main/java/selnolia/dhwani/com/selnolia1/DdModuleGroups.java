/*
 * Lists the distinct groups of the one centre passed in the "center_id" argument by DdModule. A
 * tap stores that group and centre in the "main" SharedPreferences and swaps in DdModuleClients2.
 * The clients tab reads those stored values back in its onResume. The stored values are therefore
 * the only link between this screen and the clients list.
 */
package selnolia.dhwani.com.selnolia1;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.HHSurveyhelpers.HhPendingdatadbhelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class DdModuleGroups extends Fragment {

    private JSONArray all_DD_Groups;
    /**
     * Header label above the groups list, set to fixed text in onCreateView.
     */
    private TextView dd_gorups_text;

    public static DdModuleGroups newInstance() {
        DdModuleGroups fragment = new DdModuleGroups();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dd_module_groups, container, false);
        final ListView mListView = root.findViewById(R.id.dd_groups_list);
        dd_gorups_text = root.findViewById(R.id.dd_groups_text);
        dd_gorups_text.setText("HH Survey Groups");
        HhPendingdatadbhelper sqldb = new HhPendingdatadbhelper(getActivity());

        CommonDbHelper db = sqldb.getCommonDbHelper();

        GlobalConstants.logUser();

        // getArguments() must be non-null, so the fragment has to be created with an argument
        // Bundle. Through newInstance the key is absent, so centerid is null. String.valueOf then
        // turns it into the text "null" in the query.
        final String centerid = getArguments().getString("center_id");
        // Single quotes are doubled so the value stays inside the SQL string literal
        all_DD_Groups = db.getDistinct(new String[]{"id", "CenterId", "CenterName", "GroupId", "GroupName", "ClientId", "ClientName"}, "GroupId", "CenterId='" + String.valueOf(centerid).replace("'", "''") + "'", "hhpendingdata");


        // With no rows the alert appears and no adapter is set, so the list cannot be clicked.
        if (all_DD_Groups.length() != 0) {
            AdapterCenters cntrAdapater = new AdapterCenters();
            mListView.setAdapter(cntrAdapater);
        } else {
            CommonFunction cf = new CommonFunction();
            cf.showAlertDialog("No Groups Available", "", getActivity());
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up by position, matching the adapter's order over all_DD_Groups.
                JSONObject obj = all_DD_Groups.optJSONObject(position);
                String group_id = obj.optString("GroupId");

                SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("main", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("group_id", group_id);
                // Centre is saved with the group because DdModuleActiveClients filters on both
                // keys.
                editor.putString("center_id", centerid);
                // commit() writes synchronously, before the transaction, so both values are stored
                // when the clients tab first resumes.
                editor.commit();
                FragmentManager fm = getFragmentManager();

                FragmentTransaction transaction = fm.beginTransaction();

                // Replace the contents of the container with the new fragment
                transaction.replace(R.id.container, new DdModuleClients2(), "ClientsTAB");
                // Back returns from the clients tabs to this groups list.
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
     * Same adapter shape as the centre list. Each row reads "GroupName (GroupId)" from
     * all_DD_Groups by position.
     */
    class AdapterCenters extends BaseAdapter {

        private final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public View getView(int pos, View arg1, ViewGroup parent) {
            View view = inflater.inflate(R.layout.centre_meeting_single, null);

            try {
                JSONObject eachMachine = all_DD_Groups.getJSONObject(pos);
                TextView machineName = (TextView) view.findViewById(R.id.name);

                machineName.setText(eachMachine.getString("GroupName") + " (" + eachMachine.getString("GroupId") + ")");

            } catch (Exception e) {
                // A row whose JSON lacks either key keeps the layout's default text.
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public int getCount() {
            return all_DD_Groups.length();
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
