/*
 * Lists the LUC groups of one center, read from the local database, and lets the user pick one.
 * The center id comes from the fragment arguments under "luc_center_id" and filters the helper's
 * rows by center_id. The resulting array is shared by the adapter, which shows each group's
 * "name", and by the click listener. A tap stores the group's "group_id" in the "main" preferences
 * as "luc_group_id" and replaces the container with LucModuleClients.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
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
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCModuleGroupsDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class LucModuleGroups extends Fragment {

    /**
     * Rows come straight from the database query; a list position is used directly as an index
     * into this array.
     */
    private JSONArray all_LUC_Groups;

    public static LucModuleGroups newInstance() {
        LucModuleGroups fragment = new LucModuleGroups();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dd_module_groups, container, false);
        ListView dd_groups_list = (ListView) rootView.findViewById(R.id.dd_groups_list);
        TextView dd_group_text = (TextView) rootView.findViewById(R.id.dd_groups_text);
        dd_group_text.setText("LUC Groups");
        LUCModuleGroupsDbHelper lucModuleGroupsDbHelper = new LUCModuleGroupsDbHelper(this.getActivity());
        CommonDbHelper commonDbHelper = lucModuleGroupsDbHelper.getCommonDbHelper();
        GlobalConstants.logUser();
        String center_id = getArguments().getString("luc_center_id");
        // The center id is placed inside single quotes in the where clause passed to getAll.
        all_LUC_Groups = commonDbHelper.getAll("where " + "center_id" + "=" + "'" + center_id + "'");
        // With no rows no adapter is set, so the list stays empty and only the alert appears.
        if (all_LUC_Groups.length() != 0) {
            AdapterCenters adapterCenters = new AdapterCenters();
            dd_groups_list.setAdapter(adapterCenters);
        } else {
            CommonFunction commonFunction = new CommonFunction();
            commonFunction.showAlertDialog("No Groups Available", "", this.getActivity());
        }
        dd_groups_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject groupObject = all_LUC_Groups.optJSONObject(position);
                String group_id = groupObject.optString("group_id");
                SharedPreferences sharedpreferences = LucModuleGroups.this.getActivity().getApplicationContext()
                        .getSharedPreferences("main", 0);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // commit() writes the preference synchronously before the transaction runs, so the
                // id is stored by the time LucModuleClients is created.
                editor.putString("luc_group_id", group_id);
                editor.commit();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                LucModuleClients lucModuleClients = new LucModuleClients();
                // Adding to the back stack lets Back return to this group list.
                fragmentTransaction.replace(R.id.container, lucModuleClients).addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Supplies one row per group using the centre_meeting_single layout, filling its name view
     * from the group's "name" field.
     */
    class AdapterCenters extends BaseAdapter {

        private final LayoutInflater inflater;


        public AdapterCenters() {
            inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        }

        @Override
        public int getCount() {
            return all_LUC_Groups.length();
        }

        @Override
        public Object getItem(int i) {
            // The adapter hands out no items or ids; the click listener reads the group from
            // all_LUC_Groups by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call, and the passed-in view is not reused.
            view = inflater.inflate(R.layout.centre_meeting_single, null);
            try {
                JSONObject centerObject = all_LUC_Groups.getJSONObject(i);

                TextView textView = (TextView) view.findViewById(R.id.name);
                textView.setText(centerObject.getString("name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
