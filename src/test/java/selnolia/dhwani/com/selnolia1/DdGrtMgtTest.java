/*
 * Runs the household survey (DD), DD-by-client-id, active-client CB data, MGT, three-day MGT and
 * GRT flows from the Dashboard under Robolectric, faking only the camera and GPS. Lists here are
 * ListViews, so rows are built through their adapters and clicked by position, and form fields are
 * found by their tags. Each flow ends by checking the records that Screen.state returns and the
 * local tables that hold upload status. Waits go through Screen.waitFor, often with an always-true
 * condition where only the waiting matters.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTabHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import selnolia.dhwani.com.selnolia1.dbhelpers.ACDtoUploaddbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ActiveClientDDdatabaseHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterwiseTaskDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDFormSubmitDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDModuleFormdbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GRT.GRTClientDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTClientDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitDDFormDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;

import static selnolia.dhwani.com.selnolia1.Screen.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The household survey (DD), active-client DD, MGT and GRT jobs, each from the start against the stand-in; the
 * camera and GPS are played at their boundaries.
 */
@RunWith(RobolectricTestRunner.class)
public class DdGrtMgtTest {

    // ---- 1. household survey ----

    @Test
    public void householdSurveyIsFilledWithPhotosAndUploaded() throws Exception {
        // Takes the survey form of client 315 through answers, three photos and submit, then
        // checks the uploaded rows and the client's green mark in the member list.
        MainActivityWithoutDrawer main = Screen.loggedIn();
        // A location is set before the form opens.
        gps(main);
        // The form comes as an ActivityController so its lifecycle can be driven after each photo.
        ActivityController<DdModuleForm> form = openDdForm(main, "Manju Choudhary (315)");
        fillSurvey(form.get(), "2", "5", "1", "2");
        // Each pair is a capture button and the file, relative to today's photo folder, that its
        // camera intent must point at.
        String[][] photos = {{"Capture Cheque/Passbook Image 1", "DBT/315_IMG1.png"},
                {"Capture Cheque/Passbook Image 2", "DBT/315_IMG3.png"}, {"Capture Client Image", "HH_Survey/315_IMG2.png"}};
        for (String[] photo : photos) {
            click(form.get(), photo[0]);
            takePhoto(form.get(), photo[1]);
            // Pausing and resuming mimics leaving for the camera and coming back; the assert below
            // checks the answers survive it.
            form.pause().resume();
        }
        assertEquals("5", form.get().<ViewGroup>findViewById(R.id.container_linear).<EditText>findViewWithTag("Total members in family").getText().toString());
        click(form.get(), "Submit");
        Screen.waitFor("the survey upload", () -> form.get().isFinishing());

        // only fails unless exactly one survey record exists for 315.
        JSONObject row = only(state("datatable/DD Survey"), "client_id", "315");
        assertEquals("2", row.getString("Earning members in family"));
        // The spinner's position 2 is sent as its code, not its label.
        assertEquals("1403", row.getString("House type_cd_House type"));
        assertEquals("fieldofficer", row.getString("Surveyed By"));
        assertEquals("HH Survey Form", only(state("datatable/Follow Up"), "client_id", "315").getString("Remarks"));
        // The local survey table is empty once the upload succeeds.
        assertEquals(0, new DDModuleFormdbHelper(main).getCommonDbHelper().getAll("").length());
        main.onBackPressed();
        Screen.waitFor("the groups", () -> main.findViewById(R.id.dd_groups_list) != null);
        pick(main, R.id.dd_groups_list, "Chomu Group 1 (207)");
        TextView done = row(main, R.id.dd_active_members_list, "Manju Choudhary (315)").findViewById(R.id.name);
        // The surveyed client's name is shown on a green background.
        assertEquals(Color.GREEN, ((ColorDrawable) done.getBackground()).getColor());
    }

    // ---- 2. DD form for a typed client id ----

    @Test
    public void ddFormForATypedClientIsUploaded() throws Exception {
        // Submits the standalone DD form for client 316, typed into the id field rather than
        // picked from a list.
        MainActivityWithoutDrawer main = Screen.loggedIn();
        click(main, R.id.submit_dd_form);
        Activity form = Screen.next(main);
        form.<EditText>findViewById(R.id.client_id_et).setText("316");
        fillSurvey(form, "1", "4", "0", "3");
        click(form, "Submit");
        Screen.waitFor("the form upload", form::isFinishing);

        assertEquals("4", only(state("datatable/DD Survey"), "client_id", "316").getString("Total members in family"));
        // The saved local row is marked with status "true" after the upload.
        assertEquals("true", new SubmitDDFormDbHelper(main).getCommonDbHelper().getAll("").getJSONObject(0).getString("status"));
    }

    // ---- 3. active-client DD (CB data) ----

    @Test
    public void activeClientCbDataIsSummedAndUploaded() throws Exception {
        // Opens the CB form for client 301, checks the values pre-filled from the login's data,
        // edits two incomes and uploads.
        MainActivityWithoutDrawer main = Screen.loggedIn();
        Activity form = openCbForm(main, "301", "Sunita Devi");
        ViewGroup rows = form.findViewById(R.id.cb_linear);
        assertEquals("Asha Microfin 12000 650", rows.<EditText>findViewWithTag("MFI_1_Name").getText() + " "
                + rows.<EditText>findViewWithTag("MFI_1_Outstanding").getText() + " " + rows.<EditText>findViewWithTag("Total Installment").getText());
        rows.<EditText>findViewWithTag("Agri_Income").setText("1000");
        rows.<EditText>findViewWithTag("Dairy_Income").setText("500");
        // Income is the sum of the income fields, 1000 + 500, shown as a double "1500.0".
        assertEquals("1500.0", rows.<EditText>findViewWithTag("Income").getText().toString());
        form.findViewById(R.id.submit_cbform).performClick();
        Screen.waitFor("the CB data upload", form::isFinishing);

        JSONObject row = only(state("datatable/CB Data"), "client_id", "301");
        // The same sum goes out as the number 1500.
        assertEquals(1500, row.getInt("Income"));
        assertEquals("Asha Microfin", row.getString("MFI_1_Name"));
        // The empty second MFI name goes out as an empty string.
        assertEquals("", row.getString("MFI_2_Name"));
        assertEquals("true", new ACDtoUploaddbHelper(main).getCommonDbHelper().getAll("").getJSONObject(0).getString("upload_status"));
    }

    // ---- 4. MGT attendance with photos ----

    @Test
    public void mgtAttendanceAndPhotoAreTakenAndUploaded() throws Exception {
        // Marks client 315 present and 316 absent at a centre's MGT, takes a photo for 315 and
        // uploads.
        MainActivityWithoutDrawer main = Screen.loggedIn();
        click(main, R.id.mgt);
        pick(main, R.id.dd_list, "Chomu Centre");
        Screen.waitFor("the downloaded MGT clients", () -> main.findViewById(R.id.dd_groups_list) != null);
        // The positive button records present and the negative button absent.
        attendance(main, "Manju Choudhary (315)", DialogInterface.BUTTON_POSITIVE);
        attendance(main, "Priya Kumawat (316)", DialogInterface.BUTTON_NEGATIVE);
        rowOf(main, "Manju Choudhary (315)").findViewById(R.id.img_image).performClick();
        takePhoto(main, "HH_Survey/315_IMG2.png");
        main.findViewById(R.id.submit).performClick();
        // Waits until both local client rows have upload_status "true".
        Screen.waitFor("the MGT upload", () -> new MGTClientDbHelper(main).getCommonDbHelper().getAll("where upload_status='true'").length() == 2);

        // The attendance value is stored with its surrounding spaces.
        assertEquals(" Yes ", only(state("datatable/MGT"), "client_id", "315").getString("Attendance"));
        assertEquals(" No ", only(state("datatable/MGT"), "client_id", "316").getString("Attendance"));
        assertEquals(1, new SubmitImageDbHelper(main).getCommonDbHelper().getAll("where client_id='315'").length());
    }

    // ---- 5. MGT three days ----

    @Test
    public void mgtDayTasksAndAttendanceAreKeptAndUploaded() throws Exception {
        // Ticks a Day 1 task, checks the tick is stored and shown again on the Hindi screen, then
        // uploads Day 1 attendance.
        MainActivityWithoutDrawer main = Screen.loggedIn();
        gps(main);
        click(main, R.id.mgt_three_days);
        pick(main, R.id.dd_list, "Chomu Centre (104)");
        Screen.waitFor("the days", () -> main.findViewById(R.id.mgt_day1) != null);
        main.findViewById(R.id.mgt_day1).performClick();
        Activity day = Screen.next(main);
        // The centre name is kept in the "main" preferences without the id suffix that the list
        // shows.
        assertEquals("Chomu Centre", day.getSharedPreferences("main", 0).getString("mgt_centerName", ""));
        ListView tasks = day.findViewById(R.id.dd_active_members_list);
        ((CheckBox) tasks.getAdapter().getView(0, null, tasks)).setChecked(true);
        assertEquals("true", new CenterwiseTaskDbhelper(day).getCommonDbHelper()
                .getAll("where centerId='104' AND day='Day 1' AND taskid='0'").getJSONObject(0).getString("task_checked"));

        // The Hindi screen is a new activity, so the ticked box there can only come from the
        // stored task.
        day.findViewById(R.id.hindi_locale).performClick();
        Activity hindi = Screen.next(day);
        ListView hindiTasks = hindi.findViewById(R.id.dd_active_members_list);
        CheckBox first = (CheckBox) hindiTasks.getAdapter().getView(0, null, hindiTasks);
        assertEquals("सदस्यों का स्वागत करें और संस्था का परिचय दें", first.getText().toString());
        assertTrue(first.isChecked());

        // Tab 1 is the attendance tab.
        hindi.<FragmentTabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
        Screen.waitFor("the attendance tab", () -> hindi.findViewById(R.id.clients) != null);
        ViewGroup clients = hindi.findViewById(R.id.clients);
        for (int i = 0; i < 2; i++) {
            // The spinners use the ids 0 and 1 and carry their client id in a tag; 315 gets
            // position 0 and the other client position 1.
            Spinner status = clients.findViewById(i);
            status.setSelection("315".equals(status.getTag(R.string.client_id)) ? 0 : 1);
        }
        hindi.findViewById(R.id.submit).performClick();
        Screen.waitFor("the attendance upload", hindi::isFinishing);

        // The two spinner positions go out as different codes.
        assertEquals("985", only(state("datatable/MGT attendance"), "client_id", "315").getString("YES NO_cd_Day 1"));
        assertEquals("986", only(state("datatable/MGT attendance"), "client_id", "316").getString("YES NO_cd_Day 1"));
        assertEquals("MGT Attendance", only(state("datatable/Follow Up"), "client_id", "315").getString("Remarks"));
    }

    // ---- 6. GRT ----

    @Test
    public void grtAttendanceAndPhotosAreTakenAndUploaded() throws Exception {
        // Marks client 315 present at GRT, takes a client photo and a passbook photo, and uploads.
        MainActivityWithoutDrawer main = Screen.loggedIn();
        click(main, R.id.grt);
        pick(main, R.id.dd_list, "Chomu Centre");
        Screen.waitFor("the downloaded GRT clients", () -> main.findViewById(R.id.dd_groups_list) != null);
        attendance(main, "Manju Choudhary (315)", DialogInterface.BUTTON_POSITIVE);
        rowOf(main, "Manju Choudhary (315)").findViewById(R.id.tv_client_image).performClick();
        takePhoto(main, "HH_Survey/315_IMG2.png");
        rowOf(main, "Manju Choudhary (315)").findViewById(R.id.tv_passbook_image_one).performClick();
        takePhoto(main, "HH_Survey/315_passbook1_grt.png");
        main.findViewById(R.id.submit).performClick();
        Screen.waitFor("the GRT upload", () -> new GRTClientDbHelper(main).getCommonDbHelper().getAll("where upload_status='true'").length() == 1);

        assertEquals(" Yes ", only(state("datatable/GRT"), "client_id", "315").getString("Attendance"));
        CommonDbHelper images = new SubmitImageDbHelper(main).getCommonDbHelper();
        assertEquals(1, images.getAll("where client_id='315'").length());
        // The passbook image is keyed by its file name without the extension, not by the bare
        // client id.
        assertEquals(1, images.getAll("where client_id='315_passbook1_grt'").length());
    }

    // ---- rules and error paths ----

    @Test
    public void ddFormsRefuseBadInput() throws Exception {
        // Checks that the DD forms refuse a missing client id and four invalid survey answers,
        // saving nothing.
        MainActivityWithoutDrawer main = Screen.loggedIn();
        click(main, R.id.submit_dd_form);
        Activity submit = Screen.next(main);
        fillSurvey(submit, "1", "4", "0", "3");
        click(submit, "Submit");
        // Without a client id the error is set on the id field, and nothing is saved.
        assertEquals("Insert client id.", submit.<EditText>findViewById(R.id.client_id_et).getError().toString());
        assertEquals(0, new SubmitDDFormDbHelper(main).getCommonDbHelper().getAll("").length());

        ActivityController<DdModuleForm> form = openDdForm(main, "Priya Kumawat (316)");
        // Each entry holds earning, total, milking and total cattle, then the expected toast:
        // empty earning; total 3 below earning 5; total cattle 1 below milking 3; empty milking.
        String[][] bad = {{"", "4", "1", "2", "Earning Members should be filled."},
                {"5", "3", "1", "2", "Total Members should be Greater than earning members."},
                {"2", "3", "3", "1", "Total cattles should be greater than Milking cattles."},
                {"2", "3", "", "1", "Milking Cattle should be filled."}};
        // The same form is reused; each round overwrites all four fields, so only one rule fails
        // at a time.
        for (String[] input : bad) {
            fillSurvey(form.get(), input[0], input[1], input[2], input[3]);
            click(form.get(), "Submit");
            assertEquals(input[4], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, new DDModuleFormdbHelper(main).getCommonDbHelper().getAll("").length());
        assertTrue(!form.get().isFinishing());
    }

    @Test
    public void refusedCbUploadStaysPending() throws Exception {
        // Points the downloaded row of client 301 at id 999, so the CB upload is refused, and
        // checks that the row stays pending.
        MainActivityWithoutDrawer main = Screen.loggedIn();
        // the download listed a client that the server no longer holds
        new ActiveClientDDdatabaseHelper(main).getCommonDbHelper()
                .updateByWhere(new JSONObject().put("client_id", "999").put("clientName", "Unknown Client"), "client_id='301'");
        Activity form = openCbForm(main, "999", "Unknown Client");
        form.findViewById(R.id.submit_cbform).performClick();
        // The form still closes after the refused upload.
        Screen.waitFor("the refused upload", form::isFinishing);
        assertEquals("Not Send. Something wrong.", ShadowToast.getTextOfLatestToast());
        // upload_status stays "false", so the row remains pending.
        assertEquals("false", new ACDtoUploaddbHelper(main).getCommonDbHelper().getAll("").getJSONObject(0).getString("upload_status"));
    }

    // ---- helpers ----

    /** GPS's part: a fix on the shadow LocationManager. */
    private static void gps(Context context) {
        // Enables the GPS provider on the shadow manager and pushes one location stamped with the
        // current time.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(manager).simulateLocation(fix);
    }

    /**
     * The camera's part: writes a photo where the capture intent's FileProvider uri points (today's photo folder,
     * where the upload looks for it) and returns RESULT_OK.
     */
    private static void takePhoto(Activity host, String name) throws Exception {
        // The capture must be started for a result with ACTION_IMAGE_CAPTURE and an output uri
        // from the app's FileProvider authority.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri uri = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("selnolia.dhwani.com.selnolia1.provider", uri.getAuthority());
        // The uri path after "/files/" is resolved under getFilesDir and must equal the file
        // photoFile expects for this name.
        File file = new File(host.getFilesDir(), uri.getPath().substring("/files/".length()));
        assertEquals(photoFile(host, name).getCanonicalPath(), file.getCanonicalPath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40x30 PNG is written so the file decodes as an image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An empty Intent comes back with RESULT_OK; the screen reads the written file itself.
        Shadows.shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        Screen.waitFor("the photo to be handled", () -> true);
    }

    private static File photoFile(Context context, String name) {
        // The folder is named day-month-year_user without zero padding; Calendar.MONTH is
        // zero-based, so DATE 5 with MONTH 2 gives "5-3-" followed by the year.
        Calendar c = Calendar.getInstance();
        return new File(context.getFilesDir(), ".LightMicroFinance/Mobilight/" + c.get(Calendar.DATE) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
                + c.get(Calendar.YEAR) + "_" + Screen.USER + "/" + name);
    }

    /** Dashboard -> household survey -> centre -> group -> the client: the survey form. */
    private static ActivityController<DdModuleForm> openDdForm(MainActivityWithoutDrawer main, String client) throws Exception {
        // Picks centre, group and client in the Dashboard lists.
        click(main, R.id.dd_survey);
        pick(main, R.id.dd_list, "Chomu Centre (104)");
        Screen.waitFor("the groups", () -> main.findViewById(R.id.dd_groups_list) != null);
        pick(main, R.id.dd_groups_list, "Chomu Group 1 (207)");
        Screen.waitFor("the clients", () -> main.findViewById(R.id.dd_active_members_list) != null);
        pick(main, R.id.dd_active_members_list, client);
        // The started intent is taken rather than the next activity, so the form can be built with
        // a controller whose lifecycle the tests drive.
        Screen.waitFor("the form", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DdModuleForm.class, intent).setup();
    }

    /** Dashboard -> centre -> client, from the rows the login's download left: the CB form. */
    private static Activity openCbForm(MainActivityWithoutDrawer main, String clientId, String clientName) throws Exception {
        // The client row's label is the name followed by the id in brackets.
        click(main, R.id.active_client_dd);
        pick(main, R.id.dd_list, "Rampur Centre");
        Screen.waitFor("the clients", () -> main.findViewById(R.id.dd_groups_list) != null);
        pick(main, R.id.dd_groups_list, clientName + " (" + clientId + ")");
        return Screen.next(main);
    }

    /**
     * Fills the four fields under test and gives fixed valid values to the other fields.
     */
    private static void fillSurvey(Activity form, String earning, String total, String milking, String cattle) {
        ViewGroup questions = form.findViewById(R.id.container_linear);
        questions.<EditText>findViewWithTag("Earning members in family").setText(earning);
        questions.<EditText>findViewWithTag("Total members in family").setText(total);
        questions.<EditText>findViewWithTag("Milking cattle").setText(milking);
        questions.<EditText>findViewWithTag("Total cattle").setText(cattle);
        questions.<EditText>findViewWithTag("Months in a year involved in business").setText("10");
        questions.<Spinner>findViewWithTag("House type_cd_House type").setSelection(2);
        questions.<EditText>findViewWithTag("Main occupation").setText("Dairy");
    }

    /**
     * Clicks a view by id, then waits once.
     */
    private static void click(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Screen.waitFor("the screen", () -> true);
    }

    /** Taps the button with this text among the form's views. */
    private static void click(Activity form, String text) {
        // Only direct children of container_linear are searched, and only Button views match.
        ViewGroup questions = form.findViewById(R.id.container_linear);
        for (int i = 0; i < questions.getChildCount(); i++) {
            View v = questions.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
                v.performClick();
                Screen.waitFor("the click", () -> true);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The row of the list whose name text starts with this text; its position is kept in its tag. */
    private static View row(Activity activity, int list, String text) {
        // Waits until the ListView exists and has an adapter.
        Screen.waitFor("the list", () -> activity.findViewById(list) != null
                && ((ListView) activity.findViewById(list)).getAdapter() != null);
        ListView view = activity.findViewById(list);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position. startsWith
            // lets "Chomu Centre" match a label with an id suffix.
            View row = view.getAdapter().getView(i, null, view);
            if (row.<TextView>findViewById(R.id.name).getText().toString().startsWith(text)) {
                // The position is stored in the tag for pick, because the fresh row is not a child
                // of the list.
                row.setTag(R.string.idm, i);
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View rowOf(Activity activity, String text) {
        return row(activity, R.id.dd_groups_list, text);
    }

    private static void pick(Activity activity, int list, String text) {
        View row = row(activity, list, text);
        ((ListView) activity.findViewById(list)).performItemClick(row, (int) row.getTag(R.string.idm), 0);
        Screen.waitFor("the next screen", () -> true);
    }

    /** Taps the row's attendance and answers the dialog. */
    private static void attendance(Activity activity, String client, int button) {
        // The attendance tap opens an AlertDialog, and the chosen button answers it.
        rowOf(activity, client).findViewById(R.id.txt_attendance).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Screen.waitFor("the attendance", () -> true);
    }


    /** The one record whose key holds this value. */
    private static JSONObject only(JSONArray records, String key, String value) throws Exception {
        // optString gives "" for a missing key. A second match fails the assertNull, and no match
        // fails the assertTrue.
        JSONObject found = null;
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).optString(key).equals(value)) {
                assertNull("more than one record with " + key + "=" + value, found);
                found = records.getJSONObject(i);
            }
        }
        assertTrue("no record with " + key + "=" + value + " in " + records, found != null);
        return found;
    }
}
