/*
 * Runs one member's KYC capture screen: each document button opens the camera, writing a PNG into
 * an app-private folder keyed by date, user and member, and the QR button parses the scanned XML
 * into JSON. Progress is kept in the "MyPref" SharedPreferences (keys "1" to "8" plus
 * "qrinformation"), which onActivityResult writes and onResume reads to turn finished buttons
 * green. Submit saves a row through KYCDbhelper, clears that progress and then either moves to the
 * next new member or, for an existing client (the "ClientId" extra), marks kyc_status and pushes
 * the KYC, DBT and LUC flags to the server with Sync_Flags. gotoCamera and resize_image rebuild
 * the same file path separately, so both must keep the same folder and name rules.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import selnolia.dhwani.com.selnolia1.CommonFunction;
import selnolia.dhwani.com.selnolia1.ConnectionDetector;
import selnolia.dhwani.com.selnolia1.R;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.DbtClientsDatastatus;
import selnolia.dhwani.com.selnolia1.dbhelpers.KYCDbhelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.KycDbtLucHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.QrcodeDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.ReplacedKyc;
import selnolia.dhwani.com.selnolia1.utils.networkutils.UrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NewKyc extends AppCompatActivity {
    /**
     * Holds the launching intent's extras; set only when the intent carries "ClientId", so every
     * read of extra sits on a ClientId branch.
     */
    private Bundle extra=null;
    private TextView memberId;
    private Button voter_front_kyc,voter_back_kyc,aadhar_front_kyc,aadhar_back_kyc,rationcard_front_kyc,rationcard_back_kyc,
            electricitybill_kyc,scan_qr,image_kyc,submit_kyc;
    /**
     * Keys "1" to "8" hold "yes" once the matching photo is taken, "qrinformation" holds the
     * parsed QR JSON, "MemberCount" numbers new members, and "village"/"locality" name the center
     * folder.
     */
    private SharedPreferences sharedpreferences;//this we will use for storing values for enable and disable buttons
    private SharedPreferences.Editor sharededitor; //this we will use for storing values for enable and disable buttons
    /**
     * Set by gotoCamera to the file the camera app writes to; resize_image later finds the same
     * file by rebuilding its path.
     */
    private File mImageFile;//this is the object for the creating the image.
    private Context c;
    private QrcodeDbHelper qrcodedbhelper;
    /**
     * Set by parseXlmmFetchingProcess; true only when at least one PrintLetterBarcodeData element
     * was read and stored.
     */
    private boolean qrParsed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_kyc);
        // Must run before the listeners below, since it fills the button fields and the
        // preferences they use.
        commonInitialization();
        voter_front_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request codes 1 to 8 must match the branches in onActivityResult, and each image
                // name must match the one passed to resize_image there, or the photo is neither
                // flagged nor resized.
                gotoCamera(1,"Voter-Front");
            }
        });
        voter_back_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCamera(2,"Voter-Back");
            }
        });

        aadhar_front_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCamera(3,"Aadhar-Front");
            }
        });

        aadhar_back_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCamera(4,"Aadhar-Back");
            }
        });

        rationcard_front_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCamera(5,"Rationcard-Front");
            }
        });

        rationcard_back_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCamera(6,"Rationcard-Back");
            }
        });

        electricitybill_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCamera(7,"Electricity");
            }
        });

        scan_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 9 is checked in onActivityResult together with a result code of 9 from
                // Qrcodeactivity.
                gotoQRScan(9);
            }
        });

        image_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCamera(8,"image");
            }
        });


        submit_kyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // With the "replaced" extra present nothing is saved here and the tap does
                    // nothing.
                    if (!getIntent().hasExtra("replaced")) {
                        KYCDbhelper knewkyc = new KYCDbhelper(c);//here we are making the object
                        CommonDbHelper cdbn = knewkyc.getCommonDbHelper();
                        int id_new; //here i want to get the new rowid
                        // insertandgetId returns -1 on failure, which is the only case that shows
                        // the error toast below.
                        id_new = (int) cdbn.insertandgetId(convertToJson());//getting the id here
                        if (id_new != -1) {
                            // "No" means no QR was ever scanned on this screen and "" means an
                            // empty value was stored; both give qrinfostatus "false" and status
                            // "true", while any parsed JSON gives qrinfostatus "true" and status
                            // "false", overwriting the "false" status that convertToJson stored.
                            String qr_info = sharedpreferences.getString("qrinformation", "No");
                            JSONObject insobj1 = new JSONObject();
                            if (qr_info.equals("No")) {
                                insobj1.put("qrinfostatus", "false");
                                insobj1.put("status", "true");
                            } else if (qr_info.equals("")) {
                                insobj1.put("qrinfostatus", "false");
                                insobj1.put("status", "true");

                            } else {
                                insobj1.put("qrinfostatus", "true");
                                insobj1.put("status", "false");
                            }


                            cdbn.update(id_new, insobj1);
                            // Clearing the photo flags and the QR data resets the buttons for the
                            // next member; village and locality are kept so the next member lands
                            // in the same center folder.
                            sharededitor.remove("1").commit();//here we are removing the values i mean make it reset to null
                            sharededitor.remove("2").commit();//here we are removing the values i mean make it reset to null
                            sharededitor.remove("3").commit();//here we are removing the values i mean make it reset to null
                            sharededitor.remove("4").commit();//here we are removing the values i mean make it reset to null
                            sharededitor.remove("5").commit();//here we are removing the values i mean make it reset to null
                            sharededitor.remove("6").commit();//here we are removing the values i mean make it reset to null
                            sharededitor.remove("7").commit();//here we are removing the values i mean make it reset to null
                            sharededitor.remove("8").commit();//here we are removing the values i mean make it reset to null
                            sharededitor.remove("qrinformation").commit();
                            Toast.makeText(c, "Data Saved Successfully.", Toast.LENGTH_SHORT).show();
                            if (!getIntent().hasExtra("ClientId")) {
                                int MemberCounter;
                                // For a new member the counter advances, for example "3" becomes
                                // "4", so the next member's photos go to a Member4 folder and the
                                // label reads Member4.
                                MemberCounter = Integer.parseInt(sharedpreferences.getString("MemberCount", "-1"));
                                if (MemberCounter != -1) {
                                    MemberCounter = MemberCounter + 1;
                                    sharededitor.putString("MemberCount", String.valueOf(MemberCounter)).commit();
                                }
                                //while saving successfully we should go to the KYC ACTIVITY
                                Intent intentkyc = new Intent(c, KycActivity.class);
                                // Finishing first removes this screen from the back stack so the
                                // user does not return to an already saved member.
                                finish();
                                startActivity(intentkyc);
                            } else {

                                //change status to true
                                DbtClientsDatastatus dcds =new DbtClientsDatastatus(c);
                                // This must happen before Sync_Flags runs, because its
                                // onPreExecute reads kyc_status back from the same table and so
                                // sends the KYC flag as set.
                                dcds.getCommonDbHelper().update_byClientId("kyc_status", "true", getIntent().getExtras().get("ClientId").toString());

                                ConnectionDetector cd=new ConnectionDetector(c);
                                // The sync task is started only when online; offline the flag
                                // stays only in the local table and the user goes straight to
                                // KycDbtChoose.
                                CommonFunction.uploadReset(c);
                                if(cd.isConnectingToInternet()){
                                    new Sync_Flags().execute();
                                }else {
                                    Intent intent = new Intent(c, KycDbtChoose.class);
                                    intent.putExtra("ClientId", getIntent().getExtras().get("ClientId").toString());
                                    finish();
                                    startActivity(intent);
                                }
                            }

                        } else {
                            Toast.makeText(c, "Something went wrong. Please Try again", Toast.LENGTH_SHORT).show();
                        }

                    }
                }catch (Exception e){
                    // Any failure here, including a JSON error or a missing extra, is only printed
                    // and the user stays on this screen.
                    e.printStackTrace();

                }

            }


        });

    }


    /**
     * Builds the target path filesDir/Mobilight/<date_user>/Kyc/ExistingKyc/<ClientId>/<name>.png
     * for an existing client, or
     * filesDir/Mobilight/<date_user>/Kyc/NewKyc/<village-locality>/Member<n>/<name>.png for a new
     * member, then launches the camera to write there.
     */
    private void gotoCamera(int REQUEST_CODE,String IMAGE_NAME) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January (0) is written as 1; the day and month carry no
        // leading zeros.
        String myDate = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
        String exstoreg =getApplicationContext().getFilesDir().toString();
        String time_stamp = getTimeStamp(myDate);
        File imageDirectory1=null;

        if(getIntent().hasExtra("ClientId")){
            imageDirectory1 = new File(exstoreg + "/Mobilight/"+time_stamp+"/Kyc/ExistingKyc/"+extra.getString("ClientId"));
            String image_name = IMAGE_NAME + ".png";
            mImageFile = new File(imageDirectory1, image_name);
            // A previous photo of the same document is deleted so the camera writes a fresh file
            // instead of leaving the old one in place.
            if(mImageFile.exists()){
                mImageFile.delete();
            }
        }else {
            int MemberCounter=Integer.parseInt(sharedpreferences.getString("MemberCount","-1"));
            // "Viltemp" and "LocalTemp" stand in for missing village or locality values, and
            // resize_image uses the same defaults so both build the same folder name.
            String CenterName=sharedpreferences.getString("village","Viltemp")+"-"+sharedpreferences.getString("locality","LocalTemp");
            if(MemberCounter!=-1){
                imageDirectory1 = new File(exstoreg + "/Mobilight/"+time_stamp+"/Kyc/NewKyc/"+CenterName+"/Member"+MemberCounter);
                String image_name = IMAGE_NAME + ".png";
                mImageFile = new File(imageDirectory1, image_name);
                if(mImageFile.exists()){
                    mImageFile.delete();
                }
            }
        }


        // The camera app cannot create missing folders through the content URI, so the folder is
        // made here first.
        if (!imageDirectory1.exists()) {
            // Create the storage directory if it does not exist
            imageDirectory1.mkdirs();
        }
        // FileProvider needs a provider declared with exactly this authority (package name plus
        // ".provider"); the camera receives a content URI, not a file path.
        Uri imageUri = FileProvider.getUriForFile(NewKyc.this, c.getApplicationContext().getPackageName() + ".provider", mImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //MediaStore.EXTRA_OUTPUT: Extra key to pass on Intent which contains the location of a file where full-size image  will be written.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        if (Build.VERSION.SDK_INT <= 21) {
            // On these API levels the URI is attached as clip data with read and write grants so
            // the camera app may write the full-size image into the file.
            intent.setClipData(ClipData.newRawUri("", imageUri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_CODE);

    }

    /**
     * Qrcodeactivity is expected to return the scanned text under "qrdata" with result code 9.
     */
    private void gotoQRScan(int REQUEST_CODE){
        Intent intent = new Intent(NewKyc.this,Qrcodeactivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request codes 1 to 8 the flag is committed here, before onResume runs
        // makeGreenButtons, so the button turns green as soon as the camera closes.
        if (resultCode == RESULT_OK) {

            Toast.makeText(c, "Image Saved Successfully.", Toast.LENGTH_SHORT).show();
            if(requestCode==1) {
                sharededitor.putString("1","yes").commit();
                // resize_image rebuilds the path from today's date and the current MemberCount, so
                // it finds the photo only while those match what gotoCamera used.
                resize_image("Voter-Front");
            }
            else if(requestCode==2) {
                sharededitor.putString("2","yes").commit();
                resize_image("Voter-Back");
            }
            else if(requestCode==3) {
                sharededitor.putString("3","yes").commit();
                resize_image("Aadhar-Front");
            }
            else if(requestCode==4) {
                sharededitor.putString("4","yes").commit();
                resize_image("Aadhar-Back");
            }
            else if(requestCode==5) {
                sharededitor.putString("5","yes").commit();
                resize_image("Rationcard-Front");
            }
            else if(requestCode==6) {
                sharededitor.putString("6","yes").commit();
                resize_image("Rationcard-Back");
            }
            else if(requestCode==7) {
                sharededitor.putString("7","yes").commit();
                resize_image("Electricity");
            }
            else if(requestCode==8){
                sharededitor.putString("8","yes").commit();
                resize_image("image");
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(c,"Cancelled from scan.",Toast.LENGTH_SHORT).show();
            //Handle cancel
        } else if(requestCode==9 && resultCode==9){

            String aadharcarddata = data.getExtras().getString("qrdata");
            // read your extra value
            if(aadharcarddata.startsWith("<?xml") || aadharcarddata.startsWith("</?xml")) {
                parseXlmmFetchingProcess(aadharcarddata);
                // qrParsed is reset at the start of parsing, so it reflects only this scan.
                if (qrParsed) {
                    Toast.makeText(this, "Aadhar card information get succesfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Not Aadhar card", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, "Not Aadhar card", Toast.LENGTH_SHORT).show();
            }



        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Parses the QR XML and, for each PrintLetterBarcodeData element, copies the known attributes
     * into a JSON object stored under "qrinformation"; the later elements overwrite the earlier
     * ones, so the last one wins.
     */
    private void parseXlmmFetchingProcess(String data){
        String strXML=new String(data);
        qrParsed = false;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        // Turning off DOCTYPE declarations keeps the parser from reading external entities; if the
        // parser lacks this feature the error is ignored and parsing goes on.
        try {
            // refuse DOCTYPE declarations so no external entities are resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // parser does not support this feature
        }

        try{
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = null;
            try {
                String s = new String(strXML);
                InputStream is = new ByteArrayInputStream(s.getBytes("utf-8"));
                // A parse or read failure returns with qrParsed still false, so the caller shows
                // "Not Aadhar card".
                doc = db.parse(is);
            } catch (SAXException e){
                e.printStackTrace();
                return;
            } catch (IOException e){
                e.printStackTrace();
                return;
            }
            // If the document has no such element the loop never runs and qrParsed stays false.
            NodeList nl = doc.getElementsByTagName("PrintLetterBarcodeData");
            for(int i=0;i<nl.getLength();i++){
                Element element = (Element)nl.item(i);
                System.out.println("List attributes for node: " + element.getNodeName());
                NamedNodeMap attrs = element.getAttributes();
                JSONObject internalObj = new JSONObject();
                int total = attrs.getLength();
                for(int j=0;j<total;j++){
                    Attr attribute = (Attr)attrs.item(j);
                    String key = attribute.getNodeName();
                    String value = attribute.getNodeValue();
                    try {
                        // Unknown attribute names are skipped; only uid, name, yob, co, dob,
                        // house, street, lm, loc, vtc, dist, state and pc are kept.
                        if(key.equals("uid")) {
                            internalObj.put("uid", value);
                        }
                        if(key.equals("name")) {
                            // The name splits at the first space: "First Middle Last" gives
                            // firstname "First" and lastname "Middle Last"; a single word gives
                            // lastname "NA".
                            if(value.contains(" ")) {
                                String firstname = value.substring(0, value.indexOf(' '));
                                String lastname = value.substring(value.indexOf(' ') + 1);
                                internalObj.put("firstname", firstname);
                                internalObj.put("lastname", lastname);
                            }else{
                                internalObj.put("firstname", value);
                                internalObj.put("lastname", "NA");
                            }
                        }
                        if(key.equals("yob")) {
                            internalObj.put("yob", value);
                        }
                        if(key.equals("co")) {
                            internalObj.put("co", value);
                        }
                        if(key.equals("dob")) {
                            internalObj.put("dob", value);
                        }
                        if(key.equals("house")) {
                            internalObj.put("house", value);
                        }
                        if(key.equals("street")) {
                            internalObj.put("street", value);
                        }
                        if(key.equals("lm")) {
                            internalObj.put("lm", value);
                        }
                        if(key.equals("loc")) {
                            internalObj.put("loc", value);
                        }
                        if(key.equals("vtc")) {
                            internalObj.put("vtc", value);
                        }
                        if(key.equals("dist")) {
                            internalObj.put("dist", value);
                        }
                        if(key.equals("state")) {
                            internalObj.put("state", value);
                        }
                        if(key.equals("pc")) {
                            internalObj.put("pc", value);
                        }
                        // Written on every attribute pass, so an element that has at least one
                        // attribute always stores an empty client_id.
                        internalObj.put("client_id","");
                    }catch(JSONException ex){
                        ex.printStackTrace();
                    }catch(Exception ex1){
                        ex1.printStackTrace();
                    }
                }

                // Stored even when some attributes failed to convert, since those errors are
                // caught per attribute above.
                sharededitor.putString("qrinformation", internalObj.toString()).commit();
                qrParsed = true;
            }

        }catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Binds the views, loads the preferences, and fixes the label and the MemberCount that the
     * photo paths depend on.
     */
    public void commonInitialization(){
        sharedpreferences=getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharededitor=sharedpreferences.edit();
        c=this;
        qrcodedbhelper=new QrcodeDbHelper(this);
        memberId=(TextView)findViewById(R.id.memberid);
        voter_front_kyc=(Button)findViewById(R.id.voter_front_kyc);
        voter_back_kyc=(Button)findViewById(R.id.voter_back_kyc);
        aadhar_front_kyc=(Button)findViewById(R.id.aadhar_front_kyc);
        aadhar_back_kyc=(Button)findViewById(R.id.aadhar_back_kyc);
        rationcard_front_kyc=(Button)findViewById(R.id.rationcard_front_kyc);
        rationcard_back_kyc=(Button)findViewById(R.id.rationcard_back_kyc);
        electricitybill_kyc=(Button)findViewById(R.id.electricitybill_kyc);
        scan_qr=(Button)findViewById(R.id.scanqrcode);
        image_kyc=(Button)findViewById(R.id.image_kyc);
        submit_kyc=(Button)findViewById(R.id.submit_kyc);
        if(getIntent().hasExtra("ClientId")){
            extra=getIntent().getExtras();
        }
        // Seeding "1" means a first new member gets Member1 folders instead of the "-1" value that
        // gotoCamera and resize_image skip.
        if(!sharedpreferences.contains("MemberCount")) sharededitor.putString("MemberCount","1").commit();
        if(getIntent().hasExtra("ClientId")){
            // An existing client is labelled by its ClientId; a new member by "Member" plus the
            // counter, for example "Member1".
            memberId.setText(extra.getString("ClientId","Member"));
        }else{
            memberId.setText("Member"+sharedpreferences.getString("MemberCount","Member"));
        }

    }

    /**
     * Builds the member row. status starts "false", clientId is the existing client's id (empty for
     * a new member), and memberqrinformation holds the scanned JSON as a string.
     */
    public JSONObject convertToJson(){ //here we are going to fill the json Object so that it can be saved in database through CommonDbHelper
        // Fills the row saved on submit; lat, lon and timestamp are the literal text "temp" here,
        // not real readings.
        KYCDbhelper knewkyc = new KYCDbhelper(c);//here we are making the object
        JSONObject obj = new JSONObject();
        try{
            obj.put("village",sharedpreferences.getString("village",""));
            obj.put("locality",sharedpreferences.getString("locality",""));
            obj.put("centername",sharedpreferences.getString("village","")+"-"+sharedpreferences.getString("locality",""));
            obj.put("lat","temp");
            obj.put("lon","temp");
            obj.put("timestamp","temp");
            obj.put("status","false");
            obj.put("clientId",getIntent().hasExtra("ClientId") ? extra.getString("ClientId") : "");
            // When no QR was scanned this stores "", which the caller then maps to qrinfostatus
            // "false".
            obj.put("memberqrinformation",sharedpreferences.getString("qrinformation","")); //here qr information should go
        }catch(Exception e){
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds a row with location, time and the center, group and client ids for a replaced KYC;
     * any JSON failure is printed and a partly filled object is returned.
     */
    public JSONObject convertToJSonReplaced(){ //here we are going to fill the json Object so that it can be saved in database through CommonDbHelper
        //here i am getting location details
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Reading the last known location needs the location permission; either provider may
        // return null when it has no fix.
        Location l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location l1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        double lat=0,lon=0;
        if(l != null){
            lat = l.getLatitude();
            lon = l.getLongitude();
        }
        // The network fix is used only when GPS gave nothing, or gave exactly 0,0; otherwise the
        // GPS values stay.
        if(lat==0 && lon==0) {
            if (l1 != null) {
                lat = l1.getLatitude();
                lon = l1.getLongitude();
            }
        }
        // here i am getting the timestamp
        Calendar c1 = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field (0 to 11) with no AM/PM, so 1 am and 1 pm both appear
        // as 1.
        String myDate = c1.get(Calendar.DAY_OF_MONTH) + "-" + (c1.get(Calendar.MONTH) + 1) + "-" + c1.get(Calendar.YEAR)+" "+c1.get(Calendar.HOUR)+":"+c1.get(Calendar.MINUTE)+":"+c1.get(Calendar.SECOND);
        ReplacedKyc knewkyc = new ReplacedKyc(c); //here we are making the object
        JSONObject obj = new JSONObject();
        try{
            // Each of these preferences must hold JSON text; an empty or invalid string throws
            // before any field is put, leaving obj empty.
            JSONObject jg_cent = new JSONObject(sharedpreferences.getString("centerId",""));
            JSONObject jg_grp = new JSONObject(sharedpreferences.getString("groupId",""));
            JSONObject jg_cli = new JSONObject(sharedpreferences.getString("clientId",""));
            obj.put("center_id",jg_cent.getString("center_id"));
            obj.put("group_id",jg_grp.getString("groupId"));
            obj.put("client_id",jg_cli.getString("clientId"));
            obj.put("lat",String.valueOf(lat));
            obj.put("lon",String.valueOf(lon));
            obj.put("timestamp",myDate);
            obj.put("status","false");
        }catch(Exception e){
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Renames the eight temp photos from their request-code names to names with the member number,
     * for example with midnumber 5 "1.PNG" becomes "voter_front5.PNG".
     */
    public void renameAllImagesname(int midnumber){
        renameImageName("1","voter_front"+midnumber+"");
        renameImageName("2","voter_back"+midnumber+"");
        renameImageName("3","aadhar_front"+midnumber+"");
        renameImageName("4","aadhar_back"+midnumber+"");
        renameImageName("5","rationcard_front"+midnumber+"");
        renameImageName("6","rationcard_back"+midnumber+"");
        renameImageName("7","electricity"+midnumber+"");
        renameImageName("8","image"+midnumber+"");
    }

    /**
     * Works under filesDir/.LightMicroFinance/Mobilight/<date>/Kyc/temp/, a different root from
     * the one gotoCamera writes to; it returns "yes" whether or not the file existed or was
     * renamed.
     */
    private String renameImageName(String oldfilename,String newfilename){
        Calendar cal = Calendar.getInstance();
        String myDate = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);

        File imageDirectory=new File(this.getFilesDir(), ".LightMicroFinance/Mobilight/"+myDate+"/Kyc/temp/"+oldfilename+".PNG");
        oldfilename = oldfilename.replace("mid", "");

        if(imageDirectory.exists()) {
            imageDirectory.renameTo(new File(this.getFilesDir(), ".LightMicroFinance/Mobilight/" + myDate + "/Kyc/temp/"+newfilename+".PNG"));
        }

        return "yes";
    }

    /**
     * Renames a whole dated Kyc subfolder and returns false when the rename did not take place,
     * for example when the source is absent.
     */
    private boolean replceDirname(String oldfilename,String newfilename) {
        Calendar cal = Calendar.getInstance();
        String myDate = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
        File imageDirectory=new File(this.getFilesDir(),".LightMicroFinance/Mobilight/"+myDate+"/Kyc/"+oldfilename+"/");

        return imageDirectory.renameTo(new File(this.getFilesDir(),".LightMicroFinance/Mobilight/"+myDate+"/Kyc/"+newfilename+"/"));
    }

    /**
     * Each button goes green when its flag is "yes"; buttons without a flag keep their current
     * color.
     */
    public void makeGreenButtons(){
        if(sharedpreferences.getString("1","").equals("yes"))
            voter_front_kyc.setBackgroundColor(Color.GREEN);
        if(sharedpreferences.getString("2","").equals("yes"))
            voter_back_kyc.setBackgroundColor(Color.GREEN);
        if(sharedpreferences.getString("3","").equals("yes"))
            aadhar_front_kyc.setBackgroundColor(Color.GREEN);
        if(sharedpreferences.getString("4","").equals("yes"))
            aadhar_back_kyc.setBackgroundColor(Color.GREEN);
        if(sharedpreferences.getString("5","").equals("yes"))
            rationcard_front_kyc.setBackgroundColor(Color.GREEN);
        if(sharedpreferences.getString("6","").equals("yes"))
            rationcard_back_kyc.setBackgroundColor(Color.GREEN);
        if(sharedpreferences.getString("7","").equals("yes"))
            electricitybill_kyc.setBackgroundColor(Color.GREEN);
        if(sharedpreferences.getString("8","").equals("yes"))
            image_kyc.setBackgroundColor(Color.GREEN);
        // Any stored QR value other than "No", including "", counts as scanned here.
        if(!sharedpreferences.getString("qrinformation","No").equals("No"))
            scan_qr.setBackgroundColor(Color.GREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume shows flags committed in onActivityResult, which Android
        // delivers before onResume.
        makeGreenButtons();
    }

    @Override
    public void onBackPressed() {
        // Confirming discards all progress, including village and locality, which submit keeps;
        // choosing no leaves the screen untouched.
        new AlertDialog.Builder(c)
                .setTitle("Are you sure ?")
                .setMessage("data will be lost if you will go back.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sharededitor.remove("1").commit();//here we are removing the values i mean make it reset to null
                        sharededitor.remove("2").commit();//here we are removing the values i mean make it reset to null
                        sharededitor.remove("3").commit();//here we are removing the values i mean make it reset to null
                        sharededitor.remove("4").commit();//here we are removing the values i mean make it reset to null
                        sharededitor.remove("5").commit();//here we are removing the values i mean make it reset to null
                        sharededitor.remove("6").commit();//here we are removing the values i mean make it reset to null
                        sharededitor.remove("7").commit();//here we are removing the values i mean make it reset to null
                        sharededitor.remove("8").commit();//here we are removing the values i mean make it reset to null
                        sharededitor.remove("village").commit();
                        sharededitor.remove("locality").commit();
                        sharededitor.remove("qrinformation").commit();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Sends the client's KYC, DBT and LUC flags to the server: onPreExecute reads both local
     * records on the UI thread, doInBackground builds and sends the request, and onPostExecute
     * opens KycDbtChoose whatever the outcome.
     */
    public class Sync_Flags extends AsyncTask<Void,Void,Void> {
        DbtClientsDatastatus dbtClientsDatastatus=new DbtClientsDatastatus(c);
        KycDbtLucHelper kycDbtLucHelper=new KycDbtLucHelper(c);
        JSONObject report_client,cl_data;
        int res_code;
        ProgressDialog barProgressDialog;
        CommonDbHelper commonDbHelper;
        String kyc,dbt,luc,send_type;




        @Override
        protected void onPreExecute() {
            try {
                barProgressDialog = new ProgressDialog(c);
                barProgressDialog.setCancelable(false);
                barProgressDialog.setTitle("Saving your Data");
                barProgressDialog.show();
                commonDbHelper=kycDbtLucHelper.getCommonDbHelper();
                // Takes the first row of the KycDbtLucHelper table for this client;
                // sqlEscapeString quotes the id so it is matched as a literal.
                report_client=commonDbHelper.getAll("WHERE clientId="+DatabaseUtils.sqlEscapeString(extra.getString("ClientId"))).getJSONObject(0);

                // commonDbHelper is reassigned here, so the later update_byClientId in
                // doInBackground writes web_kyc into the DbtClientsDatastatus table.
                commonDbHelper = dbtClientsDatastatus.getCommonDbHelper();
                cl_data = commonDbHelper.getAll("WHERE clientId="+DatabaseUtils.sqlEscapeString(extra.getString("ClientId"))).getJSONObject(0);


                // Decides whether the server record is created (POST) or updated (PUT).
                send_type=method_type(extra.getString("ClientId"));

            }catch (Exception e){

            }
            super.onPreExecute();
        }



        @Override
        protected Void doInBackground(Void... params) {

            try {
                // A flag gets "985" if any of three sources is set (local status "true", report
                // value "yes" in any case, or the web flag "true") and "986" otherwise; on the
                // submit path kyc_status was just set to "true", so KYC is sent as "985".
                if (cl_data.getString("kyc_status").equals("true") || report_client.getString("KYC").toLowerCase().equals("yes") || cl_data.getString("web_kyc").equals("true")){
                    kyc="985";
                }else {
                    kyc="986";
                }
                if (cl_data.getString("dbt_status").equals("true") || report_client.getString("DBT").toLowerCase().equals("yes") || cl_data.getString("web_dbt").equals("true")){
                    dbt="985";
                }else {
                    dbt="986";
                }
                if (cl_data.getString("luc_status").equals("true") || report_client.getString("LUC").toLowerCase().equals("yes") || cl_data.getString("web_luc").equals("true")){
                    luc="985";
                }else {
                    luc="986";
                }
                String urlp="https://lender.example/fineract-provider/api/v1/datatables/KYC%20DBT%20LUC%20Check/" + extra.getString("ClientId") +"?pretty=tru";
                UrlBuilder builder = new UrlBuilder(urlp).replaceSpaces("%20");
                HttpsURLConnection con1 = null;

                // Neither request is built for any other send_type value.
                if(send_type.equals("POST")){

                    //send post request
                    Log.d("post","post");
                    con1 = CommonFunction.preparePostRequest(builder,NewKyc.this);
                } else if (send_type.equals("PUT")){

                    //send put request
                    Log.d("put","put");
                    con1 = CommonFunction.preparePutRequest(builder,NewKyc.this);
                }

                try {
                OutputStream out6 = new DataOutputStream(con1.getOutputStream());
                // With kyc "985", dbt "986" and luc "986" the body is a JSON object with locale
                // "en", the date format and the three column values "985", "986" and "986".
                String check_head = "{\n" +
                        " \"locale\": \"en\",\n" +
                        " \"dateFormat\": \"d MMMM yyyy\",\n" +
                        " \"YES NO_cd_KYC\": \""+ kyc + "\",\n" +
                        " \"YES NO_cd_DBT\": \""+ dbt + "\",\n" +
                        " \"YES NO_cd_LUC\": \""+ luc + "\"";
                check_head = check_head + "}";

                Log.d("urlp",check_head);
                ((DataOutputStream) out6).writeBytes(check_head);
                ((DataOutputStream) out6).flush();
                ((DataOutputStream) out6).close();

                res_code = con1.getResponseCode();  //result code :))
                // Only a 200 reply records web_kyc as "true", so a failed send is tried again on a
                // later sync through the other checks above.
                if(res_code==200){
                    commonDbHelper.update_byClientId("web_kyc","true",extra.getString("ClientId"));
                }
                Log.d("temp", String.valueOf(res_code));
                } finally {
                    // The finally block closes the connection even when writing or reading the
                    // response throws.
                    con1.disconnect();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after the request, whatever the response code or error.
            Intent intent = new Intent(c, KycDbtChoose.class);
            intent.putExtra("ClientId",getIntent().getExtras().get("ClientId").toString());
            finish();
            startActivity(intent);

            barProgressDialog.cancel();
            super.onPostExecute(result);
        }
    }
    /**
     * Asks CommonFunction.get_methodttype, with the KycDbtLucHelper table, which HTTP method suits
     * this client; the result is compared with "POST" and "PUT" in Sync_Flags.
     */
    public String method_type(String id) { //check if member is present in the db or not
        KycDbtLucHelper kycDbtLucHelper=new KycDbtLucHelper(c);
        String type="";
        CommonDbHelper commonDbHelper=kycDbtLucHelper.getCommonDbHelper();
        CommonFunction cf=new CommonFunction();
        type=cf.get_methodttype(id,commonDbHelper,c);

        return  type;
    }



    /**
     * Shrinks a freshly taken photo to 800 by 600 in place, rebuilding the same path as gotoCamera
     * from today's date, the user and either the ClientId or the member counter.
     */
    public void resize_image(String imgname1){
        Calendar cal = Calendar.getInstance();
        String myDate = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
        String time_stamp=getTimeStamp(myDate);

        String exstoreg =getApplicationContext().getFilesDir().toString();
        File imageDirectory1=null;
        if(getIntent().hasExtra("ClientId")){
            imageDirectory1=new File(exstoreg + "/Mobilight/"+time_stamp+"/Kyc/ExistingKyc/"+extra.getString("ClientId"));
            File file = new File(imageDirectory1, imgname1+".png");
            if(file.exists())
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap mybitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // The scale is fixed, so the aspect ratio is not kept; a 4000 by 3000 photo
                // becomes 800 by 600 unchanged in shape, while a portrait 3000 by 4000 photo is
                // stretched.
                Bitmap myNewbitmap = Bitmap.createScaledBitmap(mybitmap, 800, 600, true);
                String img_name1 = imgname1 + ".png";
                File imageDirectory = new File(imageDirectory1, img_name1);
                if(imageDirectory.exists()){
                    // Deleting is possible because the bitmap is already decoded in memory; the
                    // scaled image is then written back under the same name.
                    imageDirectory.delete();
                }
                try{
                    FileOutputStream fos = new FileOutputStream(imageDirectory);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    myNewbitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        }else {
            int MemberCounter=Integer.parseInt(sharedpreferences.getString("MemberCount","-1"));
            String CenterName=sharedpreferences.getString("village","Viltemp")+"-"+sharedpreferences.getString("locality","LocalTemp");
            // A "-1" counter skips resizing entirely, as gotoCamera also skips building a path for
            // it.
            if(MemberCounter!=-1){
                imageDirectory1=new File(exstoreg + "/Mobilight/"+time_stamp+"/Kyc/NewKyc/"+CenterName+"/Member"+MemberCounter);
                File file = new File(imageDirectory1, imgname1+".png");
                Log.d("file",file.toString());
                if(file.exists())
                {
                    Log.d("file","exist");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap mybitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    Bitmap myNewbitmap = Bitmap.createScaledBitmap(mybitmap, 800, 600, true);
                    String img_name1 = imgname1 + ".png";
                    File imageDirectory = new File(imageDirectory1, img_name1);
                    try{
                        FileOutputStream fos = new FileOutputStream(imageDirectory);
                        myNewbitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Uses the same rule as submit: a missing ("No") or empty QR value fails with a toast, and any
     * other stored value passes.
     */
    public boolean checkValidations(){
        boolean isValid = false;
        String qr_info = sharedpreferences.getString("qrinformation", "No");
        if (qr_info.equals("No")) {
            isValid = false;
            Toast.makeText(this, "Please Scan QR Code", Toast.LENGTH_SHORT).show();
        } else if (qr_info.equals("")) {
            isValid = false;
            Toast.makeText(this, "Please Scan QR Code", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    // appends the logged-in user's name to the date, or "_fename" if there is no user record
    private String getTimeStamp(String myDate){
        // Suffixes the date with the first login record's username, for example
        // "D-M-YYYY_username"; if that lookup throws a JSONException, as with no record, the plain
        // date is returned and photos go to a folder without the suffix.
        CommonDbHelper commonDbHelper=new LoginDbHelper(c).getCommonDbHelper();
        try {
            JSONObject userObj = commonDbHelper.getFirstRecord().getJSONObject(0);
            if(userObj != null){
                myDate = myDate + "_" + userObj.optString("username");
            }else{
                myDate = myDate + "_fename";
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return myDate;
    }
}
