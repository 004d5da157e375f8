package selnolia.dhwani.com.selnolia1;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void officerLogsInAndReachesTheDashboard() throws Exception {
        Activity main = Screen.loggedIn();
        System.out.println(Screen.dump(main));
        assertEquals(MainActivityWithoutDrawer.class, main.getClass());
    }
}
