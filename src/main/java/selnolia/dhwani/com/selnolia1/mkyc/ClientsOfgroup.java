/*
 * Shows the clients of one group, taken from JSON text stored in "MyPref" rather than from the
 * database. onCreate parses the "centerId" and "groupId" entries, reads the group's "clients"
 * value as a JSON array and lists it through ClientAdapter, or shows an alert when the array is
 * empty.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientsOfgroup extends AppCompatActivity {


    ListView clientsdata;
    JSONObject centerobj,groupobj;
    JSONArray clients;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor sharededitor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clients_ofgroup);
        sharedpreferences = getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        sharededitor = sharedpreferences.edit();

        try {
            // A missing key yields the empty default, which JSONObject cannot parse. The exception
            // jumps to the catch, so the screen shows neither a list nor an alert.
            centerobj = new JSONObject(sharedpreferences.getString("centerId",""));
            groupobj = new JSONObject(sharedpreferences.getString("groupId",""));

            if (groupobj != null){
                // getString returns the value as text, which is then parsed. A missing "clients"
                // key ends in the catch the same way.
                clients  = new JSONArray(groupobj.getString("clients"));
                Log.d("clientdata", clients.toString());
                if(clients != null && clients.length() > 0)
                {
                    clientsdata = findViewById(R.id.clients_list);
                    ClientAdapter clientAdapter= new ClientAdapter(ClientsOfgroup.this,clients);
                    clientsdata.setAdapter(clientAdapter);

                }else {
                    CommonFunction CF = new CommonFunction();
                    CF.showAlertDialog("No Clients in this Group Available", "", this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
