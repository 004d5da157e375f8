/*
 * Builds and saves the add-client or update-client form: the activity turns a stored or blank
 * ClientEntryPojo into a list of DynamicBean fields, shows them in a RecyclerView through
 * AddClientDynamicListAdapter, and receives the filled form back as JSON through the SubmitForm
 * callbacks. Option fields are filled from local lookup tables, and on submit their selected
 * positions are turned back into table ids before the record is inserted or updated. FLAG 2
 * switches the form into update mode, which hides the photo, scan, nominee-detail and center/group
 * fields and re-pushes stored values after the adapter exists. QR scans started from the form come
 * back in onActivityResult, where the XML payload is parsed into JSON and copied into the client
 * or husband fields.
 */
package selnolia.dhwani.com.selnolia1.add_client;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codesasthra.support.DateTimeConverter;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.DynamicBean;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.zenrilin.dynamicformlib_avadhesh.SubmitForm;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.barcode.BarcodeCaptureActivity;
import selnolia.dhwani.com.selnolia1.camera_utils.OpenCamera;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.CastDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.DistrictDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.MaritalStatusDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.RelationshipDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ReligionDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.StateDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.TalukaDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.mkyc.AadharDataPojo;
import selnolia.dhwani.com.selnolia1.mkyc.Qrcodeactivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Extends OpenCamera and acts as the form library's SubmitForm listener and the back arrow's click
 * listener; the lookup helpers and the pojo field are shared between form building, scanning and
 * saving.
 */
public class AddClientActivity extends OpenCamera implements SubmitForm, View.OnClickListener {

    RecyclerView add_client_recycler;
    Context context;
    ActiveCenterGroupDbHelper activeCenterGroupDbHelper;
    MaritalStatusDbHelper maritalStatusDbHelper;
    ReligionDbHelper religionDbHelper;
    CastDbHelper castDbHelper;
    StateDbHelper stateDbHelper;
    DistrictDbHelper districtDbHelper;
    TalukaDbHelper talukaDbHelper;
    RelationshipDbHelper relationshipDbHelper;
    AddClientDynamicListAdapter adapter;
    ImageView back_arrow, QR_code_scan_iv;
    /**
     * Case-insensitive map from state name to the state id used to filter the district table; it
     * is rebuilt on each setData call.
     */
    Map<String, String> finfluxStateList;
    ProgressBar progressBar;

    // QR Codes Key
    int QR_REQUEST_CODE = 222, QR_REQUEST_CODE_HUSBAND = 223;
    private static final String TAG = "BarcodeMain";
    private static final int RC_BARCODE_CAPTURE = 9001;


    /**
     * Holds the record being edited; it comes from the "pojo" extra or is new, and saveAndExit
     * replaces it with the submitted values.
     */
    ClientEntryPojo clientEntryPojo;

    /**
     * Helpers created here must exist before setData runs, because setData queries them; the
     * district and taluka helpers are created inside setData instead, so saving depends on setData
     * having run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_client_activity);
        context = AddClientActivity.this;
        add_client_recycler = findViewById(R.id.add_client_recycler);
        QR_code_scan_iv = findViewById(R.id.QR_code_scan_iv);
        back_arrow = findViewById(R.id.back_arrow);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        maritalStatusDbHelper = new MaritalStatusDbHelper(context);
        religionDbHelper = new ReligionDbHelper(context);
        castDbHelper = new CastDbHelper(context);
        stateDbHelper = new StateDbHelper(context);
        activeCenterGroupDbHelper = new ActiveCenterGroupDbHelper(context);
        relationshipDbHelper = new RelationshipDbHelper(context);

        QR_code_scan_iv.setVisibility(View.GONE);

        back_arrow.setOnClickListener(this);

        // A serialized pojo in the "pojo" extra pre-fills the form; without it every field starts
        // from a blank ClientEntryPojo.
        if (getIntent().hasExtra("pojo")) {
            clientEntryPojo = (ClientEntryPojo) getIntent().getSerializableExtra("pojo");
        } else {
            clientEntryPojo = new ClientEntryPojo();
        }

        // FLAG 2 marks update mode; the same value is checked again in setData, the freeze methods
        // and setIdsForAPIS.
        if (clientEntryPojo.getFLAG() == 2)
            ((TextView) findViewById(R.id.header_tv)).setText(getString(R.string.update_client));

        // Building the form also creates the adapter, so it has to run after the views and helpers
        // above are set up.
        setData();

    }

    /**
     * Adds fields in display order; each option field gets its option names from its table, its
     * selected position by looking up the stored id in that same query, and its text by reading
     * the name column for the stored id. The order matters because the state lookup below reads
     * the last added element.
     */
    void setData() {

        List<DynamicBean> list = new ArrayList<>();

        // Keyed by option position; each value lists, comma-separated, the key tags the form
        // library's skip logic applies to when that position is selected.
        HashMap<Integer, String> skip0 = new HashMap<>();
        skip0.put(0, "village,city,pincode,state,district,taluka,photo_client,scan_qr_client,fname,lname,mobile,marital_status,dob,religion,caste,ration,voterid,kyc_aadhar,address1,address2,mother_name");
        // Section header for client details; its selected position is 1, and its skip entry at
        // position 0 lists every client field below.
        list.add(new DynamicBean.Builder().setFIELD_TYPE(106).setSkip_logic(skip0).setInput_type(1013).setTitle(getString(R.string.client_info)).setKey_tag("client_info").setSelected_position(1).create());
        ////////////Photos

        if (clientEntryPojo.getFLAG() != 2) {
            list.add(new DynamicBean.Builder().setFIELD_TYPE(103).setTitle(getString(R.string.photo_client)).setKey_tag("photo_client").setMandatory(true).setPath(clientEntryPojo.getPhoto_client()).create());
            list.add(new DynamicBean.Builder().setFIELD_TYPE(106).setTitle(getString(R.string.scan_qr_client)).setKey_tag("scan_qr_client").create());
        }
        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setTitle(getString(R.string.first_name)).setMax(30).setKey_tag("fname").setInput_type(555).setContent(clientEntryPojo.getFname()).create());
        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setMax(30).setTitle(getString(R.string.last_name)).setKey_tag("lname").setInput_type(555).setContent(clientEntryPojo.getLname()).create());
        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setTitle(getString(R.string.mobile_no)).setKey_tag("mobile").setHint(getString(R.string.mobile_no_hint)).setInput_type(111).setContent(clientEntryPojo.getMobile()).create());

        /////////////Marritial Spinner
        HashMap<Integer, String> skip6 = new HashMap<>();
        skip6.put(0, "husband_info,nominee_info");
        skip6.put(1, "nominee_info");
        skip6.put(2, "husband_info");
        skip6.put(3, "husband_info");
        skip6.put(4, "nominee_info");

        // Options are the name column of all marital status rows; the stored r_id is turned into a
        // position in that list so the spinner opens on it.
        list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setMandatory(true).setSkip_logic(skip6).setTitle(getString(R.string.marital_status)).setKey_tag("marital_status").setOptions_list(getArrayFromJsonArray("name", maritalStatusDbHelper.getCommonDbHelper().getAll(""))).setInput_type(777).setSelected_position(maritalStatusDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id", clientEntryPojo.getMarital_status(), "")).setContent(maritalStatusDbHelper.getCommonDbHelper().getParticular("name", "WHERE r_id=" + clientEntryPojo.getMarital_status())).create());

        // Date-of-birth field limited by setMaxAge(55); its content is the stored date text.
        list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setInput_type(666).setTitle(getString(R.string.dob)).setKey_tag("dob").setMaxAge(55).setContent(clientEntryPojo.getDob()).create());

        /////////////Religion Spinner
        list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setMandatory(true).setTitle(getString(R.string.religion)).setKey_tag("religion").setOptions_list(getArrayFromJsonArray("name", religionDbHelper.getCommonDbHelper().getAll(""))).setInput_type(777).setSelected_position(religionDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id", clientEntryPojo.getReligion(), "")).setContent(religionDbHelper.getCommonDbHelper().getParticular("name", "WHERE r_id=" + clientEntryPojo.getReligion())).create());

        /////////////Cast Spinner
        list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setMandatory(true).setTitle(getString(R.string.cast)).setKey_tag("caste").setOptions_list(getArrayFromJsonArray("name", castDbHelper.getCommonDbHelper().getAll(""))).setInput_type(777).setSelected_position(castDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id", clientEntryPojo.getCaste(), "")).setContent(castDbHelper.getCommonDbHelper().getParticular("name", "WHERE r_id=" + clientEntryPojo.getCaste())).create());


        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setTitle(getString(R.string.voter_id)).setKey_tag("voterid").setHint(getString(R.string.voter_id_number)).setInput_type(113).setContent(clientEntryPojo.getVoterid()).create());

        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setTitle(getString(R.string.adhar_card_number)).setKey_tag("kyc_aadhar").setHint(getString(R.string.enter_adhar_card_number)).setInput_type(112).setContent(clientEntryPojo.getKyc_aadhar()).create());

        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setTitle(getString(R.string.mother_name)).setKey_tag("mother_name").setInput_type(555).setContent(clientEntryPojo.getMother_name()).create());
        /////Address Start
        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setTitle(getString(R.string.add1)).setKey_tag("address1").setInput_type(444).setContent(clientEntryPojo.getAddress1()).create());

        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setTitle(getString(R.string.add2)).setKey_tag("address2").setInput_type(444).setContent(clientEntryPojo.getAddress2()).create());

        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setTitle(getString(R.string.village)).setKey_tag("village").setInput_type(555).setContent(clientEntryPojo.getVillage()).create());

        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setTitle(getString(R.string.city)).setKey_tag("city").setInput_type(555).setContent(clientEntryPojo.getCity()).create());

        // setMax(999999) caps the pin code at six digits.
        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setTitle(getString(R.string.pin_code)).setKey_tag("pincode").setHint(getString(R.string.pin_code_hint)).setMax(999999).setInput_type(115).setContent(clientEntryPojo.getPincode()).create());

        // State position 0 lists "district" for the skip logic.
        HashMap<Integer, String> skip7 = new HashMap<>();
        skip7.put(0, "district");


        list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setMandatory(true).setSkip_logic(skip7).setTitle(getString(R.string.state)).setKey_tag("state").setOptions_list(getArrayFromJsonArray("name", stateDbHelper.getCommonDbHelper().getAll(""))).setInput_type(777).setSelected_position(stateDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id", clientEntryPojo.getState(), "")).setContent(stateDbHelper.getCommonDbHelper().getParticular("name", "WHERE r_id=" + clientEntryPojo.getState())).create());

        // The TreeMap with CASE_INSENSITIVE_ORDER makes "gujarat" and "GUJARAT" both find "12".
        finfluxStateList = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        finfluxStateList.put("Gujarat", "12");
        finfluxStateList.put("Rajasthan", "13");
        finfluxStateList.put("Madhya Pradesh", "14");
        finfluxStateList.put("Haryana", "15");
        // The last added element is the state field, so its content (the stored state name) is
        // looked up here; for example content "Haryana" gives "15", while an unlisted or empty
        // name gives null, which is concatenated as text into the district filter below.
        String finfluxState_Id = finfluxStateList.get(list.get(list.size() - 1).getContent());

        districtDbHelper = new DistrictDbHelper(context);
        HashMap<Integer, String> skip8 = new HashMap<>();
        skip8.put(0, "taluka");

/////////////District Spinner
        list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setMandatory(true).setSkip_logic(skip8).setTitle(getString(R.string.district)).setKey_tag("district").setOptions_list(getArrayFromJsonArray("district_name", districtDbHelper.getCommonDbHelper().getAll("WHERE state_id=" + finfluxState_Id))).setInput_type(777).setSelected_position(districtDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id", clientEntryPojo.getDistrict(), "WHERE state_id=" + finfluxState_Id)).setContent(districtDbHelper.getCommonDbHelper().getParticular("district_name", "WHERE r_id=" + clientEntryPojo.getDistrict())).create());

        talukaDbHelper = new TalukaDbHelper(context);

        /////////////Taluk Spinner
        list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setMandatory(true).setTitle(getString(R.string.taluka)).setKey_tag("taluka").setOptions_list(getArrayFromJsonArray("taluka_name", (talukaDbHelper.getCommonDbHelper().getAll("WHERE district_id=" + clientEntryPojo.getDistrict())))).setInput_type(777).setSelected_position(talukaDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id", clientEntryPojo.getTaluka(), "WHERE district_id=" + clientEntryPojo.getDistrict())).setContent(talukaDbHelper.getCommonDbHelper().getParticular("taluka_name", "WHERE r_id=" + clientEntryPojo.getTaluka())).create());

        ////////////Nominee info
        HashMap<Integer, String> skip3 = new HashMap<>();
        // Nominee section position 0 lists all four nominee fields.
        skip3.put(0, "nominee_fname,nominee_lname,nominee_relationship,nominee_age");
        list.add(new DynamicBean.Builder().setFIELD_TYPE(106).setInput_type(1013).setSkip_logic(skip3).setTitle(getString(R.string.nominee_info)).setKey_tag("nominee_info").create());


        // New clients get separate first and last name fields of 30 characters each; update mode
        // shows a single nominee name of up to 60 characters under the nominee_fname key.
        if (clientEntryPojo.getFLAG() != 2)
            list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setMax(30).setTitle(getString(R.string.nominee_fname)).setKey_tag("nominee_fname").setInput_type(555).setContent(clientEntryPojo.getNominee_fname()).create());
        else
            list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setMax(60).setTitle(getString(R.string.nominee_name)).setKey_tag("nominee_fname").setInput_type(555).setContent(clientEntryPojo.getNominee_fname()).create());

        if (clientEntryPojo.getFLAG() != 2)
            list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setMax(30).setTitle(getString(R.string.nominee_lname)).setKey_tag("nominee_lname").setInput_type(555).setContent(clientEntryPojo.getNominee_lname()).create());

        // The options come from the single row with r_id 1400; the selected position is looked up
        // in the same filtered list.
        list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setMandatory(true).setTitle(getString(R.string.relationship)).setKey_tag("nominee_relationship").setOptions_list(getArrayFromJsonArray("name", relationshipDbHelper.getCommonDbHelper().getAll("WHERE r_id=1400"))).setInput_type(777).setSelected_position(relationshipDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id", clientEntryPojo.getNominee_relationship(), "WHERE r_id=1400")).setContent((relationshipDbHelper.getCommonDbHelper().getParticular("name", "WHERE r_id=" + clientEntryPojo.getNominee_relationship()))).create());

        // Nominee age is only asked for a new client and is capped at 120.
        if (clientEntryPojo.getFLAG() != 2)
            list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setTitle(getString(R.string.nominee_age)).setKey_tag("nominee_age").setMax(120).setInput_type(1011).setContent(clientEntryPojo.getNominee_age()).create());


        ////////Husband info
        HashMap<Integer, String> skip5 = new HashMap<>();
        // Husband section position 0 lists every husband field, including the photo and scan rows
        // that exist only for a new client.
        skip5.put(0, "husband_fname,husband_lname,husband_dob,voterid_m,kyc_aadhar_m,photo_husband,scan_qr");


        list.add(new DynamicBean.Builder().setFIELD_TYPE(106).setInput_type(1013).setSkip_logic(skip5).setTitle(getString(R.string.husband_info)).setKey_tag("husband_info").create());

        if (clientEntryPojo.getFLAG() != 2) {
            list.add(new DynamicBean.Builder().setFIELD_TYPE(103).setTitle(getString(R.string.photo_husband)).setKey_tag("photo_husband").setPath(clientEntryPojo.getPhoto_husband()).create());
            list.add(new DynamicBean.Builder().setFIELD_TYPE(106).setTitle(getString(R.string.scan_qr_husband)).setKey_tag("scan_qr").create());
        }
        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setMax(30).setTitle(getString(R.string.husband_fname)).setKey_tag("husband_fname").setInput_type(555).setContent(clientEntryPojo.getHusband_fname()).create());

        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setMandatory(true).setMax(30).setTitle(getString(R.string.husband_lname)).setKey_tag("husband_lname").setInput_type(555).setContent(clientEntryPojo.getHusband_lname()).create());

        // Husband date of birth is mandatory, while the client's own dob field above is not.
        list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setMandatory(true).setInput_type(666).setTitle(getString(R.string.husband_dob)).setKey_tag("husband_dob").setContent(clientEntryPojo.getHusband_dob()).create());


        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setTitle(getString(R.string.husband_adhar_card_number)).setKey_tag("kyc_aadhar_m").setHint(getString(R.string.enter_adhar_card_number)).setInput_type(112).setContent(clientEntryPojo.getKyc_aadhar_m()).create());

        list.add(new DynamicBean.Builder().setFIELD_TYPE(102).setTitle(getString(R.string.husband_voter_id)).setKey_tag("voterid_m").setHint(getString(R.string.voter_id_number)).setInput_type(113).setContent(clientEntryPojo.getVoterid_m()).create());


        // The other_info section and its center and group fields exist only for a new client.
        if (clientEntryPojo.getFLAG() != 2) {
            HashMap<Integer, String> skip4 = new HashMap<>();
            skip4.put(0, "centres_idm,grou_idm");

            list.add(new DynamicBean.Builder().setFIELD_TYPE(106).setInput_type(1013).setSkip_logic(skip4).setTitle(getString(R.string.other_info)).setKey_tag("other_info").create());
        }

        if (clientEntryPojo.getFLAG() != 2) {

            // GROUP BY center gives one row per center; the stored center_id is located in that
            // grouped list to get the selected position.
            list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setMandatory(true).setTitle(getString(R.string.center)).setKey_tag("centres_idm").setOptions_list(getArrayFromJsonArray("center", activeCenterGroupDbHelper.getCommonDbHelper().getAll("GROUP BY center"))).setInput_type(777).setSelected_position(activeCenterGroupDbHelper.getCommonDbHelper().getPositionFrom_r_id("center_id", clientEntryPojo.getCentres_idm(), "GROUP BY center")).setContent(activeCenterGroupDbHelper.getCommonDbHelper().getParticular("center", "WHERE center_id=" + clientEntryPojo.getCentres_idm())).create());

            // Group options are the rows for the stored center id; the stored group id is quoted
            // with sqlEscapeString before it is placed in the WHERE clause.
            list.add(new DynamicBean.Builder().setFIELD_TYPE(105).setMandatory(true).setTitle(getString(R.string.groups)).setKey_tag("grou_idm").setOptions_list(getArrayFromJsonArray("group_name", activeCenterGroupDbHelper.getCommonDbHelper().getAll("WHERE center_id=" + (clientEntryPojo.getCentres_idm())))).setInput_type(777).setSelected_position(activeCenterGroupDbHelper.getCommonDbHelper().getPositionFrom_r_id("group_id", clientEntryPojo.getGrou_idm(), "WHERE center_id=" + clientEntryPojo.getCentres_idm())).setContent(activeCenterGroupDbHelper.getCommonDbHelper().getParticular("group_name", "WHERE group_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(clientEntryPojo.getGrou_idm())))).create());

        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        add_client_recycler.setLayoutManager(mLayoutManager);
        // The adapter gets this activity as its SubmitForm listener, the shared layout manager and
        // RecyclerView, the progress bar, and the pojo serialized to JSON with Gson.
        adapter = new AddClientDynamicListAdapter(AddClientActivity.this, mLayoutManager, list, true, this, new Gson().toJson(clientEntryPojo), progressBar, add_client_recycler);
        add_client_recycler.setAdapter(adapter);


        // Both freeze calls go through the adapter, so they must run after setAdapter; the
        // update-mode call runs second, so for keys both touch (fname, lname, kyc_aadhar and the
        // husband fields) its values are the last pushed.
        freezeFieldsInCaseQRScanned();
        freezeFieldsInCaseUpdateClients();
    }

    /**
     * Pushes values taken from a previous scan back into the form through the two-argument
     * updateView; the client fields and husband fields are checked by separate flags.
     */
    void freezeFieldsInCaseQRScanned() {

        if (clientEntryPojo.isQR_scanned()) {
            adapter.updateView("kyc_aadhar", clientEntryPojo.getKyc_aadhar());
            adapter.updateView("fname", clientEntryPojo.getFname());
            adapter.updateView("lname", clientEntryPojo.getLname());
            adapter.updateView("address1", clientEntryPojo.getAddress1());
            adapter.updateView("address2", clientEntryPojo.getAddress2());
            adapter.updateView("village", clientEntryPojo.getVillage());
            adapter.updateView("city", clientEntryPojo.getCity());
            adapter.updateView("pincode", clientEntryPojo.getPincode());
        }

        if (clientEntryPojo.isQR_scanned_husband()) {
            adapter.updateView("husband_fname", clientEntryPojo.getHusband_fname());
            adapter.updateView("husband_lname", clientEntryPojo.getHusband_lname());
            adapter.updateView("kyc_aadhar_m", clientEntryPojo.getKyc_aadhar_m());
            
        }
    }

    /**
     * In update mode pushes stored values through the three-argument updateView; text fields pass
     * "" as the third argument, option fields pass their display name and their list position as a
     * string.
     */
    void freezeFieldsInCaseUpdateClients() {
        if (clientEntryPojo.getFLAG() == 2) {
            adapter.updateView("fname", clientEntryPojo.getFname(), "");
            adapter.updateView("lname", clientEntryPojo.getLname(), "");
            adapter.updateView("mobile", clientEntryPojo.getMobile(), "");
            adapter.updateView("dob", clientEntryPojo.getDob(), "");
            adapter.updateView("voterid", clientEntryPojo.getVoterid(), "");
            adapter.updateView("kyc_aadhar", clientEntryPojo.getKyc_aadhar(), "");
            adapter.updateView("kyc_aadhar_m", clientEntryPojo.getKyc_aadhar_m(), "");
            adapter.updateView("husband_fname", clientEntryPojo.getHusband_fname(), "");
            adapter.updateView("husband_lname", clientEntryPojo.getHusband_lname(), "");
            // The husband date of birth is only pushed when it gives an age above 10; a stored
            // date with an age of 10 or less is left as the form built it.
            if(AppUtils.getAge(clientEntryPojo.getHusband_dob())>10){
                adapter.updateView("husband_dob", clientEntryPojo.getHusband_dob(), "");
            }
            adapter.updateView("marital_status", maritalStatusDbHelper.getCommonDbHelper().getParticular("name", "WHERE r_id=" + clientEntryPojo.getMarital_status()), String.valueOf(maritalStatusDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id", clientEntryPojo.getMarital_status(), "")));
            adapter.updateView("religion", religionDbHelper.getCommonDbHelper().getParticular("name", "WHERE r_id=" + clientEntryPojo.getReligion()), String.valueOf(religionDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id", clientEntryPojo.getReligion(), "")));

            adapter.updateView("caste", castDbHelper.getCommonDbHelper().getParticular("name", "WHERE r_id=" + clientEntryPojo.getCaste()), String.valueOf(castDbHelper.getCommonDbHelper().getPositionFrom_r_id("r_id", clientEntryPojo.getCaste(), "")));

            // Center and group positions are counted in the group list of the stored center, the
            // same query the group spinner uses.
            adapter.updateView("centres_idm", activeCenterGroupDbHelper.getCommonDbHelper().getParticular("group_name", "WHERE group_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(clientEntryPojo.getGrou_idm()))), String.valueOf(activeCenterGroupDbHelper.getCommonDbHelper().getPositionFrom_r_id("group_id", clientEntryPojo.getGrou_idm(), "WHERE center_id=" + clientEntryPojo.getCentres_idm())));
            adapter.updateView("grou_idm", activeCenterGroupDbHelper.getCommonDbHelper().getParticular("group_name", "WHERE group_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(clientEntryPojo.getGrou_idm()))), String.valueOf(activeCenterGroupDbHelper.getCommonDbHelper().getPositionFrom_r_id("group_id", clientEntryPojo.getGrou_idm(), "WHERE center_id=" + clientEntryPojo.getCentres_idm())));

        }
    }

    @Override
    public void onSubmitButtonClicked(JSONObject jsonObject, String tag) {
        saveAndExit(jsonObject);
    }


    /**
     * Converts the form JSON into a pojo, maps positions to ids, stamps office, staff and creation
     * date, then inserts or updates the row and closes the screen. Any exception is logged and the
     * activity stays open, so nothing is saved.
     */
    void saveAndExit(JSONObject jsonObject) {
        try {
            ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
            ClientEntryPojo pojo = new Gson().fromJson(jsonObject.toString(), ClientEntryPojo.class);
            // Replacing the field makes later code in this activity see the submitted values
            // instead of the ones the form was built from.
            clientEntryPojo = pojo;
            // Must run before the relationship default below, because it turns the nominee
            // relationship position into an id.
            setIdsForAPIS(pojo);
            setOfficeNstaffID(pojo);
            // Creation date is formatted as day, full month name and year.
            pojo.setCreated_date(new DateTimeConverter.Builder().setOutputFormat("d MMMM yyyy").create());
            // Upload status and error start empty for each save, including updates of a record
            // already stored.
            pojo.setUpload_status("");
            pojo.setError("");

            // A relationship of "0" or one AppUtils.is_valid rejects is replaced with "128" before
            // the row is written.
            if (pojo.getNominee_relationship().equals("0") || !AppUtils.is_valid(pojo.getNominee_relationship())) {
                pojo.setNominee_relationship("128");
            }
            // The pojo is serialized with Gson and reparsed so the helper receives the same keys
            // the pojo fields use.
            JSONObject insertableJsonObject = new JSONObject(new Gson().toJson(pojo));

            // An "id" extra, parsed with AppUtils.getInteger, selects update of that row; without
            // it a new row is inserted.
            if (getIntent() != null && getIntent().hasExtra("id")) {
                clientEntryDbHelper.getCommonDbHelper().update(AppUtils.getInteger(getIntent().getStringExtra("id")), insertableJsonObject);
            } else {
                clientEntryDbHelper.getCommonDbHelper().insert(insertableJsonObject);

            }
            finish();
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Copies officeId and staffId from the first row of the login table; optString gives "" for a
     * key that row lacks.
     */
    void setOfficeNstaffID(ClientEntryPojo pojo) {
        LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        JSONObject jsonObject = loginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
        pojo.setOffice(jsonObject.optString("officeId"));
        pojo.setStaff(jsonObject.optString("staffId"));
    }


    /**
     * The form returns option fields as 1-based positions; each is turned into a table id by
     * reading row position-1 of the same query the spinner used. District and taluka are resolved
     * by name instead. A failure stops the remaining lookups, and the exception is only logged.
     */
    void setIdsForAPIS(ClientEntryPojo pojo) {
        try {
            // Center and group fields exist only for a new client, so only then are they
            // converted.
            if (pojo.getFLAG() != 2) {

                // For example centres_idm "3" reads row index 2 of the grouped center list and
                // replaces the position with that row's center_id.
                String center_id = activeCenterGroupDbHelper.getCommonDbHelper().getAll("GROUP BY center").getJSONObject(AppUtils.getInteger(pojo.getCentres_idm()) - 1).getString("center_id");
                pojo.setCentres_idm(center_id);
                // The center name is stored alongside the id, read from the same center_id.
                pojo.setCenter_name(activeCenterGroupDbHelper.getCommonDbHelper().getParticular("center", "WHERE center_id=" + center_id));
                // The group position is counted in the rows of the center just resolved, matching
                // the filtered list the group spinner showed.
                String group_id = activeCenterGroupDbHelper.getCommonDbHelper().getAll("WHERE center_id=" + center_id).getJSONObject(AppUtils.getInteger(pojo.getGrou_idm()) - 1).getString("group_id");
                pojo.setGrou_idm(group_id);
            }
            String marital_status_id = maritalStatusDbHelper.getCommonDbHelper().getAll("").getJSONObject(AppUtils.getInteger(pojo.getMarital_status()) - 1).getString("r_id");
            pojo.setMarital_status(marital_status_id);
            String religion_id = religionDbHelper.getCommonDbHelper().getAll("").getJSONObject(AppUtils.getInteger(pojo.getReligion()) - 1).getString("r_id");
            String caste_id = castDbHelper.getCommonDbHelper().getAll("").getJSONObject(AppUtils.getInteger(pojo.getCaste()) - 1).getString("r_id");

            String state_id = stateDbHelper.getCommonDbHelper().getAll("").getJSONObject(AppUtils.getInteger(pojo.getState()) - 1).getString("r_id");
            // District id and its state id are both read from the row whose district_name matches,
            // with the name quoted by sqlEscapeString.
            String district_id = districtDbHelper.getCommonDbHelper().getParticular("r_id", "WHERE district_name=" + DatabaseUtils.sqlEscapeString(String.valueOf(pojo.getDistrict_name())));
            String finfluxstate_id = districtDbHelper.getCommonDbHelper().getParticular("state_id", "WHERE district_name=" + DatabaseUtils.sqlEscapeString(String.valueOf(pojo.getDistrict_name())));

            String taluka_id = talukaDbHelper.getCommonDbHelper().getParticular("r_id", "WHERE taluka_name=" + DatabaseUtils.sqlEscapeString(String.valueOf(pojo.getTaluka_name())));

            // These assignments follow all lookups above, so if any lookup throws, religion,
            // caste, state, district, state id and taluka all keep their submitted values.
            pojo.setReligion(religion_id);
            pojo.setCaste(caste_id);
            pojo.setState(state_id);
            pojo.setDistrict(district_id);
            pojo.setFinflux_state(finfluxstate_id);
            pojo.setTaluka(taluka_id);

            // The option list here has only the r_id 1400 row, so position "1" becomes "1400"; any
            // other position throws, the exception is logged, and the relationship keeps its
            // submitted value.
            String relation_id = relationshipDbHelper.getCommonDbHelper().getAll("WHERE r_id=1400").getJSONObject(AppUtils.getInteger(pojo.getNominee_relationship()) - 1).getString("r_id");
            pojo.setNominee_relationship(relation_id);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onDraftButtonClicked(JSONObject jsonObject, String tag) {

    }

    /**
     * Form items tagged "client_qr" and "husband_qr" open the barcode scanner with autofocus on
     * and flash off; the two request codes tell onActivityResult which person the scan belongs to,
     * and other tags do nothing.
     */
    @Override
    public void onItemClicked(String tag) {
        Intent intent1 = new Intent(context, Qrcodeactivity.class);
        Intent intent = new Intent(AddClientActivity.this, BarcodeCaptureActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        switch (tag) {
            case "client_qr":
                startActivityForResult(intent, QR_REQUEST_CODE);
                break;
            case "husband_qr":
                startActivityForResult(intent, QR_REQUEST_CODE_HUSBAND);
                break;
            default:
        }
    }

    /**
     * Collects the string under key from each object in order; the first object that lacks the key
     * or is not an object ends the loop, so for example three rows with the second lacking the key
     * return a one-element list.
     */
    public static ArrayList<String> getArrayFromJsonArray(String key, JSONArray arr) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                String val = arr.getJSONObject(i).getString(key);
                arrayList.add(val);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        return arrayList;
    }


    @Override
    public void onClick(View v) {
        // The back arrow closes the form without saving.
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan result is handled
        if (resultCode != 0) {
            return;
        }
        // A result with no data is only logged.
        if (data != null) {
            // The scanner returns the scanned Barcode in the "Barcode" extra; its displayValue
            // holds the raw scanned text.
            Barcode barcode = data.getParcelableExtra("Barcode");
            Log.d(TAG, "Barcode read: " + barcode.displayValue);

            // Client scans fill the client fields, husband scans fill the husband fields; any
            // other request code is ignored.
            if (requestCode == QR_REQUEST_CODE) {
                // Only payloads that begin as XML are parsed; anything else shows the error toast.
                if (barcode.displayValue.startsWith("<?xml") || barcode.displayValue.startsWith("</?xml")) {
                    String qr = barcode.displayValue;
                    // A null result makes the toString call below throw inside the try, so the
                    // error toast is shown.
                    JSONObject QRJson = parseXlmmFetchingProcess(qr);
                    LogUtils.d("QRJson==" + QRJson);
                    try {
                        AadharDataPojo pojo = new Gson().fromJson(QRJson.toString(), AadharDataPojo.class);

                        adapter.updateView("kyc_aadhar", pojo.getUid());
                        adapter.updateView("fname", pojo.getFirstname());
                        adapter.updateView("lname", pojo.getLastname());
                        String address = "";
                        if (AppUtils.is_valid(pojo.getHouse()))
                            address = pojo.getHouse();
                        if (AppUtils.is_valid(pojo.getStreet()))
                            address = address + pojo.getStreet();
                        if (AppUtils.is_valid(pojo.getLoc()))
                            address = address + pojo.getLoc();
                        if (AppUtils.is_valid(pojo.getLm()))
                            address = address + ",Land Mark : " + pojo.getLm();

                        adapter.updateView("address1", "" + address);

                        adapter.updateView("address2", "" + pojo.getVtc() + " " + pojo.getDist() + "," + pojo.getState());

                        // The vtc value fills both village and city.
                        adapter.updateView("village", pojo.getVtc());
                        adapter.updateView("city", pojo.getVtc());
                        adapter.updateView("pincode", pojo.getPc());

                        // When only a year of birth is present, the first of January of that year
                        // is used as the date of birth.
                        if (!AppUtils.is_valid(pojo.getDob()) && AppUtils.is_valid(pojo.getYob()))
                            pojo.setDob(pojo.getYob() + "-01-01");
                        // Backslashes are stripped from the date before the age is worked out.
                        String dob = pojo.getDob().replaceAll("\\\\", "");

                      
                        // The date is only filled for an age above 18; the check is repeated below
                        // for the upper limit.
                        if (AppUtils.getAge(dob) > 18)
                            adapter.updateView("dob", "" + dob);
                        // An age above 58 shows a non-cancelable warning whose OK button closes
                        // the form without saving.
                        if (AppUtils.getAge(dob) > 58) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddClientActivity.this);
                            builder.setCancelable(false);
                            String alertMessage = getResources().getString(R.string.clients_age_error_msg);
                            String ok = getResources().getString(R.string.ok);
                            builder.setMessage(alertMessage);
                            builder.setIcon(R.drawable.ic_warning_red);
                            builder.setPositiveButton(ok, (dialog, which) -> {
                                AddClientActivity.this.finish();
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                        AppUtils.showToastS(context, "Aadhar card information retrieved successfully.");

                    } catch (Exception e) {
                        AppUtils.showToastS(context, "Error Fetching Aaadhar Card Information");
                        LogUtils.e(Log.getStackTraceString(e));
                    }

                } else {
                    AppUtils.showToastS(context, "Error Fetching Aaadhar Card Information");

                }
            } else if (requestCode == QR_REQUEST_CODE_HUSBAND) {
                // The husband scan follows the client steps but fills only id, names and date of
                // birth, with no year fallback and no age check.
                if (barcode.displayValue.startsWith("<?xml") || barcode.displayValue.startsWith("</?xml")) {
                    String qr = barcode.displayValue;
                    JSONObject QRJson = parseXlmmFetchingProcess(qr);
                    LogUtils.d("QRJson==" + QRJson);

                    try {
                        AadharDataPojo pojo = new Gson().fromJson(QRJson.toString(), AadharDataPojo.class);

                        adapter.updateView("kyc_aadhar_m", pojo.getUid());
                        adapter.updateView("husband_fname", pojo.getFirstname());
                        adapter.updateView("husband_lname", pojo.getLastname());
                        String dob = pojo.getDob().replaceAll("\\\\", "");


                        adapter.updateView("husband_dob", "" + dob);

                        AppUtils.showToastS(context, "Aadhar card information retrieved successfully.");

                    } catch (Exception e) {
                        AppUtils.showToastS(context, "Error Fetching Aaadhar Card Information");
                        LogUtils.e(Log.getStackTraceString(e));
                    }

                } else {
                    AppUtils.showToastS(context, "Error Fetching Aaadhar Card Information");
                }

            }
        } else {
            Log.d(TAG, "No barcode captured, intent data is null");
        }

    }

    /**
     * Parses the scanned XML and reads the attributes of the first PrintLetterBarcodeData element
     * into a JSONObject; it returns null when that element is absent or when parsing fails, since
     * a null document throws into the outer catch.
     */
    private JSONObject parseXlmmFetchingProcess(String xml) {
        Document document = null;
        String myString = new String(xml);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Validation is turned off, and the DOCTYPE feature is only set if this parser accepts
            // it.
            factory.setValidating(false);
            // Refuse DOCTYPE declarations and entity expansion where the parser supports it
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            try {
                // The text is encoded as UTF-8 bytes so the parser reads it as a stream.
                InputStream is = new ByteArrayInputStream(myString.getBytes("utf-8"));
                document = builder.parse(is);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            NodeList nodes = document.getElementsByTagName("PrintLetterBarcodeData");
            if (nodes.getLength() > 0) {
                Element element = (Element) nodes.item(0);
                System.out.println("List attributes for node: " + element.getNodeName());
                NamedNodeMap attributes = element.getAttributes();
                // Only known attribute names are copied; unknown ones are skipped, and an error on
                // one attribute is printed and the loop moves on.
                for (int j = 0; j < attributes.getLength(); j++) {
                    Attr attribute = (Attr) attributes.item(j);
                    String n = attribute.getNodeName();
                    String v = attribute.getNodeValue();
                    try {
                        if (n.equals("uid"))
                            jsonObject.put("uid", v);
                        if (n.equals("name")) {
                            // The name is split at its first space, so "A B C" gives firstname "A"
                            // and lastname "B C"; a single word gives lastname "NA".
                            if (v.contains(" ")) {
                                String first = v.substring(0, v.indexOf(' '));
                                String last = v.substring(v.indexOf(' ') + 1);
                                jsonObject.put("firstname", first);
                                jsonObject.put("lastname", last);
                            } else {
                                jsonObject.put("firstname", v);
                                jsonObject.put("lastname", "NA");
                            }
                        }
                        if (n.equals("yob"))
                            jsonObject.put("yob", v);
                        if (n.equals("co"))
                            jsonObject.put("co", v);
                        if (n.equals("dob"))
                            jsonObject.put("dob", v);
                        if (n.equals("house"))
                            jsonObject.put("house", v);
                        if (n.equals("street"))
                            jsonObject.put("street", v);
                        if (n.equals("lm"))
                            jsonObject.put("lm", v);
                        if (n.equals("loc"))
                            jsonObject.put("loc", v);
                        if (n.equals("vtc"))
                            jsonObject.put("vtc", v);
                        if (n.equals("dist"))
                            jsonObject.put("dist", v);
                        if (n.equals("state"))
                            jsonObject.put("state", v);
                        if (n.equals("pc"))
                            jsonObject.put("pc", v);
                        // client_id is set to "" on every attribute pass, so it is present
                        // whenever the element has any attributes.
                        jsonObject.put("client_id", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject;
            } else {
                return null;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
