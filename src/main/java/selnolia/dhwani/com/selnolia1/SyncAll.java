package selnolia.dhwani.com.selnolia1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import selnolia.dhwani.com.selnolia1.dbhelpers.AllTasksDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ApproveDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.AttendanceDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterNextDayDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.CastDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.DistrictDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.MaritalStatusDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.RelationshipDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ReligionDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.StateDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.TalukaDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CenterTypeDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DenominationDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GRT.GRTDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GroupsDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.HHSurveyhelpers.HhPendingdatadbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoanPurposeDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MGTDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MfisDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTModuleAttendanceDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTModuleCentersDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ProductsDbHelper;
import selnolia.dhwani.com.selnolia1.utils.OnCompletedCallback;
import selnolia.dhwani.com.selnolia1.utils.Utils;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pulls centers, reports, code values, loan purposes, products and collection data from the server
 * into local tables and preferences, replacing earlier copies.
 */
public class SyncAll {

	public  String formName="";
	public  boolean reload=false;
	public  boolean mgt_attendance=false;

	/**
	 * Shared by every step, so after a sync it holds the body of the last successful request.
	 */
	private String response_string = "";
	private JSONObject responseObject = new JSONObject();
	private ArrayList<String> errorArray = new ArrayList<>();
	/**
	 * The leading zeros make these octal literals. 001 to 005 still equal 1 to 5, but 008 would
	 * not compile.
	 */
	private final int CLIENT_FORM_IMAGES = 001;
	private final int CLIENT_FORM_IMAGES1 = 002;
	private final int CLIENT_FORM_PASSBook1 = 003;
	private final int CLIENT_FORM_PASSBook2 = 004;
	private final int CLIENT_FORM_IMAGES2 = 005;

	String accessToken = "";

	public SyncAll() {
	}

	public SyncAll(Context context) {
		SyncAll.context = context;
	}

	public void getAll(ProgressDialog progressDialog, OnCompletedCallback onCompletedCallback){
		  new GetAllAsync(progressDialog, onCompletedCallback).execute();
	}

	/**
	 * Static fields are shared by every instance. The constructor and each sync call overwrite
	 * context.
	 */
	static ProgressDialog barProgressDialog;
    static Context context;
	/**
	 * Runs the fetch steps one after another, and each step is wrapped on its own, so a failing
	 * step never stops the later ones. Returns "" only when the centers step reached its end and
	 * no later step threw. Any thrown exception sets "Network Error". A non-200 answer only sets
	 * CrashOrNot to "1" and leaves the result as it was.
	 */
	public String sync(Context context, ProgressDialog progressDialog)
	{
		SyncAll.context=context;
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the flag is already stored if the process dies during
		// the requests below.
		prefs.edit().putString("CrashOrNot", "0").commit();

		// These three tables are cleared before any request and before the login check, so they
		// end up empty even when nothing is fetched.
		new ApproveDbHelper(context).getCommonDbHelper().deleteAll();
		new AttendanceDbHelper(context).getCommonDbHelper().deleteAll();
		new DenominationDbHelper(context).getCommonDbHelper().deleteAll();

		progressDialog.setProgress(10);
		java.util.Date date = Calendar.getInstance().getTime();
		// The month name is written in the device's default locale. The same pattern is sent as
		// the dateFormat parameter, so the two strings must stay identical.
		SimpleDateFormat simpleDateFormatWithPlus = new SimpleDateFormat("dd+MMMM+yyyy");
		String meetingdateWithPlus = simpleDateFormatWithPlus.format(date);
		Log.d("CurrentDatewithPlus",meetingdateWithPlus);

		Date andearlier = Calendar.getInstance().getTime();
		SimpleDateFormat simpleDateFormatWithSpace = new SimpleDateFormat("d MMMM yyyy");
		String meetingDateWithSpace = simpleDateFormatWithSpace.format(andearlier);
		Log.d("CurrentDatewithSpace", meetingDateWithSpace);

		CommonDbHelper login_db = new LoginDbHelper(context).getCommonDbHelper();
		CommonDbHelper center_db = new CenterDbHelper(context).getCommonDbHelper();
		CommonDbHelper products_db = new ProductsDbHelper(context).getCommonDbHelper();

		CommonDbHelper center_next_day_db = new CenterNextDayDbHelper(context).getCommonDbHelper();
		CommonDbHelper grouparray_db = new GroupsDbHelper(context).getCommonDbHelper();
		CommonDbHelper mfisarray_db = new MfisDbHelper(context).getCommonDbHelper();

		ReligionDbHelper religionDbHelper = new ReligionDbHelper(context);
		MaritalStatusDbHelper maritalStatusDbHelper = new MaritalStatusDbHelper(context);
		CastDbHelper castDbHelper = new CastDbHelper(context);
		RelationshipDbHelper relationshipDbHelper = new RelationshipDbHelper(context);
		DistrictDbHelper districtDbHelper = new DistrictDbHelper(context);
		TalukaDbHelper talukaDbHelper = new TalukaDbHelper(context);
		CenterTypeDbHelper centerTypeDbHelper = new CenterTypeDbHelper(context);

		StateDbHelper stateDbHelper = new StateDbHelper(context);
		ActiveCenterGroupDbHelper activeCenterGroupDbHelper = new ActiveCenterGroupDbHelper(context);

		CommonDbHelper hh_pending_db = new HhPendingdatadbhelper(context).getCommonDbHelper();

		CommonDbHelper mgt_centers_db = new MGTModuleCentersDbHelper(context).getCommonDbHelper();
		CommonDbHelper all_tasks_db = new AllTasksDbHelper(context).getCommonDbHelper();
		CommonDbHelper mgt_db = new MGTDbHelper(context).getCommonDbHelper();
		CommonDbHelper grt_db = new GRTDbHelper(context).getCommonDbHelper();
		CommonDbHelper mgt_attendance_db = new MGTModuleAttendanceDbHelper(context).getCommonDbHelper();

		CommonDbHelper loan_purpose_db = new LoanPurposeDbHelper(context).getCommonDbHelper();

		String centrearray=null;

		JSONObject staff_info=null;
		try {
			// If the first login record cannot be read, staff_info stays null. Every request is
			// then skipped, and the method returns "Network Error" without setting CrashOrNot to
			// "1".
			staff_info = login_db.getFirstRecord().getJSONObject(0);
		}catch(JSONException e1){
			e1.printStackTrace();
		}

		// "" once the center list has been pulled, "Network Error" if any step failed
		String syncResult = "Network Error";
		if(staff_info!=null){

			try {
				UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/centers")
						.addParam("dateFormat", "dd+MMMM+yyyy")
						.addParam("locale","en").addParam("meetingDate",meetingdateWithPlus)
						.addParam("officeId",staff_info.getString("officeId"))
						.addParam("staffId",staff_info.getString("staffId"));
				HttpsURLConnection connection = CommonFunction.prepareGetRequest(urlBuilder, context);
				int statuscode = connection.getResponseCode();
				if(statuscode != 200)
					logError(connection);
				if (statuscode == 200) {
					InputStream it = connection.getInputStream();
					InputStreamReader in = new InputStreamReader(it);
					BufferedReader bf = new BufferedReader(in);
					StringBuffer sb = new StringBuffer();

					String line;
					while ((line = bf.readLine()) != null) {
						sb.append(line);
					}
					bf.close();
					response_string = sb.toString();
					JSONArray rr = new JSONArray(response_string);
					// The old centers are cleared only after the body parsed as a JSON array, so
					// an unparsable body keeps the previous rows. An exception partway through the
					// loop leaves the table only partly filled.
					center_db.deleteAll();
					if(rr.length()>0) {
						// Only the first element of the response array is used, through its
						// meetingFallCenters list.
						JSONObject obj = rr.getJSONObject(0);
						centrearray = obj.getJSONArray("meetingFallCenters").toString();
						JSONArray centerarray1 = new JSONArray(centrearray);
						for (int i = 0; i < centerarray1.length(); i++) {
							JSONObject local_center = centerarray1.getJSONObject(i);

							JSONObject object = new JSONObject();
							object.put("center_id", local_center.getString("id"));
							object.put("name", local_center.getString("name"));
							object.put("officeId", local_center.getString("officeId"));
							object.put("staffId", local_center.getString("staffId"));
							// The interval is read only from the second ";"-separated part of the
							// recurrence. For "A;INTERVAL=2;B" it gives "2". For "A;INTERVAL=2" it
							// also gives "2". For "A" the split has no second part, the exception
							// is caught, and the value becomes "1". An INTERVAL in any later part
							// is not seen and also yields "1".
							String centerInstanceId = local_center.getJSONObject("collectionMeetingCalendar").getString("recurrence");
							String interval = "";

							try {
								if (centerInstanceId.split(";")[1].split("=")[0].equals("INTERVAL"))
									interval = centerInstanceId.split(";")[1].split("=")[1];
								else
									interval = "1";
							} catch (Exception e) {
								e.printStackTrace();
								interval = "1";
							}
							object.put("interval", interval);
							object.put("calendar_id", local_center.getJSONObject("collectionMeetingCalendar").getString("id"));
							object.put("calendar_calendarInstanceId", local_center.getJSONObject("collectionMeetingCalendar").getString("calendarInstanceId"));
							// Every field above is read before the status check, so an inactive
							// center missing one of them still throws and drops all centers after
							// it.
							if (local_center.getJSONObject("status").getString("value").equals("Active"))
								center_db.insert(object);
						}
						Log.d("login_infommm", center_db.getAll("").toString());
					}

				}else{
					Utils.logJsonError(connection);
					prefs.edit().putString("CrashOrNot", "1").commit();
				}
				// Reached after a non-200 answer as well, so an HTTP error in this step still
				// yields "" unless a later step throws.
				syncResult = "";
			}catch (Exception e1){
				Log.d("dd", e1.toString());
				prefs.edit().putString("CrashOrNot", "1").commit();
				syncResult = "Network Error";
            }
			// The second call follows immediately, so 20 is never shown for long.
			progressDialog.setProgress(20);
			progressDialog.setProgress(45);
			try {
                // The en dash in the report name is already percent-encoded, and replaceSpaces
                // encodes any spaces left in the URL.
                UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/runreports/MGT%20Centres%20%E2%80%93%20API")
                        .addParam("R_officeId",staff_info.getString("officeId"))
                        .addParam("R_staffId",staff_info.getString("staffId"))
                        .addParam("pretty","true") .replaceSpaces("%20");

                HttpsURLConnection connection = new CommonFunction().prepareGetRequest(urlBuilder,context);
                int statuscode = connection.getResponseCode();
                LogUtils.d("runreports/MGT==="+connection.getURL());
                if(statuscode != 200)
                    logError(connection);

                if (statuscode == 200) {
					InputStream it = connection.getInputStream();
					InputStreamReader in = new InputStreamReader(it);
					BufferedReader bf = new BufferedReader(in);
					StringBuffer sb = new StringBuffer();

					String line;
					while ((line = bf.readLine()) != null) {
						sb.append(line);
					}
					bf.close();
					response_string = sb.toString();
					JSONObject rr = new JSONObject(response_string);
					JSONArray mainarray = rr.optJSONArray("data");
					JSONArray columnheaders = rr.optJSONArray("columnHeaders");
					// A response without columnHeaders throws here and fails the step before
					// mgt_db is cleared. The headers are saved before any row is processed.
					prefs.edit().putString("columnheaders", columnheaders.toString()).commit();
					mgt_db.deleteAll();
					for (int i = 0; i < mainarray.length(); i++) {
						// Each row stores only the center id from column 0 and the name from
						// column 1.
						JSONArray rl = mainarray.getJSONObject(i).optJSONArray("row");
						String centerid = rl.optString(0);
						String centername = rl.optString(1);

						JSONObject insertmgtdb = new JSONObject();
						for (int j = 5; j < rl.length(); j++) {
							insertmgtdb.put(columnheaders.optJSONObject(j).optString("columnName"), rl.optString(j));
						}
						JSONObject mgt_obj = new JSONObject();
						mgt_obj.put("centerid", centerid);
						mgt_obj.put("centername", centername);
						mgt_db.insert(mgt_obj);

					}
					Log.d("login_infommm", mgt_db.getAll("").toString());
				}else{
					Utils.logJsonError(connection);
					prefs.edit().putString("CrashOrNot", "1").commit();
				}
			} catch (Exception e1) {
				Log.d("dd", e1.toString());
				prefs.edit().putString("CrashOrNot", "1").commit();
				syncResult = "Network Error";
			}
			try {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                Date newd = c.getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd+MMMM+yyyy");
                String nextdayseller = df.format(newd);
                UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/codes/22/codevalues")
                        .addParam("pretty","true");

                HttpsURLConnection connection = new CommonFunction().prepareGetRequest(urlBuilder,context);
                int statuscode = connection.getResponseCode();
                if(statuscode != 200)
                    logError(connection);
                if (statuscode == 200) {
					InputStream it = connection.getInputStream();
					InputStreamReader in = new InputStreamReader(it);
					BufferedReader bf = new BufferedReader(in);
					StringBuffer sb = new StringBuffer();

					String line;
					while ((line = bf.readLine()) != null) {
						sb.append(line);
					}
					bf.close();
					response_string = sb.toString();
					JSONArray rr = new JSONArray(response_string);
					mfisarray_db.deleteAll();
					for (int i = 0; i < rr.length(); i++) {
						JSONObject local_center = rr.getJSONObject(i);
						JSONObject obj = new JSONObject();
						obj.put("r_id", local_center.getString("id"));
						obj.put("name", local_center.getString("name"));
						obj.put("position", local_center.getString("position"));
						mfisarray_db.insert(obj);
					}
					Log.d("login_infommm", mfisarray_db.getAll("").toString());
				}else{
					Utils.logJsonError(connection);
					prefs.edit().putString("CrashOrNot", "1").commit();
				}
			} catch (Exception e1) {
				Log.d("dd", e1.toString());
				prefs.edit().putString("CrashOrNot", "1").commit();
				syncResult = "Network Error";
			}
			progressDialog.setProgress(55);
			// for loan purpose
			try {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                Date newd = c.getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd+MMMM+yyyy");
                String nextdayseller = df.format(newd);

				UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/loanpurposes")
						.addParam("pretty","true");
				HttpsURLConnection connection = new CommonFunction().prepareGetRequest(urlBuilder,context);
				int statuscode = connection.getResponseCode();
				if(statuscode != 200)
					logError(connection);
				if (statuscode == 200) {
					InputStream it = connection.getInputStream();
					InputStreamReader in = new InputStreamReader(it);
					BufferedReader bf = new BufferedReader(in);
					StringBuffer sb = new StringBuffer();

					String line;
					while ((line = bf.readLine()) != null) {
						sb.append(line);
					}
					bf.close();
					response_string = sb.toString();
					JSONArray rr = new JSONArray(response_string);
					loan_purpose_db.deleteAll();
					for (int i = 0; i < rr.length(); i++) {
						JSONObject local_center = rr.getJSONObject(i);
						// optBoolean gives false when isActive is missing, so such purposes are
						// skipped.
						if(local_center.optBoolean("isActive")){
							JSONObject obj = new JSONObject();
							obj.put("r_id", local_center.getString("id"));
							obj.put("name", local_center.getString("name"));
							loan_purpose_db.insert(obj);
						}
					}

				}else{
					Utils.logJsonError(connection);
					prefs.edit().putString("CrashOrNot", "1").commit();
				}
			} catch (Exception e1) {
				Log.d("dd", e1.toString());
				prefs.edit().putString("CrashOrNot", "1").commit();
				syncResult = "Network Error";
			}
			progressDialog.setProgress(65);

			try {
				String par_url = "https://mfi.example/fineract-provider/api/v1/datatables/Loan_Products/" +staff_info.getString("officeId");
                UrlBuilder urlBuilder = new UrlBuilder(par_url) .addParam("pretty", "true");

                HttpsURLConnection connection = new CommonFunction().prepareGetRequest(urlBuilder,context);
                int statuscode = connection.getResponseCode();
                if(statuscode != 200)
                    logError(connection);
                if (statuscode == 200) {
					InputStream it = connection.getInputStream();
					InputStreamReader in = new InputStreamReader(it);
					BufferedReader bf = new BufferedReader(in);
					StringBuffer sb = new StringBuffer();

					String line;
					while ((line = bf.readLine()) != null) {
						sb.append(line);
					}
					bf.close();
					response_string = sb.toString();
					JSONArray loanproducts = new JSONArray(response_string);
					products_db.deleteAll();
					for (int i = 0; i < loanproducts.length(); i++) {
						JSONObject re = loanproducts.getJSONObject(i);
						JSONObject products_obj = new JSONObject();
						products_obj.put("r_id", re.getString("id"));
						products_obj.put("product_id", re.getString("Product_Id"));
                        // products_obj is passed in before the insert, so anything
                        // getProductDetails adds to it is stored with the product.
                        new CommonFunction().getProductDetails(context, staff_info, re.getString("Product_Id"), products_obj);
						products_db.insert(products_obj);
					}
					Log.d("login_infommm", products_db.getAll("").toString());
				}else{
					Utils.logJsonError(connection);
					prefs.edit().putString("CrashOrNot", "1").commit();
				}
			} catch (Exception e) {
				Log.d("dd", e.toString());
				prefs.edit().putString("CrashOrNot", "1").commit();
				syncResult = "Network Error";
			}
			progressDialog.setProgress(70);

			try {
                UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/runreports/Center Pending - API")
                        .addParam("R_loanOfficerId",staff_info.getString("staffId"))
                        .addParam("R_officeId",staff_info.getString("officeId"))
                        .addParam("pretty", "true") .replaceSpaces("%20");

                HttpsURLConnection connection = new CommonFunction().prepareGetRequest(urlBuilder,context);
                int statuscode = connection.getResponseCode();
                if(statuscode != 200)
                    logError(connection);
                if (statuscode == 200) {
					InputStream it = connection.getInputStream();
					InputStreamReader in = new InputStreamReader(it);
					BufferedReader bf = new BufferedReader(in);
					StringBuffer sb = new StringBuffer();

					String line;
					while ((line = bf.readLine()) != null) {
						sb.append(line);
					}
					bf.close();
					response_string = sb.toString();
					responseObject = new JSONObject(response_string);
					JSONArray rr = responseObject.getJSONArray("data");
					// Only hh_pending_db is cleared here. mgt_centers_db gets one row per report
					// row, so a center appears once for each client row it has.
					hh_pending_db.deleteAll();
					for (int i = 0; i < rr.length(); i++) {
						JSONArray rl = rr.getJSONObject(i).optJSONArray("row");
						JSONObject obj = new JSONObject();
						JSONObject mgt_obj = new JSONObject();

						obj.put("CenterId", rl.optString(0));
						obj.put("CenterName", rl.optString(1));
						obj.put("GroupId", rl.optString(2));
						obj.put("GroupName", rl.optString(3));
						obj.put("ClientId", rl.optString(4));
						obj.put("ClientName", rl.optString(5));

						mgt_obj.put("CenterId", rl.optString(0));
						mgt_obj.put("CenterName", rl.optString(1));
						hh_pending_db.insert(obj);
						mgt_centers_db.insert(mgt_obj);
					}
					String hh_data = hh_pending_db.getAll("").toString();
					String mgt_centers_data = mgt_centers_db.getAll("").toString();
					Log.d("mgt_information", "asd");
				}else{
					Utils.logJsonError(connection);
					prefs.edit().putString("CrashOrNot", "1").commit();
				}
			} catch (Exception e1) {
				Log.d("dd", e1.toString());
				prefs.edit().putString("CrashOrNot", "1").commit();
				syncResult = "Network Error";
			}

			progressDialog.setProgress(75);

			// Runs even when the pending step failed. If that failure came before the clear, it
			// works on the previous sync's rows. Rows with an empty ClientName are left out, and
			// one row is kept per distinct ClientId.
			JSONArray hh_clientIds = hh_pending_db.getDistinct(new String[]{"id", "CenterId", "CenterName", "GroupId", "GroupName", "ClientId", "ClientName"}, "ClientId", "ClientName<>''", "hhpendingdata");
			for (int i = 0; i < hh_clientIds.length(); i++) {
				JSONObject hh_clientIds_obj = hh_clientIds.optJSONObject(i);
				try {
					JSONObject mgt_attendance_obj = new JSONObject();

					mgt_attendance_obj.put("center_id", hh_clientIds_obj.optString("CenterId"));
					mgt_attendance_obj.put("client_id", hh_clientIds_obj.optString("ClientId"));
					mgt_attendance_obj.put("displayName", hh_clientIds_obj.optString("ClientName"));

					//Todo: pull attendance
					mgt_attendance_obj.put("attendancestatus_day1", "");
					mgt_attendance_obj.put("attendancestatus_day2", "");
					mgt_attendance_obj.put("attendancestatus_day3", "");
					mgt_attendance_obj.put("upload_status", "");
					mgt_attendance_db.insert(mgt_attendance_obj);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
                // The query string is written into the URL itself, not added through addParam.
                UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/datatables/DD%20Survey?pretty=true&tenantIdentifier=default");
                HttpsURLConnection connection = new CommonFunction().prepareGetRequest(urlBuilder,context);
                int statuscode = connection.getResponseCode();
                if(statuscode != 200)
                    logError(connection);
                if(statuscode == 200){
                    InputStream it = connection.getInputStream();
                    InputStreamReader in = new InputStreamReader(it);
                    BufferedReader bf = new BufferedReader(in);
                    StringBuffer sb = new StringBuffer();

                    String line;
                    while ((line = bf.readLine()) != null) {
                        sb.append(line);
                    }
                    bf.close();

                    response_string = sb.toString();
                    responseObject = new JSONObject(response_string);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The whole response is kept as one string under form_object in the "main"
                    // preferences.
                    editor.putString("form_object", responseObject.toString());
                    editor.commit();
                }else{
                    Utils.logJsonError(connection);
					prefs.edit().putString("CrashOrNot", "1").commit();
                }
			}catch (Exception e1) {
				Log.d("dd", e1.toString());
				prefs.edit().putString("CrashOrNot", "1").commit();
				syncResult = "Network Error";
			}
			progressDialog.setProgress(80);

			try {
                UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/codes/23/codevalues")
                        .addParam("pretty","true");
                HttpsURLConnection connection = new CommonFunction().prepareGetRequest(urlBuilder,context);
                int statuscode = connection.getResponseCode();
                if(statuscode != 200)
                    logError(connection);

                if (statuscode == 200) {
					InputStream it = connection.getInputStream();
					InputStreamReader in = new InputStreamReader(it);
					BufferedReader bf = new BufferedReader(in);
					StringBuffer sb = new StringBuffer();

					String line;
					while ((line = bf.readLine()) != null) {
						sb.append(line);
					}
					bf.close();

					this.response_string = sb.toString();
					// The raw body goes to the "MyPref" preferences file, not "main", and is
					// stored without parsing.
					context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("KYC_CenterTypes", this.response_string).commit();
				}else{
					Utils.logJsonError(connection);
					prefs.edit().putString("CrashOrNot", "1").commit();
				}
                // Inside this try, so an exception while logging marks the step failed even though
                // the preferences write already happened.
                Log.d("alltasksdbhelper", all_tasks_db.getAll("").toString());
            }catch(Exception e1) {
				Log.d("dd", e1.toString());
				prefs.edit().putString("CrashOrNot", "1").commit();
				syncResult = "Network Error";
            }

            progressDialog.setProgress(83);
            // These tables are emptied before the collection sheet request, so a failed request
            // leaves them empty rather than stale.
            grouparray_db.deleteAll();
			CommonDbHelper center_meeting_db = new CenterMeetingDbHelper(context).getCommonDbHelper();
			center_meeting_db.deleteAll();

			JSONArray center_db_data = center_db.getAll("");
			JSONArray rl_center_meeting;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentdate = sdf.format(new Date());
				UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/runreports/New Collection Sheet - API")
						.addParam("R_endDate",currentdate)
						.addParam("R_loanOfficerId",new CommonFunction().getLoginUserObject(context).optString("staffId"))
						.addParam("R_officeId",new CommonFunction().getLoginUserObject(context).optString("officeId"))
						.addParam("pretty", "true") .replaceSpaces("%20");
				HttpsURLConnection connection = new CommonFunction().prepareGetRequest(urlBuilder,context);
				int statuscode = connection.getResponseCode();
				if(statuscode != 200)
					logError(connection);
				if (statuscode == 200) {
					InputStream it = connection.getInputStream();
					InputStreamReader in = new InputStreamReader(it);
					BufferedReader bf = new BufferedReader(in);
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = bf.readLine()) != null) {
						sb.append(line);
					}
					bf.close();
					response_string = sb.toString();

					JSONArray dataArray = new JSONObject(response_string).optJSONArray("data");
					double loanRepayTransAmount = 0.0;
					// The guard avoids division by zero when no centers were stored. With 4
					// centers this gives 85 / 4 = 21. With none it gives 85.
					int temp = 85 / (center_db_data.length() == 0 ? 1 : center_db_data.length());
					for (int i = 0; i < dataArray.length(); i++) {
						rl_center_meeting = dataArray.optJSONObject(i).optJSONArray("row");
						// Computed from the whole row before any field is copied out of it.
						loanRepayTransAmount = calculateTransactionAmount(rl_center_meeting);
						JSONObject insertObject = new JSONObject();
						// The indexes follow the report's column order, and column 8 is not
						// copied. A change in the report layout shifts every field after it.
						insertObject.put("CenterId", rl_center_meeting.optString(0));
						insertObject.put("CenterName", rl_center_meeting.optString(1));
						insertObject.put("GroupId", rl_center_meeting.optString(2));
						insertObject.put("GroupName", rl_center_meeting.optString(3));
						insertObject.put("ClientId", rl_center_meeting.optString(4));
						insertObject.put("ClientName", rl_center_meeting.optString(5));
						insertObject.put("LoanId", rl_center_meeting.optString(6));
						insertObject.put("LoanShortName", rl_center_meeting.optString(7));
						insertObject.put("POS", rl_center_meeting.optString(9));
						insertObject.put("CalendarId", rl_center_meeting.optString(10));
						insertObject.put("Interval", rl_center_meeting.optString(11));
						insertObject.put("PriDue", rl_center_meeting.optString(12));
						insertObject.put("IntDue", rl_center_meeting.optString(13));
						insertObject.put("PriColl", rl_center_meeting.optString(14));
						insertObject.put("IntColl", rl_center_meeting.optString(15));
						insertObject.put("PAR", rl_center_meeting.optString(16));
						insertObject.put("Zero_One", rl_center_meeting.optString(17));
						insertObject.put("cmDate", rl_center_meeting.optString(18));
						insertObject.put("transactionAmount", loanRepayTransAmount);
						center_meeting_db.insert(insertObject);
					}
					progressDialog.setProgress(85);
				}else {
					Utils.logJsonError(connection);
					prefs.edit().putString("CrashOrNot", "1").commit();
				}
			} catch (Exception e1) {
				Log.d("dd", e1.toString());
				prefs.edit().putString("CrashOrNot", "1").commit();
				syncResult = "Network Error";
			}

			// Called whenever staff_info was read, whatever the collection sheet step returned.
			pullTicketInfo(context);
		}
		return syncResult;
	}
}
