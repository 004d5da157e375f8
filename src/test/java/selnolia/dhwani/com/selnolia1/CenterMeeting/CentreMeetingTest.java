package selnolia.dhwani.com.selnolia1.CenterMeeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import selnolia.dhwani.com.selnolia1.GPS.ShowLocationActivity;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.Screen;
import selnolia.dhwani.com.selnolia1.dbhelpers.PositionDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The centre meeting jobs from the start: Login -> Dashboard -> Centre meeting -> a centre -> its screens, then the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class CentreMeetingTest {

    static Fragment shown(Activity a) {
        Screen.waitFor("a fragment", () -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void click(Activity a, int id) {
        shown(a).getView().findViewById(id).performClick();
        Screen.waitFor("the click", () -> true);
    }

    /** Taps the row of the shown list whose text starts with the given text. */
    static void tapRow(Activity a, String text) {
        ListView list = shown(a).getView().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().startsWith(text)) {
                row.performClick();
                Screen.waitFor("the tap", () -> true);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** What the stand-in holds in that collection. */
    static JSONArray standIn(String collection) throws Exception {
        try (InputStream in = new URL("https://mobapi.lender.example/standin/state/" + collection.replace(" ", "%20")).openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.waitFor("the dialog", () -> true);
    }

    /** Dashboard -> Centre meeting -> the centre -> Start meeting, the location given on the device. */
    static Activity startMeeting(String centre) throws Exception {
        Activity main = Screen.loggedIn();
        click(main, R.id.centre_meeting);
        tapRow(main, centre);
        click(main, R.id.start_meeting);
        yes();
        Activity location = Screen.next(main);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setAccuracy(8f);
        Shadows.shadowOf((LocationManager) location.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
        Screen.waitFor("the fix", () -> ((TextView) location.findViewById(R.id.accuracy)).length() > 0);
        location.findViewById(R.id.done).performClick();
        Shadows.shadowOf(main).receiveResult(location.getIntent(), Shadows.shadowOf(location).getResultCode(), Shadows.shadowOf(location).getResultIntent());
        Screen.waitFor("the centre dashboard", () -> shown(main) instanceof CentreDashboard);
        return main;
    }

    @Test
    public void startMeetingStoresThePositionAndOpensTheCentre() throws Exception {
        Activity main = startMeeting("Rampur Centre");
        System.out.println(Screen.dump(main));
        JSONArray position = new PositionDbHelper(main).getCommonDbHelper().getAll("");
        assertEquals(1, position.length());
        assertEquals("101", position.getJSONObject(0).getString("center_id"));
        assertEquals("26.9124,75.7873", position.getJSONObject(0).getString("location"));
        assertEquals("Rampur Centre", ((TextView) shown(main).getView().findViewById(R.id.centre_name)).getText().toString());
    }
}
