/*
 * Builds a survey form at runtime from a JSON column list kept in the app's shared preferences,
 * and saves the answers as local database records. onCreate parses the stored JSON and passes the
 * column array to fetchDetailsFromJson. That method inflates one input view per column, tags each
 * view with its column name and adds a Submit button after the last one. On submit,
 * checkValidations reads views back by tag, saveForminSqlite gathers every answer into one JSON
 * record, and insertFollowupProcess logs a follow-up row with GPS coordinates. After that, the
 * form is either synced right away or the user is sent to the main screen, depending on
 * connectivity.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.FollowUpDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitDDFormDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each view is found later by its column-name tag, so column names must be unique within the form
 * JSON. Otherwise findViewWithTag returns only the first match.
 */
public class SubmitDDForm extends AppCompatActivity {

    /**
     * Used by fetchDetailsFromJson; it must be set before that method runs in onCreate.
     */
    private LayoutInflater layout_inflater;
    /**
     * Parent of all question views and the Submit button. Validation and saving search it by tag.
     */
    private LinearLayout container_linear;
    private Context context;
    /**
     * Shown while the form is built and while a record is saved. Each caller dismisses it when it
     * finishes.
     */
    private ProgressDialog pDialog;
    /**
     * Created after the form is built. It is only used from the Submit handler, so the order is
     * safe.
     */
    private SubmitDDFormDbHelper submitDDFormDbHelper;
    private CommonDbHelper submitDDFormCommonDbHelper;

    private EditText client_et;

    private LocationManager mLocationManager;
    /**
     * Kept as a field so onDestroy can unregister the same instance.
     */
    private LocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_dd_form);
        context = this;
        pDialog = new ProgressDialog(context);
        GlobalConstants.logUser();

        layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        container_linear = (LinearLayout) findViewById(R.id.container_linear);
        client_et = (EditText) findViewById(R.id.client_id_et);


        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences("main", Context.MODE_PRIVATE);

        // If no form was ever stored, the default text is not a JSON object. The JSONObject
        // constructor then throws, the catch logs it, and no questions are shown.
        String form_string_jsonObject = sharedPreferences.getString("form_object", "form"); // first arg - key & second arg - default.
        try {
            JSONObject formObject = new JSONObject(form_string_jsonObject);
            // The column list sits under "columnHeaderData". optJSONArray yields null when that
            // key is missing or is not an array.
            JSONArray questionArray = formObject.optJSONArray("columnHeaderData");
            fetchDetailsFromJson(context, questionArray);
            // Closes the dialog that fetchDetailsFromJson opened, once all views are built.
            pDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("ead","Adasd");
        }


        submitDDFormDbHelper = new SubmitDDFormDbHelper(context);
        // All Submit saves go through this helper, via the field set here.
        submitDDFormCommonDbHelper = submitDDFormDbHelper.getCommonDbHelper();

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Every callback is empty, so incoming fixes are ignored here. The location used for
        // follow-ups comes from GPSTracker instead.
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {

            }
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
            @Override
            public void onProviderEnabled(String provider) {

            }
            @Override
            public void onProviderDisabled(String provider) {

            }
        };


        // A zero interval and zero distance ask the GPS provider for updates as often as it can
        // give them. The registration stays active until onDestroy.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener so GPS updates stop once the activity is gone.
        if (mLocationManager != null && locationListener != null) {
            mLocationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Each column object gives a name ("columnName") and a type ("columnDisplayType"). The type
     * picks the widget: INTEGER gets a numeric field, CODELOOKUP gets a spinner, DATE and
     * "Surveyed By" get nothing, and any other type gets a text field. Each widget is tagged with
     * the full column name, which saveForminSqlite and checkValidations rely on.
     */
    private void fetchDetailsFromJson(Context context, final JSONArray questionArray) {
        pDialog.setMessage("Loading...");
        pDialog.show();
        // The Submit button is added inside this loop, on the last index. An empty column array
        // therefore yields no button at all.
        for (int pos = 0; pos < questionArray.length(); pos++) {
            JSONObject questions_details = questionArray.optJSONObject(pos);
            final String title = questions_details.optString("columnName");

            String questionType = questions_details.optString("columnDisplayType");
            if (questionType.equals("INTEGER")) {

                // The id and client_id columns get no input. The client id is entered in the fixed
                // client_et field of the layout instead.
                if(!title.equals("id") && !title.equals("client_id")){


                    View inflated_layout = layout_inflater.inflate(R.layout.form_question_integer, null);

                    LinearLayout question_integer_linear = (LinearLayout) inflated_layout.findViewById(R.id.question_integer_linear);
                    TextView question_integer_name_tv = (TextView) inflated_layout.findViewById(R.id.question_integer_name);
                    EditText answer_integer_edit_text = (EditText) inflated_layout.findViewById(R.id.answer_edittext);
                    // The tag is the raw column name. saveForminSqlite uses the same string as the
                    // answer key.
                    answer_integer_edit_text.setTag(title);
                    answer_integer_edit_text.setInputType(InputType.TYPE_CLASS_NUMBER);


                    // Long labels stack the label above the input. For example, a 14-character
                    // name gives VERTICAL, while a 5-character one stays HORIZONTAL.
                    if (title.length() > 10) {
                    question_integer_linear.setOrientation(LinearLayout.VERTICAL);
                    } else {
                    question_integer_linear.setOrientation(LinearLayout.HORIZONTAL);
                    }

                    question_integer_name_tv.setText(title);
                    container_linear.addView(inflated_layout);
                }


            } else if (questionType.equals("CODELOOKUP")) {
                String[] titleSplit;
                // CODELOOKUP names must contain "_cd_", or index 1 below is out of bounds. For
                // example, "gender_cd_Gender" splits into "gender" and "Gender", and only the
                // second part is shown as the label.
                titleSplit = title.split("_cd_");
                String originalTitle = titleSplit[0];
                String codevalue = titleSplit[1];

                View inflated_layout = layout_inflater.inflate(R.layout.form_question_options, null);

                LinearLayout question_options_linear = (LinearLayout) inflated_layout.findViewById(R.id.question_options_linear);
                TextView question_options_name_tv = (TextView) inflated_layout.findViewById(R.id.question_options_name);
                Spinner question_options_spinner = (Spinner) inflated_layout.findViewById(R.id.answer_spinner);
                // The spinner is tagged with the full unsplit name, not the label part.
                question_options_spinner.setTag(title);

                JSONArray columnValueArray = questions_details.optJSONArray("columnValues");
                // Only display values go into the spinner. The ids are recovered later by
                // position, so spinner position i must match entry i of columnValues.
                List list = new ArrayList();
                for(int i = 0 ; i < columnValueArray.length() ; i++){
                    JSONObject object = null;
                    try {
                        object = columnValueArray.getJSONObject(i);
                        // The id is read here but not kept. saveForminSqlite reads it again from
                        // columnValues.
                        String idToSave = object.getString("id");
                        String valueToBeDisplayedInSpinner = object.getString("value");
                        list.add(valueToBeDisplayedInSpinner);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, list);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                question_options_spinner.setAdapter(arrayAdapter);

                // The label shows the part after "_cd_", while the tag keeps the whole name.
                question_options_name_tv.setText(codevalue);
                container_linear.addView(inflated_layout);

            } else if(questionType.equals("DATE") || title.equals("Surveyed By")){

                // filled automatically on save, no input view

            }
            else {


                // Same inflated layout as the INTEGER case, but with a plain text keyboard.
                View inflated_layout = layout_inflater.inflate(R.layout.form_question_integer, null);

                LinearLayout question_integer_linear = (LinearLayout) inflated_layout.findViewById(R.id.question_integer_linear);
                TextView question_integer_name_tv = (TextView) inflated_layout.findViewById(R.id.question_integer_name);
                EditText answer_integer_edit_text = (EditText) inflated_layout.findViewById(R.id.answer_edittext);
                answer_integer_edit_text.setTag(title);
                answer_integer_edit_text.setInputType(InputType.TYPE_CLASS_TEXT);


                // The threshold here is 8 characters, not the 10 used for integer fields. For
                // example, a 9-character label is stacked vertically here but would stay
                // horizontal as an integer question.
                if (title.length() > 8) {
                    question_integer_linear.setOrientation(LinearLayout.VERTICAL);
                } else {
                    question_integer_linear.setOrientation(LinearLayout.HORIZONTAL);
                }

                question_integer_name_tv.setText(title);
                container_linear.addView(inflated_layout);

            }





            // Placed after the view for the final column so the button always ends up below every
            // question.
            if(pos == questionArray.length()-1){
                final Button submit_btn = new Button(context);
                submit_btn.setText("Submit");
                container_linear.addView(submit_btn);
                submit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is saved or removed unless validation passes.
                        boolean res = checkValidations(questionArray, context);
                        if(res == true){
                            SharedPreferences sharedPreferences = context.getApplicationContext()
                                    .getSharedPreferences("main", Context.MODE_PRIVATE);
                            String clientId = client_et.getText().toString().trim();
                            // commit writes synchronously, so both keys are gone before the save
                            // and sync steps below run.
                            sharedPreferences.edit()
                                    .remove("submitImage_clientId")
                                    .commit();
                            sharedPreferences.edit()
                                    .remove("Submit_ImagePhotoSaved")
                                    .commit();
                            // The form record is written before the follow-up row, and both happen
                            // before any sync attempt.
                            saveForminSqlite(questionArray, context, client_et.getText().toString().trim() );
                            insertFollowupProcess();

                            new CommonFunction();
                            CommonFunction.uploadReset(context);

                            ConnectionDetector con = new ConnectionDetector(context);
                            boolean netStatus = con.isConnectingToInternet();
                            // When online, the stored records are synced in the background under
                            // the form name "dd_clients2". When offline, the saved record waits in
                            // the local database.
                            if(netStatus == true){
                                    SyncAll syncAll = new SyncAll();
                                    syncAll.formName = "dd_clients2";
                                    syncAll.syncApprovesInBackground(context);
                            }else{
                                // The context is this activity, so the cast holds. finish closes
                                // the form so Back does not return to it.
                                Intent intent = new Intent(context, MainActivityWithoutDrawer.class);
                                ((FragmentActivity)context).startActivity(intent);
                                ((FragmentActivity)context).finish();
                                Toast.makeText(context.getApplicationContext(), "No Internet. Form Saved in Local DB.", Toast.LENGTH_LONG).show();
                            }


                        }
                    }
                });
            }
        }

    }

    /**
     * Produces one row with clientID, answer_object and status. answer_object is the answers
     * object turned into a JSON string, not a nested object. Each field has its own try/catch, so
     * a field that fails is left out while the rest are still saved.
     */
    private void saveForminSqlite(JSONArray questionArray, Context context, String clientId) {
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Starts with fixed "locale" and "dateFormat" entries, then one entry per column keyed by
        // the column name.
        JSONObject saveObject = new JSONObject();
        JSONObject answerObject = new JSONObject();

        LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        CommonDbHelper loginCommmonDb = loginDbHelper.getCommonDbHelper();
        // Only the first login row is used, for the "Surveyed By" value. If there is no row,
        // loginObject is null, the put for that field throws inside its try, and the field is
        // omitted.
        JSONArray loginArray = loginCommmonDb.getAll("");
        JSONObject loginObject = loginArray.optJSONObject((0));

        try {
            saveObject.put("clientID",clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for(int pos = 0 ; pos < questionArray.length() ; pos++){
            JSONObject questionsObject = questionArray.optJSONObject(pos);

            String questionType = questionsObject.optString("columnDisplayType");
            try {
                // These two puts run on every iteration but overwrite the same keys, so each
                // appears once.
                answerObject.put("locale", "en");
                answerObject.put("dateFormat", "d MMMM yyyy");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(questionType.equals("INTEGER")){


                try {
                // Skips the same two columns that fetchDetailsFromJson did not draw, so a null
                // view lookup is avoided for them.
                if(questionsObject.getString("columnName").equals("id") || questionsObject.getString("columnName").equals("client_id")) {
                    // id and client_id have no input view
                } else {
                    String  key = questionsObject.getString("columnName");
                    View view = container_linear.findViewWithTag(key);
                    EditText ev_question_option = (EditText) view;
                    String value = ev_question_option.getText().toString();
                    answerObject.put(key, value);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(questionType.equals("CODELOOKUP")){
                try {
                    String  key = questionsObject.getString("columnName");
                    View view = container_linear.findViewWithTag(key);
                    Spinner spinner_question_option = (Spinner) view;
                    // With no selection the position is -1. getJSONObject then throws, and the
                    // column is left out of the answers.
                    int pos_spinner_question_option = spinner_question_option.getSelectedItemPosition();
                    JSONArray columnValuesArray = questionsObject.getJSONArray("columnValues");
                    JSONObject savedValueObject = columnValuesArray.getJSONObject(pos_spinner_question_option);
                    // Stores the entry's "id", not the text the user saw. For example, picking
                    // position 2 saves columnValues[2].id.
                    answerObject.put(key,savedValueObject.getString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(questionType.equals("DATE")){
                try {
                    String  key = questionsObject.getString("columnName");
                    Calendar calendar = Calendar.getInstance();

                    System.out.println("Current time => "+calendar.getTime());

                    // Uses the same pattern as the "dateFormat" entry, with English month names
                    // whatever the device locale is.
                    SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                    String formattedDate = df.format(calendar.getTime());

                    answerObject.put(key, formattedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                try {
                    String  key = questionsObject.getString("columnName");
                    // "Surveyed By" is filled from the login username instead of a view, which
                    // matches its having no view in fetchDetailsFromJson.
                    if(questionsObject.getString("columnName").equals("Surveyed By")) {
                        answerObject.put(questionsObject.getString("columnName"),loginObject.optString("username"));
                    } else if(questionsObject.getString("columnName").equals("id") || questionsObject.getString("columnName").equals("client_id")) {
                        // id and client_id have no input view
                    }
                    else {
                        View view = container_linear.findViewWithTag(key);
                        EditText ev_question_option = (EditText) view;
                        String value = ev_question_option.getText().toString();
                        answerObject.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String answerStringObject = answerObject.toString();
        try {
            saveObject.put("answer_object", answerStringObject);
            // Stored as the string "false", not a JSON boolean. insertIntoFollowUpDb writes the
            // same value.
            saveObject.put("status","false");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Writes one row through the helper from onCreate, then closes the dialog opened at the
        // start of this method.
        submitDDFormCommonDbHelper.insert(saveObject);
        pDialog.dismiss();
        Log.d("login_infommm",submitDDFormCommonDbHelper.getAll("").toString());
    }

    /**
     * A follow-up row is written only when GPSTracker reports it can get a location. A null fix
     * still writes a row, with 0.0 for both coordinates.
     */
    private void insertFollowupProcess() {

        GPSTracker gps = new GPSTracker(this);

        if (gps.canGetLocation) {

            Location location = gps.getLocation();

            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                insertIntoFollowUpDb(latitude, longitude);
            } else {
                insertIntoFollowUpDb(0.0, 0.0);
            }

        } else {
            // No follow-up row is written in this branch. The form record saved earlier is kept.
            System.out.println("Unable");
        }


    }

    /**
     * A number too large for int fails validation. Any other exception, such as a missing tagged
     * view, skips every field rule that has not run yet, and only the client id check below still
     * applies.
     */
    private boolean checkValidations(JSONArray questionArray, Context context) {
        // These lookups use fixed column names, so the rules below only work if the form JSON has
        // columns with exactly these names.
        try {
            EditText earningEt = (EditText) container_linear.findViewWithTag("Earning members in family");
            EditText totalMembersEt = (EditText) container_linear.findViewWithTag("Total members in family");
            EditText milkingEt = (EditText) container_linear.findViewWithTag("Milking cattle");
            EditText totalCattleEt = (EditText) container_linear.findViewWithTag("Total cattle");
            EditText businessEt = (EditText) container_linear.findViewWithTag("Months in a year involved in business");

            String earning_et = earningEt.getText().toString();
            String totalMembers_et = totalMembersEt.getText().toString();
            String milking_et = milkingEt.getText().toString();
            String totalCattle_et = totalCattleEt.getText().toString();
            String business_et = businessEt.getText().toString();
            if(earning_et == null && totalMembers_et == null && milking_et == null && totalCattle_et == null && business_et == null){
                return true;
            }else {
                // When both counts are filled, total must be at least earning. For example,
                // earning 3 and total 2 fails, while 3 and 3 passes.
                if (!earning_et.equals("") && !totalMembers_et.equals("")) {
                    Log.d("ad", "ad");
                    int earning_val = Integer.parseInt(earning_et);
                    int totalmembers_val = Integer.parseInt(totalMembers_et);
                    if (totalmembers_val < earning_val) {
                        totalMembersEt.setError("Total Members should be Greater than earning members.");
                        Toast.makeText(context, "Total Members should be Greater than earning members.", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                } else {

                    // When one of the two is empty, earning is checked first, so an empty earning
                    // field is reported even when total is also empty.
                    if (earning_et.equals("")) {
                        earningEt.setError("Earning Members should be filled.");
                        Toast.makeText(context, "Earning Members should be filled.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (totalMembers_et.equals("")) {
                        totalMembersEt.setError("Total Members should be filled.");
                        Toast.makeText(context, "Total Members should be filled.", Toast.LENGTH_SHORT).show();
                        return false;
                    }


                }

                // The same pair rule applies to cattle: milking 4 with total 2 fails, and equal
                // counts pass.
                if (!milking_et.equals("") && !totalCattle_et.equals("")) {
                    Log.d("ad", "ad");
                    int milking_val = Integer.parseInt(milking_et);
                    int totalCattle_val = Integer.parseInt(totalCattle_et);
                    if (totalCattle_val < milking_val) {
                        totalCattleEt.setError("Total cattles should be greater than Milking cattles.");
                        Toast.makeText(context, "Total cattles should be greater than Milking cattles.", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                } else {

                    if (milking_et.equals("")) {
                        milkingEt.setError("Milking Cattle should be filled.");
                        Toast.makeText(context, "Milking Cattle should be filled.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (totalCattle_et.equals("")) {
                        totalCattleEt.setError("Total Cattle should be filled.");
                        Toast.makeText(context, "Total Cattle should be filled.", Toast.LENGTH_SHORT).show();
                        return false;
                    }


                }

                // An empty months field is allowed.
                if (!business_et.equals("")) {
                    Log.d("ad", "ad");
                    int business_val = Integer.parseInt(business_et);

                    // Only values above 12 fail, so 12 passes and 13 fails. Negative numbers are
                    // not rejected here.
                    if (business_val > 12) {
                        businessEt.setError("Months in Year Involved should be less than 12.");
                        Toast.makeText(context, "Months in Year Involved should be less than 12.", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                }
            }
        } catch (NumberFormatException e){
            // A number too large for int reaches this catch, and so does non-digit text.
            // Digits-only input keyboards still allow a value such as "99999999999", which
            // overflows int.
            e.printStackTrace();
            Toast.makeText(context, "Please check the entered values.", Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after the field rules pass or are skipped by an exception. The client id
        // field gets an error mark but no toast.
        if(client_et.getText().toString().trim().equals("")){
            client_et.setError("Insert client id.");
            return false;
        }

        return true;
    }

    /**
     * Each call adds a new follow-up row for the client id typed in client_et. Any failure while
     * building or inserting is logged and no row is written.
     */
    private void insertIntoFollowUpDb(double latitude, double longitude) {
        FollowUpDbHelper followupDbHelper = new FollowUpDbHelper(this);
        CommonDbHelper commonDbHelper = followupDbHelper.getCommonDbHelper();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ClientName","");
            // Read at save time, after checkValidations has confirmed the field is not blank.
            jsonObject.put("ClientId",client_et.getText().toString().trim());
            jsonObject.put("Remarks","Active Client HH Survey Form");
            jsonObject.put("UserId",CommonFunction.getLoginUserId(this));
            jsonObject.put("DatewhenSubmit",CommonFunction.currentDateWithdash());
            // The coordinates are stored as decimal strings. For example, 0.0 becomes "0.0" when
            // no fix was available.
            jsonObject.put("GPSLat",Double.toString(latitude));
            jsonObject.put("GPSLong",Double.toString(longitude));
            jsonObject.put("ActivityName","Active Client HH Survey Form");
            // Matches the status string used in saveForminSqlite.
            jsonObject.put("status","false");

            commonDbHelper.insert(jsonObject);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
