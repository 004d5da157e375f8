/*
 * Runs a field tour log. onCreate starts BackgroundLocationService, loads the tracker table
 * through a static CommonDbHelper and shows its rows in the list. update_ui picks which buttons to
 * show from the start_tour and end_tour flags kept in default SharedPreferences. Confirming start
 * or end writes those flags, inserts a row with the stored latitude and longitude, and restarts
 * the activity so the new state is drawn from scratch. The static preferences are shared with
 * Gps_tracker_form, whose getLatitude and getLongitude calls rely on onCreate here having run
 * first. Going back stops the location service.
 */
package selnolia.dhwani.com.selnolia1.gps_tracker;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.GlobalConstants;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.Gps_trackerDbHelper;
import selnolia.dhwani.com.selnolia1.gps_tracker.locationupdates.BackgroundLocationService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gps_tracker extends AppCompatActivity {
    Button btn_start_tour,btn_end_tour,btn_end_tour_light,btn_tour_started;
    ListView list;
    /**
     * Static so the confirm handlers can swap its dataset; a new one is made on each onCreate.
     */
    public static Gps_tracker_ListViewAdapter listAdapter;
    /**
     * Set in onCreate and again by savePreferences; the static getters below read it, so they need
     * this activity's onCreate to have run earlier in the process.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    public static String latitude, longitude;
    FloatingActionButton btn_add_village;
    public static Gps_trackerDbHelper Obj_Gps_trackerDbHelper;
    /**
     * Static so the static getAllData can read through it; it is set in onCreate.
     */
    public static CommonDbHelper Obj_CommonDbHelper;
    /**
     * Holds the rows currently shown. onItemClick indexes into it, so it must be reassigned
     * together with listAdapter.mDataset to keep the list positions in step.
     */
    JSONArray adapter_jsonarray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_tracker);
        // The helper must exist before initializeWidget, which calls getAllData.
        Obj_Gps_trackerDbHelper = new Gps_trackerDbHelper(this);
        Obj_CommonDbHelper = Obj_Gps_trackerDbHelper.getCommonDbHelper();

        // Preferences are loaded before update_ui, which reads the tour flags through
        // getValueFromKey.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        // Runs again on every onCreate, including the restarts after starting or ending a tour;
        // for a started service that is already running, this only delivers another start command.
        startService(new Intent(Gps_tracker.this, BackgroundLocationService.class));

        initializeWidget();
        update_ui();
        System.out.println("!!!!User ID"+ GlobalConstants.user_id);
        System.out.println("!!!!User Email"+ GlobalConstants.username_email);
        System.out.println("!!!!User Name App"+ GlobalConstants.username_app);
    }

    private void loadSavedPreferences() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        latitude = sharedPreferences.getString("latitude", "0.0Lat");
        longitude = sharedPreferences.getString("longitude", "0.0Lon");
    }

    public static String  getLongitude() {
        // Reads preferences at call time rather than the static longitude field, returning the
        // default when nothing has been stored.
        return sharedPreferences.getString("longitude", "0.0Lon");
    }

    public static String  getLatitude() {
        return sharedPreferences.getString("latitude", "0.0Lat");
    }

    public static String  getValueFromKey(String id_key_value) {
        // Returns the literal "no value is there" for a missing key, so the comparisons with "1"
        // in update_ui are false on first run.
        return sharedPreferences.getString(id_key_value, "no value is there");
    }

    private void initializeWidget() {
        btn_start_tour = (Button)findViewById(R.id.btn_start_tour);
        btn_end_tour = (Button)findViewById(R.id.btn_end_tour);
        btn_end_tour_light = (Button)findViewById(R.id.btn_end_tour_light);
        btn_tour_started = (Button)findViewById(R.id.btn_tour_started);
        list = (ListView)findViewById(android.R.id.list);

        // Rows are read once here; later refreshes assign both adapter_jsonarray and
        // listAdapter.mDataset.
        adapter_jsonarray = getAllData();
        listAdapter=new Gps_tracker_ListViewAdapter(this,adapter_jsonarray);

        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long l) {
                try {
                    // Only village entries open the detail view
                    if(adapter_jsonarray.getJSONObject(position).has("village_name")){
                        System.out.println("!!!!devuser_jsonarray"+adapter_jsonarray);
                        System.out.println("!!!!devuser_jsonarray"+adapter_jsonarray.get(position));
                        // The whole row is sent as a JSON string under the json extra. Tour start
                        // and end rows never get here, because insertData gives them no
                        // village_name.
                        String vill_data = adapter_jsonarray.opt(position).toString();
                        Intent intent = new Intent(Gps_tracker.this, Gps_tracker_view_form.class);
                        intent . putExtra("json",  vill_data);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    // A position outside adapter_jsonarray makes getJSONObject throw
                    // JSONException, which is only logged here.
                    e.printStackTrace();
                }
            }
        });
        btn_add_village = (FloatingActionButton)findViewById(R.id.btn_add_village);
        btn_add_village.setRippleColor(Color.rgb(63, 81, 181));
        setOnClickListner();
    }

    private void setOnClickListner() {
        btn_start_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both dialog buttons. Only the positive button acts; No just
                // closes the dialog.
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == dialog.BUTTON_POSITIVE){
                                   // Flags are committed before update_ui so that it sees
                                   // start_tour as 1 and end_tour as 0.
                                   savePreferences("start_tour","1");
                                   savePreferences("end_tour","0");
                                   update_ui();
                                   // The row records whatever latitude and longitude are stored at
                                   // this moment.
                                   insertData("start_tour");

                                   System.out.println("!!--devuser_all_data_start"+getAllData());
                                   // This list update is soon replaced by the restart below, which
                                   // rebuilds the list from the table in onCreate.
                                   adapter_jsonarray = getAllData();
                                   listAdapter.mDataset = adapter_jsonarray;
                                   listAdapter.notifyDataSetChanged();
                                   savePreferences("status","start_tour");
                                   // Starting a new Gps_tracker and finishing this one replaces
                                   // this instance and redraws the screen from the committed
                                   // flags.
                                   Intent intent = new Intent(Gps_tracker.this, Gps_tracker.class);
                                   startActivity(intent);
                                   finish();
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(Gps_tracker.this);
                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogListener)
                        .setNegativeButton("No", dialogListener).show();
            }
        });
        btn_end_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == dialog.BUTTON_POSITIVE){
                            // Mirror of the start handler. start_tour becomes 0 and end_tour 1, so
                            // update_ui takes only its second branch and hides the end and
                            // add-village buttons.
                            savePreferences("start_tour","0");
                            savePreferences("end_tour","1");
                            update_ui();
                            insertData("end_tour");

                            System.out.println("!!--devuser_all_data_end"+getAllData());
                            adapter_jsonarray = getAllData();
                            listAdapter.mDataset = adapter_jsonarray;
                            listAdapter.notifyDataSetChanged();
                            savePreferences("status","end_tour");
                            Intent intent = new Intent(Gps_tracker.this, Gps_tracker.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(Gps_tracker.this);
                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogListener)
                        .setNegativeButton("No", dialogListener).show();
            }
        });
        btn_add_village.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // status is set to add_village before leaving. This activity then finishes, and
                // the form starts Gps_tracker again when it is done.
                savePreferences("status","add_village");
                Intent intent = new Intent(Gps_tracker.this, Gps_tracker_form.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Reloads the default preferences and writes one string value. commit blocks until the write
     * completes, unlike apply, so the value is stored before the navigation that follows each
     * call.
     */
    public void savePreferences(String key, String value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();                   // commit is important here.
    }


    /**
     * With neither flag set to 1, as on first run, the visibilities from the layout stand. The end
     * check runs second, so if both flags were 1 its settings would win for the buttons both
     * branches touch.
     */
    public void update_ui() {
        if(getValueFromKey("start_tour").equals("1")){
            System.out.println("!!!!devuser_inside tour start");
            btn_tour_started.setVisibility(View.VISIBLE);
            btn_start_tour.setVisibility(View.GONE);
            btn_add_village.setVisibility(View.VISIBLE);
            btn_end_tour.setVisibility(View.VISIBLE);
        }
        if(getValueFromKey("end_tour").equals("1")){
            System.out.println("!!!!devuser_inside tour end");
            btn_end_tour_light.setVisibility(View.VISIBLE);
            btn_end_tour.setVisibility(View.GONE);
            btn_add_village.setVisibility(View.GONE);
            btn_tour_started.setVisibility(View.VISIBLE);
            btn_start_tour.setVisibility(View.GONE);
        }
    }

    /**
     * For start_tour or end_tour, builds a row with user id, stored position, timestamp, current
     * date, an activity label and status "false", then inserts it; any other argument inserts
     * nothing. A JSONException is logged and skips the insert.
     */
    public void insertData(String status_selected) {
        switch (status_selected){
            case "start_tour":
                JSONObject jsonobject_tour_start = new JSONObject();
                try {
                    jsonobject_tour_start.put("user_id",GlobalConstants.user_id);
                    jsonobject_tour_start.put("latitude",getLatitude());
                    jsonobject_tour_start.put("longitude",getLongitude());
                    jsonobject_tour_start.put("timestamp",CommonFunction.getCurrentTimeStamp());
                    jsonobject_tour_start.put("activity","Tour Started");
                    jsonobject_tour_start.put("created_at",CommonFunction.getCurrentDate());
                    jsonobject_tour_start.put("status","false");
                    Obj_CommonDbHelper.insert(jsonobject_tour_start);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "end_tour":
                JSONObject jsonobject_tour_end = new JSONObject();
                try {
                    jsonobject_tour_end.put("user_id",GlobalConstants.user_id);
                    jsonobject_tour_end.put("latitude",getLatitude());
                    jsonobject_tour_end.put("longitude",getLongitude());
                    jsonobject_tour_end.put("timestamp",CommonFunction.getCurrentTimeStamp());
                    jsonobject_tour_end.put("activity","End Tour");
                    jsonobject_tour_end.put("created_at",CommonFunction.getCurrentDate());
                    jsonobject_tour_end.put("status","false");
                    Obj_CommonDbHelper.insert(jsonobject_tour_end);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Re-reads the table only to log it; nothing is returned.
        JSONArray all_pending_data = Obj_CommonDbHelper.getAll("");
        System.out.println("!!!!devuser_all_data"+all_pending_data);
    }

    public static  JSONArray getAllData(){
        JSONArray all_pending_data = Obj_CommonDbHelper.getAll("");
        return all_pending_data;
    }

    @Override
    public void onBackPressed() {
        // Going back stops the service started in onCreate. Leaving by the buttons, which call
        // finish, does not stop it.
        super.onBackPressed();
        stopService(new Intent(Gps_tracker.this, BackgroundLocationService.class));
    }
}
