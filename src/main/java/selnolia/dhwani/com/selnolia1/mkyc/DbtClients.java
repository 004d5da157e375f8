/*
 * Lists the clients of the group picked in GroupsAdapter. It reads that group's JSON from "Group"
 * in "MyPref" and queries the KycDbtLucHelper table, which Dbtcenter fills from the downloaded
 * report, for rows with the same GroupName. commonInit must run after setContentView because it
 * looks up the list view; it also sets up the preferences and the table helper that onCreate uses.
 * Matching rows go to ClientAdapter, and an empty result shows an alert.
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

public class DbtClients extends AppCompatActivity {

    ListView clientView;
    Context context;
    CommonDbHelper cmd;
    KycDbtLucHelper kycDbtLucHelper;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;

    public void commonInit(){
        context = this;
        clientView = (ListView)findViewById(R.id.client_list);
        sharedpreferences = context.getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();
        kycDbtLucHelper = new KycDbtLucHelper(context);
        cmd = kycDbtLucHelper.getCommonDbHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbt_clients);
        commonInit();

            try {
                // If "Group" is unset, the empty default fails to parse, and the catch leaves the
                // screen with neither a list nor an alert.
                JSONObject group = new JSONObject(sharedpreferences.getString("Group", ""));
                String Group_name = group.getString("GroupName");
                // quotes are doubled so the name stays a single SQL literal
                JSONArray client_data = cmd.getAll("WHERE GroupName='"+Group_name.replace("'", "''")+"'");

                if(Group_name != null)
                {
                    if (client_data.length() != 0){
                        ClientAdapter clients = new ClientAdapter(DbtClients.this,client_data);
                        clientView.setAdapter(clients);
                    }
                    else {
                        CommonFunction CD = new CommonFunction();
                        CD.showAlertDialog("No Clients Available", "", this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Queries by the plain "GroupName" preference key, not the "Group" JSON that onCreate reads,
     * then keeps the first row per GroupName in query order. Example: a stored name Asha's becomes
     * the clause WHERE GroupName='Asha''s'.
     */
    public JSONArray removeDupli(CommonDbHelper commonDbHelper){
        JSONArray data = commonDbHelper.getAll("WHERE GroupName='"+sharedpreferences.getString("GroupName","").replace("'", "''")+"'");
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
