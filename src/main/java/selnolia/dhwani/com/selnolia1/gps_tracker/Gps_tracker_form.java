/*
 * Collects one village visit. onCreate shows the user id, a timestamp and the latitude and
 * longitude read through Gps_tracker's static getters. The submit button checks the village name
 * and remarks, then inserts a row into the tracker table through its own CommonDbHelper. After a
 * save, or on back, it starts Gps_tracker again, whose onCreate reloads the list so the new row
 * appears. The getters need Gps_tracker to have set its static preferences earlier in the process.
 */
package selnolia.dhwani.com.selnolia1.gps_tracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.Gps_trackerDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gps_tracker_form extends AppCompatActivity {
    EditText edt_remarks,edt_village_name;
    Spinner spinner_activity;
    TextView txt_user_id,txt_timestamp,txt_latitude,txt_longitude;
    Button btn_submit_form;
    Gps_trackerDbHelper Obj_Gps_trackerDbHelper;
    CommonDbHelper Obj_CommonDbHelper ;
    /**
     * The helper is built in the constructor, so it exists before onCreate and before any click.
     */
    public Gps_tracker_form() {
        Obj_Gps_trackerDbHelper = new Gps_trackerDbHelper(this);
        Obj_CommonDbHelper = Obj_Gps_trackerDbHelper.getCommonDbHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_tracker_form);

        initializeWidget();
    }

    private void initializeWidget() {
        btn_submit_form = (Button)findViewById(R.id.btn_submit_form);
        txt_user_id = (TextView)findViewById(R.id.txt_user_id);
        txt_timestamp = (TextView)findViewById(R.id.txt_timestamp);
        txt_latitude = (TextView)findViewById(R.id.txt_latitude);
        txt_longitude = (TextView)findViewById(R.id.txt_longitude);

        edt_village_name = (EditText)findViewById(R.id.edt_village_name);
        edt_remarks = (EditText)findViewById(R.id.edt_remarks);
        spinner_activity = (Spinner)findViewById(R.id.spinner_activity);
        setonClickListner();
        System.out.println("!!!!User ID"+GlobalConstants.user_id);
        System.out.println("!!!!User Email"+ GlobalConstants.username_email);
        System.out.println("!!!!User Name App"+ GlobalConstants.username_app);
        // These displayed values are read once, here. The saved row reads the timestamp and
        // position again at submit time, so the two can differ.
        txt_user_id.setText(GlobalConstants.user_id);
        txt_timestamp.setText(CommonFunction.getCurrentTimeStamp());
        txt_latitude.setText(Gps_tracker.getLatitude());
        txt_longitude.setText(Gps_tracker.getLongitude());
    }

    /**
     * Only "village_data" inserts a row. It stores the untrimmed text of both fields, the
     * spinner's selected item as activity, and status "false". The village_name key is what lets
     * Gps_tracker open this row in its detail view.
     */
    public void insertData(String status_selected) {
        switch (status_selected){
            case "village_data":
                JSONObject jsonobject = new JSONObject();
                try {
                    jsonobject.put("user_id",GlobalConstants.user_id);
                    jsonobject.put("latitude",Gps_tracker.getLatitude());
                    jsonobject.put("longitude",Gps_tracker.getLongitude());
                    jsonobject.put("timestamp",CommonFunction.getCurrentTimeStamp());
                    jsonobject.put("village_name",edt_village_name.getText().toString());
                    jsonobject.put("activity",spinner_activity.getSelectedItem());
                    jsonobject.put("remarks",edt_remarks.getText().toString());
                    jsonobject.put("created_at",CommonFunction.getCurrentDate());
                    jsonobject.put("status","false");
                    Obj_CommonDbHelper.insert(jsonobject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void setonClickListner() {
        btn_submit_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved and no navigation happens until validation passes; a blank
                // field keeps the user on the form.
                if (validation()) {
                    insertData("village_data");
                    JSONArray all_pending_data = Obj_CommonDbHelper.getAll("");
                    System.out.println("!!!!devuser_all_data"+all_pending_data);
                    // Gps_tracker finished itself when the form was opened, so a new instance is
                    // started and this form finishes.
                    CommonFunction.uploadReset( Gps_tracker_form.this);
                    Intent intent = new Intent(Gps_tracker_form.this, Gps_tracker.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first blank one, so only one error shows at a
     * time. Input of only whitespace counts as blank, but the stored text is not trimmed.
     */
    private boolean validation() {
        if (edt_village_name.getText().toString().trim().equalsIgnoreCase("")) {
            edt_village_name.setError("This field can not be blank");
            edt_village_name.setFocusable(true);
            return false;
        } else if (edt_remarks.getText().toString().trim().equalsIgnoreCase("")) {
            edt_remarks.setError("This field can not be blank");
            edt_remarks.setFocusable(true);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the form, and a new Gps_tracker is started because the one
        // that opened the form had already finished itself.
        super.onBackPressed();
        startActivity(new Intent(Gps_tracker_form.this, Gps_tracker.class));
    }
}
