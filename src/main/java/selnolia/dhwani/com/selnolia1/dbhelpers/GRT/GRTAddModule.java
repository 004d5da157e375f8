/*
 * Lists the locally stored GRT centers and opens a center's client list on tap. onCreateView loads
 * tbl_grt rows sorted by name into all_mgt_Centers, which the adapter and the click listener both
 * index by position. A tap goes straight to GrtClientsFrgments when clients for that center are
 * already stored; otherwise, when online, SyncAsyncTask fetches them from a server report,
 * replaces the center's local rows, and then opens the same fragment with the center id under
 * center_id.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.GRT;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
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
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.net.ssl.HttpsURLConnection;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;


public class GRTAddModule extends Fragment {


    private GRTClientDbHelper grtClientDbHelper;
    private CommonDbHelper grtClientCommonDbHelper;
    private GRTDbHelper grtDbHelper;
    private CommonDbHelper grtCommonDbHelper;

    public static GRTAddModule newInstance() {
        GRTAddModule fragment = new GRTAddModule();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private String response_string;

    /**
     * Center rows from tbl_grt as JSON objects keyed by column name; set once in onCreateView and
     * read by AdapterCenters and the click listener, so list positions and array indexes line up.
     */
    private JSONArray all_mgt_Centers;
    private JSONArray all_mgt_clients,all_mgt_clients_list;

    public GRTAddModule() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.active_client_dd_module, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.dd_list);
        ((TextView) rootView.findViewById(R.id.ddtext)).setText("GRT Centers");
        grtDbHelper = new GRTDbHelper(this.getActivity());
        grtCommonDbHelper = grtDbHelper.getCommonDbHelper();

        grtClientDbHelper = new GRTClientDbHelper(this.getActivity());
        grtClientCommonDbHelper = grtClientDbHelper.getCommonDbHelper();

        // getAll is given the clause ORDER BY centername ASC, and the list shows rows in the order
        // of the returned array.
        all_mgt_Centers = grtCommonDbHelper.getAll("ORDER BY " + GRTDbHelper.centername + " ASC");
        String stock = all_mgt_Centers.toString();
        Log.d("ad", stock);

        if (all_mgt_Centers.length() != 0)
            listView.setAdapter(new AdapterCenters());
        else
            new CommonFunction().showAlertDialog("No Centre Available", "", getActivity());

        GlobalConstants.logUser();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // AdapterCenters returns null from getItem, so the tapped row is looked up
                // directly in all_mgt_Centers by position.
                final JSONObject jobj = all_mgt_Centers.optJSONObject(position);
                final String centerId = jobj.optString(grtDbHelper.centerid);

                // sqlEscapeString quotes the id and doubles any single quote inside it, so a
                // center id of 12 gives the clause where grtcenterid='12'.
                all_mgt_clients_list = grtClientCommonDbHelper.getAll("where " + grtClientDbHelper.mgtcenterid + "=" +
                        DatabaseUtils.sqlEscapeString(centerId));
                // Clients already stored for this center are shown without a network call; an
                // empty result triggers a fetch instead.
                if (all_mgt_clients_list.length() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("center_id", centerId);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    GrtClientsFrgments newFragment = new GrtClientsFrgments();
                    newFragment.setArguments(bundle);
                    ft.replace(R.id.container, newFragment).addToBackStack(null);
                    ft.commit();
                } else {
                    // When offline with nothing stored, the user only sees a toast and stays on
                    // this list.
                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        new SyncAsyncTask(centerId).execute();
                    } else {
                        Toast.makeText(getActivity(), "No internet is available.", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        return rootView;
    }

    /**
     * Fetches one center's clients in the background: onPreExecute shows a progress dialog,
     * doInBackground downloads and stores the rows, and onPostExecute closes the dialog and opens
     * the client list unless an exception set failed.
     */
    class SyncAsyncTask extends AsyncTask<Void, Void, Void> {

        JSONObject tempJObj = null;
        public String problemString = "";
        private String status;
        private ProgressDialog barProgressDialog;
        private String global_centerId;
        private boolean failed;

        public SyncAsyncTask(String centerId) {
            this.global_centerId = centerId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            barProgressDialog = new ProgressDialog(getActivity());
            barProgressDialog.setCancelable(false);
            barProgressDialog.setTitle("Loading...");
            barProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpsURLConnection urlConnection = null;
            try {
                // The report is run with the tapped center as R_centerId.
                UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/runreports/GRT%20Clients%20%E2%80%93%20API")
                        .addParam("R_centerId", global_centerId)
                        .addParam("pretty", "true")
                        .replaceSpaces("%20");
                CommonFunction commonFunction = new CommonFunction();
                urlConnection = commonFunction.prepareGetRequest(urlBuilder, getActivity());

                int statusCode = urlConnection.getResponseCode();
                // Only a 200 response is parsed and stored; other codes only show a toast.
                if (statusCode == 200) {

                    StringBuffer response = new StringBuffer();
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection
                            .getInputStream()))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            response.append(line);
                        }
                    }
                    response_string = response.toString();
                    JSONObject jsonObject = new JSONObject(response_string);
                    // The report JSON carries a data array whose entries each hold a row array,
                    // plus a columnHeaders array.
                    final JSONArray all_mgt_Centers_member_details = jsonObject.optJSONArray("data");
                    JSONArray head = jsonObject.optJSONArray("columnHeaders");
                    // Rows already stored for this center are deleted before the new ones are
                    // inserted, so a refetch does not add duplicates; deleteOneWhere is called
                    // once per stored row, each time with the same center clause.
                    all_mgt_clients = grtClientCommonDbHelper.getAll("where " + grtClientDbHelper.mgtcenterid + "=" +
                            DatabaseUtils.sqlEscapeString(global_centerId));
                    if (all_mgt_clients.length() > 0) {
                        for (int i = 0; i < all_mgt_clients.length(); i++) {
                            grtClientCommonDbHelper.deleteOneWhere(grtClientDbHelper.mgtcenterid + "=" + DatabaseUtils.sqlEscapeString(global_centerId));
                        }
                    }

                    // If the response has no data array, length() on null throws, the catch below
                    // sets failed, and no client screen opens.
                    for (int i = 0; i < all_mgt_Centers_member_details.length(); i++) {
                        JSONObject jobj = all_mgt_Centers_member_details.getJSONObject(i);
                        JSONArray jrow = jobj.optJSONArray("row");

                        // Only positions 0 and 1 of each row are stored: client id and client
                        // name.
                        String clientid = jrow.optString(0);
                        String clientname = jrow.optString(1);

                        JSONObject recoveryformjsn = new JSONObject();
                        for (int j = 5; j < jrow.length(); j++) {
                            JSONObject ho = head.optJSONObject(j);
                            recoveryformjsn.put(ho.optString("columnName"), jrow.optString(j));
                        }

                        JSONObject grtClientJobj = new JSONObject();

                        grtClientJobj.put(grtClientDbHelper.clientid, clientid);
                        grtClientJobj.put(grtClientDbHelper.clientname, clientname);
                        // Attendance starts empty, and upload_status is the string "false", not a
                        // boolean.
                        grtClientJobj.put(grtClientDbHelper.attendance, "");
                        grtClientJobj.put(grtClientDbHelper.mgtcenterid, global_centerId);
                        grtClientJobj.put(grtClientDbHelper.upload_status, "false");

                        grtClientCommonDbHelper.insert(grtClientJobj);
                    }
                    Log.d("login_infommm", grtClientCommonDbHelper.getAll("").toString());

                } else if (statusCode == 505) {
                    // For 505 and for any other non-200 code failed stays false, so onPostExecute
                    // still opens the client list for whatever rows are stored; the toast is
                    // posted through runOnUiThread because doInBackground runs off the main
                    // thread.
                    problemString = "Authentication Error";
                    getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), problemString, Toast.LENGTH_SHORT).show());
                } else {
                    problemString = "Network Error";
                    getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), problemString, Toast.LENGTH_SHORT).show());
                }
            } catch (Exception e) {
                // Any IO, JSON or null-reference error lands here and sets failed, which makes
                // onPostExecute show the toast and stay on this screen.
                problemString = "Network Error";
                status = "Please enter valid username and password";
                failed = true;
                Log.d("exception", e.toString());
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The dialog is closed first so that it does not stay up on the failure path, which
            // returns early.
            barProgressDialog.cancel();
            if (failed) {
                Toast.makeText(getActivity(), problemString, Toast.LENGTH_SHORT).show();
                return;
            }
            // This is the same navigation as the stored-clients path in the click listener, with
            // the center id under center_id; addToBackStack lets back return to the center list.
            Bundle bundle = new Bundle();
            bundle.putString("center_id", global_centerId);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            GrtClientsFrgments newFragment = new GrtClientsFrgments();
            newFragment.setArguments(bundle);
            ft.replace(R.id.container, newFragment).addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Renders all_mgt_Centers directly; getItem and getItemId return placeholders, so callers must
     * index the array themselves.
     */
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
        public View getView(int i, View v, ViewGroup vg) {
            View vi = v;
            vi = inflater.inflate(R.layout.centre_meeting_single, null);
            try {
                // A row missing centername throws, the exception is printed, and the row keeps the
                // layout's default text.
                JSONObject jObject = all_mgt_Centers.getJSONObject(i);
                ((TextView) vi.findViewById(R.id.name)).setText(jObject.getString(grtDbHelper.centername));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return vi;
        }
    }


}
