/*
 * Lists the clients of one centre, read from the local active-client table using the "center_name"
 * argument. Tapping a client looks for its row in the upload table. A row whose upload_status is
 * "true" only shows a toast; otherwise the client_id goes into the "main" preferences and
 * ActiveClientDDForm opens. Data is loaded in onCreateView, and the adapter and click handling are
 * set up in onResume.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import selnolia.dhwani.com.selnolia1.dbhelpers.ACDtoUploaddbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ActiveClientDDdatabaseHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveClientDDClients extends Fragment {
    ListView ddclientslist;
    private JSONArray all_DD_clients;
    ActiveClientDDdatabaseHelper activeClientDDdatabaseHelper;
    CommonDbHelper activeClientDDdatabaseCommondbDbHelper;
    private TextView dd_gorups_text;
    public ActiveClientDDClients() {
        // Required empty public constructor
    }
    /**
     * The bundle here is empty, so a caller must add "center_name" as ActiveClientDDModule does,
     * or the query has no real centre to match.
     */
    public static ActiveClientDDClients newInstance(){

        ActiveClientDDClients fragment = new ActiveClientDDClients();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dd_module_groups, container, false);
        ddclientslist = (ListView) rootView.findViewById(R.id.dd_groups_list);
        dd_gorups_text = (TextView) rootView.findViewById(R.id.dd_groups_text);
        dd_gorups_text.setText("Active client DD Clients");
        activeClientDDdatabaseHelper=new ActiveClientDDdatabaseHelper(getActivity());
        activeClientDDdatabaseCommondbDbHelper=activeClientDDdatabaseHelper.getCommonDbHelper();
        GlobalConstants.logUser();
     // getArguments() must be non-null here. String.valueOf turns a missing value into the text
     // "null" rather than throwing.
     String centre_name_dd_module =   getArguments().getString("center_name");
        // quotes are doubled so the name stays inside the SQL string literal
        all_DD_clients=activeClientDDdatabaseCommondbDbHelper.getAll("where centerName='" + String.valueOf(centre_name_dd_module).replace("'", "''") + "'");

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onResume() {
        super.onResume();
        // all_DD_clients was loaded in onCreateView, which runs before onResume. On an empty
        // result an alert is shown, and the click listener is still attached.
        if (all_DD_clients.length() != 0) {

            AdapterCenters adapterCenters = new AdapterCenters();
            ddclientslist.setAdapter(adapterCenters);
        } else {

            new CommonFunction().showAlertDialog("No Groups Available","",getActivity());
        }
        ddclientslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row index i maps straight into all_DD_clients, because the adapter shows that
                // array in the same order.
                JSONObject obj=all_DD_clients.optJSONObject(i);
                ACDtoUploaddbHelper helper=new ACDtoUploaddbHelper(getActivity());
                JSONArray temp=helper.getCommonDbHelper().getAll("where client_id='"+obj.optString("client_id").replace("'", "''")+"'");
                // Only the first matching upload row is checked. No row, or a status other than
                // "true", opens the form.
                if(temp.length()>0){
                    if (temp.optJSONObject(0).optString("upload_status").equals("true")){
                        Toast.makeText(getActivity(), "Already submitted", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        swithtoactivity(obj);
                    }
                }
                else {
                    swithtoactivity(obj);
                }

            }
        });
    }

    private void swithtoactivity(JSONObject obj) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("main", 0).edit();
        editor.putString("activeclientDD_ClientID",obj.optString("client_id"));
        // commit() writes the client id to disk before the form activity is started.
        editor.commit();
        startActivity(new Intent(getActivity(),ActiveClientDDForm.class));
    }

    class AdapterCenters extends BaseAdapter {
        private final LayoutInflater inflater;

        public AdapterCenters() {
            inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call and the recycled view is ignored. The text reads
            // "clientName (client_id)", for example "Name (102)".
            view = inflater.inflate(R.layout.centre_meeting_single, null);
            JSONObject client;
            try {
                client = all_DD_clients.getJSONObject(i);

                ((TextView) view.findViewById(R.id.name)).setText(client.getString("clientName")+" ("+client.getString("client_id")+")");
            } catch (Exception e) {
                // A missing clientName or client_id leaves the newly inflated row without that
                // text.
                e.printStackTrace();
            }


            return view;
        }

        @Override
        public int getCount() {
            return all_DD_clients.length();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId carry no data; the click handler reads all_DD_clients
            // directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

}
