/*
 * Drives the KYC, DBT/LUC, LUC module and Submit image screens from the dashboard under
 * Robolectric. Each test logs in, walks lists and forms with click, tap, type and select, and
 * supplies the camera and QR scanner results through shoot and scan. It then checks the local db
 * helpers and the JSON rows that Screen.state returns per key. Every helper that acts idles the
 * main looper, so work posted by a click has run before the next step. Lists filled in the
 * background are awaited with waitForList or waitForFragmentList before any row is tapped.
 */
package selnolia.dhwani.com.selnolia1;

import static selnolia.dhwani.com.selnolia1.Screen.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;


import selnolia.dhwani.com.selnolia1.dbhelpers.KYCDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCModuleFormdbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;

/** The KYC, DBT and LUC jobs and Submit image, from the Dashboard to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KycTest {
    /**
     * Scanned text handed back by scan. The asserts expect its uid to reappear as the identifier's
     * documentKey, the first word of name as firstname and the remaining words as lastname.
     */
    private static final String AADHAAR_QR = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"987654321098\""
            + " name=\"Asha Kumari Meena\" yob=\"1990\" co=\"W/O Ramesh Meena\" house=\"12\" street=\"Main Road\" lm=\"Near School\""
            + " loc=\"Ward 4\" vtc=\"Bassi\" dist=\"Jaipur\" state=\"Rajasthan\" pc=\"303301\" dob=\"05/03/1990\"/>";

    @Test
    public void newMemberKycCreatesCentreGroupsAndClientAtUpload() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        // Dashboard KYC button, then the new-member button on the screen it opens, then the screen
        // that button opens.
        Activity kyc = Screen.next(click(Screen.next(click(main, R.id.kyc)), R.id.new_member_kyc));
        type(kyc, R.id.village_kyc, "Bassi");
        type(kyc, R.id.locality_kyc, "Ward 4");
        type(kyc, R.id.pincode_et, "303301");
        // Centre type position 1 is what later reaches the centre's additional data as "1201".
        kyc.<Spinner>findViewById(R.id.centertype_spinner).setSelection(1);
        Activity newKyc = Screen.next(click(kyc, R.id.new_member_kyc));
        shoot(click(newKyc, R.id.voter_front_kyc));
        scan(click(newKyc, R.id.scanqrcode), AADHAAR_QR);
        // Submit opens a further screen, whose exit button is clicked to leave it.
        Screen.next(click(Screen.next(click(newKyc, R.id.submit_kyc)), R.id.exit_kyc));

        JSONObject row = new KYCDbhelper(main).getCommonDbHelper().getAll("").getJSONObject(0);
        assertEquals("true", row.getString("status"));
        // The KYC row's clientId is the key that links it to the client created from the scanned
        // name.
        JSONObject client = find(state("clients"), "id", row.getString("clientId"));
        assertEquals("Asha", client.getString("firstname"));
        assertEquals("Kumari Meena", client.getString("lastname"));
        // The centre is named from village and locality joined by a space, "Bassi" + "Ward 4", and
        // three groups are expected under its id.
        JSONObject centre = find(state("centers"), "name", "Bassi Ward 4");
        assertEquals(3, count(state("groups"), "centerId", centre.getString("id")));
        assertEquals("987654321098", find(state("identifiers"), "clientId", client.getString("id")).getString("documentKey"));
        assertEquals("1201", find(state("datatable/additional data"), "center_id", centre.getString("id")).getString("Center Type_cd_Centre Type"));
        assertEquals("303301", find(state("datatable/center address"), "center_id", centre.getString("id")).getString("Postal Code"));
    }

    @Test
    public void replacedMemberReachesTheClientThroughTheCentreList() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        // The DBT/LUC centre screen is opened and its list awaited first; the replaced-member
        // lists below are then tapped without a wait of their own.
        Activity dbtCentres = Screen.next(click(main, R.id.kyc_dbt_luc));
        waitForList(dbtCentres, R.id.centers_list);
        Activity centres = Screen.next(click(Screen.next(click(main, R.id.kyc)), R.id.replaced_member_kyc));
        Activity groups = Screen.next(tap(centres, R.id.centers_list, "Rampur Centre"));
        Activity clients = Screen.next(tap(groups, R.id.groups_list, "Rampur Group 1"));
        Activity choose = Screen.next(tap(clients, R.id.client_list, "Sunita Devi (301)"));
        // Taking the DBT photo disables its button at once, while the server-side check row for
        // client 301 arrives later and is polled for.
        shoot(click(choose, R.id.replaced_member_kycdbt));
        assertFalse(choose.findViewById(R.id.replaced_member_kycdbt).isEnabled());
        Screen.waitFor("the DBT check", () -> find(state("datatable/KYC DBT LUC Check"), "client_id", "301") != null);
        assertEquals("985", find(state("datatable/KYC DBT LUC Check"), "client_id", "301").getString("YES NO_cd_DBT"));
    }

    @Test
    public void existingClientKycAndLucReachTheChecksAndAreShownDone() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity centres = Screen.next(click(main, R.id.kyc_dbt_luc));
        waitForList(centres, R.id.centers_list);
        Activity groups = Screen.next(tap(centres, R.id.centers_list, "Sanganer Centre"));
        Activity clients = Screen.next(tap(groups, R.id.groups_list, "Sanganer Group 1"));
        Activity choose = Screen.next(tap(clients, R.id.client_list, "Pooja Saini (306)"));
        Activity newKyc = Screen.next(click(choose, R.id.new_member_kyc));
        shoot(click(newKyc, R.id.aadhar_front_kyc));
        scan(click(newKyc, R.id.scanqrcode), AADHAAR_QR);
        // Right after submit, the existing client's KYC row is stored with status "false" and the
        // KYC button is disabled; the row only turns "true" after the upload further down.
        choose = Screen.next(click(newKyc, R.id.submit_kyc));
        JSONObject kycRow = new KYCDbhelper(main).getCommonDbHelper().getAll("").getJSONObject(0);
        assertEquals("306", kycRow.getString("clientId"));
        assertEquals("false", kycRow.getString("status"));
        assertFalse(choose.findViewById(R.id.new_member_kyc).isEnabled());

        Activity luc = Screen.next(click(choose, R.id.replaced_member_kycluc));
        // Options are picked by label; these two are expected on loan 406 as "1302" and "1311".
        select(luc.findViewById(R.id.util_spinner), "Partly utilised");
        select(luc.findViewById(R.id.alt_pur_spinner), "Dairy");
        choose = Screen.next(click(luc, R.id.submit_luc));
        assertFalse(choose.findViewById(R.id.replaced_member_kycluc).isEnabled());
        assertTrue(choose.findViewById(R.id.replaced_member_kycdbt).isEnabled());
        JSONObject lucRow = find(state("datatable/LUC"), "loan_id", "406");
        assertEquals("1302", lucRow.getString("Loan_amount_utility_cd_Loan_Utility"));
        assertEquals("1311", lucRow.getString("Alt loan purpose_cd_Alternative_purpose"));
        JSONObject check = find(state("datatable/KYC DBT LUC Check"), "client_id", "306");
        // The three check values are joined in KYC, DBT, LUC order so one assert compares them
        // all.
        assertEquals("985 986 985", check.getString("YES NO_cd_KYC") + " " + check.getString("YES NO_cd_DBT") + " " + check.getString("YES NO_cd_LUC"));

        main.findViewById(R.id.upload).performClick();
        // Upload success is judged by exactly one KYC row having status 'true'; the identifier for
        // client 306 is then read.
        Screen.waitFor("the KYC upload", () -> new KYCDbhelper(main).getCommonDbHelper().getAll("where status='true'").length() == 1);
        assertEquals("987654321098", find(state("identifiers"), "clientId", "306").getString("documentKey"));
    }

    @Test
    public void aCheckDoneAtTheServerIsShownDisabled() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity centres = Screen.next(click(main, R.id.kyc_dbt_luc));
        waitForList(centres, R.id.centers_list);
        Activity groups = Screen.next(tap(centres, R.id.centers_list, "Rampur Centre"));
        Activity clients = Screen.next(tap(groups, R.id.groups_list, "Rampur Group 2"));
        Activity choose = Screen.next(tap(clients, R.id.client_list, "Geeta Meena (305)"));
        // For a client whose KYC is already recorded at the server, only the KYC button starts
        // disabled.
        assertFalse(choose.findViewById(R.id.new_member_kyc).isEnabled());
        assertTrue(choose.findViewById(R.id.replaced_member_kycdbt).isEnabled());
        assertTrue(choose.findViewById(R.id.replaced_member_kycluc).isEnabled());
    }

    @Test
    public void lucModuleFormOfALoanReachesTheClientsSurvey() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        // The LUC module runs as fragments in the main activity's container, so each list is
        // awaited again after every tap replaces the fragment.
        click(main, R.id.luc_module);
        tap(waitForFragmentList(main, R.id.dd_list), "Rampur Centre");
        tap(waitForFragmentList(main, R.id.dd_groups_list), "Rampur Group 1");
        tap(waitForFragmentList(main, R.id.dd_active_members_list), "Sunita Devi");
        tap(waitForFragmentList(main, R.id.luc_active_loans_list), "Pragati Group Loan");
        Screen.waitFor("the LUC form", () -> current(main) instanceof LucModuleForm);
        View form = current(main).getView();
        // Fields are looked up by their tag, which is the same string as the column name in the
        // sent survey.
        form.<EditText>findViewWithTag("Earning members in family").setText("2");
        form.<EditText>findViewWithTag("Total members in family").setText("5");
        // Choosing "Pucca" is expected to reach the survey as "1403".
        select(form.findViewWithTag("House type_cd_House type"), "Pucca");
        findButton(form, "Submit").performClick();
        Screen.next(main);

        JSONObject survey = find(state("datatable/DD Survey"), "client_id", "301");
        assertEquals("2", survey.getString("Earning members in family"));
        assertEquals("1403", survey.getString("House type_cd_House type"));
        // Submitting sends the survey and leaves no row in the local LUC module table.
        assertEquals(0, new LUCModuleFormdbHelper(main).getCommonDbHelper().getAll("").length());
    }

    @Test
    public void submitImageUploadsThePassbookAndClientPhotos() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity submit = Screen.next(click(main, R.id.submit_image));
        type(submit, R.id.client_id_et, "301");
        shoot(click(submit, R.id.capture_image));
        shoot(click(submit, R.id.capture_image2));
        shoot(click(submit, R.id.capture_client_image));
        // Viewing the first passbook photo opens a media screen whose MEDIA list holds the saved
        // file path for client 301.
        choose(click(submit, R.id.imgPassbook1), "View image");
        Activity media = Screen.next(submit);
        assertTrue(media.getIntent().getStringArrayListExtra("MEDIA").get(0).endsWith("/DBT/301_IMG1.png"));
        // Removing the client photo makes its capture button clickable again, so it is taken a
        // second time before submit.
        choose(click(submit, R.id.imgClient), "Remove image");
        assertTrue(submit.findViewById(R.id.capture_client_image).isClickable());
        shoot(click(submit, R.id.capture_client_image));
        click(submit, R.id.submit_image_to);
        // The Submit image screen finishes only after its upload, so isFinishing is the signal to
        // wait on.
        Screen.waitFor("the upload", submit::isFinishing);

        assertEquals("true", new SubmitImageDbHelper(main).getCommonDbHelper().getAll("").getJSONObject(0).getString("status"));
        JSONArray images = state("images");
        assertEquals(3, images.length());
        for (int n = 1; n <= 3; n++) {
            // Sent client_id values have a space on each side, and find compares exactly, so those
            // spaces are part of the key.
            String img = find(images, "client_id", " 301_FE_" + n + " ").getString("img");
            assertTrue(img.endsWith("_301_IMG" + n + ".png"));
            assertTrue(find(state("files"), "file_url", img).getBoolean("uploaded"));
        }
    }

    @Test
    public void submitImageRefusesAnEmptyClientId() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity submit = Screen.next(click(main, R.id.submit_image));
        // With no client id, the capture click must start no camera activity and must show the
        // "Enter Client ID." alert instead.
        click(submit, R.id.capture_image);
        assertNull(shadowOf(submit).peekNextStartedActivity());
        assertEquals("Enter Client ID.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(submit, R.id.submit_image_to);
        assertEquals(0, new SubmitImageDbHelper(main).getCommonDbHelper().getAll("").length());
    }

    // ---- the user's and the devices' parts ----

    static Activity click(Activity activity, int id) {
        // Idles after the click so that handlers and dialogs it posted are done; it returns the
        // activity so the call can be nested inside Screen.next.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        activity.<EditText>findViewById(id).setText(text);
    }

    static void select(Spinner spinner, String item) {
        // Matches each item's toString exactly; an option that is renamed or missing fails with an
        // AssertionError rather than a wrong selection.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** Taps the row of the activity's list that shows the text; returns the activity. */
    static Activity tap(Activity activity, int listId, String text) {
        tap((ListView) activity.findViewById(listId), text);
        return activity;
    }

    static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter with no recycled view and cast to
            // TextView, so rows must be plain TextViews whose text equals the wanted label.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row).getText().toString().equals(text)) {
                // With an item-click listener the tap goes through performItemClick, using the
                // position as the id; otherwise the row's own click listener is triggered.
                if (list.getOnItemClickListener() != null) {
                    list.performItemClick(row, i, i);
                } else {
                    row.performClick();
                }
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    static void waitForList(Activity activity, int listId) {
        // A set adapter is taken as the sign the list is ready, even if it is still empty.
        Screen.waitFor("the list", () -> activity.<ListView>findViewById(listId).getAdapter() != null);
    }

    static Fragment current(MainActivityWithoutDrawer main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static ListView waitForFragmentList(MainActivityWithoutDrawer main, int listId) {
        // View, list and adapter are checked on every poll because the fragment in the container
        // can change between polls; the list is fetched again afterwards for the same reason.
        BooleanSupplier shown = () -> current(main).getView() != null && current(main).getView().findViewById(listId) != null
                && current(main).getView().<ListView>findViewById(listId).getAdapter() != null;
        Screen.waitFor("the list", shown);
        return current(main).getView().findViewById(listId);
    }

    static Button findButton(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text containing the string regardless of case, and the
        // first match is taken as the button.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    /** Picks the item of the selector dialog the tap opened. */
    static void choose(Activity activity, String item) {
        // Gives the selector dialog 200 ms of looper time to appear before its list is read.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(com.zenrilin.dynamicformlib_avadhesh.R.id.dRecycler);
        // Unattached, the RecyclerView has no size and creates no children, so it is measured and
        // laid out at 800 by 800; only items that fit in that area are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(com.zenrilin.dynamicformlib_avadhesh.R.id.text);
            if (text.getText().toString().equals(item)) {
                text.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** The camera's part: writes the photo where the app's FileProvider uri points and returns RESULT_OK. */
    static void shoot(Activity activity) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The camera intent must be an image-capture request; its EXTRA_OUTPUT uri names the file
        // the app reads afterwards.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The uri path starts with "/files/", which is stripped and resolved under the app's files
        // directory, so the photo lands where the app expects it.
        File photo = new File(activity.getFilesDir(), uri.getPath().substring("/files/".length()));
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG stands for the photo; the result below carries no data because the
            // image is already at the output uri.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    /** The scanner's part: the QR screen the activity opened gets the scanned text back from the scanner. */
    static void scan(Activity activity, String text) throws Exception {
        Activity qr = Screen.next(activity);
        Intent scanner = shadowOf(qr).getNextStartedActivity();
        // The QR screen first receives the scanner's answer under SCAN_RESULT, then its own result
        // code and intent are passed back to the activity that opened it, with the QR screen's
        // intent as the request.
        shadowOf(qr).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        shadowOf(activity).receiveResult(qr.getIntent(), shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    // ---- what reached the stand-in ----


    static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.length(); i++) {
            // Returns the first matching row or null; optString gives "" for a missing key, so a
            // search for "" also matches rows without that key.
            if (rows.optJSONObject(i).optString(key).equals(value)) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    static int count(JSONArray rows, String key, String value) {
        int n = 0;
        for (int i = 0; i < rows.length(); i++) {
            // Counts every row whose field equals the value, so duplicate rows are each counted.
            n += rows.optJSONObject(i).optString(key).equals(value) ? 1 : 0;
        }
        return n;
    }
}
