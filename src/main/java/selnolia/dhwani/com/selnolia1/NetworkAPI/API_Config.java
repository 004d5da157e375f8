package selnolia.dhwani.com.selnolia1.NetworkAPI;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import selnolia.dhwani.com.selnolia1.BuildConfig;

/**
 * Retrofit clients for the Fineract API at BuildConfig.URL. Bodies go and come as plain JSON strings.
 */
public class API_Config {

    private static ApiService build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(BuildConfig.URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private static OkHttpClient.Builder clientBuilder() {
        return new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS);
    }

    /**
     * Sends the stored MyPref "AccessToken" as a bearer token and names the tenant.
     */
    public static ApiService getApiClient_ByPost(Context context) {
        String token = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("AccessToken", "");
        return build(clientBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("Authorization", "Bearer " + token)
                .header("Fineract-Platform-TenantId", "light")
                .build())).build());
    }

    /**
     * For absolute pre-signed URLs, which must not carry the token.
     */
    public static ApiService getApiClient_ByPostWithoutAuthenticationHeader() {
        return build(clientBuilder().build());
    }
}
