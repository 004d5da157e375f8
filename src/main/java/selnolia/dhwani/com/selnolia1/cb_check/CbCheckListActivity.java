/*
 * Lists locally stored clients awaiting a credit rating and runs a credit bureau check for one
 * client ID through a chain of server calls. The list is read from the client entry database in
 * onResume, optionally filtered by a center chosen from centersSet. It is read again after
 * getModifyClients stores server data. A check starts in showCreateCreditBureauDialog, then runs
 * getValidityStatus, optionally initiateCbCheck, repeated enquireClient calls driven by
 * countDownTimer, then computeProfileRating and getProfileRating, and ends in showRelavantDialog.
 * All steps share the single progress dialog held in dialog, whose title each step updates through
 * setProgressTitle, and most non-200 responses are passed to handleInvalidToken.
 */
package selnolia.dhwani.com.selnolia1.cb_check;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.zenrilin.dynamicformlib_avadhesh.SimpleUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.NetworkAPI.API_Config;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ApiService;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ConnectToRetrofit;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.add_client.AddClientActivity;
import selnolia.dhwani.com.selnolia1.add_client.AddClientListAdapter;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoanPurposeDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.utils.UserPref;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as both the screen and the owner of the check chain: the check methods take a Context
 * argument but still use this activity's dialog, countDownTimer and onRatedSuccessfully fields,
 * and cast the context to Activity for ConnectToRetrofit.
 */
public class CbCheckListActivity extends AppCompatActivity implements View.OnClickListener {
    FloatingActionButton add_client_fab;
    RecyclerView add_client_recycler;
    AddClientListAdapter addClientListAdapter;
    Context context;
    ClientEntryDbHelper clientEntryDbHelper;
    TextView client_id_tv,header_tv,center_tv;
    ImageView back_arrow;
    /**
     * Shared progress dialog built once in onCreate; the user cannot cancel it, and the check
     * chain closes it through dismissDialog.
     */
    Dialog dialog;
    /**
     * Polling timer for enquireClient. It is set by initiateCbCheck or getValidityStatus,
     * cancelled and set to null by enquireClient once the enquiry leaves the initiated state, and
     * cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;
    TextView progressTitle;
    /**
     * Callback for the row that started the check, stored by showCreateCreditBureauDialog. It is
     * null when the check starts from the client ID dialog, and getProfileRating notifies it only
     * when it is non-null.
     */
    AddClientListAdapter.OnRatedSuccessfully onRatedSuccessfully;
    /**
     * Sorted, duplicate-free center names gathered in onResume for the center picker. It is never
     * cleared, so centers seen before a filter was applied stay selectable.
     */
    Set<String> centersSet;
    /**
     * An empty value means no center filter; onResume tests it with AppUtils.is_valid.
     */
    String selectedCenter="";
   Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_client_list_activity);
        context = this;
        add_client_fab = findViewById(R.id.add_client_fab);
        client_id_tv = findViewById(R.id.client_id_tv);
        header_tv = findViewById(R.id.header_tv);
        center_tv = findViewById(R.id.center_tv);
        back_arrow = findViewById(R.id.back_arrow);
        add_client_recycler = findViewById(R.id.add_client_recycler);
        clientEntryDbHelper = new ClientEntryDbHelper(this);
        client_id_tv.setVisibility(View.VISIBLE);
        client_id_tv.setOnClickListener(this);
        center_tv.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        header_tv.setText(getString(R.string.credit_check));
        // Built once here so every step of the check chain shows and updates the same dialog;
        // progressTitle caches its title view for setProgressTitle.
        dialog = getProgressDialog(context);
        progressTitle = dialog.findViewById(R.id.title_tv);
        gson = new Gson();
        centersSet = new TreeSet<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        add_client_recycler.setLayoutManager(manager);
        // Hidden on this screen; the client ID button made visible above is the entry point to a
        // check instead.
        add_client_fab.hide();
        // Fetches server-side client changes. The list itself is first filled from the local
        // database when onResume runs after onCreate.
        getModifyClients();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_arrow) {
            finish();
        }else if (id == R.id.center_tv) {
            // Offers the collected centers. Picking one stores it as the filter and calls onResume
            // directly to reload the list with it.
            AppUtils.showSingleSelector(context, new ArrayList<>(centersSet), new SimpleUtils() {
                @Override
                public void getSingleSelectorValue(String filterType, String id, String center_id) {
                    center_tv.setText(filterType);
                    selectedCenter = filterType;
                    onResume();
                }

                @Override
                public void getMultiSelectorValue(List<String> ids, StringBuilder names, String center_id, StringBuilder code) {

                }
            }, "", "");
        } else if (id == R.id.client_id_tv) {
            showClientIdDialog(context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSONArray jsonArray;
        // With a center chosen, single quotes in its name are doubled so it stays one SQL string
        // literal, e.g. A'B becomes A''B.
        if (AppUtils.is_valid(selectedCenter)){
            jsonArray = clientEntryDbHelper.getCommonDbHelper().getAll("WHERE FLAG = 2 AND creditRatingScore <> 6 AND center_name='"+selectedCenter.replace("'", "''")+"'");

        }else {
            jsonArray = clientEntryDbHelper.getCommonDbHelper().getAll("WHERE FLAG = 2 AND creditRatingScore <> 6" );

        }

        // Two parallel lists are built, row objects and their id values, so index i in one matches
        // index i in the other for the adapter.
        ArrayList<ClientEntryPojo> clientEntryPojoList = new ArrayList<>();
        ArrayList<String> cidList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                ClientEntryPojo clientEntryPojo = gson.fromJson(jsonArray.getJSONObject(i).toString(), ClientEntryPojo.class);
                clientEntryPojoList.add(clientEntryPojo);
                cidList.add(jsonArray.getJSONObject(i).getString("id"));
                // Adding a null center name to the TreeSet throws here. The exception is logged
                // after the row was already added to both lists.
                centersSet.add(clientEntryPojo.getCenter_name());
            } catch (Exception e) {
                LogUtils.e(Log.getStackTraceString(e));
            }
        }

        // The adapter is created once with the value 3 and later refreshed in place, so repeated
        // onResume calls keep the same adapter.
        if (addClientListAdapter == null) {
            addClientListAdapter = new AddClientListAdapter(this, clientEntryPojoList, cidList, 3);
            add_client_recycler.setAdapter(addClientListAdapter);
        } else {
            addClientListAdapter.refresh(clientEntryPojoList, cidList);
        }
    }
    @Override
    protected void onDestroy() {
        // Stops polling so no further enquireClient calls run after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    void getModifyClients() {
        // Runs only when a connection is reported. It reads officeId and staffId from the first
        // stored login row and requests the modify-client report for them.
        if (new ConnectionDetector(context).isConnectingToInternet()){
            try {
                LoginDbHelper loginDbHelper = new LoginDbHelper(context);
                JSONArray loginData = loginDbHelper.getCommonDbHelper().getAll("");
                // On an empty login table optJSONObject(0) gives null; the exception from
                // optString on it is caught and logged below.
                JSONObject loginObj = loginData.optJSONObject(0);
               String officeId = loginObj.optString("officeId");
               String staffId = loginObj.optString("staffId");

                            Call getModifyClient = API_Config.getApiClient_ByPost(context).getCode("runreports/QR Code Modify Client - API?R_officeId="+ officeId +"&R_staff="+staffId+"&tenantIdentifier=light");
                            new ConnectToRetrofit((object, call, statusCode) ->{

                            // On 200 the response is stored through SyncAll, and onResume reloads
                            // the list so the stored rows show up; any other status is only
                            // checked for an expired token.
                            if (statusCode == 200) {
                                SyncAll.insertModifyClientData(context,object);
                                onResume();
                            } else {
                                handleInvalidToken(object);
                            }
                    }, (Activity) context, getModifyClient, "GET", false);
            } catch (Exception e) {
                LogUtils.e(Log.getStackTraceString(e));
            }
        }
    }
    public void showClientIdDialog(Context mContext) {
        // This local dialog hides the progress-dialog field, so dismiss in this method closes only
        // the entry dialog.
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.clientid_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextInputEditText client_id_tv = dialog.findViewById(R.id.client_id_tv);
        ImageView dClose = dialog.findViewById(R.id.dClose);
        Button cb_check_button = dialog.findViewById(R.id.cb_check_button);

        cb_check_button.setOnClickListener(view -> {

            // An empty ID leaves the dialog open; a valid one opens the loan details dialog with
            // no rating callback.
            if (AppUtils.is_valid(client_id_tv.getText().toString())){
                dialog.dismiss();
                showCreateCreditBureauDialog(mContext, client_id_tv.getText().toString(), null);

            }
        });
        client_id_tv.requestFocus();
        dClose.setOnClickListener(view -> dialog.dismiss());
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }
    /**
     * Asks the server to create a new credit bureau enquiry for the client, then polls that
     * enquiry through enquireClient.
     */
    public void initiateCbCheck(Context context, final String clientId, String loanProductId, final String loanPurposeId, final String loanAmount) {
        try {
            setProgressTitle(getString(R.string.cb_check_api_msg));
            ApiService service = API_Config.getApiClient_ByPost(context);
            String api = "clients/" + clientId + "/creditbureau?tenantIdentifier=light";
            JSONObject object = new JSONObject();
            object.put("locale", "en");
            object.put("isForce", true);
            object.put("creditbureauProductId", "2");
            object.put("enquiryLoanProductId", loanProductId);
            object.put("enquiryLoanPurposeId", loanPurposeId);
            object.put("enquiryLoanAmount", loanAmount);

            Call cbCheckCall = service.createCommon("" + api, object.toString());
            new ConnectToRetrofit((object1, call, statusCode) -> {
                // Any non-200 status closes the progress dialog, including 500, which still starts
                // polling below. While the dialog is closed, setProgressTitle leaves the title
                // unchanged.
                if (statusCode != 200) {
                    dismissDialog(dialog);
                }
                if (statusCode == 200 || statusCode == 500) {
                    // poll the enquiry until it leaves the initiated state
                    countDownTimer = new CountDownTimer(60000, 2000) {//60sec

                        public void onTick(long millisUntilFinished) {
                            // Example: 58000 ms left gives sec 58, logged as 0min::58sec.
                            long sec = millisUntilFinished / 1000;
                            LogUtils.d("countDownTimer===" + sec / 60 + "min::" + sec % 60 + "sec");
                            enquireClient(context, clientId, loanProductId, loanPurposeId, loanAmount);

                        }

                        public void onFinish() {
                            dismissDialog(dialog);
                            new CommonFunction().showAlertDialog(getString(R.string.eqifax_error_check_msg), "Failed", context);
                        }
                    }.start();
                } else {
                    handleInvalidToken(object1);
                }
            }, (Activity) context, cbCheckCall, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

    }

    /**
     * Fetches all enquiries for the client and acts on the one for the requested loan product,
     * falling back to the first entry when none matches.
     */
    public void enquireClient(Context context, String clientId, String loanProductId, final String loanPurposeId, final String loanAmount) {
        try {
            setProgressTitle(getString(R.string.enquiring_cb_api_msg));
            ApiService service = API_Config.getApiClient_ByPost(context);
            String api = "enquiry/creditbureau/client/" + clientId + "?tenantIdentifier=light";
            Call enquiryCall = service.getCode(api);
            new ConnectToRetrofit((object, call, statusCode) -> {
                // A non-200 status closes the progress dialog but does not cancel countDownTimer,
                // so later ticks keep calling this method.
                if (statusCode != 200) {
                    dismissDialog(dialog);
                }
                if (statusCode == 200) {
                    JSONArray jsonArray = new JSONArray(object);
                    // An empty array changes nothing, leaving the timer to ask again or to end in
                    // onFinish.
                    if (jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        CreditBureauEnquiryResponsePojo mainPojo = gson.fromJson(jsonArray.getJSONObject(0).toString(), CreditBureauEnquiryResponsePojo.class);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CreditBureauEnquiryResponsePojo creditBureauEnquiryResponsePojo = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), CreditBureauEnquiryResponsePojo.class);
                            // Product IDs are compared as numbers through AppUtils.getInteger, so
                            // loanProductId must parse to the stored id for a match.
                            if (creditBureauEnquiryResponsePojo.getLoanProduct().getId() == AppUtils.getInteger(loanProductId)) {
                                mainPojo = creditBureauEnquiryResponsePojo;
                                break;
                            }
                        }
                        CreditBureauEnquiryResponsePojo creditBureauEnquiryResponsePojo = mainPojo;
                        Log.d("navintest", "enquireClient: "+creditBureauEnquiryResponsePojo.toString());
                        // Only status id 0 together with code INITIATED counts as pending; any
                        // other combination falls through to the branch that stops polling.
                        if (creditBureauEnquiryResponsePojo.getStatus().getId() == 0 && creditBureauEnquiryResponsePojo.getStatus().getCode().equals("INITIATED")) {
                            // still in progress, the next timer tick asks again
                        } else if (countDownTimer != null) {
                            // Any other status ends polling. Responses to enquiries already in
                            // flight are ignored once polling has ended.
                            countDownTimer.cancel();
                            countDownTimer = null;
                            String count = "";
                            String errorCode = "";
                            // count ends up holding the first error's description, and errorCode
                            // its code; both stay empty when there are no errors.
                            if (creditBureauEnquiryResponsePojo.getErrors() != null && creditBureauEnquiryResponsePojo.getErrors().size() > 0) {
                                count = creditBureauEnquiryResponsePojo.getErrors().get(0).getDescription();
                                errorCode = creditBureauEnquiryResponsePojo.getErrors().get(0).getCode();
                            }
                            // With status 3, error code "00" and an enquiry amount of at most 33000
                            // the rating is requested 6 seconds later.
                            if (creditBureauEnquiryResponsePojo.getStatus().getId() == 3 && errorCode.equals("00") && creditBureauEnquiryResponsePojo.getEnquiryLoanAmount() <= 33000) {
                                final String finalCount = count;
                                // The 6 second delay uses a Handler on the calling thread's
                                // looper, and finalCount is passed on so the rating dialog can
                                // append the error description. Example: status 3, code 00 and
                                // amount 25000 lead here; the same with amount 40000 and a
                                // description goes to the 9999 dialog instead.
                                new Handler().postDelayed(() -> computeProfileRating(context, clientId, loanProductId, loanPurposeId, loanAmount, finalCount), 6000);
                            } else {

                                // A non-empty description not handled above is shown through the
                                // 9999 case, which shows the message without any rating text.
                                if (AppUtils.is_valid(count)) {
                                    dismissDialog(dialog);
                                    showRelavantDialog(context, 9999, count);
                                } else {
                                    // Status 3 without any error description still gets a rating,
                                    // with an empty message.
                                    if (creditBureauEnquiryResponsePojo.getStatus().getId() == 3) {
                                        final String finalCount = count;
                                        new Handler().postDelayed(() -> computeProfileRating(context, clientId, loanProductId, loanPurposeId, loanAmount, finalCount), 6000);
                                    } else {
                                        // Other statuses show either the first error's description
                                        // or a generic text with the status id, titled with the
                                        // status code. Example: status id 4 with no errors shows
                                        // the some_error text followed by STATUS ID#4.
                                        if (creditBureauEnquiryResponsePojo.getErrors() != null && creditBureauEnquiryResponsePojo.getErrors().size() > 0) {
                                            dismissDialog(dialog);
                                            String msg = creditBureauEnquiryResponsePojo.getErrors().get(0).getDescription();
                                            new CommonFunction().showAlertDialog(msg, creditBureauEnquiryResponsePojo.getStatus().getCode(), context);
                                        } else {
                                            dismissDialog(dialog);
                                            String msg = getString(R.string.some_error) + "\nSTATUS ID#" + creditBureauEnquiryResponsePojo.getStatus().getId();
                                            new CommonFunction().showAlertDialog(msg, creditBureauEnquiryResponsePojo.getStatus().getCode(), context);
                                        }
                                    }
                                }
                            }


                        }

                    }
                } else {
                    handleInvalidToken(object);
                }
            }, (Activity) context, enquiryCall, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

    }

    /**
     * Asks the server to recompute profile ratings for this client, scoped to the logged-in
     * office, then reads the result in getProfileRating.
     */
    public void computeProfileRating(Context context, String clientId, String loanProductId, String loanPurposeId, String loanAmount, final String count) {
        try {
            setProgressTitle(getString(R.string.profilerating_cb_api_msg));
            ApiService service = API_Config.getApiClient_ByPost(context);
            LoginDbHelper loginDbHelper = new LoginDbHelper(context);
            JSONArray jsonArray = loginDbHelper.getCommonDbHelper().getAll("");
            // officeId comes from the first stored login row; an empty table leaves commonObject
            // null, and the exception is caught below.
            JSONObject commonObject = jsonArray.optJSONObject(0);
            String scopeEntityId = commonObject.optString("officeId");
            JSONObject object = new JSONObject();
            object.put("scopeEntityType", "3");
            object.put("scopeEntityId", scopeEntityId);
            object.put("entityType", "1");
            object.put("entityId", clientId);
            object.put("locale", "en");

            Call enquiryCall = service.createCommon("computeprofileratings?tenantIdentifier=light",object.toString());

            new ConnectToRetrofit((object1, call, statusCode) -> {

                if (statusCode != 200) {
                    dismissDialog(dialog);
                }
                // Only a 200 continues the chain; count is carried through unchanged to the final
                // dialog.
                if (statusCode == 200) {
                    getProfileRating(context, clientId, loanProductId, loanPurposeId, loanAmount, count);
                } else {
                    handleInvalidToken(object1);
                }
            }, (Activity) context, enquiryCall, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }


    }

    /**
     * Reads the client's computed rating and ends the chain.
     */
    public void getProfileRating(Context context, String clientId, String loanProductId, String loanPurposeId, String loanAmount, final String count) {
        try {
            setProgressTitle(getString(R.string.rating_cb_api_msg));
            ApiService service = API_Config.getApiClient_ByPost(context);
            String api = "profileratings/1/" + clientId + "?tenantIdentifier=light";

            Call enquiryCall = service.getCode("" + api);
            new ConnectToRetrofit((object, call, statusCode) -> {
                // The progress dialog is closed first for every status, since this is the last
                // server step.
                dismissDialog(dialog);
                if (statusCode == 200) {
                    JSONObject jsonObject = new JSONObject(object);
                    // finalScore selects the case in showRelavantDialog: 1 to 4 show the oops
                    // animation and 5 the success animation.
                    int rating = jsonObject.getInt("finalScore");
                    showRelavantDialog(context, rating, count);
                    if (onRatedSuccessfully != null) {
                        onRatedSuccessfully.onRatingComputed(rating);
                    }
                } else {
                    handleInvalidToken(object);
                }
            }, (Activity) context, enquiryCall, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }


    }

    /**
     * First step of a check. It runs the validity report for the client and loan product, and the
     * report's first row decides between refusing, polling an existing enquiry and starting a new
     * one.
     */
    public void getValidityStatus(Context context, final String clientId, final String loanProductId, final String loanPurposeId, final String loanAmount) {
        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            setProgressTitle(getString(R.string.validity_api_msg));
            String api = "runreports/CB%20Check%2015Days%20Validity%20-%20API?pretty=true&R_clientId=" + clientId + "&R_loanProductIdonly=" + loanProductId + "&tenantIdentifier=light";

            Call enquiryCall = service.getCode("" + api);
            new ConnectToRetrofit((object, call, statusCode) -> {
                if (statusCode != 200) {
                    dismissDialog(dialog);
                }
                if (statusCode == 200) {
                    JSONObject jsonObject = new JSONObject(object);
                    // Column 4 of the first row is read as a string, or an empty string when the
                    // report returned no rows; an empty value is treated the same as no rows.
                    String staffId = jsonObject.getJSONArray("data").length() > 0 ? jsonObject.getJSONArray("data").optJSONObject(0).optJSONArray("row").opt(4).toString() : "";
                    if (jsonObject.getJSONArray("data").length() > 0 && AppUtils.is_valid(staffId)) {
                        LoginDbHelper loginDbHelper = new LoginDbHelper(context);
                        JSONArray jsonArray = loginDbHelper.getCommonDbHelper().getAll("");
                        JSONObject commonObject = jsonArray.optJSONObject(0);
                        String officeId = commonObject.optString("officeId");
                        // The value must equal the logged-in staffId; otherwise the check is
                        // refused with an authentication alert.
                        if (commonObject.optString("staffId").equals(staffId)) {
                            // Column 2 of the same row then decides: a non-empty value resumes
                            // polling the existing enquiry, and an empty value starts a new one
                            // through initiateCbCheck.
                            staffId = jsonObject.getJSONArray("data").optJSONObject(0).optJSONArray("row").opt(2).toString();
                            if (AppUtils.is_valid(staffId)) {//call enquiry fx
                                // Ticks about every 5 seconds for 60 seconds, so about 12
                                // enquiries, with the same failure alert on finish as in
                                // initiateCbCheck.
                                countDownTimer = new CountDownTimer(60000, 5000) {//60sec

                                    public void onTick(long millisUntilFinished) {
                                        long sec = millisUntilFinished / 1000;
                                        LogUtils.d("countDownTimer===" + sec / 60 + "min::" + sec % 60 + "sec");
                                        enquireClient(context, clientId, loanProductId, loanPurposeId, loanAmount);

                                    }

                                    public void onFinish() {
                                        dismissDialog(dialog);
                                        new CommonFunction().showAlertDialog(getString(R.string.eqifax_error_check_msg), "Failed", context);
                                    }
                                }.start();

                            } else {//initiate fx
                                initiateCbCheck(context, clientId, loanProductId, loanPurposeId, loanAmount);
                            }
                        } else {
                            dismissDialog(dialog);
                            new CommonFunction().showAlertDialog(getString(R.string.unauthorised_cb_check_msg), "Authentication Error", context);

                        }

                    } else {
                        dismissDialog(dialog);
                        new CommonFunction().showAlertDialog(getString(R.string.invalid_client_id), "Error", context);
                    }

                } else {
                    // Mirrors handleInvalidToken, but any other failure shows a no-record toast;
                    // the progress dialog was already closed above.
                    if (object.contains("invalid_token")) {
                        UserPref pref = new UserPref(context);
                        pref.setTokenExpiry(true);
                        dismissDialog(dialog);
                        new CommonFunction().showSessionTimeoutDialog("Session Time-Out Please Login again", "", context);
                    } else {
                        AppUtils.showToastL(context, getString(R.string.no_rec_found));
                    }
                }
            }, (Activity) context, enquiryCall, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Collects loan product, purpose and amount for a client and starts the check. The callback
     * argument replaces onRatedSuccessfully for this check, and null clears it.
     */
    public void showCreateCreditBureauDialog(final Context mContext, final String clientId, AddClientListAdapter.OnRatedSuccessfully ratedSuccessfully) {
        onRatedSuccessfully = ratedSuccessfully;
        final Dialog creditDialog = new Dialog(mContext);
        creditDialog.setTitle("");
        creditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        creditDialog.setContentView(R.layout.credit_bureau_dialog);
        creditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        creditDialog.setCancelable(false);
        ImageView dClose = creditDialog.findViewById(R.id.dClose);
        TextView clientid = creditDialog.findViewById(R.id.clientid);
        TextView loan_product_tv = creditDialog.findViewById(R.id.loan_product_tv);
        TextView loan_purpose_tv = creditDialog.findViewById(R.id.loan_purpose_tv);
        TextView requested_amount_tv = creditDialog.findViewById(R.id.requested_amount_tv);
        Button cb_check_button = creditDialog.findViewById(R.id.cb_check_button);
        LoanPurposeDbHelper loanPurposeDbHelper = new LoanPurposeDbHelper(mContext);
        LoanProductsDbHelper loanProductsDbHelper = new LoanProductsDbHelper(mContext);
        clientid.setText(mContext.getString(R.string.client_id) + " # " + clientId);
        // Choosing a product also fills the amount from that product's principal_amount, rounded
        // to two decimals.
        loan_product_tv.setOnClickListener(view -> {
            ArrayList<String> loanProductsArray = AddClientActivity.getArrayFromJsonArray("name", loanProductsDbHelper.getCommonDbHelper().getAll(""));
            AppUtils.showSingleSelector(mContext, loanProductsArray, new SimpleUtils() {
                @Override
                public void getSingleSelectorValue(String filterType, String id, String center_id) {
                    loan_product_tv.setText(filterType);
                    // Quotes in the chosen name are doubled, as in onResume, so the name stays one
                    // SQL string literal.
                    String amount = loanProductsDbHelper.getCommonDbHelper().getParticular("principal_amount", "WHERE name='" + filterType.replace("'", "''") + "'");
                    requested_amount_tv.setText(AppUtils.roundOffTo2Decimal(amount));

                }

                @Override
                public void getMultiSelectorValue(List<String> ids, StringBuilder names, String center_id, StringBuilder code) {

                }
            }, "", "");
        });
        loan_purpose_tv.setOnClickListener(view -> {
            ArrayList<String> loanProductsArray = AddClientActivity.getArrayFromJsonArray("name", loanPurposeDbHelper.getCommonDbHelper().getAll(""));
            AppUtils.showSingleSelector(mContext, loanProductsArray, new SimpleUtils() {
                @Override
                public void getSingleSelectorValue(String filterType, String id, String center_id) {
                    loan_purpose_tv.setText(filterType);

                }

                @Override
                public void getMultiSelectorValue(List<String> ids, StringBuilder names, String center_id, StringBuilder code) {

                }
            }, "", "");
        });
        cb_check_button.setOnClickListener(view -> {
            // Both product and purpose must be chosen before any request goes out; each missing
            // one shows its own toast.
            if (AppUtils.is_valid(loan_product_tv.getText().toString())) {
                if (AppUtils.is_valid(loan_purpose_tv.getText().toString())) {
                    // The chosen names map back to loan_product_id and r_id through the local
                    // tables.
                    String loanProductId = loanProductsDbHelper.getCommonDbHelper().getParticular("loan_product_id", "WHERE name='" + loan_product_tv.getText().toString().replace("'", "''") + "'");
                    String loanPurposeId = loanPurposeDbHelper.getCommonDbHelper().getParticular("r_id", "WHERE name='" + loan_purpose_tv.getText().toString().replace("'", "''") + "'");
                    String loanAmount = requested_amount_tv.getText().toString();
                    // The progress dialog is shown before the first request because
                    // setProgressTitle updates only a showing dialog.
                    dialog.show();
                    getValidityStatus(mContext, clientId, loanProductId, loanPurposeId, loanAmount);
                    creditDialog.dismiss();
                } else {
                    AppUtils.showToastL(mContext, getString(R.string.please_select_loan_purpose));
                }
            } else {
                AppUtils.showToastL(mContext, getString(R.string.please_select_loan_product));
            }

        });
        dClose.setOnClickListener(view -> creditDialog.dismiss());
        creditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        creditDialog.show();
    }

    /**
     * When the response text contains invalid_token, this marks the token as expired, closes the
     * progress dialog, shows the session dialog and returns true. Otherwise it does nothing and
     * returns false; callers here ignore the result.
     */
    boolean handleInvalidToken(String response) {
        if (response.contains("invalid_token")) {
            UserPref pref = new UserPref(context);
            pref.setTokenExpiry(true);
            dismissDialog(dialog);
            new CommonFunction().showSessionTimeoutDialog("Session Time-Out Please Login again", "", context);
            return true;
        }
        return false;
    }

    /**
     * Shows the outcome for a rating or for the 9999 error case and closes itself after 10
     * seconds. Values other than 1 to 5 and 9999 keep the layout's own animation and text.
     */
    public void showRelavantDialog(Context mContext, int rating, String msg) {
        dismissDialog(dialog);
        final Dialog dialog_profile_rating = new Dialog(mContext);
        dialog_profile_rating.setTitle("");
        dialog_profile_rating.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_profile_rating.setContentView(R.layout.successfull_dialog);
        dialog_profile_rating.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LottieAnimationView lottieAnimationView = dialog_profile_rating.findViewById(R.id.animation_view);
        TextView msg_status_tv = dialog_profile_rating.findViewById(R.id.msg_status_tv);

        switch (rating) {
            case 1:
                lottieAnimationView.setAnimation("oops_emoji.json");
                msg_status_tv.setText(getString(R.string.profilerating_status1));
                break;
            case 2:
                lottieAnimationView.setAnimation("oops_emoji.json");
                msg_status_tv.setText(getString(R.string.profilerating_status2));
                break;
            case 3:
                lottieAnimationView.setAnimation("oops_emoji.json");
                msg_status_tv.setText(getString(R.string.profilerating_status3));
                break;
            case 4:
                lottieAnimationView.setAnimation("oops_emoji.json");
                msg_status_tv.setText(getString(R.string.profilerating_status4));
                break;
            case 5:
                lottieAnimationView.setAnimation("star_success.json");
                msg_status_tv.setText(getString(R.string.profilerating_status5));
                break;
            case 9999:
                lottieAnimationView.setAnimation("oops_emoji.json");
                msg_status_tv.setText("");

                break;
        }
        // The message is appended after two line breaks, so for 9999 the text is those two breaks
        // followed by the message.
        if (AppUtils.is_valid(msg)) {
            msg_status_tv.append("\n\n" + msg);
        }
        // Posts to the main looper, so the auto-dismiss runs on the UI thread whichever thread
        // called this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                dialog_profile_rating.dismiss();
            }
        }, 10000);

        dialog_profile_rating.show();
    }
    /**
     * Builds the shared progress dialog without showing it; setCancelable(false) stops back
     * presses and outside taps from closing it.
     */
    Dialog getProgressDialog(Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Does nothing for null or for a dialog that is not showing, and logs exceptions from dismiss
     * instead of throwing. Callers can therefore close the dialog twice, as getProfileRating and
     * showRelavantDialog do in turn.
     */
    void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));

        }
    }

    /**
     * Titles change only while the progress dialog is showing; calls made before show or after a
     * dismiss have no effect.
     */
    void setProgressTitle(String title) {
        if (progressTitle != null) {
            if (dialog.isShowing()) {
                progressTitle.setText(title);
            }
        }
    }

}
