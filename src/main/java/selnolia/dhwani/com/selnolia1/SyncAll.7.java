package selnolia.dhwani.com.selnolia1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import selnolia.dhwani.com.selnolia1.dbhelpers.CommonDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.LoginDbHelper;
import selnolia.dhwani.com.selnolia1.dbhelpers.SubmitImageDbHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the images saved for a client. Each upload first obtains a storage path through
 * getS3URL, then posts that path with client details to the image endpoint. The shared static
 * context is used for database helpers and, cast to an Activity, for UI-thread toasts.
 */
public class SyncAll {
    /**
     * Must be set before any upload runs. Every helper and toast here reads it.
     */
    static Context context;
    /**
     * setPath hands over the storage path for the image. onComplete tells the caller that one
     * upload has finished, whatever the outcome.
     */
    interface S3CompleteCallback {
        public void onComplete();
        public void setPath(String path);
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
                                            CommonDbHelper commonDbHelper1 = new SubmitImageDbHelper(context).getCommonDbHelper();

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
                }, context, "uploadFirstImage", dataFirstImage, submitImageDbHelper.getCommonDbHelper(), 3, dataFirstImage.getString("client_id"), image1);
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
     * Same flow as the first image, but the file is read by getSecondImageBitmapString, and the
     * body carries the "_FE_3" and "Passbook_3" tags and a "type" of "dbt".
     */
    private void UploadSecondSavedImage(final JSONObject dataSecondImage, final CommonDbHelper commonDbHelper, final S3CompleteCallback s3CompleteCallback) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy");
        final String current_date = dateFormat.format(cal.getTime());
        final LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        final org.json.JSONObject loginIbject = loginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
        try {
            // Looks in today's HH_Survey folder, not the DBT folder.
            final String image3 = getSecondImageBitmapString(dataSecondImage.getString("client_id"));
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
                                            CommonDbHelper commonDbHelper1 = new SubmitImageDbHelper(context).getCommonDbHelper();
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
                }, context, "uploadSecondImage", dataSecondImage, submitImageDbHelper.getCommonDbHelper(), 4, dataSecondImage.getString("client_id"), image3);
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
     * getThirdImageBitmapString.
     */
    private void UploadThirdSavedImage(final JSONObject dataThirdImage, final CommonDbHelper commonDbHelper, final S3CompleteCallback s3CompleteCallback) {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy");
        final String current_date = dateFormat.format(cal.getTime());
        final LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        final org.json.JSONObject loginIbject = loginDbHelper.getCommonDbHelper().getAll("").optJSONObject(0);
        try {
            final String image2 = getThirdImageBitmapString(dataThirdImage.getString("client_id"));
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
                                            CommonDbHelper commonDbHelper1 = new SubmitImageDbHelper(context).getCommonDbHelper();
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
                }, context, "uploadThirdImage", dataThirdImage, submitImageDbHelper.getCommonDbHelper(), 2, dataThirdImage.getString("client_id"), image2);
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
     * Returns the path of today's "<clientId>_IMG1.PNG" under the DBT folder in app storage.
     * Returns "" when that file does not exist.
     */
    private String getFirstImageBitmapString(String clientId, Context context) {
        Calendar cal = Calendar.getInstance();
        String date = cal.get(Calendar.DATE) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
        date = getTimestamp(date);
        // Only today's folder is checked. An image saved on an earlier day gives "" and is not
        // uploaded by this method.
        File img1 = new File(context.getFilesDir(), ".LenderApp/FieldApp/" + date + "/DBT/" + clientId + "_IMG1" + ".PNG");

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
     * Returns the path of today's "<clientId>_IMG2.PNG" under the HH_Survey folder. Returns ""
     * when that file does not exist. Uses the static context, which must already be set.
     */
    private String getSecondImageBitmapString(String clientId) {
        Calendar cal = Calendar.getInstance();
        String date = cal.get(Calendar.DATE) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
        date = getTimestamp(date);
        File img1 = new File(context.getFilesDir(), ".LenderApp/FieldApp/" + date + "/HH_Survey/" + clientId + "_IMG2" + ".PNG");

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

}
