package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test helpers that play the user's part: grant the permissions the app asks for, wait for the app's background work,
 * and read what a screen shows.
 */
public final class Screen {

    private Screen() {
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Login.PERMS);
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    }

    public static final String USER = "fieldofficer";
    public static final String PASSWORD = "Officer@123";

    /** The app's start: the launcher activity, with the permissions it asks for granted. */
    public static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        grantPermissions();
        // FileProvider keeps the roots of the first app it served in a static map; each test has its own files dir
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Opens the activity the given one started last, waiting for it to be started. */
    public static Activity next(Activity from) throws Exception {
        waitFor("a screen started by " + from.getClass().getSimpleName(),
                () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the user name and password on Login and taps login; returns the screen that follows. */
    public static Activity login(Activity login, String user, String password) throws Exception {
        login.<EditText>findViewById(R.id.user_name).setText(user);
        login.<EditText>findViewById(R.id.password).setText(password);
        login.findViewById(R.id.login).performClick();
        return next(login);
    }

    /** Starts the app and logs the seeded field officer in; returns the Dashboard's host. */
    public static MainActivityWithoutDrawer loggedIn() throws Exception {
        return (MainActivityWithoutDrawer) login(start(), USER, PASSWORD);
    }

    /** GETs a URL of the server stand-in, e.g. https://mobapi.lender.example/standin/state/tickets; returns the body. */
    public static String standin(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What reached the stand-in: GET /standin/state/<collection>, or an empty array when it has none. */
    public static org.json.JSONArray state(String collection) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://mobapi.lender.example/standin/state/"
                    + collection.replace(" ", "%20")).openConnection();
            if (connection.getResponseCode() == 404) {
                return new org.json.JSONArray();
            }
            try (InputStream in = connection.getInputStream()) {
                return new org.json.JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, letting background threads work; fails after the timeout. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The text, hint or kind of every shown view, one per line, indented by depth. */
    public static String dump(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        dump(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(' ').append(id)
                    .append(": ").append(text.getText());
            if (view instanceof EditText && text.getText().length() == 0 && text.getHint() != null) {
                out.append("[").append(text.getHint()).append("]");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }
}
