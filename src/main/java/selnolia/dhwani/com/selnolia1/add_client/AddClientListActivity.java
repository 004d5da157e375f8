/*
 * Shows a list of client entries stored in the local database, optionally narrowed to one center.
 * When opened with the client_update extra it shows rows with FLAG 2; otherwise it shows all other
 * rows. onResume rebuilds the list from the database each time it runs, and it is also called
 * directly after a center is picked and after a successful server fetch. Center names seen in
 * loaded rows collect in a sorted set that feeds the center selector. In update mode, onCreate
 * requests a report from the server, stores it through SyncAll and then reloads the list.
 */
package selnolia.dhwani.com.selnolia1.add_client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.zenrilin.dynamicformlib_avadhesh.SimpleUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.NetworkAPI.API_Config;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ConnectToRetrofit;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.SyncAll;
import selnolia.dhwani.com.selnolia1.add_group_center.AddCenterActivity;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AddClientListActivity extends AppCompatActivity implements View.OnClickListener {

    TextView center_tv, header_tv;
    FloatingActionButton add_client_fab;
    RecyclerView add_client_recycler;
    AddClientListAdapter addClientListAdapter;
    ClientEntryDbHelper clientEntryDbHelper;
    Context context;
    Gson gson;
    ImageView back_arrow;
    /**
     * Sorted and free of duplicates, and it is only added to and never cleared, so centers from
     * earlier loads stay in the selector.
     */
    Set<String> centersSet;
    boolean clientUpdate = false;
    /**
     * Empty until a center is chosen from the selector, and onResume adds a center_name filter
     * only when AppUtils.is_valid accepts this value.
     */
    String selectedCenter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_client_list_activity);
        context = this;
        add_client_fab = (FloatingActionButton) findViewById(R.id.add_client_fab);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        add_client_recycler = (RecyclerView) findViewById(R.id.add_client_recycler);
        center_tv = (TextView) findViewById(R.id.center_tv);
        header_tv = (TextView) findViewById(R.id.header_tv);
        add_client_fab.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        center_tv.setOnClickListener(this);
        clientEntryDbHelper = new ClientEntryDbHelper(AddClientListActivity.this);
        gson = new Gson();
        centersSet = new TreeSet<>();
        header_tv.setText(getString(R.string.select_client));
        clientUpdate = getIntent().getBooleanExtra("client_update",false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        add_client_recycler.setLayoutManager(linearLayoutManager);
        // onResume still runs after onCreate, so the local FLAG 2 rows are shown even when there
        // is no connection or the fetch fails.
        if (clientUpdate) {
            header_tv.setText(getString(R.string.update_client));
            add_client_fab.hide();
            getModifyClients();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.add_client_fab) {
            // Yes goes on to AddClientActivity, and No sends the user to AddCenterActivity first.
            new AlertDialog.Builder(context).setMessage(getString(R.string.have_you_created_client_msg)).setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                        startActivity(new Intent(context, AddClientActivity.class));
                    })
                    .setNegativeButton(getString(R.string.no), (dialog, which) -> {
                        startActivity(new Intent(context, AddCenterActivity.class));
                    }).show();
        } else if (i == R.id.back_arrow) {
            finish();
        } else if (i == R.id.center_tv) {
            AppUtils.showSingleSelector(context, new ArrayList<>(centersSet), new SimpleUtils() {
                @Override
                public void getSingleSelectorValue(String label, String value, String key) {
                    center_tv.setText(label);
                    selectedCenter = label;
                    // Re-runs the database query with the new center filter and refreshes the
                    // adapter.
                    onResume();
                }

                @Override
                public void getMultiSelectorValue(List<String> val, StringBuilder stringBuilderID, String label, StringBuilder stringBuilderValue) {

                }
            }, "", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSONArray jsonArray;
        // Single quotes are doubled so the center name stays a valid SQL literal
        if(clientUpdate){
            if(AppUtils.is_valid(selectedCenter)) {
                // For example, a center named St. Mary's becomes center_name='St. Mary''s' in the
                // WHERE clause.
                jsonArray = clientEntryDbHelper.getCommonDbHelper().getAll("WHERE FLAG = 2 AND center_name='"+selectedCenter.replace("'", "''")+"'");
            }else {
                jsonArray = clientEntryDbHelper.getCommonDbHelper().getAll("WHERE FLAG = 2");
            }

        }else {
            if(AppUtils.is_valid(selectedCenter)) {
                jsonArray = clientEntryDbHelper.getCommonDbHelper().getAll("WHERE FLAG <> 2 AND center_name='"+selectedCenter.replace("'", "''")+"'");
            }else {
                // Add mode lists every row whose FLAG is not 2, which is the complement of update
                // mode.
                jsonArray = clientEntryDbHelper.getCommonDbHelper().getAll("WHERE FLAG <> 2");
            }
        }
        ArrayList<ClientEntryPojo> clientEntryPojoArrayList = new ArrayList<>();
        // Parallel to the pojo list: index n in both lists refers to the same database row, with
        // its id read from the row's id column.
        ArrayList<String> ids = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                clientEntryPojoArrayList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), ClientEntryPojo.class));
                ids.add(jsonArray.getJSONObject(i).getString("id"));
            } catch (JSONException e) {
                LogUtils.e(Log.getStackTraceString(e));
            }
            String centerName = clientEntryPojoArrayList.get(i).getCenter_name();
            // Rows without a center name are left out of the selector.
            if (centerName != null) {
                centersSet.add(centerName);
            }
        }

        // The adapter is built once, with mode 2 for update and 1 for add. Later calls hand it the
        // new lists through refresh, so the RecyclerView keeps the same adapter.
        if (addClientListAdapter == null) {
            if(clientUpdate){
                addClientListAdapter = new AddClientListAdapter(AddClientListActivity.this,
                        clientEntryPojoArrayList, ids,
                        2);
            }else{
                addClientListAdapter = new AddClientListAdapter(AddClientListActivity.this,
                        clientEntryPojoArrayList, ids,
                        1);
            }
            add_client_recycler.setAdapter(addClientListAdapter);
        } else {
            addClientListAdapter.refresh(clientEntryPojoArrayList, ids);
        }
    }

    void getModifyClients(){
        // Without a connection nothing is requested, and the list shows only what is already
        // stored.
        if(new ConnectionDetector(context).isConnectingToInternet()){
            try {
                LoginDbHelper loginDbHelper = new LoginDbHelper(context);
                JSONArray jsonArray = loginDbHelper.getCommonDbHelper().getAll("");
                // Only the first login row is used. If the table is empty this is null, the next
                // line throws, and the catch below logs the exception, so nothing is fetched.
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                String officeId = jsonObject.optString("officeId");
                String staffId = jsonObject.optString("staffId");
                // With officeId 5 and staffId 12 this gives runreports/QR Code Modify Client -
                // API?R_officeId=5&R_staff=12&tenantIdentifier=light, and a missing key yields an
                // empty value from optString.
                String finalUrl = "runreports/QR Code Modify Client - API?R_officeId="+officeId+"&R_staff="+staffId+"&"+"tenantIdentifier=light";
                Call<String> stringCall = API_Config.getApiClient_ByPost(context).getCode(finalUrl);
                ConnectToRetrofit connectToRetrofit = new ConnectToRetrofit((response, msg, responseCode) -> {
                    // Responses with any other code are ignored, and the list stays as it was
                    // loaded.
                    if(responseCode == 200){
                        SyncAll.insertModifyClientData(context, response);
                        // Reloads the list from the database after the report data has been
                        // inserted.
                        onResume();

                    }
                }, (Activity) context, stringCall, "GET", false);
            }catch (Exception e){
                LogUtils.e(Log.getStackTraceString(e));
            }
        }
    }

}
