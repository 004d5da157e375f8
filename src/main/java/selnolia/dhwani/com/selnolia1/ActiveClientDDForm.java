/*
 * Shows one client's stored form record as a list of rows, lets the user edit the income parts
 * while the total is recomputed, then saves a new record locally and, when online, posts it to a
 * remote datatable endpoint. onCreate reads the client id from shared preferences, loads that
 * client's first database row, parses its JSON "cbformdata" column and passes it to setCBData,
 * which builds grey lender rows and editable income rows. On submit, getAmounts resolves the
 * income EditTexts by tag, insertObjectmaking writes a new upload row marked "false", and
 * SubmitCBdata sends the newest such row and marks it "true" after a 200 response. The income
 * EditText fields and finalLastObject are filled by earlier steps and read by later ones, so this
 * call order matters.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import selnolia.dhwani.com.selnolia1.dbhelpers.ACDtoUploaddbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ActiveClientDDdatabaseHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveClientDDForm extends AppCompatActivity {
    /**
     * Helper for the source table; its CommonDbHelper runs the queries, and getAll returns
     * matching rows as a JSONArray of JSONObjects.
     */
    ActiveClientDDdatabaseHelper activeClientDDdatabaseHelper;
    CommonDbHelper activeClientDDdatabaseCommondbDbHelper;
    /**
     * Client id used both in the upload URL and to find the newest upload row; it is set only when
     * the loaded record has at least one row.
     */
    private String gloabl_clientid;
    /**
     * Rows of the source table that match the stored client id. Only index 0 is used, both for
     * display and for the client_id and clientName copied into the saved row.
     */
    private JSONArray all_DD_clients;
    /**
     * Parsed form JSON of the loaded row. getAmounts walks its keys, and insertObjectmaking copies
     * the four lenders' Name, Outstanding and Installment values from it unchanged.
     */
    private JSONObject finalLastObject;
    private LinearLayout cb_linearlayout;
    private LayoutInflater layout_inflater;
    /**
     * Income rows are held here instead of being added when inflated, so setCBData can append them
     * after the lender rows in a fixed order, with the total last.
     */
    private View income_view, total_installment_view, agri_income_view, dairy_income_view, cloth_income_view, dailywages_income_view, business_income_view, salary_view, otherincome_view;
    private EditText answer_et_income;
    private int income_value_integer;
    /**
     * Text of each income field, with empty text replaced by "0"; written by getAmounts and by the
     * income watcher.
     */
    private String total_installment, income_value_string, dairy_income_String, wages_income_String, agri_cinsome_String, business_income_string, cloth_income_String, othrincome_String, salary_cinsome_string;
    /**
     * Parsed income amounts that the watcher adds up into the total.
     */
    private double income_value_double, dairy_income_integer, wages_income_integer, agri_cinsome_integer, business_income_integer, cloth_income_integer, salary_cinsome_integer, othrincome_integer;
    private TextView cb_submit,dd_gorups_text;

    public static ActiveClientDDForm newInstance() {
        ActiveClientDDForm fragment = new ActiveClientDDForm();
        Bundle args = new Bundle();
        return fragment;
    }

    /**
     * EditTexts found by tag, where each tag is the raw JSON key with underscores.
     * insertObjectmaking reads them, so getAmounts or the watcher must have assigned them first.
     */
    EditText dairy_income, agri_income, wages_income, cloth_income, business_income, salary_income,other_income;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activeclient_dd_form);
        GlobalConstants.logUser();
        cb_linearlayout = (LinearLayout) findViewById(R.id.cb_linear);
        cb_submit = (TextView)findViewById(R.id.submit_cbform);

        SharedPreferences local_prefences = getSharedPreferences("main", Context.MODE_PRIVATE);
        // The default equals the key itself, so the check below can tell an unset preference apart
        // from a stored id.
        String activeclient_clientid = local_prefences.getString("activeclientDD_ClientID", "activeclientDD_ClientID");

        activeClientDDdatabaseHelper = new ActiveClientDDdatabaseHelper(ActiveClientDDForm.this);
        activeClientDDdatabaseCommondbDbHelper = activeClientDDdatabaseHelper.getCommonDbHelper();

        layout_inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!activeclient_clientid.equals("activeclientDD_ClientID")) {
            // sqlEscapeString wraps the id in single quotes and doubles any inner quote, so the
            // value becomes a single SQL string literal in the where clause.
            all_DD_clients = activeClientDDdatabaseCommondbDbHelper.getAll("where client_id=" + DatabaseUtils.sqlEscapeString(activeclient_clientid));

        }
        // The layout is cleared before building so that rows are not duplicated.
        cb_linearlayout.removeAllViews();
        // Errors while parsing the stored JSON are caught here and leave the list without rows.
        try {

            if (all_DD_clients.length() > 0) {
                // Only the first matching row is shown; its "cbformdata" column holds the form as
                // JSON text.
                JSONObject all_cbform_clients = all_DD_clients.optJSONObject(0);
                gloabl_clientid = activeclient_clientid;
                String cbdata = all_cbform_clients.optString("cbformdata");
                JSONObject cbdatajsonobject = new JSONObject(cbdata);
                setCBData(this, cbdatajsonobject);
                // Kept for submit: getAmounts walks its keys and insertObjectmaking copies its
                // lender entries.
                finalLastObject = cbdatajsonobject;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Submit reads the income fields, saves a new local row, and then uploads if the device is
        // online. The save must come first because the upload task sends the newest stored row for
        // the client.
        cb_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The thread does nothing but post back to the main thread, so all the work below
                // runs on the UI thread, where reading EditTexts is allowed.
                Thread localql = new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Resolves the income EditTexts by tag; insertObjectmaking
                                    // reads those fields next.
                                    getAmounts(finalLastObject);
                                    ACDtoUploaddbHelper cbSubmitFormMFIDataDbHelper = new ACDtoUploaddbHelper(ActiveClientDDForm.this);
                                    CommonDbHelper aCBSubmitFormMFIDatadbHelperData = cbSubmitFormMFIDataDbHelper.getCommonDbHelper();
                                    JSONObject arrayli = all_DD_clients.getJSONObject(0);
                                    // Inserts a new row with upload_status "false" rather than
                                    // updating the loaded one, so each submit adds another row.
                                    insertObjectmaking(arrayli, cbSubmitFormMFIDataDbHelper, aCBSubmitFormMFIDatadbHelperData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // On a failure such as non-numeric text or a JSON error,
                                    // nothing is uploaded and the activity stays open.
                                    return;
                                }
                                CommonFunction lc = new CommonFunction();
                                lc.uploadReset(ActiveClientDDForm.this);
                                ConnectionDetector cd = new ConnectionDetector(ActiveClientDDForm.this);
                                boolean isinternetpresent = cd.isConnectingToInternet();
                                // When online, the task posts the row and closes the activity in
                                // onPostExecute.
                                if (isinternetpresent) {
                                    new SubmitCBdata().execute();
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ActiveClientDDForm.this, "Saved Locally.", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // When offline, the row keeps upload_status "false" and the
                                    // activity closes without attempting an upload.
                                    finish();
                                }
                            }
                        });
                    }

                };
                localql.start();
            }
        });
    }

    /**
     * Builds the form rows from the record's key/value pairs, making one pass over all keys for
     * each index i from 0 up to the key count minus one. In pass i, keys starting with "MFI_" + i
     * become grey, disabled rows that are added at once. Other keys are inflated only until the
     * first MFI_i key of that pass is met. Example: the keys id, client_id, Income, MFI_1_Name and
     * Salary, in that order, give 5 passes; in pass 1, Income is inflated, MFI_1_Name is added and
     * Salary is skipped.
     */
    private void setCBData(Context context, JSONObject arrayli) {
        // If getString throws, v keeps the previous key's value, because the catch leaves it
        // unchanged.
        String v = null;
        for (int i = 0; i < arrayli.length(); i++) {
            // Reset on each pass; once an MFI_i key is seen, later non-lender keys in the same
            // pass are not inflated.
            boolean isMFItrue = false;
            Iterator<String> iterator = arrayli.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    v = arrayli.getString(key);
                } catch (JSONException e) {
                }
                if (!key.equals("id") && !key.equals("client_id")) {
                    // This is a prefix match, so with i = 1 both "MFI_1_Name" and
                    // "MFI_1_Outstanding" match.
                    if (key.startsWith("MFI_" + i)) {
                        isMFItrue = true;
                        View convertView = layout_inflater.inflate(R.layout.form_question_integer, null);
                        LinearLayout question_layout = (LinearLayout) convertView.findViewById(R.id.question_integer_linear);
                        TextView question_title_textview = (TextView) convertView.findViewById(R.id.question_integer_name);
                        EditText question_answer_edittext = (EditText) convertView.findViewById(R.id.answer_edittext);
                        // The tag keeps the raw key with underscores, which getAmounts and the
                        // watcher use to find fields; the title below shows spaces instead.
                        question_answer_edittext.setTag(key);
                        question_answer_edittext.setInputType(InputType.TYPE_CLASS_TEXT);

                        // Keys longer than 18 characters stack the label above the field; shorter
                        // ones sit side by side.
                        if (key.length() > 18) {
                            question_layout.setOrientation(LinearLayout.VERTICAL);
                        } else {
                            question_layout.setOrientation(LinearLayout.HORIZONTAL);
                        }
                        key = key.replace("_", " ");
                        question_title_textview.setText(key);
                        // A JSON null read as a string arrives as "null" and is shown as an empty
                        // field.
                        if(v.equals("null")){
                            question_answer_edittext.setText("");
                        }else{
                            question_answer_edittext.setText(v);
                        }
                        // Lender values are display-only; they are saved by copying from
                        // finalLastObject, not from these fields.
                        question_answer_edittext.setEnabled(false);
                        question_layout.setBackgroundColor(Color.parseColor("#d9d9d9"));
                        cb_linearlayout.addView(convertView);

                    } else if (!isMFItrue) {

                        // Non-lender rows reach the layout only if they are one of the income rows
                        // stored in a field below. Each later pass replaces the stored view with a
                        // fresh one, so the views from the last pass are the ones shown.
                        View convertView = layout_inflater.inflate(R.layout.form_question_integer, null);
                        final LinearLayout question_layout = (LinearLayout) convertView.findViewById(R.id.question_integer_linear);
                        TextView question_title_textview = (TextView) convertView.findViewById(R.id.question_integer_name);
                        final EditText question_answer_edittext = (EditText) convertView.findViewById(R.id.answer_edittext);
                        question_answer_edittext.setTag(key);
                        question_answer_edittext.setInputType(InputType.TYPE_CLASS_TEXT);

                        if (key.length() > 18) {
                            question_layout.setOrientation(LinearLayout.VERTICAL);
                        } else {
                            question_layout.setOrientation(LinearLayout.HORIZONTAL);
                        }
                        key = key.replace("_", " ");
                        question_title_textview.setText(key);
                        if(v.equals("null")){
                            question_answer_edittext.setText("");
                        }else{
                            question_answer_edittext.setText(v);
                        }
                        // These comparisons use the title form with spaces, since the underscores
                        // were replaced above.
                        if (key.equals("Income")) {
                            // The total is computed by the watcher, so it cannot be edited. The
                            // watcher is not attached to this field, so setting its text does not
                            // trigger another sum.
                            question_answer_edittext.setEnabled(false);
                            question_answer_edittext.setCursorVisible(false);
                            income_view = convertView;
                        } else if (key.equals("Total Installment")) {
                            question_answer_edittext.setEnabled(true);
                            // TYPE_CLASS_NUMBER without the decimal flag limits the keyboard to
                            // digits.
                            question_answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                            total_installment_view = convertView;
                        } else if (key.equals("Agri Income")) {
                            question_answer_edittext.setEnabled(true);
                            question_answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                            agri_income_view = convertView;
                            // All seven income parts share one watcher, which re-adds every part
                            // whenever any of them changes.
                            question_answer_edittext.addTextChangedListener(Dairy_income);
                        } else if (key.equals("Dairy Income")) {
                            question_answer_edittext.setEnabled(true);
                            question_answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                            dairy_income_view = convertView;
                            question_answer_edittext.addTextChangedListener(Dairy_income);
                        } else if (key.equals("Business Income")) {
                            question_answer_edittext.setEnabled(true);
                            question_answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                            business_income_view = convertView;
                            question_answer_edittext.addTextChangedListener(Dairy_income);
                        } else if (key.equals("Cloth or Sewing")) {
                            question_answer_edittext.setEnabled(true);
                            question_answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                            cloth_income_view = convertView;
                            question_answer_edittext.addTextChangedListener(Dairy_income);
                        } else if (key.equals("Daily Wages")) {
                            question_answer_edittext.setEnabled(true);
                            question_answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                            dailywages_income_view = convertView;
                            question_answer_edittext.addTextChangedListener(Dairy_income);
                        } else if (key.equals("Salary")) {
                            question_answer_edittext.setEnabled(true);
                            question_answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                            salary_view = convertView;
                            question_answer_edittext.addTextChangedListener(Dairy_income);
                        } else if (key.equals("Other Income")) {
                            question_answer_edittext.setEnabled(true);
                            question_answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                            otherincome_view = convertView;
                            question_answer_edittext.addTextChangedListener(Dairy_income);
                        }
                    }
                }

                // After the last key of the last pass, append the income fields in a fixed order
                if (!iterator.hasNext()) {
                    // This block runs once per call. Income is added last so that the total sits
                    // below its parts.
                    if (i == arrayli.length() - 1) {
                        cb_linearlayout.addView(total_installment_view);
                        cb_linearlayout.addView(agri_income_view);
                        cb_linearlayout.addView(dairy_income_view);
                        cb_linearlayout.addView(business_income_view);
                        cb_linearlayout.addView(cloth_income_view);
                        cb_linearlayout.addView(dailywages_income_view);
                        cb_linearlayout.addView(salary_view);
                        cb_linearlayout.addView(otherincome_view);
                        cb_linearlayout.addView(income_view);
                    }
                }
            }

        }
    }

    /**
     * Walks the record's keys and, on "Total Installment" and "Income", reads the matching fields
     * by tag. The Income branch assigns all eight income EditText fields, which insertObjectmaking
     * reads next. The strings defaulted to "0" are kept in fields and logged. Nothing happens when
     * the object is null, which is the case when no record was loaded.
     */
    private void getAmounts(JSONObject arrayli) {
        if (arrayli != null) {
            Iterator<String> iterator = arrayli.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    // The value read here is discarded; only the key names steer this loop.
                    arrayli.getString(key);
                } catch (JSONException e) {
                }
                if (!key.equals("id") && !key.equals("client_id")) {
                    if (key.equals("Total Installment")) {
                        total_installment = ((EditText) cb_linearlayout.findViewWithTag("Total Installment")).getText().toString();
                        if (total_installment.equals("")) {
                            total_installment = "0";
                        }
                        Log.d("total_installment", total_installment);
                    }
                    if (key.equals("Income")) {
                        answer_et_income = (EditText) cb_linearlayout.findViewWithTag("Income");
                        // The tags are the raw JSON keys, for example "Cloth_or_Sewing" for the
                        // row titled "Cloth or Sewing".
                        agri_income = (EditText) cb_linearlayout.findViewWithTag("Agri_Income");
                        dairy_income = (EditText) cb_linearlayout.findViewWithTag("Dairy_Income");
                        business_income = (EditText) cb_linearlayout.findViewWithTag("Business_Income");
                        cloth_income = (EditText) cb_linearlayout.findViewWithTag("Cloth_or_Sewing");
                        wages_income = (EditText) cb_linearlayout.findViewWithTag("Daily_Wages");
                        salary_income = (EditText) cb_linearlayout.findViewWithTag("Salary");
                        other_income = (EditText) cb_linearlayout.findViewWithTag("Other_Income");

                        income_value_string = answer_et_income.getText().toString();
                        dairy_income_String = dairy_income.getText().toString();
                        wages_income_String = wages_income.getText().toString();
                        agri_cinsome_String = agri_income.getText().toString();
                        business_income_string = business_income.getText().toString();
                        cloth_income_String = cloth_income.getText().toString();
                        salary_cinsome_string = salary_income.getText().toString();
                        othrincome_String = other_income.getText().toString();


                        if (income_value_string.equals("")) {
                            income_value_string = "0";
                        }
                        if (dairy_income_String.equals("")) {
                            dairy_income_String = "0";
                        }
                        if (wages_income_String.equals("")) {
                            wages_income_String = "0";
                        }
                        if (agri_cinsome_String.equals("")) {
                            agri_cinsome_String = "0";
                        }
                        if (business_income_string.equals("")) {
                            business_income_string = "0";
                        }
                        if (cloth_income_String.equals("")) {
                            cloth_income_String = "0";
                        }
                        if (othrincome_String.equals("")) {
                            othrincome_String = "0";
                        }
                        if (salary_cinsome_string.equals("")) {
                            salary_cinsome_string = "0";
                        }
                        Log.d("income_value_string", income_value_string);

                    }
                }
            }
        }
    }

    /**
     * Builds a new upload row from the current field text. Each income text is parsed as a double,
     * with empty text counting as 0.0, and then truncated to an int, so a total of "2500.0"
     * written by the watcher is stored as 2500. Lender entries are copied from finalLastObject
     * with optString, so a missing key is stored as "". Text that is not a number makes
     * parseDouble throw NumberFormatException before the insert, leaving the table unchanged.
     */
    private void insertObjectmaking(JSONObject allnonmemberpaiddata, ACDtoUploaddbHelper mdbhelper, CommonDbHelper mbcommondbdhelper) throws JSONException {
        JSONObject cbformdata = new JSONObject();
        String answer_et_string_income = answer_et_income.getText().toString();
        String answer_et_string_agri_income = agri_income.getText().toString();
        String answer_et_string_dairy_income = dairy_income.getText().toString();
        String answer_et_string_business_income = business_income.getText().toString();
        String answer_et_string_cloth_income = cloth_income.getText().toString();
        String answer_et_string_wages_income = wages_income.getText().toString();
        String answer_et_string_salary_income = salary_income.getText().toString();
        String answer_et_string_other_income = other_income.getText().toString();

        Double double_answer_et_string_income;
        Double double_answer_et_string_agri_income;
        Double double_answer_et_string_dairy_income;
        Double double_answer_et_string_business_income;
        Double double_answer_et_string_cloth_income;
        Double double_answer_et_string_wages_income;
        Double double_answer_et_string_salary_income;
        Double double_answer_et_string_other_income;

        if (!answer_et_string_income.equals("")) {
            double_answer_et_string_income = Double.parseDouble(answer_et_string_income);
        } else {
            double_answer_et_string_income = 0.0;
        }

        if (!answer_et_string_agri_income.equals("")) {
            double_answer_et_string_agri_income = Double.parseDouble(answer_et_string_agri_income);
        } else {
            double_answer_et_string_agri_income = 0.0;
        }
        if (!answer_et_string_dairy_income.equals("")) {
            double_answer_et_string_dairy_income = Double.parseDouble(answer_et_string_dairy_income);
        } else {
            double_answer_et_string_dairy_income = 0.0;
        }
        if (!answer_et_string_business_income.equals("")) {
            double_answer_et_string_business_income = Double.parseDouble(answer_et_string_business_income);
        } else {
            double_answer_et_string_business_income = 0.0;
        }
        if (!answer_et_string_cloth_income.equals("")) {
            double_answer_et_string_cloth_income = Double.parseDouble(answer_et_string_cloth_income);
        } else {
            double_answer_et_string_cloth_income = 0.0;
        }
        if (!answer_et_string_wages_income.equals("")) {
            double_answer_et_string_wages_income = Double.parseDouble(answer_et_string_wages_income);
        } else {
            double_answer_et_string_wages_income = 0.0;
        }
        if (!answer_et_string_salary_income.equals("")) {
            double_answer_et_string_salary_income = Double.parseDouble(answer_et_string_salary_income);
        } else {
            double_answer_et_string_salary_income = 0.0;
        }
        if (!answer_et_string_other_income.equals("")) {
            double_answer_et_string_other_income = Double.parseDouble(answer_et_string_other_income);
        } else {
            double_answer_et_string_other_income = 0.0;
        }

        Double Double_answer_et_string_income = new Double(double_answer_et_string_income);
        Double Double_answer_et_string_agri_income = new Double(double_answer_et_string_agri_income);
        Double Double_answer_et_string_dairy_income = new Double(double_answer_et_string_dairy_income);
        Double Double_answer_et_string_business_income = new Double(double_answer_et_string_business_income);
        Double Double_answer_et_string_cloth_income = new Double(double_answer_et_string_cloth_income);
        Double Double_answer_et_string_wages_income = new Double(double_answer_et_string_wages_income);
        Double Double_answer_et_string_salary_income = new Double(double_answer_et_string_salary_income);
        Double Double_answer_et_string_other_income = new Double(double_answer_et_string_other_income);

        // intValue drops the fraction toward zero; for example, 99.9 becomes 99.
        income_value_integer = Double_answer_et_string_income.intValue();
        int income_value_integer_agri_income = Double_answer_et_string_agri_income.intValue();
        int income_value_integer_dairy_income = Double_answer_et_string_dairy_income.intValue();
        int income_value_integer_business_income = Double_answer_et_string_business_income.intValue();
        int income_value_integer_cloth_income = Double_answer_et_string_cloth_income.intValue();
        int income_value_integer_wages_income = Double_answer_et_string_wages_income.intValue();
        int income_value_integer_salary_income = Double_answer_et_string_salary_income.intValue();
        int income_value_integer_other_income = Double_answer_et_string_other_income.intValue();

        // These keys are lower case; SubmitCBdata maps them back to the server's column names when
        // it builds the request body.
        cbformdata.put("Income", income_value_integer);
        cbformdata.put("dairy_income", income_value_integer_dairy_income);
        cbformdata.put("agri_income", income_value_integer_agri_income);
        cbformdata.put("business_income", income_value_integer_business_income);
        cbformdata.put("cloth_income", income_value_integer_cloth_income);
        cbformdata.put("wages_income", income_value_integer_wages_income);
        cbformdata.put("salary_income", income_value_integer_salary_income);
        cbformdata.put("other_income", income_value_integer_other_income);

        cbformdata.put("MFI_1_Name", finalLastObject.optString("MFI_1_Name"));
        cbformdata.put("MFI_1_Outstanding", finalLastObject.optString("MFI_1_Outstanding"));
        cbformdata.put("MFI_1_Installment", finalLastObject.optString("MFI_1_Installment"));
        cbformdata.put("MFI_2_Name", finalLastObject.optString("MFI_2_Name"));
        cbformdata.put("MFI_2_Outstanding", finalLastObject.optString("MFI_2_Outstanding"));
        cbformdata.put("MFI_2_Installment", finalLastObject.optString("MFI_2_Installment"));
        cbformdata.put("MFI_3_Name", finalLastObject.optString("MFI_3_Name"));
        cbformdata.put("MFI_3_Installment", finalLastObject.optString("MFI_3_Installment"));
        cbformdata.put("MFI_3_Outstanding", finalLastObject.optString("MFI_3_Outstanding"));
        cbformdata.put("MFI_4_Name", finalLastObject.optString("MFI_4_Name"));
        cbformdata.put("MFI_4_Outstanding", finalLastObject.optString("MFI_4_Outstanding"));
        cbformdata.put("MFI_4_Installment", finalLastObject.optString("MFI_4_Installment"));

        // client_id and clientName come from the loaded source row, and the form data is stored as
        // JSON text.
        JSONObject object_aCBSubmitFormMFIData = new JSONObject();
        object_aCBSubmitFormMFIData.put("client_id", allnonmemberpaiddata.optString("client_id"));
        object_aCBSubmitFormMFIData.put("clientName", allnonmemberpaiddata.optString("clientName"));
        object_aCBSubmitFormMFIData.put("cbformdata", cbformdata.toString());
        // Marks the row as pending; SubmitCBdata sends only rows in this state and switches it to
        // "true" after a 200 response.
        object_aCBSubmitFormMFIData.put("upload_status", "false");
        mbcommondbdhelper.insert(object_aCBSubmitFormMFIData);
    }

    /**
     * Sets upload_status to "true" on the row whose "id" column matches. The id is parsed as an
     * int, so a missing or non-numeric id throws, and the status then stays "false".
     */
    private void upadateObject(ACDtoUploaddbHelper mdbhelper, CommonDbHelper mbcommondbdhelper, JSONObject allnonmemberpaiddata) throws JSONException {
        JSONObject object_nonmemberpaiddata = new JSONObject();
        object_nonmemberpaiddata.put("upload_status", "true");
        mbcommondbdhelper.update(Integer.parseInt(allnonmemberpaiddata.getString("id")), object_nonmemberpaiddata);
    }


    /**
     * Posts the client's newest stored row to the server and records the outcome. onPreExecute
     * shows a dialog that cannot be dismissed, doInBackground does the database read and HTTP
     * request off the UI thread and sets toasttext, and onPostExecute shows the message and closes
     * the activity.
     */
    class SubmitCBdata extends AsyncTask<Void, Void, Void> {
        String status = "";
        public ProgressDialog barProgressDialog;
        String client_id_get = null;
        /**
         * Message for the user. It stays null when no pending row is found, or when a 200 response
         * carries a different clientId.
         */
        String toasttext = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            barProgressDialog = new ProgressDialog(ActiveClientDDForm.this);
            barProgressDialog.setCancelable(false);
            barProgressDialog.setTitle("Loading...");
            barProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... strings) {

            ACDtoUploaddbHelper cbSubmitFormMFIDatadbHelper = new ACDtoUploaddbHelper(ActiveClientDDForm.this);
            CommonDbHelper aCBSubmitFormMFIDatadbHelperData = cbSubmitFormMFIDatadbHelper.getCommonDbHelper();
            // Rows are read back from the upload table rather than passed in, so the task sends
            // whatever insertObjectmaking wrote last.
            JSONArray jsonarray_aCBSubmitFormMFIData = aCBSubmitFormMFIDatadbHelperData.getAll("where client_id=" + DatabaseUtils.sqlEscapeString(gloabl_clientid));
            // Only the latest stored row for this client is checked, and it is sent only while its
            // upload_status is "false".
            JSONObject array_last_cb_submit_dta = jsonarray_aCBSubmitFormMFIData.optJSONObject(jsonarray_aCBSubmitFormMFIData.length() - 1);
            // An empty result gives index -1, for which optJSONObject returns null, so the request
            // is skipped.
            if (array_last_cb_submit_dta != null && array_last_cb_submit_dta.optString("upload_status").equals("false")) {
                HttpsURLConnection conn = null;
                try {
                    String https_link = "https://mfi-server.example/fineract-provider/api/v1/datatables/CB Data/" + gloabl_clientid + "?pretty=true";
                    // The table name contains a space, which must be percent-encoded as %20 in the
                    // URL.
                    String modifteduRlr = https_link.replace(" ", "%20");
                    UrlBuilder urlBuilder = new UrlBuilder(modifteduRlr);
                    DataOutputStream wr;
                    conn = CommonFunction.preparePostRequest(urlBuilder, ActiveClientDDForm.this);

                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    SimpleDateFormat dfd = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                    String formattedDate_dfd = dfd.format(c.getTime());
                    wr = new DataOutputStream(conn.getOutputStream());
                    JSONObject object_aCBSubmitFormMFIData = new JSONObject(array_last_cb_submit_dta.optString("cbformdata"));
                    // The body is built by hand. Income values are written unquoted as JSON
                    // numbers, since insertObjectmaking stored them as ints, while lender values
                    // go through JSONObject.quote, which adds quotes and escapes special
                    // characters. getString throws on any missing key, which jumps to the catch
                    // below and reports a failure.
                    wr.writeBytes("{\n" +
                            "\"locale\": \"en\",\n" +
                            "\"Income\":" + object_aCBSubmitFormMFIData.getString("Income") + ",\n" +
                            "\"Dairy_Income\":" + object_aCBSubmitFormMFIData.getString("dairy_income") + ",\n" +
                            "\"Agri_Income\":" + object_aCBSubmitFormMFIData.getString("agri_income") + ",\n" +
                            "\"Business_Income\":" + object_aCBSubmitFormMFIData.getString("business_income") + ",\n" +
                            "\"Cloth_or_Sewing\":" + object_aCBSubmitFormMFIData.getString("cloth_income") + ",\n" +
                            "\"Daily_Wages\":" + object_aCBSubmitFormMFIData.getString("wages_income") + ",\n" +
                            "\"Salary\":" + object_aCBSubmitFormMFIData.getString("salary_income") + ",\n" +
                            "\"Other_Income\":" + object_aCBSubmitFormMFIData.getString("other_income") + ",\n" +

                            "\"MFI_1_Name\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_1_Name")) + ",\n" +
                            "\"MFI_1_Outstanding\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_1_Outstanding")) + ",\n" +
                            "\"MFI_1_Installment\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_1_Installment")) + ",\n" +

                            "\"MFI_2_Name\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_2_Name")) + ",\n" +
                            "\"MFI_2_Outstanding\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_2_Outstanding")) + ",\n" +
                            "\"MFI_2_Installment\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_2_Installment")) + ",\n" +

                            "\"MFI_3_Name\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_3_Name")) + ",\n" +
                            "\"MFI_3_Installment\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_3_Installment")) + ",\n" +
                            "\"MFI_3_Outstanding\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_3_Outstanding")) + ",\n" +

                            "\"MFI_4_Name\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_4_Name")) + ",\n" +
                            "\"MFI_4_Outstanding\":" + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_4_Outstanding")) + ",\n" +
                            "\"MFI_4_Installment\": " + JSONObject.quote(object_aCBSubmitFormMFIData.getString("MFI_4_Installment")) +

                            "}");
                    wr.flush();
                    wr.close();
                    // getResponseCode completes the request and blocks until the server answers.
                    int statusCode = conn.getResponseCode();
                    if (statusCode == 200) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuffer sb = new StringBuffer();
                        String line = "";
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        String responseObjectString = sb.toString();
                        Log.d("resdfs", responseObjectString);
                        // On a 200 response, the reply is parsed as JSON, and its clientId decides
                        // whether the success message is set.
                        JSONObject responseJsonObject = new JSONObject(responseObjectString);
                        client_id_get = responseJsonObject.optString("clientId");
                        Log.d("client_id_get", client_id_get);
                        if (client_id_get.equals(gloabl_clientid)) {
                            toasttext = "Submit Successfully";
                        }
                        // Any 200 response marks the row as uploaded, whether or not the returned
                        // clientId matched, so it is not sent again.
                        upadateObject(cbSubmitFormMFIDatadbHelper, aCBSubmitFormMFIDatadbHelperData, array_last_cb_submit_dta);

                    } else if (statusCode == 400) {
                        Log.d("as", "Asa");
                        toasttext = "Not Send. Something wrong.";

                    } else {
                        Log.d("as", "Asa");
                        toasttext = "Not Send. Something wrong.";

                    }
                } catch (Exception e) {

                    // Network, JSON and number errors all end here with the same message and leave
                    // the row pending.
                    Log.d("dd", e.toString());
                    toasttext = "Not Send. Something wrong.";
                } finally {
                    // The finally block releases the connection on every path.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void doublec) {
            super.onPostExecute(doublec);
            // onPostExecute runs on the UI thread. The dialog is closed before the toast, and the
            // activity finishes whether the upload succeeded or failed.
            barProgressDialog.cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ActiveClientDDForm.this, toasttext, Toast.LENGTH_SHORT).show();
                }
            });
            finish();
        }
    }

    // Recomputes the total income field from the individual income fields
    private final TextWatcher Dairy_income = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            agri_income = (EditText) cb_linearlayout.findViewWithTag("Agri_Income");
            dairy_income = (EditText) cb_linearlayout.findViewWithTag("Dairy_Income");
            business_income = (EditText) cb_linearlayout.findViewWithTag("Business_Income");
            cloth_income = (EditText) cb_linearlayout.findViewWithTag("Cloth_or_Sewing");
            wages_income = (EditText) cb_linearlayout.findViewWithTag("Daily_Wages");
            salary_income = (EditText) cb_linearlayout.findViewWithTag("Salary");
            other_income = (EditText) cb_linearlayout.findViewWithTag("Other_Income");
            answer_et_income = (EditText) cb_linearlayout.findViewWithTag("Income");

            income_value_string = answer_et_income.getText().toString();
            dairy_income_String = dairy_income.getText().toString();
            wages_income_String = wages_income.getText().toString();
            agri_cinsome_String = agri_income.getText().toString();
            business_income_string = business_income.getText().toString();
            cloth_income_String = cloth_income.getText().toString();
            salary_cinsome_string = salary_income.getText().toString();
            othrincome_String = other_income.getText().toString();

            if (income_value_string.equals("")) {
                income_value_string = "0";
            }
            if (dairy_income_String.equals("")) {
                dairy_income_String = "0";
            }
            if (wages_income_String.equals("")) {
                wages_income_String = "0";
            }
            if (agri_cinsome_String.equals("")) {
                agri_cinsome_String = "0";
            }
            if (business_income_string.equals("")) {
                business_income_string = "0";
            }
            if (cloth_income_String.equals("")) {
                cloth_income_String = "0";
            }
            if (othrincome_String.equals("")) {
                othrincome_String = "0";
            }
            if (salary_cinsome_string.equals("")) {
                salary_cinsome_string = "0";
            }
            Log.d("income_value_string", income_value_string);
            dairy_income_integer = Double.parseDouble(dairy_income_String);
            wages_income_integer = Double.parseDouble(wages_income_String);
            agri_cinsome_integer = Double.parseDouble(agri_cinsome_String);
            business_income_integer = Double.parseDouble(business_income_string);
            cloth_income_integer = Double.parseDouble(cloth_income_String);
            salary_cinsome_integer = Double.parseDouble(salary_cinsome_string);
            othrincome_integer = Double.parseDouble(othrincome_String);
            income_value_double = dairy_income_integer + wages_income_integer + agri_cinsome_integer + business_income_integer + cloth_income_integer + salary_cinsome_integer+othrincome_integer;
            // Writing the total does not cause a loop, because the watcher is not attached to the
            // total field.
            answer_et_income.setText(Double.toString(income_value_double));
        }
    };

}
