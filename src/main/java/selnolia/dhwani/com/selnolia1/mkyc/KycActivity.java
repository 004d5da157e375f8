/*
 * Collects the village, locality, pincode and center type for a KYC session, then lets the user
 * add members or close the session. commonInitialization fills the center-type spinner from stored
 * JSON and locks any field whose value is already saved in "MyPref", so members added in one
 * session share the same center details. The new-member button validates, saves those details,
 * clears keys "1" to "8", records the center once in the center-type/village table and opens
 * NewKyc. The exit button clears the session keys and stamps location and time through the KYC
 * helper, then syncs when online or returns to the dashboard. onDestroy clears the session and
 * member keys and resets MemberCount to "1".
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.MainActivityWithoutDrawer;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.KYCCentertypeVillageDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.KYCDbhelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KycActivity extends AppCompatActivity {
    private Context context;
    private EditText village,locality,pincode_et;
    private Spinner centertype_spinner;
    private Button new_member,exit;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;
    /**
     * Must run after setContentView, because every view here is looked up by id.
     */
    public  void commonInitialization()
    {
        context=this;
        village=(EditText)findViewById(R.id.village_kyc);
        locality=(EditText)findViewById(R.id.locality_kyc);
        pincode_et=(EditText)findViewById(R.id.pincode_et);
        centertype_spinner=(Spinner)findViewById(R.id.centertype_spinner) ;
        new_member=(Button)findViewById(R.id.new_member_kyc);
        exit=(Button)findViewById(R.id.exit_kyc);
        sharedpreferences=getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharededitor=sharedpreferences.edit();
        //initialising Spinners
        ArrayList<String> centertypeArray=new ArrayList<String>();
        JSONArray KYC_CenterTypesArray;
        try
        {
            // The fallback "KYC_CenterTypes" is not a JSON array, so when the key is missing
            // parsing throws before the placeholder is added, and the spinner gets an empty list.
            KYC_CenterTypesArray=new JSONArray(sharedpreferences.getString("KYC_CenterTypes","KYC_CenterTypes"));
            centertypeArray.clear();
            // The placeholder sits at position 0, and checkValidations compares against its text,
            // so real center types start at position 1.
            centertypeArray.add("Select CenterType");
            for (int i=0;i<KYC_CenterTypesArray.length();i++)
            {
                JSONObject jsonObject= KYC_CenterTypesArray.optJSONObject(i);
                // optString gives "" for an entry without a "name", so such an entry still takes a
                // position in the spinner.
                centertypeArray.add(jsonObject.optString("name"));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        ArrayAdapter<String> centertypeArrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,centertypeArray);
        centertype_spinner.setAdapter(centertypeArrayAdapter);


        // A non-empty stored value means a center was already entered in this session. Removing
        // the key listener makes the field read-only, so the center cannot change between members.
        if(!sharedpreferences.getString("village","").equals(""))
        {
            village.setKeyListener(null);
            village.setText(sharedpreferences.getString("village",""));
        }
        if (!sharedpreferences.getString("locality","").equals(""))
        {
            locality.setKeyListener(null);
            locality.setText(sharedpreferences.getString("locality",""));
        }
        if(!sharedpreferences.getString("centertype_selected","").equals(""))
        {
            String centerType=sharedpreferences.getString("centertype_selected","centertype_selected");
            // These fixed positions assume the stored types list Semi Urban, Rural and Urban in
            // that order after the placeholder. For example, "Rural" selects position 2.
            if(centerType.equals("Semi Urban"))
            {
                centertype_spinner.setSelection(1);
            }
            if(centerType.equals("Rural"))
            {
                centertype_spinner.setSelection(2);
            }
            if(centerType.equals("Urban"))
            {
                centertype_spinner.setSelection(3);
            }
            // Disabled whenever any type was stored, even if none of the three names above
            // matched.
            centertype_spinner.setEnabled(false);
        }
        if (!sharedpreferences.getString("pincode","").equals(""))
        {
            pincode_et.setKeyListener(null);
            pincode_et.setText(sharedpreferences.getString("pincode",""));
        }

    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc);
        // Runs before the listeners are attached, because they use the fields it assigns.
        commonInitialization();
        new_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved or opened unless all four inputs pass.
                if(checkValidations())
                {
                    String villageName = village.getText().toString().trim();
                    String localityName = locality.getText().toString().trim();
                    // Each put is committed at once. Storing these values is what makes
                    // commonInitialization lock the fields the next time it runs.
                    sharededitor.putString("village", villageName).commit();
                    sharededitor.putString("locality", localityName).commit();
                    sharededitor.putString("centertype_selected", centertype_spinner.getSelectedItem().toString().trim()).commit();
                    sharededitor.putString("pincode", pincode_et.getText().toString().trim()).commit();
                    // "qrinformation" is reset to "No" for each new member and is removed again on
                    // exit.
                    sharededitor.putString("qrinformation", "No").commit();

                    //removing all kyc data
                    sharededitor.remove("1").commit();
                    sharededitor.remove("2").commit();
                    sharededitor.remove("3").commit();
                    sharededitor.remove("4").commit();
                    sharededitor.remove("5").commit();
                    sharededitor.remove("6").commit();
                    sharededitor.remove("7").commit();
                    sharededitor.remove("8").commit();
                    KYCCentertypeVillageDbhelper kycCentertypeVillageDbhelper= new KYCCentertypeVillageDbhelper(context);
                    CommonDbHelper centertypeVillagecommonDbhelper=kycCentertypeVillageDbhelper.getCommonDbHelper();
                    // Joins village and locality with a hyphen, so "North" and "Block A" give
                    // "North-Block A". The lookup by this name means the row is inserted only once
                    // per center, however many members are added.
                    String center_name_value=villageName + "-" + localityName;
                    // quotes are doubled so names with apostrophes stay inside the SQL literal
                    if(centertypeVillagecommonDbhelper.getAll("where center_name='"+center_name_value.replace("'", "''")+"'").length()<=0)
                    {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // A new row starts with an empty center_id and both status flags set
                            // to "false".
                            jsonObject.put("center_id","");
                            jsonObject.put("center_type", centertype_spinner.getSelectedItem().toString().trim());
                            jsonObject.put("center_type_status", "false");
                            jsonObject.put("center_village", villageName);
                            jsonObject.put("center_name", villageName + "-" + localityName);
                            jsonObject.put("center_pincode", pincode_et.getText().toString().trim());
                            jsonObject.put("center_village_status", "false");
                            // A JSONException skips the insert, but NewKyc still opens below.
                            centertypeVillagecommonDbhelper.insert(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // This activity is not finished, so it stays on the back stack and onDestroy
                    // does not run at this point.
                    Intent intent = new Intent(context, NewKyc.class);
                    startActivity(intent);
                }

            }
        });
        //managing onclick of exit button
        //removes kyc related values from shared preferences, stamps location and time on saved records, then syncs or returns to the dashboard
       exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys "1" to "8" are not removed here; onDestroy clears them when the activity is
                // destroyed.
                sharededitor.remove("village").commit();
                sharededitor.remove("locality").commit();
                sharededitor.remove("qrinformation").commit();
                sharededitor.remove("MemberCount").commit();
                sharededitor.remove("centertype_selected").commit();
                sharededitor.remove("pincode").commit();
                LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                Location locationGps=null;
                Location locationNet=null;
                // getLastKnownLocation returns a cached fix or null, and throws SecurityException
                // if location permission has not been granted.
                locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                locationNet=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                double latitude=0,longitude=0;
                if(locationGps!=null) {
                    latitude= locationGps.getLatitude();
                    longitude=locationGps.getLongitude();
                    Log.d("gps","gps");
                }
                // The network position is used when GPS gave null or exactly 0,0. If both
                // providers are missing, 0 and 0 are still written.
                if(latitude==0 && longitude==0)
                {
                    if(locationNet!=null) {
                        latitude = locationNet.getLatitude();
                        longitude = locationNet.getLongitude();
                        Log.d("net","net");
                    }
                }
                KYCDbhelper kycDbhelper=new KYCDbhelper(context);
                CommonDbHelper kycDbCommonHelper= kycDbhelper.getCommonDbHelper();
                Log.d("lat lon",latitude+" "+longitude);
                Calendar calendar=Calendar.getInstance();
                // MONTH is zero-based, hence the +1. HOUR is the 12-hour field (0–11) with no
                // AM/PM marker, and no part is zero-padded, so 3:05:09 PM becomes "3:5:9".
                String date_time=calendar.get(Calendar.DAY_OF_MONTH)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.YEAR)+" "+calendar.get(Calendar.HOUR)+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
                // One update_multiple call per column, each given the value as a string; a
                // latitude of 28.5 is passed as "28.5".
                kycDbCommonHelper.update_multiple("lat",""+latitude);
                kycDbCommonHelper.update_multiple("lon",""+longitude);
                kycDbCommonHelper.update_multiple("timestamp",date_time);
                new CommonFunction();
                // uploadReset is called statically and runs before connectivity is checked, so it
                // happens in both branches.
                CommonFunction.uploadReset(context);
                ConnectionDetector connectionDetector=new ConnectionDetector(context);
                if(connectionDetector.isConnectingToInternet())
                {
                    SyncAll syncAll=new SyncAll();
                    // reload is set before the background sync starts. In this branch the activity
                    // is not finished here.
                    syncAll.reload=true;
                    syncAll.syncApprovesInBackground(context);
                } else {
                    Intent intent = new Intent(context, MainActivityWithoutDrawer.class);
                    // CLEAR_TOP brings an existing dashboard forward and removes activities above
                    // it in its task. This screen is finished in either case.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    finish();
                    startActivity(intent);
                    Toast.makeText(context,"Data saved locally",Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
    /**
     * Checks run in order and return at the first failure, focusing that field so only one error
     * shows at a time. The method returns true only when all four checks pass.
     */
    public boolean checkValidations()
    {
        if (village.getText().toString().trim().equals(""))
        {
            village.setError("Please Enter Village Name");
            village.requestFocus();
            return false;
        }
        if (locality.getText().toString().trim().equals(""))
        {
            locality.setError("Please Enter Locality Name");
            locality.requestFocus();
            return false;
        }
        if (pincode_et.getText().toString().trim().equals(""))
        {
            pincode_et.setError("Please Enter Pincode with 6 digits");
            pincode_et.requestFocus();
            return false;
        }
        // Compares against the placeholder text rather than the position.
        if (centertype_spinner.getSelectedItem().toString().equals("Select CenterType"))
        {
            Toast.makeText(this,"Please Select CenterType",Toast.LENGTH_SHORT).show();
            return  false;
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        // onDestroy also runs when Android recreates the activity, for example on rotation, so the
        // session's locked fields are cleared then too.
        sharededitor.remove("1").commit();
        sharededitor.remove("2").commit();
        sharededitor.remove("3").commit();
        sharededitor.remove("4").commit();
        sharededitor.remove("5").commit();
        sharededitor.remove("6").commit();
        sharededitor.remove("7").commit();
        sharededitor.remove("8").commit();
        sharededitor.remove("village").commit();
        sharededitor.remove("locality").commit();
        sharededitor.remove("centertype_selected").commit();
        sharededitor.remove("pincode").commit();
        // Exit removed MemberCount, and here it is set back to "1" for the next session.
        sharededitor.putString("MemberCount", "1").commit();
        super.onDestroy();
    }
}
