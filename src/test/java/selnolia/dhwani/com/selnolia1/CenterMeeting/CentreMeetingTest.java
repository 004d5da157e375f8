/*
 * Drives the app under Robolectric the way a field officer would. It then checks both the local
 * SQLite tables and the collections that Screen.state returns. Small helpers find the fragment in
 * R.id.container, click its views, tap list rows and answer the newest alert. They also pass child
 * activities' results to their hosts through the shadow's receiveResult. startMeeting is the
 * shared setup for most tests: it logs in, opens a centre, supplies a GPS fix and waits for
 * CentreDashboard. settle drains AsyncTask's serial executor so that uploads started by a test end
 * before its checks or its return.
 */
package selnolia.dhwani.com.selnolia1.CenterMeeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

import selnolia.dhwani.com.selnolia1.GPS.ShowLocationActivity;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.Screen;
import selnolia.dhwani.com.selnolia1.dbhelpers.ApproveDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DenominationDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.NewLoansDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PositionDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PrePaymentDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.TicketList;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.AttendanceDbHelper;

import static selnolia.dhwani.com.selnolia1.Screen.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The centre meeting jobs from the start: Login -> Dashboard -> Centre meeting -> a centre -> its screens, then the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class CentreMeetingTest {

    /**
     * Returns the fragment in R.id.container once Screen.waitFor sees one there. Every other
     * helper reads views through it, so they act on whichever fragment is on top.
     */
    static Fragment shown(Activity a) {
        Screen.waitFor("a fragment", () -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks a view of the current fragment by id. It then calls Screen.waitFor with a condition
     * that is already true, as the other action helpers do after acting.
     */
    static void click(Activity a, int id) {
        shown(a).getView().findViewById(id).performClick();
        Screen.waitFor("the click", () -> true);
    }

    /** Taps the row of the shown list whose text starts with the given text. */
    static void tapRow(Activity a, String text) {
        // Each row is built anew by the adapter with no recycled view. performClick therefore
        // reaches only a click listener the adapter put on the row itself, not the ListView's item
        // click listener.
        ListView list = shown(a).getView().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matches by prefix, so "Rampur Group 1" would also match a row named "Rampur Group
            // 10". The first match in adapter order wins.
            if (((TextView) row.findViewById(R.id.name)).getText().toString().startsWith(text)) {
                row.performClick();
                Screen.waitFor("the tap", () -> true);
                return;
            }
        }
        // A missing row fails the test and names the text searched for.
        throw new AssertionError("no row " + text);
    }


    /** The last shown alert (not the upload's progress dialog). */
    static AlertDialog dialog() {
        Screen.waitFor("the dialog", () -> true);
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards. ProgressDialog extends AlertDialog, so the
        // second check is needed to skip the upload progress and reach the alert under it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog");
    }

    /**
     * button is a DialogInterface.BUTTON_* constant, pressed on the alert that dialog() finds.
     */
    static void answer(int button) {
        dialog().getButton(button).performClick();
        Screen.waitFor("the answer", () -> true);
    }

    static void yes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits until the background work started so far (the uploads run one after another) has ended. */
    static void settle() {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submit order. This marker therefore sets the
        // flag only after every AsyncTask queued before it has finished.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        Screen.waitFor("the uploads to end", done::get);
    }

    /** Dashboard -> Centre meeting -> the centre -> Start meeting, the location given on the device. */
    static Activity startMeeting(String centre) throws Exception {
        Activity main = Screen.loggedIn();
        click(main, R.id.centre_meeting);
        tapRow(main, centre);
        click(main, R.id.start_meeting);
        yes();
        Activity location = Screen.next(main);
        // A fix at 26.9124, 75.7873 with 8 m accuracy. The position test expects it stored as
        // "26.9124,75.7873".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setAccuracy(8f);
        Shadows.shadowOf((LocationManager) location.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
        // The accuracy view fills once the screen has the simulated fix, so Done is pressed only
        // after a position exists.
        Screen.waitFor("the fix", () -> ((TextView) location.findViewById(R.id.accuracy)).length() > 0);
        location.findViewById(R.id.done).performClick();
        // The location screen's result code and intent are handed to main through its shadow,
        // after which main opens the centre dashboard.
        Shadows.shadowOf(main).receiveResult(location.getIntent(), Shadows.shadowOf(location).getResultCode(), Shadows.shadowOf(location).getResultIntent());
        Screen.waitFor("the centre dashboard", () -> shown(main) instanceof CentreDashboard);
        // Lets the uploads started by opening the meeting end before the caller goes on.
        settle();
        return main;
    }

    /** Returns the child's result to the activity that started it, as the system does when the child finishes. */
    static void returnResult(Activity host, Activity child) {
        // Requires the child to have called finish(), so the result handed over is the one it set
        // before closing.
        assertTrue(child.isFinishing());
        Shadows.shadowOf(host).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
        Screen.waitFor("the result", () -> true);
    }

    /** Picks the date in DatePickerM the way a user does: turns the wheels, taps OK. */
    static void pickDate(Activity host, Calendar day) throws Exception {
        Activity picker = Screen.next(host);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.ok).performClick();
        returnResult(host, picker);
    }

    /**
     * setText still notifies any TextWatcher on the field, so values that react to typing update
     * as they would for a user.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) shown(a).getView().findViewById(id)).setText(text);
    }

    /** The row of a client list whose text view idOfText shows text. */
    static View row(Activity a, int idOfText, String text) {
        // Unlike tapRow, this matches the whole text and looks only at the direct children of
        // R.id.clients. Children without an idOfText view are skipped by the null check.
        ViewGroup clients = shown(a).getView().findViewById(R.id.clients);
        for (int i = 0; i < clients.getChildCount(); i++) {
            TextView t = clients.getChildAt(i).findViewById(idOfText);
            if (t != null && t.getText().toString().equals(text)) {
                return clients.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Returns the message text of the newest alert.
     */
    static String alert() {
        return Shadows.shadowOf(dialog()).getMessage().toString();
    }

    static void waitUploaded(String collection, int rows) {
        // An exception from Screen.state counts as not yet ready. The count is a minimum, so more
        // rows than asked for also pass.
        Screen.waitFor(rows + " rows in " + collection, () -> {
            try {
                return state(collection).length() >= rows;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void startMeetingStoresThePositionAndOpensTheCentre() throws Exception {
        Activity main = startMeeting("Rampur Centre");
        // Prints the screen for the test log. Nothing is asserted on it.
        System.out.println(Screen.dump(main));
        JSONArray position = new PositionDbHelper(main).getCommonDbHelper().getAll("");
        assertEquals(1, position.length());
        // Rampur Centre is stored with center_id "101", one position row for the one meeting
        // started.
        assertEquals("101", position.getJSONObject(0).getString("center_id"));
        // Latitude and longitude are joined by a comma with no space.
        assertEquals("26.9124,75.7873", position.getJSONObject(0).getString("location"));
        assertEquals("Rampur Centre", ((TextView) shown(main).getView().findViewById(R.id.centre_name)).getText().toString());
    }

    @Test
    public void collectionIsSavedAsApproveRowsAndUploaded() throws Exception {
        Activity main = startMeeting("Rampur Centre");
        click(main, R.id.collectionl);
        tapRow(main, "Rampur Group 1");
        System.out.println(Screen.dump(main));
        ViewGroup loans = row(main, R.id.client_name, "Sunita Devi - 301").findViewById(R.id.loans);
        ((EditText) loans.getChildAt(0).findViewById(R.id.loan_ammount)).setText("1000");
        click(main, R.id.submit);
        JSONArray approve = new ApproveDbHelper(main).getCommonDbHelper().getAll("");
        assertEquals(1, approve.length());
        assertTrue(approve.getJSONObject(0).getString("loans").contains("{\"loanId\":\"401\",\"transactionAmount\":\"1000\"}"));
        // The row's upload_status turns to 'true' once the upload has gone through.
        Screen.waitFor("the upload", () -> new ApproveDbHelper(main).getCommonDbHelper().getAll(" where upload_status='true'").length() == 1);
        JSONArray loan401 = state("loans").getJSONObject(0).getJSONArray("transactions");
        // On the server the amount is a number, 1000.0.
        assertEquals(1000.0, loan401.getJSONObject(0).getDouble("amount"), 0.001);
        settle();
        // back on the centre, its back key asks for the receipt first
        Screen.waitFor("the group list", () -> shown(main) instanceof selnolia.dhwani.com.selnolia1.CenterMeeting.Collection.Collections);
        // Back from the group list returns to CentreDashboard. That screen's back key, sent as a
        // down and up pair, refuses to leave before a receipt exists.
        main.onBackPressed();
        Screen.waitFor("the centre", () -> shown(main) instanceof CentreDashboard);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Please add receipt first", alert());
    }

    @Test
    public void collectionIsUploadedFromAHindiDevice() throws Exception {
        Locale before = Locale.getDefault();
        // Runs the same collection under a hi-IN default locale. The typed 800 must still reach
        // the server as 800.0.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            Activity main = startMeeting("Rampur Centre");
            click(main, R.id.collectionl);
            tapRow(main, "Rampur Group 1");
            ViewGroup loans = row(main, R.id.client_name, "Sunita Devi - 301").findViewById(R.id.loans);
            ((EditText) loans.getChildAt(0).findViewById(R.id.loan_ammount)).setText("800");
            click(main, R.id.submit);
            Screen.waitFor("the upload", () -> new ApproveDbHelper(main).getCommonDbHelper().getAll(" where upload_status='true'").length() == 1);
            assertEquals(800.0, state("loans").getJSONObject(0).getJSONArray("transactions").getJSONObject(0).getDouble("amount"), 0.001);
            settle();
        } finally {
            // Restores the locale even when an assertion fails, so later tests run under the old
            // default.
            Locale.setDefault(before);
        }
    }

    @Test
    public void attendanceIsStoredOnceAndUploaded() throws Exception {
        Activity main = startMeeting("Rampur Centre");
        click(main, R.id.attendancel);
        tapRow(main, "Rampur Group 1");
        ((Spinner) shown(main).getView().findViewById(0)).setSelection(0); // Present; the others stay Absent
        click(main, R.id.submit);
        CommonDbHelper attendance = new AttendanceDbHelper(main).getCommonDbHelper();
        // Three attendance rows are stored for the group, and all three, plus one Follow Up row,
        // must reach the server.
        assertEquals(3, attendance.getAll("").length());
        waitUploaded("datatable/CM-attendance", 3);
        waitUploaded("datatable/Follow Up", 1);
        assertEquals("Present", state("datatable/CM-attendance").getJSONObject(0).getString("Status"));
        // a second submit of the same group adds nothing
        Screen.waitFor("the group list", () -> shown(main) instanceof selnolia.dhwani.com.selnolia1.CenterMeeting.Attendance.Attendance);
        tapRow(main, "Rampur Group 1");
        click(main, R.id.submit);
        // Submitting the same group again leaves the count at three.
        assertEquals(3, attendance.getAll("").length());
        settle();
    }

    @Test
    public void newLoanWithNocIsUploadedWithItsCharges() throws Exception {
        Activity main = startMeeting("Rampur Centre");
        click(main, R.id.new_loan_payment);
        tapRow(main, "Rampur Group 2");
        // Client 304 of Rampur Group 2 starts a new loan from its row.
        row(main, R.id.client_id, "304").findViewById(R.id.new_loan).performClick();
        Screen.waitFor("the loan form", () -> shown(main) instanceof selnolia.dhwani.com.selnolia1.CenterMeeting.NewLoan.NewLoanPage);
        ((Spinner) shown(main).getView().findViewById(R.id.products)).setSelection(1);
        ((Spinner) shown(main).getView().findViewById(R.id.loan_purpose)).setSelection(1);
        // 15000 lies inside the product's bounds, unlike the 45000 of the bounds test.
        type(main, R.id.principal, "15000");
        click(main, R.id.disbursment_date);
        Calendar disbursement = Calendar.getInstance();
        // Disbursement is set three days ahead.
        disbursement.add(Calendar.DAY_OF_MONTH, 3);
        pickDate(main, disbursement);
        System.out.println(Screen.dump(main));
        click(main, R.id.submit);
        Activity noc = Screen.next(main);
        // Submitting opens the NOC screen, and its question is answered yes.
        yes();
        ((Spinner) noc.findViewById(R.id.mfis)).setSelection(1);
        noc.findViewById(R.id.noc_date).performClick();
        Calendar nocDay = Calendar.getInstance();
        // The NOC date lies ten days in the past.
        nocDay.add(Calendar.DAY_OF_MONTH, -10);
        pickDate(noc, nocDay);
        noc.findViewById(R.id.submit).performClick();
        returnResult(main, noc);
        Activity second = Screen.next(main);
        // A second screen follows. Its question is answered No and its result is passed back,
        // after which main asks whether to submit the loan.
        answer(DialogInterface.BUTTON_NEGATIVE);
        returnResult(main, second);
        assertEquals("Do you want to submit loan?", alert());
        yes();
        CommonDbHelper newLoans = new NewLoansDbHelper(main).getCommonDbHelper();
        // A non-empty loan_id in the new loans table shows that the server accepted the loan.
        Screen.waitFor("the loan id", () -> newLoans.getAll(" where loan_id<>''").length() == 1);
        settle();
        JSONArray loans = state("loans");
        // The newest server loan is the one just made: client 304, principal 15000, product 3 and
        // one charge.
        org.json.JSONObject loan = loans.getJSONObject(loans.length() - 1);
        assertEquals(304, loan.getInt("clientId"));
        assertEquals(15000.0, loan.getDouble("principal"), 0.001);
        assertEquals(3, loan.getInt("productId"));
        assertEquals(1, loan.getJSONArray("charges").length());
        waitUploaded("datatable/NOC details new", 1);
        // The MFI at spinner index 1 arrives as code "1101".
        assertEquals("1101", state("datatable/NOC details new").getJSONObject(0).getString("MFIs_cd_MFI"));
        settle();
    }

    @Test
    public void prepaymentRequestIsUploaded() throws Exception {
        Activity main = startMeeting("Rampur Centre");
        click(main, R.id.new_loan_payment);
        tapRow(main, "Rampur Group 1");
        row(main, R.id.client_id, "301").findViewById(R.id.prepayment).performClick();
        Screen.waitFor("the loans", () -> shown(main) instanceof selnolia.dhwani.com.selnolia1.CenterMeeting.NewLoan.PrepayPage);
        click(main, R.id.submit);
        // Submitting with no loan ticked only shows an alert.
        assertEquals("Please check loan first", alert());
        ViewGroup loans = shown(main).getView().findViewById(R.id.prepay_container);
        ((CheckBox) loans.getChildAt(0).findViewById(R.id.name)).setChecked(true);
        click(main, R.id.submit);
        assertEquals(1, new PrePaymentDbHelper(main).getCommonDbHelper().getAll("").length());
        waitUploaded("datatable/Prepayment request", 1);
        // The request is for loan 401, client 301's loan.
        assertEquals(401, state("datatable/Prepayment request").getJSONObject(0).getInt("loan_id"));
        settle();
    }

    @Test
    public void receiptInsideTheAllocationIsUploaded() throws Exception {
        Activity main = startMeeting("Rampur Centre");
        click(main, R.id.receiptl);
        // The officer's series is R123, and the typed number is appended to it: R123 + 045 gives
        // R123045.
        assertEquals("R123", ((TextView) shown(main).getView().findViewById(R.id.series_number)).getText().toString());
        type(main, R.id.amount, "1500");
        type(main, R.id.payment_reciept_no, "045");
        click(main, R.id.submit);
        assertEquals("R123045", new TicketList(main).getCommonDbHelper().getAll("").getJSONObject(0).getString("receipt_number"));
        waitUploaded("tickets", 1);
        assertEquals("R123045", state("tickets").getJSONObject(0).getString("receipt_no"));
        settle();
    }

    @Test
    public void editedReceiptTakingAnotherCentresNumberIsRefused() throws Exception {
        Activity main = startMeeting("Rampur Centre");
        CommonDbHelper tickets = new TicketList(main).getCommonDbHelper();
        // Centre 102 has already used R123046, while centre 101 holds an unsent R123045 that the
        // edit would change.
        tickets.insert(new org.json.JSONObject("{\"amount\": \"900\", \"receipt_number\": \"R123046\", \"upload_status\": \"1\", \"center_id\": \"102\"}"));
        tickets.insert(new org.json.JSONObject("{\"amount\": \"1500\", \"receipt_number\": \"R123045\", \"upload_status\": \"\", \"center_id\": \"101\"}"));
        click(main, R.id.receiptl);
        type(main, R.id.payment_reciept_no, "046");
        click(main, R.id.submit);
        assertEquals("enter receipt number already used",
                ((EditText) shown(main).getView().findViewById(R.id.payment_reciept_no)).getError().toString());
        // After the refusal, centre 101's row still holds R123045.
        assertEquals("R123045", tickets.getAll("WHERE center_id = '101'").getJSONObject(0).getString("receipt_number"));
    }

    @Test
    public void locationScreenAsksForThePermissionItLacks() throws Exception {
        Activity main = Screen.loggedIn();
        // Both location permissions are denied before the meeting starts.
        Shadows.shadowOf(main.getApplication()).denyPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        click(main, R.id.centre_meeting);
        tapRow(main, "Rampur Centre");
        click(main, R.id.start_meeting);
        yes();
        Activity location = Screen.next(main);
        assertEquals("android.permission.ACCESS_FINE_LOCATION",
                Shadows.shadowOf(location).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void receiptOutsideTheAllocationIsRefused() throws Exception {
        // Allows only numbers 123500 to 123999 of series R for staff 21, so 100 falls below the
        // range.
        putStandIn("ticketAllocations", "[{\"staffId\": 21, \"series\": \"R\", \"from_val\": \"123500\", \"to_val\": \"123999\"}]");
        Activity main = startMeeting("Rampur Centre");
        click(main, R.id.receiptl);
        type(main, R.id.amount, "1500");
        type(main, R.id.payment_reciept_no, "100");
        click(main, R.id.submit);
        assertEquals("You are allowed to enter receipt number between 123500 and 123999",
                ((EditText) shown(main).getView().findViewById(R.id.payment_reciept_no)).getError().toString());
        // The refused receipt is not saved.
        assertEquals(0, new TicketList(main).getCommonDbHelper().getAll("").length());
    }

    @Test
    public void receiptWithoutAllocationIsRefusedWithoutCrash() throws Exception {
        // With an empty allocation list, the refusal must come as a field error on the receipt
        // number rather than an exception.
        putStandIn("ticketAllocations", "[]");
        Activity other = startMeeting("Sanganer Centre");
        click(other, R.id.receiptl);
        type(other, R.id.amount, "1500");
        type(other, R.id.payment_reciept_no, "100");
        click(other, R.id.submit);
        assertEquals("No receipt numbers are allocated to you",
                ((EditText) shown(other).getView().findViewById(R.id.payment_reciept_no)).getError().toString());
        assertEquals(0, new TicketList(other).getCommonDbHelper().getAll("").length());
    }

    @Test
    public void denominationShowsItsTotalAndIsUploaded() throws Exception {
        Activity main = startMeeting("Rampur Centre");
        click(main, R.id.denominationl);
        type(main, R.id.five_hundered, "3");
        type(main, R.id.ten, "4");
        // 3 × 500 + 4 × 10 = 1540, shown as a double.
        assertEquals("1540.0", ((TextView) shown(main).getView().findViewById(R.id.total)).getText().toString());
        click(main, R.id.submit);
        assertEquals(1, new DenominationDbHelper(main).getCommonDbHelper().getAll("").length());
        waitUploaded("datatable/Denomination", 1);
        org.json.JSONObject row = state("datatable/Denomination").getJSONObject(0);
        assertEquals(101, row.getInt("center_id"));
        // The count is stored as the typed string "3", while center_id arrives as the number 101.
        assertEquals("3", row.getString("Five hundred"));
        settle();
    }

    @Test
    public void principalOutsideTheProductBoundsIsRefused() throws Exception {
        Activity main = startMeeting("Rampur Centre");
        click(main, R.id.new_loan_payment);
        tapRow(main, "Rampur Group 2");
        row(main, R.id.client_id, "305").findViewById(R.id.new_loan).performClick();
        Screen.waitFor("the loan form", () -> shown(main) instanceof selnolia.dhwani.com.selnolia1.CenterMeeting.NewLoan.NewLoanPage);
        ((Spinner) shown(main).getView().findViewById(R.id.products)).setSelection(1);
        ((Spinner) shown(main).getView().findViewById(R.id.loan_purpose)).setSelection(1);
        type(main, R.id.principal, "45000");
        click(main, R.id.disbursment_date);
        pickDate(main, Calendar.getInstance());
        click(main, R.id.submit);
        // 45000 is above the 40000 maximum, and the alert names both bounds.
        assertEquals("Please enter principal between 5000.0 and 40000.0", alert());
        // No further activity may have been started for the refused loan.
        assertTrue(Shadows.shadowOf(main).peekNextStartedActivity() == null);
    }

    @Test
    public void nextDayCentresAndGroupAttendanceComeFromTheDownload() throws Exception {
        Activity main = Screen.loggedIn();
        click(main, R.id.centre_meeting_next_day);
        System.out.println(Screen.dump(main));
        // Only checks that Rampur Centre is listed; the row is not tapped.
        tapRowExists(main, "Rampur Centre");
        // The group attendance screen takes a row of the groups table; nothing in the app opens it (see the report).
        org.json.JSONObject group = new selnolia.dhwani.com.selnolia1.dbhelpers.GroupsDbHelper(main).getCommonDbHelper().getAll("where groupId='201'").getJSONObject(0);
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().replace(R.id.container,
                selnolia.dhwani.com.selnolia1.PrePayment.newInstance(group.toString())).addToBackStack(null).commit();
        // Group 201's row, as JSON, is given to PrePayment.newInstance and shown in the container
        // on the back stack.
        Screen.waitFor("the group attendance", () -> shown(main) instanceof selnolia.dhwani.com.selnolia1.PrePayment);
        System.out.println(Screen.dump(main));
        ((Spinner) shown(main).getView().findViewById(1)).setSelection(2); // Late
        click(main, R.id.submit);
        // Three attendance rows are stored for the group.
        assertEquals(3, new AttendanceDbHelper(main).getCommonDbHelper().getAll("").length());
        waitUploaded("datatable/CM-attendance", 3);
        // The second uploaded row carries the Late set on spinner id 1.
        assertEquals("Late", state("datatable/CM-attendance").getJSONObject(1).getString("Status"));
        settle();
    }

    static void tapRowExists(Activity a, String text) {
        ListView list = shown(a).getView().findViewById(R.id.list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText()).append(';');
        }
        // Names are joined with ';', so the check passes for a name that ends with text but not
        // for one that only begins with it. On failure, the joined names become the assertion
        // message.
        assertTrue(names.toString(), names.toString().contains(text + ";"));
    }

    static void putStandIn(String collection, String json) throws Exception {
        // Replaces the given collection on the server with the JSON, sent as UTF-8 in a PUT. It
        // fails the test unless the answer is HTTP 200.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("https://mobapi.lender.example/standin/state/" + collection).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }
}
