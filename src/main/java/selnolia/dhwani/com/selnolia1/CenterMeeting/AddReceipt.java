/*
 * Records one cash receipt per centre against a six-digit receipt range read from
 * Constants.getTicketObject. onCreateView derives a three-digit prefix and the numeric bounds from
 * that range. It then loads the centre's stored row through getObjectIfUpdate and lets getAction
 * decide whether the form is for a new, editable or read-only receipt. On submit, checkValidation
 * checks the amount, the three-digit suffix, the range and uniqueness across all stored receipts
 * before the row is inserted or updated in the TicketList table. A stored number is the series
 * text followed by the entered digits, and editing recovers the digits from its last three
 * characters.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Iterator;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.TicketList;
import selnolia.dhwani.com.selnolia1.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddReceipt extends Fragment {
    private static final String centreDetails = "centreDetails";
    Context context;
    /**
     * The centre's stored receipt row, or null. It is set late in onCreateView, but the submit
     * listener and checkValidation read the field only when they run, so both see the loaded
     * value.
     */
    JSONObject updateObject = null;
    private EditText amount, payment_reciept_no;
    private TextView series_number, submit;
    /**
     * fromValBeg holds the first three digits of from_val and stays null when no six-digit range
     * is found, which checkValidation reports; fromValEnd and toValEnd keep the full bounds for
     * the error text.
     */
    private String fromValBeg, fromValEnd, toValEnd;
    /**
     * Numeric bounds of the range. They stay zero without a range, but checkValidation stops at
     * the null prefix before comparing against them.
     */
    private long fromReceipt, toReceipt;
    private CommonDbHelper centerMeetingCommonDbHelper;
    private boolean ifUpdate;
    private CenterMeetingDbHelper centerMeetingDbHelper;
    private JSONArray loansarray;
    private JSONObject centreDetailsJobj;
    private String st_payment_reciept_no;
    public AddReceipt() {
        // Required empty public constructor
    }

    /**
     * The centre JSON travels in the fragment arguments; onCreateView parses it back and reads
     * CenterId from it.
     */
    public static AddReceipt newInstance(String asJson) {

        AddReceipt fragment = new AddReceipt();

        Bundle args = new Bundle();
        args.putString(centreDetails, asJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_receipt, container, false);
        amount = view.findViewById(R.id.amount);
        series_number = view.findViewById(R.id.series_number);
        payment_reciept_no = view.findViewById(R.id.payment_reciept_no);
        submit = view.findViewById(R.id.submit);

        context = getActivity();
        try {
            JSONObject ticketObject = Constants.getTicketObject(getActivity());
            if (ticketObject != null) {
                // Both bounds must be exactly six characters, or no prefix and no bounds are set.
                // Example: from_val 123000 and to_val 123999 give prefix 123 and bounds 123000 to
                // 123999.
                if (ticketObject.getString("from_val").length() == 6 && ticketObject.getString("to_val").length() == 6) {
                    fromValBeg = ticketObject.getString("from_val").substring(0, 3);
                    // Series plus the first three digits of the ticket range
                    series_number.setText(ticketObject.getString("series") + fromValBeg);
                    fromValEnd = ticketObject.getString("from_val");
                    toValEnd = ticketObject.getString("to_val");
                    fromReceipt = Long.parseLong(fromValEnd);
                    toReceipt = Long.parseLong(toValEnd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        centerMeetingDbHelper = new CenterMeetingDbHelper(getActivity());
        centerMeetingCommonDbHelper = centerMeetingDbHelper.getCommonDbHelper();
        TicketList ticketList = new TicketList(getActivity());
        CommonDbHelper ticketCommonDbHelper = ticketList.getCommonDbHelper();

        // Preloads every stored receipt; CheckUniqueNumber reloads the list itself before it
        // scans.
        loansarray = ticketCommonDbHelper.getAll("");
        try {
            centreDetailsJobj = new JSONObject(getArguments().getString(centreDetails));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean valid = checkValidation();
                if (valid) {
                    TicketList ticketList = new TicketList(context);
                    CommonDbHelper ticketCommonDbHelper = ticketList.getCommonDbHelper();
                    JSONObject jObject = new JSONObject();
                    // UPDATE edits the loaded object in place, so its id is kept for the update
                    // call; any other action starts from an empty object.
                    ActionM action = getAction(updateObject);
                    if (action == ActionM.UPDATE) {
                        jObject = updateObject;
                    }
                    try {
                        jObject.put("amount", amount.getText().toString().trim());
                        // Stores the full number, the series text plus the digits. For example, a
                        // series shown as AB123 with input 045 stores AB123045.
                        jObject.put("receipt_number", (series_number.getText().toString().trim() + payment_reciept_no.getText().toString().trim()));
                        CommonFunction cfun = new CommonFunction();
                        jObject.put("datem", cfun.getCurrentDateReal());
                        // getAction maps an empty upload_status to UPDATE, so the saved row stays
                        // editable while the status is empty; a status of 1 makes it read-only.
                        jObject.put("upload_status", "");

                        jObject.put("center_id", centreDetailsJobj.getString("CenterId"));
                        if (action == ActionM.CREATE) {
                            ticketCommonDbHelper.insert(jObject);
                        } else {
                            // This branch runs for UPDATE, where jObject is the loaded row and
                            // carries its id.
                            ticketCommonDbHelper.update(Integer.parseInt(jObject.getString("id")), jObject);
                        }
                        JSONArray alldata = ticketCommonDbHelper.getAll("");
                        ConnectionDetector cd = new ConnectionDetector(context);
                        boolean isConnect = cd.isConnectingToInternet();

                        // Sync is tried only when a connection is reported; the row is already
                        // saved locally either way.
                        if (isConnect) {
                            SyncAll syncAllObj = new SyncAll();
                            syncAllObj.syncApprovesInBackground(getActivity());
                        }
                        // Leaves the form after saving and returns to the previous screen on the
                        // back stack.
                        getActivity().getSupportFragmentManager().popBackStack();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        updateObject = getObjectIfUpdate(getActivity(), centreDetailsJobj);
        ActionM action = getAction(updateObject);
        // Only an existing row fills the form; in CREATE mode the fields stay empty.
        if (action == ActionM.UPDATE || action == ActionM.VIEW) {
            // List all the object info
            try {
                amount.setText(updateObject.getString("amount"));
                String en_payment_reciept_no = updateObject.getString("receipt_number");
                // Takes the last three characters as the entered digits, so AB123045 gives 045. A
                // stored number shorter than three characters throws here; the catch below handles
                // it, leaving ifUpdate false.
                String se_payment_reciept_no = en_payment_reciept_no.substring(en_payment_reciept_no.length() - 3, en_payment_reciept_no.length());
                payment_reciept_no.setText(se_payment_reciept_no);
                // Marks an existing record so checkValidation skips the uniqueness scan while
                // the number is unchanged, as it would otherwise match the record's own number.
                ifUpdate = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read-only mode disables both inputs, recolours their background and removes the
            // submit button, so nothing can be saved.
            if (action == ActionM.VIEW) {
                amount.setEnabled(false);
                amount.setBackgroundColor(Color.parseColor("#CCCCCC"));
                payment_reciept_no.setEnabled(false);
                payment_reciept_no.setBackgroundColor(Color.parseColor("#CCCCCC"));
                submit.setVisibility(View.GONE);
            }

        }
        return view;
    }

    /**
     * Returns the first TicketList row whose center_id matches the centre. It returns null when
     * there is no such row or CenterId is missing; CenterId is quoted with sqlEscapeString before
     * it goes into the where clause. CentreDashboard also calls this to test whether a receipt
     * exists.
     */
    public static JSONObject getObjectIfUpdate(Context context, JSONObject centreDetailsJobj) {
        TicketList ticketList = new TicketList(context);
        CommonDbHelper ticketCommonDbHelper = ticketList.getCommonDbHelper();
        try {
            JSONArray allApprove = ticketCommonDbHelper.getAll(" where center_id=" + DatabaseUtils.sqlEscapeString(centreDetailsJobj.getString("CenterId")));
            if (allApprove.length() > 0) {
                return allApprove.getJSONObject(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks in order. An existing row is VIEW when the main preference meeting_operation is view;
     * otherwise it is VIEW when upload_status is 1, and UPDATE when the status is empty or
     * missing. Everything else is CREATE, including no row or a row with any other status.
     */
    public ActionM getAction(JSONObject updateObject) {
        SharedPreferences sharedpreferences_main = context.getSharedPreferences("main", 0);

        if (updateObject != null && sharedpreferences_main.getString("meeting_operation", "").equals("view")) {
            return ActionM.VIEW;
        } else if (updateObject != null && updateObject.optString("upload_status").equals("1")) {
            return ActionM.VIEW;
        } else if (updateObject != null && updateObject.optString("upload_status").equals("")) {
            return ActionM.UPDATE;
        }
        return ActionM.CREATE;
    }

    /**
     * Returns at the first failing check, after flagging the field. The checks run in this order:
     * amount present, at least three digits, a range allocated, the number inside the range, then
     * uniqueness.
     */
    boolean checkValidation() {
        if (amount.getText().toString().trim().isEmpty()) {
            amount.setError("Enter Amount");
            amount.requestFocus();
            return false;
        } else if (payment_reciept_no.getText().toString().trim().isEmpty() || (!payment_reciept_no.getText().toString().trim().isEmpty() && payment_reciept_no.getText().toString().trim().length() < 3)) {
            payment_reciept_no.setError("plese enter 3 digit number only");
            payment_reciept_no.requestFocus();
            return false;
        } else if (fromValBeg == null) {
            payment_reciept_no.setError("No receipt numbers are allocated to you");
            payment_reciept_no.requestFocus();
            return false;
        } else if (Long.parseLong(fromValBeg + payment_reciept_no.getText().toString().trim()) > toReceipt || Long.parseLong(fromValBeg + payment_reciept_no.getText().toString().trim()) < fromReceipt) {
            payment_reciept_no.setError("You are allowed to enter receipt number between " + fromValEnd + " and " + toValEnd);
            payment_reciept_no.requestFocus();
            return false;
        } else if (!ifUpdate || !(series_number.getText().toString() + payment_reciept_no.getText().toString().trim()).equals(updateObject.optString("receipt_number"))) {
            if (CheckUniqueNumber(series_number.getText().toString() + payment_reciept_no.getText().toString().trim())) {
                payment_reciept_no.setError("enter receipt number already used");
                payment_reciept_no.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Reloads every stored receipt, not only this centre's, and returns true on the first exact
     * match of receipt_number. Empty numbers are ignored, and an empty table gives false. It
     * overwrites the loansarray and st_payment_reciept_no fields as it scans.
     */
    private boolean CheckUniqueNumber(String payment_reciept_no) {
        TicketList ticketList = new TicketList(getActivity());
        CommonDbHelper ticketCommonDbHelper = ticketList.getCommonDbHelper();
        loansarray = ticketCommonDbHelper.getAll("");
        if (loansarray.length() > 0) {
            try {
                for (int i = 0; i < loansarray.length(); i++) {
                    JSONObject jsonObject2 = loansarray.optJSONObject(i);
                    Iterator loans = jsonObject2.keys();
                    while (loans.hasNext()) {
                        String currentDynamicKey = (String) loans.next();
                        if (currentDynamicKey.equals("receipt_number")) {
                            st_payment_reciept_no = jsonObject2.get(currentDynamicKey).toString();

                            if (!st_payment_reciept_no.equals("")) {
                                if (st_payment_reciept_no.equals(payment_reciept_no)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * CREATE inserts a new row, UPDATE rewrites the loaded one and VIEW shows it read-only.
     */
    enum ActionM{
        UPDATE,
        VIEW,
        CREATE,
    }

}
