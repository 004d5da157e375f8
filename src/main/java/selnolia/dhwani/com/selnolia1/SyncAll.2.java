package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.codesasthra.support.DateTimeConverter;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;
import java.util.TreeMap;

import selnolia.dhwani.com.selnolia1.NetworkAPI.API_Config;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ConnectToRetrofit;
import selnolia.dhwani.com.selnolia1.cb_check.LoanProductsDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CB_CheckDbHelper.LoanProductsPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.CastDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.DistrictDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.MaritalStatusDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.RelationshipDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ReligionDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.StateDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.TalukaDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CenterTypeDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.utils.OnCompletedCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Fetches lookup lists and report rows from the server and mirrors them into local tables. It also
 * seeds some tables from raw resources. Every network method casts ctx to Activity when it builds
 * the ConnectToRetrofit. A non-Activity context throws ClassCastException there, before any
 * request is made, and the outer catch only logs it.
 */
public class SyncAll {

    void getReligions(Context ctx, OnCompletedCallback callback) {
        try {
            final ReligionDbHelper dbHelper = new ReligionDbHelper(ctx);

            Call call = API_Config.getApiClient_ByPost(ctx)
                    .getCode("codes/16/codevalues?tenantIdentifier=light");

            // The callback fires before the table is touched. A caller reacting to it may read the
            // table while it is still being cleared and refilled.
            new ConnectToRetrofit((response, headers, statusCode) -> {
                callback.onCompleted();
                // Rows are cleared before the response is parsed. If the parse or any getString
                // below throws, the table is left empty or holds only the rows inserted so far.
                dbHelper.getCommonDbHelper().deleteAll();

                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject jsonObject = new JSONObject();
                    // getString throws JSONException when a key is missing. It coerces numbers and
                    // booleans to text, so an isActive of true is stored as "true" and an id of 5
                    // as "5".
                    jsonObject.put("r_id", object.getString("id"));
                    jsonObject.put("name", object.getString("name"));
                    jsonObject.put("position", object.getString("position"));
                    jsonObject.put("isActive", object.getString("isActive"));
                    jsonObject.put("codeScore", object.getString("codeScore"));
                    jsonObject.put("mandatory", object.getString("mandatory"));
                    dbHelper.getCommonDbHelper().insert(jsonObject);
                }

            }, (Activity) ctx, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void getMaritalStatus(Context ctx, OnCompletedCallback callback) {
        try {
            final MaritalStatusDbHelper dbHelper = new MaritalStatusDbHelper(ctx);

            Call call = API_Config.getApiClient_ByPost(ctx)
                    .getCode("codes/19/codevalues?tenantIdentifier=light");

            // Same order as getReligions: completion is signalled first, then the old rows are
            // replaced.
            new ConnectToRetrofit((response, headers, statusCode) -> {
                callback.onCompleted();
                dbHelper.getCommonDbHelper().deleteAll();

                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("r_id", object.getString("id"));
                    jsonObject.put("name", object.getString("name"));
                    jsonObject.put("position", object.getString("position"));
                    jsonObject.put("isActive", object.getString("isActive"));
                    jsonObject.put("codeScore", object.getString("codeScore"));
                    jsonObject.put("mandatory", object.getString("mandatory"));
                    dbHelper.getCommonDbHelper().insert(jsonObject);
                }

            }, (Activity) ctx, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void getCast(Context ctx, OnCompletedCallback callback) {
        try {
            final CastDbHelper dbHelper = new CastDbHelper(ctx);
            Call call = API_Config.getApiClient_ByPost(ctx)
                    .getCode("codes/17/codevalues?tenantIdentifier=light");

            // Same order as getReligions: completion is signalled first, then the old rows are
            // replaced.
            new ConnectToRetrofit((response, headers, statusCode) -> {
                callback.onCompleted();
                dbHelper.getCommonDbHelper().deleteAll();

                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("r_id", object.getString("id"));
                    jsonObject.put("name", object.getString("name"));
                    jsonObject.put("position", object.getString("position"));
                    jsonObject.put("isActive", object.getString("isActive"));
                    jsonObject.put("codeScore", object.getString("codeScore"));
                    jsonObject.put("mandatory", object.getString("mandatory"));
                    dbHelper.getCommonDbHelper().insert(jsonObject);
                }

            }, (Activity) ctx, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void getCenterType(Context ctx, OnCompletedCallback callback) {
        try {
            final CenterTypeDbHelper dbHelper = new CenterTypeDbHelper(ctx);
            Call call = API_Config.getApiClient_ByPost(ctx)
                    .getCode("codes/23/codevalues?tenantIdentifier=light");

            // Same order as getReligions: completion is signalled first, then the old rows are
            // replaced.
            new ConnectToRetrofit((response, headers, statusCode) -> {

                callback.onCompleted();
                dbHelper.getCommonDbHelper().deleteAll();

                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("r_id", object.getString("id"));
                    jsonObject.put("name", object.getString("name"));
                    jsonObject.put("position", object.getString("position"));
                    jsonObject.put("isActive", object.getString("isActive"));
                    jsonObject.put("codeScore", object.getString("codeScore"));
                    jsonObject.put("mandatory", object.getString("mandatory"));
                    dbHelper.getCommonDbHelper().insert(jsonObject);
                }

            }, (Activity) ctx, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void getStates(Context ctx, OnCompletedCallback callback) {
        try {
            final StateDbHelper dbHelper = new StateDbHelper(ctx);
            Call call = API_Config.getApiClient_ByPost(ctx)
                    .getCode("codes/21/codevalues?tenantIdentifier=light");

            // Same order as getReligions: completion is signalled first, then the old rows are
            // replaced.
            new ConnectToRetrofit((response, headers, statusCode) -> {

                callback.onCompleted();
                dbHelper.getCommonDbHelper().deleteAll();

                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("r_id", object.getString("id"));
                    jsonObject.put("name", object.getString("name"));
                    jsonObject.put("position", object.getString("position"));
                    jsonObject.put("isActive", object.getString("isActive"));
                    jsonObject.put("codeScore", object.getString("codeScore"));
                    jsonObject.put("mandatory", object.getString("mandatory"));
                    dbHelper.getCommonDbHelper().insert(jsonObject);
                }
                // Dumps the whole refreshed table to the debug log after the inserts.
                LogUtils.d("codes/21/codevalues==" + dbHelper.getCommonDbHelper().getAll(""));

            }, (Activity) ctx, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void getActiveGroupsNcenter(Context ctx, OnCompletedCallback callback) {
        try {

            LoginDbHelper loginDbHelper = new LoginDbHelper(ctx);
            // Only the first stored login row is used. With no login row, optJSONObject returns
            // null and the next line throws NullPointerException, so no request is sent. A missing
            // key yields an empty string and an empty query parameter.
            JSONObject loginData = loginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
            String officId = loginData.optString("officeId");
            String staffId = loginData.optString("staffId");

            final ActiveCenterGroupDbHelper dbHelper = new ActiveCenterGroupDbHelper(ctx);

            Call call = API_Config.getApiClient_ByPost(ctx).getCode("runreports/QR_Code_Active_Group_and_Center-API?R_officeId=" + officId + "&R_staff=" + staffId + "&tenantIdentifier=light");

            new ConnectToRetrofit((response, headers, statusCode) -> {
                callback.onCompleted();
                // AsyncTask.execute runs the rewrite on the shared serial background executor, not
                // on the thread that delivered the response. The logged boolean reports whether it
                // ran on the main looper.
                AsyncTask.execute(() -> {
                    try {
                        LogUtils.d("TIMESTAMP_20:" + new DateTimeConverter.Builder().
                                setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a")
                                .create()+"/"+((Looper.myLooper() == Looper.getMainLooper())));
                        dbHelper.getCommonDbHelper().deleteAll();
                        // This instance is used only for its field values, which serve as the
                        // column keys of each stored row.
                        ActiveCenterGroupPojo pojo = new ActiveCenterGroupPojo();
                        JSONArray mainJsonArray = new JSONObject(response).getJSONArray("data");
                        for (int i = 0; i < mainJsonArray.length(); i++) {
                            JSONObject object = mainJsonArray.getJSONObject(i);
                            // Each report row is read by position. Index 0 to 7 must match the
                            // report's column order; a shorter row throws JSONException, and the
                            // rest of the rows are not stored.
                            JSONArray jsonArray = object.getJSONArray("row");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(pojo.branch_name, jsonArray.get(0));
                            jsonObject.put(pojo.staff_id, jsonArray.get(1));
                            jsonObject.put(pojo.Staff_name, jsonArray.get(2));
                            jsonObject.put(pojo.center_id, jsonArray.get(3));
                            jsonObject.put(pojo.center, jsonArray.get(4));
                            jsonObject.put(pojo.group_id, jsonArray.get(5));
                            jsonObject.put(pojo.group_name, jsonArray.get(6));
                            jsonObject.put(pojo.loan_officer, jsonArray.get(7));
                            dbHelper.getCommonDbHelper().insert(jsonObject);
                        }
                        LogUtils.d("TIMESTAMP_20.1:" + new DateTimeConverter.Builder().
                                setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a")
                                .create()+"/"+((Looper.myLooper() == Looper.getMainLooper())));
                    } catch (Exception e) {
                        // Failures here go to printStackTrace only, not to LogUtils, and any rows
                        // already deleted or inserted stay that way.
                        e.printStackTrace();
                    }
                });
            }, (Activity) ctx, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void getPendingClients(Context ctx, OnCompletedCallback callback) {
        try {

            LoginDbHelper loginDbHelper = new LoginDbHelper(ctx);
            JSONObject loginData = loginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
            String officId = loginData.optString("officeId");
            String staffId = loginData.optString("staffId");

            // Same login-row rule as getActiveGroupsNcenter: the first row supplies officeId and
            // staffId.
            Call call = API_Config.getApiClient_ByPost(ctx).getCode("runreports/QR Code Modify Client - API?R_officeId=" + officId + "&R_staff=" + staffId + "&tenantIdentifier=light");

            new ConnectToRetrofit((response, headers, statusCode) -> {
                callback.onCompleted();
                AsyncTask.execute(() -> {
                    try {
                        LogUtils.d("TIMESTAMP_23:" + new DateTimeConverter.Builder().
                                setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a")
                                .create()+"/"+((Looper.myLooper() == Looper.getMainLooper())));
                        // Parsing and storing of the pending-client report happen on the
                        // background executor, after the completion callback has already fired.
                        insertModifyClientData(ctx, response);
                        LogUtils.d("TIMESTAMP_23.1:" + new DateTimeConverter.Builder().
                                setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a")
                                .create()+"/"+((Looper.myLooper() == Looper.getMainLooper())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }, (Activity) ctx, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void getLoanProducts(Context ctx, OnCompletedCallback callback) {
        try {

            LoginDbHelper loginDbHelper = new LoginDbHelper(ctx);
            JSONObject loginData = loginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
            String officId = loginData.optString("officeId");
            String staffId = loginData.optString("staffId");

            Call call = API_Config.getApiClient_ByPost(ctx).getCode("runreports/CB Check List LOV - API?R_officeId=" + officId + "&R_staff=" + staffId + "&tenantIdentifier=light");

            new ConnectToRetrofit((response, headers, statusCode) -> {
                callback.onCompleted();
                AsyncTask.execute(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Columns are located by header name, not by position, so the report may
                        // reorder its columns without breaking the mapping. If two headers share a
                        // name in any case, the later index wins.
                        JSONArray columnHeaders = jsonObject.getJSONArray("columnHeaders");
                        // column name -> index in each row, case-insensitive
                        Map<String, Integer> headTree = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
                        for (int j = 0; j < columnHeaders.length(); j++) {
                            JSONObject jsonObject1 = columnHeaders.getJSONObject(j);
                            headTree.put(jsonObject1.getString("columnName"), j);
                        }

                        // Unlike the other syncs, this table is never cleared. Products are only
                        // added by id; an existing row with the same r_id is neither updated nor
                        // removed.
                        LoanProductsDbHelper dbHelper = new LoanProductsDbHelper(ctx);
                        JSONArray mainJsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < mainJsonArray.length(); i++) {
                            JSONObject object = mainJsonArray.getJSONObject(i);
                            JSONArray jsonArray = object.getJSONArray("row");
                            // Each row has its own try, so one bad row is logged and skipped while
                            // the loop goes on. A header missing from the response makes
                            // headTree.get return null, and unboxing it to int throws.
                            try {
                                // sqlEscapeString quotes the id as a string literal, so an id of 5
                                // becomes WHERE r_id ='5'. A duplicate id later in the same
                                // response matches the row just inserted and is skipped.
                                JSONArray allObject = dbHelper.getCommonDbHelper().getAll("WHERE r_id =" + DatabaseUtils.sqlEscapeString(jsonArray.get(headTree.get("id")).toString()));
                                if (allObject == null || allObject.length() == 0) {
                                    LoanProductsPojo productsPojo = new LoanProductsPojo();
                                    // A JSON null cell comes back as JSONObject.NULL, and toString
                                    // stores it as the text "null".
                                    productsPojo.setR_id(jsonArray.get(headTree.get("id")).toString());
                                    productsPojo.setCredit_bureau_loan_product_mapping_id(jsonArray.get(headTree.get("credit_bureau_loan_product_mapping_id")).toString());
                                    productsPojo.setLoan_product_id(jsonArray.get(headTree.get("loan_product_id")).toString());
                                    productsPojo.setOffice_id(jsonArray.get(headTree.get("office_id")).toString());
                                    productsPojo.setCreditbureau_product_id(jsonArray.get(headTree.get("creditbureau_product_id")).toString());
                                    productsPojo.setFclmID(jsonArray.get(headTree.get("fclmID")).toString());
                                    productsPojo.setName(jsonArray.get(headTree.get("name")).toString());
                                    productsPojo.setPrincipal_amount(jsonArray.get(headTree.get("principal_amount")).toString());
                                    productsPojo.setCreditAgency(jsonArray.get(headTree.get("CreditAgency")).toString());
                                    Gson gson = new Gson();
                                    // Gson turns the pojo's field names into the column keys
                                    // passed to insert.
                                    JSONObject obj = new JSONObject(gson.toJson(productsPojo));
                                    dbHelper.getCommonDbHelper().insert(obj);
                                }
                            } catch (Exception e) {
                                LogUtils.e(Log.getStackTraceString(e));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }, (Activity) ctx, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void putHardcodedDataInDB(Context ctx, ProgressDialog progressDialog) {
        try {
            // Seeds the relationship table from a bundled raw resource instead of the server. The
            // resource is read fully as UTF-8 in 1024-char chunks.
            InputStream inputStream = ctx.getResources().openRawResource(R.raw.relationship_options);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                inputStream.close();
            }
            String jsonRelationshipArrayString = writer.toString();

            JSONArray jsonArray = new JSONArray(jsonRelationshipArrayString);
            RelationshipDbHelper dbHelper = new RelationshipDbHelper(ctx);
            // Reload only when the stored row count differs from the file's entry count. A table
            // with the same count but different contents is left as is.
            if (dbHelper.getCommonDbHelper().getAll("").length() != jsonArray.length()) {
                dbHelper.getCommonDbHelper().deleteAll();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("r_id", object.getString("id"));
                    jsonObject.put("name", object.getString("name"));
                    jsonObject.put("position", object.getString("position"));
                    jsonObject.put("isActive", object.getString("isActive"));
                    jsonObject.put("codeScore", object.getString("codeScore"));
                    jsonObject.put("mandatory", object.getString("mandatory"));
                    dbHelper.getCommonDbHelper().insert(jsonObject);
                }
                // Progress moves to 86 only when the table was actually reloaded.
                progressDialog.setProgress(86);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

        String jsonRelationshipArrayString;
        // Each resource has its own try, so a failure with one table is logged and the next table
        // is still attempted.
        try {
            LogUtils.d("TIMESTAMP_12:" + new DateTimeConverter.Builder().
                    setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a")
                    .create()+"/"+((Looper.myLooper() == Looper.getMainLooper())));
            InputStream inputStream = ctx.getResources().openRawResource(R.raw.district);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                inputStream.close();
            }
            LogUtils.d("TIMESTAMP_12.1:" + new DateTimeConverter.Builder().
                    setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a")
                    .create()+"/"+((Looper.myLooper() == Looper.getMainLooper())));
            jsonRelationshipArrayString = writer.toString();

            JSONArray jsonArray = new JSONArray(jsonRelationshipArrayString);
            DistrictDbHelper dbHelper = new DistrictDbHelper(ctx);
            // Same count-based check as for relationships: the district rows are replaced only
            // when the counts differ.
            if (dbHelper.getCommonDbHelper().getAll("").length() != jsonArray.length()) {
                dbHelper.getCommonDbHelper().deleteAll();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("r_id", object.getString("id"));
                    jsonObject.put("state_id", object.getString("state_id"));
                    jsonObject.put("iso_district_code", object.getString("iso_district_code"));
                    jsonObject.put("district_name", object.getString("district_name"));
                    dbHelper.getCommonDbHelper().insert(jsonObject);
                }
                LogUtils.d("TIMESTAMP_12.2:" + new DateTimeConverter.Builder().
                        setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a")
                        .create()+"/"+((Looper.myLooper() == Looper.getMainLooper())));
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        // 87 is set whether or not the district load succeeded or reloaded anything.
        progressDialog.setProgress(87);
        try {
            LogUtils.d("TIMESTAMP_14:" + new DateTimeConverter.Builder().
                    setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a")
                    .create()+"/"+((Looper.myLooper() == Looper.getMainLooper())));
            InputStream inputStream = ctx.getResources().openRawResource(R.raw.taluka);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                inputStream.close();
            }
            LogUtils.d("TIMESTAMP_14.1:" + new DateTimeConverter.Builder().
                    setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a")
                    .create()+"/"+((Looper.myLooper() == Looper.getMainLooper())));
            jsonRelationshipArrayString = writer.toString();

            JSONArray jsonArray = new JSONArray(jsonRelationshipArrayString);
            TalukaDbHelper dbHelper = new TalukaDbHelper(ctx);
            // Same count-based check again, for the taluka rows.
            if (dbHelper.getCommonDbHelper().getAll("").length() != jsonArray.length()) {
                dbHelper.getCommonDbHelper().deleteAll();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("r_id", object.getString("id"));
                    jsonObject.put("district_id", object.getString("district_id"));
                    jsonObject.put("iso_taluka_code", object.getString("iso_taluka_code"));
                    jsonObject.put("taluka_name", object.getString("taluka_name"));
                    dbHelper.getCommonDbHelper().insert(jsonObject);
                }
                LogUtils.d("TIMESTAMP_14.2:" + new DateTimeConverter.Builder().
                        setOutputFormat("EEEE, MMM dd, yyyy HH:mm:ss a")
                        .create()+"/"+((Looper.myLooper() == Looper.getMainLooper())));
                // 88 is reached only when the taluka table was reloaded. Otherwise progress stays
                // at 87.
                progressDialog.setProgress(88);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

    }

    /**
     * Reads six amounts from fixed row positions 12 to 17. optString returns an empty string for a
     * missing position, and finddoubleValue converts each text to a double.
     */
    private double calculateTransactionAmount(JSONArray jsonArray) {
        String termLoanOutStanding = jsonArray.optString(12);
        String termLoanOverDue = jsonArray.optString(13);
        String interestWaived = jsonArray.optString(14);
        String penaltyWaived = jsonArray.optString(15);
        String loanSanctionAmount = jsonArray.optString(16);
        String netOwnership = jsonArray.optString(17);

        double termLoanOutStandingInDouble = finddoubleValue(termLoanOutStanding);
        double termLoanOverDueInDouble = finddoubleValue(termLoanOverDue);
        double interestWaivedInDouble = finddoubleValue(interestWaived);
        double penaltyWaivedInDouble = finddoubleValue(penaltyWaived);
        double loanSanctionAmountInDouble = finddoubleValue(loanSanctionAmount);
        double netOwnershipInDouble = finddoubleValue(netOwnership);

        // Result = ((outstanding + overdue − interestWaived − penaltyWaived) × netOwnership) +
        // sanction. For example, ((1000 + 200 − 50 − 10) × 0.5) + 300 = 570 + 300 = 870. The
        // sanction amount is added after the multiplication, so netOwnership does not scale it.
        return ((((termLoanOutStandingInDouble + termLoanOverDueInDouble) - interestWaivedInDouble) - penaltyWaivedInDouble) * netOwnershipInDouble) + loanSanctionAmountInDouble;
    }

}
