/*
 * Hosts one fragment container with no navigation drawer and picks its screen from the launching
 * Intent's extras. onCreate sets up preferences and logs the user, then reads the extras twice:
 * first to choose the fragment (the centre-details collections screen, the second DD clients
 * screen, or the dashboard by default), then to show any status dialog that came with them.
 * Results from started activities go to the fragment tagged "mgtfragment", and in this activity
 * only the dashboard branch adds a fragment under that tag.
 */
package selnolia.dhwani.com.selnolia1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import selnolia.dhwani.com.selnolia1.CenterMeeting.Collection.Collections;

public class MainActivityWithoutDrawer extends AppCompatActivity {
    Context context;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private Bundle extras;

    private SharedPreferences sharedpreferences;

    /**
     * Opens the private "MyPref" preferences file, which onCreate needs after the layout is set.
     */
    public void commonInitialization() {
        sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        context = MainActivityWithoutDrawer.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = MainActivityWithoutDrawer.this;
        setContentView(R.layout.activity_main_without_drawer);

        /**
         * Initialising all the objects used in this class
         */
        commonInitialization();

        /**
         * Logging the user
         */
        GlobalConstants.logUser();

        // An empty value means neither special key was found, so the dashboard is shown.
        String isFragment = "";
        Bundle extras1 = getIntent().getExtras();
        extras = extras1;

        if (extras != null) {
            // centreDetailsData wins when both it and "open" are present; "open" has to equal
            // "dd_clients2" exactly.
            if (extras.containsKey("centreDetailsData")) {
                isFragment = "centreDetailsData";
            } else if (extras.containsKey("open") && extras.getString("open").equals("dd_clients2")) {
                isFragment = "dd_clients2";
            }
        }

        extras = getIntent().getExtras();
        if (extras != null) {
            // A missing status reads as "", so no dialog appears. "error" shows the errorArr text,
            // "tokenExpired" asks the user to log in again, and any other non-empty status is
            // shown as a plain alert.
            if (extras.getString("status", "").equals("error")) {
                new CommonFunction().showErrorDialog(MainActivityWithoutDrawer.this, extras.getString("errorArr"));
            } else if (extras.getString("status", "").equals("tokenExpired")) {
                new CommonFunction().showSessionTimeoutDialog("Session Time-Out Please Login again", "", MainActivityWithoutDrawer.this);
            } else if (!extras.getString("status", "").equals("")) {
                new CommonFunction().showAlertDialog(extras.getString("status"), "", MainActivityWithoutDrawer.this);
            }
        }

        // Only the dd_clients2 branch adds its transaction to the back stack, so Back pops that
        // screen. The other two replace the container without a back entry.
        if (isFragment.equals("centreDetailsData")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.container,
                    Collections.newInstance(extras.getString("centreDetailsData"))).commit();
        } else if (isFragment.equals("dd_clients2")) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, new DdModuleClients2()).addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            // onActivityResult finds this fragment by the "mgtfragment" tag.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, Dashboard.newInstance(), "mgtfragment").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the result to the fragment tagged "mgtfragment"
        super.onActivityResult(requestCode, resultCode, data);
        // If no fragment has the tag, findFragmentByTag returns null, and the exception from the
        // call is caught and printed, so the result goes nowhere.
        try {
            FragmentManager fragment = getSupportFragmentManager();
            if (fragment != null) {
                fragment.findFragmentByTag("mgtfragment").onActivityResult(requestCode, resultCode, data);
            } else
                Log.e("Twitter", "fragment is null");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
