/*
 * Drives the client-entry, modify-client, centre-entry and credit-bureau screens under Robolectric
 * the way a user taps them. Each test starts from Screen.loggedIn, then checks the local database
 * rows and, after an upload, the records that Screen.state returns. Form fields are rows of a
 * RecyclerView found by their title text, so row, rowText, type, pick and expand all locate a row
 * first and then act on its child views. Only laid-out children are searched, which is why the
 * class config asks for a very tall screen. Every action is followed by idle or waitFor, which
 * advance the main looper and give background threads a short real sleep so that asynchronous
 * answers land before the asserts.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterDbHelper;

import static selnolia.dhwani.com.selnolia1.Screen.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Client entry, modify client, centre entry and the credit-bureau check, from the Dashboard to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h9000dp")
public class ClientEntryTest {

    /**
     * Adds a client end to end. The form is filled and saved to the local table, then uploaded.
     * After the upload the local row is gone, and the client with its identifiers, nominee, family
     * detail, address and photo appears in state.
     */
    @Test
    public void addClientFromTheDashboardReachesTheStandIn() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity form = newClientForm(main);
        takePhoto(form, "Photo of client");
        type(form, "First name", "Sushila");
        type(form, "Last name", "Devi");
        type(form, "Mobile number", "9876543210");
        // Opening the picker puts a DatePickerDialog on screen; idle lets it show before it is
        // read as the latest dialog.
        row(form, "Date of birth").performClick();
        idle(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 is June: the row then reads "15-06-1990"
        // (day-month-year), and the upload sends 1990-06-15.
        picker.updateDate(1990, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the birth date", () -> rowText(form, "Date of birth").equals("15-06-1990"));
        // This number differs only in its last digit from the one the form rejects in
        // badClientInputIsRefusedWithTheFormsMessages, so the form's check depends on that digit.
        type(form, "Aadhaar card number", "234123412346");
        type(form, "Address line 1", "12 Gandhi Marg");
        type(form, "Village", "Kishangarh");
        type(form, "Pin code", "305801");
        pick(form, "Marital status", "Unmarried");
        pick(form, "Religion", "Hindu");
        pick(form, "Caste", "OBC");
        type(form, "Voter id", "RJV9988776");
        type(form, "Mother's name", "Kamla Devi");
        pick(form, "State", "Rajasthan");
        pick(form, "District", "Ajmer");
        pick(form, "Taluka", "Kishangarh");
        // The nominee rows only appear once their section is opened, so expand must come before
        // typing into them.
        expand(form, "Nominee information");
        type(form, "Nominee first name", "Mohan");
        type(form, "Nominee last name", "Lal");
        pick(form, "Relationship", "Husband (nominee)");
        expand(form, "Centre and group");
        pick(form, "Centre", "Rampur Centre");
        pick(form, "Group", "Rampur Group 2");
        submit(form);
        assertTrue(form.isFinishing());
        JSONObject saved = rows(main, "WHERE fname='Sushila'").getJSONObject(0);
        // Several columns are joined into one string so that a single assertEquals covers the
        // coded values the pickers stored locally, plus QR_scanned left false.
        assertEquals("1400 Rampur Centre 202 1 1 false", saved.get("nominee_relationship") + " " + saved.get("center_name") + " "
                + saved.get("grou_idm") + " " + saved.get("district") + " " + saved.get("taluka") + " " + saved.get("QR_scanned"));

        // The upload counts as finished once the client's local row has been removed.
        upload(main, () -> rows(main, "WHERE fname='Sushila'").length() == 0);
        JSONObject client = find(state("clients"), "firstname", "Sushila");
        // The id the client record carries in state is what links the identifier, nominee, family
        // and address records checked below.
        long id = client.getLong("id");
        assertEquals("202 1487 1990-06-15", client.get("groupId") + " " + client.get("maritalStatusId") + " " + client.get("dateOfBirth"));
        // Exactly two identifier records must carry the new client's id.
        assertEquals(2, count(state("identifiers"), "clientId", id));
        // The nominee is found by the relationship code the form stored, then checked to belong to
        // the new client.
        JSONObject nominee = find(state("datatable/family information"), "Relationship_cd_Relationship", "1400");
        assertEquals(id + " Mohan Lal", nominee.get("client_id") + " " + nominee.get("Name"));
        // The mother's name typed on the form goes out as a family-detail record for the same
        // client.
        assertEquals("Kamla Devi 624", find(state("familydetails"), "clientId", id).get("firstname") + " "
                + find(state("familydetails"), "clientId", id).get("relationshipId"));
        // The picked state, district and taluka go out as ids, together with the typed pin code.
        assertEquals("13 1 1 305801", find(state("addresses"), "clientId", id).get("stateId") + " "
                + find(state("addresses"), "clientId", id).get("districtId") + " " + find(state("addresses"), "clientId", id).get("talukaId")
                + " " + find(state("addresses"), "clientId", id).get("postalCode"));
        // The link stored for the client's image must match a files record marked uploaded, which
        // ties the photo written by takePhoto to the upload.
        String photo = find(state("datatable/QRScanClientImage"), "client_id", id).getString("Client Image Link");
        assertTrue(find(state("files"), "file_url", photo).getBoolean("uploaded"));
    }

    /**
     * Edits client 315, which the login left in the local data, and checks that the edits reach
     * state without creating a second client.
     */
    @Test
    public void modifyClientPutsTheEditsToTheStandIn() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity list = open(main, R.id.modify_client);
        Activity form = openListRow(list, "Manju Choudhary");
        // The form opens pre-filled from the stored client.
        assertEquals("Manju", rowText(form, "First name"));
        type(form, "Village", "Chomu Kalan");
        // The district keeps its stored value; only the taluka is picked anew.
        assertEquals("Ajmer", rowText(form, "District"));
        pick(form, "Taluka", "Beawar");
        submit(form);
        // After submit, the edited row waits locally with an empty upload_status until Upload is
        // tapped.
        assertEquals("", rows(main, "WHERE client_id='315'").getJSONObject(0).getString("upload_status"));

        // As with a new client, the upload ends when the local row for 315 is removed.
        upload(main, () -> rows(main, "WHERE client_id='315'").length() == 0);
        assertEquals("Chomu Kalan", find(state("datatable/address"), "client_id", 315).get("Village"));
        // The new taluka and the unchanged district go out as ids on the client's address record.
        assertEquals("1 2", find(state("addresses"), "clientId", 315).get("districtId") + " "
                + find(state("addresses"), "clientId", 315).get("talukaId"));
        // The existing family record 901 keeps its name through the edit.
        assertEquals("Ramesh Choudhary", find(state("datatable/family information"), "id", 901).get("Name"));
        // A count of one shows the edit updated the existing client instead of adding another.
        assertEquals(1, count(state("clients"), "firstname", "Manju"));
    }

    /**
     * Recreates the form while the birth-date picker is showing. The test has no assert: it passes
     * when the recreation and the looper runs around it throw nothing.
     */
    @Test
    public void birthDatePickerOpenWhenTheFormIsRecreated() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity form = newClientForm(main);
        row(form, "Date of birth").performClick();
        idle(100);
        form.recreate();
        idle(100);
    }

    /**
     * Adds a centre. Saving also creates a local group named after the centre plus "1". The upload
     * replaces the local ids with the ones from state.
     */
    @Test
    public void addCentreFromTheDashboardReachesTheStandIn() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity form = newCentreForm(main, "Naya Centre", "302001");
        submit(form);
        assertTrue(form.isFinishing());
        // The local id of the only saved centre is used to find the group that was saved with it.
        String localId = centres(main).getJSONObject(0).getString("id");
        assertEquals("Naya Centre1", groups(main, "WHERE center_id=" + localId).getJSONObject(0).getString("group_name"));

        // The upload counts as finished once the local centre table is empty.
        upload(main, () -> centres(main).length() == 0);
        JSONObject centre = find(state("centers"), "name", "Naya Centre");
        long id = centre.getLong("id");
        assertEquals(300, centre.getInt("status"));
        // The uploaded group must point at the centre id from state, not the local one.
        assertEquals(id, find(state("groups"), "name", "Naya Centre1").getLong("centerId"));
        // 09:30 is the time set by newCentreForm's TimePickerDialog.
        assertEquals("09:30 1201", find(state("datatable/additional data"), "center_id", id).get("Meeting Start time") + " "
                + find(state("datatable/additional data"), "center_id", id).get("Center Type_cd_Centre Type"));
        assertEquals("302001", find(state("datatable/center address"), "center_id", id).get("Postal Code"));
        // After the upload, the local group row carries the centre id from state.
        assertEquals(1, groups(main, "WHERE center_id=" + id).length());
    }

    /**
     * An empty pin is accepted, unlike the five-digit pin refused in
     * shortPinAndDuplicateCentreNameAreRefused.
     */
    @Test
    public void centreWithoutPinIsSaved() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity form = newCentreForm(main, "Sadar Centre", "");
        submit(form);
        assertTrue(form.isFinishing());
        assertEquals("Sadar Centre", centres(main).getJSONObject(0).getString("name"));
    }

    /**
     * Runs the credit-bureau check for client 315. It checks that the score of 5 is stored locally
     * and in state, and that only one result dialog is ever shown.
     */
    @Test
    public void creditBureauCheckRatesTheClient() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity list = open(main, R.id.cb_check);
        waitFor("the clients", () -> listRow(list, "Manju Choudhary") != null);
        listRow(list, "Manju Choudhary").performClick();
        checkWith("Pragati Group Loan", "Dairy");
        // optJSONObject and optString keep the condition false, not throwing, while the local row
        // is missing or unrated.
        waitFor("the rating", () -> "5".equals(rows(main, "WHERE client_id='315'").optJSONObject(0).optString("creditRatingScore")));
        // Runs 100 rounds of 100 ms, ten seconds of looper clock, so that late or repeated answers
        // get their chance to open more dialogs.
        for (int i = 0; i < 100; i++) idle(100); // 10 s on, answers arriving meanwhile
        // resultDialogs counts every dialog shown so far, dismissed or not, so one means the
        // result was presented a single time.
        assertEquals(1, resultDialogs().size()); // the rating is asked for once
        assertTrue(((TextView) resultDialogs().get(0).findViewById(R.id.msg_status_tv)).getText().toString()
                .startsWith(main.getString(R.string.profilerating_status5)));
        assertEquals(5, find(state("profileratings"), "entityId", 315).getInt("finalScore"));
        assertEquals(3, find(state("creditbureauEnquiries"), "clientId", 315).getInt("status"));
    }

    /**
     * Invalid Aadhaar and pin values show the field errors as soon as they are typed, and submit
     * then saves nothing.
     */
    @Test
    public void badClientInputIsRefusedWithTheFormsMessages() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity form = newClientForm(main);
        type(form, "Aadhaar card number", "234123412345");
        type(form, "Pin code", "3058");
        // error returns the error text only while the error view is visible, so these compare
        // against the shown message.
        assertEquals(main.getString(R.string.invalid_aadhar_number), error(form, "Aadhaar card number"));
        assertEquals(main.getString(R.string.invalid_postalcode), error(form, "Pin code"));
        submit(form);
        // The form stays open and the local table gets no row whose FLAG differs from 2.
        assertTrue(!form.isFinishing() && rows(main, "WHERE FLAG <> 2").length() == 0);
    }

    /**
     * Checks the 30-character limit on the centre name, the refusal of a five-digit pin, and the
     * error stored when the upload meets a name already held in state.
     */
    @Test
    public void shortPinAndDuplicateCentreNameAreRefused() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity form = newCentreForm(main, "Rampur Centre", "30200");
        // The 33 typed characters are cut to 30: "Rampur Centre " is 14, twice is 28, plus "Ra".
        type(form, "Name of centre", "Rampur Centre Rampur Centre Rampur");
        assertEquals("Rampur Centre Rampur Centre Ra", rowText(form, "Name of centre"));
        type(form, "Name of centre", "Rampur Centre");
        submit(form);
        // The short pin is refused with a toast, and nothing is saved.
        assertEquals(main.getString(R.string.pin_code_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, centres(main).length());
        type(form, "Pin code", "302001");
        submit(form);
        assertEquals(1, centres(main).length());

        // The duplicate name is saved locally; the upload ends with upload_status "2" on the row.
        upload(main, () -> "2".equals(centres(main).optJSONObject(0).optString("upload_status")));
        // The message from the refused upload is kept on the local row.
        assertEquals("Center with name Rampur Centre already exists.", centres(main).getJSONObject(0).getString("error"));
        // state still holds a single centre with that name.
        assertEquals(1, count(state("centers"), "name", "Rampur Centre"));
    }

    /**
     * Types an id with no matching client into the check dialog and expects an "Error" alert with
     * the invalid-client message.
     */
    @Test
    public void unknownClientIdGivesInvalidClient() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity list = open(main, R.id.cb_check);
        list.findViewById(R.id.client_id_tv).performClick();
        // Tapping the client-id view opens the dialog where the id is typed.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.client_id_tv)).setText("999");
        ask.findViewById(R.id.cb_check_button).performClick();
        checkWith("Pragati Group Loan", "Dairy");
        waitFor("the answer", () -> "Error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(main.getString(R.string.invalid_client_id), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // By the time the error shows, every dialog that has a title_tv view has been dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue(d.findViewById(R.id.title_tv) == null || !d.isShowing());
    }

    // ---- the user's part ----

    static Activity newClientForm(MainActivityWithoutDrawer main) throws Exception {
        // Opens the client list, taps the add button and confirms the alert that follows with its
        // positive button; the form is the next started activity.
        Activity list = open(main, R.id.add_client_list);
        list.findViewById(R.id.add_client_fab).performClick();
        idle(100);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Activity form = Screen.next(list);
        formReady(form);
        return form;
    }

    /**
     * Opens a centre form with every required field filled. The name and pin come from the caller,
     * so tests can try empty, short or duplicate values.
     */
    static Activity newCentreForm(MainActivityWithoutDrawer main, String name, String pin) throws Exception {
        Activity list = open(main, R.id.add_center_list);
        list.findViewById(R.id.add_client_fab).performClick();
        Activity form = Screen.next(list);
        formReady(form);
        type(form, "Name of centre", name);
        row(form, "Meeting time").performClick();
        idle(100);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 9:30, which later appears in state as "09:30".
        time.updateTime(9, 30);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(100);
        pick(form, "Centre type", "Rural");
        type(form, "Village", "Naya Gaon");
        type(form, "Pin code", pin);
        return form;
    }

    /** In the credit-bureau dialog: picks the product and the purpose and taps Check. */
    static void checkWith(String product, String purpose) {
        // The short idle lets the check dialog show. d keeps a reference to it, because each
        // selector opened below becomes the latest dialog in its place.
        idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.loan_product_tv).performClick();
        chooseInSelector(product);
        d.findViewById(R.id.loan_purpose_tv).performClick();
        chooseInSelector(purpose);
        d.findViewById(R.id.cb_check_button).performClick();
    }

    /**
     * Collects the dialogs that have a msg_status_tv view. getShownDialogs lists every dialog
     * shown in the test, including dismissed ones.
     */
    static java.util.List<Dialog> resultDialogs() {
        java.util.List<Dialog> out = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.msg_status_tv) != null) out.add(d);
        return out;
    }

    /**
     * Matches the whole nameTv text among the laid-out children only; it returns null while the
     * list is still loading or the name is not shown.
     */
    static View listRow(Activity list, String name) {
        RecyclerView rv = list.findViewById(R.id.add_client_recycler);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.nameTv);
            if (t != null && t.getText().toString().equals(name)) return rv.getChildAt(i);
        }
        return null;
    }

    static Activity openListRow(Activity list, String name) throws Exception {
        // The list fills asynchronously, so the row is waited for before it is clicked.
        waitFor(name + " listed", () -> listRow(list, name) != null);
        listRow(list, name).performClick();
        Activity form = Screen.next(list);
        formReady(form);
        return form;
    }

    static String error(Activity form, String title) {
        // Assumes the titled row exists; a missing row throws a NullPointerException here.
        TextView e = row(form, title).findViewById(R.id.error_tv);
        return e.getVisibility() == View.VISIBLE ? e.getText().toString() : "";
    }

    static JSONArray centres(Activity a) {
        // Reads the whole local centre table, since no condition is passed.
        return new CreateCenterDbHelper(a).getCommonDbHelper().getAll("");
    }

    static JSONArray groups(Activity a, String where) {
        // where is passed as raw SQL text, for example "WHERE center_id=" followed by an id.
        return new ActiveCenterGroupDbHelper(a).getCommonDbHelper().getAll(where);
    }

    /**
     * Compares string forms, so the int 315 matches a stored "315". A missing key reads as "null"
     * and matches only a value that prints as "null".
     */
    static int count(JSONArray a, String key, Object value) throws Exception {
        int n = 0;
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(a.getJSONObject(i).opt(key)).equals(String.valueOf(value))) n++;
        }
        return n;
    }

    static Activity open(MainActivityWithoutDrawer main, int button) throws Exception {
        // Screen.waitFor, not the local one, waits until the dashboard has laid out the button.
        Screen.waitFor("the dashboard", () -> main.findViewById(button) != null);
        main.findViewById(button).performClick();
        return Screen.next(main);
    }

    /** Runs the main looper with its clock moving on, letting background threads work, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The 30-second deadline is wall-clock time. The condition is tested first, so a condition
        // that already holds costs no idle.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(100);
        }
    }

    static void idle(long ms) {
        // Advancing the clock runs every task due in the next ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            // The real 10 ms sleep lets background threads finish and post their results.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs what those threads posted without moving the clock further; the interrupt flag is
        // restored if the sleep was cut short.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void formReady(Activity form) {
        // The empty title makes row match any visible titled row, so this waits until the form has
        // laid out its first row.
        waitFor("the form", () -> row(form, "") != null);
    }

    /** The form row of that title ("" = any row with a title). */
    static View row(Activity form, String title) {
        RecyclerView rv = form.findViewById(R.id.add_client_recycler);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            TextView t = child.findViewById(R.id.title);
            // Hidden rows are skipped, and the " *" mark on required fields is stripped, so "First
            // name *" matches "First name".
            if (t != null && child.getVisibility() == View.VISIBLE && (title.isEmpty() || t.getText().toString().replace(" *", "").equals(title))) return child;
        }
        return null;
    }

    static String rowText(Activity form, String title) {
        // Reads the content view as a TextView, which covers both typed EditText rows and picker
        // rows.
        return ((TextView) row(form, title).findViewById(R.id.content)).getText().toString();
    }

    static void type(Activity form, String title, String text) {
        ((EditText) row(form, title).findViewById(R.id.content)).setText(text);
        idle(50);
    }

    /** Taps a picker row and chooses the option in the selector dialog. */
    static void pick(Activity form, String title, String option) {
        // The row is found again inside the wait because the list may rebind it after the choice.
        row(form, title).performClick();
        chooseInSelector(option);
        waitFor(title + " = " + option, () -> row(form, title) != null && rowText(form, title).equals(option));
    }

    static void chooseInSelector(String option) {
        // 150 ms lets the selector dialog appear before it is read as the latest dialog.
        idle(150);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView options = d.findViewById(R.id.dRecycler);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView text = options.getChildAt(i).findViewById(R.id.text);
            if (text != null && text.getText().toString().equals(option)) {
                text.performClick();
                // 600 ms lets the dialog close and the form store and show the choice.
                idle(600);
                return;
            }
            // Collects the texts seen, with "-" for rows without a text view, for the failure
            // message.
            seen.append(text == null ? "-" : text.getText()).append('|');
        }
        throw new AssertionError("no option " + option + " in " + seen);
    }

    /** Taps a section header to open it. */
    static void expand(Activity form, String title) {
        // The tap goes to the header's title_layout, not to the row itself.
        row(form, title).findViewById(R.id.title_layout).performClick();
        waitFor(title + " open", () -> row(form, title) != null);
        idle(200);
    }

    /** Plays the camera: writes the photo where the FileProvider uri points and returns RESULT_OK. */
    static void takePhoto(Activity form, String title) throws Exception {
        // Tapping the photo row must start the camera for a result, which the shadow activity
        // records instead of launching it.
        row(form, title).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri uri = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the first path segment is checked; the file is then written under getFilesDir by
        // its last segment.
        assertEquals("files", uri.getPathSegments().get(0)); // <files-path name="files" path="."/>: getFilesDir()
        Files.write(new File(form.getFilesDir(), uri.getLastPathSegment()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        // The result carries no data Intent, as with a camera given EXTRA_OUTPUT; the form has to
        // read the written file.
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle(100);
    }

    static void submit(Activity form) {
        // Keeps the last submit button among the laid-out rows, and fails with a
        // NullPointerException if none is laid out.
        RecyclerView rv = form.findViewById(R.id.add_client_recycler);
        View button = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View b = rv.getChildAt(i).findViewById(R.id.submit_button);
            if (b != null) button = b;
        }
        View submit = button;
        submit.performClick();
        // 1300 ms of looper time lets the submit's work run before the wait below.
        idle(1300);
        // Ends when the form finishes after saving, or when the submit button is visible after a
        // refusal.
        waitFor("the form's answer", () -> form.isFinishing() || submit.getVisibility() == View.VISIBLE);
    }

    /** Taps Upload on the Dashboard and waits for the upload to finish. */
    static void upload(MainActivityWithoutDrawer main, BooleanSupplier done) {
        // The dashboard's Upload button starts the upload; done decides from the local tables when
        // it has ended.
        main.findViewById(R.id.upload).performClick();
        waitFor("the upload", done);
    }

    static JSONArray rows(Activity a, String where) {
        // Rows of the local client-entry table, filtered by the raw SQL where text.
        return new ClientEntryDbHelper(a).getCommonDbHelper().getAll(where);
    }


    /**
     * Returns the first record whose value for key prints the same as value, or null when there is
     * none.
     */
    static JSONObject find(JSONArray a, String key, Object value) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(a.getJSONObject(i).opt(key)).equals(String.valueOf(value))) return a.getJSONObject(i);
        }
        return null;
    }

}
