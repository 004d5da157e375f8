/*
 * Runs the login screen: once every permission in PERMS is granted, init shows the form, shows any
 * status message passed back in the intent, and goes straight to the main screen when a login row
 * is stored and the token has not expired. A login tap while online calls logUserIn. It trades
 * RSA-encrypted passwords for two tokens, one for a fixed service account and one for the typed
 * user, then fetches the user's details with the user's token. setupUser stores the login row and
 * preferences, then opens the main screen either directly or after a full sync and a remote check
 * for a login on another device. The failure paths restart this activity with a status message,
 * often after deleting local data.
 */
package selnolia.dhwani.com.selnolia1;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GroupsDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.utils.UserPref;
import selnolia.dhwani.com.selnolia1.utils.networkutils.LightNetwork;
import selnolia.dhwani.com.selnolia1.utils.networkutils.NetworkProvider;
import selnolia.dhwani.com.selnolia1.utils.networkutils.RequestAuth;
import selnolia.dhwani.com.selnolia1.utils.networkutils.ResponseAuth;
import selnolia.dhwani.com.selnolia1.utils.networkutils.ResponsePublicKey;
import selnolia.dhwani.com.selnolia1.utils.networkutils.ResponseUserDetails;
import selnolia.dhwani.com.selnolia1.utils.networkutils.Role;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.HttpException;

public class Login extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to EasyPermissions, which hands it back to the granted and denied
     * callbacks.
     */
    public static final int REQUEST_CODE_ALL_PERMISSIONS = 901;
    /**
     * init runs only when all four of these are held; onPermissionsGranted compares the granted
     * count with this array's length.
     */
    public static final String[] PERMS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CAMERA
    };
    public CommonFunction commonFunction = new CommonFunction();
    /**
     * These helpers are built during construction with the activity as context, before onCreate;
     * loginCommonDbHelper holds the single login row that init and setupUser read and replace.
     */
    LoginDbHelper loginDbHelper = new LoginDbHelper(Login.this);
    CommonDbHelper loginCommonDbHelper = loginDbHelper.getCommonDbHelper();
    GroupsDbHelper groupsDbHelper = new GroupsDbHelper(Login.this);
    CommonDbHelper groupsCommonDbHelper = groupsDbHelper.getCommonDbHelper();
    UserPref userPref;
    String CurrentDatewithPlus = "", CurrentDatewithSpace = "";
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;
    private EditText user_name, password;
    private TextView login;
    private String response_string;
    private JSONObject responseObject;
    private JSONArray responseArray;
    private Context context;
    private Bundle extras;
    private AlertDialog dialog;

    /**
     * Fills both date strings once per instance: the first joins day, full English month name and
     * year with '+', the second with spaces, and neither pads the day, so day 7 gives "7", not
     * "07".
     */
    public Login() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd+MMMM+yyyy", Locale.ENGLISH);
        CurrentDatewithPlus = df.format(c);
        Log.d("CurrentDatewithPlus", CurrentDatewithPlus);


        Date c1 = Calendar.getInstance().getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
        CurrentDatewithSpace = df1.format(c1);
        Log.d("CurrentDatewithSpace", CurrentDatewithSpace);
    }

    /**
     * Decodes the Base64 X.509 key, encrypts the string's default-charset bytes with RSA-OAEP
     * using SHA-256 and MGF1, and returns the Base64 result. DEFAULT flags add line breaks to that
     * result. With a 2048-bit key, OAEP with SHA-256 accepts at most 256 - 2*32 - 2 = 190 input
     * bytes, and longer input throws. Inside the Rx chains, a thrown exception becomes the login
     * error path.
     */
    private static String encryptPassword(String publicKeyString,
                                          String authenticationKey) throws Exception {

        byte[] publicKeyBytes = Base64.decode(publicKeyString, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] cipherText = cipher.doFinal(authenticationKey.getBytes());
        String encoded = Base64.encodeToString(cipherText, Base64.DEFAULT);
        return encoded;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before getPermissions, because init, reached from there, reads the token
        // state.
        userPref = new UserPref(this);
        // The screen is laid out only once permissions are held; until then the activity shows no
        // content.
        getPermissions();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including while permissions are still pending.
        commonFunction.syncVersion(this);
    }


    /**
     * Can run again after a grant, since onPermissionsGranted calls getPermissions, which calls
     * init.
     */
    public void init() {
        setContentView(R.layout.login);
        context = Login.this;
        CommonFunction c = new CommonFunction();
        c.flushDataifNextDay(Login.this, true);
        try {
            // A failure here only leaves the version label unset; the catch keeps the rest of init
            // running.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView version_name = findViewById(R.id.version_name);
            version_name.setText("Version : " + version);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            extras = getIntent().getExtras();
            if (extras != null) {
                // The "status" extra is set when this class restarts itself after a failure; the
                // dialog is kept so finish can dismiss it.
                if (extras.getString("status") != null && !"".equals(extras.getString("status"))) {
                    dialog = new CommonFunction().showAlertDialog(extras.getString("status"), "", Login.this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both a valid token and a stored login row are needed to skip the form; finish does not
        // return from init, so the views below are still bound on the closing screen.
        if (!userPref.isTokenExpired() && loginCommonDbHelper.getFirstRecord().length() != 0) {
            startActivity(new Intent(Login.this, MainActivityWithoutDrawer.class));
            finish();
        }
        user_name = (EditText) findViewById(R.id.user_name);
        password = (EditText) findViewById(R.id.password);


        login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector cd = new ConnectionDetector(
                        Login.this);

                boolean isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Clears the crash flag before each attempt, so the sync callback in setupUser
                    // sees only a flag set during this attempt; a missing flag reads as "0".
                    getSharedPreferences("main", 0).edit().remove("CrashOrNot").commit();
                    logUserIn(user_name.getText().toString().trim(), password.getText().toString().trim());
                } else {
                    CommonFunction c = new CommonFunction();
                    c.showAlertDialog("Please connect to internet", "No Internet", Login.this);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Dismissing the alert before the activity ends keeps its window from outliving the
        // activity.
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.finish();
    }

    public void getPermissions() {
        // Re-entered from both permission callbacks, so the user is asked again until all are
        // granted or some are permanently denied.
        if (EasyPermissions.hasPermissions(this, PERMS)) {
            // Already have permission, do the thing
            init();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.insufficient_permissions_rationale),
                    REQUEST_CODE_ALL_PERMISSIONS, PERMS);
        }
    }


    /**
     * Opens "MyPref" and a fresh editor; setupUser calls this after its first commit, so the later
     * last-sync write goes through a new editor.
     */
    public void commonInitialization(Context _c) {
        sharedpreferences = _c.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
    }


    @Override
    public void onBackPressed() {
        // Ends the screen without calling super.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions checks the results and calls onPermissionsGranted and/or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The granted callback can list only part of PERMS; init is reached only when this call
        // reports all of them granted together.
        if (perms.size() == PERMS.length) {
            getPermissions();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // If a permission is permanently denied, asking again cannot succeed, so a dialog that
        // cannot be cancelled is shown instead of re-requesting.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            PermissionsDeniedDialogFragment fragment = new PermissionsDeniedDialogFragment();
            fragment.setCancelable(false);
            fragment.show(getSupportFragmentManager(), "permission");
        } else {
            getPermissions();
        }
    }

    /**
     * The two chains below are only assembled here; no request runs until zip is subscribed at the
     * end.
     */
    private void logUserIn(String userName, String password) {

        LightNetwork lightNetwork = NetworkProvider.getNetworkInterface(this);
        // The dialog cannot be cancelled, so the user cannot tap login again mid-request; it is
        // passed on so setupUser or the sync can close it.
        ProgressDialog barProgressDialog = new ProgressDialog(this);
        barProgressDialog.setCancelable(false);
        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        barProgressDialog.show();

        // Service-account chain: fetch a public key, encrypt the fixed credential with it,
        // exchange the result for a token, and keep only the access token string.
        Single<ResponsePublicKey> api2 = lightNetwork.getPublicKey("conflux");
        Single<String> api1 = api2
                .flatMap(new Function<ResponsePublicKey, SingleSource<ResponseAuth>>() {
                    @Override
                    public SingleSource<ResponseAuth> apply(ResponsePublicKey responsePublicKey) throws Exception {
                        String publicKeyStr = responsePublicKey.getKeyValue();
                        String encryptedPassword = encryptPassword(
                                publicKeyStr,
                                "SERVICE_PASSWORD_PLACEHOLDER");
                        return lightNetwork.getAuthToken(new RequestAuth("conflux", encryptedPassword));
                    }
                }).map(new Function<ResponseAuth, String>() {
                    @Override
                    public String apply(ResponseAuth responseAuth) throws Exception {
                        return responseAuth.getAccessToken();
                    }
                });

        // User chain: fetch the key for the typed username, encrypt the typed password, get the
        // user's token, then fetch the user's details with that token.
        Single<ResponsePublicKey> api4 = lightNetwork.getPublicKey(userName);
        Single<ResponseUserDetails> api3 = api4
                .flatMap(new Function<ResponsePublicKey, SingleSource<ResponseAuth>>() {
                    @Override
                    public SingleSource<ResponseAuth> apply(ResponsePublicKey responsePublicKey) throws Exception {
                        String publicKeyStr = responsePublicKey.getKeyValue();
                        String encryptedPassword = encryptPassword(
                                publicKeyStr,
                                password);
                        return lightNetwork.getAuthToken(new RequestAuth(userName, encryptedPassword));
                    }
                })
                .flatMap(new Function<ResponseAuth, SingleSource<ResponseUserDetails>>() {
                    @Override
                    public SingleSource<ResponseUserDetails> apply(ResponseAuth responseAuth) throws Exception {
                        return lightNetwork.getUserDetails(responseAuth.getAccessToken());
                    }
                });

        // zip emits only after both chains succeed; if either fails, the error consumer receives
        // the failure and the other result is dropped.
        Single.zip(api1, api3,
                new BiFunction<String, ResponseUserDetails, ResponseUserDetails>() {
                    @Override
                    public ResponseUserDetails apply(String s, ResponseUserDetails responseUserDetails) throws Exception {
                        // Overwrites the details' token with the service account's token, so the
                        // "AccessToken" saved in setupUser comes from the service account, not
                        // from the user.
                        responseUserDetails.setAccessToken(s);
                        return responseUserDetails;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseUserDetails>() {
                               @Override
                               public void accept(ResponseUserDetails responseUserDetails) throws Exception {
                                   setupUser(responseUserDetails, barProgressDialog);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideProgressBar(barProgressDialog);
                                showLoginError(throwable);
                            }
                        }
                );

    }

    /**
     * Null-safe and no-op if already dismissed, so it can be called on any error path.
     */
    private void hideProgressBar(ProgressDialog barProgressDialog) {
        if (null != barProgressDialog) {
            if (barProgressDialog.isShowing()) {
                barProgressDialog.dismiss();
            }
        }
    }

    private void showLoginError(Throwable e) {
        // Only null pointer failures are logged with their stack trace; every failure still gets a
        // message below.
        if (e instanceof NullPointerException) {
            Log.e("Login", "Login failed", e);
        }
        String errorMessage = "";
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // Codes 400, 401 and 505 count as bad credentials, so a 401 shows the authentication
            // message while a 500 or a timeout shows the generic one.
            if (httpException.code() == 400 || httpException.code() == 401 || httpException.code() == 505) {
                errorMessage = "Authentication Error ! Please check Username & Password.";
            } else {
                errorMessage = "Something went wrong. Please try again.";
            }
        } else {
            errorMessage = "Something went wrong. Please try again.";
        }
        // Local data is deleted only while the stored token is still valid; after expiry the
        // existing data is kept for the re-login.
        if (!userPref.isTokenExpired()) {
            CommonFunction c2 = new CommonFunction();
            c2.deleteAllLocalData(context);
        }

        // Restarts this same screen with the message as "status", which the new instance's init
        // shows as an alert.
        Intent i = new Intent(Login.this, Login.class);
        i.putExtra("status", errorMessage);
        startActivity(i);
        finish();
    }

    private void setupUser(ResponseUserDetails responseUserDetails, ProgressDialog barProgressDialog) {
        // The old login row is removed first, so after the two early returns below no row remains
        // and the next init shows the form instead of skipping it.
        loginCommonDbHelper.deleteAll();
        JSONObject jsonObject = new JSONObject();
        // A password that must be renewed stops login here; the dialog closes and the user stays
        // on this screen.
        if (responseUserDetails.getShouldRenewPassword()) {
            AppUtils.showToastL(context, "Your password has expired\nPlease renew your password.");
            if (barProgressDialog != null) {
                if (barProgressDialog.isShowing()) {
                    barProgressDialog.dismiss();
                }
            }
            return;
        }
        List<Role> roleList = responseUserDetails.getRoles();
        String roles_app = null;
        if (roleList == null || roleList.isEmpty()) {
            AppUtils.showToastL(context, "No Roles Assigned");
            if (barProgressDialog != null) {
                if (barProgressDialog.isShowing()) {
                    barProgressDialog.dismiss();
                }
            }
            return;
        }

        // Stops at the first role whose id is "3"; otherwise roles_app ends as the last role's id.
        // For ids 5, 3, 7 it is "3" and the user flag is written; for 5, 7 it is "7" and no flag
        // is written.
        for (Role role : roleList) {
            role.getName();
            roles_app = role.getId().toString();
            if (roles_app.equalsIgnoreCase("3")) {
                break;
            }
        }

        sharedpreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
        sharededitor.putString("AccessToken", responseUserDetails.getAccessToken());

        if (roles_app.equalsIgnoreCase("3")) {
            sharededitor.putString("user", "yes");
        }

        sharededitor.commit();
        try {
            // A failed put is only printed, so a partly filled row is still inserted below.
            jsonObject.put("username", responseUserDetails.getUsername());
            jsonObject.put("userId", responseUserDetails.getUserId());
            jsonObject.put("base64EncodedAuthenticationKey", responseUserDetails.getAccessToken());
            jsonObject.put("officeName", responseUserDetails.getOfficeName());
            jsonObject.put("officeId", responseUserDetails.getOfficeId());
            jsonObject.put("others", "");
            jsonObject.put("staffDisplayName", responseUserDetails.getStaffDisplayName());
            jsonObject.put("staffId", responseUserDetails.getStaffId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        loginCommonDbHelper.insert(jsonObject);

        commonInitialization(Login.this);

        GlobalConstants.username_app = responseUserDetails.getUsername();
        GlobalConstants.username_email = responseUserDetails.getUsername() + "@xgmail.com";
        GlobalConstants.user_id = responseUserDetails.getUserId();

        Calendar cal = Calendar.getInstance();
        cal.get(Calendar.DATE);
        // Builds day-month-year without padding; MONTH is zero-based, hence +1, so the ninth day
        // of the first month starts "9-1-".
        String set_date = (cal.get(cal.DATE)) + "-" + (cal.get(cal.MONTH) + 1) + "-"
                + (cal.get(cal.YEAR));

        sharededitor.putString(commonFunction.last_sync, set_date);
        sharededitor.commit();


        Log.d("login_infommm", loginCommonDbHelper.getAll("").toString());

        // After a token expiry, re-login clears the expiry flag and opens the main screen at once,
        // with no sync and no other-device check.
        if (userPref.isTokenExpired()) {
            userPref.setTokenExpiry(false);
            startMainActivity();
        } else {
            SyncAll syncAll = new SyncAll(context);
            // The callback runs when the sync finishes; the sync is handed the progress dialog.
            syncAll.getAll(barProgressDialog, () -> {
                // Any CrashOrNot value other than "0" means a failure was recorded during the
                // sync; the partial data is deleted and the screen restarts with a message.
                if (!getApplicationContext().getSharedPreferences("main", 0).getString("CrashOrNot", "0").equals("0")) {
                    Intent i = new Intent(Login.this, Login.class);
                    i.putExtra("status", "Internet connection lost in between.");
                    commonFunction.deleteAllLocalData(context);
                    startActivity(i);
                    finish();
                } else {
                    // The other-device check runs only when LogUtils.isLoggable() is false;
                    // otherwise the main screen opens directly.
                    if (!LogUtils.isLoggable()) {
                        new CheckLoginfromANotherDevice(responseUserDetails.getUserId()).execute();
                    } else {
                        startMainActivity();
                    }
                }
            });
        }

    }

    /**
     * Finishing removes the login screen from the back stack, so Back from the main screen does
     * not return here.
     */
    void startMainActivity() {
        Intent i7 = new Intent(Login.this, MainActivityWithoutDrawer.class);
        startActivity(i7);
        finish();
    }

    /**
     * Asks a remote service about this user's login state. A "status" of "true" opens the main
     * screen. Any other value, including the empty string that optString returns when the key is
     * missing, counts as a login from another device. A non-200 reply or an exception leaves
     * loginstatus null and takes the error branch.
     */
    class CheckLoginfromANotherDevice extends AsyncTask<Void, Void, Void> {
        public String problemString = "";
        private ProgressDialog barProgressDialog;
        private String clientID;
        private String loginstatus;

        private CheckLoginfromANotherDevice(String userId) {
            super();
            clientID = userId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // The user id is appended directly as the client_id query parameter.
                String url = "https://appversioncontrol.example/index.php?r=logedin-users/login-from-app&client_id=" + clientID;
                URL serverAddress = new URL(url);
                //set up out communications stuff
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                connection = (HttpURLConnection) serverAddress.openConnection();
                connection.setRequestMethod("GET");
                int responsecode = connection.getResponseCode();

                // Only a 200 reply is read. Any other code sets problemString, which onPostExecute
                // shows instead of the generic message.
                if (responsecode == 200) {
                    //get the inputstream
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    //read response
                    String line = null;
                    StringBuffer sbuffer = new StringBuffer();
                    // Lines are joined without separators, which JSON parsing does not need.
                    while ((line = reader.readLine()) != null) {
                        sbuffer.append(line);
                    }
                    reader.close();
                    String response = sbuffer.toString();

                    JSONObject jsonObj = new JSONObject(response);

                    loginstatus = jsonObj.optString("status");

                } else {
                    problemString = "Internet speed is too low. Please try again.";
                }
                } finally {
                    // Runs whether or not reading succeeded; closing an already closed
                    // BufferedReader has no effect.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                }


            } catch (Exception e) {
                // Exceptions, such as a malformed URL, a network failure or invalid JSON, are only
                // printed, so loginstatus stays null and onPostExecute takes its error branch.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Both failure branches delete local data and restart this screen, which then shows
            // the form again because the check ran after the login row was stored.
            if (loginstatus != null) {
                if (loginstatus.equals("true")) {
                    Intent i = new Intent(Login.this, MainActivityWithoutDrawer.class);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(Login.this, "You already LoggedIn From Another Device.", Toast.LENGTH_SHORT).show();

                    Intent i = new Intent(Login.this, Login.class);

                    CommonFunction c2 = new CommonFunction();
                    c2.deleteAllLocalData(context);

                    startActivity(i);
                    finish();
                }

            } else {
                Toast.makeText(Login.this, problemString.isEmpty() ? "Something wrong. Please try again." : problemString, Toast.LENGTH_SHORT).show();

                Intent i = new Intent(Login.this, Login.class);

                CommonFunction c2 = new CommonFunction();
                c2.deleteAllLocalData(context);

                startActivity(i);
                finish();
            }
        }
    }

}
