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
import androidx.fragment.app.FragmentTransaction;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCModuleCentersDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class LucModule extends Fragment {
    private JSONArray all_LUC_Centers;

    public static LucModule newInstance() {
        LucModule fragment = new LucModule();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_module, container, false);

        ListView lucClients_List = (ListView) view.findViewById(R.id.dd_list);
        TextView lucHeaderText = (TextView) view.findViewById(R.id.ddtext);
        lucHeaderText.setText("LUC Centers");

        GlobalConstants.logUser();

        LUCModuleCentersDbHelper lucModuleCentersDbHelper = new LUCModuleCentersDbHelper(getActivity());
        CommonDbHelper commondb = lucModuleCentersDbHelper.getCommonDbHelper();

        all_LUC_Centers = commondb.getAll("");

        if (all_LUC_Centers.length() != 0) {
            AdapterCenters adapterCenters = new AdapterCenters();
            lucClients_List.setAdapter(adapterCenters);
        } else {
            CommonFunction c = new CommonFunction();
            c.showAlertDialog("No Centre Available", "", getActivity());
        }

        lucClients_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jsonObject = all_LUC_Centers.optJSONObject(position);
                String centerId = jsonObject.optString("id");

                Bundle b = new Bundle();
                b.putString("luc_center_id", centerId);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                LucModuleGroups myFragment = new LucModuleGroups();
                myFragment.setArguments(b);
                ft.replace(R.id.container, myFragment).addToBackStack(null);
                ft.commit();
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
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return all_LUC_Centers.length();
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
        public View getView(int pos, View view, ViewGroup parent) {

            view = inflater.inflate(R.layout.centre_meeting_single, null);
            try {
                JSONObject jsonObject = all_LUC_Centers.getJSONObject(pos);
                TextView name = view.findViewById(R.id.name);

                name.setText(jsonObject.getString("name"));
            } catch (Exception e) {

                e.printStackTrace();
            }
            return view;
        }
    }
}
