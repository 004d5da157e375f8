/*
 * Records how many notes and coins of each face value were counted for one centre, shows the
 * running cash total, and saves the count locally for syncing. newInstance puts the centre's JSON
 * row into the arguments, and onCreateView parses it, wires ten count fields to one shared
 * TextWatcher, and fills them from the first saved denomination record for that CenterId. The
 * Submit button is hidden once any record exists for the centre. Submit builds a JSON body of the
 * counts plus locale and date and inserts it with status "0". It then starts a background sync
 * when online or shows a toast when offline, and finally pops the back stack.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DenominationDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Denomination extends Fragment {

    /**
     * Argument key that newInstance writes and onCreateView reads; both sides must use the same
     * key.
     */
    private static final String centreDetails = "centreDetails";
    private EditText twoThousand;
    private EditText twoHundred;
    private EditText five_hundered;
    private EditText hundred;
    private EditText one;
    private EditText two;
    private EditText five;
    private EditText ten;
    private EditText twenty;
    private EditText fifty;
    private TextView total;
    private TextView submit;
    private CommonDbHelper centerMeetingCommonDbHelper;
    private CenterMeetingDbHelper centerMeetingDbHelper;
    /**
     * Parsed centre row whose CenterId drives both the saved-record lookup and the centre_id of
     * the inserted record.
     */
    private JSONObject centreDetailsJobj;
    private JSONArray denominationData;
    private TextView centre_name;
    private SharedPreferences sharedpreferences_main;
    private SharedPreferences.Editor sharededitor_main;
    private Context context;
    /**
     * Keeps the centre JSON in the fragment arguments, which Android restores when it recreates
     * the fragment.
     */
    public static Denomination newInstance(String centredetails) {
        Denomination savingsModule = new Denomination();
        Bundle args = new Bundle();
        args.putString(centreDetails, centredetails);
        savingsModule.setArguments(args);
        return savingsModule;
    }

    public Denomination() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View disReportLayoutObj = inflater.inflate(R.layout.denomination, container, false);
        context=getActivity();
        sharedpreferences_main = context.getSharedPreferences("main", 0);
        sharededitor_main= sharedpreferences_main.edit();
        GlobalConstants.logUser();
        centerMeetingDbHelper=new CenterMeetingDbHelper(getActivity());
        centerMeetingCommonDbHelper=centerMeetingDbHelper.getCommonDbHelper();

        try {
            // A JSON error here is only printed, and the rest of the screen is still built.
            centreDetailsJobj=new JSONObject(getArguments().getString(centreDetails));
            centre_name=(TextView) disReportLayoutObj.findViewById(R.id.centre_name);
            centre_name.setText(centreDetailsJobj.getString("CenterName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All ten fields share textWatcher, so an edit to any one of them recomputes the total
        // from every field. The watchers are attached before the fields are filled from storage,
        // so that filling also computes the saved total.
        twoThousand=(EditText)disReportLayoutObj.findViewById(R.id.twoThousand);
        twoThousand.addTextChangedListener(textWatcher);
        twoHundred=(EditText)disReportLayoutObj.findViewById(R.id.twoHundred);
        twoHundred.addTextChangedListener(textWatcher);
        five_hundered=(EditText)disReportLayoutObj.findViewById(R.id.five_hundered);
        five_hundered.addTextChangedListener(textWatcher);
        hundred=(EditText)disReportLayoutObj.findViewById(R.id.hundred);
        hundred.addTextChangedListener(textWatcher);
        fifty=(EditText)disReportLayoutObj.findViewById(R.id.fifty);
        fifty.addTextChangedListener(textWatcher);
        twenty=(EditText)disReportLayoutObj.findViewById(R.id.twenty);
        twenty.addTextChangedListener(textWatcher);
        ten=(EditText)disReportLayoutObj.findViewById(R.id.ten);
        ten.addTextChangedListener(textWatcher);
        five=(EditText)disReportLayoutObj.findViewById(R.id.five);
        five.addTextChangedListener(textWatcher);
        two=(EditText)disReportLayoutObj.findViewById(R.id.two);
        two.addTextChangedListener(textWatcher);
        one=(EditText)disReportLayoutObj.findViewById(R.id.one);
        one.addTextChangedListener(textWatcher);
        total=(TextView) disReportLayoutObj.findViewById(R.id.total);

        DenominationDbHelper denominationDbHelper=new DenominationDbHelper(getActivity());
        CommonDbHelper commonDbHelper=denominationDbHelper.getCommonDbHelper();
        try {
            // Only the first matching record is used. If none exists, getJSONObject(0) throws a
            // JSONException, which is caught, and the fields stay empty. The keys read here must
            // match the keys Submit writes, including their mixed spellings such as "Two Thousand"
            // and "two_hundred".
            denominationData=commonDbHelper.getAll("where centre_id="+centreDetailsJobj.getString("CenterId"));
            Log.d("denominationData",denominationData.toString());
            // The body column holds JSON as text, so it is parsed a second time to reach the
            // counts.
            JSONObject jsonObject=new JSONObject(denominationData.getJSONObject(0).getString("body"));
            twoThousand.setText(jsonObject.getString("Two Thousand"));
            twoHundred.setText(jsonObject.getString("two_hundred"));
            five_hundered.setText(jsonObject.getString("Five hundred"));
            hundred.setText(jsonObject.getString("Hundred"));
            fifty.setText(jsonObject.getString("Fifty"));
            twenty.setText(jsonObject.getString("Twenty"));
            ten.setText(jsonObject.getString("Ten"));
            five.setText(jsonObject.getString("Five"));
            two.setText(jsonObject.getString("Two"));
            one.setText(jsonObject.getString("One"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        submit=(TextView) disReportLayoutObj.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    DenominationDbHelper denominationDbHelper=new DenominationDbHelper(getActivity());
                    CommonDbHelper commonDbHelper=denominationDbHelper.getCommonDbHelper();
                    // Each field's text is stored exactly as typed, so an empty field is saved as
                    // an empty string and not as 0. The body goes in as a string to match how the
                    // prefill reads it back.
                    JSONObject denominationobj=new JSONObject();
                    denominationobj.put("centre_id",centreDetailsJobj.getString("CenterId"));
                    JSONObject body=new JSONObject();
                    body.put("locale", "en");
                    body.put("dateFormat", "d MMMM yyyy");
                    CommonFunction commonFunction=new CommonFunction();
                    // The date is stored together with dateFormat "d MMMM yyyy" and locale "en",
                    // so it must match that pattern.
                    String currentDate=commonFunction.currentDateWithSpace();
                    body.put("date",currentDate);
                    body.put("Two Thousand",twoThousand.getText().toString());
                    body.put("two_hundred",twoHundred.getText().toString());
                    body.put("Five hundred",five_hundered.getText().toString());
                    body.put("Hundred",hundred.getText().toString());
                    body.put("Fifty",fifty.getText().toString());
                    body.put("Twenty",twenty.getText().toString());
                    body.put("Ten",ten.getText().toString());
                    body.put("Five",five.getText().toString());
                    body.put("Two",two.getText().toString());
                    body.put("One",one.getText().toString());

                    denominationobj.put("body",body.toString());
                    denominationobj.put("status","0");

                    // The insert comes before any network step, so the record is kept whether or
                    // not the sync runs.
                    commonDbHelper.insert(denominationobj);
                    commonDbHelper.getAll("");

                    CommonFunction.uploadReset(context);

                    ConnectionDetector cd=new ConnectionDetector(context);
                    // Online, the sync runs in the background and this screen closes at once.
                    // Offline, only the toast is shown.
                    if(cd.isConnectingToInternet()){
                        new SyncAll().syncApprovesInBackground(getActivity());
                    }
                    else {
                        Toast.makeText(context, "Data saved locally", Toast.LENGTH_SHORT).show();
                    }
                    // Returns to the previous screen in both cases. An exception earlier in the
                    // handler skips this, and the user stays on the form.
                    getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        try {
            // Any existing record for this centre hides Submit, so this screen saves at most one
            // record per centre. The local commonDbHelper from the prefill step is reused here.
            if(commonDbHelper.getAll(" where centre_id="+centreDetailsJobj.getString("CenterId")).length()>0)
                submit.setVisibility(View.GONE);
            else
                submit.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return disReportLayoutObj;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Only afterTextChanged does work; it recomputes the full sum each time and does not adjust it
     * by the change.
     */
    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // An empty field counts as zero. Each count is parsed as a double and multiplied by
            // its face value.
            double totalval=0.0;
            String twoThousandStr=twoThousand.getText().toString().equals("")?"0":twoThousand.getText().toString();
            double dtwoThousandval=Double.parseDouble(twoThousandStr);

            String twoHundredStr=twoHundred.getText().toString().equals("")?"0":twoHundred.getText().toString();
            double dtwoHundredval=Double.parseDouble(twoHundredStr);

            String five_hunderedStr=five_hundered.getText().toString().equals("")?"0":five_hundered.getText().toString();
            double dfive_hunderedval=Double.parseDouble(five_hunderedStr);

            String hunderedStr=hundred.getText().toString().equals("")?"0":hundred.getText().toString();
            double dhunderedval=Double.parseDouble(hunderedStr);

            String fiftyStr=fifty.getText().toString().equals("")?"0":fifty.getText().toString();
            double dfiftyval=Double.parseDouble(fiftyStr);

            String twentyStr=twenty.getText().toString().equals("")?"0":twenty.getText().toString();
            double dtwentyval=Double.parseDouble(twentyStr);

            String tenStr=ten.getText().toString().equals("")?"0":ten.getText().toString();
            double dtenval=Double.parseDouble(tenStr);

            String fiveStr=five.getText().toString().equals("")?"0":five.getText().toString();
            double dfiveval=Double.parseDouble(fiveStr);

            String twoStr=two.getText().toString().equals("")?"0":two.getText().toString();
            double dtwoval=Double.parseDouble(twoStr);

            String oneStr=one.getText().toString().equals("")?"0":one.getText().toString();
            double doneval=Double.parseDouble(oneStr);

            // Example: 3 in the 500 field and 4 in the 10 field give 3×500 + 4×10 = 1540.0.
            totalval=totalval+(dtwoThousandval*2000)+(dtwoHundredval*200)+(dfive_hunderedval*500)+(dhunderedval*100)+(dfiftyval*50)+
                    (dtwentyval*20)+(dtenval*10)+(dfiveval*5)+(dtwoval*2)+(doneval*1);
            // String.valueOf on a double always shows a decimal part, so the total appears as
            // "1540.0".
            total.setText(String.valueOf(totalval));
        }
    };
}
