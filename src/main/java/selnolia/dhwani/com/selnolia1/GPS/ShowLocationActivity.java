/*
 * A screen that listens to GPS while it is in front and shows the current accuracy. On Done it
 * returns the latest latitude, longitude and accuracy as string extras. Callers start it through
 * confirmLocation and pass the result to onActivityResultOfRequestedLocation, which calls a
 * LocationResponseListner. REQUESTCONSTANT serves as both the request code and the success result
 * code, and the dispatcher checks both.
 */
package selnolia.dhwani.com.selnolia1.GPS;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import selnolia.dhwani.com.selnolia1.R;

public class ShowLocationActivity extends Activity implements LocationListener {
    public static int REQUESTCONSTANT = 1001;
    public static String LAT = "lat";
    public static String LNG = "lng";
    public static String ACURACY = "acuracy";
    private static final int PermissionheckerIntent = 789;
    /**
     * Accuracy starts at "0", while latitude and longitude stay null until the first fix arrives.
     */
    private String latTemp, lngTemp, acuracyTemp = "0";
    private TextView accuracy;
    private Button done, cancel;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_location_activity);
        context = this;
        done = (Button) findViewById(R.id.done);
        cancel = (Button) findViewById(R.id.cancel);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If Done is pressed before any fix, LAT and LNG are still added with null values.
                // The dispatcher finds the keys and calls gotLocation with nulls and accuracy "0".
                Intent intent = new Intent();
                intent.putExtra(LAT, latTemp);
                intent.putExtra(LNG, lngTemp);
                intent.putExtra(ACURACY, acuracyTemp);
                setResult(REQUESTCONSTANT, intent);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets RESULT_CANCELED and
                // canceledLocation runs.
                finish();
            }
        });

        accuracy = (TextView) findViewById(R.id.accuracy);

        new Criteria();
        // Without the permission the screen asks for it; onResume runs again once it is answered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionheckerIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates start only once permission is granted. onPause removes them, so the screen
        // listens only while it is in front.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        latTemp = String.valueOf(location.getLatitude());
        lngTemp = String.valueOf(location.getLongitude());
        acuracyTemp = String.valueOf(location.getAccuracy());
        accuracy.setText(location.getAccuracy() + " meter");

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        Toast.makeText(this, "Enabled new provider " + provider,
                Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onProviderDisabled(String provider) {
        Toast.makeText(this, "Disabled provider " + provider,
                Toast.LENGTH_SHORT).show();

    }

    public interface LocationResponseListner {
        void gotLocation(String lat, String lng, String accuracy);

        void canceledLocation();
    }

    /**
     * The context must be a FragmentActivity; any other context makes the cast throw
     * ClassCastException.
     */
    public void confirmLocation(Context context) {
        Intent intent1 = new Intent(context, ShowLocationActivity.class);
        ((FragmentActivity) context).startActivityForResult(intent1, REQUESTCONSTANT);
    }

    /**
     * The result goes to the fragment's onActivityResult rather than to its host activity.
     */
    public void confirmLocation(Context context, Fragment fragment) {
        Intent intent1 = new Intent(context, ShowLocationActivity.class);
        fragment.startActivityForResult(intent1, REQUESTCONSTANT);
    }

    /**
     * Other request codes are ignored. Any result other than REQUESTCONSTANT with all three extras
     * counts as a cancel, for example result code 0 from Cancel or the back button.
     */
    public void onActivityResultOfRequestedLocation(int reqCode, int resCode, Intent data, LocationResponseListner listner) {
        if (reqCode == REQUESTCONSTANT) {
            if (resCode == REQUESTCONSTANT && data != null && data.getExtras() != null && data.getExtras().containsKey(LAT) && data.getExtras().containsKey(LNG) && data.getExtras().containsKey(ACURACY)) {
                try {
                    // An exception thrown inside the listener's gotLocation is caught and printed
                    // here.
                    listner.gotLocation(data.getExtras().getString(LAT), data.getExtras().getString(LNG), data.getExtras().getString(ACURACY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                listner.canceledLocation();
            }
        }
    }
}
