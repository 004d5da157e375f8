/*
 * Declares the Retrofit HTTP endpoints the app calls, most of which return the raw response body
 * as a String for the caller to parse. JSON payloads are passed in as already serialised strings
 * and sent with an explicit JSON Content-Type. Many methods take their full or relative target
 * through @Url, so one declaration serves several endpoints.
 */
package selnolia.dhwani.com.selnolia1.NetworkAPI;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface ApiService {


    /**
     * Interface fields are implicitly public static final, so this is a shared constant and not
     * per-instance state.
     */
    String TAG = "ApiService";

    @POST("clients?tenantIdentifier=light")
    @Headers("Content-Type: application/json")
    Call<String> createClientEntry(@Body String requestBody);

    @Headers("Content-Type: application/json")
    @POST
    Call<String> updateDocumentsForClient(@Url String url,@Body String requestBody);

    @POST
    @Headers("Content-Type: application/json")
    Call<String> createCommon(@Url String url,@Body String requestBody);

    /**
     * No Content-Type header is declared here, so the request's type comes from the media type of
     * the given RequestBody.
     */
    @PUT
    Call<String> putMultimediaFile(@Url String url, @Body RequestBody requestBody);

    /**
     * The absolute URL in the annotation overrides the client's base URL, and both fields are sent
     * form-encoded.
     */
    @FormUrlEncoded
    @POST("https://mobapi.lender.example/s3api/web/index.php/v1/client-entry-qr/get-s3-url")
    Call<String> gets3url(@Field("mimeType") String mimetype, @Field("imageName") String imageName);


    @GET
    @Headers("Content-Type: application/json")
    Call<String> getCode(@Url String url);

    @Headers("Content-Type: application/json")
    @PUT
    Call<String> createCommonPUT(@Url String url,@Body String requestBody);
    @Headers("Content-Type: application/json")
    @PUT
    Call<String> updateDocumentsForClientPUT(@Url String url,@Body String requestBody);



    @Multipart
    @POST("upload_file")
    Call<ResponseBody> upload_file( @Part MultipartBody.Part file,
                                  @Part("token_id") RequestBody token_id, @Part("session_id") RequestBody session_id, @Part("microstep_id") RequestBody microstep_id);

    /**
     * Each map entry becomes its own named part, sent alongside the file part.
     */
    @Multipart
    @POST("signup")
    Call<String> signup( @Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);

}
