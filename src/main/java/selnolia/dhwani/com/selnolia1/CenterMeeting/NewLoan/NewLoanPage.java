/*
 * Collects a new loan application for one client and saves it to the local new-loans table.
 * Products are limited to those whose repayment_every matches the centre's Interval, and loan
 * purposes are unfiltered; each spinner list starts with a placeholder row marked by a "prompt"
 * key. Submit validates the form, builds insertObject from the chosen product, the three JSON
 * strings passed as arguments and the form fields, then launches NocPage with request code 2.
 * onActivityResult uses nocAsked to fill the first NOC slot and ask again, or to fill the second
 * slot and save. A result code of 3 from NocPage instead asks for confirmation before saving.
 * After saving it calls uploadReset, syncs in the background when connected, and pops the fragment
 * off the back stack.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting.NewLoan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.DatePickerM;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.NocPage;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.dbhelpers.AttendanceClientListDbHendler;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoanPurposeDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.NewLoansDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ProductsDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLoanPage extends Fragment {

    Context context;
    private static final String ARG_SECTION_NUMBER = "section_number";
    private LinearLayout centre_meeting;
    private TextView group_name;
    private JSONObject groupDetailsJobj, centreDetailsJobj;
    private JSONArray groupData;
    private JSONArray allCenters, clientsData;
    private JSONObject responseObject, insertObject;
    private TextView disbrsement_date, submit;
    private EditText principal;

    private static final String loanDataKey = "loanData";
    private static final String groupDetails = "groupDetails";
    private static final String centreDetails = "centreDetails";

    /**
     * Progress of the NOC step: 0 before any valid submit, 1 once the first NocPage request is
     * launched, 2 after the first result is stored. onActivityResult reads it to decide whether a
     * result goes into the "a" fields or the "b" fields.
     */
    int nocAsked = 0;
    /**
     * Hold the last non-placeholder row picked in each spinner. Picking the placeholder again does
     * not clear them, so submit checks the spinner position itself before reading these.
     */
    JSONObject selectedProductObject = null, selectedLoanPurposeObject = null;
    private NewLoansDbHelper newLoansDbHelper;
    private CommonDbHelper newLoansDbHelperCommonDbHelper, centerMeetingCommonDbHelper, productsDbHelperCommonDbHelper;
    private CenterMeetingDbHelper centerMeetingDbHelper;
    private ProductsDbHelper productsDbHelper;
    /**
     * Product rows read from the database; once onCreateView has run, index 0 is the placeholder,
     * so spinner positions index this array directly.
     */
    private JSONArray dataAll = new JSONArray();
    LayoutInflater inflater;
    private Spinner products, loan_purpose;

    public String product_idSelected = "";
    /**
     * Inclusive principal bounds copied from the selected product; they stay 0 until a product is
     * chosen.
     */
    public double min_principal = 0, max_principal = 0;
    /**
     * Argument keys are instance fields, so newInstance reads them through the new fragment
     * object.
     */
    public String clientSingleDataKey = "clientSingleData";
    public String groupSingleObjectKey = "groupSingleObject";

    private JSONArray dataAllLoanPurpose = new JSONArray();
    private String response_string;
    private View clientSingleView;
    private View loanSingleView;

    private SharedPreferences.Editor sharededitor_main;
    private SharedPreferences sharedpreferences_main;

    public NewLoanPage() {
    }


    /**
     * Stores the three JSON strings unparsed; they are parsed again wherever needed. The client
     * string must hold ClientId, the group string GroupId, and the centre string Interval and
     * CalendarId, or onCreateView or submit ends in their catch blocks.
     */
    public static NewLoanPage newInstance(String clientsData, String groupData, String centreDetails) {
        NewLoanPage fragment = new NewLoanPage();
        Bundle args = new Bundle();
        args.putString(fragment.clientSingleDataKey, clientsData);
        args.putString(fragment.groupSingleObjectKey, groupData);
        args.putString(NewLoanPage.centreDetails, centreDetails);

        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.new_loan_page, container, false);


        AttendanceClientListDbHendler newClientDbHelper = new AttendanceClientListDbHendler(getActivity());
        CommonDbHelper newClientDbHelperCommonDbHelper = newClientDbHelper.getCommonDbHelper();

        GlobalConstants.logUser();

        context = getActivity();
        newLoansDbHelper = new NewLoansDbHelper(getActivity());
        newLoansDbHelperCommonDbHelper = newLoansDbHelper.getCommonDbHelper();

        centerMeetingDbHelper = new CenterMeetingDbHelper(getActivity());
        centerMeetingCommonDbHelper = centerMeetingDbHelper.getCommonDbHelper();

        productsDbHelper = new ProductsDbHelper(getActivity());


        productsDbHelperCommonDbHelper = productsDbHelper.getCommonDbHelper();

//        Populate products

        JSONArray dataAllTmp = new JSONArray();
        try {

            // If this parse or the query throws, dataAll keeps its initial empty array and the
            // spinner shows only the placeholder.
            JSONObject centreDetailsJobj = new JSONObject(getArguments()
                    .getString(NewLoanPage.centreDetails));

            // The filter is built by concatenating the centre's Interval into the where clause, so
            // only products with that exact repayment_every value are listed.
            dataAll = productsDbHelperCommonDbHelper
                    .getAll("where repayment_every='" + centreDetailsJobj.getString("Interval") + "'");

        } catch (Exception e) {

            e.printStackTrace();
        }
        // Rebuilds the list with a placeholder first; with 3 matching products the spinner has 4
        // rows and position 2 maps to the second product.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("prompt", "1");
            jsonObject.put("name", "Select..");
            dataAllTmp.put(jsonObject);
            for (int i = 0; i < dataAll.length(); i++) {

                dataAllTmp.put(dataAll.getJSONObject(i));
            }


        } catch (Exception e) {
        }
        dataAll = dataAllTmp;


        principal = (EditText) rootView.findViewById(R.id.principal);

        products = (Spinner) rootView.findViewById(R.id.products);
        products.setAdapter(new AdapterProducts());
        products.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // Reading min_principal and max_principal from strings means a non-numeric
                    // value throws here and the exception is swallowed. Because the bounds are set
                    // before selectedProductObject, one bad value can update min_principal without
                    // changing the selected product.
                    JSONObject j = (JSONObject) dataAll.getJSONObject(position);
                    if (!(j.has("prompt"))) {
                        min_principal = Double.parseDouble(j.getString("min_principal"));
                        max_principal = Double.parseDouble(j.getString("max_principal"));

                        selectedProductObject = j;

                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        LoanPurposeDbHelper loanPurposeDbHelper = new LoanPurposeDbHelper(getActivity());
        CommonDbHelper loanPurposeCommonDbHelper = loanPurposeDbHelper.getCommonDbHelper();
        JSONArray dataAllLoanPurposeTmp = new JSONArray();
        // Loan purposes take an empty where clause, so every stored row is listed after the
        // placeholder.
        dataAllLoanPurpose = loanPurposeCommonDbHelper.getAll("");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("prompt", "1");
            jsonObject.put("name", "Select..");
            dataAllLoanPurposeTmp.put(jsonObject);
            for (int i = 0; i < dataAllLoanPurpose.length(); i++) {

                dataAllLoanPurposeTmp.put(dataAllLoanPurpose.getJSONObject(i));
            }
        } catch (Exception e) {
        }
        dataAllLoanPurpose = dataAllLoanPurposeTmp;
        loan_purpose = (Spinner) rootView.findViewById(R.id.loan_purpose);
        loan_purpose.setAdapter(new AdapterLoanPurpose());
        loan_purpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    JSONObject j = (JSONObject) dataAllLoanPurpose.getJSONObject(position);
                    if (!(j.has("prompt"))) {

                        selectedLoanPurposeObject = j;

                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        disbrsement_date = (TextView) rootView.findViewById(R.id.disbursment_date);
        disbrsement_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the date picker with request code 1, allowing dates from now up to 14 days
                // ahead. Both limits are passed as epoch-millisecond strings, and the chosen date
                // comes back through onActivityResult.
                Intent intent = new Intent(getActivity(), DatePickerM.class);
                intent.putExtra("date", "");
                intent.putExtra("min_date", String.valueOf(System.currentTimeMillis()));
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH, 14);
                intent.putExtra("max_date", String.valueOf(cal.getTimeInMillis()));
                startActivityForResult(intent, 1);
            }
        });


        submit = (TextView) rootView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Each check below overwrites error, so only the last failing one is shown.
                    // The order is principal, date, product, then purpose; an empty principal with
                    // no purpose chosen reports only the purpose.
                    String error = "";

                    if (principal.getText().toString().equals("")) {
                        error = "Please enter principal";
                    } else {
                        // Both bounds are inclusive: with a minimum of 5000 and a maximum of
                        // 50000, 5000 and 50000 pass and 4999 fails. Text that does not parse as a
                        // double throws into the outer catch, so no message is shown.
                        if ((Double.parseDouble(principal.getText().toString()) >= min_principal) &&
                                (Double.parseDouble(principal.getText().toString()) <= max_principal)) {

                        } else {
                            error = "Please enter principal between " + min_principal + " and " + max_principal;
                        }


                    }


                    if (disbrsement_date.getText().toString().equals("")) {
                        error = "Please enter Disbursment Date";
                    }

                    // The placeholder test uses the spinner position on the arrays rather than the
                    // selected objects, which may still hold an earlier pick.
                    if (dataAll.getJSONObject(products.getSelectedItemPosition()).has("prompt")) {
                        error = "Please Select product";
                    }
                    if (dataAllLoanPurpose.getJSONObject(loan_purpose.getSelectedItemPosition()).has("prompt")) {
                        error = "Please Select Loan Purpose";
                    }

                    if (error.equals("")) {

                        // Built anew on each valid submit and kept in the field so the NocPage
                        // results can add to it. Several keys are renamed from the product row,
                        // for example number_of_payments becomes number_of_repayments and
                        // intrest_ret_per_period becomes intrest_rate_per_period.
                        insertObject = new JSONObject();

                        JSONObject clientsData = new JSONObject(getArguments()
                                .getString(clientSingleDataKey));

                        insertObject.put("client_id", clientsData.getString("ClientId"));

                        insertObject.put("product_id", selectedProductObject
                                .getString("product_id"));
                        insertObject.put("principal", principal.getText().toString());
                        insertObject.put("loan_term_frequancy", selectedProductObject
                                .getString("loan_term_frequancy"));
                        insertObject.put("loan_term_frequancy_type", selectedProductObject
                                .getString("loan_term_frequancy_type"));
                        insertObject.put("number_of_repayments",
                                selectedProductObject
                                        .getString("number_of_payments"));

                        insertObject.put("repayment_every",
                                selectedProductObject
                                        .getString("repayment_every"));
                        insertObject.put("repayment_frequancy_type", selectedProductObject
                                .getString("repayment_frequancy_type"));
                        insertObject.put("intrest_rate_per_period", selectedProductObject
                                .getString("intrest_ret_per_period"));

                        insertObject.put("amortization_type", selectedProductObject
                                .getString("amortization_type"));
                        insertObject.put("intrest_type", selectedProductObject
                                .getString("intrest_type"));
                        insertObject.put("intrest_calculation_period_type", selectedProductObject
                                .getString("intrest_calculation_period_type"));
                        insertObject.put("transaction_processing_stratergy_id", selectedProductObject.getString("transection_processing_stratergy_id"));

                        // The picker returns dd-MM-yyyy, and it is stored as "d MMMM yyyy": the
                        // day's leading zero is dropped and the month name is spelled out.
                        insertObject.put("expected_disbursment_date", new CommonFunction().
                                changeDateFormat(disbrsement_date.getText().toString(), "dd-MM-yyyy", "d MMMM yyyy"));
                        insertObject.put("submited_on_date", new CommonFunction().currentDateWithSpace());


                        JSONObject groupDetailsJObj = new JSONObject(getArguments()
                                .getString(groupSingleObjectKey));

                        insertObject.put("group_id", groupDetailsJObj.getString("GroupId"));
                        JSONObject centreDetailsJobj = new JSONObject(getArguments()
                                .getString(NewLoanPage.centreDetails));
                        insertObject.put("calendar_id", centreDetailsJobj.getString("CalendarId"));
                        // Loan purpose is stored by its r_id column, not by the name shown in the
                        // spinner.
                        insertObject.put("loan_purpose_id", selectedLoanPurposeObject.getString("r_id"));
                        // The NOC slots and loan_id start empty; the NOC slots are filled from
                        // NocPage results, and if the user confirms early they are saved empty.
                        insertObject.put("mfis_ida", "");
                        insertObject.put("noc_datea", "");
                        insertObject.put("mfis_idb", "");
                        insertObject.put("noc_dateb", "");
                        insertObject.put("loan_id", "");
                        insertObject.put("charges", selectedProductObject
                                .getString("charges"));


                        // Set before launching so that the first result code 2 is stored in the
                        // "a" fields.
                        nocAsked = 1;
                        Intent intent = new Intent(getActivity(), NocPage.class);
                        startActivityForResult(intent, 2);


                    } else {


                        new CommonFunction().showAlertDialog(error, "", getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Date picker result: result code 1 carries the chosen date in the "date" extra.
        if (requestCode == 1 && resultCode == 1) {

            disbrsement_date.setText(data.getExtras().getString("date"));

        }

        // NocPage returned NOC details (result code 2); the mfis_id and noc_date extras go into
        // one of two slots.
        if (requestCode == 2 && resultCode == 2) {

            try {
                // The first result fills slot a and launches NocPage again with the same request
                // code. The second result, when nocAsked is 2, fills slot b and saves the row.
                if (nocAsked == 1) {


                    insertObject.put("mfis_ida", data.getExtras().getString("mfis_id"));
                    insertObject.put("noc_datea", new CommonFunction().
                            changeDateFormat(data.getExtras().getString("noc_date"), "dd-MM-yyyy", "d MMMM yyyy"));


                    nocAsked = 2;
                    Intent intent = new Intent(getActivity(), NocPage.class);
                    startActivityForResult(intent, 2);

                } else {

                    insertObject.put("mfis_idb", data.getExtras().getString("mfis_id"));
                    insertObject.put("noc_dateb", new CommonFunction().
                            changeDateFormat(data.getExtras().getString("noc_date"), "dd-MM-yyyy", "d MMMM yyyy"));

                    // Saves insertObject only here, after both NOC results, or in the confirmation
                    // dialog below.
                    newLoansDbHelperCommonDbHelper.insert(insertObject);

                    String getAll = newLoansDbHelperCommonDbHelper.getAll("").toString();


                    // After the row is saved, uploadReset runs before any sync. Offline, the toast
                    // tells the user the loan is stored on the device only.
                    new CommonFunction().uploadReset(context);


                    if (new ConnectionDetector(context).isConnectingToInternet()) {

                        new SyncAll().syncApprovesInBackground(getActivity());

                    } else {

                        Toast.makeText(context, "Data saved locally", Toast.LENGTH_SHORT).show();
                    }

                    // Hides submit before leaving, so the form cannot be submitted twice while the
                    // fragment is still on screen.
                    submit.setVisibility(View.GONE);
                    getFragmentManager().popBackStack();


                }


            } catch (Exception e) {

                e.printStackTrace();
            }
        }


        // NocPage returned result code 3: the user is asked whether to submit. Yes saves
        // insertObject with whichever NOC slots are already filled; No closes the dialog and
        // leaves the form open with its state unchanged.
        if (requestCode == 2 && resultCode == 3) {

            try {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The same save, sync and pop sequence as the second-NOC path
                                // above, without the NOC fields being set here.
                                newLoansDbHelperCommonDbHelper.insert(insertObject);
                                new CommonFunction().uploadReset(context);
                                if (new ConnectionDetector(context).isConnectingToInternet()) {

                                    new SyncAll().syncApprovesInBackground(getActivity());

                                } else {

                                    Toast.makeText(context, "Data saved locally", Toast.LENGTH_SHORT).show();
                                }
                                // Logs every stored new-loan row after the insert.
                                Log.d("login_infommm", newLoansDbHelperCommonDbHelper.getAll("").toString());
                                //Yes button clicked
                                submit.setVisibility(View.GONE);
                                getFragmentManager().popBackStack();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.cancel();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Do you want to submit loan?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();


            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes context on each resume, because the save paths in onActivityResult and the
        // dialog use it for uploadReset, ConnectionDetector and toasts.
        context = getActivity();

        // Mode 0 is Context.MODE_PRIVATE.
        sharedpreferences_main = context.getSharedPreferences("main", 0);
        sharededitor_main = sharedpreferences_main.edit();

    }


    /**
     * Spinner adapter over dataAllLoanPurpose. getItem returns null and getItemId returns 0, so
     * the listeners and submit read the array by position instead.
     */
    class AdapterLoanPurpose extends BaseAdapter {

        private JSONObject getDataSingle;

        public AdapterLoanPurpose() {
            // Writes the fragment's shared inflater field, which both adapters then use.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the field at call time, so the count includes the placeholder row.
            return dataAllLoanPurpose.length();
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
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Inflates a new row on every call rather than reusing the recycled view. A row
            // without a "name" key throws into the empty catch and stays blank.
            View v = inflater.inflate(R.layout.new_loan_page_single, null);

            try {

                getDataSingle = (JSONObject) dataAllLoanPurpose.getJSONObject(position);

                TextView name = (TextView) v.findViewById(R.id.name);
                name.setText(getDataSingle.getString("name"));


            } catch (Exception e) {

            }
            return v;
        }

    }


    /**
     * Spinner adapter over dataAll, built the same way as the loan-purpose adapter; its first row
     * shows the placeholder text "Select..".
     */
    class AdapterProducts extends BaseAdapter {

        private JSONObject getDataSingle;

        public AdapterProducts() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the placeholder row too, so positions line up with dataAll indices used in
            // the selection listener and in submit.
            return dataAll.length();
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
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A new view is inflated for every row, ignoring the recycled one. Rows whose JSON
            // lacks "name" stay blank because the exception is swallowed.
            View v = inflater.inflate(R.layout.new_loan_page_single, null);

            try {

                getDataSingle = (JSONObject) dataAll.getJSONObject(position);

                TextView name = (TextView) v.findViewById(R.id.name);
                name.setText(getDataSingle.getString("name"));


            } catch (Exception e) {

            }
            return v;
        }

    }


}
