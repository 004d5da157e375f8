/*
 * Shows, as a list, the groups that belong to the center stored in shared preferences, or an alert
 * when none match. onCreate reads the stored center JSON and queries the groups table by its
 * calendar instance id through the groups helper's common helper. It then hands the resulting
 * array to GroupsAdapter.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GroupsDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupsOfCenter extends AppCompatActivity{
    JSONArray groupData;
    ListView groups;
    JSONObject data;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_of_center);
        GroupsDbHelper groupsDbHelper = new GroupsDbHelper(this);
        CenterDbHelper centerDbHelper1 = new CenterDbHelper(this);
        CommonDbHelper groupsCommonDbHelper = groupsDbHelper.getCommonDbHelper();
        sharedpreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
        try {
            // "centerId" holds a JSON object, not a bare id. When the key is absent, the empty
            // default is not valid JSON, so the constructor throws and the catch leaves the screen
            // blank with no alert.
            data = new JSONObject(sharedpreferences.getString("centerId", ""));
            if (data != null) {
                // The calendar instance id is placed directly between single quotes in the where
                // clause. A missing "calendar_calendarInstanceId" key throws a JSONException that
                // also lands in the catch below.
                groupData = groupsCommonDbHelper.getAll("where calendarInstanceId='" + data.getString("calendar_calendarInstanceId") + "'");
                // The list view and adapter are set up only when at least one group matched, so an
                // empty result never reaches GroupsAdapter.
                if (groupData.length() != 0) {
                    GroupsAdapter groupsAdapter;
                    groups = (ListView) findViewById(R.id.groups_list);
                    groupsAdapter=new GroupsAdapter(this,groupData);
                    groups.setAdapter(groupsAdapter);
                }else
                {
                    new CommonFunction().showAlertDialog("No Groups Available", "", this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
