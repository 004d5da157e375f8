/*
 * Holds static user identity strings and the empty logUser hook the module fragments call.
 */
package selnolia.dhwani.com.selnolia1;

public class GlobalConstants {

    public static String user_id = "111111";
    public static String username_app = "fieldagent";
    public static String username_email = "fieldagent@company.example";

    public static final void logUser() {
    }

}
