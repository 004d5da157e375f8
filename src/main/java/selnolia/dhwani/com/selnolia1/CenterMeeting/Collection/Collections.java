/*
 * Lists the groups of one centre, each labelled with its due total and its saved total and
 * coloured once the group has an approve row. Groups are the distinct GroupId rows of
 * centermeetingdata for the centre's name; tapping one opens Clients for it on the back stack. The
 * back key is swallowed with an alert until every listed group has an approve row, unless the
 * "main" preferences mark the meeting as "view". Totals and colours are recomputed in getView from
 * both tables, so returning from Clients shows fresh values.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting.Collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.ApproveDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collections extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String centreDetails = "centreDetails";

    private LinearLayout centre_meeting;
    private Bundle extras;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;
    private CommonDbHelper centerMeetingCommonDbHelper, approveCommonDbHelper;
    private CenterMeetingDbHelper centerMeetingDbHelper;
    private ApproveDbHelper approveDbHelper;
    private JSONArray allCenters, groupData;
    private JSONObject centreDetailsJobj;
    private double totaDue_new_total;
    /**
     * Recomputed on each back press, first from the approve table and then from the view-mode
     * setting.
     */
    private boolean allowBack;

    public void commonInitialization() {
        sharedpreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
    }

    public static Collections newInstance(String centreDetails) {
        Collections fragment = new Collections();
        Bundle args = new Bundle();
        args.putString(Collections.centreDetails, centreDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflaterParent, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflaterParent.inflate(R.layout.groups, container, false);
        commonInitialization();
        GlobalConstants.logUser();
        try {
            centreDetailsJobj = new JSONObject(getArguments().getString(centreDetails));
            centerMeetingDbHelper = new CenterMeetingDbHelper(getActivity());
            centerMeetingCommonDbHelper = centerMeetingDbHelper.getCommonDbHelper();
            approveDbHelper = new ApproveDbHelper(getActivity());
            approveCommonDbHelper = approveDbHelper.getCommonDbHelper();

            // One row per GroupId, limited to rows whose CenterName equals the centre's; single
            // quotes are doubled so the name fits inside the SQL literal.
            groupData = centerMeetingCommonDbHelper.getDistinct(
                    new String[]{"id", "CenterId", "CenterName", "GroupId", "GroupName", "ClientId",
                            "ClientName", "LoanId", "LoanShortName", "transactionAmount", "POS", "CalendarId", "Interval",
                            "PriDue", "IntDue", "PriColl", "IntColl", "PAR", "Zero_One"},
                    "GroupId", "CenterName='" + centreDetailsJobj.optString("CenterName").replace("'", "''") + "'", "centermeetingdata");

            ListView list = (ListView) rootView.findViewById(R.id.list);
            list.setAdapter(new AdapterGroups());

            // The root view must be focusable and focused to receive key events for the listener
            // below.
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            // Block back navigation until every group's collection has been submitted
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key release is handled; returning true consumes it and keeps the
                    // screen, while false lets the activity perform the normal back step.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            try {
                                allowBack = true;
                                // One group without an approve row is enough to block leaving.
                                for (int i = 0; i < groupData.length(); i++) {
                                    JSONObject tempGroupObject = groupData.getJSONObject(i);
                                    JSONArray savedData = approveCommonDbHelper.getAll(" where group_id=" + DatabaseUtils.sqlEscapeString(tempGroupObject.optString("GroupId")));
                                    if (savedData.length() <= 0) {
                                        allowBack = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SharedPreferences sharedpreferences_main = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
                            // The "view" mode check comes after the loop so it overrides the
                            // result; any other value leaves the loop's answer.
                            if (sharedpreferences_main.contains("meeting_operation")) {
                                String meeting_operation = sharedpreferences_main.getString("meeting_operation", "");
                                if (meeting_operation.equals("view")) {
                                    allowBack = true;
                                }
                            }

                            if (!allowBack) {
                                new CommonFunction().showAlertDialog("Please submit collection of all groups", "", getActivity());
                                return true;
                            }
                        }
                    }

                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }

    /**
     * Adds up transactionAmount across the loans array text of every approve row, treating blank
     * as 0; two rows with loans of "100.0" and "50.0" give 150.0, and loans text that is not a
     * JSON array throws JSONException to getView.
     */
    private Double loansPaidAmount(JSONArray groupData) throws JSONException {
        Double clientTotal = 0.00;
        for (int k = 0; k < groupData.length(); k++) {
            JSONObject tempGroupObject = groupData.optJSONObject(k);
            JSONArray fullData = null;

            fullData = new JSONArray(tempGroupObject.optString("loans"));

            for (int i = 0; i < fullData.length(); i++) {
                JSONObject client = fullData.optJSONObject(i);
                Double rowAmount = 0.00;

                String amount_json = client.optString("transactionAmount");
                if(amount_json != null && !amount_json.isEmpty())
                rowAmount = Double.parseDouble(amount_json);

                clientTotal = clientTotal + rowAmount;
            }
        }
        return clientTotal;
    }

    /**
     * A missing or blank transactionAmount counts as 0; other unparsable values throw
     * NumberFormatException, which getView catches before the label text is set.
     */
    private Double clientLoanstotalAmount(JSONArray tempLoanArray) {
        Double clientTotal = 0.00;
        for (int i = 0; i < tempLoanArray.length(); i++) {
            JSONObject client = tempLoanArray.optJSONObject(i);
            String amount_json = client.optString("transactionAmount");
            // For rows with "200", "" and "50.5" the total is 250.5.
            Double rowAmount = amount_json.isEmpty() ? 0.00 : Double.parseDouble(amount_json);
            clientTotal = clientTotal + rowAmount;
        }
        return clientTotal;
    }

    /**
     * Serves groupData row by row; getItem and getItemId carry no data and the rows handle taps
     * themselves.
     */
    class AdapterGroups extends BaseAdapter {
        private final LayoutInflater inflater;

        public AdapterGroups() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return groupData.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View snippet = convertView;
            if (snippet == null) {
                snippet = inflater.inflate(R.layout.groups_single, null);
                TextView freshName = (TextView) snippet.findViewById(R.id.name);
                // A freshly inflated row keeps its original background and text colours in the
                // tag, so a reused row can drop the approved look when it shows a group without a
                // saved row.
                freshName.setTag(new Object[]{freshName.getBackground(), freshName.getTextColors()});
            }
            final JSONObject tempGroupObject;
            try {
                tempGroupObject = groupData.getJSONObject(position);
                TextView name = (TextView) snippet.findViewById(R.id.name);

                JSONArray clientsLoansTotal = centerMeetingCommonDbHelper.getAll(" where GroupId=" + DatabaseUtils.sqlEscapeString(tempGroupObject.getString("GroupId")));
                JSONArray paidTotals = approveCommonDbHelper.getAll(" where group_id=" + DatabaseUtils.sqlEscapeString(tempGroupObject.getString("GroupId")));
                Double totalLoansAmount = clientLoanstotalAmount(clientsLoansTotal);
                Double totalPaidAmount = loansPaidAmount(paidTotals);
                // The default DecimalFormat groups digits and keeps up to three decimals, so in a
                // US English locale 12500.0 and 12000.5 give a label like "G - (12,500 / 12,000.5
                // )".
                DecimalFormat df = new DecimalFormat();
                df.setDecimalSeparatorAlwaysShown(false);
                name.setText(tempGroupObject.getString("GroupName") + " - (" + df.format(totalLoansAmount) + " / " + df.format(totalPaidAmount) + " )");
                snippet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding to the back stack lets Clients pop back here; the list view is
                        // then rebuilt, rerunning onCreateView with fresh totals.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, Clients.newInstance(tempGroupObject.toString(), centreDetailsJobj.toString()))
                                .addToBackStack(null)
                                .commit();
                    }
                });
                JSONArray savedData = approveCommonDbHelper.getAll(" where group_id=" + DatabaseUtils.sqlEscapeString(tempGroupObject.optString("GroupId")));
                // Any approve row for the group marks it as submitted, the same test the back key
                // uses.
                if (savedData.length() > 0) {
                    name.setBackgroundDrawable(getResources().getDrawable(R.drawable.approved_back));
                    name.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    // Restores the colours saved when the row was first inflated, since a reused
                    // view may still carry the approved background.
                    Object[] defaults = (Object[]) name.getTag();
                    name.setBackgroundDrawable((Drawable) defaults[0]);
                    name.setTextColor((ColorStateList) defaults[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return snippet;
        }
    }
}
