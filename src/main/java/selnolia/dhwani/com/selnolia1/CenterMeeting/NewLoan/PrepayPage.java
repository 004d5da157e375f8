/*
 * Lists a client's loans as checkboxes and records which ones are marked for prepayment in the
 * local prepayment table. onCreateView parses the loan array and client object from the fragment
 * arguments, then reads the rows already saved for this client. It builds one checkbox per loan,
 * and each toggle is tracked in two maps. Submit turns those maps into inserts and deletes and
 * calls uploadReset. It then either starts a background sync or shows that the data was saved
 * locally, and pops the fragment off the back stack.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting.NewLoan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Iterator;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PrePaymentDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrepayPage extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String loanDataKey = "loanData";
    private static final String clientDataKey = "clientData";
    private static final String centrDataKey = "centrData";
    private static final String groupDataKey = "groupDetailsJobj";
    private static final String centreDetails = "centreDetails";
    private static final String groupDetails = "groupDetails";
    private View loanSingleView, clientSingleView;
    private TextView group_name, submit,approve_payment;
    private JSONObject clientData;
    private JSONObject groupDetailsJobj, centreDetailsJobj;
    private LinearLayout centre_meeting;
    private JSONArray groupData, allCenters;
    private Context context;
    private JSONArray clientsData;
    private SharedPreferences sharedpreferences_main;
    private SharedPreferences.Editor sharededitor_main;
    private JSONArray loanData;
    LayoutInflater inflater;
    private CommonDbHelper centerMeetingCommonDbHelper;
    private CommonDbHelper prePaymentDbHelperCommonDbHelper;
    private CenterMeetingDbHelper centerMeetingDbHelper;
    private PrePaymentDbHelper prePaymentDbHelper;
    /**
     * Loan ids the user has ticked on this screen; only the keys matter, and "1" is just a marker
     * value. Submit inserts a row for each id that has none yet.
     */
    HashMap<String, String> loansCheckList = new HashMap<>();
    /**
     * Loan ids the user has unticked. The listener moves an id from one map to the other on each
     * toggle, so an id is never in both maps at once.
     */
    HashMap<String, String> loansCheckListRemoved = new HashMap<>();


    /**
     * Stores the four JSON payloads as strings in the fragment arguments. onCreateView parses
     * loanData as an array and clientData as an object, so a malformed string lands in the outer
     * catch and leaves the list empty.
     */
    public static PrepayPage newInstance(String loanData, String clientData, String centrData, String groupDetailsJobj) {
        PrepayPage fragment = new PrepayPage();
        Bundle args = new Bundle();
        args.putString(loanDataKey, loanData);
        args.putString(clientDataKey, clientData);
        args.putString(centrDataKey, centrData);
        args.putString(groupDataKey, groupDetailsJobj);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.prepay_page, container, false);
        GlobalConstants.logUser();
        context = getActivity();
        sharedpreferences_main = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        sharededitor_main = sharedpreferences_main.edit();
        prePaymentDbHelper = new PrePaymentDbHelper(getActivity());
        prePaymentDbHelperCommonDbHelper = prePaymentDbHelper.getCommonDbHelper();
        centerMeetingDbHelper = new CenterMeetingDbHelper(getActivity());
        centerMeetingCommonDbHelper = centerMeetingDbHelper.getCommonDbHelper();
        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            final LinearLayout prepay = (LinearLayout) view.findViewById(R.id.prepay_container);
            loanData = new JSONArray(getArguments().getString(loanDataKey));
            clientData = new JSONObject(getArguments().getString(clientDataKey));


            // These are the rows already saved for this client. The client id is escaped before it
            // goes into the where clause.
            JSONArray array = prePaymentDbHelperCommonDbHelper.getAll("where client_id==" + DatabaseUtils.sqlEscapeString(clientData.getString("ClientId")));
            HashMap<String, String> alreadyApproved = new HashMap<String, String>();
            for (int m = 0; m < array.length(); m++) {
                JSONObject object = array.getJSONObject(m);
                // Only loan ids are kept, and several rows for the same loan collapse into one
                // key.
                alreadyApproved.put(object.getString("loan_id"), "1");
            }
            // Counts the loans that have no saved row yet, so the submit button can be hidden when
            // none is left to mark.
            int openLoans = 0;
            for (int i = 0; i < loanData.length(); i++) {
                final int finalI = i;
                final JSONObject lData = loanData.getJSONObject(i);
                loanSingleView = inflater1.inflate(R.layout.prepay_page_container_single, null);
                CheckBox name = (CheckBox) loanSingleView.findViewById(R.id.name);
                name.setText(lData.getString("LoanShortName") + " - " + lData.getString("POS"));
                // Saved loans are shown checked and locked. setChecked runs before the listener is
                // attached, so these ids never enter loansCheckList, and because the box is
                // disabled they can't be unticked into loansCheckListRemoved.
                if (alreadyApproved.containsKey(lData.getString("LoanId"))) {
                    name.setChecked(true);
                    name.setEnabled(false);

                } else {
                    openLoans++;
                }
                name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            // Looks the loan up again by the captured index; this is the same
                            // element that lData holds.
                            JSONObject lData1 = loanData.getJSONObject(finalI);
                            if (isChecked) {
                                loansCheckList.put(lData1.getString("LoanId"), "1");
                                loansCheckListRemoved.remove(lData1.getString("LoanId"));

                            } else {
                                loansCheckList.remove(lData1.getString("LoanId"));
                                loansCheckListRemoved.put(lData1.getString("LoanId"), "1");

                            }
                        } catch (Exception e) {

                        }
                    }
                });

                prepay.addView(loanSingleView);

            }
            submit = (TextView) view.findViewById(R.id.submit);
            // Submit is hidden once every loan on the screen already has a row for this client.
            if (array.length() > 0 && openLoans == 0) {
                submit.setVisibility(View.GONE);
            } else {
                submit.setVisibility(View.VISIBLE);
            }
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Nothing is saved unless at least one loan is ticked. If the user has
                        // only unticked boxes, this only shows the alert.
                        if (loansCheckList.size() > 0) {
                            Iterator<String> it = loansCheckList.keySet().iterator();
                            while (it.hasNext()) {
                                String loanId = it.next();
                                // Checks the table again for each id, so pressing submit twice
                                // does not insert a second row for the same loan and client.
                                if (prePaymentDbHelperCommonDbHelper.getAll("where loan_id=" + DatabaseUtils.sqlEscapeString(loanId) + " and client_id=" + DatabaseUtils.sqlEscapeString(clientData.getString("ClientId"))).length() == 0) {
                                    JSONObject obj = new JSONObject();
                                    obj.put("loan_id", loanId);
                                    obj.put("date_m", new CommonFunction().currentDateWithSpace());
                                    obj.put("client_id", clientData.getString("ClientId"));
                                    obj.put("upload_status", "");
                                    prePaymentDbHelperCommonDbHelper.insert(obj);
                                }
                            }
                            Iterator<String> it1 = loansCheckListRemoved.keySet().iterator();
                            while (it1.hasNext()) {
                                String loanId = it1.next();
                                JSONArray loanJsonArray = prePaymentDbHelperCommonDbHelper.getAll("where loan_id=" + DatabaseUtils.sqlEscapeString(loanId) + " and client_id=" + DatabaseUtils.sqlEscapeString(clientData.getString("ClientId")));
                                if (loanJsonArray.length() > 0) {
                                    // Deletes only the first matching row, by its id column. The
                                    // check before inserting keeps this screen from creating more
                                    // than one row per loan and client.
                                    prePaymentDbHelperCommonDbHelper.deleteOne(Integer.parseInt(loanJsonArray.getJSONObject(0).getString("id")));
                                }
                            }
                            // Sync runs only when there is a connection. Otherwise the rows stay
                            // in the local table and a toast reports the local save.
                            new CommonFunction().uploadReset(context);
                            prePaymentDbHelperCommonDbHelper.getAll("").toString();
                            if (new ConnectionDetector(context).isConnectingToInternet()) {
                                new SyncAll().syncApprovesInBackground(getActivity());
                            } else {
                                Toast.makeText(context, "Data saved locally", Toast.LENGTH_SHORT).show();
                            }
                            submit.setVisibility(View.GONE);
                            // Leaves this screen after saving; the button is already hidden, so a
                            // second tap can't resend.
                            getFragmentManager().popBackStack();


                        } else {
                            new CommonFunction().showAlertDialog("Please check loan first", "", getActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // If a JSON or database call fails here, the view is still returned, holding whatever
            // rows were added before the failure.
            e.printStackTrace();
        }


        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


}
