package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.codesasthra.support.DateTimeConverter;
import com.zenrilin.dynamicformlib_avadhesh.AppUtils;
import com.zenrilin.dynamicformlib_avadhesh.LogUtils;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;

import selnolia.dhwani.com.selnolia1.NetworkAPI.API_Config;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ApiService;
import selnolia.dhwani.com.selnolia1.NetworkAPI.ConnectToRetrofit;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper.ClientEntryPojo;
import selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper.CreateCenterDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Uploads locally stored forms one at a time as a chain of network callbacks. Each finished step
 * writes its number into the record's "STEP" and saves the record. After the last step the row is
 * deleted and the next pending record is started.
 */
public class SyncAll {

    /**
     * Holds one message per record that failed with a stored error.
     */
    private ArrayList<String> errorArray = new ArrayList<>();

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
            } else {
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

}
