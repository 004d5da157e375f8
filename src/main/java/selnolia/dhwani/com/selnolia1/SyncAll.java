package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.codesasthra.support.DateTimeConverter;
import com.google.gson.Gson;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import selnolia.dhwani.com.selnolia1.NetworkAPI.API_Config;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ApiService;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ConnectToRetrofit;
import selnolia.dhwani.com.selnolia1.cb_check.LoanProductsDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ACDtoUploaddbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ActiveClientDDdatabaseHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.AllTasksDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ApproveDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CB_CheckDbHelper.LoanProductsPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.AttendanceDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterMeetinghelpers.CenterMeetingDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CenterNextDayDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ActiveCenterGroupPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.CastDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.DistrictDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.MaritalStatusDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.RelationshipDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ReligionDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.StateDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.TalukaDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CenterTypeDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDFormSubmitDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DDModuleFormdbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DbtClientsDatastatus;
import selnolia.dhwani.com.selnolia1.dbhelpers.DenominationDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ErrorLogDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.FollowUpDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GPStimerDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GRT.GRTClientDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GRT.GRTDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.Gps_trackerDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.GroupsDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.AttendanceClientListDbHendler;
import selnolia.dhwani.com.selnolia1.dbhelpers.HHSurveyhelpers.HhPendingdatadbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.KYCCentertypeVillageDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.KYCDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.KycDbtLucHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCModuleFormdbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LUCdataHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoanPurposeDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MGTDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MfisDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTClientDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTModuleAttendanceDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.MgtHelpers.MGTModuleCentersDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.NewLoansDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PositionDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.PrePaymentDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ProductsDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.QrcodeDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitDDFormDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.TicketList;
import selnolia.dhwani.com.selnolia1.utils.MultipartUtils;
import selnolia.dhwani.com.selnolia1.utils.OnCompletedCallback;
import selnolia.dhwani.com.selnolia1.utils.UserPref;
import selnolia.dhwani.com.selnolia1.utils.Utils;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Pulls centers, reports, code values, loan purposes, products and collection data from the server
 * into local tables and preferences, replacing earlier copies.
 *
 * Fetches lookup lists and report rows from the server and mirrors them into local tables. It also
 * seeds some tables from raw resources. Every network method casts ctx to Activity when it builds
 * the ConnectToRetrofit. A non-Activity context throws ClassCastException there, before any
 * request is made, and the outer catch only logs it.
 *
 * The context field is static, so every instance shares it and each call to
 * syncApprovesInBackground replaces it for all of them.
 *
 * Background sync of locally stored records to the Fineract server and S3. Each method takes a
 * Context that must be an Activity, because results are posted to the UI thread or passed to
 * ConnectToRetrofit. The client entry steps must be a FragmentActivity.
 *
 * Uploads locally stored forms one at a time as a chain of network callbacks. Each finished step
 * writes its number into the record's "STEP" and saves the record. After the last step the row is
 * deleted and the next pending record is started.
 *
 * Uploads the images saved for a client. Each upload first obtains a storage path through
 * getS3URL, then posts that path with client details to the image endpoint. The shared static
 * context is used for database helpers and, cast to an Activity, for UI-thread toasts.
 *
 * Pushes locally stored records to the Fineract API one row at a time and marks each row so it is
 * not resent. Every sync method returns 0 and reports failures only through logs and the error
 * table.
 *
 * Pushes locally stored KYC rows to the Fineract server over HTTPS and records the result in the
 * local tables. renameDirectory and getfolderTimeStamp use the static context field, not a
 * parameter, so it must be set before syncAadharinformation creates clients.
 *
 * Pushes locally stored records to the Fineract API over HTTPS POST. Each request gets its own
 * connection. The create methods return an id or an error string, send methods return 0 for
 * success and 1 for failure, and the sync methods always return 0.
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
    /**
     * Holds one message per record that failed with a stored error.
     */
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
	/**
	 * Error bodies already read by logError, by connection: a body can be read only once, and the
	 * error-log writers read it again.
	 */
	private static final Map<HttpURLConnection, String> errorBodies = Collections.synchronizedMap(new WeakHashMap<>());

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
    /**
     * Must be set before any upload runs. Every helper and toast here reads it.
     *
     * The image and timestamp helpers use this field, so it must be set before they run. The sync
     * methods take their own context parameter, which hides this field.
     *
     * Read only by syncApproes3.
     *
     * Shared by every instance, so the last assignment wins. isTokenExpired and the task below use
     * whatever Activity is stored here.
     */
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
		// The month name is written in English. The same pattern is sent as
		// the dateFormat parameter, so the two strings must stay identical.
		SimpleDateFormat simpleDateFormatWithPlus = new SimpleDateFormat("dd+MMMM+yyyy", Locale.ENGLISH);
		String meetingdateWithPlus = simpleDateFormatWithPlus.format(date);
		Log.d("CurrentDatewithPlus",meetingdateWithPlus);

		Date andearlier = Calendar.getInstance().getTime();
		SimpleDateFormat simpleDateFormatWithSpace = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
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
		CommonDbHelper active_client_dd_db = new ActiveClientDDdatabaseHelper(context).getCommonDbHelper();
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
			insertNextDayCentres(staff_info, simpleDateFormatWithPlus, center_next_day_db);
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
				// tbl_grt is filled like tbl_mgt: centre id and name from columns 0 and 1 of the GRT centres report.
				UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/runreports/GRT%20Centres%20%E2%80%93%20API")
						.addParam("R_officeId", staff_info.getString("officeId"))
						.addParam("R_staffId", staff_info.getString("staffId"))
						.addParam("pretty", "true").replaceSpaces("%20");
				HttpsURLConnection connection = CommonFunction.prepareGetRequest(urlBuilder, context);
				if (connection.getResponseCode() == 200) {
					BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = bf.readLine()) != null) {
						sb.append(line);
					}
					bf.close();
					JSONArray mainarray = new JSONObject(sb.toString()).optJSONArray("data");
					grt_db.deleteAll();
					for (int i = 0; i < mainarray.length(); i++) {
						JSONArray rl = mainarray.getJSONObject(i).optJSONArray("row");
						JSONObject grt_obj = new JSONObject();
						grt_obj.put("centerid", rl.optString(0));
						grt_obj.put("centername", rl.optString(1));
						grt_db.insert(grt_obj);
					}
				} else {
					logError(connection);
					Utils.logJsonError(connection);
					prefs.edit().putString("CrashOrNot", "1").commit();
				}
			} catch (Exception e1) {
				Log.d("dd", e1.toString());
				prefs.edit().putString("CrashOrNot", "1").commit();
				syncResult = "Network Error";
			}
			try {
				// ActiveClientDD: branch, centre, client id and name and FE name from columns 0 to 4 of the active-client DD
				// report; the columns from 5 on, by name, make the client's cbformdata.
				UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/runreports/Active%20Client%20DD%20%E2%80%93%20API")
						.addParam("R_officeId", staff_info.getString("officeId"))
						.addParam("R_staffId", staff_info.getString("staffId"))
						.addParam("pretty", "true").replaceSpaces("%20");
				HttpsURLConnection connection = CommonFunction.prepareGetRequest(urlBuilder, context);
				if (connection.getResponseCode() == 200) {
					BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = bf.readLine()) != null) {
						sb.append(line);
					}
					bf.close();
					JSONObject rr = new JSONObject(sb.toString());
					JSONArray mainarray = rr.optJSONArray("data");
					JSONArray columnheaders = rr.optJSONArray("columnHeaders");
					// a client's row keeps the upload_status it had before the download
					JSONArray old_rows = active_client_dd_db.getAll("");
					Map<String, String> upload_status = new HashMap<>();
					for (int i = 0; i < old_rows.length(); i++) {
						upload_status.put(old_rows.getJSONObject(i).getString("client_id"), old_rows.getJSONObject(i).getString("upload_status"));
					}
					active_client_dd_db.deleteAll();
					for (int i = 0; i < mainarray.length(); i++) {
						JSONArray rl = mainarray.getJSONObject(i).optJSONArray("row");
						JSONObject cbformdata = new JSONObject();
						for (int j = 5; j < rl.length(); j++) {
							cbformdata.put(columnheaders.optJSONObject(j).optString("columnName"), rl.optString(j));
						}
						JSONObject acdd_obj = new JSONObject();
						acdd_obj.put("branchName", rl.optString(0));
						acdd_obj.put("centerName", rl.optString(1));
						acdd_obj.put("client_id", rl.optString(2));
						acdd_obj.put("clientName", rl.optString(3));
						acdd_obj.put("feName", rl.optString(4));
						acdd_obj.put("cbformdata", cbformdata.toString());
						acdd_obj.put("upload_status", upload_status.containsKey(rl.optString(2)) ? upload_status.get(rl.optString(2)) : "false");
						active_client_dd_db.insert(acdd_obj);
					}
				} else {
					logError(connection);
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
                SimpleDateFormat df = new SimpleDateFormat("dd+MMMM+yyyy", Locale.ENGLISH);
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
                SimpleDateFormat df = new SimpleDateFormat("dd+MMMM+yyyy", Locale.ENGLISH);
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
					// Both tables are cleared here. mgt_centers_db gets one row per report
					// row, so a center appears once for each client row it has.
					hh_pending_db.deleteAll();
					mgt_centers_db.deleteAll();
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
					if (mgt_attendance_db.getAll("where client_id=" + DatabaseUtils.sqlEscapeString(hh_clientIds_obj.optString("ClientId"))).length() == 0)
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
					insertGroups(center_meeting_db, grouparray_db, center_db_data);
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

	/**
	 * Fills centre_next with the centres that meet on the next day, from the same centres request
	 * as today's, asked for tomorrow's meeting date.
	 */
	private void insertNextDayCentres(JSONObject staff_info, SimpleDateFormat dateFormatWithPlus, CommonDbHelper center_next_day_db) {
		try {
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			UrlBuilder urlBuilder = new UrlBuilder("https://mfi.example/fineract-provider/api/v1/centers")
					.addParam("dateFormat", "dd+MMMM+yyyy")
					.addParam("locale", "en").addParam("meetingDate", dateFormatWithPlus.format(tomorrow.getTime()))
					.addParam("officeId", staff_info.getString("officeId"))
					.addParam("staffId", staff_info.getString("staffId"));
			HttpsURLConnection connection = CommonFunction.prepareGetRequest(urlBuilder, context);
			if (connection.getResponseCode() != 200) {
				logError(connection);
				return;
			}
			BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = bf.readLine()) != null) {
				sb.append(line);
			}
			bf.close();
			JSONArray rr = new JSONArray(sb.toString());
			center_next_day_db.deleteAll();
			JSONArray centres = rr.length() > 0 ? rr.getJSONObject(0).getJSONArray("meetingFallCenters") : new JSONArray();
			for (int i = 0; i < centres.length(); i++) {
				JSONObject centre = centres.getJSONObject(i);
				JSONObject calendar = centre.optJSONObject("collectionMeetingCalendar");
				JSONObject object = new JSONObject();
				object.put("center_id", centre.getString("id"));
				object.put("accountNo", centre.optString("accountNo"));
				object.put("name", centre.getString("name"));
				object.put("externalId", centre.optString("externalId"));
				object.put("officeId", centre.optString("officeId"));
				object.put("staffId", centre.optString("staffId"));
				object.put("staffName", centre.optString("staffName"));
				object.put("hierarchy", centre.optString("hierarchy"));
				if (calendar != null) {
					object.put("calendar_id", calendar.optString("id"));
					object.put("calendar_calendarInstanceId", calendar.optString("calendarInstanceId"));
					object.put("calendar_entityId", calendar.optString("entityId"));
					object.put("calendar_title", calendar.optString("title"));
					object.put("calendar_description", calendar.optString("description"));
					object.put("calendar_location", calendar.optString("location"));
				}
				center_next_day_db.insert(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills groups (one row per group, its clients with their loans as JSON text) and
	 * attendance_client_list (one row per client of a group) from the collection sheet rows.
	 */
	private void insertGroups(CommonDbHelper center_meeting_db, CommonDbHelper grouparray_db, JSONArray center_db_data) {
		try {
		CommonDbHelper attendance_client_list_db = new AttendanceClientListDbHendler(context).getCommonDbHelper();
		attendance_client_list_db.deleteAll();
		JSONArray groups = center_meeting_db.getDistinct(new String[]{"CenterId", "GroupId", "GroupName"}, "GroupId", null, "centermeetingdata");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			JSONArray rows = center_meeting_db.getAll("where GroupId=" + DatabaseUtils.sqlEscapeString(group.getString("GroupId")));
			JSONObject clients = new JSONObject();
			double groupTotalDue = 0;
			for (int j = 0; j < rows.length(); j++) {
				JSONObject row = rows.getJSONObject(j);
				JSONObject client = clients.optJSONObject(row.getString("ClientId"));
				if (client == null) {
					client = new JSONObject().put("clientId", row.getString("ClientId")).put("clientName", row.getString("ClientName")).put("loans", new JSONArray());
					clients.put(row.getString("ClientId"), client);
					attendance_client_list_db.insert(new JSONObject().put("group_id", group.getString("GroupId"))
							.put("client_id", row.getString("ClientId")).put("displayName", row.getString("ClientName")).put("attendance", ""));
				}
				client.getJSONArray("loans").put(new JSONObject().put("loanId", row.getString("LoanId")).put("transactionAmount", row.getString("transactionAmount")));
				groupTotalDue += row.optDouble("transactionAmount", 0);
			}
			JSONArray clientArray = new JSONArray();
			for (int j = 0; j < rows.length(); j++) {
				JSONObject client = (JSONObject) clients.remove(rows.getJSONObject(j).getString("ClientId"));
				if (client != null) clientArray.put(client);
			}
			JSONObject object = new JSONObject();
			for (int j = 0; j < center_db_data.length(); j++) {
				if (center_db_data.getJSONObject(j).optString("center_id").equals(group.getString("CenterId")))
					object.put("calendarInstanceId", center_db_data.getJSONObject(j).optString("calendar_calendarInstanceId"));
			}
			object.put("groupId", group.getString("GroupId"));
			object.put("groupName", group.getString("GroupName"));
			object.put("clients", clientArray.toString());
			object.put("groupTotalDue", String.valueOf(groupTotalDue));
			grouparray_db.insert(object);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    void getReligions(Context ctx, OnCompletedCallback callback) {
        try {
            final ReligionDbHelper dbHelper = new ReligionDbHelper(ctx);

            Call call = API_Config.getApiClient_ByPost(ctx)
                    .getCode("codes/16/codevalues?tenantIdentifier=light");

            // The callback fires before the table is touched. A caller reacting to it may read the
            // table while it is still being cleared and refilled.
            new ConnectToRetrofit((response, headers, statusCode) -> {
                callback.onCompleted();
                if (statusCode != 200) return;
                // Rows are cleared only after the response parses as an array. If any getString
                // below throws, the table holds only the rows inserted so far.
                JSONArray jsonArray = new JSONArray(response);
                dbHelper.getCommonDbHelper().deleteAll();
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
                if (statusCode != 200) return;
                JSONArray jsonArray = new JSONArray(response);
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
                if (statusCode != 200) return;
                JSONArray jsonArray = new JSONArray(response);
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
                if (statusCode != 200) return;
                JSONArray jsonArray = new JSONArray(response);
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
                if (statusCode != 200) return;
                JSONArray jsonArray = new JSONArray(response);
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

    private double finddoubleValue(String data) {
        if (data.equals("null") || data.equals("") || data.equals("0")) {
            return 0;
        } else {
            return Double.parseDouble(data);
        }
    }

    public void syncApprovesInBackground(Context context) {
        // This writes the shared static field through the instance, so the context passed last is
        // the one all instances see.
        this.context = context;
        new SyncApprovesSyncAsyncTask().execute();

    }

    int syncPrePay(Context context) {
        try {
            PrePaymentDbHelper prePaymentDbHelper = new PrePaymentDbHelper(context);
            CommonDbHelper helper = prePaymentDbHelper.getCommonDbHelper();
            // Rows still waiting to upload have upload_status ''. They are set to "1" once sent,
            // so each row is posted at most once.
            String whereClause = "where " + "upload_status" + "=''";
            JSONArray submitArray = helper.getAll(whereClause);
            for (int i = 0; i < submitArray.length(); i++) {
                JSONObject submitObject = submitArray.getJSONObject(i);
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/Prepayment%20request/" + submitObject.getString("loan_id") + "?pretty=true";
                HttpsURLConnection connection = CommonFunction.preparePostRequest(new UrlBuilder(urlString), context);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // The date is inserted between quotes without escaping, so date_m must not contain
                // a quote or a backslash.
                String urlParameters = "{\n" +
                        "\"request\": \"" + submitObject.getString("date_m") + "\",\n" +
                        " \"dateFormat\":  \"d MMMM yyyy\",\n" +
                        "    \"locale\": \"en\"\n" +
                        "}";
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                int responseCode = connection.getResponseCode();
                String errorString = "";
                if (responseCode != 200)
                    logError(connection);
                // Every branch marks the row as uploaded, whatever the response code. A rejected
                // prepayment request is never retried, and the error log below is its only record.
                if (responseCode == 200) {
                    doupdatestatusforprepayment(prePaymentDbHelper, helper, submitObject);
                } else if (responseCode == 403) {
                    doupdatestatusforprepayment(prePaymentDbHelper, helper, submitObject);
                } else {
                    doupdatestatusforprepayment(prePaymentDbHelper, helper, submitObject);
                }

                if (responseCode != 200) {
                    errorString = getErrorString(connection);
                    insertErrorLog(context, submitObject, submitObject.getString("loan_id"), urlString, urlParameters,
                            responseCode, errorString);
                }
            }
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
        }
        // This always returns 0. An exception on any row is logged and ends the pass, and the rows
        // after it wait for the next call.
        return 0;
    }

    /**
     * The row is found by its numeric "id". A non-numeric id throws and ends the whole pass.
     */
    private void doupdatestatusforprepayment(PrePaymentDbHelper prePaymentDbHelper, CommonDbHelper helper, JSONObject submitObject) throws JSONException {
        JSONObject updateObject = new JSONObject();
        updateObject.put("upload_status", "1");
        helper.update(Integer.parseInt(submitObject.getString("id")), updateObject);
    }


    int sync_gps_tracker(Context context) {
        try {

            Gps_trackerDbHelper gps_trackerDbHelper = new Gps_trackerDbHelper(context);
            CommonDbHelper helper = gps_trackerDbHelper.getCommonDbHelper();
            // Pending GPS rows have status 'false'. Any response, success or not, sets them to
            // 'true', so a row is sent only once.
            String whereClause = " where " + "status" + "='false'";
            JSONArray submitArray = helper.getAll(whereClause);
            String jsonObject = null;
            String urlString = "https://mobapi.lender.example/gps_data_display_api_insert.php";
            for (int i = 0; i < submitArray.length(); i++) {
                JSONObject submitObject = submitArray.getJSONObject(i);
                // The whole stored row is posted as the body, including its local id and status
                // columns.
                jsonObject = submitObject.toString();
                System.out.println("!!!!--dev_sync" + jsonObject);
                URL url = new URL(urlString);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                new CommonFunction().prepareHttpPostRequest(connection);

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(jsonObject);

                wr.flush();
                wr.close();
                int responseCode = connection.getResponseCode();
                String errorString = "";
                if (responseCode != 200) {
                    errorString = logError(connection);
                }
                if (responseCode == 200) {
                    InputStream is = connection.getInputStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                    while (rd.readLine() != null) ;
                    rd.close();

                    JSONObject updateObject = new JSONObject();
                    updateObject.put("status", "true");
                    helper.update(Integer.parseInt(submitObject.getString("id")), updateObject);

                } else if (responseCode == 400) {
                    JSONObject updateObject = new JSONObject();
                    updateObject.put("status", "true");
                    helper.update(Integer.parseInt(submitObject.getString("id")), updateObject);

                } else {
                    JSONObject updateObject = new JSONObject();
                    updateObject.put("status", "true");
                    helper.update(Integer.parseInt(submitObject.getString("id")), updateObject);

                }

                if (responseCode != 200) {
                    errorString = getErrorStringHttp(connection);
                    insertErrorForHttpintoDb(context, urlString, submitObject.getString("user_id"),
                            errorString, connection, responseCode);
                }
            }
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    private void submitTicketInfo(Context context) {
        TicketList ticketList = new TicketList(context);
        // Pending tickets have upload_status ''. Only a 200 response changes that, so failed
        // tickets are sent again on the next call.
        JSONArray jsonArray = ticketList.getCommonDbHelper().getAll(" where upload_status=''");
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each ticket gets its own try, so a bad row does not stop the tickets after it.
            try {
                sendParCollectiontoReceiptToDhwaniServer(context, jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendParCollectiontoReceiptToDhwaniServer(Context context, JSONObject singleObject) {
        try {
            LoginDbHelper loginDbHelper = new LoginDbHelper(context);
            CommonDbHelper loginhelper = loginDbHelper.getCommonDbHelper();
            // The first login row supplies officeId and staffId, and optString sends "" for a
            // missing key. With no login row paramObject is null, and the catch at the bottom
            // drops this ticket.
            JSONObject paramObject = loginhelper.getAll("").optJSONObject(0);
            try {
                JSONArray center_array = loginhelper.getFirstRecord();
                center_array.getJSONObject(0);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            URL url = new URL("https://mobapi.lender.example/api_ticket_allocation_save.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");

            // Send post request
            conn.setDoOutput(true);

            Calendar calendar = Calendar.getInstance();
            System.out.println("Current time => " + calendar.getTime());

            SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
            String formattedDate = df.format(calendar.getTime());
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            String sendTime = getCurrenttime(context);
            // client_id is always sent empty and module is always "fe". The other values are
            // inserted without escaping.
            String urlParameters =
                    "{\n" +
                            "\"office_id\":\"" + paramObject.optString("officeId") + "\",\n" +
                            "\"staff_id\":\"" + paramObject.optString("staffId") + "\",\n" +
                            "\"client_id\":\"" + "" + "\",\n" +
                            "\"amount\":\"" + singleObject.optString("amount") + "\",\n" +
                            "\"center_id\":\"" + singleObject.optString("center_id") + "\",\n" +
                            "\"receipt_no\":\"" + singleObject.optString("receipt_number") + "\",\n" +
                            "\"module\":\"fe\",\n" +
                            "\"date\":\"" + singleObject.optString("datem") + "\"" +
                            "}";


            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            int responseCode = conn.getResponseCode();
            if (responseCode != 200) {
                logError(conn);
            }
            if (responseCode == 200) {
                TicketList ticketList = new TicketList(context);
                CommonDbHelper ticketdb = ticketList.getCommonDbHelper();

                // The whole ticket object, now with upload_status "1", is written back by its id,
                // not just the status column.
                singleObject.put("upload_status", "1");
                ticketdb.update(Integer.parseInt(singleObject.getString("id")), singleObject);
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }


    /**
     * Every stored DD form is sent on each call. No status filter is applied, so only deletion on
     * success stops a form from being sent again.
     */
    int syncDDForm(Context context) {
        try {
            DDModuleFormdbHelper pdDbHelper = new DDModuleFormdbHelper(context);
            CommonDbHelper pddb = pdDbHelper.getCommonDbHelper();
            DDFormSubmitDbHelper ddFormSubmitDbHelper = new DDFormSubmitDbHelper(context);
            CommonDbHelper dd_submit_db = ddFormSubmitDbHelper.getCommonDbHelper();

            JSONArray pdArray = pddb.getAll("");
            for (int i = 0; i < pdArray.length(); i++) {

                final JSONObject singleObject = pdArray.getJSONObject(i);
                // These callbacks do nothing and nobody waits on them. The DD form POST below can
                // start before the three image uploads finish.
                UploadFirstSavedImage(singleObject, pddb, new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void setPath(String path) {
                    }
                });
                UploadSecondSavedImage(singleObject, pddb, new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void setPath(String path) {
                    }
                });
                UploadThirdSavedImage(singleObject, pddb, new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void setPath(String path) {
                    }
                });
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/DD%20Survey/" + singleObject.getString("client_id") + "?pretty=true";
                HttpsURLConnection connection = CommonFunction.preparePostRequest(new UrlBuilder(urlString), context);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                String answer_object = singleObject.getString("answer_object");
                wr.writeBytes(answer_object);

                wr.flush();
                wr.close();
                int responseCode = connection.getResponseCode();
                String errorString = "";
                if (responseCode != 200) {
                    errorString = logError(connection);
                }
                if (responseCode == 200) {

                    InputStream is = connection.getInputStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                    String line;
                    StringBuffer response = new StringBuffer();
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                    }
                    rd.close();
                    Log.d("submit DD Form Response", response.toString());
                    // Only a 200 response deletes the form. Any other code keeps it to be sent
                    // again on the next call.
                    pddb.deleteOne(Integer.valueOf(singleObject.getString("id")));
                    Log.d("login_infommm", pddb.getAll("").toString());

                    // The clientId stored below comes from the reply just received.
                    responseObject = new JSONObject(response.toString());
                    String clientId = responseObject.optString("clientId");
                    JSONObject dd_obj = new JSONObject();
                    dd_obj.put("clientId", clientId);
                    dd_submit_db.insert(dd_obj);
                }


                if (responseCode != 200) {
                    errorString = getErrorString(connection);
                    insertErrorLog(context, singleObject, singleObject.getString("client_id"), urlString, answer_object,
                            responseCode, errorString);
                }

            }
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    int sync_SubmitImage(Context context) {
        // This matches names such as "12_passbook3_grt" and "12_passbook_grt", where the digits
        // after "passbook" are optional.
        Pattern pattern = Pattern.compile("(.*)_passbook\\d*_grt");
        try {
            SubmitImageDbHelper submitImageDbHelper = new SubmitImageDbHelper(context);
            CommonDbHelper helper = submitImageDbHelper.getCommonDbHelper();
            LoginDbHelper loginDbHelper = new LoginDbHelper(context);
            CommonDbHelper loginhelper = loginDbHelper.getCommonDbHelper();

            // Rows whose status is anything other than 'true' are picked up again on every call.
            final JSONArray submitImageArray = helper.getAll("WHERE status != 'true'");
            JSONArray center_array = loginhelper.getAll("");
            center_array.optJSONObject(0);

            for (int i = 0; i < submitImageArray.length(); i++) {
                final JSONObject singleObject = submitImageArray.getJSONObject(i);

                String localImageName = singleObject.optString("client_id");
                boolean isPassbookImage = pattern.matcher(localImageName).matches();
                if (isPassbookImage) {
                    // Only the text before the first underscore is kept, so "12_passbook3_grt"
                    // gives clientId "12".
                    String clientId = localImageName.split("_")[0];

                    uploadPassbookImage(singleObject.optString("id"), clientId, localImageName, singleObject,
                            new S3CompleteCallback() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void setPath(String path) {

                                }
                            });
                } else {
                    // Wait until all three image uploads have reported completion
                    final CountDownLatch readyThreadCount = new CountDownLatch(3);
                    UploadFirstSavedImage(singleObject, helper, new S3CompleteCallback() {
                        @Override
                        public void onComplete() {
                            readyThreadCount.countDown();
                        }

                        @Override
                        public void setPath(String imagePath) {
                        }
                    });

                    UploadSecondSavedImage(singleObject, helper, new S3CompleteCallback() {
                        @Override
                        public void onComplete() {
                            readyThreadCount.countDown();
                        }

                        @Override
                        public void setPath(String imagePath) {
                        }
                    });

                    UploadThirdSavedImage(singleObject, helper, new S3CompleteCallback() {
                        @Override
                        public void onComplete() {
                            readyThreadCount.countDown();
                        }

                        @Override
                        public void setPath(String imagePath) {
                        }
                    });

                    // The uploads for one row finish before the next row starts, so uploads from
                    // different rows never overlap.
                    readyThreadCount.await();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }


        return 0;
    }


    /**
     * This uses the staffId of the first login row. With no login row, getJSONObject(0) throws and
     * nothing is fetched.
     */
    public void pullTicketInfo(Context context) {

        String staffId;
        try {
            String urlString = "https://mobapi.lender.example/api_search_ticket_allocation_new.php?staffId=";
            LoginDbHelper loginDbHelper = new LoginDbHelper(context);
            CommonDbHelper loginhelper = loginDbHelper.getCommonDbHelper();
            JSONArray center_array = loginhelper.getAll("");
            JSONObject paramObject = center_array.getJSONObject(0);
            staffId = paramObject.getString("staffId");

            urlString = urlString + staffId;

            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();

            String errorString = "";
            if (responseCode != 200) {
                errorString = logError(conn);
            }
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                rd.close();
                // The body is also kept in response_string, which syncDDForm reads later on the
                // same instance.
                response_string = response.toString();
                // A body that is not a JSON object throws here, and the previously saved
                // allocation stays as it was.
                responseObject = new JSONObject(response_string);
                saveTicketAllocation(context, responseObject);

            }
        } catch (Exception e) {
            Log.d("Dd", "sd");
        }
    }

    /**
     * This replaces the whole stored allocation under "ticketAllocation" in the "mamcm"
     * preferences. It does not merge with the old value.
     */
    public static void saveTicketAllocation(Context context, JSONObject serializedObject) {
        SharedPreferences prefs = context.getSharedPreferences(
                "mamcm", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ticketAllocation", serializedObject.toString());
        // commit writes synchronously, so the value is on disk by the time this returns.
        editor.commit();
    }

    int syncPosition(Context context) {
        try {
            PositionDbHelper prePaymentDbHelper = new PositionDbHelper(context);
            CommonDbHelper helper = prePaymentDbHelper.getCommonDbHelper();
            // Pending positions have upload_status 'false'. Only a 200 response sets 'true', so
            // failures are sent again on later calls.
            String whereClause = "where " + "upload_status" + "='false'";
            JSONArray submitArray = helper.getAll(whereClause);
            for (int i = 0; i < submitArray.length(); i++) {
                JSONObject submitObject = submitArray.getJSONObject(i);
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/CM Submission/" + submitObject.getString("center_id") + "?pretty=true";
                // The table name and center_id may contain spaces, for example "CM Submission"
                // becomes "CM%20Submission".
                urlString = urlString.replace(" ", "%20");
                HttpsURLConnection connection = CommonFunction.preparePostRequest(new UrlBuilder(urlString), context);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // The Date value goes out with one space before it and one after.
                String urlParameters = "{\n \"locale\": \"en\",\n \"Date\": \" " + submitObject.getString("date_time") + " \",\n \"GPS\": \"" + submitObject.getString("location") + "\"}";

                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                int responseCode = connection.getResponseCode();
                String errorString = "";
                if (responseCode != 200) {
                    errorString = logError(connection);
                }
                if (responseCode == 200) {
                    JSONObject updateObject = new JSONObject();
                    updateObject.put("upload_status", "true");
                    helper.update(Integer.parseInt(submitObject.getString("id")), updateObject);

                }

                if (responseCode != 200) {
                    errorString = getErrorString(connection);
                    insertErrorLog(context, submitObject, submitObject.getString("center_id"), urlString, urlParameters,
                            responseCode, errorString);
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * This returns the code of the last row sent. It is 0 when there are no rows, or when an
     * exception happens before the first response.
     */
    int sync_LUCdata(Context context) {
        int responseCode = 0;
        try {
            LUCdataHelper lucdataHelper = new LUCdataHelper(context);
            CommonDbHelper lucdb = lucdataHelper.getCommonDbHelper();
            JSONArray lucArray = lucdb.getAll("");
            for (int i = 0; i < lucArray.length(); i++) {
                JSONObject lucObject = lucArray.getJSONObject(i);
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/LUC/" + lucObject.getString("LoanId") + "?pretty=true";
                urlString = urlString.replace(" ", "%20");
                HttpsURLConnection connection = CommonFunction.preparePostRequest(new UrlBuilder(urlString).replaceSpaces("%20"), context);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                // The local "alt" column is sent under the "Alt loan
                // purpose_cd_Alternative_purpose" key.
                String urlParameters = "{\n \"locale\": \"en\",\n \"dateFormat\": \"d MMMM yyyy\",\n \"Date\": \"" + lucObject.getString("Date") + "\",\n \"Loan_amount_utility_cd_Loan_Utility\": \"" + lucObject.getString("Loan_amount_utility_cd_Loan_Utility") + "\",\n \"Alt loan purpose_cd_Alternative_purpose\": \"" + lucObject.getString("alt") + "\"}";
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    // A LUC row is deleted only on 200. Any other response keeps it to be sent
                    // again.
                    lucdb.deleteOne(Integer.parseInt(lucObject.getString("id")));
                }
                String errorString = "";
                if (responseCode != 200) {
                    errorString = getErrorString(connection);
                    insertErrorLog(context, lucObject, lucObject.getString("LoanId"), urlString, urlParameters,
                            responseCode, errorString);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseCode;

    }

    /**
     * Posts the answers of each saved LUC form (columns of the DD Survey form it is built from) to
     * the client's DD Survey datatable. A form is deleted only on 200.
     */
    int sync_LUCModuleForm(Context context) {
        int responseCode = 0;
        try {
            CommonDbHelper lucFormDb = new LUCModuleFormdbHelper(context).getCommonDbHelper();
            JSONArray formArray = lucFormDb.getAll("");
            for (int i = 0; i < formArray.length(); i++) {
                JSONObject formObject = formArray.getJSONObject(i);
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/DD%20Survey/" + formObject.getString("client_id") + "?pretty=true";
                HttpsURLConnection connection = CommonFunction.preparePostRequest(new UrlBuilder(urlString), context);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                String answer_object = formObject.getString("answer_object");
                wr.writeBytes(answer_object);
                wr.flush();
                wr.close();
                responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    lucFormDb.deleteOne(Integer.parseInt(formObject.getString("id")));
                } else {
                    insertErrorLog(context, formObject, formObject.getString("client_id"), urlString, answer_object,
                            responseCode, getErrorString(connection));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseCode;
    }


    /**
     * For each client, three flags are sent to the KYC DBT LUC Check table, using POST or PUT as
     * chosen by get_methodttype.
     */
    int sync_Flags(Context context) {
        int responseCode = 0;
        try {
            DbtClientsDatastatus dbtClientsDatastatus = new DbtClientsDatastatus(context);
            KycDbtLucHelper kycDbtLucHelper = new KycDbtLucHelper(context);
            new CommonDbHelper(context);
            CommonDbHelper flagsHelper = dbtClientsDatastatus.getCommonDbHelper();
            JSONArray jsonArray = flagsHelper.getAll("");
            JSONObject lucdataObject = null;
            CommonDbHelper commonDbHelper = kycDbtLucHelper.getCommonDbHelper();
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.d("syncflags", "syncflags");
                commonDbHelper = kycDbtLucHelper.getCommonDbHelper();
                lucdataObject = jsonArray.getJSONObject(i);
                // There must be a pulled KycDbtLucHelper row for the client. If there is none,
                // getJSONObject(0) throws and the whole pass stops.
                JSONObject pullingObject = commonDbHelper.getAll("WHERE clientId='" + lucdataObject.getString("clientId") + "'").getJSONObject(0);
                String method_type = new CommonFunction().get_methodttype(lucdataObject.getString("clientId"), commonDbHelper, context);
                String kycstatus;
                String dbtstatus;
                String luc_status;
                // A flag is "985" when the local status is "true", the pulled value is "yes" in
                // any letter case, or web_kyc is "true". Otherwise it is "986". The same rule
                // applies to DBT and LUC below.
                if (lucdataObject.getString("kyc_status").equals("true") || pullingObject.getString("KYC").toLowerCase().equals("yes") || lucdataObject.getString("web_kyc").equals("true")) {
                    kycstatus = "985";
                } else {
                    kycstatus = "986";
                }

                if (lucdataObject.getString("dbt_status").equals("true") || pullingObject.getString("DBT").toLowerCase().equals("yes") || lucdataObject.getString("web_dbt").equals("true")) {
                    dbtstatus = "985";
                } else {
                    dbtstatus = "986";
                }
                if (lucdataObject.getString("luc_status").equals("true") || pullingObject.getString("LUC").toLowerCase().equals("yes") || lucdataObject.getString("web_luc").equals("true")) {
                    luc_status = "985";
                } else {
                    luc_status = "986";
                }
                String urlString = "https://core.lender.example/fineract-provider/api/v1/datatables/KYC%20DBT%20LUC%20Check/" + lucdataObject.getString("clientId") + "?pretty=tru";
                urlString = urlString.replace(" ", "%20");

                UrlBuilder url = new UrlBuilder(urlString);
                HttpsURLConnection connection = null;
                if (method_type.equals("POST")) {
                    connection = CommonFunction.preparePostRequest(url, context);
                } else if (method_type.equals("PUT")) {
                    connection = CommonFunction.preparePutRequest(url, context);
                }
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                String urlParameters = "{\n \"locale\": \"en\",\n \"dateFormat\": \"d MMMM yyyy\",\n \"YES NO_cd_KYC\": \"" + kycstatus + "\",\n \"YES NO_cd_DBT\": \"" + dbtstatus + "\",\n \"YES NO_cd_LUC\": \"" + luc_status + "\"}";
                Log.d("urlp", urlParameters);
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    CommonDbHelper commondb = dbtClientsDatastatus.getCommonDbHelper();
                    Log.d("syncflags", "succcess");
                    // After a 200, each flag sent as "985" has its web_* column set to "true".
                    // That flag then stays "985" on every later pass, even if the local status
                    // changes.
                    if (kycstatus.equals("985"))
                        commondb.update_byClientId("web_kyc", "true", lucdataObject.getString("clientId"));

                    if (dbtstatus.equals("985"))
                        commondb.update_byClientId("web_dbt", "true", lucdataObject.getString("clientId"));

                    if (luc_status.equals("985"))
                        commondb.update_byClientId("web_luc", "true", lucdataObject.getString("clientId"));
                }
                String errorString = "";
                if (responseCode != 200) {
                    errorString = getErrorString(connection);
                    insertErrorLog(context, lucdataObject, lucdataObject.getString("clientId"), urlString, urlParameters,
                            responseCode, errorString);
                }

            }
            // This returns the code of the last client sent, or 0 when there are no rows.
            return responseCode;
        } catch (Exception e) {
            e.printStackTrace();
            return responseCode;
        }

    }

    /**
     * Upload callbacks. onComplete signals that an upload has finished, and setPath receives a
     * path string.
     *
     * Callback for the S3 upload. setPath receives the name returned by the server after a
     * successful upload.
     *
     * setPath hands over the storage path for the image. onComplete tells the caller that one
     * upload has finished, whatever the outcome.
     */
    interface S3CompleteCallback {
        void onComplete();

        void setPath(String path);
    }

    int syncFollowUpDbhelper(final Context context) {
        try {
            FollowUpDbHelper followUpDbHelper = new FollowUpDbHelper(context);
            CommonDbHelper commonDbHelper = followUpDbHelper.getCommonDbHelper();

            JSONArray jsonArray = commonDbHelper.getAll("where " + "status" + "='false'");
            HashMap<String, String> map = new HashMap<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Only the first pending row per ClientId is sent in one run. Later rows for
                    // the same client are deleted without being uploaded.
                    if (map.containsKey(jsonObject.getString("ClientId"))) {
                        commonDbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));
                        continue;
                    } else {
                        map.put(jsonObject.getString("ClientId"), "1");

                        // Each row's remarks, GPS and date go to the "Follow Up" datatable of that
                        // client. The space in the table name is encoded as %20.
                        String url = ("https://fineract.example/fineract-provider/api/v1/datatables/Follow Up/" + jsonObject.getString("ClientId") + "?pretty=true").replace(" ", "%20");
                        UrlBuilder urlBuilder = new UrlBuilder(url);
                        HttpsURLConnection con = CommonFunction.preparePostRequest(urlBuilder, context);
                        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                        // values are quoted so that quotes or line breaks in them keep the body valid JSON
                        String urlParameters = "{\n" +
                                "\"locale\": \"en\",\n" +
                                "\"dateFormat\": \"d MMMM yyyy\",\n" +
                                "\"Remarks\":" + JSONObject.quote(jsonObject.getString("Remarks")) + ",\n" +
                                "\"UserId\":" + JSONObject.quote(jsonObject.getString("UserId")) + ",\n" +
                                "\"GPS Lat\":" + JSONObject.quote(jsonObject.getString("GPSLat")) + ",\n" +
                                "\"GPS Long\":" + JSONObject.quote(jsonObject.getString("GPSLong")) + ",\n" +
                                "\"Date\":" + JSONObject.quote(jsonObject.getString("DatewhenSubmit")) + "}";
                        wr.writeBytes(urlParameters);
                        wr.flush();
                        wr.close();

                        int responseCode = con.getResponseCode();
                        if (responseCode != HttpsURLConnection.HTTP_OK) {
                            logError(con);
                        }
                        if (responseCode == HttpsURLConnection.HTTP_OK) { //success
                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String inputLine;
                            StringBuffer response = new StringBuffer();

                            while ((inputLine = in.readLine()) != null) {
                                response.append(inputLine);
                            }
                            in.close();

                            String result = response.toString();
                            responseObject = new JSONObject(result);
                            // The row is deleted whatever the response code, so a failed follow-up
                            // is not retried. Its details survive only in the error log written
                            // below.
                            commonDbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));
                            // The toast shows only when the last row in the list succeeds. If the
                            // last row is a duplicate or fails, no success message appears.
                            if (i == (jsonArray.length() - 1)) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "Submit Successfull", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else if (responseCode == HttpsURLConnection.HTTP_BAD_REQUEST) {
                            commonDbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));
                        } else {
                            commonDbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));
                        }
                        // The error log gets the in-memory row and the exact request body. The
                        // database row itself is already gone at this point.
                        if (responseCode != HttpsURLConnection.HTTP_OK) {
                            String errorString = getErrorString(con);
                            insertErrorLog(context, jsonObject, jsonObject.getString("ClientId"), url, urlParameters, responseCode, errorString);
                        }
                    }


                }
            }

        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
        }
        // Always returns 0, whatever was sent or failed.
        return 0;
    }

    /**
     * Sends pending MGT attendance rows, meaning those with non-empty attendance and upload_status
     * 'false', to the MGT datatable of each client.
     */
    int syncMGTNewAttendance(final Context context) {

        MGTClientDbHelper mgtClientDbHelper = new MGTClientDbHelper(context);
        final CommonDbHelper commonDbHelper = mgtClientDbHelper.getCommonDbHelper();
        JSONArray jsonArray = commonDbHelper.getAll("where " + "attendance" + "!='' AND " + "upload_status" + "='false'");

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String url = ("https://fineract.example/fineract-provider/api/v1/datatables/MGT/" + jsonObject.getString("clientid") + "?pretty=true").replace(" ", "%20");
                    UrlBuilder urlBuilder = new UrlBuilder(url);
                    HttpsURLConnection con = CommonFunction.preparePostRequest(urlBuilder, context);

                    LoginDbHelper loginDbHelper = new LoginDbHelper(context);
                    CommonDbHelper helper = loginDbHelper.getCommonDbHelper();
                    JSONObject staff = null;
                    try {
                        // The staff id comes from the first login record. If that lookup throws,
                        // staff stays null.
                        staff = helper.getFirstRecord().getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The date sent is the time of sync, not of capture. It uses the device's
                    // default locale with "d MMMM yyyy": day, full month name, four-digit year.
                    Date c = Calendar.getInstance().getTime();
                    SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                    String formattedDate = df.format(c);
                    Log.d("CurrentDatewithSpace", formattedDate);

                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    String urlParameters = "{\n" +
                            " \"locale\": \"en\",\n" +
                            " \"Attendance\": \" " + jsonObject.getString("attendance") + " \",\n" +
                            " \"Staff Id\": \" " + staff.getString("staffId") + " \",\n" +
                            " \"dateFormat\": \"d MMMM yyyy\",\n" +
                            " \"Date\": \" " + formattedDate + " \",\n" +
                            " \"GPS\": \"\"" +
                            "}";
                    wr.writeBytes(urlParameters);
                    wr.flush();
                    wr.close();

                    int responseCode = con.getResponseCode();
                    if (responseCode != HttpsURLConnection.HTTP_OK) {
                        logError(con);
                    }
                    // Only a 200 sets upload_status to "true". Any other code leaves the row
                    // pending for the next run and writes an error log.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        JSONObject jsonObjectUpdate = new JSONObject();
                        jsonObjectUpdate.put("upload_status", "true");
                        commonDbHelper.update(Integer.parseInt(jsonObject.getString("id")), jsonObjectUpdate);
                    } else {
                        String errorString = getErrorString(con);
                        insertErrorLog(context, jsonObject, jsonObject.getString("clientid"), url, urlParameters, responseCode, errorString);

                    }

                } catch (Exception e) {
                    break;
                }

            }
        }

        return 0;
    }

    /**
     * Same flow as syncMGTNewAttendance, but for GRT attendance rows and the GRT datatable.
     */
    int syncGRTNewAttendance(final Context context) {

        GRTClientDbHelper grtClientDbHelper = new GRTClientDbHelper(context);
        final CommonDbHelper commonDbHelper = grtClientDbHelper.getCommonDbHelper();
        JSONArray jsonArray = commonDbHelper.getAll("where " + "attendance" + "!='' AND " + "upload_status" + "='false'");

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String url = ("https://fineract.example/fineract-provider/api/v1/datatables/GRT/" + jsonObject.getString("clientid") + "?pretty=true").replace(" ", "%20");
                    UrlBuilder urlBuilder = new UrlBuilder(url);
                    HttpsURLConnection con = CommonFunction.preparePostRequest(urlBuilder, context);

                    LoginDbHelper loginDbHelper = new LoginDbHelper(context);
                    CommonDbHelper helper = loginDbHelper.getCommonDbHelper();
                    JSONObject staff = null;
                    try {
                        staff = helper.getFirstRecord().getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Date c = Calendar.getInstance().getTime();
                    SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                    String formattedDate = df.format(c);
                    Log.d("CurrentDatewithSpace", formattedDate);

                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    String urlParameters = "{\n" +
                            " \"locale\": \"en\",\n" +
                            " \"Attendance\": \" " + jsonObject.getString("attendance") + " \",\n" +
                            " \"Staff Id\": \" " + staff.getString("staffId") + " \",\n" +
                            " \"dateFormat\": \"d MMMM yyyy\",\n" +
                            " \"Date\": \" " + formattedDate + " \",\n" +
                            " \"GPS\": \"\"" +
                            "}";
                    wr.writeBytes(urlParameters);
                    wr.flush();
                    wr.close();

                    int responseCode = con.getResponseCode();
                    if (responseCode != HttpsURLConnection.HTTP_OK) {
                        logError(con);
                    }
                    // Only a 200 marks the row uploaded. Other codes keep it pending and log the
                    // error.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        JSONObject jsonObjectUpdate = new JSONObject();
                        jsonObjectUpdate.put("upload_status", "true");
                        commonDbHelper.update(Integer.parseInt(jsonObject.getString("id")), jsonObjectUpdate);
                    } else {
                        String errorString = getErrorString(con);
                        insertErrorLog(context, jsonObject, jsonObject.getString("clientid"), url, urlParameters, responseCode, errorString);
                    }

                } catch (Exception e) {
                    break;
                }

            }
        }

        return 0;
    }

    // Empty values pass; non-empty values must be http(s) URLs.
    boolean isHttpURL(String url) {
        if (AppUtils.is_valid(url) && url.startsWith("http")) {
            return true;
        }
        return !AppUtils.is_valid(url);
    }

    /**
     * Handles one client entry row per call, the first with upload_status ''. Callers re-enter
     * here to take the next row. When none are left, the sync ends.
     */
    private void syncClientEntryForm(final Context context) {

        CommonDbHelper commonDbHelper = new ClientEntryDbHelper(context).getCommonDbHelper();
        JSONArray jsonArray = commonDbHelper.getAll("where upload_status=''");
        if (jsonArray.length() > 0) {

            try {

                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // FLAG 2 rows already have a client id on the server. Its status is checked before
                // any further step is pushed.
                if (jsonObject.getInt("FLAG")==2){
                    checkIfClientStatusIsPending(context,jsonObject);
                }else{
                    jumpSTEPCreateClient(context,jsonObject);
                }

            } catch (JSONException je) {
                LogUtils.e(Log.getStackTraceString(je));
            }
        } else {

            // With nothing left to send, the progress dialog is closed. The main screen opens with
            // either the collected errors, joined by commas, or a success status. The calling
            // activity is then finished.
            dismissDialog();

            Intent intent = new Intent(context, MainActivityWithoutDrawer.class);
            if (errorArray.size() > 0) {
                intent.putExtra("status", "error");
                intent.putExtra("errorArr", AppUtils.arrayListTocommaSeparatedString(errorArray));
            } else {
                intent.putExtra("status", "Operation successful");
            }
            ((FragmentActivity) context).startActivity(intent);
            ((FragmentActivity) context).finish();
        }
    }

    /**
     * Fetches the server client. Status id 100 counts as still pending, so the remaining steps
     * continue. Any other status asks the user to drop the local row.
     */
    void checkIfClientStatusIsPending(final Context context,final JSONObject jsonObject){
        try {
            ApiService ApiService = API_Config.getApiClient_ByPost(context);
            ClientEntryPojo clientEntryPojo=new Gson().fromJson(jsonObject.toString(),ClientEntryPojo.class);
            Call values;
            values = ApiService.getCode("clients/"+clientEntryPojo.getClient_id() + "?tenantIdentifier=light");
            new ConnectToRetrofit((response, message, statusCode) -> {
                if (statusCode == 200) {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONObject jsonObject2=jsonObject1.getJSONObject("status");
                    if (jsonObject2.optInt("id")==100){
                        jumpSTEPCreateClient(context,jsonObject);
                    }else{
                        // "xxxx" in the string resource is replaced with first name, last name and
                        // "(#id)".
                        new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.client_got_approved_msg).replace("xxxx",clientEntryPojo.getFname()+" "+clientEntryPojo.getLname()+"(#"+clientEntryPojo.getClient_id()+")"))
                                .setPositiveButton(context.getString(R.string.yes), (dialog, which) -> {
                                    try{
                                        CommonDbHelper commonDbHelper = new ClientEntryDbHelper(context).getCommonDbHelper();
                                        // After the user confirms, the local row is deleted and
                                        // the next row is taken. Only a positive button is set.
                                        commonDbHelper.deleteOne(AppUtils.getInteger(jsonObject.getString("id")));
                                        syncClientEntryForm(context);
                                    }catch (Exception ee){
                                        LogUtils.e(Log.getStackTraceString(ee));
                                    }
                                })
                                .show();
                    }

                } else {
                    // Any non-200 response is stored on the row as its error.
                    updateClientEntryFormForError(context, jsonObject,response);
                }
            }, (Activity) context, values, "GET", false);
        }catch (Exception e){
            LogUtils.e(Log.getStackTraceString(e));
        }

    }

    /**
     * Resumes client creation at the step stored in STEP. 3 and 4, and 8 and 9, share one handler.
     * Values outside 0–12 fall to default and do nothing here.
     */
    void jumpSTEPCreateClient(final Context context,final JSONObject jsonObject){
        try {
            switch (jsonObject.getInt("STEP")) {
                case 0:
                    checkAllIdentifiersAreUnique_Aadhar(context,jsonObject);
                    break;
                case 1:
                    updateVoterIdForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 2:
                    updateAadharIdForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 3:
                case 4:
                    updateHusbandKYCForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 5:
                    updateAddressKYCForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 6:
                    updatePersonalInformationKYCForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 7:
                    updateGroupForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 8:
                case 9:
                    updateFamilyInformationKYCForClient(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 10:
                    updateClientImages(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 11:
                    updateFamilyDetails(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                case 12:
                    updateAddressesDetails(context, jsonObject, jsonObject.getString("client_id"));
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * barProgressDialog is static, so this closes the dialog shown by any instance. Exceptions
     * from cancel, for example once the window is gone, are only printed.
     */
    void dismissDialog() {
        try {
            if (barProgressDialog!=null && barProgressDialog.isShowing()) {
                barProgressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for an upload URL and then puts the file there, reporting the stored name
     * through the callback. The URL is only requested for flags 2–5, using the given path.
     */
    void getS3URL(final S3CompleteCallback s3CompleteCallback, final Context context, final String file, final JSONObject jsonObjectMain, final CommonDbHelper commonDbHelper, final int flag, final String id, final String path) {
        try {
            ApiService ApiService = API_Config.getApiClient_ByPost(context);
            Call values = null;
            if (flag == 3 || flag == 4 || flag == 2 || flag == 5) {
                values = ApiService.gets3url("image/jpg", path);
            }
            new ConnectToRetrofit((response, message, statusCode) -> {
                if (statusCode == 200) {
                    JSONObject jsonObjectS3 = new JSONObject(response);
                    // "file_url" is the name kept afterwards. "url" is the target the file is
                    // uploaded to.
                    final String imageName = jsonObjectS3.getJSONObject("data").getString("file_url");
                    String url = jsonObjectS3.getJSONObject("data").getString("url");

                    if (flag == 3 || flag == 4 || flag == 2 || flag == 5) {
                        putFileOnS3Server(s3CompleteCallback, url, path, context, file, jsonObjectMain, commonDbHelper, imageName, flag, id);

                    }
                } else {
                    // Only flag 1 records a failure on the client entry row; the caller is told the
                    // upload has ended.
                    if (flag == 1) {
                        updateClientEntryFormForError(context, jsonObjectMain, response);
                    }
                    s3CompleteCallback.onComplete();
                }
            }, (Activity) context, values, "GETS3URL", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
            s3CompleteCallback.onComplete();
        }
    }

    /**
     * Same as the callback version, except that flags other than 2–5 build the object name from
     * the row.
     */
    void getS3URL(final Context context, final String file, final JSONObject jsonObjectMain, final CommonDbHelper commonDbHelper, final int flag, final String id, final String path) {
        try {
            ApiService ApiService = API_Config.getApiClient_ByPost(context);
            Call values = null;
            if (flag == 3 || flag == 4 || flag == 2 || flag == 5) {
                values = ApiService.gets3url("image/jpg", path);
            } else {
                // The name is id, "_", and the stored path from "IMG" onward. For example, id 42
                // and ".../IMG_1.jpg" give "42_IMG_1.jpg". A path without "IMG" makes indexOf
                // return -1, and substring throws into the catch.
                values = ApiService.gets3url("image/jpg", id + "_" + jsonObjectMain.getString(file).substring(jsonObjectMain.getString(file).indexOf("IMG"), jsonObjectMain.getString(file).length()));

            }

            new ConnectToRetrofit((response, message, statusCode) -> {
                if (statusCode == 200) {
                    JSONObject jsonObjectS3 = new JSONObject(response);
                    final String imageName = jsonObjectS3.getJSONObject("data").getString("file_url");
                    String url = jsonObjectS3.getJSONObject("data").getString("url");

                    putFileOnS3Server(url, jsonObjectMain.getString(file), context, file, jsonObjectMain, commonDbHelper, imageName, flag, id);

                } else {
                    if (flag == 1) {
                        updateClientEntryFormForError(context, jsonObjectMain, response);
                    }
                }
            }, (Activity) context, values, "GETS3URL", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Uploads the file to the given URL without the authentication header. On 200, the outcome is
     * recorded according to flag.
     */
    void putFileOnS3Server(final String url, String filepath, final Context context, final String file, final JSONObject jsonObjectMain, final CommonDbHelper commonDbHelper, final String imagename, final int flag, final String id) {
        RequestBody fileRequestBody = null;
        try {
            fileRequestBody = MultipartUtils.prepareFilePart(filepath);
        } catch (Exception e) {
            e.getMessage();
        }
        Call call = API_Config.getApiClient_ByPostWithoutAuthenticationHeader().putMultimediaFile(url, fileRequestBody);
        new ConnectToRetrofit((response, message, statusCode) -> {
            if (statusCode == 200) {
                // Flag 1 replaces the local path in the row with the server name, saves the row
                // and goes on to the voter id step.
                if (flag == 1) {    //clientEntryForm
                    jsonObjectMain.put(file, imagename);
                    commonDbHelper.update(AppUtils.getInteger(jsonObjectMain.getString("id")), jsonObjectMain);
                    updateVoterIdForClient(context, jsonObjectMain, id);
                } else if (flag == 2) {
                    CommonDbHelper imageDbHelper=new SubmitImageDbHelper(context).getCommonDbHelper();
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("status","true");
                    imageDbHelper.update(Integer.valueOf(jsonObjectMain.getString("id")),jsonObject);
                } else if (flag == 3 || flag == 4 || flag == 5) {
                    CommonDbHelper imageDbHelper=new SubmitImageDbHelper(context).getCommonDbHelper();
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("status","true");
                    imageDbHelper.update(Integer.valueOf(jsonObjectMain.getString("id")),jsonObject);

                }
            } else {
                if (flag == 1) {
                    updateClientEntryFormForError(context, jsonObjectMain, response);
                }

            }
        }, (Activity) context, call, "UPLOADEDOnS3Server", false);


    }

    /**
     * Same as the other putFileOnS3Server, but also passes the stored name to setPath on success.
     */
    void putFileOnS3Server(final S3CompleteCallback s3CompleteCallback, final String url, String filepath, final Context context, final String file, final JSONObject jsonObjectMain, final CommonDbHelper commonDbHelper, final String imageName, final int flag, final String id) {
        RequestBody fileRequestBody = null;
        try {
            fileRequestBody = MultipartUtils.prepareFilePart(filepath);
        } catch (Exception e) {
            e.getMessage();
        }
        Call call = API_Config.getApiClient_ByPostWithoutAuthenticationHeader().putMultimediaFile(url, fileRequestBody);
        new ConnectToRetrofit((response, message, statusCode) -> {
            if (statusCode == 200) {
                if (flag == 1) {    //clientEntryForm
                    jsonObjectMain.put(file, imageName);
                    commonDbHelper.update(AppUtils.getInteger(jsonObjectMain.getString("id")), jsonObjectMain);
                    updateVoterIdForClient(context, jsonObjectMain, id);
                    s3CompleteCallback.setPath(imageName);
                } else if (flag == 2) {
                    CommonDbHelper imageDbHelper=commonDbHelper;
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("status","true");
                    imageDbHelper.update(Integer.valueOf(jsonObjectMain.getString("id")),jsonObject);
                    s3CompleteCallback.setPath(imageName);
                } else if (flag == 3 || flag == 4 || flag == 5) {
                    CommonDbHelper imageDbHelper=commonDbHelper;
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("status","true");
                    imageDbHelper.update(Integer.valueOf(jsonObjectMain.getString("id")),jsonObject);
                    s3CompleteCallback.setPath(imageName);

                }
            } else {
                if (flag == 1) {
                    updateClientEntryFormForError(context, jsonObjectMain, response);
                }
                s3CompleteCallback.onComplete();
            }
        }, (Activity) context, call, "UPLOADEDOnS3Server", false);


    }

    /**
     * First uniqueness check in client creation, run as Aadhar, then voter id, then create. Each
     * row returned by the report is an existing client with the same identifier. Any row stops
     * creation with an error listing their ids.
     */
    void checkAllIdentifiersAreUnique_Aadhar(Context context,JSONObject jsonObject){
        try {
            ApiService ApiService = API_Config.getApiClient_ByPost(context);
            ClientEntryPojo clientEntryPojo=new Gson().fromJson(jsonObject.toString(),ClientEntryPojo.class);
            Call values;
            values = ApiService.getCode("runreports/CB%20Check%20Client%20Identifier%20Already%20Exist%20-%20API?R_clientIdentifier=" + clientEntryPojo.getKyc_aadhar() + "&tenantIdentifier=light");
            new ConnectToRetrofit((response, message, statusCode) -> {
                LogUtils.d("API_RESPONSE==" + response);
                if (statusCode == 200) {
                    JSONObject jsonobject = new JSONObject(response);
                    JSONArray jsonArray = jsonobject.optJSONArray("data");
                    if (jsonArray.length() > 0) {
                        String errorMessage ="Addhar already exist for client ID ";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            errorMessage=errorMessage.concat("# "
                                    + jsonArray.optJSONObject(i).getJSONArray("row").optString(0));

                        }

                        updateClientEntryFormForError(context,jsonObject,errorMessage);
                    } else {
                        checkAllIdentifiersAreUnique_Voterid(context,jsonObject);
                    }


                } else {
                    updateClientEntryFormForError(context,jsonObject,response);
                }
            }, (Activity) context, values, "GET", false);
        }catch (Exception e){
            LogUtils.e(Log.getStackTraceString(e));
        }
    }
    /**
     * Second uniqueness check. With no matches, the client is created.
     */
    void checkAllIdentifiersAreUnique_Voterid(Context context,JSONObject jsonObject){
        try {
            ApiService ApiService = API_Config.getApiClient_ByPost(context);
            ClientEntryPojo clientEntryPojo=new Gson().fromJson(jsonObject.toString(),ClientEntryPojo.class);
            Call values;
            values = ApiService.getCode("runreports/CB%20Check%20Client%20Identifier%20Already%20Exist%20-%20API?R_clientIdentifier=" + clientEntryPojo.getVoterid() + "&tenantIdentifier=light");
            new ConnectToRetrofit((response, message, statusCode) -> {
                LogUtils.d("API_RESPONSE==" + response);
                if (statusCode == 200) {
                    JSONObject jsonobject = new JSONObject(response);
                    JSONArray jsonArray = jsonobject.optJSONArray("data");
                    if (jsonArray.length() > 0) {
                        String errorMessage ="Voter ID already exist for client ID ";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            errorMessage=errorMessage.concat(" #"
                                    + jsonArray.optJSONObject(i).getJSONArray("row").optString(0));

                        }
                        updateClientEntryFormForError(context, jsonObject,errorMessage);

                    } else {
                        createClientEntry(context,jsonObject);
                    }


                } else {
                    updateClientEntryFormForError(context, jsonObject,response);
                }
            }, (Activity) context, values, "GET", false);
        }catch (Exception e){
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void createClientEntry(Context context, JSONObject object) {
        try {
            HashMap<Integer, Integer> marital_hashMap = new HashMap<>();
            marital_hashMap.put(710,1486);
            marital_hashMap.put(711,1487);
            marital_hashMap.put(712,1488);
            marital_hashMap.put(1528,1528);

            ApiService apiService = API_Config.getApiClient_ByPost(context);
            Gson gson = new Gson();
            JSONObject params = new JSONObject();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
            params.put("officeId", clientEntryPojo.getOffice());
            params.put("staffId", clientEntryPojo.getStaff());
            params.put("firstname", clientEntryPojo.getFname());
            params.put("lastname", clientEntryPojo.getLname());
            params.put("dateFormat", "d MMMM yyyy");
            params.put("locale", "en");
            params.put("genderId", "50");
            // The stored marital status code is translated through the table above. A code that is
            // not a key gives null, and putting null into an org.json object leaves
            // maritalStatusId out of the request.
            params.put("maritalStatusId",marital_hashMap.get(AppUtils.getInteger(clientEntryPojo.getMarital_status())));
            params.put("clientTypeId", clientEntryPojo.getReligion());
            params.put("clientClassificationId", clientEntryPojo.getCaste());
            params.put("mobileNo", clientEntryPojo.getMobile());
            // The date is rewritten to match dateFormat with the "en" locale, e.g. "5 March 1990".
            params.put("dateOfBirth", new DateTimeConverter.Builder().setOutputFormat("d MMMM yyyy").setDateString(clientEntryPojo.getDob()).create());
            params.put("active", false);
            // Unlike dateOfBirth, this is sent as stored, so it must already match the "d MMMM
            // yyyy" dateFormat above.
            params.put("activationDate", clientEntryPojo.getCreated_date());
            Call<String> call = apiService.createClientEntry(params.toString());
            new ConnectToRetrofit((result, tag, status) -> {
                // Result is parsed as JSON only on status 200. Any other status goes to the error
                // handler with the raw text.
                LogUtils.d("API_RESPONSE==" + result);
                if (status == 200) {
                    JSONObject response = new JSONObject(result);
                    String clientId = response.getString("clientId");
                    object.put("client_id", clientId);
                    // The new clientId is stored in the record before the next step runs. Every
                    // later call addresses the client by this id.
                    object.put("STEP", 1);
                    updateClientEntryFormDB(context, object);
                    updateVoterIdForClient(context, object, clientId);
                } else {
                    updateClientEntryFormForError(context, object, result);
                }
            }, (Activity) context, call, "GET", false);
        } catch (Exception e) {
            // Any exception thrown before the request is sent is only logged. No error is stored
            // and no next record is started. Every step method below follows this pattern.
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    private void updateClientEntryFormForError(Context context, JSONObject object, String result) {

        // On an expired token nothing is saved and the finally block is never entered, so the
        // chain stops without moving to the next record.
        if(isTokenExpired(result))
            return;

        boolean stepSkipped = false;
        try {
            Gson gson = new Gson();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
            // upload_status "2" marks a failed record.
            clientEntryPojo.setUpload_status("2");
            String error="";
            try{
                error= new JSONObject(result).optString("defaultUserMessage");
                // This overwrites defaultUserMessage with the first error's developerMessage. If
                // "errors" is absent, optJSONArray returns null and the chained call throws, so
                // error keeps defaultUserMessage. If result is not JSON at all, error stays empty
                // and the raw result is used below.
                error = new JSONObject(result).optJSONArray("errors").optJSONObject(0).optString("developerMessage");
            }catch (Exception e){
                LogUtils.e(Log.getStackTraceString(e));
            }
            if(!AppUtils.is_valid(error)){
                error=result;
            }

            // A step already present on the server is skipped and the upload goes on with the next one
            if (error.contains("An entry already exists") && clientEntryPojo.getSTEP() > 0) {
                clientEntryPojo.setSTEP(clientEntryPojo.getSTEP() + 1);
                stepSkipped = true;
                jumpSTEPCreateClient(context, new JSONObject(gson.toJson(clientEntryPojo)));
            } else {
                clientEntryPojo.setError(error);
                JSONObject updated = new JSONObject(gson.toJson(clientEntryPojo));
                ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
                clientEntryDbHelper.getCommonDbHelper().update(AppUtils.getInteger(object.getString("id")), updated);
                // Messages pile up for the lifetime of this instance; nothing here clears the
                // list.
                errorArray.add("Create Client Entry Form : " + clientEntryPojo.getError());
            }
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        }finally {
            // A connection failure ends the whole run and shows the message. Any other failure has
            // its error recorded above, and the sync moves on to the next pending record. This
            // block runs after both branches above.
            if (result.contains("Check your connection")) {
                dismissDialog();
                ((Activity) context).runOnUiThread(() -> {
                    AppUtils.showToastL(context, result);
                });
            } else if (!stepSkipped) {
                syncClientEntryForm(context);
            }
        }

    }

    /**
     * Overwrites the stored row whose id is the record's "id" field, so the saved STEP always
     * matches the last step that succeeded.
     */
    void updateClientEntryFormDB(Context context, JSONObject object) {
        ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
        try {
            clientEntryDbHelper.getCommonDbHelper().update(AppUtils.getInteger(object.getString("id")), object);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void updateVoterIdForClient(Context context, JSONObject object, String clientId) {

        try {
            // Photos whose stored value is not yet an http URL go through getS3URL first, the
            // client photo before the husband photo. The identifiers are sent only when both
            // fields hold URLs.
            if (!isHttpURL(object.getString("photo_client"))) {
                getS3URL(context, "photo_client", object, new ClientEntryDbHelper(context).getCommonDbHelper(), 1, clientId, "");
            } else if (!isHttpURL(object.getString("photo_husband"))) {
                getS3URL(context, "photo_husband", object, new ClientEntryDbHelper(context).getCommonDbHelper(), 1, clientId, "");
            } else {
                ApiService apiService = API_Config.getApiClient_ByPost(context);
                Gson gson = new Gson();
                ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
                String url = "clients/" + clientId + "/identifiers?tenantIdentifier=light";
                JSONObject params = new JSONObject();
                params.put("documentTypeId", "889");
                params.put("documentKey", clientEntryPojo.getVoterid());
                params.put("status", "200");
                params.put("locale", "en");
                Call<String> call = apiService.updateDocumentsForClient(url, params.toString());
                // FLAG 2 sends a PUT to the identifier already stored for this record in place of
                // the POST. The same rule holds in each later step.
                if (clientEntryPojo.getFLAG() == 2) {
                    call = apiService.updateDocumentsForClientPUT("clients/" + clientId + "/identifiers/"
                            + clientEntryPojo.getIdentifier_voterid() + "?tenantIdentifier=light", params.toString());
                }

                new ConnectToRetrofit((result, tag, status) -> {
                    if (status == 200) {
                        object.put("STEP", 2);
                        updateClientEntryFormDB(context, object);
                        updateAadharIdForClient(context, object, clientId);
                    } else {
                        updateClientEntryFormForError(context, object, result);
                    }
                }, (Activity) context, call, "GET", false);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

    }

    void updateAadharIdForClient(Context context, JSONObject object, String clientId) {
        try {
            ApiService apiService = API_Config.getApiClient_ByPost(context);
            Gson gson = new Gson();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
            String url = "clients/" + clientId + "/identifiers?tenantIdentifier=light";
            JSONObject params = new JSONObject();
            params.put("documentTypeId", "890");
            params.put("documentKey", clientEntryPojo.getKyc_aadhar());
            params.put("status", "200");
            params.put("locale", "en");
            Call<String> call = apiService.updateDocumentsForClient(url, params.toString());
            if (clientEntryPojo.getFLAG() == 2) {
                call = apiService.updateDocumentsForClientPUT("clients/" + clientId + "/identifiers/"
                        + clientEntryPojo.getIdentifier_aadhar() + "?tenantIdentifier=light", params.toString());
            }
            new ConnectToRetrofit((result, tag, status) -> {
                if (status == 200) {
                    object.put("STEP", 3);
                    updateClientEntryFormDB(context, object);
                    updateHusbandKYCForClient(context, object, clientId);
                } else {
                    updateClientEntryFormForError(context, object, result);
                }
            }, (Activity) context, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void updateHusbandKYCForClient(Context context, JSONObject object, String clientId) {
        try {
            ApiService apiService = API_Config.getApiClient_ByPost(context);
            Gson gson = new Gson();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
            String url = "datatables/Husband%20KYC/" + clientId + "?tenantIdentifier=light";

            JSONObject params = new JSONObject();
            params.put("locale", "en");
            params.put("Aadhaar", clientEntryPojo.getKyc_aadhar_m());
            params.put("Voter Id", clientEntryPojo.getVoterid_m());
            Call<String> call = apiService.updateDocumentsForClient(url, params.toString());
            if (clientEntryPojo.getFLAG() == 2) {
                call = apiService.updateDocumentsForClientPUT(url, params.toString());
            }
            new ConnectToRetrofit((result, tag, status) -> {
                if (status == 200) {
                    // The step number goes from 3 to 5 here; 4 is never written.
                    object.put("STEP", 5);
                    updateClientEntryFormDB(context, object);
                    updateAddressKYCForClient(context, object, clientId);
                } else {
                    updateClientEntryFormForError(context, object, result);
                }
            }, (Activity) context, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }


    void updateAddressKYCForClient(Context context, JSONObject object, String clientId) {
        try {

            ApiService apiService = API_Config.getApiClient_ByPost(context);
            Gson gson = new Gson();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
            String url = "datatables/address/" + clientId + "?tenantIdentifier=light";
            JSONObject params = new JSONObject();
            params.put("locale", "en");
            params.put("Address line", clientEntryPojo.getAddress1());
            params.put("Address line 2", clientEntryPojo.getAddress2());
            params.put("Village", clientEntryPojo.getVillage());
            params.put("City", clientEntryPojo.getCity());
            params.put("Postal Code", clientEntryPojo.getPincode());
            params.put("State_cd_State", clientEntryPojo.getState());
            Call<String> call = apiService.updateDocumentsForClient(url, params.toString());
            if (clientEntryPojo.getFLAG() == 2) {
                call = apiService.updateDocumentsForClientPUT(url, params.toString());
            }
            new ConnectToRetrofit((result, tag, status) -> {
                if (status == 200) {
                    object.put("STEP", 6);
                    updateClientEntryFormDB(context, object);
                    updatePersonalInformationKYCForClient(context, object, clientId);
                } else {
                    updateClientEntryFormForError(context, object, result);
                }
            }, (Activity) context, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void updatePersonalInformationKYCForClient(Context context, JSONObject object, String clientId) {
        try {
            ApiService apiService = API_Config.getApiClient_ByPost(context);
            Gson gson = new Gson();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
            String url = "datatables/personal%20information/" + clientId + "?tenantIdentifier=light";
            JSONObject params = new JSONObject();
            params.put("locale", "en");
            params.put("MaritalStatus_cd_Marital_status", clientEntryPojo.getMarital_status());
            params.put("edu_member_cd_edu_level_member", "");
            Call<String> call = apiService.updateDocumentsForClient(url, params.toString());
            if (clientEntryPojo.getFLAG() == 2) {
                call = apiService.updateDocumentsForClientPUT(url, params.toString());
            }
            new ConnectToRetrofit((result, tag, status) -> {
                if (status == 200) {
                    object.put("STEP", 7);
                    updateClientEntryFormDB(context, object);
                    updateGroupForClient(context, object, clientId);
                } else {
                    updateClientEntryFormForError(context, object, result);
                }
            }, (Activity) context, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void updateGroupForClient(Context context, JSONObject object, String clientId) {
        try {
            ApiService apiService = API_Config.getApiClient_ByPost(context);
            Gson gson = new Gson();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
            // The group id comes from the stored record, not from the server response.
            String url = "groups/" + clientEntryPojo.getGrou_idm() + "?command=associateClients&tenantIdentifier=light";
            JSONObject params = new JSONObject();
            JSONArray clientMembers = new JSONArray();
            clientMembers.put(clientId);
            params.put("clientMembers", clientMembers);
            // With FLAG 2 the group association request is not sent, and the record moves straight
            // to STEP 8.
            if (clientEntryPojo.getFLAG() == 2) {
                object.put("STEP", 8);
                updateClientEntryFormDB(context, object);
                updateFamilyInformationKYCForClient(context, object, clientId);
            } else {
                Call<String> call = apiService.updateDocumentsForClient(url, params.toString());
                new ConnectToRetrofit((result, tag, status) -> {
                    if (status == 200) {
                        object.put("STEP", 8);
                        updateClientEntryFormDB(context, object);
                        updateFamilyInformationKYCForClient(context, object, clientId);
                    } else {
                        updateClientEntryFormForError(context, object, result);
                    }
                }, (Activity) context, call, "GET", false);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void updateFamilyInformationKYCForClient(Context context, JSONObject object, String clientId) {
        try {
            ApiService apiService = API_Config.getApiClient_ByPost(context);
            Gson gson = new Gson();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
            String url = "datatables/family%20information/" + clientId + "?tenantIdentifier=light";
            JSONObject params = new JSONObject();
            params.put("locale", "en");
            // One method handles two rows. STEP 8 sends the nominee or husband row and STEP 9
            // sends the mother row. With any other STEP the body holds only locale, and a 200
            // response matches no case below, so the chain ends with nothing further called.
            switch (clientEntryPojo.getSTEP()) {
                case 8:
                    params.put("dateFormat", "d MMMM yyyy");
                    params.put("Relationship_cd_Relationship", clientEntryPojo.getNominee_relationship());
                    // A null nominee relationship throws here. The outer catch only logs it, so
                    // neither the success path nor the error path runs and this record's sync
                    // stops.
                    if(clientEntryPojo.getNominee_relationship().equals("128")) {
                        params.put("Name", clientEntryPojo.getHusband_fname() + " " + clientEntryPojo.getHusband_lname());
                    } else {
                        params.put("Name", clientEntryPojo.getNominee_fname() + " " + clientEntryPojo.getNominee_lname());
                    }
                    // The date of birth is added only when a husband date of birth is present, and
                    // it is taken from the husband field in both name cases.
                    if (AppUtils.is_valid(clientEntryPojo.getHusband_dob()))
                        params.put("Date of Birth", new DateTimeConverter.Builder().setDateString(clientEntryPojo.getHusband_dob()).setOutputFormat("d MMMM yyyy").create());

                    params.put("Gender_cd_Gender", "49");
                    break;
                case 9:
                    params.put("Relationship_cd_Relationship", "624");
                    if (AppUtils.is_valid(clientEntryPojo.getMother_name()))
                        params.put("Name", clientEntryPojo.getMother_name());
                    else
                        params.put("Name", "NA");
                    params.put("Gender_cd_Gender", "50");
                    break;
                default:
                    break;
            }

            Call<String> call = apiService.updateDocumentsForClient(url, params.toString());
            if (clientEntryPojo.getFLAG() == 2) {
                switch (clientEntryPojo.getSTEP()) {
                    case 8:
                        if(clientEntryPojo.getNominee_relationship().equals("128")) {
                            url = "datatables/family%20information/" + clientId + "/" + clientEntryPojo.getIdentifier_familyinfo_husband() + "?tenantIdentifier=light";
                        } else {
                            url = "datatables/family%20information/" + clientId + "/" + clientEntryPojo.getIdentifier_family_nominee() + "?tenantIdentifier=light";
                        }
                        break;
                    case 9:
                        url = "datatables/family%20information/" + clientId + "/" + clientEntryPojo.getIdentifier_familyinfo_mother() + "?tenantIdentifier=light";
                        break;
                    default:
                        break;
                }
                call = apiService.updateDocumentsForClientPUT(url, params.toString());
            }
            new ConnectToRetrofit((result, tag, status) -> {
                if (status == 200) {
                    // STEP 8 calls this same method again for STEP 9, and STEP 9 goes on to the
                    // images step.
                    switch (clientEntryPojo.getSTEP()) {
                        case 8:
                            object.put("STEP", 9);
                            updateClientEntryFormDB(context, object);
                            updateFamilyInformationKYCForClient(context, object, clientId);
                            break;
                        case 9:
                            object.put("STEP", 10);
                            updateClientEntryFormDB(context, object);
                            updateClientImages(context, object, clientId);
                            break;
                    }
                } else {
                    updateClientEntryFormForError(context, object, result);
                }
            }, (Activity) context, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void updateClientImages(Context context, JSONObject object, String clientId) {
        try {
            ApiService apiService = API_Config.getApiClient_ByPost(context);
            Gson gson = new Gson();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
            String url = "datatables/QRScanClientImage/" + clientId + "?command=&genericResultSet=true&tenantIdentifier=light";
            JSONObject params = new JSONObject();
            params.put("locale", "en");
            params.put("dateFormat", "d MMMM yyyy");
            params.put("Client Image Link", clientEntryPojo.getPhoto_client());
            params.put("Husband Image Link", clientEntryPojo.getPhoto_husband());
            // With FLAG 2 the image links are not sent, and the record moves straight to STEP 11.
            if (clientEntryPojo.getFLAG() == 2) {
                object.put("STEP", 11);
                updateClientEntryFormDB(context, object);
                updateFamilyDetails(context, object, clientId);
            } else {
                Call<String> call = apiService.createCommon(url, params.toString());
                new ConnectToRetrofit((result, tag, status) -> {

                    if (status == 200) {
                        object.put("STEP", 11);
                        updateClientEntryFormDB(context, object);
                        updateFamilyDetails(context, object, clientId);
                    } else {
                        updateClientEntryFormForError(context, object, result);
                    }
                }, (Activity) context, call, "GET", false);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void updateFamilyDetails(Context context, JSONObject object, String clientId) {
        try {
            ApiService apiService = API_Config.getApiClient_ByPost(context);
            Gson gson = new Gson();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);
            String url = "clients/" + clientId + "/familydetails?tenantIdentifier=light";
            JSONObject params = new JSONObject();
            params.put("locale", "en");
            params.put("dateFormat", "d MMMM yyyy");
            if(clientEntryPojo.getNominee_relationship().equals("128")) {
                params.put("firstname", clientEntryPojo.getHusband_fname());
                params.put("lastname", clientEntryPojo.getHusband_lname());
                // Age is derived from the husband's date of birth.
                params.put("age", AppUtils.getAge(clientEntryPojo.getHusband_dob()));
                params.put("relationshipId", clientEntryPojo.getNominee_relationship());
            } else {
                params.put("firstname", clientEntryPojo.getMother_name());
                params.put("lastname", "N/A");
                params.put("age", "18");
                params.put("relationshipId", "624");
            }
            Call<String> call = apiService.createCommon(url, params.toString());
            if (clientEntryPojo.getFLAG() == 2) {
                // Both branches build the same PUT URL from the family details identifier.
                if(clientEntryPojo.getNominee_relationship().equals("128")) {
                    call = apiService.createCommonPUT("clients/" + clientId + "/familydetails/" + clientEntryPojo.getIdentifier_family_details() + "?tenantIdentifier=light", params.toString());
                } else {
                    call = apiService.createCommonPUT("clients/" + clientId + "/familydetails/" + clientEntryPojo.getIdentifier_family_details() + "?tenantIdentifier=light", params.toString());
                }
            }
            new ConnectToRetrofit((result, tag, status) -> {
                if (status == 200) {
                    object.put("STEP", 12);
                    updateClientEntryFormDB(context, object);
                    updateAddressesDetails(context, object, clientId);
                } else {
                    updateClientEntryFormForError(context, object, result);
                }
            }, (Activity) context, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    void updateAddressesDetails(Context context, JSONObject object, String clientId) {

        try {
            ApiService apiService = API_Config.getApiClient_ByPost(context);
            Gson gson = new Gson();
            ClientEntryPojo clientEntryPojo = gson.fromJson(object.toString(), ClientEntryPojo.class);

            String url = "clients/" + clientId + "/addresses?tenantIdentifier=light";
            JSONObject params = new JSONObject();
            params.put("locale", "en");
            params.put("dateFormat", "d MMMM yyyy");
            // The address is sent as a one-element list under "addresses", with a single fixed
            // address type.
            JSONArray addressTypes = new JSONArray();
            addressTypes.put("1384");
            params.put("addressTypes", addressTypes);
            params.put("countryId", "101");
            params.put("stateId", clientEntryPojo.getFinflux_state());
            params.put("districtId", clientEntryPojo.getDistrict());
            params.put("talukaId", clientEntryPojo.getTaluka());
            params.put("addressLineOne", clientEntryPojo.getAddress1());
            params.put("villageTown", clientEntryPojo.getVillage());
            params.put("postalCode", clientEntryPojo.getPincode());
            params.put("houseNo", "");
            JSONArray addresses = new JSONArray();
            addresses.put(params);
            JSONObject address = new JSONObject();
            address.put("addresses", addresses);
            Call<String> call = apiService.createCommon(url, address.toString());
            if (clientEntryPojo.getFLAG() == 2) {
                // The POST body was already turned into a string, so adding addressId here changes
                // only the PUT body. The PUT sends the bare address object, not the "addresses"
                // array wrapper.
                params.put("addressId", clientEntryPojo.getIdentifier_finflux_address());
                call = apiService.createCommonPUT("clients/" + clientId + "/addresses/" + clientEntryPojo.getIdentifier_finflux_address() + "?tenantIdentifier=light", params.toString());
            }

            new ConnectToRetrofit((result, tag, status) -> {

                if (status == 200) {
                    ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
                    // After the last step succeeds the local row is removed, so the next sync does
                    // not pick it up again.
                    clientEntryDbHelper.getCommonDbHelper().deleteOne(AppUtils.getInteger(object.getString("id")));
                    syncClientEntryForm(context);
                } else {
                    updateClientEntryFormForError(context, object, result);
                }
            }, (Activity) context, call, "GET", false);
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Only centers whose upload_status is empty are pending. The first one is sent, and when none
     * are left the client entry forms are synced.
     */
    private void syncCreateCenter(Context context) {
        CreateCenterDbHelper createCenterDbHelper = new CreateCenterDbHelper(context);
        JSONArray array = createCenterDbHelper.getCommonDbHelper().getAll("where upload_status=''");
        if (array.length() > 0) {
            try {
                JSONObject object = array.getJSONObject(0);
                createCenter(context, object);
            } catch (JSONException e) {
                LogUtils.e(Log.getStackTraceString(e));
            }
        } else {
            syncClientEntryForm(context);
        }
    }

    private void createCenter(final Context context, JSONObject data) {
        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            CreateCenterPojo createCenterPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("officeId", createCenterPojo.getOffice());
            jsonObject.put("staffId", createCenterPojo.getStaff());
            jsonObject.put("name", createCenterPojo.getName());
            jsonObject.put("dateFormat", "d MMMM yyyy");
            jsonObject.put("locale", "en_GB");
            jsonObject.put("activationDate", new DateTimeConverter.Builder()
                    .setOutputFormat("d MMMM yyyy")
                    .setDateString(createCenterPojo.getCreated_date())
                    .create());
            jsonObject.put("active", true);
            Call call = service.createCommon("centers?tenantIdentifier=light&pretty=true", jsonObject.toString());

            new ConnectToRetrofit((response, status, responseCode) -> {
                LogUtils.d("API_RESPONSE==" + response);
                if (responseCode == 200) {
                    JSONObject object = new JSONObject(response);
                    updateCenterAdditionalInformation(context, data, object.getString("groupId"));
                } else {
                    updateCreateCenterForError(context, data, response);
                }
            }, (Activity) context, call, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    private void updateCreateCenterForError(Context context, JSONObject data, String response) {
        if (isTokenExpired(response)) {
            return;
        }
        try {
            CreateCenterPojo commonDataPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            commonDataPojo.setUpload_status("2");
            JSONObject jsonObject = new JSONObject(response);
            commonDataPojo.setError(AppUtils.is_valid(jsonObject.optString("defaultUserMessage")) ? jsonObject.optString("defaultUserMessage") : response);
            JSONObject jsonObject1 = new JSONObject(new Gson().toJson(commonDataPojo));
            new CreateCenterDbHelper(context).getCommonDbHelper()
                    .update(AppUtils.getInteger(data.getString("id")), jsonObject1);
            errorArray.add("Create Center/Group : " + commonDataPojo.getError());
            ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
            JSONArray jsonArray1 = clientEntryDbHelper.getCommonDbHelper()
                    .getAll("WHERE centres_idm=" + data.getString("id"));
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                jsonObject2.put("error", "Error while creating the select group, " +
                        "Please correct the group then try uploading Client");
                jsonObject2.put("upload_status", "updated");
                clientEntryDbHelper.getCommonDbHelper()
                        .update(AppUtils.getInteger(jsonObject2.getString("id")), jsonObject2);
            }
        } catch (Exception e) {
            LogUtils.d(Log.getStackTraceString(e));
        } finally {
            if (response.contains("Check your connection")) {
                dismissDialog();
                ((Activity) context).runOnUiThread(() -> AppUtils.showToastL(context, response));
            } else {
                syncCreateCenter(context);
            }
        }
    }

    private void updateCenterAdditionalInformation(Context context, JSONObject data, String centerId) {
        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            CreateCenterPojo createCenterPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Meeting Start time", createCenterPojo.getMeeting_time());
            jsonObject.put("locale", "en");
            jsonObject.put("Center Type_cd_Centre Type", createCenterPojo.getCenter_type());
            Call call = service.createCommon("datatables/additional%20data/" + centerId + "?tenantIdentifier=light", jsonObject.toString());

            new ConnectToRetrofit((response, status, responseCode) -> {
                LogUtils.d("API_RESPONSE==" + response);
                if (responseCode == 200) {
                    updateCenterAddressInformation(context, data, centerId);
                } else {
                    updateCreateCenterForError(context, data, response);
                }
            }, (Activity) context, call, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    private void updateCenterAddressInformation(Context context, JSONObject data, String centerId) {
        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            CreateCenterPojo createCenterPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Village", createCenterPojo.getVillage());
            jsonObject.put("Postal Code", createCenterPojo.getPincode());
            jsonObject.put("locale", "en");
            Call call = service.createCommon("datatables/center%20address/" + centerId + "?tenantIdentifier=light", jsonObject.toString());

            new ConnectToRetrofit((response, status, responseCode) -> {
                LogUtils.d("API_RESPONSE==" + response);
                if (responseCode == 200) {
                    createGroup(context, data, centerId);
                } else {
                    updateCreateCenterForError(context, data, response);
                }
            }, (Activity) context, call, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    private void createGroup(final Context context, JSONObject data, String centerId) {
        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            final CreateCenterPojo createCenterPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("officeId", createCenterPojo.getOffice());
            jsonObject.put("staffId", createCenterPojo.getStaff());
            jsonObject.put("name", createCenterPojo.getName() +
                    ((AppUtils.commaSeparatedToArrayList(createCenterPojo.getGroup_id())
                            .size() + 1)));
            jsonObject.put("dateFormat", "d MMMM yyyy");
            jsonObject.put("locale", "en_GB");
            jsonObject.put("activationDate", new DateTimeConverter.Builder().setOutputFormat("d MMMM yyyy")
                    .setDateString(createCenterPojo.getCreated_date()).create());
            jsonObject.put("active", true);
            Call call = service.updateDocumentsForClient("groups?tenantIdentifier=light&pretty=true", jsonObject.toString());

            new ConnectToRetrofit((response, status, responseCode) -> {
                if (responseCode == 200) {
                    ArrayList<String> groupId = AppUtils.commaSeparatedToArrayList(createCenterPojo.getGroup_id());
                    JSONObject jsonObject1 = new JSONObject(response);
                    groupId.add(jsonObject1.getString("groupId"));
                    createCenterPojo.setGroup_id(AppUtils.arrayListTocommaSeparatedString(groupId));
                    data.put("group_id", createCenterPojo.getGroup_id());
                    if (groupId.size() < AppUtils.getInteger(createCenterPojo.getNumber_of_group())) {
                        createGroup(context, data, centerId);
                    } else {
                        createCenterPojo.setUpload_status("1");
                        CreateCenterDbHelper centerDbHelper = new CreateCenterDbHelper(context);
                        JSONObject updatedJsonObject = new JSONObject(new Gson().toJson(createCenterPojo));
                        centerDbHelper.getCommonDbHelper()
                                .update(AppUtils.getInteger(data.getString("id")), updatedJsonObject);
                        associateGroupToCenter(context, data, centerId);
                    }
                } else {
                    updateCreateCenterForError(context, data, response);
                }
            }, (Activity) context, call, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    private void associateGroupToCenter(Context context, JSONObject data, String newCenterId) {

        try {
            ApiService service = API_Config.getApiClient_ByPost(context);
            CreateCenterPojo createCenterPojo = new Gson().fromJson(data.toString(), CreateCenterPojo.class);
            JSONObject jsonObject = new JSONObject();
            ArrayList<String> Newgroup_idserver = AppUtils.commaSeparatedToArrayList(createCenterPojo.getGroup_id());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < Newgroup_idserver.size(); i++) {
                jsonArray.put(Newgroup_idserver.get(i));
            }
            jsonObject.put("groupMembers", jsonArray);
            Call call = service.createCommon("centers/" + newCenterId + "?command=associateGroups&tenantIdentifier=light&pretty=true", jsonObject.toString());

            new ConnectToRetrofit((response, status, responseCode) -> {
                if (responseCode == 200) {
                    ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
                    JSONArray jsonArray1 = clientEntryDbHelper.getCommonDbHelper()
                            .getAll("WHERE centres_idm=" + data.getString("id"));
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        jsonObject1.put("centres_idm", newCenterId);
                        // the last character of the saved group id is the group's 1-based position
                        String saved_grou_idm = jsonObject1.getString("grou_idm");
                        saved_grou_idm = saved_grou_idm.substring(saved_grou_idm.length() - 1, saved_grou_idm.length());
                        jsonObject1.put("grou_idm", Newgroup_idserver.get(AppUtils.getInteger(saved_grou_idm) - 1));
                        clientEntryDbHelper.getCommonDbHelper()
                                .update(AppUtils.getInteger(jsonObject1.getString("id")), jsonObject1);
                    }
                    ActiveCenterGroupDbHelper activeCenterGroupDbHelper = new ActiveCenterGroupDbHelper(context);
                    JSONArray jsonArray2 = activeCenterGroupDbHelper.getCommonDbHelper()
                            .getAll("WHERE center_id=" + data.getString("id"));
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                        jsonObject1.put("center_id", newCenterId);
                        String saved_group_idm = jsonObject1.getString("group_name");
                        saved_group_idm = saved_group_idm.substring(saved_group_idm.length() - 1, saved_group_idm.length());
                        jsonObject1.put("group_id", Newgroup_idserver.get(AppUtils.getInteger(saved_group_idm) - 1));
                        activeCenterGroupDbHelper.getCommonDbHelper()
                                .update(AppUtils.getInteger(jsonObject1.getString("id")), jsonObject1);
                    }
                    new CreateCenterDbHelper(context).getCommonDbHelper().deleteOne(AppUtils.getInteger(data.getString("id")));
                    syncCreateCenter(context);
                } else {
                    updateCreateCenterForError(context, data, response);
                }
            }, (Activity) context, call, "GET", false);

        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    int syncGPSTimerDbhelper(Context context1) {

        try {
            CommonDbHelper dbHelper = new GPStimerDbHelper(context1).getCommonDbHelper();
            JSONArray jsonArray = dbHelper.getAll("where " + "uploadStatus" + "='false'");
            HashMap<String, String> checkusingTimeStamp = new HashMap<>();

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    if (checkusingTimeStamp.containsKey(jsonObject.getString("timeStamp"))) {
                        dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));

                    } else {
                        checkusingTimeStamp.put(jsonObject.getString("timeStamp"), "1");


                        String url = "http://" + System.getProperty("selnolia.gpsTimerHost", "203.0.113.10:3015") + "/locations";
                        url = url.replace(" ", "%20");
                        URL object = new URL(url);
                        HttpURLConnection con = (HttpURLConnection) object.openConnection();
                        new CommonFunction().addGPSTimerPost(con);

                        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                        wr.writeBytes("staff_id=" + jsonObject.getString("staffId") +
                                "&&user_name=" + jsonObject.getString("username") +
                                "&&office_id=" + jsonObject.getString("officeId") +
                                "&&staff_display_name=" + jsonObject.getString("staffDisplayName") +
                                "&&gps_lat=" + jsonObject.getString("gpsLat") +
                                "&&gps_long=" + jsonObject.getString("gpsLong") +
                                "&&date_stamp=" + jsonObject.getString("dateStamp") +
                                "&&device_id=" + jsonObject.getString("deviceId") +
                                "&&timestamp_string=" + Long.toString(System.currentTimeMillis()) +
                                "&&timestamp=" + jsonObject.getString("timeStamp") + "");
                        wr.flush();
                        wr.close();

                        int rc = con.getResponseCode();

                        if (rc != HttpURLConnection.HTTP_OK) {
                            logError(con);

                        }

                        if (rc == HttpURLConnection.HTTP_OK) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String inputLine;
                            StringBuffer response = new StringBuffer();

                            while ((inputLine = in.readLine()) != null) {
                                response.append(inputLine);
                            }
                            in.close();
                            String Response = response.toString();
                            JSONObject jsonObject_local = new JSONObject(Response);
                            String status = jsonObject_local.getString("status");
                            if (status.equals("true")) {
                                dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));


                            }
                        }
                        if (rc != HttpURLConnection.HTTP_OK) {
                            String errorString = getErrorStringHttp(con);
                            insertErrorForHttpintoDb(context1, url, jsonObject.getString("staffId"), errorString, con, rc);
                        }

                    }
                }
            }

        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
        }

        return 0;
    }

    int syncErrorLog(Context context1) {

        try {
            CommonDbHelper dbHelper = new ErrorLogDbhelper(context1).getCommonDbHelper();
            JSONArray jsonArray = dbHelper.getAll("where " + "uploadStatus" + "='false'");
            HashMap<String, String> checkusingTimeStamp = new HashMap<>();

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    if (checkusingTimeStamp.containsKey(jsonObject.getString("Mobile_Timestamp"))) {
                        dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));

                    } else {
                        checkusingTimeStamp.put(jsonObject.getString("Mobile_Timestamp"), "1");

                        String url = "http://" + System.getProperty("selnolia.errorLogHost", "203.0.113.20") + "/projects/utils_module/utils_web/web/index.php?r=error-log/error-log-submit-data";
                        url = url.replace(" ", "%20");
                        URL object = new URL(url);
                        HttpURLConnection con = (HttpURLConnection) object.openConnection();
                        CommonFunction.addErrorPost2(con);

                        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                        wr.writeBytes("{\n" + "\"StaffId\":" + "\"" + jsonObject.optString("StaffId") + "\",\n" +
                                "\"UserId\":" + "\"" + jsonObject.optString("UserId") + "\",\n" +
                                "\"OfficeId\":" + "\"" + jsonObject.optString("OfficeId") + "\",\n" +
                                "\"API_URL\":" + "\"" + jsonObject.optString("API_URL") + "\",\n" +
                                "\"ClientId\":" + "\"" + jsonObject.optString("ClientId") + "\",\n" +
                                "\"ErrorResponse\":" + "\"" + jsonObject.optString("ErrorResponse") + "\",\n" +
                                "\"ResponseCode\":" + "\"" + jsonObject.optString("ResponseCode") + "\",\n" +
                                "\"PostBody\":" + "\"" + jsonObject.optString("PostBody") + "\",\n" +
                                "\"APP_Name\":" + "\"" + jsonObject.optString("APP_Name") + "\",\n" +
                                "\"Mobile_Timestamp\": " + "\"" + jsonObject.optString("Mobile_Timestamp") + "\"" +

                                "}");
                        wr.flush();
                        wr.close();

                        int rc = con.getResponseCode();

                        if (rc != HttpURLConnection.HTTP_OK) {
                            logError(con);

                        }

                        if (rc == HttpURLConnection.HTTP_OK) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String inputLine;
                            StringBuffer response = new StringBuffer();

                            while ((inputLine = in.readLine()) != null) {
                                response.append(inputLine);
                            }
                            in.close();
                            String Response = response.toString();
                            JSONObject jsonObject_local = new JSONObject(Response);
                            dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));

                        } else if (rc == HttpURLConnection.HTTP_BAD_REQUEST) {
                            dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));

                        } else {
                            dbHelper.deleteOne(Integer.parseInt(jsonObject.getString("id")));
                        }
                    }
                }

            }

        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
        }
        return 0;

    }


    private void UploadImg(JSONObject data, final S3CompleteCallback callback, int finalI) {
        Calendar calender = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy");
        String idm_df = df.format(calender.getTime());
        final LoginDbHelper dbHelper = new LoginDbHelper(context);
        final JSONObject jsonOffice = dbHelper.getCommonDbHelper().getAll("").optJSONObject(0);

        try {
            SubmitImageDbHelper submitImageDbHelper = new SubmitImageDbHelper(context);
            final String imageString = getImageBitmapString(data.getString("client_id"), context, finalI);
            if (!imageString.equals("")) {
                getS3URL(new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }

                    @Override
                    public void setPath(String path) {
                        callback.setPath(path);
                        try {
                            // hit upload API
                            URL object = new URL("https://mobapi.example/index.php");
                            final HttpURLConnection con = (HttpURLConnection) object.openConnection();
                            new CommonFunction().prepareImageUploadPostRequest(con);
                            Thread t = new Thread() {

                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                                        wr.writeBytes("data={\n" +
                                                "\"img\": \"" + path +
                                                "\",\n\"office_name\":\"" + jsonOffice.optString("officeName") + "\"" +
                                                ",\n\"client_id\": \" " + data.getString("client_id") + "_FE_" + finalI + " \"" +
                                                ",\n\"image_type\": \"Passbook_" + finalI + "\"" +
                                                ",\n\"date\": \"" + idm_df + "\"" +
                                                "}");

                                        wr.flush();
                                        wr.close();

                                        int rc = con.getResponseCode();

                                        if (rc != HttpURLConnection.HTTP_OK) {
                                            logError(con);

                                        }

                                        if (rc == HttpURLConnection.HTTP_OK) {
                                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                            String inputLine;
                                            StringBuffer response = new StringBuffer();

                                            while ((inputLine = in.readLine()) != null) {
                                                response.append(inputLine);
                                            }
                                            in.close();
                                            String Response = response.toString();
                                            CommonDbHelper commonDbHelper1 = new SubmitImageDbHelper(context).getCommonDbHelper();
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("status", "true");
                                            commonDbHelper1.update(Integer.valueOf(data.getString("id")), jsonObject);

                                            if (Response.contains("true")) {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast toast = Toast.makeText(context, "Image Uploaded Successfully", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                });
                                            } else if (Response.startsWith("Unable to save the file.")) {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast toast = Toast.makeText(context, "Image is not uploaded. Something wrong", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                });
                                            } else {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast toast = Toast.makeText(context, "Error! Something wrong.", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                });
                                            }
                                        }

                                        if (rc != HttpURLConnection.HTTP_OK) {
                                            String errorString = getErrorStringHttp(con);
                                            insertErrorForHttpintoDb(context, "https://mobapi.example/index.php", data.getString("client_id"), errorString, con, rc);
                                        }
                                    } catch (Exception e) {
                                        Log.d("dd", "run: ", e);
                                    }
                                    callback.onComplete();
                                }
                            };
                            t.start();
                        } catch (Exception e) {
                            Log.d("dd", e.toString());
                            callback.onComplete();

                        }
                    }
                }, context, "uploadImage " + finalI, data, submitImageDbHelper.getCommonDbHelper(), 3, data.getString("client_id"), imageString);
            } else {
                callback.onComplete();

            }


        } catch (JSONException e) {
            e.printStackTrace();
            callback.onComplete();

        }

    }

    /**
     * Uploads today's first DBT image for the client in dataFirstImage. Every exit shown here ends
     * in one onComplete call on the given callback: no file, JSON error, connection error, or the
     * end of the worker thread.
     */
    private void UploadFirstSavedImage(final JSONObject dataFirstImage, final CommonDbHelper commonDbHelper, final S3CompleteCallback s3CompleteCallback) {
        Calendar cal = Calendar.getInstance();
        // Gives day and month with two digits and an underscore, so day 5 of March becomes
        // "05_03_" followed by the four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy");
        final String current_date = dateFormat.format(cal.getTime());
        final LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        // The first stored login row supplies officeName. optString gives "" when that key is
        // absent.
        final org.json.JSONObject loginIbject = loginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
        try {
            SubmitImageDbHelper submitImageDbHelper = new SubmitImageDbHelper(context);
            final String image1 = getFirstImageBitmapString(dataFirstImage.getString("client_id"), context);
            // An empty string means no image file exists for today. Nothing is sent, and the
            // caller is released at once through onComplete.
            if (!image1.equals("")) {
                getS3URL(new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                        s3CompleteCallback.onComplete();
                    }

                    @Override
                    public void setPath(final String path) {
                        s3CompleteCallback.setPath(path);
                        HttpURLConnection con;
                        try {
                            URL obj = new URL("https://mobapi.lender.example/index.php");
                            con = (HttpURLConnection) obj.openConnection();
                            CommonFunction commonFunction = new CommonFunction();
                            commonFunction.prepareImageUploadPostRequest(con);

                            // Network I/O is not allowed on the Android main thread, so the write
                            // and read run on a new thread. openConnection and request setup do no
                            // network I/O, so they stay on the calling thread, where a failure
                            // reaches the catch below.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        // Opening the output stream sends the request headers. It
                                        // must come before getResponseCode, which then waits for
                                        // the reply.
                                        DataOutputStream os = new DataOutputStream(con.getOutputStream());
                                        // The body is the text "data=" followed by JSON assembled
                                        // by string concatenation. Values are inserted as they
                                        // are, with no escaping. writeBytes keeps only the low
                                        // eight bits of each char, so text outside Latin-1 does
                                        // not reach the server intact.
                                        os.writeBytes("data={\n" +
                                                "\"img\": \"" + path + "\",\n" +
                                                "\"office_name\":\"" + loginIbject.optString("officeName") + "\",\n" +
                                                "\"client_id\": \" " + dataFirstImage.getString("client_id") + "_FE_1 \",\n" +
                                                "\"image_type\": \"Passbook_1\",\n" +
                                                "\"date\": \"" + current_date + "\"" +
                                                "}");
                                        os.flush();
                                        os.close();
                                        int responseCode = con.getResponseCode();
                                        // For a non-200 reply, the body is not read. The error is
                                        // logged here and stored in the database further down.
                                        if (responseCode != 200) {
                                            logError(con);
                                        }
                                        if (responseCode == 200) {
                                            String responseData;
                                            // readLine drops the line breaks, so responseData is
                                            // the whole body joined into one line. "contains"
                                            // therefore looks at all of it, while "startsWith"
                                            // looks only at the start of the first line.
                                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                            String inputLine;
                                            StringBuffer response = new StringBuffer();
                                            while ((inputLine = in.readLine()) != null) {
                                                response.append(inputLine);
                                            }
                                            in.close();
                                            responseData = response.toString();
                                            CommonDbHelper commonDbHelper1 = commonDbHelper;

                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("status", "true");
                                            // The row id is stored as a string and parsed as an
                                            // int. A non-numeric id throws NumberFormatException,
                                            // which the catch below swallows, so no toast is
                                            // shown.
                                            commonDbHelper1.update(Integer.valueOf(dataFirstImage.getString("id")), jsonObject);
                                            // The local image file is removed only when the reply
                                            // body contains "true". With any other body the file
                                            // stays on disk.
                                            if (responseData.contains("true")) {
                                                 try {
                                                     // File.delete reports failure by returning false
                                                     // rather than throwing. The catch covers only a
                                                     // runtime exception such as a SecurityException.
                                                     File file = new File(image1);
                                                     file.delete();
                                                 }
                                                 catch (Exception ignored) {}

                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(context, "Image Uploaded Successfully",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            } else if (responseData.startsWith("Unable to save the file.")) {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(context, "Image is not uploaded. Something wrong",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            } else {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(context, "Error! Something wrong.",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }

                                        // Stores the HTTP error against the client id together
                                        // with the endpoint and response code.
                                        if (responseCode != 200) {
                                            String log = getErrorStringHttp(con);
                                            insertErrorForHttpintoDb(context, "https://mobapi.lender.example/index.php", dataFirstImage.getString("client_id"), log, con, responseCode);
                                        }
                                    } catch (Exception e) {
                                        Log.d("dd", "run: ", e);

                                    }

                                    // Reached after success, a non-200 reply, or any exception in
                                    // the worker, so the caller always hears that this upload has
                                    // ended.
                                    s3CompleteCallback.onComplete();
                                }

                            }.start();
                        } catch (Exception e) {
                            // Reached when the URL cannot be built, the connection cannot be
                            // opened, or request setup fails. The worker thread is never started,
                            // so onComplete is called here instead.
                            Log.d("dd", e.toString());
                            s3CompleteCallback.onComplete();
                        }
                    }
                }, context, "uploadFirstImage", dataFirstImage, commonDbHelper, 3, dataFirstImage.getString("client_id"), image1);
            } else {
                s3CompleteCallback.onComplete();

            }
        } catch (JSONException e) {
            // A missing "client_id" or "id" key ends up here, and the caller is still released.
            e.printStackTrace();
            s3CompleteCallback.onComplete();

        }
    }

    /**
     * Same flow as the first image, but the file is read by getThirdImageBitmapString, and the
     * body carries the "_FE_3" and "Passbook_3" tags and a "type" of "dbt".
     */
    private void UploadSecondSavedImage(final JSONObject dataSecondImage, final CommonDbHelper commonDbHelper, final S3CompleteCallback s3CompleteCallback) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy");
        final String current_date = dateFormat.format(cal.getTime());
        final LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        final org.json.JSONObject loginIbject = loginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
        try {
            // The <client_id>_IMG3 file of today's DBT folder.
            final String image3 = getThirdImageBitmapString(dataSecondImage.getString("client_id"));
            SubmitImageDbHelper submitImageDbHelper = new SubmitImageDbHelper(context);
            if (!image3.equals("")) {
                getS3URL(new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                        s3CompleteCallback.onComplete();
                    }

                    @Override
                    public void setPath(final String path) {
                        s3CompleteCallback.setPath(path);
                        HttpURLConnection con;
                        try {
                            URL obj = new URL("https://mobapi.lender.example/index.php");
                            con = (HttpURLConnection) obj.openConnection();
                            CommonFunction commonFunction = new CommonFunction();
                            commonFunction.prepareImageUploadPostRequest(con);
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {

                                        DataOutputStream os = new DataOutputStream(con.getOutputStream());
                                        os.writeBytes("data={\n" +
                                                "\"img\": \"" + path + "\",\n" +
                                                "\"office_name\":\"" + loginIbject.optString("officeName") + "\",\n" +
                                                "\"client_id\": \" " + dataSecondImage.getString("client_id") + "_FE_3 \",\n" +
                                                "\"type\": \"dbt\",\n" +
                                                "\"image_type\": \"Passbook_3\",\n" +
                                                "\"date\": \"" + current_date + "\"" +
                                                "}");
                                        os.flush();
                                        os.close();
                                        int responseCode = con.getResponseCode();
                                        if (responseCode != 200) {
                                            logError(con);
                                        }
                                        if (responseCode == 200) {
                                            String responseData;
                                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                            String inputLine;
                                            StringBuffer response = new StringBuffer();
                                            while ((inputLine = in.readLine()) != null) {
                                                response.append(inputLine);
                                            }
                                            in.close();
                                            responseData = response.toString();
                                            CommonDbHelper commonDbHelper1 = commonDbHelper;
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("status", "true");
                                            commonDbHelper1.update(Integer.valueOf(dataSecondImage.getString("id")), jsonObject);
                                            if (responseData.contains("true")) {
                                                try {
                                                    File file =new File(image3);
                                                    file.delete();
                                                }
                                                catch (Exception ignored){}
                                                ((Activity) context).runOnUiThread(new Runnable() {

                                                    public void run() {
                                                        Toast.makeText(context, "Image Uploaded Successfully",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            } else if (responseData.startsWith("Unable to save the file.")) {
                                                ((Activity) context).runOnUiThread(new Runnable() {


                                                    public void run() {
                                                        Toast.makeText(context, "Image is not uploaded. Something wrong",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                            } else {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(context, "Error! Something wrong.",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }


                                        }

                                        if (responseCode != 200) {
                                            String log = getErrorStringHttp(con);
                                            insertErrorForHttpintoDb(context, "https://mobapi.lender.example/index.php", dataSecondImage.getString("client_id"), log, con, responseCode);
                                        }

                                    } catch (Exception e) {
                                        Log.d("dd", e.toString());
                                    }
                                    s3CompleteCallback.onComplete();

                                }
                            }.start();
                        } catch (Exception e) {
                            Log.d("dd", e.toString());
                            s3CompleteCallback.onComplete();

                        }
                    }
                }, context, "uploadSecondImage", dataSecondImage, commonDbHelper, 4, dataSecondImage.getString("client_id"), image3);
            } else {
                s3CompleteCallback.onComplete();

            }
        } catch (final JSONException e) {
            e.printStackTrace();
            s3CompleteCallback.onComplete();

        }

    }

    /**
     * Same flow as the first image, with the "_FE_2" and "Passbook_2" tags. The file comes from
     * getSecondImageBitmapString.
     */
    private void UploadThirdSavedImage(final JSONObject dataThirdImage, final CommonDbHelper commonDbHelper, final S3CompleteCallback s3CompleteCallback) {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy");
        final String current_date = dateFormat.format(cal.getTime());
        final LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        final org.json.JSONObject loginIbject = loginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
        try {
            final String image2 = getSecondImageBitmapString(dataThirdImage.getString("client_id"));
            SubmitImageDbHelper submitImageDbHelper = new SubmitImageDbHelper(context);
            if (!image2.equals("")) {
                getS3URL(new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                        s3CompleteCallback.onComplete();
                    }

                    @Override
                    public void setPath(final String path) {
                        s3CompleteCallback.setPath(path);
                        HttpURLConnection con;
                        try {
                            final URL obj = new URL("https://mobapi.lender.example/index.php");
                            con = (HttpURLConnection) obj.openConnection();
                            // Unlike the other uploads, the request is prepared inside the worker
                            // thread. A failure in prepareImageUploadPostRequest here lands in the
                            // empty catch further down, not in the outer catch, but onComplete
                            // still runs after it.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        CommonFunction commonFunction = new CommonFunction();
                                        commonFunction.prepareImageUploadPostRequest(con);
                                        DataOutputStream os = new DataOutputStream(con.getOutputStream());
                                        os.writeBytes("data={\n" +
                                                "\"img\": \"" + path + "\",\n" +
                                                "\"office_name\":\"" + loginIbject.optString("officeName") + "\",\n" +
                                                "\"client_id\": \" " + dataThirdImage.getString("client_id") + "_FE_2 \",\n" +
                                                "\"image_type\": \"Passbook_2\",\n" +
                                                "\"date\": \"" + current_date + "\"" +
                                                "}");
                                        os.flush();
                                        os.close();
                                        int responseCode = con.getResponseCode();
                                        if (responseCode != 200) {
                                            logError(con);
                                        }
                                        if (responseCode == 200) {
                                            String responseData;
                                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                            String inputLine;
                                            StringBuffer response = new StringBuffer();
                                            while ((inputLine = in.readLine()) != null) {
                                                response.append(inputLine);
                                            }
                                            in.close();
                                            responseData = response.toString();
                                            CommonDbHelper commonDbHelper1 = commonDbHelper;
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("status", "true");
                                            commonDbHelper1.update(Integer.valueOf(dataThirdImage.getString("id")), jsonObject);
                                            if (responseData.contains("true")) {
                                                try{

                                                    File file = new File(image2);
                                                    file.delete();
                                                }
                                                catch (Exception ignored){}
                                                ((Activity) context).runOnUiThread(new Runnable() {

                                                    public void run() {
                                                        Toast.makeText(context, "Image Uploaded Successfully",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            } else if (responseData.startsWith("Unable to save the file.")) {
                                                ((Activity) context).runOnUiThread(new Runnable() {


                                                    public void run() {
                                                        Toast.makeText(context, "Image is not uploaded. Something wrong",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                            } else {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(context, "Error! Something wrong.",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                         }

                                        if (responseCode != 200) {
                                            String log = getErrorStringHttp(con);
                                            insertErrorForHttpintoDb(context, "https://mobapi.lender.example/index.php", dataThirdImage.getString("client_id"), log, con, responseCode);
                                        }

                                    } catch (Exception e) {
                                    }
                                    s3CompleteCallback.onComplete();

                                }
                            }.start();
                        } catch (Exception e) {
                            Log.d("dd", e.toString());
                            s3CompleteCallback.onComplete();
                        }
                    }
                }, context, "uploadThirdImage", dataThirdImage, commonDbHelper, 2, dataThirdImage.getString("client_id"), image2);
            } else {
                s3CompleteCallback.onComplete();

            }
        } catch (final JSONException e) {
            e.printStackTrace();
            s3CompleteCallback.onComplete();
        }

    }

    /**
     * Uploads a GRT passbook image named by imageURl under HH_Survey. The body's client_id field
     * carries imageURl, while clientId is used only when storing an HTTP error. The row updated is
     * the one with imageId.
     */
    private void uploadPassbookImage(final String imageId, final String clientId, final String imageURl, final JSONObject obj, final S3CompleteCallback s3CompleteCallback) {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy");
        final String current_date = dateFormat.format(cal.getTime());
        final LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        final org.json.JSONObject loginIbject = loginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
        try {
            // The leading "/HH_Survey/" is prepended to imageURl before lookup.
            final String bitmapString = getStringEncodedImage("/HH_Survey/" + imageURl);
            SubmitImageDbHelper submitImageDbHelper = new SubmitImageDbHelper(context);
            if (!bitmapString.equals("")) {
                getS3URL(new S3CompleteCallback() {
                    @Override
                    public void onComplete() {
                        s3CompleteCallback.onComplete();
                    }

                    @Override
                    public void setPath(final String path) {
                        s3CompleteCallback.setPath(path);
                        HttpURLConnection con;
                        try {
                            final URL obj = new URL("https://mobapi.lender.example/index.php");
                            con = (HttpURLConnection) obj.openConnection();
                            CommonFunction commonFunction = new CommonFunction();
                            commonFunction.prepareImageUploadPostRequest(con);
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        DataOutputStream os = new DataOutputStream(con.getOutputStream());
                                        os.writeBytes("data={\n" +
                                                "\"img\": \"" + path + "\",\n" +
                                                "\"office_name\":\"" + loginIbject.optString("officeName") + "\",\n" +
                                                "\"client_id\": \" " + imageURl + " \",\n" +
                                                "\"type\": \"\",\n" +
                                                "\"image_type\": \"GRT Images\",\n" +
                                                "\"date\": \"" + current_date + "\"" +
                                                "}");
                                        os.flush();
                                        os.close();
                                        int responseCode = con.getResponseCode();
                                        if (responseCode != 200) {
                                            logError(con);
                                        }
                                        if (responseCode == 200) {
                                            String responseData;
                                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                            String inputLine;
                                            StringBuffer response = new StringBuffer();
                                            while ((inputLine = in.readLine()) != null) {
                                                response.append(inputLine);
                                            }
                                            in.close();
                                            responseData = response.toString();
                                            CommonDbHelper commonDbHelper1 = new SubmitImageDbHelper(context).getCommonDbHelper();
                                            JSONObject jsonObject = new JSONObject();

                                            jsonObject.put("status", "true");
                                            // imageId must parse as an int. Otherwise the worker's
                                            // catch swallows the error.
                                            commonDbHelper1.update(Integer.valueOf(imageId), jsonObject);
                                            // A reply that starts with "images/" is also treated
                                            // as success here. No local file is deleted on this
                                            // path.
                                            if (responseData.startsWith("images/") || responseData.contains("true")) {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(context, "Image Uploaded Successfully",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            } else if (responseData.startsWith("Unable to save the file.")) {
                                                ((Activity) context).runOnUiThread(new Runnable() {

                                                    public void run() {
                                                        Toast.makeText(context, "Image is not uploaded. Something wrong",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            } else {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(context, "Error! Something wrong.",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                        if (responseCode != 200) {
                                            String log = getErrorStringHttp(con);
                                            insertErrorForHttpintoDb(context, "https://mobapi.lender.example/index.php", clientId, log, con, responseCode);
                                        }
                                    } catch (Exception e) {
                                    }
                                    s3CompleteCallback.onComplete();

                                }
                            }.start();
                        } catch (Exception e) {
                            Log.d("dd", e.toString());
                            s3CompleteCallback.onComplete();

                        }

                    }
                }, context, "uploadGRTPassbookImage", obj, submitImageDbHelper.getCommonDbHelper(), 5, obj.getString("client_id"), bitmapString);

            }
        } catch (Exception e) {
            s3CompleteCallback.onComplete();
        }

    }

    // Returns the path of the saved image file, or "" when it does not exist; the encoded bitmap is not used.
    private String getImageBitmapString(String clientId, Context context, int imageNo) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. The parts are not zero-padded, so day 5
        // of March gives "5-3-" plus the year. getTimestamp turns this into the name of the day
        // folder.
        String date = cal.get(Calendar.DATE) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
        date = getTimestamp(date);
        File img1 = new File(context.getFilesDir(), ".LenderApp/FieldApp/" + date + "/DBT/" + clientId + "_IMG" + imageNo + ".PNG");
        String bitmap = "";
        if (img1.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap_org = new CommonFunction().decodeFileTemp(img1, 800, 600);


            if (bitmap_org != null) {
                int reqWidth = 800;
                int reqHeight = 600;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap_org, reqWidth, reqHeight, true);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                byte[] ba = bao.toByteArray();
                bitmap = Base64.encodeToString(ba, Base64.DEFAULT);
                return img1.toString();
            }
            return img1.toString();
        }
        return bitmap;
    }

    /**
     * Returns the path of today's "<clientId>_IMG1.png" under the DBT folder in app storage.
     * Returns "" when that file does not exist.
     */
    private String getFirstImageBitmapString(String clientId, Context context) {
        Calendar cal = Calendar.getInstance();
        String date = cal.get(Calendar.DATE) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
        date = getTimestamp(date);
        // Only today's folder is checked. An image saved on an earlier day gives "" and is not
        // uploaded by this method.
        File img1 = new File(context.getFilesDir(), ".LightMicroFinance/Mobilight/" + date + "/DBT/" + clientId + "_IMG1" + ".png");

        String bitmap = "";
        if (img1.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap_org = new CommonFunction().decodeFileTemp(img1, 800, 600);

            if (bitmap_org != null) {
                int reqWidth = 800;
                int reqHeight = 600;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap_org, reqWidth, reqHeight, true);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                byte[] ba = bao.toByteArray();
                bitmap = Base64.encodeToString(ba, Base64.DEFAULT);
                return img1.toString();
            }
            return img1.toString();
        }
        return bitmap;
    }

    /**
     * Returns the path of today's "<clientId>_IMG2.png" under the HH_Survey folder. Returns ""
     * when that file does not exist. Uses the static context, which must already be set.
     */
    private String getSecondImageBitmapString(String clientId) {
        Calendar cal = Calendar.getInstance();
        String date = cal.get(Calendar.DATE) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
        date = getTimestamp(date);
        File img1 = new File(context.getFilesDir(), ".LightMicroFinance/Mobilight/" + date + "/HH_Survey/" + clientId + "_IMG2" + ".png");

        String bitmap = "";
        if (img1.exists()) {

            Bitmap bitmap_org = new CommonFunction().decodeFileTemp(img1, 800, 600);

            if (bitmap_org != null) {
                int reqWidth = 800;
                int reqHeight = 600;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap_org, reqWidth, reqHeight, true);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                byte[] ba = bao.toByteArray();
                bitmap = Base64.encodeToString(ba, Base64.DEFAULT);
                return img1.toString();
            }
            return img1.toString();
        }
        return bitmap;
    }

    /**
     * Returns the full path of today's image for this user, or "" when no such file exists. Files
     * kept under an earlier day's folder are not found. path is joined straight onto the folder
     * name, so it needs its own leading separator to land inside that folder.
     */
    private String getStringEncodedImage(String path) {
        String path_to_File = "";
        String encode_imagefile = "";
        Bitmap bitmap = null;


        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        String formattedDate = "" + date + "-" + (month) + "-" + year + "";
        String ts = getTimestamp(formattedDate);
        File mydir = new File(context.getFilesDir(), ".LightMicroFinance/Mobilight/" + ts + path + ".png");
        path_to_File = mydir.toString();
        if (!mydir.exists()) {
            path_to_File = "";
        } else {
            // Create a new Bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = new CommonFunction().decodeFileTemp(mydir, 800, 600);
            if (bitmap != null) {
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 800, 600, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imgByte = baos.toByteArray();
                encode_imagefile = Base64.encodeToString(imgByte, Base64.DEFAULT);
            }
            path_to_File = mydir.toString();
        }
        return path_to_File;
    }
    /**
     * Same lookup as above for the third image, kept under /DBT/ with the suffix _IMG3. For
     * example, path "42" gives .../DBT/42_IMG3.png.
     */
    private String getThirdImageBitmapString(String path) {
        String path_to_File = "";
        String encode_imagefile = "";
        Bitmap bitmap = null;


        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        String formattedDate = "" + date + "-" + (month) + "-" + year + "";
        String ts = getTimestamp(formattedDate);
        File mydir = new File(context.getFilesDir(), ".LightMicroFinance/Mobilight/" + ts + "/DBT/" + path + "_IMG3" + ".png");
        path_to_File = mydir.toString();
        if (!mydir.exists()) {
            path_to_File = "";
        } else {
            // Create a new Bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = new CommonFunction().decodeFileTemp(mydir, 800, 600);
            if (bitmap != null) {
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 800, 600, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imgByte = baos.toByteArray();
                encode_imagefile = Base64.encodeToString(imgByte, Base64.DEFAULT);
            }
            path_to_File = mydir.toString();
        }
        return path_to_File;
    }

    /**
     * Builds the per-day folder name "<date>_<username>", with the date as d-M-yyyy and no zero
     * padding. If the login table is empty, getJSONObject throws and the name is the date alone.
     * An empty username leaves a trailing "_".
     */
    private String getTimestamp(String df) {
        String ret = df;
        CommonDbHelper loginDbHelper = new LoginDbHelper(context).getCommonDbHelper();
        try {
            JSONObject jLogin = loginDbHelper.getFirstRecord().getJSONObject(0);
            if(jLogin != null){
                JSONObject dj = jLogin;
                ret = ret + "_" + dj.optString("username");
            }else{
                ret = ret + "_fename";
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    int syncNewLoans(Context context) {
        try {
            String url;
            NewLoansDbHelper newLoansDbHelper_client_loans = new NewLoansDbHelper(context);
            CommonDbHelper newLoansDbHelper = newLoansDbHelper_client_loans.getCommonDbHelper();
            // Only loans without a server loan_id are sent; a successful POST fills it in.
            String where = "where " + "loan_id" + "=" + "''";
            JSONArray ja = newLoansDbHelper.getAll(where);
            JSONObject loging = null;
            CommonDbHelper loginDbHelper = new LoginDbHelper(context).getCommonDbHelper();
            try {
                loging = loginDbHelper.getFirstRecord().getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Any exception in this loop ends the method through the outer catch and skips every
            // later row. This includes a null loging when the login table gives no record. Skipped
            // rows keep an empty loan_id and are picked up on the next sync.
            for (int i=0;i<ja.length();i++) {
                JSONObject obj = ja.getJSONObject(i);

                url = "https://lender.example/fineract-provider/api/v1/loans?pretty=true";
                UrlBuilder newLoanUrlBuilder = new UrlBuilder(url);

                HttpsURLConnection conn = CommonFunction.preparePostRequest(newLoanUrlBuilder,context);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

                // The body is built by concatenation, so each unquoted field must already hold a
                // valid JSON number. loanTermFrequency is loan_term_frequancy times
                // repayment_every; for example, 12 and 2 give 24. Both must parse as int, so
                // "12.0" throws NumberFormatException. numberOfRepayments is cut at the regex "/."
                // (a slash followed by any one character), so "10/x" sends 10, and a value with no
                // slash is sent whole.
                String json = "{\n" +
                        "\"dateFormat\": \"d MMMM yyyy\",\n" +
                        "\"locale\": \"en\",\n" +
                        "\"clientId\": " + obj.getString("client_id") + ",\n" +
                        "\"productId\": " + obj.getString("product_id") + ",\n" +
                        "\"principal\": \"" + obj.getString("principal") + "\",\n" +
                        "\"loanTermFrequency\": " +String.valueOf(Integer.parseInt(obj.getString("loan_term_frequancy"))*Integer.parseInt(obj.getString("repayment_every"))) + ",\n" +
                        "\"loanTermFrequencyType\": " + obj.getString("loan_term_frequancy_type") + ",\n" +
                        "\"loanType\": \"jlg\",\n" +
                        "\"numberOfRepayments\": " + obj.getString("number_of_repayments").split("/.")[0] + ",\n" +
                        "\"repaymentEvery\": " + obj.getString("repayment_every") + ",\n" +
                        "\"repaymentFrequencyType\": " + obj.getString("repayment_frequancy_type") + ",\n" +
                        "\"interestRatePerPeriod\": " + obj.getString("intrest_rate_per_period") + ",\n" +
                        "\"amortizationType\": " + obj.getString("amortization_type") + ",\n" +
                        "\"interestType\": " + obj.getString("intrest_type") + ",\n" +
                        "\"interestCalculationPeriodType\": " + obj.getString("intrest_calculation_period_type") + ",\n" +
                        "\"transactionProcessingStrategyId\": " + obj.getString("transaction_processing_stratergy_id") + ",\n" +
                        "\"expectedDisbursementDate\": \"" + obj.getString("expected_disbursment_date") + "\",\n" +
                        "\"submittedOnDate\": \"" + obj.getString("submited_on_date") + "\",\n" +
                        "\"groupId\": " + obj.getString("group_id") + ",\n" +
                        "\"calendarId\":" + obj.getString("calendar_id") + ",\n" +
                        "\"syncDisbursementWithMeeting\":false,\n" +
                        "\"loanOfficerId\":" + loging.getString("staffId") + ",\n" +
                        "\"loanPurposeId\": " + obj.getString("loan_purpose_id") + "}";

                // writeBytes keeps only the low eight bits of each char, so the body must be ASCII
                // to reach the server unchanged.
                wr.writeBytes(json);
                wr.flush();
                wr.close();
                // getResponseCode completes the request and waits for the status. Only 200 counts
                // as success; every other code goes to the error log.
                int HttpResult = conn.getResponseCode();
                if (HttpResult != HttpsURLConnection.HTTP_OK) {


                    logError(conn);
                }

                if (HttpResult == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    String line = null;
                    StringBuffer sb = new StringBuffer();
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    response_string = sb.toString();

                    responseObject = new JSONObject(response_string);
                    JSONObject loanjo = new JSONObject();

                    loanjo.put("loan_id",responseObject.getString("loanId"));
                    // loan_id is stored before the NOC and charges calls. If either of those calls
                    // throws, the row has already left the "loan_id=''" selection, so the same
                    // loan is not posted again on the next sync.
                    newLoansDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);

                    new CommonFunction().nocSubmit(context, obj, responseObject.getString("loanId"));

                    new CommonFunction().chargesSubmit(context, obj, responseObject.getString("loanId"));

                }
                // A failed row keeps its empty loan_id and is retried on the next sync. The
                // request body and the server reply are kept in the error log.
                if (HttpResult != HttpsURLConnection.HTTP_OK) {
                    String rs = getErrorString(conn);
                    insertErrorLog(context, obj, obj.getString("client_id"), url, json, HttpResult, rs);
                }

            }
        } catch(Exception e){
            Log.d("exce","exce");
            e.printStackTrace();
        }
        // Always 0, whether rows were sent, rejected or skipped.
        return 0;

    }

    int sync_submitddform(Context context) {
        try {
            String url;
            SubmitDDFormDbHelper submitDDFormDbHelper = new SubmitDDFormDbHelper(context);
            CommonDbHelper mDbHelper = submitDDFormDbHelper.getCommonDbHelper();

            JSONArray mJsonArray = mDbHelper.getAll("");
            // The catch wraps the whole loop, so one exception stops every later form in this run.
            for (int i=0;i<mJsonArray.length();i++) {
                JSONObject obj = mJsonArray.getJSONObject(i);
                String str_status = obj.optString("status");
                // status holds the text "false" until the form has been sent once.
                if(str_status.equals("false")){
                    url = "https://lender.example/fineract-provider/api/v1/datatables/DD%20Survey/" + obj.getString("clientID") + "?pretty=true";
                    UrlBuilder newLoanUrlBuilder = new UrlBuilder(url);

                    HttpsURLConnection conn = CommonFunction.preparePostRequest(newLoanUrlBuilder,context);
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

                    String json = obj.getString("answer_object");
                    wr.writeBytes(json);
                    wr.flush();
                    wr.close();
                    int HttpResult = conn.getResponseCode();
                    if (HttpResult != HttpsURLConnection.HTTP_OK) {


                        logError(conn);
                    }

                    // Every outcome sets status to "true": 200, 400 or any other code. So a form
                    // is sent at most once, and a rejected form survives only in the error log. A
                    // row stays "false" only if an exception is thrown before its update.
                    if (HttpResult == HttpsURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));

                        String line = null;
                        StringBuffer sb = new StringBuffer();
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        String result = sb.toString();

                        responseObject = new JSONObject(result);
                        JSONObject loanjo = new JSONObject();
                        loanjo.put("status","true");


                        mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                    }
                    else if(HttpResult == HttpsURLConnection.HTTP_BAD_REQUEST){
                        JSONObject loanjo = new JSONObject();
                        loanjo.put("status","true");
                        mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                    }
                    else {
                        JSONObject loanjo = new JSONObject();
                        loanjo.put("status","true");
                        mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                    }
                    if (HttpResult != HttpsURLConnection.HTTP_OK) {
                        String rs = getErrorString(conn);
                        insertErrorLog(context, obj, obj.getString("clientID"), url, json, HttpResult, rs);
                    }
                }

            }
        } catch(Exception e){
            Log.d("exce","exce");
            e.printStackTrace();
        }
        return 0;
    }


    int syncActiveClientDD(Context context) {
        try {
            String url;

            ACDtoUploaddbHelper submitDDFormDbHelper = new ACDtoUploaddbHelper(context);
            CommonDbHelper mDbHelper = submitDDFormDbHelper.getCommonDbHelper();
            // upload_status is stored as the text 'false' or 'true', not as a boolean.
            String where = "where upload_status='false'";
            JSONArray mJsonArray = mDbHelper.getAll(where);
            if(mJsonArray.length()>0) {
                for (int i = 0; i < mJsonArray.length(); i++) {

                    JSONObject obj = mJsonArray.optJSONObject(i);

                    String client_id = obj.optString("client_id");
                    // This per-row try lets the remaining rows still be sent when one row throws,
                    // for example on a missing cbformdata key or a network error. A row that
                    // throws before its update stays 'false' and is retried.
                    try {

                        url = "https://lender.example/fineract-provider/api/v1/datatables/CB Data/" + client_id + "?pretty=true";
                        // The datatable name contains a space, which must travel as %20. Only
                        // spaces are escaped here.
                        url = url.replace(" ", "%20");

                        UrlBuilder newLoanUrlBuilder = new UrlBuilder(url);

                        HttpsURLConnection conn = CommonFunction.preparePostRequest(newLoanUrlBuilder, context);
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());

                        SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                        String formattedDate = df.format(c.getTime());
                        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                        JSONObject formdata_json = new JSONObject(obj.optString("cbformdata"));


                        // The incomes are stored as numbers and the MFI values as text, which is
                        // quoted. getString throws when a key is absent, which skips this row.
                        String json = "{\n" +
                                "\"locale\": \"en\",\n" +
                                "\"Income\":" + formdata_json.getString("Income") + ",\n" +
                                "\"Dairy_Income\":" + formdata_json.getString("dairy_income") + ",\n" +
                                "\"Agri_Income\":" + formdata_json.getString("agri_income") + ",\n" +
                                "\"Business_Income\":" + formdata_json.getString("business_income") + ",\n" +
                                "\"Cloth_or_Sewing\":" + formdata_json.getString("cloth_income") + ",\n" +
                                "\"Daily_Wages\":" + formdata_json.getString("wages_income") + ",\n" +
                                "\"Salary\":" + formdata_json.getString("salary_income") + ",\n" +
                                "\"Other_Income\":" + formdata_json.getString("other_income") + ",\n" +
                                "\"MFI_1_Name\":" + JSONObject.quote(formdata_json.getString("MFI_1_Name")) + ",\n" +
                                "\"MFI_1_Outstanding\":" + JSONObject.quote(formdata_json.getString("MFI_1_Outstanding")) + ",\n" +
                                "\"MFI_1_Installment\":" + JSONObject.quote(formdata_json.getString("MFI_1_Installment")) + ",\n" +
                                "\"MFI_2_Name\":" + JSONObject.quote(formdata_json.getString("MFI_2_Name")) + ",\n" +
                                "\"MFI_2_Outstanding\":" + JSONObject.quote(formdata_json.getString("MFI_2_Outstanding")) + ",\n" +
                                "\"MFI_2_Installment\":" + JSONObject.quote(formdata_json.getString("MFI_2_Installment")) + ",\n" +
                                "\"MFI_3_Name\":" + JSONObject.quote(formdata_json.getString("MFI_3_Name")) + ",\n" +
                                "\"MFI_3_Installment\":" + JSONObject.quote(formdata_json.getString("MFI_3_Installment")) + ",\n" +
                                "\"MFI_3_Outstanding\":" + JSONObject.quote(formdata_json.getString("MFI_3_Outstanding")) + ",\n" +
                                "\"MFI_4_Name\":" + JSONObject.quote(formdata_json.getString("MFI_4_Name")) + ",\n" +
                                "\"MFI_4_Outstanding\":" + JSONObject.quote(formdata_json.getString("MFI_4_Outstanding")) + ",\n" +
                                "\"MFI_4_Installment\": " + JSONObject.quote(formdata_json.getString("MFI_4_Installment")) +
                                "}";


                        wr.writeBytes(json);
                        wr.flush();
                        wr.close();
                        int HttpResult = conn.getResponseCode();
                        if (HttpResult != HttpsURLConnection.HTTP_OK) {


                            logError(conn);
                        }

                        if (HttpResult == HttpsURLConnection.HTTP_OK) {
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream()));

                            String line = null;
                            StringBuffer sb = new StringBuffer();
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            br.close();
                            String result = sb.toString();
                            Log.d("resdfs", result);

                            JSONObject loanjo = new JSONObject(result);
                            String client_id_get = loanjo.optString("clientId");
                            Log.d("client_id_get", client_id_get);
                            // The row is marked uploaded only when the server echoes the same
                            // clientId. A 200 reply with a different or missing clientId leaves
                            // upload_status 'false', so the row is sent again on the next sync.
                            if (client_id_get.equals(client_id)) {
                                JSONObject updatejo = new JSONObject();
                                updatejo.put("upload_status", "true");
                                // The status update comes before the toast. So if context is not
                                // an Activity, the ClassCastException caught below does not lose
                                // the upload record.
                                mDbHelper.update(Integer.parseInt(obj.getString("id")), updatejo);
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Toasts must be shown on the UI thread, and this method
                                        // runs network I/O. Here context is the method parameter,
                                        // not the static field.
                                        Toast.makeText(context, "Submit Successfull", Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                        } else if (HttpResult == HttpsURLConnection.HTTP_BAD_REQUEST) {
                            Log.d("as", "Asa");
                            JSONObject loanjo = new JSONObject();
                            loanjo.put("upload_status", "true");
                            mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                        } else {
                            Log.d("as", "Asa");
                            JSONObject loanjo = new JSONObject();
                            loanjo.put("upload_status", "true");
                            mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                        }
                        if (HttpResult != HttpsURLConnection.HTTP_OK) {
                            String rs = getErrorString(conn);
                            insertErrorLog(context, obj, client_id, url, json, HttpResult, rs);
                        }
                    } catch (Exception e) {
                        Log.d("dd", e.toString());
                    }
                }
            }
        } catch(Exception e){
            Log.d("exce","exce");
            e.printStackTrace();
        }
        return 0;
    }



    int syncMGTAttendance(Context context) {
        try {
            String url;

            MGTModuleAttendanceDbHelper mgtModuleAttendanceDbHelper = new MGTModuleAttendanceDbHelper(context);
            CommonDbHelper mDbHelper = mgtModuleAttendanceDbHelper.getCommonDbHelper();
            String where = "where upload_status='false'";
            JSONArray mJsonArray = mDbHelper.getAll(where);
            if(mJsonArray.length()>0) {
                for (int i = 0; i < mJsonArray.length(); i++) {

                    JSONObject obj = mJsonArray.optJSONObject(i);

                    String client_id = obj.optString("client_id");
                    try {

                        url = "https://lender.example/fineract-provider/api/v1/datatables/MGT attendance/" + client_id + "?pretty=true";
                        url = url.replace(" ", "%20");

                        UrlBuilder newLoanUrlBuilder = new UrlBuilder(url);

                        HttpsURLConnection conn = CommonFunction.preparePostRequest(newLoanUrlBuilder, context);
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());

                        SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                        String formattedDate = df.format(c.getTime());
                        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

                        String att1 = obj.optString("attendancestatus_day1");
                        String att2 = obj.optString("attendancestatus_day2");
                        String att3 = obj.optString("attendancestatus_day3");
                        // Attendance codes: empty status stays empty, unknown status stays null
                        String att1_cd = null;
                        String att2_cd = null;
                        String att3_cd = null;
                        if (!att1.equals("")) {
                            if (att1.equals("Present")) {
                                att1_cd = "985";
                            } else if (att1.equals("Absent")) {
                                att1_cd = "986";
                            }
                        } else {
                            att1_cd = "";
                        }
                        if (!att2.equals("")) {
                            if (att2.equals("Present")) {
                                att2_cd = "985";
                            } else if (att2.equals("Absent")) {
                                att2_cd = "986";
                            }
                        } else {
                            att2_cd = "";
                        }
                        if (!att3.equals("")) {
                            if (att3.equals("Present")) {
                                att3_cd = "985";
                            } else if (att3.equals("Absent")) {
                                att3_cd = "986";
                            }
                        } else {
                            att3_cd = "";
                        }

                        String time = getCurrent_time2(context);
                        String date = getCurrent_Dateformat2(context);
                        // An unrecognised attendance status leaves its code null, and string
                        // concatenation turns that into the quoted text "null". For example, "YES
                        // NO_cd_Day 1": "null". An empty status sends "". The Date value must
                        // match the dateFormat declared in this same body.
                        String json = "{\n" +
                                "\"locale\": \"en\",\n" +
                                "\"dateFormat\": \"d MMMM yyyy\",\n" +
                                "\"YES NO_cd_Day 1\":  \"" + att1_cd + "\",\n" +
                                "\"YES NO_cd_Day 2\":  \"" + att2_cd + "\",\n" +
                                "\"YES NO_cd_Day 3\":  \"" + att3_cd + "\",\n" +
                                "\"Date\":  \"" + date + "\",\n" +
                                "\"Time\": \"" + time + "\"}";


                        wr.writeBytes(json);
                        wr.flush();
                        wr.close();
                        int HttpResult = conn.getResponseCode();
                        if (HttpResult != HttpsURLConnection.HTTP_OK) {


                            logError(conn);
                        }

                        if (HttpResult == HttpsURLConnection.HTTP_OK) {
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream()));

                            String line = null;
                            StringBuffer sb = new StringBuffer();
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            br.close();
                            String response_string = sb.toString();

                            JSONObject loanjo = new JSONObject(response_string);
                            String client_id_get = loanjo.optString("clientId");
                            Log.d("client_id_get", client_id_get);
                            if (client_id_get.equals(client_id)) {
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "Submit Successfull", Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                            // Any 200 reply marks the row uploaded. The returned clientId only
                            // decides whether the toast is shown. This differs from the CB Data
                            // upload, which also requires the clientId to match.
                            JSONObject updatejo = new JSONObject();
                            updatejo.put("upload_status", "true");
                            mDbHelper.update(Integer.parseInt(obj.getString("id")), updatejo);
                        } else if (HttpResult == HttpsURLConnection.HTTP_BAD_REQUEST) {
                            Log.d("as", "Asa");
                            JSONObject loanjo = new JSONObject();
                            loanjo.put("upload_status", "true");
                            mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                        } else {
                            Log.d("as", "Asa");
                            JSONObject loanjo = new JSONObject();
                            loanjo.put("upload_status", "true");
                            mDbHelper.update(Integer.parseInt(obj.getString("id")), loanjo);
                        }
                        if (HttpResult != HttpsURLConnection.HTTP_OK) {
                            String rs = getErrorString(conn);
                            insertErrorLog(context, obj, client_id, url, json, HttpResult, rs);
                        }
                    } catch (Exception e) {
                        Log.d("dd", e.toString());
                    }
                }
            }
        } catch(Exception e){
            Log.d("exce","exce");
            e.printStackTrace();
        }

        // Always 0; callers cannot tell from the result how many rows were uploaded.
        return 0;
    }

    /**
     * Posts the center type of every center row still marked center_type_status 'false' to the
     * center's additional-data datatable.
     */
    int syncKYCCentertype(Context context){
        int responseCode = 0;
        try {
            CommonDbHelper KYCccHelper = new KYCCentertypeVillageDbhelper(context).getCommonDbHelper();
            JSONArray getCenterData = KYCccHelper.getAll(" where " + "center_type_status"+"='false'");
            if(getCenterData.length()>0){
                JSONObject object =null;
                String centertype="";
                for(int i=0;i<getCenterData.length();i++){
                    object = getCenterData.getJSONObject(i);
                    // Rows with no center_id are skipped and stay 'false'. A later run sends them
                    // once inserCenterIDforpushcentertype has filled the id.
                    if(!(object.optString("center_id").equals(""))){
                        String url = "https://tenant.example/fineract-provider/api/v1/datatables/additional%20data/"+object.optString("center_id")+"?pretty=true";
                        // The datatable name contains a space, so "additional data" is sent as
                        // "additional%20data". Spaces in center_id are encoded the same way.
                        url = url.replace(" ", "%20");
                        UrlBuilder URL = new UrlBuilder(url);
                        HttpsURLConnection connection = CommonFunction.preparePostRequest(URL,context);

                        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                        //fetch CenterType from sharePreferences
                        SharedPreferences main_prefs = context.getSharedPreferences("MyPref",context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = main_prefs.edit();
                        try {
                            // The preference holds a JSON array of objects with "id" and "name".
                            // The default string is not JSON, so a missing preference throws here,
                            // gets caught, and leaves centertype unchanged.
                            JSONArray kycCenterNameArray = new JSONArray(main_prefs.getString("KYC_CenterTypes","KYC_CenterTypes"));
                            for(int j=0;j<kycCenterNameArray.length();j++){
                                // centertype is declared outside the row loop. A row whose type
                                // matches no name sends the previous row's id, or an empty string
                                // for the first row. When names repeat, the last match wins.
                                String centername = object.optString("center_type");
                                if(centername.equals(kycCenterNameArray.optJSONObject(j).optString("name")))
                                    centertype = kycCenterNameArray.optJSONObject(j).optString("id");

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        String urlParameters ="{\n" +
                                " \"locale\": \"en\",\n" +
                                " \"dateFormat\": \"d MMMM yyyy\",\n" +
                                " \"Center Type_cd_Centre Type\": \""+centertype+"\",\n" +
                                " \"Meeting Start time\": \""+"7:30 AM"+"\"}";
                        wr.writeBytes(urlParameters);
                        wr.flush();
                        wr.close();

                        responseCode = connection.getResponseCode();
                        // Every outcome, 200, 400 or any other code, sets the status to 'true', so
                        // the row is not selected again. Failures are kept only through the error
                        // log below.
                        if (responseCode == 200) {
                            BufferedReader buff = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String line;
                            StringBuffer jsonString = new StringBuffer();
                            while ((line = buff.readLine()) != null) {
                                jsonString.append(line);
                            }
                            buff.close();
                            JSONObject upObj = new JSONObject();
                            upObj.put("center_type_status","true");
                            KYCccHelper.update(Integer.parseInt(object.getString("id")),upObj);
                        } else if (responseCode == 400) {
                            JSONObject upObj = new JSONObject();
                            upObj.put("center_type_status", "true");
                            KYCccHelper.update(Integer.parseInt(object.getString("id")), upObj);
                        } else {
                            JSONObject upObj = new JSONObject();
                            upObj.put("center_type_status","true");
                            KYCccHelper.update(Integer.parseInt(object.getString("id")),upObj);
                        }
                        if (responseCode != 200) {
                            String error = getErrorString(connection);
                            insertErrorLog(context,object,object.optString("center_id"),url,urlParameters,responseCode,error);
                        }
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // Only the response code of the last row sent is returned. It is 0 when no row was sent or
        // an exception came before the first response.
        return responseCode;
    }

    /**
     * Same flow as syncKYCCentertype, but sends pincode and village and tracks
     * center_village_status.
     */
    int syncKYCVillagePincode(Context context){
        int responseCode = 0;
        try {
            CommonDbHelper KYCccHelper = new KYCCentertypeVillageDbhelper(context).getCommonDbHelper();
            JSONArray getCenterData = KYCccHelper.getAll(" where " + "center_village_status"+"='false'");
            if(getCenterData.length()>0){
                JSONObject object =null;
                for(int i=0;i<getCenterData.length();i++){
                    object = getCenterData.getJSONObject(i);
                    if(!(object.optString("center_id").equals(""))){
                        // "center address" is sent as "center%20address".
                        String url = "https://tenant.example/fineract-provider/api/v1/datatables/center address/"+object.optString("center_id")+"?pretty=true";
                        url = url.replace(" ", "%20");
                        UrlBuilder URL = new UrlBuilder(url);
                        HttpsURLConnection connection = CommonFunction.preparePostRequest(URL,context);

                        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                        String urlParameters ="{\n" +
                                " \"locale\": \"en\",\n" +
                                " \"dateFormat\": \"d MMMM yyyy\",\n" +
                                " \"Postal Code\": \""+object.optString("center_pincode")+"\",\n" +
                                " \"Village\": \""+object.optString("center_village")+"\"}";
                        wr.writeBytes(urlParameters);
                        wr.flush();
                        wr.close();

                        responseCode = connection.getResponseCode();
                        if (responseCode == 200) {
                            BufferedReader buff = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String line;
                            StringBuffer jsonString = new StringBuffer();
                            while ((line = buff.readLine()) != null) {
                                jsonString.append(line);
                            }
                            buff.close();
                            JSONObject upObj = new JSONObject();
                            upObj.put("center_village_status","true");
                            KYCccHelper.update(Integer.parseInt(object.getString("id")),upObj);
                        } else if (responseCode == 400) {
                            JSONObject upObj = new JSONObject();
                            upObj.put("center_village_status", "true");
                            KYCccHelper.update(Integer.parseInt(object.getString("id")), upObj);
                        } else {
                            JSONObject upObj = new JSONObject();
                            upObj.put("center_village_status","true");
                            KYCccHelper.update(Integer.parseInt(object.getString("id")),upObj);
                        }
                        if (responseCode != 200) {
                            String error = getErrorString(connection);
                            insertErrorLog(context,object,object.optString("center_id"),url,urlParameters,responseCode,error);
                        }
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return responseCode;
    }

    /**
     * Groups pending KYC rows by center name. For each center it creates the center, three groups
     * and one client per member, sends the Aadhaar data, then links groups to the center and
     * clients to the first group. It returns 1 when any step recorded an error, and stores the
     * message under "syncError" in preferences "main". An exception stores the message the same
     * way and returns 1.
     */
    int syncAadharinformation(Context context)
    {
        StringBuilder output_string = new StringBuilder("");
        try{
            CommonDbHelper KYCDataHelpers = new KYCDbhelper(context).getCommonDbHelper();
            // A scanned KYC of an existing client needs no centre: its Aadhaar data goes to that client, which is
            // then marked 'true' like a created member.
            JSONArray existingClients = KYCDataHelpers.getAll("where clientId<>'' AND qrinfostatus='true' AND status='false'");
            for (int i = 0; i < existingClients.length(); i++) {
                JSONObject object = existingClients.optJSONObject(i);
                if (sendingAadharinformation(context, object, object.getString("clientId")) != 0) {
                    output_string.append(" Error in Sending Aadhar Information.");
                }
                KYCDataHelpers.update(Integer.valueOf(object.getString("id")), new JSONObject().put("status", "true"));
            }
            JSONArray getCenterRec = KYCDataHelpers.getAll("where "+ "status"+"='false'");
            if(getCenterRec.length()>0) {
                ArrayList<String>centerList = new ArrayList<>();
                centerList.clear();
                for(int i=0;i<getCenterRec.length();i++) {
                    centerList.add(getCenterRec.optJSONObject(i).optString("centername"));
                }
                // Removes later copies of each name and keeps first occurrences in order. It loops
                // over an array snapshot, so removing from the list mid-loop is allowed. Example:
                // [A, B, A, A] becomes [A, B, A] on the first A, then [A, B] on the third element,
                // and the last A finds a single copy.
                for (Object s:centerList.toArray()) {
                    if(centerList.indexOf(s)!= centerList.lastIndexOf(s))
                        centerList.remove(centerList.lastIndexOf(s));

                }
                Log.d("asd",centerList.toString());
                for (int i = 0;i<centerList.size();i++) {
                    JSONArray CenterCreationJa = null;
                    int number_createCenter = 3;
                    // Single quotes are doubled for the SQL literal, so O'Neil becomes O''Neil.
                    // Only members with qrinfostatus 'true' are taken, and the center's own data
                    // comes from the first row.
                    CenterCreationJa = KYCDataHelpers.getAll("where " + "centername"+"='"+centerList.get(i).replace("'", "''")+"'"+" AND "+ "qrinfostatus"+"='true'"+" AND "+"status"+"='false'");
                    if (CenterCreationJa.length() > 0) {
                        JSONObject getSingleObj = CenterCreationJa.optJSONObject(0);
                        //creating Center
                        String inserCenterID = createcenters(context, getSingleObj);
                        ArrayList<String> groups = new ArrayList<>();
                        if (inserCenterID.startsWith("Error")) {
                            output_string.append(" Error in Center Creation.");
                        } else {
                            try {
                                // A failure to store the new center id is swallowed, so groups and
                                // clients are still created.
                                inserCenterIDforpushcentertype(context, getSingleObj, inserCenterID);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //adding Groups
                            for (int j = 0; j < number_createCenter; j++) {
                                // When the center was created under a retried name, creategroups
                                // gets true as its last argument.
                                if (!inserCenterID.endsWith("duplicate")) {
                                    String str = creategroups(context, getSingleObj, j, false);
                                    if (!str.startsWith("Error"))
                                        groups.add(j, str);
                                    else {
                                        output_string.append(" Error in Group Creation.");
                                    }
                                } else {
                                    String str = creategroups(context, getSingleObj, j, true);
                                    if (!str.startsWith("Error"))
                                        groups.add(j, str);
                                    else {
                                        output_string.append(" Error in Group Creation.");
                                    }
                                }
                            }
                        }

                        //create clients here
                        ArrayList<String> clientsID = new ArrayList<String>();
                        // Clients are created even when center or group creation failed. Each
                        // failure adds to the error text.
                        for (int k = 0; k < CenterCreationJa.length(); k++) {
                            String clientIdcreated;
                            JSONObject object = CenterCreationJa.optJSONObject(k);
                            clientIdcreated = createClients(context, object);
                            if (!clientIdcreated.startsWith("Error")) {
                                try {
                                    clientsID.add(clientIdcreated);
                                    //rename the member folder to carry the client id
                                    renameDirectory(k, object, clientIdcreated);

                                    if (!(object.optString("memberqrinformation").equals(""))) {
                                        int responseUid = sendingAadharinformation(context, object, clientIdcreated);
                                        if (responseUid != 0) {
                                            output_string.append(" Error in Sending Aadhar Information.");
                                        }
                                    } else {
                                        Log.d("ee", "Ee");
                                    }


                                    // The member is marked 'true' with its client id even when
                                    // sending the Aadhaar data failed, so it is not created again.
                                    JSONObject againInsert = new JSONObject();
                                    againInsert.put("clientId", clientIdcreated);
                                    againInsert.put("status", "true");
                                    KYCDataHelpers.update(Integer.valueOf(object.getString("id")), againInsert);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    output_string.append(" Error in Sending Client Information.");
                                }
                            } else {
                                output_string.append(" Error in Client Creation.");
                            }

                        }
                        // Association runs only when at least one group was created. All clients
                        // of the center go into the first group.
                        if (groups.size() > 0) {
                            if (!inserCenterID.endsWith("duplicate")) {
                                // ArrayList.toString of numeric ids, such as [12, 13, 14], is also
                                // a valid JSON array, so it can go straight into the request body.
                                String associategroup = associateGroupsmethod(context, inserCenterID, groups.toString());
                                if (!associategroup.startsWith("Error")) {
                                    String associateClients = associateClientsmethod(context, groups.get(0), clientsID.toString());
                                    if (!associateClients.startsWith("Error"))
                                        Log.d("Ad", "Ad");
                                    else {
                                        output_string.append(" Error in Associate Groups.");
                                    }
                                }
                            } else {
                                // A duplicate center comes back as "<id> duplicate". Splitting on
                                // the space puts the server center id at index 0.
                                String[] split = inserCenterID.split(" ");
                                String s0 = split[0];
                                String s1 = split[1];
                                //associateGroups multiple,group and clients
                                String associategroup = associateGroupsmethod(context, s0, groups.toString());
                                if (!associategroup.startsWith("Error")) {
                                    String associateClients = associateClientsmethod(context, groups.get(0), clientsID.toString());
                                    if (!associateClients.startsWith("Error"))
                                        Log.d("Ad", "Ad");
                                    else {
                                        output_string.append(" Error in Associate Groups.");
                                    }
                                }
                            }
                        }
                    }

                }

            }
        }
            catch(Exception e){
                Log.d("exce", "exce");
                e.printStackTrace();
                output_string.append(" Error in Catch Exception.");
                context.getApplicationContext().getSharedPreferences("main",0).edit().putString("syncError",output_string.toString().trim()).commit();
                return 1;
            }

        // Every message appended above starts with " Error". Trimming drops the leading space, so
        // any recorded failure makes the text start with "Error" and the run returns 1.
        String outputStr = output_string.toString().trim();
            if(outputStr.startsWith("Error")) {
                try{
                    // commit writes synchronously. The catch block repeats the same write once.
                    context.getApplicationContext().getSharedPreferences("main",0).edit().putString("syncError",outputStr).commit();

                }catch(Exception e) {
                    context.getApplicationContext().getSharedPreferences("main",0).edit().putString("syncError",outputStr).commit();

                    e.printStackTrace();
                }
                return 1;
            }


        return 0;
    }

    /**
     * Stores the server center id on the first center type and village row with the same center
     * name. That row then passes the non-empty center_id check in the two datatable sync methods.
     */
    private void inserCenterIDforpushcentertype(Context context, JSONObject object, String s) throws JSONException {
        String centername = object.optString("centername");
        CommonDbHelper KYCccHelper = new KYCCentertypeVillageDbhelper(context).getCommonDbHelper();
        JSONArray jsonArray = KYCccHelper.getAll("where " + "center_name" + "='" + centername.replace("'", "''") + "'");
        if(jsonArray.length()>0){
            JSONObject insobj = new JSONObject();
            insobj.put("center_id",s);
            KYCccHelper.update(Integer.valueOf(jsonArray.optJSONObject(0).getString("id")),insobj);
        }
    }

    /**
     * Renames Mobilight/<date_user>/Kyc/NewKyc/<centername>/Member<n> to Member<n>_<clientId>. The
     * date is today's, with day and month not zero-padded. Only a folder named with the same date
     * is found. When the folder is absent, renameTo changes nothing and its result is not checked.
     */
    private void renameDirectory(int k, JSONObject object, String clientIdcreated) {
        Calendar now = Calendar.getInstance();
        String currentDate = now.get(Calendar.DATE) + "-"
                + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR);

        String filePath = context.getFilesDir().toString();
        String folderTimeStamp = currentDate;
        folderTimeStamp = getfolderTimeStamp(folderTimeStamp);

        String centername = object.optString("centername");

        int i;
        i = k + 1;
        File root = new File(context.getFilesDir() + "/" + "Mobilight" + "/" + folderTimeStamp  + "/" + "Kyc"+"/"+"NewKyc"+"/"+centername+"/"+"Member"+i);
        File sdcard2 = new File(context.getFilesDir() + "/" + "Mobilight" + "/" + folderTimeStamp  + "/" + "Kyc"+"/"+"NewKyc"+"/"+centername+"/"+"Member"+i+"_"+clientIdcreated);
        root.renameTo(sdcard2);
    }

    /**
     * The folder name is the date plus "_" and the username of the first login record. When the
     * login table is empty, getJSONObject throws and the plain date is used.
     */
    private String getfolderTimeStamp(String currentDate) {
        String folderTimeStamp;
        CommonDbHelper commonDbHelper = new LoginDbHelper(context).getCommonDbHelper();
        JSONArray getCreden = null;
        try {
            getCreden = commonDbHelper.getFirstRecord();

            JSONObject getSingle = getCreden.getJSONObject(0);
            if(getSingle!=null) {
                String username = getSingle.optString("username");
                folderTimeStamp = currentDate + "_" + username;
            }else{
                folderTimeStamp = currentDate + "_" + "fename";
            }
        } catch (JSONException e) {
            folderTimeStamp = currentDate;
            e.printStackTrace();
        }
        return folderTimeStamp;
    }

    /**
     * Posts groupMembers to the center. It returns "success", "Error 400" or "Error Something
     * Wrong". It returns null when the response has no changes or any exception occurs.
     */
    private String associateGroupsmethod(Context context, String inserCenterID, String groups) {
        //associate groups here
        String groupID=null;
        try {
            String url = "https://tenant.example/fineract-provider/api/v1/centers/"+inserCenterID+"?command=associateGroups&pretty=true";
            UrlBuilder URL = new UrlBuilder(url);
            HttpsURLConnection connection = CommonFunction.preparePostRequest(URL,context);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            CommonDbHelper commonDbHelper = new LoginDbHelper(context).getCommonDbHelper();
            JSONArray getCreden = null;
            try {
                getCreden = commonDbHelper.getFirstRecord();
                getCreden.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String urlParameters = "{ \"groupMembers\": "+ groups + "}";
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                String error = logError(connection);
            }
            if (responseCode == 200) {
                BufferedReader buff = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                StringBuffer jsonString = new StringBuffer();
                while ((line = buff.readLine()) != null) {
                    jsonString.append(line);

                }
                buff.close();
                String stringnew = jsonString.toString();
                JSONObject obj = new JSONObject(stringnew);
                JSONObject getChanges = obj.optJSONObject("changes");
                if(getChanges.length()>0)
                    groupID = "success";
            } else if (responseCode == 400)
                groupID="Error 400";
            else
                groupID="Error Something Wrong";

            if (responseCode != 200) {
                String error = getErrorString(connection);
                insertErrorLog(context,null,inserCenterID,url,urlParameters,responseCode,error);
            }
        }
        catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
        }
        return groupID;
    }

    /**
     * Callers pass a group id here despite the parameter name. The clients are posted to
     * /groups/<id>.
     */
    private String associateClientsmethod(Context context, String inserCenterID, String clientsID) {
        //associate clientsID here
        String clientID=null;
        try {
            String url = "https://tenant.example/fineract-provider/api/v1/groups/"+inserCenterID+"?command=associateClients&pretty=true";
            UrlBuilder URL = new UrlBuilder(url);
            HttpsURLConnection connection = CommonFunction.preparePostRequest(URL,context);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            CommonDbHelper commonDbHelper = new LoginDbHelper(context).getCommonDbHelper();
            JSONArray getCreden = null;
            try {
                getCreden = commonDbHelper.getFirstRecord();
                getCreden.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String urlParameters = "{ \"clientMembers\": "+ clientsID + "}";
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                String error = logError(connection);
            }
            if (responseCode == 200) {
                BufferedReader buff = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                StringBuffer jsonString = new StringBuffer();
                while ((line = buff.readLine()) != null) {
                    jsonString.append(line);

                }
                buff.close();
                String stringnew = jsonString.toString();
                JSONObject obj = new JSONObject(stringnew);
                JSONObject getChanges = obj.optJSONObject("changes");
                if(getChanges.length()>0)
                    clientID = "success";
            } else if (responseCode == 400)
                clientID="Error 400";
            else
                clientID="Error Something Wrong";

            if (responseCode != 200) {
                String error = getErrorString(connection);
                insertErrorLog(context,null,inserCenterID,url,urlParameters,responseCode,error);
            }
        }
        catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
        }
        return clientID;
    }

    /**
     * Address and status are sent only after the uid step returns 0. The address result is
     * ignored, and the status result is returned. A failed uid step returns 1.
     */
    private int sendingAadharinformation(Context context, JSONObject object, String clientIdcreated) {
        int responseUID = -1;
        responseUID = sendUid(context,object,clientIdcreated);
        if(responseUID==0){
            int responseaddrs = sendAddressInformation(context,object,clientIdcreated);
            int responsestatus = sendingStatus(context,object,clientIdcreated);
            return responsestatus;
        }
        return 1;
    }

    /**
     * Creates an inactive center and returns its groupId. A name retried after a duplicate returns
     * "<id> duplicate", and failures return text starting with "Error".
     */
    private String createcenters(Context context, JSONObject object) {
        boolean isDuplicate=false;
        String uuid=null;
        QrcodeDbHelper qrcodeDbHelper = new QrcodeDbHelper(context);
        String url = "https://tenant.example/fineract-provider/api/v1/centers?pretty=true";
        try {
            UrlBuilder URL = new UrlBuilder(url);
            HttpsURLConnection connection = CommonFunction.preparePostRequest(URL,context);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            CommonDbHelper commonDbHelper = new LoginDbHelper(context).getCommonDbHelper();
            JSONObject getSingle = null;
            try {
                JSONArray getCreden = commonDbHelper.getFirstRecord();
                getSingle = getCreden.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String centername = object.optString("centername");
            // Only the first two dash-separated parts form the name, so "North-07-x" becomes
            // "North 07". A name without a dash throws here and returns "Error Exception".
            String[] separated = centername.split("-");
            //get true value from name
            centername = separated[0] +" "+separated[1];
            JSONObject urlparam = new JSONObject();
            urlparam.put("officeId",getSingle.optString("officeId"));
            urlparam.put("staffId",getSingle.optString("staffId"));
            urlparam.put("name",centername);
            urlparam.put("locale","en");
            urlparam.put("active","false");

            String urlParameters = urlparam.toString();

            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                String error = logError(connection);
            }

            if (responseCode == 200) {
                BufferedReader buff = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String val1;
                StringBuffer jsonString = new StringBuffer();
                while ((val1 = buff.readLine()) != null) {
                    jsonString.append(val1);
                }
                buff.close();
                String stringnew = jsonString.toString();
                JSONObject jb = new JSONObject(stringnew);
                uuid = jb.optString("groupId");

            } else if (responseCode == 400)
                uuid="Error 400";
            else if(responseCode == 403){
                // A 403 body can only be read from the error stream, because getInputStream throws
                // for 4xx codes.
                BufferedReader buff = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                String val1;
                StringBuffer jsonString = new StringBuffer();
                while ((val1 = buff.readLine()) != null) {
                    jsonString.append(val1);
                }
                buff.close();
                String stringnew = jsonString.toString();
                JSONObject jb = new JSONObject(stringnew);
                String uuidNew = jb.optString("defaultUserMessage");
                if(uuidNew.startsWith("Center with name")&& uuidNew.endsWith("already exists."))
                {
                    // Adding the int 1 to a String appends "1", so "North 07" is retried as "North
                    // 071". The retry happens only once.
                    centername = centername+1;
                    uuid =createcenterswhenDuplicate(context,object,centername);
                    if(uuid.equals("Center with name already exists"))
                        uuid = "Error Center with name already exists";
                    else isDuplicate=true;
                }
            }
            else
                uuid="Error Something Wrong";

            // The logged name is the adjusted one, including the appended 1 after a duplicate.
            if (responseCode != 200) {
                String error = getErrorString(connection);
                insertErrorLog(context,object,centername,url,urlParameters,responseCode,error);
            }
        }
        catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return "Error Exception";
        }
        if(isDuplicate) {
            return uuid + " duplicate";
        }
        return uuid;
    }

    /**
     * Creates a center named centername for the office and staff of the first stored login record.
     * Returns the groupId on 200, otherwise a string starting with "Error", or the duplicate-name
     * message for that 403.
     */
    private String createcenterswhenDuplicate(Context context, JSONObject Mainjson, String centername) {
        String urls = "https://light.finflux.io/fineract-provider/api/v1/centers?pretty=true";
        HttpsURLConnection conn = null;
        try {
            UrlBuilder url = new UrlBuilder(urls);
            conn = CommonFunction.preparePostRequest(url, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            LoginDbHelper login = new LoginDbHelper(context);
            CommonDbHelper inf = login.getCommonDbHelper();

            JSONObject mainjson = null;
            try {
                // If there is no stored record, getJSONObject(0) throws and mainjson stays null.
                // The optString below then throws, and the outer catch returns "Error Exception".
                JSONArray json = inf.getFirstRecord();
                mainjson = json.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject jj = new JSONObject();
            jj.put("officeId", (mainjson.optString("officeId")));
            jj.put("staffId", (mainjson.optString("staffId")));
            jj.put("name", (centername));
            jj.put("locale", ("en"));
            jj.put("active", ("false"));
            // The body is fully written and closed before getResponseCode, which sends the request
            // and reads the status. Asking for the status first would leave the body unsent.
            wr.writeBytes(jj.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            if (response != 200) {
                logError(conn);
            }

            String post_id;
            if (response == 200) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer connResponse = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    connResponse.append(inputLine);
                }
                in.close();
                String responseString = connResponse.toString();

                JSONObject json = new JSONObject(responseString);
                post_id = json.optString("groupId");
                return post_id;
            } else if (response == 400) {
                return "Error 400";
            } else if (response == 403) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getErrorStream()));
                String inputLine;
                StringBuffer connResponse = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    connResponse.append(inputLine);
                }
                in.close();
                String responseString = connResponse.toString();

                JSONObject json = new JSONObject(responseString);
                String err = json.optString("defaultUserMessage");

                // Only the duplicate-name 403 is reported. Any other 403 message falls through and
                // the method returns null.
                if (err.startsWith("Center with name") && err.endsWith("already exists.")) {
                    return "Center with name already exists";
                }
            } else {
                return "Error Something Wrong";
            }
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return "Error Exception";
        }
        return null;
    }

    private String creategroups(Context context, JSONObject Mainjson, int position, boolean duy) {
        String urls = "";
        HttpsURLConnection conn = null;
        QrcodeDbHelper qrd = new QrcodeDbHelper(context);

        try {
            URL url = new URL("https://light.finflux.io/fineract-provider/api/v1/groups?pretty=true");
            urls = "https://light.finflux.io/fineract-provider/api/v1/groups?pretty=true";

            UrlBuilder url1 = new UrlBuilder(urls);
            conn = CommonFunction.preparePostRequest(url1, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            LoginDbHelper login = new LoginDbHelper(context);
            CommonDbHelper inf = login.getCommonDbHelper();

            JSONObject mainjson = null;
            try {
                JSONArray json = inf.getFirstRecord();
                mainjson = json.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String values = "";
            if (duy) {
                // The name is centername plus the 1-based position, with a "1" inserted when duy
                // is set. For centername "Alpha", position 0 gives "Alpha1", or "Alpha11" with
                // duy.
                values = (Mainjson.optString("centername") + "1" + Integer.toString(position + 1));
            } else
                values = (Mainjson.optString("centername") + Integer.toString(position + 1));
            JSONObject js = new JSONObject();
            js.put("officeId", (mainjson.optString("officeId")));
            js.put("staffId", (mainjson.optString("staffId")));
            js.put("name", (values));
            js.put("locale", ("en"));
            js.put("active", ("false"));
            wr.writeBytes(js.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            if (response != 200) {
                logError(conn);
            }

            String post_id;
            if (response == 200) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer connResponse = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    connResponse.append(inputLine);
                }
                in.close();
                String responseString = connResponse.toString();

                JSONObject jsonobj = new JSONObject(responseString);
                post_id = jsonobj.optString("groupId");
            } else if (response == 400) {
                post_id = "Error 400";
            } else {
                post_id = "Error Something Wrong";
            }
            // The request body is logged with the failure, so the call can be inspected or
            // replayed later.
            if (response != 200) {
                String errorString = getErrorString(conn);
                insertErrorLog(context, Mainjson, values, urls, js.toString(), response, errorString);
            }
            return post_id;
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return "Error Exception";
        }
    }

    private String createClients(Context context, JSONObject Mainjson) {
        String urls = "";
        HttpsURLConnection conn = null;
        QrcodeDbHelper qrd = new QrcodeDbHelper(context);
        try
        {
            UrlBuilder url1 = new UrlBuilder("https://light.finflux.io/fineract-provider/api/v1/clients?pretty=true");
            urls = "https://light.finflux.io/fineract-provider/api/v1/clients?pretty=true"  ;
            conn = CommonFunction.preparePostRequest(url1, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // submittedOnDate is today in "d MMMM yyyy", matching the dateFormat field sent with
            // it.
            String ls2 = getCurrent_Dateformat2(context);
            JSONObject qrjson = new JSONObject(Mainjson.optString("memberqrinformation"));
            JSONObject js = new JSONObject();

            LoginDbHelper login = new LoginDbHelper(context);
            CommonDbHelper inf = login.getCommonDbHelper();

            JSONObject mainjson = null;
            try {
                JSONArray json = inf.getFirstRecord();
                mainjson = json.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            js.put("officeId", (mainjson.getString("officeId")));
            js.put("firstname", (qrjson.optString("firstname")));
            js.put("lastname", (qrjson.optString("lastname")));
            js.put("dateFormat", ("d MMMM yyyy"));
            js.put("locale", ("en"));
            js.put("active", ("false"));
            js.put("submittedOnDate", ls2);
            js.put("genderId", "50");
            String dob;
            // With no dob, the year of birth stands in as 1 January. A yob of Y gives "01 January
            // Y".
            if(qrjson.optString("dob").equalsIgnoreCase("")){
                dob = "01 January " + qrjson.optString("yob");
            } else {
                // Converts dd/MM/yyyy to the "d MMMM yyyy" declared in dateFormat, so 05/03/Y
                // becomes "5 March Y". A dob that fails to parse leaves date null. format then
                // throws, and the method returns "Error Exception".
                String dateInput = qrjson.optString("dob");
                DateFormat formatInput = new SimpleDateFormat("dd/MM/yyyy");
                DateFormat formatOutput = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                Date date = null;
                try {
                    date = formatInput.parse(dateInput);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dob = formatOutput.format(date);
                Log.d("asd","sa");
            }

            js.put("dateOfBirth", dob);
            wr.writeBytes(js.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            // For a status of 400 or above, getInputStream throws IOException. That ends in the
            // catch and returns "Error Exception", so the 400 branch below is never reached for
            // that code.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer connResponse = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                connResponse.append(inputLine);
            }
            in.close();
            String responseString = connResponse.toString();

            JSONObject jsonobj = new JSONObject(responseString);
            if (response != 200) {
                logError(conn);
            }

            String post_id;
            if (response == 200) {
                post_id = jsonobj.optString("clientId");
                return post_id;
            } else if (response == 400) {
                return "Error 400";
            } else {
                return "Error Something Wrong";
            }

        }
        catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return "Error Exception";
        }
    }

    int sendUid(Context context, JSONObject Mainjson,final String client_id) {
        String urls = "";
        HttpsURLConnection conn = null;
        QrcodeDbHelper qrd = new QrcodeDbHelper(context);

        try {
            urls = "https://light.finflux.io/fineract-provider/api/v1/clients/" +
                    client_id + "/identifiers?pretty=true";
            UrlBuilder url1 = new UrlBuilder(urls);
            conn = CommonFunction.preparePostRequest(url1, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            JSONObject js = new JSONObject();
            JSONObject qrjson = new JSONObject(Mainjson.optString("memberqrinformation"));

            js.put("documentTypeId", ("890"));
            js.put("documentKey", qrjson.optString("uid"));
            wr.writeBytes(js.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            // A status of 400 or above makes getInputStream throw, so every such failure returns 1
            // from the catch. Returns 0 only on 200.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer connResponse = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                connResponse.append(inputLine);
            }

            in.close();
            String responseString = connResponse.toString();
            JSONObject jsonobj = new JSONObject(responseString);
            String post_id=jsonobj.optString("clientId");

            if (response != 200) {
                logError(conn);
            }

            int returnval = 1;
            if (response == 200) {
                jsonobj = new JSONObject();
                returnval = 0;
            }
            return returnval;
        }
        catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return 1;
        }
    }

    int sendAddressInformation(Context context, JSONObject Mainjson, final String client_id) {
        String urls = "";
        HttpsURLConnection conn = null;
        QrcodeDbHelper qrd = new QrcodeDbHelper(context);
        try {
            urls = "https://light.finflux.io/fineract-provider/api/v1/datatables/address/" + client_id + "?pretty=true";
            UrlBuilder url1 = new UrlBuilder(urls);
            conn = CommonFunction.preparePostRequest(url1, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            String ls2 = getCurrent_Dateformat2(context);
            JSONObject qrjson = new JSONObject(Mainjson.optString("memberqrinformation"));
            String lineOne, lineTwo = "";
            // When house and street are both empty, locality and landmark go on line one and line
            // two stays empty. Otherwise house and street form line one, and locality and landmark
            // form line two.
            if (qrjson.optString("house").equals("") && qrjson.optString("street").equals("")) {
                lineOne = qrjson.optString("loc") + " " + qrjson.optString("lm");
            } else {
                lineOne = qrjson.optString("house") + ", " + qrjson.optString("street");
                lineTwo = qrjson.optString("loc") + ", " + qrjson.optString("lm");
            }

            JSONObject js = new JSONObject();
            js.put("locale", ("en"));
            js.put("Village", (qrjson.optString("vtc")));
            js.put("City", (qrjson.optString("dist")));
            js.put("Postal Code", (qrjson.optString("pc")));

            String s = qrjson.optString("state");
            // Any state other than the two named keeps the default code "892". Such addresses are
            // also tagged on both lines below.
            String b = "892";

            if (s.equals("Rajasthan")) {
                b = "891";
            } else if (s.equals("Gujarat")) {
                b = "892";
            }

            // For an unlisted state with empty house and street, line one becomes "<loc> <lm>  -
            // Address is of outside" and line two becomes "  - our operation area".
            if (!s.equals("Rajasthan") && !s.equals("Gujarat")) {
                lineOne = lineOne + "  - Address is of outside";
                lineTwo = lineTwo + "  - our operation area";
            }

            js.put("State_cd_State", (b));
            js.put("Address line", (lineOne));
            js.put("Address line 2", (lineTwo));

            wr.writeBytes(js.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            // A status of 400 or above throws here, so those responses return 1 from the catch
            // without reaching the error log below.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer connResponse = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                connResponse.append(inputLine);
            }

            in.close();
            String responseString = connResponse.toString();
            JSONObject jsonobj = new JSONObject(responseString);
            String post_id = jsonobj.optString("clientId");

            if (response != 200) {
                logError(conn);
            }

            int returnval = 1;
            if (response == 200) {
                returnval = 0;
            }
            if (response != 200) {
                String errorString = getErrorString(conn);
                insertErrorLog(context, Mainjson, client_id, urls, js.toString(), response, errorString);
            }

            return returnval;
        }
        catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return 1;
        }
    }

    int sendingStatus(Context context, JSONObject Mainjson,final String client_id) {
        String urls = "";
        HttpsURLConnection conn = null;

        QrcodeDbHelper qrd = new QrcodeDbHelper(context);
        try {
            urls = "https://light.finflux.io/fineract-provider/api/v1/datatables/QR code entry/" + client_id + "?pretty=true";
            // The datatable name contains spaces, which are not allowed raw in a URL path, so they
            // are percent-encoded before the URL is built.
            urls = urls.replace(" ", "%20");
            UrlBuilder url1 = new UrlBuilder(urls);
            conn = CommonFunction.preparePostRequest(url1, context);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            JSONObject js = new JSONObject();
            js.put("locale", ("en"));
            js.put("Entry status_cd_Entry", ("1121"));
            js.put("dateFormat", ("d MMMM yyyy"));
            wr.writeBytes(js.toString());
            wr.flush();
            wr.close();
            int response = conn.getResponseCode();

            // As in the other datatable posts, a status of 400 or above throws here and returns 1
            // without reaching insertErrorLog.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer connResponse = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                connResponse.append(inputLine);
            }

            in.close();
            String responseString = connResponse.toString();
            JSONObject jsonobj = new JSONObject(responseString);
            String post_id = jsonobj.optString("clientId");

            if (response != 200) {
                logError(conn);
            }

            int returnval = 1;
            if (response == 200) {
                returnval = 0;
            }
            if (response != 200) {
                String errorString = getErrorString(conn);
                insertErrorLog(context, js, client_id, urls, js.toString(), response, errorString);
            }
            return returnval;
        } catch (Exception e) {
            Log.d("exce", "exce");
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Posts each Denomination row with status '0' and sets it to '1' on 200. A failed row keeps
     * '0' and is sent again on the next call. An exception stops the remaining rows. Always
     * returns 0.
     */
    int syncDenomination(Context context) {
        try {
            String urls = "";
            HttpsURLConnection conn = null;
            DenominationDbHelper denominationDbHelper = new DenominationDbHelper(context);
            CommonDbHelper inf = denominationDbHelper.getCommonDbHelper();
            String where = "where " + "status" + "='0'";
            JSONArray jsonArray = inf.getAll(where);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                urls = "https://light.finflux.io/fineract-provider/api/v1/datatables/Denomination/" + json.getString("centre_id");
                UrlBuilder url1 = new UrlBuilder(urls);
                conn = CommonFunction.preparePostRequest(url1, context);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                String body = json.getString("body");
                // The stored body is sent as it stands, so it must already be the datatable's
                // JSON.
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                int response = conn.getResponseCode();
                if (response != 200) {
                    logError(conn);
                }
                if (response == 200) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "1");
                    // Rows are updated by their numeric id, so id must hold an integer string or
                    // parseInt ends the whole pass.
                    int sno = Integer.parseInt(json.getString("id"));
                    inf.update(sno, jsonObject);
                }
                if (response != 200) {
                    String errorString = getErrorString(conn);
                    insertErrorLog(context, json, json.getString("centre_id"), urls, body, response, errorString);
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Same pattern as syncDenomination, with upload_status 'false' and 'true'. Failed rows stay
     * 'false' and are retried on the next call.
     */
    int syncAttendance(Context context) {
        try {
            String urls = "";
            HttpsURLConnection conn = null;
            AttendanceDbHelper attendanceDbHelper = new AttendanceDbHelper(context);
            CommonDbHelper inf = attendanceDbHelper.getCommonDbHelper();
            String where = " where " + "upload_status" + "='false'";
            JSONArray jsonArray = inf.getAll(where);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                urls = "https://light.finflux.io/fineract-provider/api/v1/datatables/CM-attendance/" + json.getString("client_id");
                UrlBuilder url1 = new UrlBuilder(urls);
                conn = CommonFunction.preparePostRequest(url1, context);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // date is inserted without conversion, so it must already be in "d MMMM yyyy" as
                // the body declares. Quotes in date or attendance_status would break the JSON.
                String body = "{\n" +
                        "\"dateFormat\":\"d MMMM yyyy\",\n" +
                        "\"locale\":\"en\",\n" +
                        "\"Date\":\"" + json.getString("date") + "\"," +
                        "\"Status\":\"" + json.getString("attendance_status") + "\"\n" +
                        "}";
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                int response = conn.getResponseCode();
                if (response != 200) {
                    logError(conn);
                }
                if (response == 200) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("upload_status", "true");
                    int sno = Integer.parseInt(json.getString("id"));
                    inf.update(sno, jsonObject);
                }
                if (response != 200) {
                    String errorString = getErrorString(conn);
                    insertErrorLog(context, json, json.getString("client_id"), urls, body, response, errorString);
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Posts one center's collection sheet. This method uses the static context field rather than a
     * parameter, so that field must be set before the sync runs.
     */
    void syncApproes3(String floId, JSONObject mainjson, ApproveDbHelper db, CommonDbHelper inf) {
        try {
            String url = "https://light.finflux.io/fineract-provider/api/v1/centers/" + floId + "?command=saveCollectionSheet";
            HttpsURLConnection conn;
            UrlBuilder url1 = new UrlBuilder(url);
            conn = CommonFunction.preparePostRequest(url1, context);
            String syncMethod = "";

            CenterMeetingDbHelper inf1 = new CenterMeetingDbHelper(context);
            CommonDbHelper centerMeeting = inf1.getCommonDbHelper();
            CommonFunction cF = new CommonFunction();
            String currentDate = CommonFunction.getCurrentDateReal();
            String where = " where CenterId=" + DatabaseUtils.sqlEscapeString(floId)
                    + " and  cmDate=" + DatabaseUtils.sqlEscapeString(currentDate);
            JSONArray json = centerMeeting.getAll(where);

            // a center meeting already recorded today forces the collection sheet through
            if (json.length() > 0) {
                syncMethod = "1";
            }
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // Produces, for example, {"dateFormat": "d MMMM yyyy", "locale": "en", "calendarId":
            // 12, "transactionDate": "...", "bulkRepaymentTransactions": [...]}. calendarId and
            // loans are spliced in unquoted, so calendarInstanceId must be numeric text and loans
            // must be a JSON array string.
            String body = "{\n" +
                    " \"dateFormat\": \"d MMMM yyyy\",\n" +
                    " \"locale\": \"en\",\n" +
                    " \"calendarId\": " + mainjson.getString("calendarInstanceId") + ",\n" +
                    " \"transactionDate\": \"" + mainjson.getString("transactionDate") + "\",\n";
            if (syncMethod.equalsIgnoreCase("1"))
                body = body + " \"forcedSubmitOfCollectionSheet\": \"true\",\n";
            body = body + " \"bulkRepaymentTransactions\": " + mainjson.getString("loans") + "}";
            Log.d("Dd", "dd");
            wr.writeBytes(body);

            wr.flush();
            wr.close();
            int response = conn.getResponseCode();
            if (response != 200) {
                String errorString = getErrorString(conn);
                insertErrorLog(context, mainjson, floId, url, body, response, errorString);
            }
            // This runs whatever the response code. A rejected sheet still has its groups set to
            // 'true' and is not picked up again, and only the error log keeps the failure.
            JSONArray groups = mainjson.getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                String groupId = groups.getString(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("upload_status", "true");
                inf.updateByWhere(jsonObject, " group_id=" + DatabaseUtils.sqlEscapeString(groupId));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void syncApproves2(ApproveDbHelper db, CommonDbHelper inf, JSONObject mainjson) {
        JSONArray allFloIds = mainjson.names();
        // names() returns null for an empty object, meaning no pending approvals. syncApproes3
        // catches its own failures, so one center failing does not stop the others.
        if(allFloIds != null) {
            try {
                for (int i = 0; i < allFloIds.length(); i++) {
                    String floId = allFloIds.getString(i);
                    JSONObject aFlo = mainjson.getJSONObject(floId);
                    syncApproes3(floId, aFlo, db, inf);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects every row with upload_status 'false' into one JSON object keyed by center_id and
     * sends a collection sheet per center. For example, rows (center 7, group A, loans [l1]), (7,
     * B, [l2, l3]) and (7, A, [l4]) give {"7": {groups: [A, B], loans: [l1, l2, l3], plus
     * transactionDate and calendarInstanceId from the B row}}. Always returns 0, and any exception
     * ends the pass silently.
     */
    int syncApproves1(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        try {
            ApproveDbHelper db = new ApproveDbHelper(context);

            CommonDbHelper inf = db.getCommonDbHelper();
            String where = " where " + "upload_status" + "='false'";
            JSONArray jsonArray = inf.getAll(where);
            JSONArray duplicateCheckJson = new JSONArray();
            HashMap map = new HashMap<String, String>();
            JSONObject mainjson = new JSONObject();
            // group the pending approvals by center, taking each group only once
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // Only the first pending row of a group_id is used. Later rows for the same group
                // add no loans, but they share the group_id that is later marked uploaded.
                if (!map.containsKey(json.getString("group_id"))) {
                    map.put(json.getString("group_id"), "true");
                    JSONObject subjsonOuter =mainjson.optJSONObject(json.getString("center_id"));
                    if(subjsonOuter==null){
                        subjsonOuter = new JSONObject();
                    }
                    JSONArray groups = subjsonOuter.optJSONArray("groups");
                    if (groups == null) {
                        groups = new JSONArray();
                    }
                    groups.put(json.getString("group_id"));
                    subjsonOuter.put("groups", groups);


                    JSONArray loans = subjsonOuter.optJSONArray("loans");
                    if (loans == null) {
                        loans = new JSONArray();
                    }

                    String transcationDate = json.getString("transactionDate");
                    JSONArray subjsonLoans = new JSONArray(json.getString("loans"));

                    for (int j = 0; j < subjsonLoans.length(); j++) {
                        loans.put(subjsonLoans.get(j));
                    }
                    subjsonOuter.put("loans", loans);
                    // Each new group overwrites these two fields, so a center carries the
                    // transactionDate and calendarInstanceId of the last group added to it.
                    subjsonOuter.put("transactionDate", transcationDate);
                    subjsonOuter.put("calendarInstanceId", json.getString("calendarInstanceId"));

                    mainjson.put(json.getString("center_id"), subjsonOuter);
                }

            }
            syncApproves2(db, inf, mainjson);

        } catch (Exception e) {
        }
        return 0;
    }

    private String getCurrent_Dateformat2(Context context) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        SimpleDateFormat formatter = new SimpleDateFormat(
                "d MMMM yyyy", Locale.ENGLISH);
        String formattedDate = formatter.format(cal.getTime());


        return formattedDate;

    }

    public String getCurrent_time2(Context context) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        SimpleDateFormat formatter = new SimpleDateFormat(
                "hh:mm aa");
        String formattedDate = formatter.format(cal.getTime());


        return formattedDate;

    }

    private String getCurrentdate(Context context) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        String formattedDate = formatter.format(cal.getTime());

        return formattedDate;

    }

    private String getCurrenttime(Context context) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        // The output ends with a trailing space, for example "5 March Y || 14:07:09 ".
        SimpleDateFormat formatter = new SimpleDateFormat(
                "d MMMM yyyy || HH:mm:ss ");
        String formattedDate = formatter.format(cal.getTime());


        return formattedDate;

    }

    /**
     * Loads data in the background, then chains the master-data downloads on the UI thread and
     * reports completion through the callback.
     */
    public class GetAllAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog _pd;
        OnCompletedCallback callback;

        public GetAllAsync(ProgressDialog pd, OnCompletedCallback callback) {
            this._pd = pd;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Uses the static context, so it must be set before this task executes.
            sync(context, _pd);
            putHardcodedDataInDB(context, _pd);
            return null;
        }

        /**
         * Runs on the UI thread. If any step never calls back, the later steps and
         * callback.onCompleted never run. Progress goes 89 through 95, then 100.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // Master data is fetched one after another, each step advancing the progress bar
            getReligions(context, () -> {
                _pd.setProgress(89);
                getMaritalStatus(context, () -> {
                    _pd.setProgress(90);
                    getCast(context, () -> {
                        _pd.setProgress(91);
                        getCenterType(context, () -> {
                            _pd.setProgress(92);
                            getStates(context, () -> {
                                _pd.setProgress(93);
                                getActiveGroupsNcenter(context, () -> {
                                    _pd.setProgress(94);
                                    getPendingClients(context, () -> {
                                        _pd.setProgress(95);
                                        getLoanProducts(context, () -> {
                                            _pd.setProgress(100);
                                            callback.onCompleted();
                                        });
                                    });
                                });
                            });
                        });
                    });
                });
            });
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Staff, user and office ids come from the first login row. With an empty login table that row
     * is null, the first put throws, the catch swallows it, and no log row is written. PostBody is
     * always empty.
     */
    private void insertErrorLog(Context context, JSONObject jsonObject, String client_id, String url,
                                String method,
                                int code, String message) {
        JSONArray jsonArray1 = new LoginDbHelper(context).getCommonDbHelper()
                .getAll("");
        JSONObject jsonObject2 = jsonArray1.optJSONObject(0);
        CommonDbHelper errorlogdb = new ErrorLogDbhelper(context).getCommonDbHelper();
        JSONObject job = new JSONObject();
        try {
            job.put("StaffId", jsonObject2.optString("staffId"));
            job.put("UserId", jsonObject2.optString("userId"));
            job.put("OfficeId", jsonObject2.optString("officeId"));
            job.put("API_URL", url);
            job.put("ClientId", client_id);
            job.put("ErrorResponse", message);
            job.put("ResponseCode", code);
            job.put("PostBody", "");
            job.put("Mobile_Timestamp", CommonFunction.getCurrentTimestamp("HH:mm:ss || d MMMM yyyy"));
            job.put("APP_Name", "Mobilight - FE APP");
            job.put("uploadStatus", "false");
            errorlogdb.insert(job);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the login table is empty, getJSONObject(0) throws and the catch skips the insert. An
     * IOException while reading the error stream goes to the caller before anything is stored.
     */
    private void insertErrorForHttpintoDb(Context context, String url, String client_id, String method,
                                          HttpURLConnection conn, int responseCode) throws IOException {
        getCurrenttime(context);
        CommonDbHelper loginDb = new LoginDbHelper(context).getCommonDbHelper();
        CommonDbHelper errorlogdb = new ErrorLogDbhelper(context).getCommonDbHelper();
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
        // The error body is drained, unless logError read it already, but not stored
        while (!errorBodies.containsKey(conn) && br.readLine() != null) {
        }
        br.close();

        try {
            JSONArray jsonArray = loginDb.getFirstRecord();
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            JSONObject job = new JSONObject();
            job.put("StaffId", jsonObject.optString("staffId"));
            job.put("UserId", jsonObject.optString("userId"));
            job.put("OfficeId", jsonObject.optString("officeId"));
            job.put("API_URL", url);
            job.put("ClientId", client_id);
            job.put("ErrorResponse", method);
            job.put("ResponseCode", responseCode);
            job.put("PostBody", "");
            job.put("Mobile_Timestamp", CommonFunction.getCurrentTimestamp("HH:mm:ss || d MMMM yyyy"));
            job.put("APP_Name", "Mobilight - FE APP");
            job.put("uploadStatus", "false");
            errorlogdb.insert(job);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lines are joined without separators, and every double quote gets a backslash so the text can
     * sit inside a quoted JSON string. Example: {"error":"x"} becomes {\"error\":\"x\"}.
     */
    public static String getErrorString(HttpsURLConnection c) throws IOException {
        if (errorBodies.containsKey(c)) return errorBodies.get(c).replace("\"", "\\\"");
        BufferedReader br2 = new BufferedReader(new InputStreamReader((c.getErrorStream())));
        StringBuffer sb = new StringBuffer();
        String output;
        while ((output = br2.readLine()) != null) {
            sb.append(output);
        }

        br2.close();
        return sb.toString().replace("\"", "\\\"");
    }

    public static String getErrorStringHttp(HttpURLConnection c) throws IOException {
        if (errorBodies.containsKey(c)) return errorBodies.get(c).replace("\"", "\\\"");
        BufferedReader br2 = new BufferedReader(new InputStreamReader((c.getErrorStream())));
        StringBuffer sb = new StringBuffer();
        String output;
        while ((output = br2.readLine()) != null) {
            sb.append(output);
        }

        br2.close();
        return sb.toString().replace("\"", "\\\"");
    }

    /**
     * Joins the body lines, then appends a newline and the request URL. An invalid_token body also
     * starts the logout in isTokenExpired. Any exception, including a missing error stream, is
     * returned as text instead of thrown.
     */
    private static String logError(HttpsURLConnection conn) {
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            String message;

            while ((message = br.readLine()) != null) {
                sb.append(message);
            }
            br.close();
            errorBodies.put(conn, sb.toString());
            message = sb.append('\n').append("URL: ").append(conn.getURL()).toString();
            isTokenExpired(message);
            Log.e("Network Error", message);


            return message;
        } catch (Exception e) {
            Log.e("Network Error Exception", e.toString());
            return e.toString();
        }
    }

    /**
     * Matches on a plain substring of the error body. Returns true at once while the logout itself
     * runs later on the UI thread. The static context must be a FragmentActivity, or the casts
     * throw.
     */
    static boolean isTokenExpired(String message) {

        boolean isExpired = false;
        if (message.contains("invalid_token")) {
            isExpired = true;
            // Send the user back to the login screen on the UI thread
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {


                    AppUtils.showToastL(context, "Session Time-Out Please Login again");
                    if (barProgressDialog != null && barProgressDialog.isShowing()) {
                        barProgressDialog.cancel();
                    }
                    UserPref userPref = new UserPref(context);
                    userPref.setTokenExpiry(true);
                    Intent intent = new Intent(context, MainActivityWithoutDrawer.class);
                    intent.putExtra("status", "tokenExpired");
                    ((FragmentActivity) context).startActivity(intent);
                    ((FragmentActivity) context).finish();

                }

            });

        }
        return isExpired;
    }

    /**
     * Same as the HTTPS variant, but it does not check for an expired token.
     */
    private static String logError(HttpURLConnection conn) {
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            String message;

            while ((message = br.readLine()) != null) {
                sb.append(message);
            }
            br.close();
            errorBodies.put(conn, sb.toString());
            message = sb.append('\n').append("URL: ").append(conn.getURL()).toString();
            Log.e("Network Error", message);


            return message;
        } catch (Exception e) {
            Log.e("Network Error Exception", e.toString());
            return e.toString();
        }
    }

    /**
     * The token is read from "MyPref" only while the cached value is not valid. A later change to
     * the stored token is not seen by this instance. A missing key yields "".
     */
    String getToken() {
        if (!AppUtils.is_valid(accessToken)) {
            accessToken = context.getSharedPreferences("MyPref", 0).getString("AccessToken", "");
        }
        return accessToken;
    }

    public static void insertModifyClientData(Context context, String jsonBody) {
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            JSONArray columnHeaders = jsonObject.getJSONArray("columnHeaders");
            // Column name -> index within each row, case-insensitive
            Map<String, Integer> map = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < columnHeaders.length(); i++) {
                JSONObject jsonObject1 = columnHeaders.getJSONObject(i);
                String columnName = jsonObject1.getString("columnName");
                // A repeated column name keeps the last index.
                map.put(columnName, i);
            }
            DistrictDbHelper districtDbHelper = new DistrictDbHelper(context);
            TalukaDbHelper dbHelper = new TalukaDbHelper(context);
            ClientEntryDbHelper entryDbHelper = new ClientEntryDbHelper(context);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                JSONArray rowJsonArray = jsonObject1.getJSONArray("row");
                // Rows are matched to local clients by ClientID. If the headers have no ClientID
                // column, map.get returns null, unboxing throws, and the outer catch abandons the
                // whole import.
                JSONArray customersArray = entryDbHelper.getCommonDbHelper().getAll("WHERE client_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(rowJsonArray.get(map.get("ClientID")))));
                if (customersArray != null && customersArray.length() != 0) {
                    // Existing client: only the credit rating score is refreshed
                    try {
                        // A missing or empty score leaves the stored client untouched.
                        if (!map.containsKey("CreditRatingScore")) continue;
                        if (!AppUtils.is_valid(rowJsonArray.optString(map.get("CreditRatingScore")))) continue;
                        String score = rowJsonArray.optString(map.get("CreditRatingScore"));
                        customersArray.getJSONObject(0).put("creditRatingScore", score);
                        // The update is keyed by the stored row's "id" column, not by client_id.
                        entryDbHelper.getCommonDbHelper().update(AppUtils.getInteger(customersArray.getJSONObject(0).getString("id")), customersArray.getJSONObject(0));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    continue;
                }
                // Every column read below must exist in columnHeaders. One missing name unboxes a
                // null index and throws, so only that row is skipped and logged, and nothing
                // partial is inserted.
                try {
                    ClientEntryPojo clientEntryPojo = new ClientEntryPojo();
                    clientEntryPojo.setClient_id(rowJsonArray.get(map.get("ClientID")).toString());
                    clientEntryPojo.setGrou_idm(rowJsonArray.get(map.get("GroupID")).toString());
                    clientEntryPojo.setFname(rowJsonArray.get(map.get("firstname")).toString());
                    clientEntryPojo.setLname(rowJsonArray.get(map.get("lastname")).toString());
                    clientEntryPojo.setReligion(rowJsonArray.get(map.get("clientTypeId")).toString());
                    clientEntryPojo.setCaste(rowJsonArray.get(map.get("clientClassificationId")).toString());
                    clientEntryPojo.setMobile(rowJsonArray.get(map.get("mobileNo")).toString());
                    clientEntryPojo.setDob(rowJsonArray.get(map.get("dateOfBirth")).toString());
                    clientEntryPojo.setCreated_date(rowJsonArray.get(map.get("activationDate")).toString());
                    // Single quotes are stripped from the id numbers before storing.
                    clientEntryPojo.setVoterid(rowJsonArray.get(map.get("ClientVoterID")).toString().replaceAll("'", ""));
                    clientEntryPojo.setKyc_aadhar(rowJsonArray.get(map.get("ClientAdhaarCardNo")).toString().replaceAll("'", ""));
                    clientEntryPojo.setIdentifier_ration(rowJsonArray.get(map.get("CliRationIdentifier")).toString());
                    clientEntryPojo.setIdentifier_voterid(rowJsonArray.get(map.get("CliVoterIdentifier")).toString());
                    clientEntryPojo.setIdentifier_aadhar(rowJsonArray.get(map.get("CliAdhaarIdentifier")).toString());
                    clientEntryPojo.setMarital_status(rowJsonArray.get(map.get("Marital_Status")).toString());
                    clientEntryPojo.setCity(rowJsonArray.get(map.get("CLientCity")).toString());
                    clientEntryPojo.setPincode(rowJsonArray.get(map.get("CLientPinCode")).toString());
                    clientEntryPojo.setHusband_fname(rowJsonArray.get(map.get("HusbandFirstName")).toString());
                    clientEntryPojo.setHusband_lname(rowJsonArray.get(map.get("HusbandLastName")).toString());
                    // Husband_DOB arrives as dd-MMM-yyyy and is stored as yyyy-MM-dd, so
                    // "05-Mar-1980" becomes "1980-03-05". It is kept only when AppUtils.getAge
                    // returns more than 0.
                    String husband_dob = new DateTimeConverter.Builder().setDateString(rowJsonArray.get(map.get("Husband_DOB")).toString()).setInputFormat("dd-MMM-yyyy").setOutputFormat("yyyy-MM-dd").create();
                    if (AppUtils.getAge(husband_dob) > 0) {
                        clientEntryPojo.setHusband_dob(husband_dob);
                    }
                    clientEntryPojo.setVoterid_m(rowJsonArray.get(map.get("Husband_Voter_ID")).toString().replaceAll("'", ""));
                    clientEntryPojo.setKyc_aadhar_m(rowJsonArray.get(map.get("Husband_UID")).toString().replaceAll("'", ""));
                    clientEntryPojo.setMother_name(rowJsonArray.get(map.get("MotherName")).toString());
                    clientEntryPojo.setAddress1(rowJsonArray.get(map.get("AddressLine1")).toString());
                    clientEntryPojo.setAddress2(rowJsonArray.get(map.get("Addressline2")).toString());
                    clientEntryPojo.setVillage(rowJsonArray.get(map.get("Village")).toString());
                    clientEntryPojo.setCity(rowJsonArray.get(map.get("City")).toString());
                    clientEntryPojo.setState(rowJsonArray.get(map.get("State_cd_State")).toString());
                    clientEntryPojo.setPhoto_client(rowJsonArray.get(map.get("ClientImageLink")).toString());
                    clientEntryPojo.setPhoto_husband(rowJsonArray.get(map.get("HusbandImageLink")).toString());

                    // The literal "N/A" is removed, so that placeholder is stored as empty text.
                    clientEntryPojo.setNominee_fname(rowJsonArray.get(map.get("FamilyInfoName")).toString().replaceAll("N/A", ""));
                    clientEntryPojo.setNominee_lname(rowJsonArray.get(map.get("FamilyDetailsLastName")).toString());
                    clientEntryPojo.setNominee_age(rowJsonArray.get(map.get("FamilyDetailsAge")).toString());
                    clientEntryPojo.setNominee_relationship(rowJsonArray.get(map.get("FamilyInfoRealtionshipId")).toString());
                    clientEntryPojo.setIdentifier_family_details(rowJsonArray.get(map.get("FamilyDetailsIdentifier")).toString());
                    clientEntryPojo.setIdentifier_familyinfo_husband(rowJsonArray.get(map.get("FamilyInfoIdentifierHusband")).toString());
                    clientEntryPojo.setIdentifier_familyinfo_mother(rowJsonArray.get(map.get("FamilyInfoIdentifierMother")).toString());
                    clientEntryPojo.setFinflux_state(rowJsonArray.get(map.get("stateId")).toString());
                    clientEntryPojo.setDistrict(rowJsonArray.get(map.get("districtId")).toString());
                    clientEntryPojo.setTaluka(rowJsonArray.get(map.get("talukaId")).toString());
                    clientEntryPojo.setIdentifier_family_nominee(rowJsonArray.get(map.get("FamilyInfoIdentifierNominee")).toString());
                    clientEntryPojo.setIdentifier_finflux_address(rowJsonArray.get(map.get("FinfluxAddressIdentifier")).toString());
                    clientEntryPojo.setCenter_name(rowJsonArray.get(map.get("Center")).toString());
                    if (map.containsKey("CreditRatingScore")) {
                        // optInt gives 0 for a non-numeric score. Without the column, the field
                        // keeps its default.
                        clientEntryPojo.setCreditRatingScore(rowJsonArray.optInt(map.get("CreditRatingScore")));
                    }
                    // Names come from the local district and taluka tables keyed by r_id, so those
                    // tables should already hold these ids.
                    clientEntryPojo.setDistrict_name(districtDbHelper.getCommonDbHelper().getParticular("district_name", "WHERE r_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(clientEntryPojo.getDistrict()))));
                    clientEntryPojo.setTaluka_name(dbHelper.getCommonDbHelper().getParticular("taluka_name", "WHERE r_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(clientEntryPojo.getTaluka()))));
                    clientEntryPojo.setSTEP(1);
                    clientEntryPojo.setFLAG(2);
                    clientEntryPojo.setUpload_status("pending");
                    JSONObject data = new JSONObject(new Gson().toJson(clientEntryPojo));
                    entryDbHelper.getCommonDbHelper().insert(data);
                } catch (Exception ex) {
                    LogUtils.e(Log.getStackTraceString(ex));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads pending local data in a fixed order while a non-cancelable dialog is shown. The
     * closing and follow-up work is then done on the UI thread.
     */
    class SyncApprovesSyncAsyncTask extends AsyncTask<Void, Void, Void> {
        int responseCode = 0;
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the static field so isTokenExpired can cancel it on logout.
            barProgressDialog = new ProgressDialog(context);

            barProgressDialog.setCancelable(false);
            barProgressDialog.setTitle("Processing...");
            barProgressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // The steps run one after another on the background thread. Each runs whatever the
            // previous one returned.
            responseCode = syncApproves1(context);
            responseCode = syncAttendance(context);
            responseCode = syncDenomination(context);
            responseCode = syncNewLoans(context);
            responseCode = syncPrePay(context);
            responseCode = syncDDForm(context);
            // syncPosition runs only when reload is set.
            if (reload) {
                responseCode = syncPosition(context);
            }

            responseCode = sync_SubmitImage(context);
            responseCode = sync_submitddform(context);
            responseCode = sync_LUCdata(context);
            responseCode = sync_LUCModuleForm(context);
            responseCode = sync_Flags(context);

            responseCode = syncActiveClientDD(context);

            responseCode = syncAadharinformation(context);

            syncMGTNewAttendance(context);
            syncGRTNewAttendance(context);
            // This check sees the result of syncAadharinformation.
            if (responseCode == 1) {
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The text is the "syncError" preference in "main", or the word
                            // syncError when it is unset.
                            SharedPreferences share = context.getSharedPreferences("main", 0);

                            String syncError = share.getString("syncError", "syncError");

                            Toast.makeText(context, syncError, Toast.LENGTH_LONG).show();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Its result is not captured, so responseCode still holds the value from
            // syncAadharinformation.
            submitTicketInfo(context);

            responseCode = sync_gps_tracker(context);

            responseCode = syncMGTAttendance(context);
            responseCode = syncKYCCentertype(context);
            responseCode = syncKYCVillagePincode(context);
            responseCode = syncFollowUpDbhelper(context);
            responseCode = syncGPSTimerDbhelper(context);
            responseCode = syncErrorLog(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                CreateCenterDbHelper helper = new CreateCenterDbHelper(context);
                ClientEntryDbHelper clientEntryDbHelper = new ClientEntryDbHelper(context);
                JSONArray array1 = helper.getCommonDbHelper().getAll("where upload_status=''");
                JSONArray array2 = clientEntryDbHelper.getCommonDbHelper().getAll("where upload_status=''");
                // With center or client rows pending and reload set, the chain below closes the
                // dialog when it ends; otherwise it is closed here.
                if ((array1.length() == 0 && array2.length() == 0) || !reload) {
                    dismissDialog();
                    ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "Operation successful", Toast.LENGTH_SHORT).show());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences preferences = context.getSharedPreferences("main", 0);
            SharedPreferences.Editor editor = preferences.edit();
            if (reload) {
                // The count is decremented only while it is positive, so it never drops below 0. A
                // missing key reads as -1 and is left alone. commit writes synchronously.
                int clickcount = preferences.getInt("upload_click", -1);
                if (clickcount > 0) {
                    editor.putInt("upload_click", clickcount - 1).commit();
                }

                syncCreateCenter(context);
            }

            // Finishing here needs the context to be an AppCompatActivity.
            if (!formName.equals("") && formName.equals("dd_clients2")) {
                Toast.makeText(context, "Submit Success", Toast.LENGTH_SHORT).show();
                ((AppCompatActivity) context).finish();
            }
            // Finishing here needs the context to be a FragmentActivity.
            if (mgt_attendance) {
                ((FragmentActivity) context).finish();
            }

        }


    }
}
