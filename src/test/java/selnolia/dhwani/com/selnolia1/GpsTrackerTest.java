/*
 * Runs the GPS tracker flow under Robolectric and checks both the local tables and what the upload
 * sent. The first test logs in through Screen, sets a device id and simulates one GPS fix, then
 * walks the tour. It starts the tour, adds a village visit, opens that visit from the list, ends
 * the tour and uploads. The other two tests cover an error-log row made by a refused request, and
 * the blank-field checks on the visit form. Every helper that clicks ends with Screen.next, so
 * callers must carry on with the activity it returns rather than the one they clicked on.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;



import selnolia.dhwani.com.selnolia1.dbhelpers.ErrorLogDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GPStimerDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.Gps_trackerDbHelper;
import selnolia.dhwani.com.selnolia1.gps_tracker.Gps_tracker_form;
import selnolia.dhwani.com.selnolia1.gps_tracker.Gps_tracker_view_form;
import selnolia.dhwani.com.selnolia1.gps_tracker.locationupdates.BackgroundLocationService;

import static selnolia.dhwani.com.selnolia1.Screen.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GPS tour, its positions and the error log, from the Dashboard to the upload. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackerTest {

    /**
     * The Robolectric application context, used both for system services and for opening the
     * database helpers that the assertions read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void tourIsRecordedAndUploadedWithItsPositions() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        // Set before the tracker opens, so that the uploaded position row can later be checked for
        // device_id "dev-9f31".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-9f31");
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The GPS provider is switched on in the shadow location manager before the fix below is
        // simulated through it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Activity tracker = tracker(main);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setTime(System.currentTimeMillis());
        // This one fix is the only position given, so every tour row and the position row are
        // expected to carry 26.9124 and 75.7873; idling the looper delivers it before the tour
        // starts.
        shadowOf(locations).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        // Starting the tour writes the first tour row, which the upload later sends with activity
        // "Tour Started".
        tracker = confirm(tracker, R.id.btn_start_tour);
        tracker.findViewById(R.id.btn_add_village).performClick();
        Activity form = Screen.next(tracker);
        // Spinner position 3 is the one expected to come back as "Survey", both on the view screen
        // and in the sent row.
        visit(form, "Kalwad", 3, "Met two SHG groups");
        tracker = Screen.next(form);
        ListView list = tracker.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        // Position 1 is the second row: row 0 is the tour start and row 1 is the visit just saved.
        shadowOf(list).performItemClick(1);
        Activity view = Screen.next(tracker);
        assertSame(Gps_tracker_view_form.class, view.getClass());
        assertEquals("Kalwad", view.<TextView>findViewById(R.id.text_village).getText().toString());
        assertEquals("Survey", view.<TextView>findViewById(R.id.txt_activity).getText().toString());
        // The tour is ended and the tracker closed with back, so the dashboard is in front again
        // for the upload click.
        confirm(tracker, R.id.btn_end_tour).onBackPressed();

        upload(main);
        JSONArray rows = new Gps_trackerDbHelper(app).getCommonDbHelper().getAll("");
        JSONArray sent = state("gpsRows");
        // Three rows in order (start, visit, end); each local row must be marked "true" after
        // upload, and the sent copies keep the same order.
        assertEquals(3, rows.length());
        assertEquals(3, sent.length());
        String[] activities = {"Tour Started", "Survey", "End Tour"};
        for (int i = 0; i < 3; i++) {
            assertEquals("true", rows.getJSONObject(i).getString("status"));
            assertEquals(activities[i], sent.getJSONObject(i).getString("activity"));
            assertEquals("26.9124", sent.getJSONObject(i).getString("latitude"));
        }
        assertEquals("Kalwad", sent.getJSONObject(1).getString("village_name"));
        // The upload empties the position table, while the sent position carries the logged-in
        // staff id "21" and the device id set at the top.
        assertEquals(0, new GPStimerDbHelper(app).getCommonDbHelper().getAll("").length());
        JSONObject position = state("gpsTimer").getJSONObject(0);
        assertEquals("21", position.getString("staff_id"));
        assertEquals("Sita Sharma", position.getString("staff_display_name"));
        assertEquals("26.9124", position.getString("gps_lat"));
        assertEquals("75.7873", position.getString("gps_long"));
        assertEquals("dev-9f31", position.getString("device_id"));
    }

    @Test
    public void refusedRequestIsLoggedAndUploaded() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        // Only the first NOC pair is filled; the second id and date are empty strings.
        JSONObject loan = new JSONObject().put("client_id", "301").put("mfis_ida", "1")
                .put("noc_datea", "2 December 2026").put("mfis_idb", "").put("noc_dateb", "");
        // Request path value "987654" is what the logged URL and error text are later checked for.
        new CommonFunction().nocSubmit(main, loan, "987654");
        JSONObject logged = new ErrorLogDbhelper(app).getCommonDbHelper().getAll("").getJSONObject(0);
        // The failed call is already logged locally with code "404" before any upload.
        assertEquals("404", logged.getString("ResponseCode"));

        upload(main);
        // The upload removes the sent log rows; the URL is stored percent-encoded, so spaces in
        // the path appear as %20.
        assertEquals(0, new ErrorLogDbhelper(app).getCommonDbHelper().getAll("").length());
        JSONObject sent = state("errorLogs").getJSONObject(0);
        assertEquals("301", sent.getString("ClientId"));
        assertEquals("21", sent.getString("StaffId"));
        assertEquals("404", sent.getString("ResponseCode"));
        assertTrue(sent.getString("API_URL").endsWith("NOC%20details%20new/987654?tenantIdentifier=light"));
        assertTrue(sent.getString("ErrorResponse").contains("987654"));
    }

    @Test
    public void visitNeedsVillageAndRemarks() throws Exception {
        // Starting the tour already writes one row, so the count of 1 at the end shows neither
        // refused visit was saved.
        Activity tracker = confirm(tracker(Screen.loggedIn()), R.id.btn_start_tour);
        tracker.findViewById(R.id.btn_add_village).performClick();
        Activity form = Screen.next(tracker);
        // A village of a single space is refused like an empty one, so the check must trim the
        // text.
        visit(form, " ", 1, "Collected dues");
        assertEquals("This field can not be blank", form.<EditText>findViewById(R.id.edt_village_name).getError().toString());
        visit(form, "Bassi", 1, "");
        assertEquals("This field can not be blank", form.<EditText>findViewById(R.id.edt_remarks).getError().toString());
        assertTrue(!form.isFinishing());
        assertEquals(1, new Gps_trackerDbHelper(app).getCommonDbHelper().getAll("").length());
    }

    /** Dashboard -> GPS tracker; the system runs the location service the screen starts. */
    private Activity tracker(MainActivityWithoutDrawer main) throws Exception {
        main.findViewById(R.id.gps_tracker).performClick();
        Activity tracker = Screen.next(main);
        // Robolectric does not run started services by itself, so the service intent the screen
        // started is taken and driven by hand through create and one start command.
        Robolectric.buildService(BackgroundLocationService.class, shadowOf(tracker).getNextStartedService())
                .create().startCommand(0, 1);
        return tracker;
    }

    /** Clicks a tour button, answers Yes, and returns the tour screen it reopens. */
    private static Activity confirm(Activity tracker, int button) throws Exception {
        tracker.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Screen.next(tracker);
    }

    /**
     * The activity argument is a spinner position, not a label, and the form class is asserted
     * first so a wrong screen fails here.
     */
    private static void visit(Activity form, String village, int activity, String remarks) {
        assertSame(Gps_tracker_form.class, form.getClass());
        form.<EditText>findViewById(R.id.edt_village_name).setText(village);
        form.<Spinner>findViewById(R.id.spinner_activity).setSelection(activity);
        form.<EditText>findViewById(R.id.edt_remarks).setText(remarks);
        form.findViewById(R.id.btn_submit_form).performClick();
    }

    private static void upload(MainActivityWithoutDrawer main) {
        main.findViewById(R.id.upload).performClick();
        // The wait ends only when the latest toast reads exactly "Operation successful", so the
        // test depends on that text.
        Screen.waitFor("the upload", () -> "Operation successful".equals(ShadowToast.getTextOfLatestToast()));
    }

}
