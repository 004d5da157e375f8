/*
 * Stand-in for the app's servers, for tests and the start command: the surefire listener.
 * It starts the stand-in when the test run starts and puts its state back to the seed before each test.
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StandIn.start();
    }

    @Override
    public void testStarted(Description description) {
        StandIn.start();
        StandIn.reset();
    }
}
