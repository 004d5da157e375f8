/*
 * Runs the app's login flow under Robolectric and checks what each path leaves behind in the local
 * tables, shared preferences, shown dialogs and the server state read over HTTP. Each test starts
 * from Screen.start or Screen.loggedIn, which drive the launcher and login screens the way a user
 * would. The tests cover a successful login that downloads the day's data, refused credentials, a
 * stored login that skips the login screen until the last_sync date changes, and an upgrade prompt
 * that appears only once a newer version is published. dialogText reads the message of the latest
 * dialog that is still showing.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import selnolia.dhwani.com.selnolia1.dbhelpers.CenterDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ProductsDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the program's start, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * This is the same application context the app uses, so helpers built from it open the
     * databases and preferences the screens wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns null both when no dialog was ever shown and when the latest one was dismissed.
     * assertNull(dialogText()) therefore means no alert is currently visible. Otherwise it reads
     * the standard android.R.id.message view of the dialog.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void officerLogsInDownloadsTheDayAndReachesTheDashboard() throws Exception {
        // loggedIn has already waited for the screen that follows the login tap, so the checks
        // below see everything the login and its download stored.
        MainActivityWithoutDrawer main = Screen.loggedIn();

        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mgtfragment") instanceof Dashboard);
        JSONObject login = new LoginDbHelper(context).getCommonDbHelper().getFirstRecord().getJSONObject(0);
        assertEquals("fieldofficer", login.getString("username"));
        assertEquals("21", login.getString("staffId"));
        assertFalse(context.getSharedPreferences("MyPref", 0).getString("AccessToken", "").isEmpty());
        // Only centers 101 and 102 are counted, so the result must be exactly 2 whatever other
        // centers were downloaded.
        assertEquals(2, new CenterDbHelper(context).getCommonDbHelper().getAll("WHERE center_id IN (101, 102)").length());
        assertTrue(new CenterMeetingDbHelper(context).getCommonDbHelper().getAll("WHERE CenterId = 101").length() > 0);
        assertTrue(new ProductsDbHelper(context).getCommonDbHelper().getAll("WHERE max_principal IS NOT NULL").length() > 0);
        assertTrue(context.getSharedPreferences("mamcm", 0).getString("ticketAllocation", "").contains("data"));
        // The server's loggedIn record must list "11" after a login; the logout test waits for
        // that entry to disappear.
        assertTrue(Screen.standin("https://appversioncontrol.example/standin/state/loggedIn").contains("\"11\""));
    }

    @Test
    public void aWrongPasswordOrEmptyFieldsAreRefusedOnLogin() throws Exception {
        // The two cases are the right user with a wrong password, and both fields left empty. Both
        // must end the same way.
        for (String[] input : new String[][]{{Screen.USER, "wrong"}, {"", ""}}) {
            Activity next = Screen.login(Screen.start(), input[0], input[1]);
            assertEquals(Login.class, next.getClass());
            assertEquals("Authentication Error ! Please check Username & Password.", dialogText());
            // A refused login must not leave a row in the login table.
            assertEquals(0, new LoginDbHelper(context).getCommonDbHelper().getAll("").length());
        }
    }

    @Test
    public void aStoredLoginOpensTheDashboardAndANewDayLogsOut() throws Exception {
        Screen.loggedIn();
        // A relaunch with a stored login row sends the launcher straight on to
        // MainActivityWithoutDrawer.
        Activity reopened = Screen.start();
        assertEquals(MainActivityWithoutDrawer.class.getName(),
                Shadows.shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously, so the start below already sees an older last_sync date.
        context.getSharedPreferences("MyPref", 0).edit().putString("last_sync", "1-1-2020").commit();
        Activity nextDay = Screen.start();
        // Nothing is started, so the user stays on the login screen, and the stored login row is
        // cleared.
        assertNull(Shadows.shadowOf(nextDay).getNextStartedActivity());
        assertEquals(0, new LoginDbHelper(context).getCommonDbHelper().getAll("").length());
        // The server-side logout runs in the background, so this polls for it. The checked
        // exception is wrapped because BooleanSupplier cannot throw one.
        Screen.waitFor("the server logout", () -> {
            try {
                return !Screen.standin("https://appversioncontrol.example/standin/state/loggedIn").contains("\"11\"");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // After the forced logout, the same credentials still lead to the dashboard host.
        assertEquals(MainActivityWithoutDrawer.class, Screen.login(nextDay, Screen.USER, Screen.PASSWORD).getClass());
    }

    @Test
    public void loginOffersTheUpgradeOnlyWhenANewerVersionIsPublished() throws Exception {
        Screen.start();
        // AsyncTask.execute runs tasks one after another: once this marker has run, the version check has been answered
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        Screen.waitFor("the version check", () -> answered.getCount() == 0);
        // With the version that is currently published, no upgrade dialog is showing.
        assertNull(dialogText());

        // Publishing version 3.0 on the version server makes the next start's check find a newer
        // version.
        Screen.standin("https://versioncontrol.example/?r=versions/set-version&app_id=YOUR_APP_ID&version=3.0");
        Screen.start();
        Screen.waitFor("the upgrade dialog", () -> dialogText() != null);
        assertEquals("Latest Version is available on Playstore. Please Upgrade the Application from Play Store.", dialogText());
    }
}
