/*
 * Checks the CommonDbHelper rules that the screens and SyncAll rely on. These are row ids returned
 * by insert and read back as "id", the forms of WHERE clause that getAll accepts, partial updates,
 * getDistinct reading a table named by its argument, and tables that work again after
 * deleteAllLocalData. Each test builds a throwaway table with the table helper, or uses the app's
 * own login table.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selnolia.dhwani.com.selnolia1.CommonFunction;

import static org.junit.Assert.assertEquals;

/**
 * The table rules the screens and SyncAll rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDbHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a helper for the named table with the given column names as its field list.
     */
    private CommonDbHelper table(String name, String... fields) {
        return new CommonDbHelper(context, new JSONArray(java.util.Arrays.asList(fields)), name);
    }

    @Test
    public void rowsCarryTheirIdAndClausesMayStartWithOrWithoutSpace() throws Exception {
        CommonDbHelper clients = table("t_clients", "name", "FLAG");
        // The extra key "unknown" is not among the fields, yet the insert still goes through.
        long first = clients.insert(new JSONObject().put("name", "Asha").put("FLAG", 2).put("unknown", "x"));
        clients.insert(new JSONObject().put("name", "Bina").put("FLAG", 1));

        JSONArray flagged = clients.getAll("WHERE FLAG = 2");
        assertEquals(1, flagged.length());
        // Every row read back carries its id as a string, equal to what insert returned.
        assertEquals(String.valueOf(first), flagged.getJSONObject(0).getString("id"));
        // The clause may start with a space and use lowercase where.
        assertEquals("Bina", clients.getAll(" where FLAG <> 2").getJSONObject(0).getString("name"));
        // A malformed clause yields an empty array instead of throwing.
        assertEquals(0, clients.getAll("WHERE FLAG=").length());
        // The quoted '2' still matches the FLAG value 2, and the name of the matching row comes
        // back.
        assertEquals("Asha", clients.getParticular("name", "WHERE FLAG='2'"));
        // Bina, the second row inserted, gives 2.
        assertEquals(2, clients.getPositionFrom_r_id("name", "Bina", ""));
    }

    @Test
    public void updateChangesOnlyTheGivenColumns() throws Exception {
        CommonDbHelper rows = table("t_rows", "name", "upload_status");
        int id = (int) rows.insert(new JSONObject().put("name", "Centre 1").put("upload_status", ""));
        // Only upload_status is given, so name must keep its value.
        rows.update(id, new JSONObject().put("upload_status", "1"));
        JSONObject row = rows.getFirstRecord().getJSONObject(0);
        assertEquals("Centre 1", row.getString("name"));
        assertEquals("1", row.getString("upload_status"));
    }

    @Test
    public void distinctReadsTheNamedTable() throws Exception {
        CommonDbHelper pending = table("t_pending", "CenterId", "CenterName", "GroupId");
        pending.insert(new JSONObject().put("CenterId", "7").put("CenterName", "Rampur").put("GroupId", "70"));
        pending.insert(new JSONObject().put("CenterId", "7").put("CenterName", "Rampur").put("GroupId", "71"));
        CommonDbHelper other = table("t_other", "x");
        // The helper for t_other reads t_pending because that table is named. Both rows share
        // CenterName, so grouping on it gives one row even though the ids differ.
        assertEquals(1, other.getDistinct(new String[]{"id", "CenterId", "CenterName"}, "CenterName", null, "t_pending").length());
        // The where clause picks both rows of center 7, and their GroupIds differ, giving 2.
        assertEquals(2, other.getDistinct(new String[]{"GroupId"}, "GroupId", "CenterId='7'", "t_pending").length());
    }

    @Test
    public void tablesComeBackAfterTheLocalDataIsWiped() throws Exception {
        CommonDbHelper login = new LoginDbHelper(context).getCommonDbHelper();
        login.insert(new JSONObject().put("username", "officer"));
        // Wiping the local data empties the table, but the existing helper can insert into it
        // again afterwards.
        new CommonFunction().deleteAllLocalData(context);
        assertEquals(0, login.getAll("").length());
        login.insert(new JSONObject().put("username", "officer"));
        assertEquals(1, login.getAll("").length());
    }
}
