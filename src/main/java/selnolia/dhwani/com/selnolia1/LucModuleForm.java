/*
 * Builds a data-entry form at run time from a JSON form definition kept in the "main" preferences
 * under "form_object", then saves the answers to SQLite. onCreateView parses the definition and
 * passes its "columnHeaderData" array to fetchDetailsFromJson. That method inflates one row per
 * INTEGER or CODELOOKUP column into container_linear, tagging each answer widget with its column
 * name, and appends a Submit button. On submit, saveForminSqlite finds each widget again by that
 * tag and stores one row holding the client id and the answers. It then resets the upload state
 * and either starts a background sync or, when offline, shows an alert.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCModuleFormdbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LucModuleForm extends Fragment {

    /**
     * Comes from lucModuleFormdbHelper; saveForminSqlite uses it to insert each submitted form.
     */
    private CommonDbHelper lucModuleFormCommondbHelper;
    private LUCModuleFormdbHelper lucModuleFormdbHelper;
    private Context context;
    private ProgressDialog pDialog;
    /**
     * Holds every generated question row and the Submit button; saveForminSqlite looks up the
     * answer widgets inside it by tag.
     */
    private LinearLayout container_linear;
    private JSONObject jsonObject;
    private LayoutInflater layout_inflater;
    private TextView headerText;

    public static LucModuleForm newInstance() {
        LucModuleForm fragment = new LucModuleForm();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dd_module_form, container, false);
        context = getActivity();

        container_linear = (LinearLayout) rootView.findViewById(R.id.container_linear);
        layout_inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        headerText = (TextView) rootView.findViewById(R.id.ddtext_formlayout);
        headerText.setText("LUC Form");

        pDialog = new ProgressDialog(context);

        lucModuleFormdbHelper = new LUCModuleFormdbHelper(context);
        lucModuleFormCommondbHelper = lucModuleFormdbHelper.getCommonDbHelper();

        GlobalConstants.logUser();
        SharedPreferences shared = this.getActivity().getApplicationContext()
                .getSharedPreferences("main", 0);
        // The fallback "form" is not valid JSON, so without a stored definition the JSONObject
        // constructor throws, the catch runs, and the screen shows only its header.
        String form_object = shared.getString("form_object", "form");
        try {
            jsonObject = new JSONObject(form_object);

            JSONArray columnHeaderData = jsonObject.optJSONArray("columnHeaderData");
            // fetchDetailsFromJson shows the dialog and builds every view synchronously, so it can
            // be dismissed right after. If "columnHeaderData" is absent, optJSONArray gives null,
            // the call throws, and the catch dismisses the dialog instead.
            fetchDetailsFromJson(context, columnHeaderData);

            pDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
        }

        return rootView;
    }

    /*Builds the form views from the column header data*/
    private void fetchDetailsFromJson(Context context, final JSONArray questions) {
        pDialog.setMessage("Loading...");
        pDialog.show();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject jsonObject = questions.optJSONObject(i);
            final String columnName = jsonObject.optString("columnName");
            final String columnDisplayType = jsonObject.optString("columnDisplayType");
            final Context finalContext = context;
            if (columnDisplayType.equals("INTEGER")) {
                // The id and client_id columns get no input row; saveForminSqlite skips the same
                // two names, so it never looks up a tag that was never set.
                if (!columnName.equals("id") && !columnName.equals("client_id")) {
                    View viewIntegerQuestion = layout_inflater.inflate(R.layout.form_question_integer, null);
                    LinearLayout question_linear = (LinearLayout) viewIntegerQuestion.findViewById(R.id.question_integer_linear);
                    TextView question_name = (TextView) viewIntegerQuestion.findViewById(R.id.question_integer_name);
                    EditText answer_edittext = (EditText) viewIntegerQuestion.findViewById(R.id.answer_edittext);
                    // The tag must be unique among the container's views, because findViewWithTag
                    // returns the first match.
                    answer_edittext.setTag(columnName);
                    answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // A name longer than ten characters, such as "loan_amount" (11), stacks the
                    // label above the field; shorter names sit beside it.
                    if (columnName.length() > 10) {
                        question_linear.setOrientation(LinearLayout.VERTICAL);
                    } else {
                        question_linear.setOrientation(LinearLayout.HORIZONTAL);
                    }
                    question_name.setText(columnName);

                    container_linear.addView(viewIntegerQuestion);
                }
            } else if (columnDisplayType.equals("CODELOOKUP")) {
                // A name like "purpose_cd_Loan Purpose" gives "purpose" and "Loan Purpose", and
                // the second part becomes the label. A name without "_cd_" yields one element, so
                // split[1] throws and building stops at that column through onCreateView's catch.
                String[] split = columnName.split("_cd_");
                final String actualColumnName = split[0];
                final String displayColumnName = split[1];
                View viewOptionQuestion = layout_inflater.inflate(R.layout.form_question_options, null);
                LinearLayout question_linear = (LinearLayout) viewOptionQuestion.findViewById(R.id.question_options_linear);
                TextView question_name = (TextView) viewOptionQuestion.findViewById(R.id.question_options_name);
                Spinner answer_spinner = (Spinner) viewOptionQuestion.findViewById(R.id.answer_spinner);
                answer_spinner.setTag(columnName);
                // These options belong to the current question. The spinner lists them in the same
                // order, which lets a selected position be mapped back to an entry.
                JSONArray columnValues = jsonObject.optJSONArray("columnValues");
                List<String> spinnerArray = new ArrayList<String>();
                for (int x = 0; x < columnValues.length(); x++) {
                    JSONObject columnValue = null;
                    try {
                        columnValue = columnValues.getJSONObject(x);
                        String id = columnValue.getString("id");
                        String value = columnValue.getString("value");
                        // Only the display value goes into the spinner; saveForminSqlite recovers
                        // the entry's id from the selected position.
                        spinnerArray.add(value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A placeholder is still added on failure so the spinner positions stay
                        // aligned with the indexes in columnValues.
                        spinnerArray.add(columnValue != null ? columnValue.optString("value") : "");
                    }
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                        context, android.R.layout.simple_spinner_item, spinnerArray);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                answer_spinner.setAdapter(spinnerArrayAdapter);
                question_name.setText(displayColumnName);
                container_linear.addView(viewOptionQuestion);
            } else if (columnDisplayType.equals("DATE")) {
            }
            // The Submit button is added only after the last question, so an empty array produces
            // a form with no button.
            if (i == questions.length() - 1) {
                Button submit_Button = new Button(context);
                container_linear.addView(submit_Button);
                submit_Button.setText("Submit");
                submit_Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences shared = LucModuleForm.this.getActivity().getApplicationContext()
                                .getSharedPreferences("main", 0);
                        // Reads the client id stored under "luc_client_id"; the literal
                        // "client_id" is used when none is stored.
                        String client_id = shared.getString("luc_client_id", "client_id");
                        // The form is saved first, then the upload state is reset; when online a
                        // background sync of approvals starts, and when offline an alert reports
                        // that the form stays in the local database.
                        saveForminSqlite(questions, finalContext, client_id);

                        CommonFunction commonFunction = new CommonFunction();
                        commonFunction.uploadReset(context);

                        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                            SyncAll syncAll = new SyncAll();
                            syncAll.reload = true;
                            syncAll.syncApprovesInBackground(LucModuleForm.this.getActivity());
                        } else {
                            //Report as No Internet Available
                            commonFunction.showAlertDialog("Form Saved in Local DB.", "No Internet", LucModuleForm.this.getActivity());
                        }
                    }
                });
            }

        }

    }

    /*Method to save Form Object in Sqlite*/
    private void saveForminSqlite(JSONArray questions, final Context context, String client_id) {
        pDialog.setMessage("Loading...");
        pDialog.show();

        JSONObject formObject = new JSONObject();
        JSONObject answerFormObject = new JSONObject();
        try {
            formObject.put("client_id", client_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < questions.length(); i++) {
            JSONObject jsonObject = questions.optJSONObject(i);
            final String columnDisplayType = jsonObject.optString("columnDisplayType");

            try {
                // The same key is overwritten on every pass, so the answers end up with exactly
                // one "locale": "en" entry.
                answerFormObject.put("locale", "en");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (columnDisplayType.equals("INTEGER")) {
                try {
                    if (jsonObject.getString("columnName").equals("id") || jsonObject.getString("columnName").equals("client_id")) {
                        continue;
                    }
                    String columnName = jsonObject.getString("columnName");
                    // If no view carries this tag, edittext is null and the exception is caught,
                    // so that column is simply left out of the answers.
                    EditText edittext = (EditText) container_linear.findViewWithTag(columnName);
                    answerFormObject.put(columnName, edittext.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (columnDisplayType.equals("CODELOOKUP")) {
                try {
                    String columnName = jsonObject.getString("columnName");
                    Spinner spinner = (Spinner) container_linear.findViewWithTag(columnName);
                    // The position indexes this question's columnValues. For example, position 2
                    // stores columnValues[2].id, which works because the spinner was filled in the
                    // same order.
                    int selectedItemPosition = spinner.getSelectedItemPosition();
                    JSONArray columnValues = jsonObject.getJSONArray("columnValues");
                    JSONObject columnValuesObject = columnValues.getJSONObject(selectedItemPosition);
                    String columnValue = columnValuesObject.getString("id");
                    answerFormObject.put(columnName, columnValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        String answerObjectString = answerFormObject.toString();

        try {
            // The answers are nested as a JSON string, not an object, so the stored row has
            // exactly two fields.
            formObject.put("answer_object", answerObjectString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /*Save in SQLite Database*/
        lucModuleFormCommondbHelper.insert(formObject);
        pDialog.dismiss();

        Toast.makeText(context, "Form Object Saved Successfully.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
