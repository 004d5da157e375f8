/*
 * Lists the distinct groups of the centre chosen in CentersAdaoter. onCreate reads that centre's
 * JSON from "Centre" in "MyPref" and takes its CentreName, or "name" for rows from the centre
 * table. It queries the KycDbtLucHelper table for that centre and shows one row per GroupName
 * through GroupsAdapter. commonInit must run first, after setContentView, to find the list and
 * open the table and preferences.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;
import java.util.Set;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.KycDbtLucHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dbtgroup extends AppCompatActivity {

    JSONArray group_data = new JSONArray();
    ListView group;
    KycDbtLucHelper kycDbtLucHelper;
    Context context;
    CommonDbHelper cmd;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;

    public void commonInit(){
        context = this;
        group = (ListView)findViewById(R.id.groups_list);
        kycDbtLucHelper = new KycDbtLucHelper(context);
        cmd = kycDbtLucHelper.getCommonDbHelper();
        sharedpreferences = context.getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbtgroup);
        commonInit();
        try {
            // An unset "Centre" leaves the empty default, which fails to parse, so the catch runs
            // and neither a list nor an alert appears.
            JSONObject center = new JSONObject(sharedpreferences.getString("Centre", ""));
            // Example: {"name":"North"} from the centre table yields "North", while a report row's
            // CentreName is used when present. optString returns an empty string rather than null
            // when neither key exists.
            String Centre_name = center.optString("CentreName", center.optString("name"));
            if(Centre_name != null)
            {
                group_data = removeDupli(cmd,Centre_name);
                if (group_data.length() != 0){
                    GroupsAdapter groups = new GroupsAdapter(Dbtgroup.this,group_data);
                    group.setAdapter(groups);
                }
                else {
                    CommonFunction CD = new CommonFunction();
                    CD.showAlertDialog("No Groups Available", "", this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the first row per GroupName in query order. Example: rows (C1, G1), (C1, G1), (C1, G2)
     * give G1 then G2. The whole first row is kept, so later screens see that row's other fields.
     */
    public JSONArray removeDupli(CommonDbHelper commonDbHelper,String name){
        // quotes are doubled so the name stays a single SQL literal
        JSONArray data = commonDbHelper.getAll("WHERE CentreName='"+(name == null ? null : name.replace("'", "''"))+"'");
        Set<String> temp = new HashSet<>();
        JSONArray uniquedata = new JSONArray();

        try {
            for (int i = 0; i < data.length(); i++) {
                String uniqueID =  data.getJSONObject(i).getString("GroupName");
                if (!temp.contains(uniqueID)) {
                    temp.add(uniqueID);
                    uniquedata.put(data.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniquedata;
    }

}
