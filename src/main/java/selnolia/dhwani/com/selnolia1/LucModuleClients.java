/*
 * Lists the LUC clients whose group_id equals the "luc_group_id" value saved in the "main"
 * preferences, or shows an alert when none match. Tapping a client saves its client_id as
 * "luc_client_id" and replaces this screen with LucModuleLoan, which can read that value.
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

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCModuleClientsDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class LucModuleClients extends Fragment {
    private JSONArray all_LUC_Clients;
    private ListView lucClients_List;
    private TextView lucHeaderText;

    public static LucModuleClients newInstance() {
        LucModuleClients fragment = new LucModuleClients();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_module_active_clients, container, false);

        lucClients_List = (ListView) view.findViewById(R.id.dd_active_members_list);
        lucHeaderText = (TextView) view.findViewById(R.id.ddtext_active_clients);
        lucHeaderText.setText("LUC Clients");

        LUCModuleClientsDbHelper lucModuleClientsDbHelper = new LUCModuleClientsDbHelper(getActivity());
        CommonDbHelper commondb = lucModuleClientsDbHelper.getCommonDbHelper();

        GlobalConstants.logUser();

        // The saved group id is quoted into the clause; when none is saved, the fallback "grup_id"
        // matches only rows holding that literal value.
        String whereQuery = "where group_id='"
                + getActivity().getApplicationContext().getSharedPreferences("main", 0).getString("luc_group_id", "grup_id")
                + "'";

        all_LUC_Clients = commondb.getAll(whereQuery);

        if (all_LUC_Clients.length() != 0) {
            AdapterCenters adapterCenters = new AdapterCenters();
            lucClients_List.setAdapter(adapterCenters);
        } else {
            CommonFunction c = new CommonFunction();
            c.showAlertDialog("No Client Available", "", getActivity());
        }

        lucClients_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                JSONObject jsonObject = all_LUC_Clients.optJSONObject(position);
                // client_id holds the server id stored by the LUC download, not the local row id.
                String clientID = jsonObject.optString("client_id");

                SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("main", 0).edit();
                editor.putString("luc_client_id", clientID);
                // commit writes synchronously, so the value is saved before LucModuleLoan is
                // created.
                editor.commit();

                // Added to the back stack, so Back returns to this client list.
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container, LucModuleLoan.newInstance()).commit();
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
            return all_LUC_Clients.length();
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

            // A new row is inflated on every call, and the recycled view passed in is ignored.
            view = inflater.inflate(R.layout.centre_meeting_single, null);
            try {
                JSONObject jsonObject = all_LUC_Clients.getJSONObject(pos);
                TextView name = view.findViewById(R.id.name);

                // Throws when "code" is missing, which skips setting the name and leaves that row
                // with the layout's default text.
                jsonObject.getString("code");

                name.setText(jsonObject.getString("displayName"));


            } catch (Exception e) {

                e.printStackTrace();
            }
            return view;
        }
    }
}
