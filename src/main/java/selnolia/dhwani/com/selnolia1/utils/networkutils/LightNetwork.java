/*
 * Declares the Retrofit endpoints for login: a public key for a username, an auth token from
 * credentials, and user details and a user record read with an access token, each returned as an
 * RxJava Single.
 */
package selnolia.dhwani.com.selnolia1.utils.networkutils;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LightNetwork {

    @GET("cryptography/login/publickey")
    Single<ResponsePublicKey> getPublicKey(@Query("username") String username);

    /**
     * An absolute URL replaces the Retrofit base URL, so this call does not go under the v1 path.
     */
    @POST("https://api.microfinance.example/fineract-provider/api/oauth/token")
    Single<ResponseAuth> getAuthToken(@Body RequestAuth authRequest);

    @GET("userdetails")
    Single<ResponseUserDetails> getUserDetails(@Query("access_token")String access_token);

    @GET("users/{userId}")
    Single<ResponseUser> getUserInfo(@Path("userId")String userId, @Query("access_token")String access_token);
}
