/*
 * Exercises the Dashboard's Upload button over rows placed in the local tables the way the module
 * screens save them. Photos are written under the folder the screens use. Each test logs in, seeds
 * pending rows, taps upload and waits for SyncAll to finish. It then checks three things: which
 * local rows were marked, moved or deleted; what the server received, read through Screen.state;
 * and the status extra passed to the reopened Dashboard. The helpers photo and rows write a small
 * PNG at the camera's path and count server records with a given field value.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDFormSubmitDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ErrorLogDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDModuleFormdbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PrePaymentDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.TicketList;

import static selnolia.dhwani.com.selnolia1.Screen.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Dashboard's Upload button: SyncAll.syncApprovesInBackground over rows saved as the module screens save them. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Test
    public void uploadSendsEachPendingRowAndEnds() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        // PrepayPage, AddReceipt, DdModuleForm and SubmitImage rows, with the photos the camera wrote
        CommonDbHelper prepay = new PrePaymentDbHelper(main).getCommonDbHelper();
        // An empty upload_status marks the row as not yet sent; after the upload it must read "1".
        prepay.insert(new JSONObject().put("loan_id", "401").put("date_m", new CommonFunction().currentDateWithSpace())
                .put("client_id", "301").put("upload_status", ""));
        CommonDbHelper tickets = new TicketList(main).getCommonDbHelper();
        tickets.insert(new JSONObject().put("amount", "1520").put("receipt_number", "R123045")
                .put("datem", CommonFunction.getCurrentDateReal()).put("center_id", "101").put("upload_status", ""));
        CommonDbHelper dd = new DDModuleFormdbHelper(main).getCommonDbHelper();
        // answer_object is stored as a JSON string. Its counts are numeric strings, so the server
        // accepts them; compare the refused case below.
        dd.insert(new JSONObject().put("client_id", "302").put("answer_object", new JSONObject().put("locale", "en")
                .put("dateFormat", "d MMMM yyyy").put("Earning members in family", "2").put("Total members in family", "5")
                .put("Survey date", new CommonFunction().currentDateWithSpace()).put("Surveyed By", Screen.USER).toString()));
        // Client 302's only photo is in the DBT folder.
        photo(main, "DBT/302_IMG1.png");
        CommonDbHelper images = new SubmitImageDbHelper(main).getCommonDbHelper();
        images.insert(new JSONObject().put("client_id", "304").put("status", "false")); // its photo never came: stays pending
        // Client 303 has two photos, IMG1 in DBT and IMG2 in HH_Survey.
        images.insert(new JSONObject().put("client_id", "303").put("status", "false"));
        photo(main, "DBT/303_IMG1.png");
        photo(main, "HH_Survey/303_IMG2.png");

        main.findViewById(R.id.upload).performClick();
        // barProgressDialog is static and stays null until an upload has shown it. Checking for
        // null first keeps the wait from ending before the upload starts.
        Screen.waitFor("the upload to end", () -> SyncAll.barProgressDialog != null && !SyncAll.barProgressDialog.isShowing());
        // The photos arrive after the rows. Three images are expected: one for 302 and two for
        // 303, while 304 has no file.
        Screen.waitFor("the photos", () -> state("images").length() == 3);

        assertTrue(ShadowToast.showedToast("Operation successful"));
        Screen.waitFor("the Dashboard to reopen", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("Operation successful", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("status"));
        assertEquals("1", prepay.getAll("").getJSONObject(0).getString("upload_status"));
        assertEquals("401", state("datatable/Prepayment request").getJSONObject(0).getString("loan_id"));
        assertEquals("1", tickets.getAll("").getJSONObject(0).getString("upload_status"));
        // The ticket's receipt_number reaches the server as receipt_no.
        assertEquals("R123045", state("tickets").getJSONObject(0).getString("receipt_no"));
        // A sent DD row is removed from the pending table and kept as a DDFormSubmit record under
        // clientId.
        assertEquals(0, dd.getAll("").length());
        assertEquals("302", new DDFormSubmitDbHelper(main).getCommonDbHelper().getAll("").getJSONObject(0).getString("clientId"));
        assertEquals("2", state("datatable/DD Survey").getJSONObject(0).getString("Earning members in family"));
        // Rows come back in insert order: index 0 is client 304, whose photo is missing, so it
        // stays "false"; index 1 is client 303, now "true".
        assertEquals("false", images.getAll("").getJSONObject(0).getString("status"));
        assertEquals("true", images.getAll("").getJSONObject(1).getString("status"));
        String sent = state("images").toString();
        // Each photo is sent as <client>_FE_<n>, with n taken from the IMG number. The whole sent
        // list is the failure message.
        assertTrue(sent, sent.contains("302_FE_1") && sent.contains("303_FE_1") && sent.contains("303_FE_2"));
    }

    @Test
    public void refusedRowStaysPendingAndItsErrorIsLogged() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        CommonDbHelper dd = new DDModuleFormdbHelper(main).getCommonDbHelper();
        // The value "two" in a numeric field makes the server refuse the row with a 400 response.
        dd.insert(new JSONObject().put("client_id", "305").put("answer_object", new JSONObject().put("locale", "en")
                .put("dateFormat", "d MMMM yyyy").put("Earning members in family", "two").put("Total members in family", "5").toString()));

        main.findViewById(R.id.upload).performClick();
        Screen.waitFor("the upload to end", () -> SyncAll.barProgressDialog != null && !SyncAll.barProgressDialog.isShowing());

        // The refused row stays in the pending table so a later upload retries it.
        assertEquals("305", dd.getAll("").getJSONObject(0).getString("client_id"));
        assertEquals(0, state("datatable/DD Survey").length());
        // the errorlog row written for the refusal is the last step's upload
        assertEquals(0, new ErrorLogDbhelper(main).getCommonDbHelper().getAll("").length());
        // The logged refusal carries the client id, the status code and the server's error text.
        JSONObject logged = state("errorLogs").getJSONObject(0);
        assertEquals("305", logged.getString("ClientId"));
        assertEquals("400", logged.getString("ResponseCode"));
        assertTrue(logged.getString("ErrorResponse"), logged.getString("ErrorResponse").contains("must be a number"));
    }

    @Test
    public void clientEntrySavedAtStep3ResumesThere() throws Exception {
        MainActivityWithoutDrawer main = Screen.loggedIn();
        // client 316 was created and given its identifiers (STEP 3) before the last upload stopped
        ClientEntryPojo entry = new ClientEntryPojo();
        entry.setClient_id("316");
        entry.setGrou_idm("207");
        entry.setFname("Priya");
        entry.setLname("Kumawat");
        entry.setKyc_aadhar_m("678901234567");
        entry.setVoterid_m("RJV9900112");
        entry.setAddress1("4 Kumawat Mohalla");
        entry.setVillage("Chomu");
        entry.setCity("Jaipur");
        entry.setPincode("303702");
        entry.setState("891");
        entry.setMarital_status("710");
        entry.setNominee_relationship("128");
        entry.setHusband_fname("Suresh");
        entry.setHusband_lname("Kumawat");
        entry.setHusband_dob("1990-05-01");
        entry.setMother_name("Gita Devi");
        entry.setFinflux_state("1");
        entry.setDistrict("12");
        entry.setTaluka("101");
        // STEP 3 tells the sync which step of the client-entry chain to resume from.
        entry.setSTEP(3);
        CommonDbHelper entries = new ClientEntryDbHelper(main).getCommonDbHelper();
        // Gson turns the POJO into JSON whose keys the table insert reads. The returned id is used
        // below to find this row.
        long id = entries.insert(new JSONObject(new Gson().toJson(entry)));

        main.findViewById(R.id.upload).performClick();
        // This chain ends by restarting the activity, so the wait is on a started activity and not
        // on the progress dialog.
        Screen.waitFor("the client entry chain to end", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);

        assertEquals("Operation successful", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("status"));
        // The Dashboard finishes itself after starting its replacement.
        assertTrue(main.isFinishing());
        // Once the whole chain has gone through, the entry row is deleted.
        assertEquals(0, entries.getAll("where id=" + id).length());
        assertTrue(state("datatable/Husband KYC").toString().contains("678901234567"));
        // Client 316 must have exactly two records in family information, counted by client_id.
        assertEquals(2, rows("datatable/family information", "client_id", "316"));
        assertTrue(state("familydetails").toString().contains("Suresh"));
        assertTrue(state("addresses").toString().contains("4 Kumawat Mohalla"));
    }

    /** The photo as the camera leaves it under the folder the screens give it (files/.LightMicroFinance/Mobilight/<d-M-yyyy_user>/). */
    static void photo(Activity activity, String name) throws Exception {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added. Day and month carry no leading zero, and
        // the user name ends the folder name.
        File file = new File(activity.getFilesDir(), ".LightMicroFinance/Mobilight/" + c.get(Calendar.DATE) + "-"
                + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR) + "_" + Screen.USER + "/" + name);
        // The date folder and any module subfolder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8×8 PNG is written, so code that decodes the photo gets a valid bitmap.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Counts the server records in a collection whose key equals value. A record without the key
     * reads as an empty string and is not counted.
     */
    static int rows(String collection, String key, String value) {
        JSONArray all = state(collection);
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            n += all.optJSONObject(i).optString(key).equals(value) ? 1 : 0;
        }
        return n;
    }

}
