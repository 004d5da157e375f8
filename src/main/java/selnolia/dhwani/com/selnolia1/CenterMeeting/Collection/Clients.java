/*
 * Builds an editable list of one group's clients and their loans, and saves the entered amounts as
 * that group's approve record. The group and centre JSON come in through the fragment arguments
 * set by newInstance. onCreateView reads distinct clients by group name from centermeetingdata,
 * then each client's loans, and prefills every amount field from the group's saved approve row
 * when there is one, otherwise from the loan row's own transactionAmount. Submit goes to
 * saveApprove, which checks the amounts, replaces the group's row in the approve table, resets
 * upload state, syncs or reports a local save, and pops back to the previous screen.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting.Collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.dbhelpers.ApproveDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Clients  extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String groupDetails = "groupDetails";
    private static final String centreDetails = "centreDetails";

    /**
     * Guards saveApprove against a second submission; it becomes true only once the record is
     * about to be written, so a failed validation can be retried.
     */
    public boolean clicked = false;
    private LinearLayout centre_meeting;
    private Bundle extras;
    private Context context;
    private View clientSingleView, loanSingleView;
    private SharedPreferences sharedpreferences, sharedpreferences_main;
    private SharedPreferences.Editor sharededitor, sharededitor_main;
    private CommonDbHelper centerMeetingCommonDbHelper, approveCommonDbHelper;
    private CenterMeetingDbHelper centerMeetingDbHelper;
    private ApproveDbHelper approveDbHelper;
    private JSONArray allCenters, groupData, clientsData;
    private JSONObject groupDetailsJobj, centreDetailsJobj;
    private TextView group_name;
    LayoutInflater inflater;

    /**
     * Both values are JSON object strings; onCreateView parses them back, and a string that is not
     * valid JSON sends it to its catch with an empty screen and no submit listener.
     */
    public static Clients newInstance(String groupDetails, String centreDetails) {
        Clients fragment = new Clients();
        Bundle args = new Bundle();
        args.putString(Clients.groupDetails, groupDetails);
        args.putString(Clients.centreDetails, centreDetails);
        fragment.setArguments(args);
        return fragment;
    }

    public void commonInitialization() {
        sharedpreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();

        sharedpreferences_main = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        sharededitor_main = sharedpreferences_main.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflaterParent, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflaterParent.inflate(R.layout.clients, container, false);
        GlobalConstants.logUser();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = getActivity();
        // Must run after context is assigned, because commonInitialization opens the "main"
        // preferences through it.
        commonInitialization();
        try {
            groupDetailsJobj = new JSONObject(getArguments().getString(groupDetails));
            centreDetailsJobj = new JSONObject(getArguments().getString(centreDetails));

            approveDbHelper = new ApproveDbHelper(getActivity());
            approveCommonDbHelper = approveDbHelper.getCommonDbHelper();

            centerMeetingDbHelper = new CenterMeetingDbHelper(getActivity());
            centerMeetingCommonDbHelper = centerMeetingDbHelper.getCommonDbHelper();
            // Returns one row per ClientId for the group, leaving out rows with a blank
            // ClientName; the group name is put in a SQL literal with single quotes doubled, so
            // Rose's Group becomes 'Rose''s Group'.
            clientsData = centerMeetingCommonDbHelper.getDistinct(
                    new String[]{"id", "CenterId", "CenterName", "GroupId", "GroupName", "ClientId",
                            "ClientName", "LoanId", "LoanShortName", "transactionAmount", "POS", "CalendarId", "Interval",
                            "PriDue", "IntDue", "PriColl", "IntColl", "PAR", "Zero_One"},
                    "ClientId", "GroupName='" + groupDetailsJobj.optString("GroupName").replace("'", "''") + "' AND ClientName<>''", "centermeetingdata");


            group_name = (TextView) rootView.findViewById(R.id.group_name);
            group_name.setText(groupDetailsJobj.getString("GroupName"));


            LinearLayout clients = (LinearLayout) rootView.findViewById(R.id.clients);
            for (int i = 0; i < clientsData.length(); i++) {
                JSONObject client = clientsData.getJSONObject(i);
                // Each client gets a fresh row view inflated without a parent; it is attached to
                // the clients container only after all its loans are added.
                clientSingleView = inflater.inflate(R.layout.clients_single, null);


                TextView client_name = (TextView) clientSingleView.findViewById(R.id.client_name);
                client_name.setText(client.getString("ClientName") + " - " + client.getString("ClientId"));

                LinearLayout loans = (LinearLayout) clientSingleView.findViewById(R.id.loans);
                // sqlEscapeString wraps each id in quotes and escapes them, so ids are compared as
                // text in both conditions.
                JSONArray loansData = centerMeetingCommonDbHelper.getAll(" where ClientId=" + DatabaseUtils.sqlEscapeString(client.getString("ClientId")) + " AND GroupId=" + DatabaseUtils.sqlEscapeString(client.getString("GroupId")));
                JSONArray savedLoans = null;
                // Filters only by the group and centre, so every client in this loop reads the
                // same saved approve row.
                JSONArray savedData = approveCommonDbHelper.getAll(" where group_id="+DatabaseUtils.sqlEscapeString(groupDetailsJobj.optString("GroupId"))+" AND center_id="+DatabaseUtils.sqlEscapeString(groupDetailsJobj.getString("CenterId")));
                if (savedData.length() > 0) {
                    // The loans column holds the JSON array text that saveApprove stored, so it is
                    // parsed back here; only the first row is read, and saveApprove keeps at most
                    // one row per group.
                    savedLoans = new JSONArray(savedData.optJSONObject(0).optString("loans"));
                }
              for (int j = 0; j < loansData.length(); j++) {
                    JSONObject loan = loansData.getJSONObject(j);
                    loanSingleView = inflater.inflate(R.layout.loan_single, null);

                    TextView loan_code = (TextView) loanSingleView.findViewById(R.id.loan_code);
                    final EditText loan_ammount = (EditText) loanSingleView.findViewById(R.id.loan_ammount);
                    loan_code.setText(loan.getString("LoanShortName") + " - " + loan.getString("POS"));

                    String loanId = loan.getString("LoanId");

                    // Prefer already approved amounts; otherwise show the due amount
                    if (savedLoans != null && savedLoans.length() > 0){
                        // When a saved row exists, a loan missing from its array gets no text and
                        // stays empty, and if several entries share the loanId the last one is
                        // shown.
                        for (int k = 0; k < savedLoans.length(); k++){
                            JSONObject loan1 = savedLoans.optJSONObject(k);
                            if(loanId.equals(loan1.optString("loanId"))){
                                // parseDouble normalises the text, so "150" shows as "150.0". A
                                // blank or non-numeric amount leaves the field empty.
                                loan_ammount.setText(formatAmount(loan1.optString("transactionAmount")));
                            }
                        }
                    }else
                    {
                        loan_ammount.setText(formatAmount(loan.getString("transactionAmount")));
                    }
                    // The ids travel on the field as tags under the loan_id and client_id keys;
                    // saveApprove hands the whole clients container to getAllLoans to collect the
                    // entries.
                    loan_ammount.setTag(R.string.loan_id, loan.getString("LoanId"));
                    loan_ammount.setTag(R.string.client_id, client.getString("ClientId"));
                    loans.addView(loanSingleView);
                }
                clients.addView(clientSingleView);
            }
            approveCommonDbHelper.getAll(" where group_id="+DatabaseUtils.sqlEscapeString(groupDetailsJobj.optString("GroupId"))).length();
            rootView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the same container the rows were added to, so every amount field on
                    // screen is collected.
                    saveApprove((ViewGroup) rootView.findViewById(R.id.clients));
                }
            });

        } catch (Exception e) {
            // Any failure while building stops the loops and returns the view as far as it was
            // filled.
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Stores the amounts typed for the group's loans as one approve row, replacing the group's
     * earlier row, then syncs when online and goes back to the group list.
     */
    private void saveApprove(ViewGroup clients) {
        if (clicked) {
            return;
        }
        // The collected entries are checked before anything is written, so an empty amount leaves
        // the stored row untouched.
        JSONArray loans = new CommonFunction().getAllLoans(clients);
        if (!isDataValid(loans)) {
            new CommonFunction().showAlertDialog("Please enter amount for all loans", "", getActivity());
            return;
        }
        try {
            JSONObject approve = new JSONObject();
            approve.put("center_id", groupDetailsJobj.getString("CenterId"));
            approve.put("calendarInstanceId", groupDetailsJobj.getString("CalendarId"));
            // The record keeps the group's centre, calendar and name next to the serialised loans;
            // upload_status starts as "false" so the row counts as not yet sent.
            approve.put("transactionDate", new CommonFunction().currentDateWithSpace());
            approve.put("group_id", groupDetailsJobj.getString("GroupId"));
            approve.put("groupName", groupDetailsJobj.getString("GroupName"));
            approve.put("loans", loans.toString());
            approve.put("centerName", groupDetailsJobj.getString("CenterName"));
            approve.put("upload_status", "false");
            clicked = true;
            // Deleting before inserting keeps exactly one approve row per group; the group list
            // treats any row for a group as a submitted collection.
            approveCommonDbHelper.deleteOneWhere("group_id=" + DatabaseUtils.sqlEscapeString(groupDetailsJobj.getString("GroupId")));
            approveCommonDbHelper.insert(approve);
            CommonFunction.uploadReset(context);
            if (new ConnectionDetector(context).isConnectingToInternet()) {
                // With a connection the background sync is started and the screen closes without a
                // toast; offline the row just waits in the table.
                new SyncAll().syncApprovesInBackground(getActivity());
            } else {
                Toast.makeText(context, "Data saved locally", Toast.LENGTH_SHORT).show();
            }
            // Returns to the group list, whose view is rebuilt and so shows the new totals and the
            // approved colour.
            getFragmentManager().popBackStack();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the amount normalised by parseDouble, or an empty string when it is not numeric.
     */
    private String formatAmount(String raw) {
        try {
            // "12.50" comes back as "12.5" and "0" as "0.0".
            return String.valueOf(Double.parseDouble(raw));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Returns false only when an object entry has a transactionAmount that is blank after
     * trimming, so "  " fails while entries without that key, and an empty array, pass.
     */
    private boolean isDataValid(JSONArray data) {

        for (int i = 0, len = data.length(); i < len; i++) {
            try {
                if (data.get(i) instanceof JSONObject) {
                    JSONObject obj = data.getJSONObject(i);
                    if (obj.has("transactionAmount")) {
                        String amount = obj.getString("transactionAmount");
                        if (amount.trim().isEmpty()) {
                            return false;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }


        return true;
    }

}
