/*
 * Displays one tour visit record. onCreate parses the String extra "json" into a JSONObject and
 * copies seven of its fields into the layout's text views, with optString giving each value as
 * text.
 */
package selnolia.dhwani.com.selnolia1.gps_tracker;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import selnolia.dhwani.com.selnolia1.R;

/**
 * Shows one village visit of the tour, passed as the GpsTracker row in the String extra "json".
 */
public class Gps_tracker_view_form extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_tracker_view_form);
        JSONObject row;
        try {
            row = new JSONObject(getIntent().getStringExtra("json"));
        } catch (Exception e) {
            // Any exception while parsing the extra lands here. The empty object makes optString
            // return an empty string for every key, so the screen shows blanks instead of failing.
            row = new JSONObject();
        }
        ((TextView) findViewById(R.id.txt_user_id)).setText(row.optString("user_id"));
        ((TextView) findViewById(R.id.txt_timestamp)).setText(row.optString("timestamp"));
        ((TextView) findViewById(R.id.txt_latitude)).setText(row.optString("latitude"));
        ((TextView) findViewById(R.id.txt_longitude)).setText(row.optString("longitude"));
        ((TextView) findViewById(R.id.text_village)).setText(row.optString("village_name"));
        ((TextView) findViewById(R.id.txt_activity)).setText(row.optString("activity"));
        ((TextView) findViewById(R.id.txt_remarks)).setText(row.optString("remarks"));
    }
}
