/*
 * Builds a data-entry form at runtime from a JSON column list stored in the "main" shared
 * preferences under form_object. The user can attach up to three camera photos, and on submit the
 * answers are stored locally and a sync is attempted. Every onResume rebuilds the form through
 * fetchDetailsFromJson. When any photo flag key is present, it then restores earlier answers
 * through setValueFromSP from the FormDetails_SP snapshot, which saveForminSharedPreference writes
 * just before each camera launch. Each input widget is tagged with its column name, and every
 * save, restore and validation step finds it by that tag. Submit and a confirmed Back both clear
 * the snapshot and the three photo flags.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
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
import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDFormSubmitDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDModuleFormdbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.FollowUpDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DdModuleForm extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate; the Submit handler later casts it back to
     * AppCompatActivity, so it must stay the activity and not the application context.
     */
    private Context context;
    /**
     * Holds every generated question row plus the three photo buttons and Submit; it is emptied on
     * each onResume, and all tag lookups in this class search only inside it.
     */
    private LinearLayout container_linear;
    private LayoutInflater layout_inflater;
    /**
     * client_id and clientName are read once in onCreate and default to "0" when their keys are
     * absent; key, value and type are scratch fields overwritten for each entry in setValueFromSP.
     */
    private String client_id, key, value, type,clientName;
    private LocationManager mLocationManager;
    private JSONObject jsonObject;
    /**
     * Row store for submitted answers; saveForminSqlite inserts through its CommonDbHelper kept in
     * ddModuleFormCommondbHelper.
     */
    private DDModuleFormdbHelper ddModuleFormdbHelper;
    private CommonDbHelper ddModuleFormCommondbHelper;
    private DDFormSubmitDbHelper ddModuleformSubmitDbHelper;
    private CommonDbHelper ddModuleFormSubmitCommondbHelper;
    /**
     * The photo buttons are built in code once per activity, not inflated per row, so their
     * disabled look and listeners outlive each rebuild; fetchDetailsFromJson re-adds the same
     * instances after removeAllViews.
     */
    private Button attach_image;
    private Button new_attach_image;
    private Button attach_image_2;
    /**
     * Only storeImage assigns this; saveForminSqlite adds image_path only when it is non-null, and
     * getImageString reads it.
     */
    private Bitmap photo;
    /**
     * One dialog shared by the build and the save steps; each shows it and dismisses it again.
     */
    private ProgressDialog pDialog;
    /**
     * Camera target files, each assigned in its button's click handler just before the camera
     * intent is built.
     */
    private File mImageFile;
    private File mImageFile2;
    private File mImageFile3;
    /**
     * Its callbacks do nothing; registering it keeps GPS updates flowing while the activity lives,
     * and the same instance must reach removeUpdates in onDestroy.
     */
    private LocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_module_form);

        // Must be assigned before the buttons below, which take it as their context.
        context = this;
        //ImplementationFor Camera widget Number 1
        attach_image = new Button(context);
        //ImplementationFor Camera widget Number 3
        attach_image_2 = new Button(context);

        new_attach_image = new Button(context);

        GlobalConstants.logUser();
        container_linear = findViewById(R.id.container_linear);
        // Inflates the question row layouts in fetchDetailsFromJson.
        layout_inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        pDialog = new ProgressDialog(context);

        //Database integration into the code
        ddModuleFormdbHelper = new DDModuleFormdbHelper(context);
        ddModuleFormCommondbHelper = ddModuleFormdbHelper.getCommonDbHelper();

        //Database integration into the code
        ddModuleformSubmitDbHelper = new DDFormSubmitDbHelper(context);
        ddModuleFormSubmitCommondbHelper = ddModuleformSubmitDbHelper.getCommonDbHelper();

        //Integration of Sheared preference
        client_id = context.getApplicationContext().getSharedPreferences("main", 0).getString("form_client_id", "0");
        clientName = context.getApplicationContext().getSharedPreferences("main", 0).getString("form_client_name", "0");
        mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {}

            public void onProviderEnabled(String provider) {}

            public void onProviderDisabled(String provider) {}
        };
        // A minimum time and distance of 0 ask for every fix; the call needs location permission
        // already granted, otherwise Android throws a SecurityException here.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the manager keeps the listener, and
        // with it the activity, alive after destruction.
        mLocationManager.removeUpdates(locationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The form is rebuilt on every resume, including the return from the camera, so the old
        // rows must go first or each question would appear twice.
        container_linear.removeAllViews();

        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("main", 0);
        // Any of the three photo keys marks a return from a camera round trip; only then is
        // FormDetails_SP restored, so a fresh open shows empty fields.
        if (sp.contains("DD_Form_From")||sp.contains("DD_Form_From2")||sp.contains("DD_Form_From3")) {
            // Missing keys read as "NoattachImage", the same value onActivityResult writes on
            // cancel, so a missing key and a cancelled photo are treated alike.
            String DD_Form_From = sp.getString("DD_Form_From", "NoattachImage");
            String DD_Form_From2 = sp.getString("DD_Form_From2", "NoattachImage");
            String DD_Form_From3 = sp.getString("DD_Form_From3", "NoattachImage");
            if (DD_Form_From != null||DD_Form_From2 != null||DD_Form_From3 != null) {
                // Example: after a cancelled first photo DD_Form_From holds "NoattachImage"; if
                // neither other key matches, the else branch below rebuilds and restores without
                // marking any button.
                if (DD_Form_From.equals("attachImage")||DD_Form_From2.equals("attachImage2")||DD_Form_From3.equals("attachImage3")) {
                    // A taken photo colors and disables its button, so the same photo cannot be
                    // shot again until the flags are cleared by Submit or Back.
                    if(DD_Form_From.equals("attachImage"))
                    {
                        //ImplementationFor Camera widget Number 1
                        attach_image.setBackgroundColor(0xFF00FF00);
                        attach_image.setTextColor(Color.WHITE);
                        attach_image.setEnabled(false);
                    }
                    if(DD_Form_From2.equals("attachImage2"))
                    {
                        //ImplementationFor Camera widget Number 2
                        new_attach_image.setBackgroundColor(0xFF00FF00);
                        new_attach_image.setTextColor(Color.WHITE);
                        new_attach_image.setEnabled(false);
                    }
                    if(DD_Form_From3.equals("attachImage3"))
                    {
                        //ImplementationFor Camera widget Number 3
                        attach_image_2.setBackgroundColor(0xFF00FF00);
                        attach_image_2.setTextColor(Color.WHITE);
                        attach_image_2.setEnabled(false);
                    }
                    // The "form" default is not valid JSON, so a missing form_object ends in the
                    // catch below with nothing built.
                    String formObject = sp.getString("form_object", "form");
                    try {
                        this.jsonObject = new JSONObject(formObject);
                        JSONArray Question_Array = jsonObject.optJSONArray("columnHeaderData");
                        fetchDetailsFromJson(context, Question_Array);
                        // fetchDetailsFromJson shows this dialog and builds every row
                        // synchronously, so it can be dismissed straight after.
                        pDialog.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("ead", "Adasd");
                    }
                    // Restoring must follow the build, because it looks up widgets by tag inside
                    // the rows just created.
                    setValueFromSP(sp);
                } else {
                    String formObject = sp.getString("form_object", "form");
                    try {
                        this.jsonObject = new JSONObject(formObject);
                        JSONArray Question_Array = jsonObject.optJSONArray("columnHeaderData");
                        fetchDetailsFromJson(context, Question_Array);
                        pDialog.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setValueFromSP(sp);
                }
            }
        }
        else {
            // No photo key is present, so the form is built blank; this branch catches every
            // Exception, unlike the two above.
            try {
                String formObject = sp.getString("form_object", "form");
                this.jsonObject = new JSONObject(formObject);
                JSONArray Question_Array = jsonObject.optJSONArray("columnHeaderData");
                fetchDetailsFromJson(context, Question_Array);
                pDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Writes each saved entry back into the widget tagged with its column name, reading
     * column_name, value and type as saveForminSharedPreference writes them. INTEGER and other
     * values go into EditTexts as text; CODELOOKUP values are spinner positions, not option ids,
     * so they are parsed and passed to setSelection. Each entry has its own try, so one missing
     * widget or bad value does not stop the rest; an unparsable array is caught by the outer try
     * and restores nothing.
     */
    private void setValueFromSP(SharedPreferences sp1) {
        SharedPreferences sp = sp1;
        if (sp.contains("FormDetails_SP")) {
            String json_array = sp.getString("FormDetails_SP", "form");
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(json_array);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    key = jsonObject.getString("column_name");
                    value = jsonObject.getString("value");
                    type = jsonObject.getString("type");

                    if (type.equals("INTEGER")) {
                        try {
                            EditText editText = container_linear.findViewWithTag(key);
                            editText.setText(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("CODELOOKUP")) {
                        try {
                            Spinner spinner = container_linear.findViewWithTag(key);
                            // The position matches the earlier choice because the option list is
                            // rebuilt from the same columnValues in the same order.
                            spinner.setSelection(Integer.parseInt(value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }  else {
                        try
                        {
                            // id and client_id are skipped: the snapshot never contains them, and
                            // client_id is refilled from preferences during the build.
                            if (jsonObject.getString("column_name").equals("id"))
                            {

                            } else if (jsonObject.getString("column_name").equals("client_id"))
                            {

                            }
                            else
                            {
                                String column = jsonObject.getString("column_name");
                                EditText editText = container_linear.findViewWithTag(column);
                                editText.setText(value);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each question object into one row: columnName becomes both the label and the widget
     * tag, and columnDisplayType chooses the row kind. INTEGER gives a numeric text row,
     * CODELOOKUP a spinner, and DATE and the "Surveyed By" column get no row because their values
     * are produced at save time. Every other type gives a plain text row. After the last question
     * it appends the photo buttons and Submit and wires their listeners, so an empty array yields
     * no buttons at all.
     */
    private void fetchDetailsFromJson(Context context, JSONArray question_Array) {
        pDialog.setMessage("Loading...");
        pDialog.show();
        for (int i = 0; i < question_Array.length(); i++) {
            JSONObject jsonObject = question_Array.optJSONObject(i);
            String columnName = jsonObject.optString("columnName");
            String columnDisplayType = jsonObject.optString("columnDisplayType");


            if (columnDisplayType.equals("INTEGER")) {
                // id gets no row; the save and restore steps skip it as well.
                if (columnName.equals("id")) {

                } else if (columnName.equals("client_id")) {
                    // client_id is shown but not editable, prefilled from preferences, and it is
                    // not read back from this field when saving.
                    View view = layout_inflater.inflate(R.layout.form_question_integer, null);
                    LinearLayout question_integer_linear = view.findViewById(R.id.question_integer_linear);
                    TextView question_integer_name = view.findViewById(R.id.question_integer_name);
                    EditText answer_edittext = view.findViewById(R.id.answer_edittext);
                    answer_edittext.setTag(columnName);
                    answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);

                    // Labels longer than 10 characters stack above the field; "client_id", 9
                    // characters, stays side by side.
                    if (columnName.length() > 10) {
                        question_integer_linear.setOrientation(LinearLayout.VERTICAL);
                    } else {
                        question_integer_linear.setOrientation(LinearLayout.HORIZONTAL);
                    }
                    question_integer_name.setText(columnName);
                        answer_edittext.setText(client_id);
                        answer_edittext.setFocusable(false);

                    container_linear.addView(view);
                }
                else
                    {

                    View view = layout_inflater.inflate(R.layout.form_question_integer, null);
                    LinearLayout question_integer_linear = view.findViewById(R.id.question_integer_linear);
                    TextView question_integer_name = view.findViewById(R.id.question_integer_name);
                    EditText answer_edittext = view.findViewById(R.id.answer_edittext);
                    answer_edittext.setTag(columnName);
                    answer_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);

                    if (columnName.length() > 10) {
                        question_integer_linear.setOrientation(LinearLayout.VERTICAL);
                    } else {
                        question_integer_linear.setOrientation(LinearLayout.HORIZONTAL);
                    }
                    question_integer_name.setText(columnName);
                    container_linear.addView(view);
                }

            } else if (columnDisplayType.equals("CODELOOKUP")) {
                // CODELOOKUP names must contain "_cd_"; the part after it is the label, so
                // "Gender_cd_Sex" shows "Sex". Without the separator index 1 is out of range and
                // the build throws, while the tag keeps the full name.
                String[] columnValuesName = columnName.split("_cd_");
                String columnName1 = columnValuesName[0];
                String columnName2 = columnValuesName[1];
                View view = layout_inflater.inflate(R.layout.form_question_options, null);
                LinearLayout question_options_linear = view.findViewById(R.id.question_options_linear);
                TextView question_options_name = view.findViewById(R.id.question_options_name);
                Spinner answer_spinner = view.findViewById(R.id.answer_spinner);
                answer_spinner.setTag(columnName);

                // Spinner positions line up with columnValues indexes while every option parses;
                // both save steps rely on that to map a selected position back to an option id.
                JSONArray answerOptionsArray = jsonObject.optJSONArray("columnValues");
                List<String> spinnerArray = new ArrayList<String>();
                for (int j = 0; j < answerOptionsArray.length(); j++) {
                    try {
                        JSONObject columnObject = answerOptionsArray.getJSONObject(j);
                        String columnId = columnObject.getString("id");
                        String columnValue = columnObject.getString("value");
                        spinnerArray.add(columnValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        context, android.R.layout.simple_spinner_item, spinnerArray);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                answer_spinner.setAdapter(adapter);


                question_options_name.setText(columnName2);
                container_linear.addView(view);
            }  else if(columnDisplayType.equals("DATE") || columnName.equals("Surveyed By")) {


            } else {
                View view = layout_inflater.inflate(R.layout.form_question_integer, null);
                LinearLayout question_integer_linear = view.findViewById(R.id.question_integer_linear);
                TextView question_integer_name = view.findViewById(R.id.question_integer_name);
                EditText answer_edittext = view.findViewById(R.id.answer_edittext);
                answer_edittext.setTag(columnName);
                answer_edittext.setInputType(InputType.TYPE_CLASS_TEXT);
                // Text rows use an 8-character threshold, against 10 for numeric rows.
                if (columnName.length() > 8) {
                    question_integer_linear.setOrientation(LinearLayout.VERTICAL);
                } else {
                    question_integer_linear.setOrientation(LinearLayout.HORIZONTAL);
                }
                question_integer_name.setText(columnName);
                container_linear.addView(view);
            }

            // True only on the last question, so the buttons come once, after every row.
            if (i == question_Array.length() - 1) {
                // Submit is a new Button on each rebuild, while the photo buttons are reused
                // fields; setting their listeners again replaces the previous ones.
                Button button = new Button(context);


                button.setText("Submit");
                //ImplementationFor Camera widget Number 1
                attach_image.setText("Capture Cheque/Passbook Image 1");
                //ImplementationFor Camera widget Number 3
                attach_image_2.setText("Capture Cheque/Passbook Image 2");

                new_attach_image.setText("Capture Client Image");

                // Display order is passbook image 1, passbook image 2, then the client image,
                // followed by Submit.
                container_linear.addView(attach_image);
                container_linear.addView(attach_image_2);

                container_linear.addView(new_attach_image);

                container_linear.addView(button);


                //ImplementationFor Camera widget Number 1
                attach_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Each photo button computes a dated, per-user folder, snapshots the
                        // answers, sets its flag and opens the camera writing into a file there.
                        String ExternalStorageDirectoryPath = getApplicationContext().getFilesDir().toString();
                        Calendar c = Calendar.getInstance();
                        // Day and month are not zero-padded, and the month is shifted from
                        // Calendar's 0-based value, so March gives 3.
                        String currentDate =  c.get(Calendar.DATE) + "-" +(c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
                        // The folder name becomes the date plus "_" and the login username, under
                        // filesDir/.LightMicroFinance/Mobilight/.../DBT/.
                        String path = getTimestamp(currentDate);
                        String targetPath = ExternalStorageDirectoryPath + "/.LightMicroFinance/Mobilight/"+path + "/DBT/" ;
                        File imagesFolder = new File(targetPath);
                        // mkdirs returns false when the folder already exists; the file is placed
                        // in it either way.
                        boolean isCreated = imagesFolder.mkdirs();
                        // The client id names the file, so a repeated capture for the same client
                        // on the same day overwrites the earlier photo.
                        String fileName = client_id + "_IMG1.png";
                        mImageFile = new File(imagesFolder, fileName);

                        SharedPreferences sp1 = context.getApplicationContext().getSharedPreferences("main", 0);
                        // Both writes happen before the camera opens: onResume reads this flag on
                        // return, and the snapshot carries typed answers across the round trip.
                        sp1.edit().putString("DD_Form_From", "attachImage").commit();
                        saveForminSharedPreference(question_Array, context, client_id);

                        // The authority is the package name plus ".provider" and must match a
                        // FileProvider declared for the app; getUriForFile throws
                        // IllegalArgumentException for a file outside its configured paths.
                        Uri tmpImageUri = FileProvider.getUriForFile(DdModuleForm.this,
                                context.getApplicationContext().getPackageName() + ".provider",
                                mImageFile);

                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        // With EXTRA_OUTPUT the camera writes the full image to this file instead
                        // of returning a bitmap, which is why onActivityResult never reads the
                        // result intent; request code 100 ties the result to DD_Form_From.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpImageUri);
                        //This line is for adding the permissions for the secure apps and then secure app which we are
                        //opening can access the file created by the camera
                        if (Build.VERSION.SDK_INT <= 21) {
                            intent.setClipData(ClipData.newRawUri("", tmpImageUri));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        //lastly we are starting the activity using request code
                        startActivityForResult(intent, 100);
                    }
                });
                // Same steps as the first button, but for file _IMG3, key DD_Form_From3 and
                // request code 300.
                attach_image_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String ExternalStorageDirectoryPath = getApplicationContext().getFilesDir().toString();
                        Calendar c = Calendar.getInstance();
                        String currentDate =  c.get(Calendar.DATE) + "-" +(c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
                        String path = getTimestamp(currentDate);
                        String targetPath = ExternalStorageDirectoryPath + "/.LightMicroFinance/Mobilight/"+path + "/DBT/" ;
                        File imagesFolder = new File(targetPath);
                        boolean isCreated = imagesFolder.mkdirs();
                        String fileName = client_id + "_IMG3.png";
                        mImageFile3 = new File(imagesFolder, fileName);

                        SharedPreferences sp1 = context.getApplicationContext().getSharedPreferences("main", 0);
                        sp1.edit().putString("DD_Form_From3", "attachImage3").commit();
                        saveForminSharedPreference(question_Array, context, client_id);

                        Uri tmpImageUri = FileProvider.getUriForFile(DdModuleForm.this,
                                context.getApplicationContext().getPackageName() + ".provider",
                                mImageFile3);

                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpImageUri);
                        //This line is for adding the permissions for the secure apps and then secure app which we are
                        //opening can access the file created by the camera
                        if (Build.VERSION.SDK_INT <= 21) {
                            intent.setClipData(ClipData.newRawUri("", tmpImageUri));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        //lastly we are starting the activity using request code
                        startActivityForResult(intent, 300);
                    }
                });
                // The client photo goes to an HH_Survey folder instead of DBT, as _IMG2 with key
                // DD_Form_From2 and request code 200; createSmallImage finds it there under
                // "ClientImage".
                new_attach_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String ExternalStorageDirectoryPath = getApplicationContext().getFilesDir().toString();
                        Calendar c = Calendar.getInstance();
                        String currentDate = c.get(Calendar.DATE) + "-" +(c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
                        String path = getTimestamp(currentDate);
                        String targetPath = ExternalStorageDirectoryPath + "/.LightMicroFinance/Mobilight/"+path + "/HH_Survey/" ;
                        File imagesFolder = new File(targetPath);
                        boolean isCreated = imagesFolder.mkdirs();
                        String fileName = client_id + "_IMG2.png";
                        mImageFile2 = new File(imagesFolder, fileName);

                        SharedPreferences sp1 = context.getApplicationContext().getSharedPreferences("main", 0);
                        sp1.edit().putString("DD_Form_From2", "attachImage2").commit();
                        saveForminSharedPreference(question_Array, context, client_id);

                        Uri tmpImageUri = FileProvider.getUriForFile(DdModuleForm.this,
                                context.getApplicationContext().getPackageName() + ".provider",
                                mImageFile2);

                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpImageUri);
                        //This line is for adding the permissions for the secure apps and then secure app which we are
                        //opening can access the file created by the camera
                        if (Build.VERSION.SDK_INT <= 21) {
                            intent.setClipData(ClipData.newRawUri("", tmpImageUri));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        //lastly we are starting the activity using request code
                        startActivityForResult(intent, 200);
                    }
                });

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Validation gates everything; on failure it has already shown the
                        // message, and nothing is saved.
                        if (checkValidations(question_Array, context, client_id)) {
                            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("main", 0);
                            // The snapshot and flags are cleared first, so any later onResume
                            // builds a blank form.
                            sp.edit().remove("FormDetails_SP").commit();
                            sp.edit().remove("DD_Form_From").commit();
                            sp.edit().remove("DD_Form_From2").commit();
                            sp.edit().remove("DD_Form_From3").commit();

                            //Save Small Image
                            String ExternalStorageDirectoryPath = createSmallImage(client_id,"PassbookImage");
                            String ExternalStorageDirectoryPath2 = createSmallImage(client_id,"ClientImage");
                            String ExternalStorageDirectoryPath3 = createSmallImage(client_id,"PassbookImage2");

                            // Order: the answer row, then the follow-up record with GPS, then the
                            // client id in the submit table.
                            saveForminSqlite(question_Array, context, client_id);
                            insertFollowupProcess();
                            saveinFormSubmitDbhelper(context);

                            CommonFunction cmf =new CommonFunction();
                            cmf.uploadReset(context);

                            ConnectionDetector c = new ConnectionDetector(context);
                            // Online, a background sync for this form starts and the activity
                            // stays open; offline, the activity is finished and a dialog reports
                            // the local save.
                            if (c.isConnectingToInternet()) {
                                SyncAll sa = new SyncAll();
                                sa.formName = "dd_clients2";
                                sa.syncApprovesInBackground(context);
                            } else {


                                AppCompatActivity root = (AppCompatActivity) context;
                                root.finish();
                                CommonFunction cf = new CommonFunction();
                                cf.showAlertDialog("Form Saved in Local DB.", "No Internet", context);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Records just the client id as a row in the submit table, through a fresh helper instance; a
     * JSON error skips the insert.
     */
    private void saveinFormSubmitDbhelper(Context context) {
        CommonDbHelper commonDbHelper = new DDFormSubmitDbHelper(context).getCommonDbHelper();
        JSONObject data = new JSONObject();
        try {
            data.put("clientId", client_id);
            commonDbHelper.insert(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the captured file under filesDir/.LightMicroFinance/Mobilight/<date>_<username>/, where the buttons save it.
     * It does nothing when no file exists there.
     */
    private String createSmallImage(String client_id, String chequeName) {
        final String ExternalStorageDirectoryPath = getApplicationContext().getFilesDir().toString();
        Calendar c = Calendar.getInstance();
        // The folder is recomputed from today's date and the current user, so it matches the
        // capture folder only when capture and submit fall on the same day under the same login.
        String currentDate = c.get(Calendar.DATE) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
        String path = getTimestamp(currentDate);

        File mImageFile = null;
        Bitmap bitmap;
        // "PassbookImage" maps to _IMG1 and "PassbookImage2" to _IMG3 under DBT; any other name,
        // such as "ClientImage", maps to _IMG2 under HH_Survey.
        if (chequeName.equals("PassbookImage")) {
            mImageFile = new File(getFilesDir(), ".LightMicroFinance/Mobilight/" + path + "/DBT/" + client_id + "_IMG1.png");

        }
        else if(chequeName.equals("PassbookImage2"))
        {
            mImageFile = new File(getFilesDir(), ".LightMicroFinance/Mobilight/" + path + "/DBT/" + client_id + "_IMG3.png");

        }
        else {
            mImageFile = new File(getFilesDir(), ".LightMicroFinance/Mobilight/" + path + "/HH_Survey/" + client_id + "_IMG2.png");

        }
        try {
            if (mImageFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // decodeFileTemp receives 800 and 600 as its size arguments; its result, when not
                // null, replaces the original file below.
                bitmap = new CommonFunction().decodeFileTemp(mImageFile, 800, 600);



                if (bitmap != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // JPEG data at quality 100 overwrites the file, so the name keeps its .png
                    // extension while the content changes format.
                    FileOutputStream fo = new FileOutputStream(mImageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                    fo.flush();
                    fo.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects one answer per question into data, keyed by column name, and stores it as a string
     * under answer_object in one row with client_id. Numeric and text fields give their typed
     * text, and CODELOOKUP gives the id of the selected option, not its position. DATE gives
     * today's date as d MMMM yyyy, and "Surveyed By" gives the username of the first login record.
     * id and client_id are left out of data, because client_id already sits on the entity.
     */
    private void saveForminSqlite(JSONArray question_array, Context context, String client_id) {


        pDialog.setMessage("Loading...");
        pDialog.show();
        JSONObject entity = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            entity.put("client_id",client_id);
            if (photo != null) {
                entity.put("image_path",mImageFile.getAbsolutePath());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < question_array.length(); i++) {
            JSONObject jsonObject = question_array.optJSONObject(i);
            String columnDisplayType = jsonObject.optString("columnDisplayType");

            LoginDbHelper loginDbHelper = new LoginDbHelper(context);
            CommonDbHelper c = loginDbHelper.getCommonDbHelper();
            // The login table is read again for every question; only its first row is used, for
            // "Surveyed By".
            JSONArray jsonArray = c.getAll("");
            JSONObject jsonObjectLogin = jsonArray.optJSONObject(0);
             try {
                 // locale and dateFormat are rewritten on each pass and describe how the DATE
                 // strings below are formatted.
                 data.put("locale", "en");
                 data.put("dateFormat", "d MMMM yyyy");

             } catch (JSONException e) {
                 e.printStackTrace();
             }

            if (columnDisplayType.equals("INTEGER")) {
                try {
                    if (jsonObject.getString("columnName").equals("id")) {

                    } else if (jsonObject.getString("columnName").equals("client_id")) {}
                    else {
                        String column = jsonObject.getString("columnName");
                        EditText editText = container_linear.findViewWithTag(column);
                        data.put(column, editText.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else if (columnDisplayType.equals("CODELOOKUP")) {
                try {
                    String column = jsonObject.getString("columnName");
                    Spinner spinner = container_linear.findViewWithTag(column);
                    int spinnerPos = spinner.getSelectedItemPosition();
                    JSONArray answerOptionsArray = jsonObject.getJSONArray("columnValues");
                    // Example: position 1 with columnValues [{id:"10"},{id:"11"}] stores "11"; a
                    // position with no matching option throws and that column is left out.
                    JSONObject columnObject = answerOptionsArray.getJSONObject(spinnerPos);
                    String columnId = columnObject.getString("id");
                    data.put(column, columnId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (columnDisplayType.equals("DATE")) {
                try {
                    String column = jsonObject.getString("columnName");
                    Calendar cal = Calendar.getInstance();
                    // Locale.ENGLISH keeps month names in English whatever the device language,
                    // matching the "en" locale stored above.
                    SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                    Date date = cal.getTime();
                    String datetime = formatter.format(date);
                    System.out.println("Current time => " + cal.getTime());
                    formatter = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                    date = cal.getTime();
                    data.put(column, formatter.format(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    if (jsonObject.getString("columnName").equals("Surveyed By")) {
                        data.put(jsonObject.getString("columnName"), jsonObjectLogin.optString("username"));

                    } else {
                        try {
                            if (jsonObject.getString("columnName").equals("id")) {

                            } else if (jsonObject.getString("columnName").equals("client_id")) {}
                            else {
                                String columnName = jsonObject.getString("columnName");
                                EditText editText = container_linear.findViewWithTag(columnName);
                                data.put(columnName, editText.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String data_string = data.toString();
        try {
            entity.put("answer_object",data_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Field failures above were only logged, so the row is inserted even when some answers are
        // missing.
        ddModuleFormCommondbHelper.insert(entity);


        pDialog.dismiss();
    }

    /**
     * Snapshots the current widget values as an array of column_name, value and type objects, so
     * onResume can restore them after the camera returns. Unlike saveForminSqlite, CODELOOKUP
     * keeps the spinner position, because setValueFromSP hands the value straight to setSelection.
     * DATE entries hold today's date, and id and client_id are left out.
     */
    private void saveForminSharedPreference(JSONArray question_array, Context context, String client_id)
    {
        JSONArray jsonArrayEntity = new JSONArray();
        for (int i = 0; i < question_array.length(); i++) {
            JSONObject jsonObject = question_array.optJSONObject(i);

            String columnDisplayType = jsonObject.optString("columnDisplayType");


            if (columnDisplayType.equals("INTEGER")) {
                try {
                    if (jsonObject.getString("columnName").equals("id")) {

                    } else if (jsonObject.getString("columnName").equals("client_id")) {}
                    else {
                        String column = jsonObject.getString("columnName");
                        EditText editText = container_linear.findViewWithTag(column);
                        JSONObject josonObjectEnitity = new JSONObject();
                        josonObjectEnitity.put("column_name", column);
                        josonObjectEnitity.put("value", editText.getText().toString());
                        josonObjectEnitity.put("type", "INTEGER");
                        jsonArrayEntity.put(josonObjectEnitity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (columnDisplayType.equals("CODELOOKUP")) {
                try {
                    String column = jsonObject.getString("columnName");
                    Spinner spinner = container_linear.findViewWithTag(column);
                    // Looking up the option id works only as a check here: a position with no
                    // matching option throws and drops this entry from the snapshot.
                    int spinnerPos = spinner.getSelectedItemPosition();
                    JSONArray answerOptionsArray = jsonObject.getJSONArray("columnValues");
                    JSONObject columnObject = answerOptionsArray.getJSONObject(spinnerPos);
                    String columnId = columnObject.getString("id");
                    JSONObject josonObjectEnitity = new JSONObject();
                    josonObjectEnitity.put("column_name", column);
                    josonObjectEnitity.put("value", spinner.getSelectedItemPosition());
                    josonObjectEnitity.put("type", "CODELOOKUP");
                    jsonArrayEntity.put(josonObjectEnitity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (columnDisplayType.equals("DATE")) {
                try {
                    String column = jsonObject.getString("columnName");
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                    Date date = cal.getTime();
                    String datetime = formatter.format(date);
                    System.out.println("Current time => " + cal.getTime());
                    formatter = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                    date = cal.getTime();


                    JSONObject josonObjectEnitity = new JSONObject();
                    josonObjectEnitity.put("column_name", column);
                    josonObjectEnitity.put("value", formatter.format(date));
                    josonObjectEnitity.put("type", "DATE");
                    jsonArrayEntity.put(josonObjectEnitity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else {
                try {
                    if (jsonObject.getString("columnName").equals("id")) {

                    } else if (jsonObject.getString("columnName").equals("client_id")) {

                    }  else {
                        String column = jsonObject.getString("columnName");
                        EditText editText = container_linear.findViewWithTag(column);
                        JSONObject josonObjectEnitity = new JSONObject();
                        josonObjectEnitity.put("column_name", column);
                        josonObjectEnitity.put("value", editText.getText().toString());
                        josonObjectEnitity.put("type", "other");
                        jsonArrayEntity.put(josonObjectEnitity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String entity_array = jsonArrayEntity.toString();

        // create shared preferences entry.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("main", 0);
        SharedPreferences.Editor spe = sp.edit();
        // The removal commits through a separate editor before spe writes, so the key ends up
        // holding only the fresh snapshot.
        sp.edit().remove("FormDetails_SP").commit();
        spe.putString("FormDetails_SP", entity_array);
        spe.commit();
        Log.d("Dfdf", sp.getAll().toString());

    }

    /**
     * Only cancellation changes state: it resets the matching flag to "NoattachImage" so that
     * button stays enabled on resume. A successful capture, or any other result code, keeps the
     * flag set by the click handler, so the button shows as taken.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Codes map to the buttons as 100 for passbook image 1, 200 for the client image and 300
        // for passbook image 2.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Log.d("asda", "Asds");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("asda", "Asds");
                context.getApplicationContext().getSharedPreferences("main", 0).edit().putString("DD_Form_From", "NoattachImage").commit();
            } else {
                Log.d("asda", "Asds");
            }
        }
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                Log.d("asda", "Asds");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("asda", "Asds");
                context.getApplicationContext().getSharedPreferences("main", 0).edit().putString("DD_Form_From2", "NoattachImage").commit();
            } else {
                Log.d("asda", "Asds");
            }
        }
        if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                Log.d("asda", "Asds");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("asda", "Asds");
                context.getApplicationContext().getSharedPreferences("main", 0).edit().putString("DD_Form_From3", "NoattachImage").commit();
            } else {
                Log.d("asda", "Asds");
            }
        }
    }

    /**
     * Writes the bitmap as PNG to Mobilight/<client id>.png under the app's files directory,
     * deleting an older file of that name first; write errors are only logged.
     */
    private void SaveImage(Bitmap finalBitmap) {
        String ExternalStorageDirectoryPath = getApplicationContext().getFilesDir().toString();
        String targetPath = ExternalStorageDirectoryPath + "/Mobilight";
        File mkFolders = new File(targetPath);
        mkFolders.mkdirs();
        String fileName = client_id + ".png";
        File file = new File(mkFolders, fileName);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the bitmap as <client id>.PNG in the app's private imageDir and stores it in photo.
     * The returned absolute path is taken before the file is opened, so it is returned even when
     * the write fails and is only logged.
     */
    public String storeImage(Bitmap bitmap) {
        Calendar cal = Calendar.getInstance();
        String currentDateandTime;
        SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy");
        Date date = cal.getTime();
        currentDateandTime = formatter.format(date);

        photo = bitmap;
        String fileName = null;
        String pictureDirectoryPath = Environment.getExternalStorageDirectory() + "/MobiLight/";
        File mkFolders = new File(pictureDirectoryPath);
        mkFolders.mkdirs();

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File myPath = new File(directory, client_id + ".PNG");

        FileOutputStream fos = null;
        fileName = null;
        try {

            cw.toString();
            fileName = myPath.getAbsolutePath();
            fos = new FileOutputStream(myPath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }

        return fileName;

    }

    /**
     * Encodes photo as PNG at quality 100, then as Base64 with DEFAULT flags, which wrap the
     * output with line breaks; photo must already be set by storeImage.
     */
    private String getImageString() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * The five fields are found by their exact column names. A number too large for int (e.g.
     * 99999999999) fails validation; any other exception, such as a missing field, passes it.
     */
    private boolean checkValidations(JSONArray question_Array, Context context, String client_id) {
        try {


            EditText earningMembers = container_linear.findViewWithTag("Earning members in family");
            EditText totalMembers = container_linear.findViewWithTag("Total members in family");
            EditText milkingCattle = container_linear.findViewWithTag("Milking cattle");
            EditText totalCattle = container_linear.findViewWithTag("Total cattle");
            EditText monthsInYearInvolved = container_linear.findViewWithTag("Months in a year involved in business");

            // Each pair is compared only when both members are filled; with one empty, the empty
            // one is reported, earning members before total members.
            String earningMembersText = earningMembers.getText().toString();
            String totalMembersText = totalMembers.getText().toString();

            String milkingCattlesText = milkingCattle.getText().toString();
            String totalCattlesText = totalCattle.getText().toString();
            String monthsInYearInvolvedText = monthsInYearInvolved.getText().toString();

            if (earningMembersText == null && totalMembersText == null && milkingCattlesText == null && totalCattlesText == null && monthsInYearInvolvedText == null) {
                return true;
            } else {
                if (earningMembersText.equals("") || totalMembersText.equals("")) {

                    if (earningMembersText.equals("")) {
                        earningMembers.setError("Earning Members should be filled.");
                        Toast.makeText(context, "Earning Members should be filled.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    else if (totalMembersText.equals("")) {
                        totalMembers.setError("Total Members should be filled.");
                        Toast.makeText(context, "Total Members should be filled.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Log.d("ad", "ad");
                    int emembers = Integer.parseInt(earningMembersText);
                    int tmembers = Integer.parseInt(totalMembersText);
                    // Equal counts pass: 3 earning and 2 total fails, 3 and 3 passes.
                    if(tmembers<emembers)
                    {
                        totalMembers.setError("Total Members should be Greater than earning members.");
                        Toast.makeText(context, "Total Members should be Greater than earning members.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                if (milkingCattlesText.equals("") || totalCattlesText.equals("")) {


                    if (milkingCattlesText.equals("")) {
                        milkingCattle.setError("Milking Cattle should be filled.");
                        Toast.makeText(context, "Milking Cattle should be filled.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    else if (totalCattlesText.equals("")) {
                        totalCattle.setError("Total Cattle should be filled.");
                        Toast.makeText(context, "Total Cattle should be filled.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Log.d("ad", "ad");
                    // Same rule as the member pair, for cattle: 4 milking and 3 total fails.
                    int miCat = Integer.parseInt(milkingCattlesText);
                    int taCat = Integer.parseInt(totalCattlesText);
                    if(taCat<miCat)
                    {
                        totalCattle.setError("Total cattles should be greater than Milking cattles.");
                        Toast.makeText(context, "Total cattles should be greater than Milking cattles.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                // Months may be left blank; 12 passes and 13 fails, and there is no lower bound.
                if (monthsInYearInvolvedText.equals("") ) {
                }
                else {
                    Log.d("ad", "ad");
                    int monthsInYearInvolvedValue = Integer.parseInt(monthsInYearInvolvedText);
                    if(monthsInYearInvolvedValue>12)
                    {
                        monthsInYearInvolved.setError("Months in Year Involved should be less than 12.");
                        Toast.makeText(context, "Months in Year Involved should be less than 12.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(context, "Please check the entered values.", Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return true;
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation; on yes the snapshot and photo flags are removed so the next
        // open starts blank, while photo files already written stay on disk.
        new AlertDialog.Builder(context)
                .setTitle("Are you sure ?")
                .setMessage("Your filled(if you filled anything) data will be lost if you will go back.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("main", 0);
                        sp.edit().remove("FormDetails_SP").commit();
                        sp.edit().remove("DD_Form_From").commit();
                        sp.edit().remove("DD_Form_From2").commit();
                        sp.edit().remove("DD_Form_From3").commit();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Appends "_" and the username of the first login record to the given date string; this result
     * is the per-user folder name used for the photos. If reading that record throws
     * JSONException, the input comes back unchanged.
     */
    private String getTimestamp(String path)
    {
        LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        CommonDbHelper c = loginDbHelper.getCommonDbHelper();
        JSONObject jsonObject;
        try {
            jsonObject = c.getFirstRecord().getJSONObject(0);
            if(jsonObject!=null){
                path = path + "_" + jsonObject.optString("username");
            }
            else{
                path = path + "_fename";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return path;
    }

    private void insertFollowupProcess() {

        // A follow-up record is added only when GPSTracker reports it can get a location; a null
        // fix is stored as 0,0, and with location unavailable nothing is stored.
        GPSTracker gps = new GPSTracker(this);

        /*Check if GPS enabled     */
        if (gps.canGetLocation){
            Location mLastLocation = gps.getLocation();
            if (mLastLocation != null) {
                insertIntoFollowUpDb(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            } else {
                insertIntoFollowUpDb(0,0);
            }
        }
        else
        {
            System.out.println("Unable");
        }
    }

    /**
     * Stores the follow-up row with coordinates as strings and status "false"; any failure,
     * including a failed insert, is only logged.
     */
    private void insertIntoFollowUpDb(double latitude, double longitude) {

        FollowUpDbHelper cmdbH = new FollowUpDbHelper(this);
        CommonDbHelper commondbH = cmdbH.getCommonDbHelper();

        JSONObject entity2 = new JSONObject();
        try {
            entity2.put("ClientName", clientName);
            entity2.put("ClientId", client_id);
            entity2.put("Remarks", "HH Survey Form");
            entity2.put("UserId", CommonFunction.getLoginUserId(this));
            entity2.put("DatewhenSubmit", CommonFunction.currentDateWithdash());
            entity2.put("GPSLat", Double.toString(latitude));
            entity2.put("GPSLong", Double.toString(longitude));
            entity2.put("ActivityName", "HH Survey");
            entity2.put("status", "false");
            commondbH.insert(entity2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
