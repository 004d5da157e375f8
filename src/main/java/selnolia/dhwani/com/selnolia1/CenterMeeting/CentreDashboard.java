/*
 * onCreateView parses the centre JSON from the arguments, shows the centre's name and fills the
 * collection label from two tables: this centre's meeting rows and the loans nested inside its
 * approve rows. Every menu tile replaces the container and adds to the back stack, passing the
 * argument string on unchanged. When a six-digit receipt range is allocated, a back-key listener
 * keeps the user on this screen while the centre has approve rows but no receipt saved through
 * AddReceipt. Any exception during setup is printed, and the view is still returned.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;

import selnolia.dhwani.com.selnolia1.CenterMeeting.Attendance.Attendance;
import selnolia.dhwani.com.selnolia1.CenterMeeting.Collection.Collections;
import selnolia.dhwani.com.selnolia1.CenterMeeting.NewLoan.NewLoan;
import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.ApproveDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.TicketList;
import selnolia.dhwani.com.selnolia1.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hub for one centre. It shows collected versus disbursed totals and links to the collection,
 * attendance, new-loan, receipt and denomination screens, each given the same centre JSON.
 */
public class CentreDashboard extends Fragment {

    private static final String centreDetails = "centreDetails";

    private LinearLayout collectionl, attendancel, new_loan_payment, centre_meeting;
    private TextView centre_name, collectiont;
    private String totalDue="";
    private CenterMeetingDbHelper centerMeetingDbHelper;
    private CommonDbHelper centerMeetingCommonDbHelper;
    private JSONArray allCenters;
    private JSONObject centreDetailsJobj;
        private ApproveDbHelper approveDbHelper;
        private CommonDbHelper approveCommonDbHelper;
    private JSONArray groupData;
    private double totaDue_new_total;


    public CentreDashboard() {
        // Required empty public constructor
    }

    public static CentreDashboard newInstance(String asJson) {

        CentreDashboard fragment = new CentreDashboard();

        Bundle args = new Bundle();
        args.putString(centreDetails, asJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.centre_dashboard, container, false);
        GlobalConstants.logUser();
        centerMeetingDbHelper = new CenterMeetingDbHelper(getActivity());
        centerMeetingCommonDbHelper = centerMeetingDbHelper.getCommonDbHelper();
        approveDbHelper = new ApproveDbHelper(getActivity());
        approveCommonDbHelper = approveDbHelper.getCommonDbHelper();

        try {
            // A missing or malformed argument throws here and skips the rest of this try block, so
            // no tile gets a listener.
            centreDetailsJobj = new JSONObject(getArguments().getString(centreDetails));
            centre_name = view.findViewById(R.id.centre_name);
            centre_name.setText(centreDetailsJobj.getString("CenterName"));
            collectiont = view.findViewById(R.id.collectiont);
            // Errors in the totals are caught on their own, so the tiles below are still wired.
            try {
                setCollectionText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            collectionl = view.findViewById(R.id.collectionl);
            collectionl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().beginTransaction().replace(R.id.container,
                            Collections.newInstance(getArguments().getString(centreDetails))).addToBackStack(null).commit();
                }
            });

            attendancel = view.findViewById(R.id.attendancel);
            attendancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calling addToBackStack before replace gives the same transaction as the
                    // other tiles, since both only add to the pending transaction.
                    getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container,
                            Attendance.newInstance(getArguments().getString(centreDetails)))
                            .commit();
                }
            });

            new_loan_payment = view.findViewById(R.id.new_loan_payment);
            new_loan_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container,
                            NewLoan.newInstance(getArguments().getString(centreDetails)))
                            .commit();
                }
            });

            // The receipt and the cash count of the centre, each given the same centre JSON.
            view.findViewById(R.id.receiptl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container,
                            AddReceipt.newInstance(getArguments().getString(centreDetails))).commit();
                }
            });
            view.findViewById(R.id.denominationl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container,
                            Denomination.newInstance(getArguments().getString(centreDetails))).commit();
                }
            });

            TicketList ticketList = new TicketList(getActivity());
            CommonDbHelper ticketCommonDbHelper = ticketList.getCommonDbHelper();
            JSONObject ticketObject = Constants.getTicketObject(getActivity());

            // Uses the same six-character test as AddReceipt, but with optString, so a missing key
            // counts as length zero and turns the guard off.
            boolean ticket_exists = ticketObject != null
                    && ticketObject.optString("from_val").length() == 6 && ticketObject.optString("to_val").length() == 6;
            if(ticket_exists){
                // The root view must be focusable and focused for its key listener to receive the
                // back key.
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                view.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Acts only when the back key is released. Returning true consumes the key
                        // and keeps this screen; returning false lets back proceed.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Approve rows are matched by CenterName with single quotes
                                // doubled, so St. Mary's becomes 'St. Mary''s'.
                                JSONArray approveLength = approveCommonDbHelper.getAll(" where CenterName='" + centreDetailsJobj.optString("CenterName").replace("'", "''") + "'");
                                if (approveLength.length() > 0) {
                                    // Back is blocked only when the centre has approve rows and
                                    // getObjectIfUpdate finds no receipt row for it.
                                    JSONObject object = AddReceipt.getObjectIfUpdate(getActivity(), centreDetailsJobj);
                                    if (object == null) {
                                        CommonFunction cfun = new CommonFunction();
                                        cfun.showAlertDialog("Please add receipt first", "", getActivity());
                                        return true;
                                    }
                                    return false;
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The approve helper is created again here. The key listener reads the field only when a
        // key arrives, so it uses this instance.
        approveDbHelper = new ApproveDbHelper(getActivity());
        approveCommonDbHelper = approveDbHelper.getCommonDbHelper();
        return view;
    }


    /**
     * The first total sums transactionAmount over this centre's meeting rows. The second sums
     * transactionAmount over every loan in each approve row's loans string. Blank amounts count as
     * zero, so 100, blank and 250.5 give 350.5.
     */
    private void setCollectionText() throws JSONException {
        JSONArray approveJsArray = centerMeetingCommonDbHelper.getAll(" where CenterId=" + DatabaseUtils.sqlEscapeString(centreDetailsJobj.getString("CenterId")));
        JSONArray disbursmentJSON = approveCommonDbHelper.getAll(" where center_id=" + DatabaseUtils.sqlEscapeString(centreDetailsJobj.getString("CenterId")));


        Double ApproveJsCollected_total = 0.000;
        for (int i = 0; i < approveJsArray.length(); i++) {
            JSONObject jsonObject = approveJsArray.optJSONObject(i);
            String t_amount = jsonObject.optString("transactionAmount");
            Double transactionAmount = 0.0;
            if (t_amount != null && !t_amount.trim().isEmpty()) {
                transactionAmount = Double.parseDouble(t_amount);
            }
            ApproveJsCollected_total += transactionAmount;
        }

        Double disbursmentJSON_total = 0.000;
        for (int i = 0; i < disbursmentJSON.length(); i++) {
            JSONObject jsonObject = disbursmentJSON.optJSONObject(i);
            // loans is stored as a JSON string and parsed for each row. A missing or invalid value
            // throws JSONException, which leaves the label unset.
            JSONArray loans = new JSONArray(jsonObject.optString("loans"));
            for (int j = 0; j < loans.length(); j++) {
                JSONObject jsonObject2 = loans.optJSONObject(j);
                String transA = jsonObject2.optString("transactionAmount");
                Double transactionAmount = 0.0;
                if (transA != null && !transA.trim().isEmpty()) {
                    transactionAmount = Double.parseDouble(transA);
                }
                disbursmentJSON_total += transactionAmount;
            }
        }
        // The decimal point is hidden for whole values, so 350.0 prints as 350, and 1234.5 prints
        // as 1,234.5 where the locale groups with commas. The label reads Collection - (first
        // total / second total ).
        DecimalFormat df = new DecimalFormat();
        df.setDecimalSeparatorAlwaysShown(false);

        collectiont.setText("Collection - (" + df.format(ApproveJsCollected_total) + " / " + df.format(disbursmentJSON_total) + " )");
    }


}
