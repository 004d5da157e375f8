/*
 * Defines the ACDtoUpload table's four columns (client_id, clientName, cbformdata and
 * upload_status) and builds a CommonDbHelper over them on demand.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.Context;

import org.json.JSONArray;

public class ACDtoUploaddbHelper {
    Context context;
    JSONArray fieldsArray;
    CommonDbHelper commonDbHelper;
    public static final String DATABASE_NAME = "mifos.db";
    public static final String table_name = "ACDtoUpload";
    public static final String client_id = "client_id";
    public static final String clientName = "clientName";
    public static final String cbformdata = "cbformdata";
    public static final String upload_status = "upload_status";

    public ACDtoUploaddbHelper(Context context) {

        // Column order is the order of the put calls below.
        fieldsArray=new JSONArray();
        fieldsArray.put(client_id);
        fieldsArray.put(clientName);
        fieldsArray.put(cbformdata);
        fieldsArray.put(upload_status);


        this.context=context;
    }

    public CommonDbHelper getCommonDbHelper()
    {
        // Each call creates a fresh CommonDbHelper and replaces the stored one, passing the same
        // fieldsArray object every time.
        commonDbHelper=new CommonDbHelper(context,fieldsArray,table_name);
        return commonDbHelper;
    }
}
