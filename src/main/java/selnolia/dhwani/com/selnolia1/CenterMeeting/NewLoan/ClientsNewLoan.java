/*
 * Lists the clients of one group at a centre meeting, each on a row with a prepayment button and a
 * new-loan button. onCreateView parses the group and centre JSON arguments, reads one row per
 * client of the group from the centermeetingdata table, and builds each row in turn. The
 * prepayment button is highlighted when the client has prepayment records, and it always opens
 * PrepayPage. The new-loan button opens NewLoanPage only when a loan count for the client is at
 * most one and the client has no pending new-loan record. An exception stops the building of the
 * remaining rows, but the root view is still returned.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting.NewLoan;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GroupsDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.NewLoansDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PrePaymentDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientsNewLoan extends Fragment {

    LayoutInflater inflater;
    private static final String centreDetails = "centreDetails";
    private static final String groupDetails = "groupDetails";

    private static final String ARG_SECTION_NUMBER = "section_number";
    private JSONObject centreDetailsJobj, groupDetailsJobj, centerDetailsJobj;
    private JSONArray attendanceClientList;
    private CommonDbHelper centerMeetingCommonDbHelper;
    private CenterMeetingDbHelper centerMeetingDbHelper;
    private LinearLayout clients;
    private View clientSingleView;
    private TextView group_name, approve_payment;
    private JSONArray clientsData, groupData, allCenters;
    private JSONObject ClientData;
    private PrePaymentDbHelper prePaymentDbHelper;
    CommonDbHelper prePaymentDbHelperCommonDbHelper;
    private LinearLayout centre_meeting;
    GroupsDbHelper groupsDbHelper = new GroupsDbHelper(getActivity());


    /**
     * Stores both JSON strings as arguments under their key names; onCreateView parses them back
     * with new JSONObject, so each must be JSON object text.
     */
    public static ClientsNewLoan newInstance(String groupDetails,String centreDetails) {
        ClientsNewLoan fragmentNewLoan = new ClientsNewLoan();
        Bundle args = new Bundle();
        args.putString(ClientsNewLoan.groupDetails, groupDetails);
        args.putString(ClientsNewLoan.centreDetails, centreDetails);
        fragmentNewLoan.setArguments(args);
        return fragmentNewLoan;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.clients_new_loan, container, false);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GlobalConstants.logUser();

        clients = (LinearLayout) rootView.findViewById(R.id.clients);

        // The header row is added before the loop so it sits above every client row.
        clientSingleView = li.inflate(R.layout.clients_new_loan_single_header, null);
        clients.addView(clientSingleView);
        try {
            groupDetailsJobj = new JSONObject(getArguments().getString(ClientsNewLoan.groupDetails));
            centerDetailsJobj = new JSONObject(getArguments().getString(ClientsNewLoan.centreDetails));

            centerMeetingDbHelper = new CenterMeetingDbHelper(getActivity());
            centerMeetingCommonDbHelper = centerMeetingDbHelper.getCommonDbHelper();
            // Same column list as the group query in NewLoan; the second argument names ClientId
            // as the distinct column, and the filter keeps only this group's rows with a non-empty
            // client name.
            String groupByClient[] = {"id",
                    "CenterId",
                    "CenterName",
                    "GroupId",
                    "GroupName",
                    "ClientId",
                    "ClientName",
                    "LoanId",
                    "LoanShortName",
                    "transactionAmount",
                    "POS",
                    "CalendarId",
                    "Interval",
                    "PriDue",
                    "IntDue",
                    "PriColl",
                    "IntColl",
                    "PAR",
                    "Zero_One"};

            attendanceClientList = centerMeetingCommonDbHelper.getDistinct(groupByClient, "ClientId", "GroupId=" + DatabaseUtils.sqlEscapeString(groupDetailsJobj.optString("GroupId")) + " AND ClientName<>''", "centermeetingdata");
            group_name = (TextView) rootView.findViewById(R.id.group_name);
            // getString throws if GroupName is absent, which skips the whole client loop through
            // the outer catch.
            group_name.setText(groupDetailsJobj.getString("GroupName") + "");

            prePaymentDbHelper = new PrePaymentDbHelper(getActivity());
            prePaymentDbHelperCommonDbHelper = prePaymentDbHelper.getCommonDbHelper();

            for (int i = 0; i < attendanceClientList.length(); i++) {
                final JSONObject singlePersonData = attendanceClientList.getJSONObject(i);
                clientSingleView = li.inflate(R.layout.clients_new_loan_single, null);
                ClientData = singlePersonData;

                TextView client_id = (TextView) clientSingleView.findViewById(R.id.client_id);
                client_id.setText(singlePersonData.getString("ClientId"));

                TextView client_name = (TextView) clientSingleView.findViewById(R.id.client_name);
                client_name.setText(singlePersonData.getString("ClientName"));

                TextView prepayment = (TextView) clientSingleView.findViewById(R.id.prepayment);
                // Any prepayment record for this client gives the button the button_back drawable;
                // the click listener below is attached either way.
                if (prePaymentDbHelperCommonDbHelper.getAll("where client_id=" + singlePersonData.getString("ClientId")).length() > 0) {
                    prepayment.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.button_back));
                }
                // Every centermeetingdata row for this client under this group name; it is
                // captured here for PrepayPage and also drives the loan count below.
                final JSONArray loansArray = centerMeetingCommonDbHelper.getAll(" where ClientId=" + DatabaseUtils.sqlEscapeString(singlePersonData.getString("ClientId")) + " AND GroupName=" + DatabaseUtils.sqlEscapeString(groupDetailsJobj.getString("GroupName")));

                // The listener keeps the index and rereads the client from attendanceClientList at
                // click time instead of using the shared ClientData field.
                final int finalI = i;
                prepayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject singlePersonData1 = attendanceClientList.getJSONObject(finalI);
                            ClientData = singlePersonData1;
                            FragmentManager fragmentManager = getFragmentManager();
                            // Replaces the container and adds the transaction to the back stack,
                            // so Back returns to this client list.
                            fragmentManager.beginTransaction()
                                    .addToBackStack(null)
                                    .replace(R.id.container, PrepayPage.newInstance(loansArray.toString(), ClientData.toString(), centerDetailsJobj.toString(), groupDetailsJobj.toString()))
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                TextView new_loan = (TextView) clientSingleView.findViewById(R.id.new_loan);
                CommonFunction commonfunction = new CommonFunction();
                JSONObject loansData = null;
                int loansCountClientWise = 0;
                try {
                    // Takes the first groups-table record with this GroupId and asks
                    // findClientFromGroup for this client inside it; any exception here leaves the
                    // count where it stopped.
                    loansData = commonfunction.findClientFromGroup(new GroupsDbHelper(getActivity()).getCommonDbHelper().getAll("where groupId=" + DatabaseUtils.sqlEscapeString(groupDetailsJobj.optString("GroupId"))).optJSONObject(0), singlePersonData.getString("ClientId"));
                    // An empty object means the group record does not hold the client, so the
                    // count stays 0.
                    if (loansData.length()==0){
                        // Client does not exists in this group
                    }else{
                        // Overwrites the shared ClientData field with the client object from the
                        // group record, so its value depends on the last row built.
                        ClientData = loansData;
                        if (ClientData.has("loans")&&ClientData.getJSONArray("loans").length()>0){
                            // The count starts from the number of centermeetingdata loan rows, but
                            // only when the group record lists at least one loan for the client.
                            loansCountClientWise = loansCountClientWise+loansArray.length();

                            int tempPrepaid =0;
                            for (int j=0;j<loansArray.length();j++){
                                // Adds the number of prepayment records that match each loan ID
                                // and this client, so prepaid loans are not counted. For example,
                                // 2 loan rows with 1 prepaid give 2 - 1 = 1.
                                tempPrepaid =tempPrepaid+prePaymentDbHelperCommonDbHelper.getAll("where "+"loan_id"+"="+loansArray.getJSONObject(j).getString("LoanId")+" and "+"client_id"+"="+singlePersonData.getString("ClientId")).length();
                            }
                            loansCountClientWise = loansCountClientWise - tempPrepaid;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NewLoansDbHelper newLoansDbHelper = new NewLoansDbHelper(getActivity());
                CommonDbHelper newLoanDbhelperCommon = newLoansDbHelper.getCommonDbHelper();

                // Pending new-loan records raise the count. Example: 1 open loan and no pending
                // record gives 1, so the button works; 2 unprepaid loans give 2, so it is greyed.
                loansCountClientWise = loansCountClientWise+newLoanDbhelperCommon.getAll("where client_id="+singlePersonData.getString("ClientId")).length();
                // The same query is run again to get the pending count alone for the second
                // condition.
                int newLoanCountClient = newLoanDbhelperCommon.getAll("where client_id="+singlePersonData.getString("ClientId")).length();
                // A new loan is only offered when the client has at most one open loan and no pending new loan
                if (loansCountClientWise<=1&&newLoanCountClient==0){
                    new_loan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction()
                                    .addToBackStack(null)
                                    .replace(R.id.container, NewLoanPage.newInstance(singlePersonData.toString(), groupDetailsJobj.toString(), centerDetailsJobj.toString()))
                                    .commit();
                        }
                    });
                }else{
                    // A blocked row gets no listener, only the button_back background, so tapping
                    // it does nothing.
                    new_loan.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.button_back));

                }

                // The row is appended only after both buttons are set up, so a failure mid-row
                // leaves that row out.
                clients.addView(clientSingleView);
            }
        } catch (Exception e) {
            // Rows added before the failure stay on screen.
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
}
