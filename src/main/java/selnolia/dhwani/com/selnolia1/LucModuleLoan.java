/*
 * Reads the client id from the "main" preferences and queries the loans helper's rows where
 * client_id equals it, quoted as a string. Each resulting loan is shown by its "productName". The
 * list position is ignored on a tap, so every row opens the same fresh LucModuleForm, which reads
 * the same "luc_client_id" preference when it saves.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCModuleLoansDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the loans of the client whose id is stored under "luc_client_id" in the "main"
 * preferences. A tap opens the LUC form for that client.
 */
public class LucModuleLoan extends Fragment {

    private ListView lucLoans_List;
    private TextView lucHeaderText;
    /**
     * Read by both the adapter's row count and its row binding.
     */
    private JSONArray all_LUC_Loans;

    public static LucModuleLoan newInstance() {
        LucModuleLoan fragment = new LucModuleLoan();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.luc_module_loan, container, false);
        lucLoans_List = (ListView) rootView.findViewById(R.id.luc_active_loans_list);
        lucHeaderText = (TextView) rootView.findViewById(R.id.luc_loan_text);
        lucHeaderText.setText("LUC Active Loans");

        LUCModuleLoansDbHelper lucModuleLoansDbHelper = new LUCModuleLoansDbHelper(this.getActivity());
        CommonDbHelper commonDbHelper = lucModuleLoansDbHelper.getCommonDbHelper();

        GlobalConstants.logUser();
        SharedPreferences shared = this.getActivity().getApplicationContext()
                .getSharedPreferences("main",0);
        // When no client id is stored, the fallback "luc_clientid" is compared as an ordinary
        // value; if it matches no row, the "No Loans Available" alert is shown.
        String accountNo = shared.getString("luc_client_id", "luc_clientid");
        all_LUC_Loans = commonDbHelper.getAll("where " + "client_id" + "=" + "'" + accountNo + "'");
        if (all_LUC_Loans.length() != 0) {
            AdapterCenters adapterCenters = new AdapterCenters();
            lucLoans_List.setAdapter(adapterCenters);
        } else {
            CommonFunction commonFunction = new CommonFunction();
            commonFunction.showAlertDialog("No Loans Available", "", this.getActivity());
        }
        lucLoans_List.setOnItemClickListener((parent, view, position, id) ->
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container, LucModuleForm.newInstance()).commit());
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    class AdapterCenters extends BaseAdapter {

        private final LayoutInflater inflater;


        public AdapterCenters() {
            inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        }

        @Override
        public int getCount() {
            return all_LUC_Loans.length();
        }

        /**
         * Items and ids are not exposed; rows are bound directly from all_LUC_Loans by index.
         */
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
                JSONObject loansObject = all_LUC_Loans.getJSONObject(i);

                TextView textView = (TextView) view.findViewById(R.id.name);
                // If a row lacks "productName", the exception is caught and the row keeps the
                // layout's default text.
                textView.setText(loansObject.getString("productName"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
