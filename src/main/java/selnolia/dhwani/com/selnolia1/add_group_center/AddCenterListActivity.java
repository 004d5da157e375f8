/*
 * Lists every saved center from the center table and opens the create form from the floating
 * button. The list is loaded in onResume rather than onCreate, so coming back from
 * AddCenterActivity after a save shows the new or edited center. The adapter is created on the
 * first resume and refreshed with fresh lists on later ones.
 */
package selnolia.dhwani.com.selnolia1.add_group_center;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;

import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterPojo;

import org.json.JSONArray;
import org.json.JSONException;

public class AddCenterListActivity extends AppCompatActivity implements View.OnClickListener {

    TextView header_tv;
    RecyclerView add_client_recycler;
    ImageView QR_code_scan_iv, back_arrow;
    FloatingActionButton add_client_fab;
    AddCenterListAdapter addGroupListAdapter;
    CreateCenterDbHelper createCenterDbHelper;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_client_list_activity);
        header_tv = findViewById(R.id.header_tv);
        back_arrow = findViewById(R.id.back_arrow);
        add_client_fab = findViewById(R.id.add_client_fab);
        add_client_recycler = findViewById(R.id.add_client_recycler);
        header_tv.setText(getString(R.string.center_group_list));
        add_client_fab.setOnClickListener(this);
        createCenterDbHelper = new CreateCenterDbHelper(this);
        back_arrow.setOnClickListener(this);
        gson = new Gson();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        add_client_recycler.setLayoutManager(llm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_client_fab:
                // Started without extras, so AddCenterActivity opens a blank form and inserts a
                // new center.
                Intent intent = new Intent(AddCenterListActivity.this, AddCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.back_arrow:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads all center rows on each resume; each row adds its Gson-parsed pojo and its id
        // string, and the adapter receives the two as separate lists.
        JSONArray jsonArray = createCenterDbHelper.getCommonDbHelper().getAll("");

        ArrayList<CreateCenterPojo> pojoArrayList = new ArrayList<>();

        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                pojoArrayList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), CreateCenterPojo.class));
                ids.add(jsonArray.getJSONObject(i).getString("id"));
            } catch (JSONException e) {
                // A row whose JSON cannot be read is logged and the loop moves on to the next row.
                LogUtils.e(Log.getStackTraceString(e));
            }
        }


        // onCreate only sets the layout manager; the adapter is attached here on the first resume.
        if (addGroupListAdapter == null) {
            addGroupListAdapter = new AddCenterListAdapter(this, pojoArrayList, ids);
            add_client_recycler.setAdapter(addGroupListAdapter);
        } else {
            addGroupListAdapter.refresh(pojoArrayList, ids);
        }

    }
}
