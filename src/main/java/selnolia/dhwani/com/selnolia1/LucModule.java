/*
 * Shows the locally stored LUC centres as a list. When the table is empty, it first downloads
 * centres, groups, clients and active loans, then lists the centres. all_LUC_Centers is shared by
 * the adapter, the tap listener and the download task, which replaces it once the tables are
 * filled. Tapping a row opens LucModuleGroups with that row's "id" in its arguments.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCModuleClientsDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCModuleGroupsDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCModuleLoansDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LucModule extends Fragment {
    /**
     * List positions index straight into this array, so the adapter and the tap listener must read
     * the same instance.
     */
    private JSONArray all_LUC_Centers;

    /**
     * Arguments are empty; the fragment reads everything from the database.
     */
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

        // An empty where clause reads the whole centres table.
        all_LUC_Centers = commondb.getAll("");

        // An empty table means nothing has been downloaded yet; the list is then built after the
        // download.
        if (all_LUC_Centers.length() == 0) {
            new get_data(commondb, lucClients_List).execute();
        } else {
            AdapterCenters adapterCenters = new AdapterCenters();
            lucClients_List.setAdapter(adapterCenters);
        }

        // Set even while the download runs; taps then index into the empty array, where
        // optJSONObject returns null.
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
                // Added to the back stack, so Back returns to the centre list.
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

    /**
     * Downloads the officer's centres with their groups, the groups' clients and the clients'
     * active loans into the four LUC tables, then lists the centres. Groups point at the local row
     * id of their centre, which is what a tap on a centre passes on.
     */
    class get_data extends AsyncTask<Void, Void, Void> {
        /**
         * Base address of the lending API; each request below appends a resource path to it.
         */
        private final String api = "https://lender.example/fineract-provider/api/v1/";
        private final CommonDbHelper centersDb;
        private final ListView list;
        /**
         * Taken when the task is created, so the fragment must already be attached to its
         * activity.
         */
        private final Context context = getActivity();
        private ProgressDialog barProgressDialog;

        get_data(CommonDbHelper centersDb, ListView list) {
            this.centersDb = centersDb;
            this.list = list;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the list cannot be used until the download ends.
            barProgressDialog = new ProgressDialog(context);
            barProgressDialog.setCancelable(false);
            barProgressDialog.setTitle("Getting Data");
            barProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            CommonFunction common = new CommonFunction();
            CommonDbHelper groupsDb = new LUCModuleGroupsDbHelper(context).getCommonDbHelper();
            CommonDbHelper clientsDb = new LUCModuleClientsDbHelper(context).getCommonDbHelper();
            CommonDbHelper loansDb = new LUCModuleLoansDbHelper(context).getCommonDbHelper();
            try {
                // Office and staff ids come from the first stored login row; without one, this
                // throws and the catch empties all four tables.
                JSONObject login = new LoginDbHelper(context).getCommonDbHelper().getFirstRecord().getJSONObject(0);
                // call_api1 returns the centres as an array, while call_api below returns one
                // object whose association arrays are read.
                JSONArray centers = common.call_api1(api + "centers?officeId=" + login.getString("officeId") + "&staffId=" + login.getString("staffId"), "GET", null);
                for (int i = 0; i < centers.length(); i++) {
                    JSONObject center = centers.getJSONObject(i);
                    // The insert's row id becomes each child's center_id, while groups, clients
                    // and loans keep their server ids. Requests nest, so 2 centres with 3 groups
                    // of 10 clients each take 1 + 2 + 6 + 60 = 69 requests.
                    String centerRowId = String.valueOf(centersDb.insert(copy(center, "accountNo", "name", "officeId", "officeName", "staffId", "staffName")));
                    JSONArray groups = common.call_api(api + "centers/" + center.getString("id") + "?associations=groupMembers", "GET", null).optJSONArray("groupMembers");
                    // A missing association array gives null and skips the loop, instead of
                    // failing the whole download.
                    for (int j = 0; groups != null && j < groups.length(); j++) {
                        JSONObject group = groups.getJSONObject(j);
                        String groupId = group.getString("id");
                        groupsDb.insert(copy(group, "accountNo", "name", "officeId", "officeName", "staffId", "staffName", "groupLevel")
                                .put("center_id", centerRowId).put("group_id", groupId));
                        JSONArray clients = common.call_api(api + "groups/" + groupId + "?associations=clientMembers", "GET", null).optJSONArray("clientMembers");
                        for (int k = 0; clients != null && k < clients.length(); k++) {
                            JSONObject client = clients.getJSONObject(k);
                            String clientId = client.getString("id");
                            clientsDb.insert(copy(client, "accountNo", "displayName", "officeId", "officeName").put("center_id", centerRowId)
                                    .put("group_id", groupId).put("client_id", clientId).put("code", client.getJSONObject("status").getString("code")));
                            JSONArray loans = common.call_api(api + "clients/" + clientId + "/accounts", "GET", null).optJSONArray("loanAccounts");
                            for (int l = 0; loans != null && l < loans.length(); l++) {
                                JSONObject loan = loans.getJSONObject(l);
                                // Only loans whose status marks them active are stored; a missing
                                // flag counts as inactive.
                                if (loan.getJSONObject("status").optBoolean("active")) {
                                    loansDb.insert(copy(loan, "accountNo", "productName").put("center_id", centerRowId).put("group_id", groupId)
                                            .put("client_id", clientId).put("loan_id", loan.getString("id")));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An interrupted download leaves the tables empty, so it is tried again next time.
                centersDb.deleteAll();
                groupsDb.deleteAll();
                clientsDb.deleteAll();
                loansDb.deleteAll();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after success or failure; the table is read again, so a
            // failed download leaves it empty and shows the alert instead of a list.
            barProgressDialog.cancel();
            all_LUC_Centers = centersDb.getAll("");
            if (all_LUC_Centers.length() != 0) {
                list.setAdapter(new AdapterCenters());
            } else {
                CommonFunction c = new CommonFunction();
                c.showAlertDialog("No Centre Available", "", context);
            }
        }

        /**
         * optString turns missing keys into empty strings and numbers into text, so absent fields
         * never throw here.
         */
        private JSONObject copy(JSONObject from, String... keys) throws JSONException {
            JSONObject row = new JSONObject();
            for (String key : keys) {
                row.put(key, from.optString(key));
            }
            return row;
        }
    }

    /**
     * Reads all_LUC_Centers on every call, so it picks up the array set after the download.
     */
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
            // The tap listener reads the array by position, so these null and zero values are
            // never used.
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
                JSONObject jsonObject = all_LUC_Centers.getJSONObject(pos);
                TextView name = view.findViewById(R.id.name);

                // A row without "name" throws, is caught, and shows the layout's default text.
                name.setText(jsonObject.getString("name"));
            } catch (Exception e) {

                e.printStackTrace();
            }
            return view;
        }
    }
}
