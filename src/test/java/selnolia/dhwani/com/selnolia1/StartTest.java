package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The app's start: the launcher activity of the manifest, launched by Robolectric as its host, with the permissions
 * granted; prints what the screen shows (README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLogin() throws Exception {
        Activity activity = Screen.start();
        System.out.println(Screen.dump(activity));

        assertEquals(Login.class, activity.getClass());
        assertNotNull(activity.<EditText>findViewById(R.id.user_name));
        assertNotNull(activity.<EditText>findViewById(R.id.password));
        assertEquals("Login", activity.<TextView>findViewById(R.id.login).getText().toString());
        assertEquals("Version : 2.68", activity.<TextView>findViewById(R.id.version_name).getText().toString());
    }
}
