/*
 * Lists the MGT centers held locally and opens the client list of a tapped center, downloading
 * that center's clients first when none are stored. The click listener checks the client helper
 * for rows with a matching mgtcenterid. If any exist, it goes straight to MgtClientsFrgments with
 * "center_id" in the arguments. Otherwise, when online, SyncAsyncTask fetches the center's client
 * report over HTTPS, replaces the stored clients for that center, and opens the same fragment in
 * onPostExecute. When offline, a toast is shown and nothing else happens.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.net.ssl.HttpsURLConnection;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MGTDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTClientDbHelper;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MGTAddModule extends Fragment {
    /**
     * One helper serves the centers table and the other the MGT clients table; the click listener
     * and SyncAsyncTask both use the clients helper.
     */
    private CommonDbHelper mgtCommonDbHelper, mgtClientCommonDbHelper;
    private MGTDbHelper mgtDbHelper;
    private MGTClientDbHelper mgtClientDbHelper;
    /**
     * all_mgt_Centers backs both the adapter and the click listener, so a list position indexes it
     * directly.
     */
    private JSONArray all_mgt_Centers, all_mgt_clients, all_mgt_clients_list;
    /**
     * Holds the raw body of the most recent successful client report.
     */
    private String response_string;

    public static MGTAddModule newInstance() {

        MGTAddModule fragment = new MGTAddModule();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.active_client_dd_module, container, false);
        ListView dd_list = (ListView) rootView.findViewById(R.id.dd_list);
        TextView textView = (TextView) rootView.findViewById(R.id.ddtext);
        textView.setText("MGT Centers");

        mgtDbHelper = new MGTDbHelper(this.getActivity());
        mgtCommonDbHelper = mgtDbHelper.getCommonDbHelper();
        mgtClientDbHelper = new MGTClientDbHelper(this.getActivity());
        mgtClientCommonDbHelper = mgtClientDbHelper.getCommonDbHelper();
        // An empty where clause returns every stored center.
        all_mgt_Centers = mgtCommonDbHelper.getAll("");
        Log.d("ad",all_mgt_Centers.toString());
        if (all_mgt_Centers.length() != 0) {
            AdapterCenters adapterCenters = new AdapterCenters();
            dd_list.setAdapter(adapterCenters);
        } else {

            CommonFunction commonFunction = new CommonFunction();
            commonFunction.showAlertDialog("No Centre Available", "", this.getActivity());
        }
        GlobalConstants.logUser();

        dd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jsonObject = all_mgt_Centers.optJSONObject(position);
                String centerid = jsonObject.optString("centerid");
               all_mgt_clients_list = mgtClientCommonDbHelper.getAll("where " + "mgtcenterid" + "=" + "'"
                        + centerid + "'");

                // Local clients for this center are reused as they are; a download happens only
                // when the center has none stored.
                if (all_mgt_clients_list.length() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("center_id", centerid);

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    MgtClientsFrgments mgtClientsFrgments = new MgtClientsFrgments();
                    mgtClientsFrgments.setArguments(bundle);
                    fragmentTransaction.replace(R.id.container, mgtClientsFrgments).addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {

                        // The task opens the clients fragment itself once it finishes, so nothing
                        // follows it here.
                        new SyncAsyncTask(centerid).execute();


                    } else {
                        Toast.makeText(getActivity(), "No internet is available.", Toast.LENGTH_SHORT).show();
                    }

                }

            }

        });

        return rootView;
    }


    class AdapterCenters extends BaseAdapter {

        private final LayoutInflater inflater;


        public AdapterCenters() {
            inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        }

        @Override
        public int getCount() {
            return all_mgt_Centers.length();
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
            view = inflater.inflate(R.layout.centre_meeting_single, null);
            try {
                JSONObject centerObject = all_mgt_Centers.getJSONObject(i);

                TextView textView = (TextView) view.findViewById(R.id.name);
                // Each row shows the center's "centername"; a missing key is caught and leaves the
                // layout's default text.
                textView.setText(centerObject.getString("centername"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Downloads one center's clients on a worker thread, stores them locally, and then, back on
     * the UI thread, always opens MgtClientsFrgments for that center, whether or not the download
     * succeeded.
     */
    class SyncAsyncTask extends AsyncTask<Void, Void, Void> {

        private String status;
        public String problemString = "";
        JSONObject tempJObj = null;
        private ProgressDialog barProgressDialog;
        private String centerId;

        public SyncAsyncTask(String centerId) {
            this.centerId = centerId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The dialog cannot be cancelled, so the user waits until onPostExecute closes it.
            barProgressDialog = new ProgressDialog(getActivity());

            barProgressDialog.setCancelable(false);
            barProgressDialog.setTitle("Loading...");
            barProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {


            try {
                // The report takes the center as its R_centerId parameter, and spaces in the built
                // URL are replaced with "%20" before the request is prepared.
                UrlBuilder builder=new UrlBuilder("https://mfi.example/fineract-provider/api/v1/runreports/MGT%20Clients%20%E2%80%93%20API")
                        .addParam("R_centerId",centerId)
                        .addParam("pretty", "true")
                        .replaceSpaces("%20");
              
                HttpsURLConnection urlConnection = CommonFunction.prepareGetRequest(builder,getActivity());
                try {
                int responseCode = urlConnection.getResponseCode();
                // Only a 200 response is parsed and stored; 401 and every other code show a toast
                // and leave the stored clients unchanged.
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuffer sb = new StringBuffer();
                    String line;
                    try {
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    } finally {
                    // The reader is closed in a finally block even if reading a line throws.
                    in.close();
                    }
                    response_string = sb.toString();
                    JSONObject jsonObject = new JSONObject(response_string);
                    // The report carries rows under "data", each an object with a "row" array, and
                    // column descriptions under "columnHeaders".
                    JSONArray responseObject = jsonObject.optJSONArray("data");
                    JSONArray columnhead = jsonObject.optJSONArray("columnHeaders");
                    JSONArray existingClients = mgtClientCommonDbHelper.getAll("where " + "mgtcenterid" + "=" + "'"
                            + centerId + "'");

                    // Old clients for this center are deleted before the insert so a repeat sync
                    // does not duplicate them; the single where clause removes every matching row
                    // on the first pass.
                    if (existingClients.length() > 0) {

                        for (int i = 0; i < existingClients.length(); i++) {
                            mgtClientCommonDbHelper.deleteOneWhere("mgtcenterid" + "=" + "'"
                                    + centerId + "'");
                        }
                    }

                    for (int i = 0; i < responseObject.length(); i++) {
                        JSONArray array = responseObject.getJSONObject(i).optJSONArray("row");
                        // Position 0 of a row is read as the client id and position 1 as the
                        // client name.
                        String clientidd = array.optString(0);
                        String clientnamee = array.optString(1);
                        JSONObject jsonObject1 = new JSONObject();
                        for (int j = 5; j < array.length(); j++) {
                            JSONObject array2 = columnhead.optJSONObject(j);
                            String headername = array2
                                    .optString("columnName");
                            String s = array.optString(j);
                            jsonObject1.put(headername, s);
                        }

                        // Each stored client starts with empty attendance and upload_status set to
                        // the string "false".
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("clientid", clientidd);
                        jsonObject2.put("clientname", clientnamee);
                        jsonObject2.put("attendance", "");
                        jsonObject2.put("mgtcenterid", centerId);
                        jsonObject2.put("upload_status", "false");

                        mgtClientCommonDbHelper.insert(jsonObject2);
                    }

                    JSONArray all_mgt_clients_list_2 = mgtClientCommonDbHelper.getAll("");
                    Log.d("login_infommm", all_mgt_clients_list_2.toString());
                } else if (responseCode == 401) {
                    problemString = "Authentication Error";
                    // doInBackground runs off the main thread, so the toast is posted to the UI
                    // thread.
                    getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), problemString, Toast.LENGTH_SHORT).show());
                } else {
                    problemString = "Network Error";
                    getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), problemString, Toast.LENGTH_SHORT).show());
                }
                } finally {
                    // The connection is closed in every case, including after a parse or database
                    // error.
                    urlConnection.disconnect();
                }


            } catch(Exception e){

                // Any failure, such as a parse, network or database error, is only logged; no
                // toast is shown here, and onPostExecute still navigates.
                problemString = "Network Error";
                status = "Please enter valid username and password";


                Log.d("exception", e.toString());

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is closed and the clients fragment opens regardless of the result, so
            // after a failure it finds no stored clients for this center.
            barProgressDialog.cancel();
            Bundle bundle = new Bundle();
            bundle.putString("center_id", centerId);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            MgtClientsFrgments mgtClientsFrgments = new MgtClientsFrgments();
            mgtClientsFrgments.setArguments(bundle);
            fragmentTransaction.replace(R.id.container, mgtClientsFrgments).addToBackStack(null);
            fragmentTransaction.commit();
        }

    }
}
