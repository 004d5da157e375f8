/*
 * Collects up to three photos for one client ID (two passbook images and one client image) and
 * then queues the client for upload. Each capture button requires a non-empty client ID. It builds
 * a dated, per-user folder path and a client-specific file name, stores the ID in the "main"
 * SharedPreferences so onResume can refill the field, and hands off to
 * startCameraViewForSubmitImage with a tag. onSelected receives that tag back with the saved path,
 * shows the image and locks the button. Tapping a thumbnail routes through simpleUtils to view it
 * or to resetImage. Submit writes a row through the SubmitImageDbHelper store and starts a
 * background sync when online.
 */
package selnolia.dhwani.com.selnolia1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.OnSelectedCallback;
import com.zenrilin.dynamicformlib_avadhesh.SimpleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import selnolia.dhwani.com.selnolia1.camera_utils.OpenCameraForSubmitImage;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;
import selnolia.dhwani.com.selnolia1.utils.FullscreenMediaActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the camera base activity for its startCameraViewForSubmitImage launcher and implements
 * OnSelectedCallback to receive captured paths in onSelected.
 */
public class SubmitImage extends OpenCameraForSubmitImage implements OnSelectedCallback {


    private Context context;
    private ProgressDialog pDialog;
    private CommonDbHelper submitImageCommonDbHelper;
    private Button capturePassbookImage, capturePassbookImage2, capture_client_image;
    private ImageView imgPassbook1, imgPassbook2, imgClient;
    /**
     * Holds this activity itself, assigned in onCreate.
     */
    OnSelectedCallback onSelectedCallback;

    /**
     * An empty string means no image is captured for the first passbook slot; the thumbnail click
     * handler and resetImage rely on that.
     */
    private String imgPassbookPath = "";
    private String imgPassbookPath2 = "";
    private String imgClientPath = "";
    private EditText client_id_Et;

    /**
     * These three values are the selector ids passed to AppUtils.showSingleSelector; simpleUtils
     * compares against them to tell which thumbnail opened the selector.
     */
    private static final String imgPassbook_1 = "imgPassbook_1";
    private static final String imgPassbook_2 = "imgPassbook_2";
    private static final String imgClients = "imgClients";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_submit_image);
        context = SubmitImage.this;

        pDialog = new ProgressDialog(context);
        onSelectedCallback = this;
        GlobalConstants.logUser();

        imgPassbook1 = findViewById(R.id.imgPassbook1);
        imgPassbook2 = findViewById(R.id.imgPassbook2);
        imgClient = findViewById(R.id.imgClient);
        client_id_Et = findViewById(R.id.client_id_et);
        capturePassbookImage = findViewById(R.id.capture_image);
        capturePassbookImage2 = findViewById(R.id.capture_image2);
        capture_client_image = findViewById(R.id.capture_client_image);
        Button submit_bt = findViewById(R.id.submit_image_to);


        // Taken once and reused by saveFormInSqlite for every submit.
        submitImageCommonDbHelper = new SubmitImageDbHelper(context).getCommonDbHelper();

        capturePassbookImage.setOnClickListener(view -> {

            if (!client_id_Et.getText().toString().trim().equals("")) {
                String clientId = client_id_Et.getText().toString().trim();
                // Each capture button writes its own flag key ("DD_Form_From", "DD_Form_From3" or
                // "DD_Form_From2") before launching the camera; onBackPressed and onDestroy remove
                // all three.
                context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE).edit().putString("DD_Form_From", "attachImage").apply();
                gotoCameraForPassbook(clientId);
            } else new CommonFunction().showAlertDialog("Enter Client ID.", "", context);

        });

        capturePassbookImage2.setOnClickListener(view -> {

            if (!client_id_Et.getText().toString().trim().equals("")) {
                String clientId = client_id_Et.getText().toString().trim();
                context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE).edit().putString("DD_Form_From3", "attachImage3").apply();
                gotoCameraForPassbook_2(clientId);
            } else new CommonFunction().showAlertDialog("Enter Client ID.", "", context);

        });

        capture_client_image.setOnClickListener(view -> {

            if (!client_id_Et.getText().toString().trim().equals("")) {
                String clientId = client_id_Et.getText().toString().trim();
                context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE).edit().putString("DD_Form_From2", "attachImage2").apply();
                gotoCameraForClient(clientId);
            } else new CommonFunction().showAlertDialog("Enter Client ID.", "", context);

        });

        submit_bt.setOnClickListener(view -> {

            if (!client_id_Et.getText().toString().trim().equals("")) {

                SharedPreferences userDetails = context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
                String clientId = client_id_Et.getText().toString().trim();
                // The saved client ID is removed so that onResume does not refill the field with a
                // client that has already been submitted.
                userDetails.edit().remove("submitImage_clientId").apply();
                userDetails.edit().remove("Submit_ImagePhotoSaved").apply();

                // The row is stored locally before the connectivity check, so it is kept whether
                // or not a sync can start now.
                saveFormInSqlite(clientId);
                CommonFunction.uploadReset(context);

                if (new ConnectionDetector(context).isConnectingToInternet()) {
                    SyncAll syncAll = new SyncAll();
                    // The sync is told to work on the "dd_clients2" form before it starts in the
                    // background.
                    syncAll.formName = "dd_clients2";
                    syncAll.syncApprovesInBackground(context);
                } else {
                    new CommonFunction().showAlertDialog("Form Saved in Local DB.", "No Internet", context);
                    // When offline, the activity closes right after showing the alert, leaving the
                    // row in the local database.
                    finish();
                }

            } else new CommonFunction().showAlertDialog("Enter Client ID.", "", context);

        });

        imgPassbook1.setOnClickListener(view -> {
            // The selector opens only once a path is recorded; with an empty path the user is
            // asked to capture first.
            if (!imgPassbookPath.equals(""))
                AppUtils.showSingleSelector(SubmitImage.this, Arrays.asList(getString(R.string.view_image), getString(R.string.remove_image)), simpleUtils, imgPassbook_1, getString(R.string.select));
            else
                Toast.makeText(context, "Please capture Image first", Toast.LENGTH_SHORT).show();
        });

        imgPassbook2.setOnClickListener(view -> {
            if (!imgPassbookPath2.equals(""))
                AppUtils.showSingleSelector(SubmitImage.this, Arrays.asList(getString(R.string.view_image), getString(R.string.remove_image)), simpleUtils, imgPassbook_2, getString(R.string.select));
            else
                Toast.makeText(context, "Please capture Image first", Toast.LENGTH_SHORT).show();
        });

        imgClient.setOnClickListener(view -> {
            if (!imgClientPath.equals(""))
                AppUtils.showSingleSelector(SubmitImage.this, Arrays.asList(getString(R.string.view_image), getString(R.string.remove_image)), simpleUtils, imgClients, getString(R.string.select));
            else
                Toast.makeText(context, "Please capture Image first", Toast.LENGTH_SHORT).show();
        });


    }

    //passbook image path
    private void gotoCameraForPassbook(String clientId) {

        // The folder layout is
        // filesDir/.LightMicroFinance/Mobilight/<day-month-year_username>/DBT/. The month is
        // Calendar.MONTH + 1 because Calendar counts months from zero, so January gives 1.
        String path = new File(getFilesDir(), ".LightMicroFinance").toString();
        Calendar calendar = Calendar.getInstance();
        path = path + "/Mobilight/" + getTimestamp(calendar.get(Calendar.DATE) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR)) + "/DBT/";
        // The name depends only on the client ID, so a second capture for the same client in the
        // same folder reuses the same file name. For example, ID "C12" gives "C12_IMG1.png".
        String filename = clientId + "_IMG1.png";


        //save form in shared preference to retrieve value when form gets reopened.
        saveFormInSharedPreference(context, clientId);

        // The tag "passbook_image_1" must match the case in onSelected, or the result is ignored.
        startCameraViewForSubmitImage(SubmitImage.this, "passbook_image_1", path, filename);

    }


    //passbook image2 path
    private void gotoCameraForPassbook_2(String clientId) {

        String path = new File(getFilesDir(), ".LightMicroFinance").toString();
        Calendar calendar = Calendar.getInstance();
        path = path + "/Mobilight/" + getTimestamp(calendar.get(Calendar.DATE) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR)) + "/DBT/";
        // The second passbook image uses the suffix _IMG3, not _IMG2, which belongs to the client
        // image.
        String filename = clientId + "_IMG3.png";


        //save form in shared preference to retrieve value when form gets reopened.
        saveFormInSharedPreference(context, clientId);

        // The tag "passbook_image_2" is matched in onSelected.
        startCameraViewForSubmitImage(SubmitImage.this, "passbook_image_2", path, filename);

    }

    //client image path
    private void gotoCameraForClient(String clientId) {

        String path = new File(getFilesDir(), ".LightMicroFinance").toString();
        Calendar calendar = Calendar.getInstance();
        // The client image goes to a HH_Survey subfolder instead of DBT, under the same dated,
        // per-user parent.
        path = path + "/Mobilight/" + getTimestamp(calendar.get(Calendar.DATE) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR)) + "/HH_Survey/";
        String filename = clientId + "_IMG2.png";

        //save form in shared preference to retrieve value when form gets reopened.
        saveFormInSharedPreference(context, clientId);

        // The tag "client_image" is matched in onSelected.
        startCameraViewForSubmitImage(SubmitImage.this, "client_image", path, filename);

    }


    //save form in shared preference to retrieve  form
    private void saveFormInSharedPreference(Context context, String clientId) {
        // Only the client ID is persisted; captured image paths stay in fields and are not written
        // here.
        SharedPreferences userDetails = context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = userDetails.edit();
        edit.putString("submitImage_clientId", clientId);
        edit.apply();
    }


    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences userDetails = context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
        // Runs on every resume, including the return from the camera screen, so the ID typed
        // before capture reappears in the field.
        if (userDetails.contains("submitImage_clientId")) {
            String clientId = userDetails.getString("submitImage_clientId", "");
            client_id_Et.setText(clientId);
        }
    }

    private void saveFormInSqlite(String clientId) {

        // The dialog is shown and dismissed on the same thread around a synchronous insert.
        pDialog.setMessage("Loading...");
        pDialog.show();

        JSONObject obj = new JSONObject();
        try {
            obj.put("client_id", clientId);
            // Every new row starts with status "false" as a string, not a boolean.
            obj.put("status", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Only the client ID and status are inserted; the image paths are not part of this record.
        submitImageCommonDbHelper.insert(obj);
        pDialog.dismiss();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Removes all three capture flags when the user leaves with back, whichever buttons were
        // used.
        SharedPreferences userDetails = context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
        userDetails.edit().remove("DD_Form_From").apply();
        userDetails.edit().remove("DD_Form_From2").apply();
        userDetails.edit().remove("DD_Form_From3").apply();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SharedPreferences userDetails = context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
        userDetails.edit().remove("DD_Form_From").apply();
        userDetails.edit().remove("DD_Form_From2").apply();
        userDetails.edit().remove("DD_Form_From3").apply();

    }

    /**
     * Appends "_" plus the username of the first login record to the given date string. For
     * example, "7-1-<year>" with user "ravi" becomes "7-1-<year>_ravi". If the record has no
     * username, optString yields "" and the result ends in "_". If reading index 0 throws
     * JSONException, the date is returned with no suffix.
     */
    private String getTimestamp(String date) {
        CommonDbHelper commonDbHelper = new LoginDbHelper(context).getCommonDbHelper();
        try {
            JSONArray jsonArray = commonDbHelper.getFirstRecord();
            JSONObject object = jsonArray.getJSONObject(0);
            String username = "fename";
            if (object != null) {
                username = object.optString("username");
            }
            date = date + "_" + username;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return date;

    }

    /**
     * Dispatches on the tag passed to startCameraViewForSubmitImage. For a known tag, the button
     * is colored green (ARGB 0xff00ff00) with white text and made unclickable, the thumbnail is
     * loaded, and the path is stored so the thumbnail click can offer view or remove. Unknown tags
     * fall to an empty default and are ignored.
     */
    @Override
    public void onSelected(String path, String uniqueId) {
        switch (uniqueId) {
            case "passbook_image_1":
                capturePassbookImage.setBackgroundColor(0xff00ff00);
                capturePassbookImage.setTextColor(0xffffffff);
                // The button stays unclickable until resetImage for the same slot sets it
                // clickable again.
                capturePassbookImage.setClickable(false);
                setImage(imgPassbook1, path);
                imgPassbookPath = path;
                Toast.makeText(context, "Image Saved Successfully.", Toast.LENGTH_SHORT).show();
                break;
            case "passbook_image_2":
                capturePassbookImage2.setBackgroundColor(0xff00ff00);
                capturePassbookImage2.setTextColor(0xffffffff);
                capturePassbookImage2.setClickable(false);
                setImage(imgPassbook2, path);
                imgPassbookPath2 = path;
                Toast.makeText(context, "Image Saved Successfully.", Toast.LENGTH_SHORT).show();
                break;

            case "client_image":
                capture_client_image.setBackgroundColor(0xff00ff00);
                capture_client_image.setTextColor(0xffffffff);
                capture_client_image.setClickable(false);
                setImage(imgClient, path);
                imgClientPath = path;
                Toast.makeText(context, "Image Saved Successfully.", Toast.LENGTH_SHORT).show();
                break;

            default:

        }
    }

    /**
     * Both disk and memory caching are turned off, so a file rewritten under the same per-client
     * path is read fresh rather than served from a cache. thumbnail(0.5f) first shows a half-size
     * version while the full image loads.
     */
    private void setImage(ImageView imageView, String path) {
        Glide.with(SubmitImage.this).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).load(path).thumbnail(0.5f).into(imageView);
    }

    /**
     * Handles the view/remove choice from the thumbnail selectors. The uniqueId says which slot it
     * is, and selectedItem is compared with the same string resources used to build the option
     * list.
     */
    SimpleUtils simpleUtils = new SimpleUtils() {
        @Override
        public void getSingleSelectorValue(String selectedItem, String label, String uniqueId) {
            if (uniqueId.equalsIgnoreCase(imgPassbook_1)) {
                if (selectedItem.equals(getString(R.string.view_image))) {
                    // FullscreenMediaActivity receives a one-element list under the "MEDIA" extra
                    // holding the current path for the slot.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(imgPassbookPath);
                    Intent intent = new Intent(SubmitImage.this, FullscreenMediaActivity.class);
                    intent.putStringArrayListExtra("MEDIA", list);
                    startActivity(intent);
                } else if (selectedItem.equals(getString(R.string.remove_image)))
                    resetImage("1");
            }
            // The three checks are independent ifs, but only one can match because the selector
            // ids differ.
            if (uniqueId.equalsIgnoreCase(imgPassbook_2)) {
                if (selectedItem.equals(getString(R.string.view_image))) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(imgPassbookPath2);
                    Intent intent = new Intent(SubmitImage.this, FullscreenMediaActivity.class);
                    intent.putStringArrayListExtra("MEDIA", list);
                    startActivity(intent);
                } else if (selectedItem.equals(getString(R.string.remove_image)))
                    resetImage("2");
            }
            if (uniqueId.equalsIgnoreCase(imgClients)) {
                if (selectedItem.equals(getString(R.string.view_image))) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(imgClientPath);
                    Intent intent = new Intent(SubmitImage.this, FullscreenMediaActivity.class);
                    intent.putStringArrayListExtra("MEDIA", list);
                    startActivity(intent);
                } else if (selectedItem.equals(getString(R.string.remove_image)))
                    resetImage("3");
            }
        }

        @Override
        public void getMultiSelectorValue(List<String> list, StringBuilder stringBuilder, String label, StringBuilder stringBuilder2) {

        }
    };

    /**
     * Undoes onSelected for one slot ("1", "2" or "3"). It restores the theme button color, black
     * text and clickability, swaps the thumbnail for the placeholder, deletes the file at the
     * stored path, and clears the path so the thumbnail click goes back to prompting for a
     * capture. Any other id does nothing.
     */
    private void resetImage(String uniqueId) {
        switch (uniqueId) {
            case "1":
                capturePassbookImage.setBackgroundColor(getResources().getColor(R.color.buttonColor));
                capturePassbookImage.setTextColor(0xff000000);
                capturePassbookImage.setClickable(true);
                // Setting resource 0 clears the Glide-loaded drawable, so the placeholder set as
                // background shows through.
                imgPassbook1.setImageResource(0);
                imgPassbook1.setBackgroundResource(R.drawable.placeholder_image);
                // The file is deleted before the path is cleared, since the cleared field would no
                // longer point to it.
                new File(imgPassbookPath).delete();
                imgPassbookPath = "";
                break;
            case "2":
                capturePassbookImage2.setBackgroundColor(getResources().getColor(R.color.buttonColor));
                capturePassbookImage2.setTextColor(0xff000000);
                capturePassbookImage2.setClickable(true);
                imgPassbook2.setImageResource(0);
                imgPassbook2.setBackgroundResource(R.drawable.placeholder_image);
                new File(imgPassbookPath2).delete();
                imgPassbookPath2 = "";
                break;
            case "3":
                capture_client_image.setBackgroundColor(getResources().getColor(R.color.buttonColor));
                capture_client_image.setTextColor(0xff000000);
                capture_client_image.setClickable(true);
                imgClient.setImageResource(0);
                imgClient.setBackgroundResource(R.drawable.placeholder_image);
                new File(imgClientPath).delete();
                imgClientPath = "";
                break;

            default:

        }
    }
}
