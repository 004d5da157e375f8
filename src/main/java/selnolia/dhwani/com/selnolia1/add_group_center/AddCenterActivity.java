/*
 * Shows a dynamic form that creates or edits a center, prefilled from a CreateCenterPojo passed as
 * the "pojo" extra or from an empty one. On submit, the pincode length is checked and the form
 * JSON is turned back into a pojo. The center type is mapped from a list position to an r_id, and
 * office and staff ids come from the first login row. The pojo is then inserted, or updated when
 * an "id" extra is present. Saving then rebuilds the center's single active group, flags client
 * entries pointing at the center so they pick a center and group again, and closes the screen.
 */
package selnolia.dhwani.com.selnolia1.add_group_center;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codesasthra.support.DateTimeConverter;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.DynamicBean;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.zenrilin.dynamicformlib_avadhesh.SubmitForm;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CenterTypeDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCenterActivity extends AppCompatActivity implements SubmitForm, View.OnClickListener {
    Context context;
    RecyclerView add_client_recycler;
    TextView header_tv;
    ImageView QR_code_scan_iv, back_arrow;
    AddCenterGroupDynamicListAdapter adapter;
    CreateCenterPojo createCenterPojo;
    ProgressBar progressBar;
/**
 * Shared by setData and setIdsForAPIS; both read center types with getAll(""), and mapping a
 * position to an r_id depends on both calls returning rows in the same order.
 */
CenterTypeDbHelper centerTypeDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_client_activity);
        context = this;
        centerTypeDbHelper=new CenterTypeDbHelper(this);
        add_client_recycler = findViewById(R.id.add_client_recycler);
        header_tv = findViewById(R.id.header_tv);
        QR_code_scan_iv = findViewById(R.id.QR_code_scan_iv);
        back_arrow = findViewById(R.id.back_arrow);
        progressBar = findViewById(R.id.progressBar);
        QR_code_scan_iv.setVisibility(View.INVISIBLE);
        header_tv.setText(getString(R.string.create_center_group));
        back_arrow.setOnClickListener(this);
        // An incoming pojo means edit mode; its values prefill the form fields through setContent.
        if (getIntent().hasExtra("pojo")) {
            createCenterPojo = (CreateCenterPojo) getIntent().getSerializableExtra("pojo");
        } else {
            createCenterPojo = new CreateCenterPojo();
        }
        setData();
    }

    void setData() {
        List<DynamicBean> beans = new ArrayList<>();

        // The key tags name the keys in the submitted JSON that Gson reads back into
        // CreateCenterPojo, so they must match its serialized field names.
        beans.add(new DynamicBean.Builder()
                .setFIELD_TYPE(102)
                .setMandatory(true)
                .setTitle(getString(R.string.name_of_center))
                .setMax(30)
                 .setKey_tag("name")
                .setHint(getString(R.string.only_alphabets_are_allowed))
                .setInput_type(555)
                .setContent(createCenterPojo.getName())
                .create());

        beans.add(new DynamicBean.Builder()
                .setFIELD_TYPE(105)
                .setMandatory(true)
                .setTitle(getString(R.string.meeting_time))
                .setKey_tag("meeting_time")
                .setInput_type(1012)
                .setContent(createCenterPojo.getMeeting_time())
                .create());

        beans.add(new DynamicBean.Builder()
                .setFIELD_TYPE(105)
                .setMandatory(true)


                .setTitle(getString(R.string.center_type))
                .setKey_tag("center_type")
                .setOptions_list(getArrayFromJsonArray("name",centerTypeDbHelper.getCommonDbHelper().getAll("")))
                .setInput_type(777)
                .setSelected_position(centerTypeDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id",createCenterPojo.getCenter_type(),""))
                .setContent(centerTypeDbHelper.getCommonDbHelper().getParticular("name","WHERE r_id="+DatabaseUtils.sqlEscapeString(String.valueOf(createCenterPojo.getCenter_type()))))
                .create());

        beans.add(new DynamicBean.Builder()
                .setFIELD_TYPE(102)
                .setTitle(getString(R.string.village))
                .setKey_tag("village")
                .setInput_type(555)
                .setContent(createCenterPojo.getVillage())
                .create());

        // 999999 is the largest 6-digit value. Validated also requires exactly 6 characters when filled.
        beans.add(new DynamicBean.Builder()
                .setFIELD_TYPE(102)
                .setTitle(getString(R.string.pin_code))
                .setKey_tag("pincode")
                .setHint(getString(R.string.pin_code_hint))
                .setMax(999999)
                .setInput_type(1011)
                .setContent(createCenterPojo.getPincode())
                .create());

        // The adapter gets this activity, which implements SubmitForm, and the current pojo as
        // JSON, so submit presses come back to onSubmitButtonClicked.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        add_client_recycler.setLayoutManager(llm);
        adapter = new AddCenterGroupDynamicListAdapter(this, llm, beans, true, this, new Gson().toJson(createCenterPojo), progressBar, "");
        add_client_recycler.setAdapter(adapter);
    }


    @Override
    public void onSubmitButtonClicked(JSONObject object, String s) {
        // Saving happens only after validation passes; a rejected form stays open with its toast.
        if (Validated(object)) {
            saveAndExit(object);
        }
    }

    /**
     * Accepts a missing or empty pincode and otherwise requires exactly 6 characters: "560001"
     * passes, while "56001" shows the hint toast and returns false.
     */
    boolean Validated(JSONObject object) {
        CreateCenterPojo createCenterPojoTemp = new Gson().fromJson(object.toString(), CreateCenterPojo.class);

        if (createCenterPojoTemp.getPincode() != null && !createCenterPojoTemp.getPincode().isEmpty() && createCenterPojoTemp.getPincode().length() != 6) {
            AppUtils.showToastS(context, getString(R.string.pin_code_hint));
            return false;
        }

        return true;
    }

    void saveAndExit(JSONObject object) {
        try {
            CreateCenterDbHelper createCenterDbHelper = new CreateCenterDbHelper(context);
            // Read before createCenterPojo is replaced by the form values, which would otherwise
            // drop the stored creation date.
            String originalCreatedDate = createCenterPojo.getCreated_date();
            createCenterPojo = new Gson().fromJson(object.toString(), CreateCenterPojo.class);
            // The center type must become an r_id before the pojo is serialized and stored below.
            setIdsForAPIS(createCenterPojo);
            setOfficeNstaffID(createCenterPojo);
            // Edits keep their earlier creation date when one exists; new centers, and edits
            // without a date, get a date string built in d MMMM yyyy format.
            createCenterPojo.setCreated_date(getIntent() != null && getIntent().hasExtra("id") && originalCreatedDate != null && !originalCreatedDate.isEmpty()
                    ? originalCreatedDate : new DateTimeConverter.Builder().setOutputFormat("d MMMM yyyy").create());
            // Upload status and error are reset on every save; the group count is fixed at "1", so
            // addOrUpdateActiveCenters creates exactly one group.
            createCenterPojo.setUpload_status("");
            createCenterPojo.setError("");
            createCenterPojo.setNumber_of_group("1");

            object = new JSONObject(new Gson().toJson(createCenterPojo));
            int id = -1;

            // The "id" extra is a string parsed to the row id to overwrite; without it, the id
            // returned by the insert becomes the center id used for groups and clients.
            if (getIntent() != null && getIntent().hasExtra("id")) {
                id = AppUtils.getInteger(getIntent().getStringExtra("id"));
                createCenterDbHelper.getCommonDbHelper().update(id, object);
            } else {
                id = (int) createCenterDbHelper.getCommonDbHelper().insert(object);
            }
            addOrUpdateActiveCenters(id,createCenterPojo);
            finish();

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Deletes every active group row for this center id and inserts number_of_group new ones, so
     * repeated saves do not pile up groups. Each group id and name is the center name plus a
     * 1-based index, so a center "Alpha" with count 1 gives "Alpha1". The branch and staff fields
     * hold the literal "TEMP".
     */
    void addOrUpdateActiveCenters(int id, CreateCenterPojo center_pojo) {
        try {
            ActiveCenterGroupDbHelper activeCenterGroupDbHelper = new ActiveCenterGroupDbHelper(context);
            JSONArray activeGroupsArray = activeCenterGroupDbHelper.getCommonDbHelper().getAll("WHERE center_id="+id);
            if(activeGroupsArray.length() >0){
                for(int i=0; i<activeGroupsArray.length(); i++){
                    activeCenterGroupDbHelper.getCommonDbHelper().deleteOne(activeGroupsArray.getJSONObject(i).getInt("id"));
                }
            }

            for(int i=0;i<AppUtils.getInteger(center_pojo.getNumber_of_group()); i++){
                ActiveCenterGroupPojo activeCenterGroupPojo = new ActiveCenterGroupPojo();
                activeCenterGroupPojo.setBranch_name("TEMP");
                activeCenterGroupPojo.setStaff_id("TEMP");
                activeCenterGroupPojo.setStaff_name("TEMP");
                activeCenterGroupPojo.setCenter_id(String.valueOf(id));
                activeCenterGroupPojo.setCenter(center_pojo.getName());
                activeCenterGroupPojo.setGroup_id(center_pojo.getName()+(i+1));
                activeCenterGroupPojo.setGroup_name(center_pojo.getName()+(i+1));
                activeCenterGroupPojo.setLoan_officer("true");
                JSONObject object = new JSONObject(new Gson().toJson(activeCenterGroupPojo));
                activeCenterGroupDbHelper.getCommonDbHelper().insert(object);
            }

            ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);

            // Client entries whose centres_idm is this center get an error text, blank center and
            // group ids and upload_status "updated", because the group rows they referenced were
            // just recreated.
            JSONArray array = clientEntryDbHelper.getCommonDbHelper().getAll("WHERE centres_idm="+id);


            for (int i=0;i<array.length();i++){
                JSONObject clientObject = array.getJSONObject(i);
                clientObject.put("error","Created Group has been modified, Please re-select the Center and Group");
                clientObject.put("centres_idm","");
                clientObject.put("grou_idm","");
                clientObject.put("upload_status","updated");
                clientEntryDbHelper.getCommonDbHelper().update(clientObject.getInt("id"),clientObject );
            }


        }catch (Exception e){
            // Failures here are only printed; the center row is already saved and saveAndExit
            // still finishes the screen.
            e.printStackTrace();
        }
    }

    /**
     * The form returns the center type as a 1-based position in the options list, so the row at
     * position minus one supplies the r_id: a value of "2" reads row index 1. On failure the
     * exception is logged and the form value stays in place.
     */
    void setIdsForAPIS(CreateCenterPojo createCenterPojo) {
        try {
            createCenterPojo.setCenter_type(
                    centerTypeDbHelper.getCommonDbHelper().getAll("").getJSONObject(
                            AppUtils.getInteger(createCenterPojo.getCenter_type())-1).getString("r_id"));
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Office and staff come from the first login row. With no login rows, optJSONObject returns
     * null and the next line throws; saveAndExit's catch logs it, nothing is saved and the screen
     * stays open.
     */
    void setOfficeNstaffID(CreateCenterPojo createCenterPojo) {
        JSONArray array = new LoginDbHelper(context).getCommonDbHelper().getAll("");
        JSONObject object = array.optJSONObject(0);
        createCenterPojo.setOffice(object.optString("officeId"));
        createCenterPojo.setStaff(object.optString("staffId"));
    }

    @Override
    public void onDraftButtonClicked(JSONObject object, String s) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_arrow) {
            finish();
        }
    }

    /**
     * Collects the given key from each object in order; if an object lacks the key, the exception
     * is logged and the values gathered so far are returned.
     */
    ArrayList<String> getArrayFromJsonArray(String key, JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                list.add(object.getString(key));
            }

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

        return list;
    }

    @Override
    public void onItemClicked(String serializableook) {

    }
}
