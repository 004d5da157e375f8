/*
 * Lists the clients of the group and centre last stored in the "main" SharedPreferences and opens
 * DdModuleForm for a client whose form is not yet submitted. The data is loaded in onResume rather
 * than onCreateView, so both lists are read again when the user comes back from the form activity.
 * onResume always runs after onCreateView, so both arrays are filled before a tap can reach the
 * click listener. Clients whose id appears in the submitted-form list are drawn green. Tapping one
 * of them only logs and opens nothing.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDFormSubmitDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.HHSurveyhelpers.HhPendingdatadbhelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class DdModuleActiveClients extends Fragment {
    /**
     * The first array holds client rows from hhpendingdata, keyed "ClientId". The second holds
     * submitted-form rows, whose id key is spelled "clientId".
     */
    private JSONArray all_DD_Active_Clients,ddFormSubmitList;
    /**
     * Kept as a field so onResume can attach a fresh adapter each time.
     */
    private ListView ddClients_List;

    public static DdModuleActiveClients newInstance() {
        DdModuleActiveClients fragment = new DdModuleActiveClients();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dd_module_active_clients, container, false);

        ddClients_List = root.findViewById(R.id.dd_active_members_list);


        GlobalConstants.logUser();

        ddClients_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject obj = all_DD_Active_Clients.optJSONObject(position);
                final String ddclient_id = obj.optString("ClientId");
                final String ddclient_name = obj.optString("ClientName");
                try {
                    // When nothing has been submitted there is nothing to compare against, so the
                    // form opens directly.
                    if (ddFormSubmitList.length() == 0) {
                        SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("main", 0);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("form_client_id", ddclient_id);
                        editor.putString("form_client_name", ddclient_name);
                        // commit() writes synchronously, so DdModuleForm can read form_client_id
                        // and form_client_name as soon as it starts.
                        editor.commit();

                        Intent intent = new Intent(getActivity(), DdModuleForm.class);
                        startActivity(intent);
                    }else{
                        // Only open the form for clients not yet in the submitted list
                        ArrayList<String> second = new ArrayList<String>();
                        // Gathers the client id of every submitted form into a list for the
                        // contains check below.
                        for (int i = 0; i < ddFormSubmitList.length(); i++) {
                            second.add(ddFormSubmitList.getJSONObject(i).getString("clientId"));
                        }
                        // An already submitted client opens nothing; the only effect is a debug
                        // log.
                        if(second.contains(ddclient_id)){
                            Log.d("contains", "contains");
                        }else{
                            SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("main", 0);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("form_client_id", ddclient_id);
                            editor.putString("form_client_name", ddclient_name);
                            editor.commit();

                            Intent intent = new Intent(getActivity(), DdModuleForm.class);
                            startActivity(intent);
                        }

                    }
                }catch (Exception e){
                    // A submitted row without a "clientId" key throws here, and that tap then
                    // opens no form.
                    Log.e("DdModuleActiveClients", "Could not open form for client " + ddclient_id, e);
                }

            }
        });

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("main", 0);
        // DdModuleGroups writes group_id and center_id before showing this tab; if either is
        // missing, its literal default text goes into the query.
        String groupId = sp.getString("group_id", "grup_id");
        String centerId = sp.getString("center_id", "center_id");
        HhPendingdatadbhelper sqldb = new HhPendingdatadbhelper(getActivity());
        DDFormSubmitDbHelper formDB = new DDFormSubmitDbHelper(getActivity());
        CommonDbHelper db = sqldb.getCommonDbHelper();
        CommonDbHelper ddFormSubmit=formDB.getCommonDbHelper();
        // Single quotes are doubled so the values stay inside the SQL string literals
        all_DD_Active_Clients = db.getDistinct(new String[]{"id", "CenterId", "CenterName", "GroupId", "GroupName", "ClientId", "ClientName"}, "ClientId", "GroupId='" + String.valueOf(groupId).replace("'", "''") + "' AND CenterId='" + String.valueOf(centerId).replace("'", "''") + "' AND ClientName<>''", "hhpendingdata");
        // Reloaded together with the clients, so a form submitted in DdModuleForm shows
        // highlighted when this tab resumes.
        ddFormSubmitList = ddFormSubmit.getAll("");

        if (all_DD_Active_Clients.length() != 0) {
            AdapterCenters cntrAdapater = new AdapterCenters();
            ddClients_List.setAdapter(cntrAdapater);
        } else {
            CommonFunction cf = new CommonFunction();
            // An empty result shows an alert and sets no new adapter.
            cf.showAlertDialog("No Clients Available", "", getActivity());
        }
    }


    /**
     * Same row layout as the centre list, with extra colouring for clients whose form is already
     * submitted.
     */
    class AdapterCenters extends BaseAdapter {

        private final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public View getView(int pos, View arg1, ViewGroup parent) {
            // Each row is freshly inflated, so a green background from an earlier row can never
            // carry over to this one.
            View view = inflater.inflate(R.layout.centre_meeting_single, null);

            try {
                JSONObject eachMachine = all_DD_Active_Clients.getJSONObject(pos);
                final String clientId=eachMachine.getString("ClientId");
                TextView machineName = (TextView) view.findViewById(R.id.name);
                if (ddFormSubmitList.length() == 0) {
                    machineName.setText(eachMachine.getString("ClientName") + " (" + eachMachine.getString("ClientId") + ")");

                }else{
                    // Example: clientId "C7" with submitted rows C3 then C7 stays plain on the
                    // first pass and turns green on the second. The label is set again on every
                    // pass, with the same text each time.
                    for (int i = 0; i < ddFormSubmitList.length(); i++) {
                        // Highlight clients whose form is already submitted
                        if(clientId.equals(ddFormSubmitList.getJSONObject(i).getString("clientId"))){
                        machineName.setBackgroundColor(Color.GREEN);
                        machineName.setTextColor(Color.WHITE);
                    }
                        machineName.setText(eachMachine.getString("ClientName") + " (" + eachMachine.getString("ClientId") + ")");

                    }
                }


            } catch (Exception e) {
                // A JSON error partway through leaves the row with whatever text and colour were
                // already set.
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public int getCount() {
            return all_DD_Active_Clients.length();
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
