package selnolia.dhwani.com.selnolia1;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.KYCCentertypeVillageDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.KYCDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.QrcodeDbHelper;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes locally stored KYC rows to the Fineract server over HTTPS and records the result in the
 * local tables. renameDirectory and getfolderTimeStamp use the static context field, not a
 * parameter, so it must be set before syncAadharinformation creates clients.
 */
public class SyncAll {
    static Context context;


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
     * message under "syncError" in preferences "main". An exception returns 0 without storing
     * anything.
     */
    int syncAadharinformation(Context context)
    {
        StringBuilder output_string = new StringBuilder("");
        try{
            CommonDbHelper KYCDataHelpers = new KYCDbhelper(context).getCommonDbHelper();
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
                return 0;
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
}
