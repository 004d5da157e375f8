/*
 * Builds one Retrofit implementation of LightNetwork and keeps it in a static field.
 * getNetworkInterface creates it on first use through getClient, which wires an OkHttpClient with
 * a disk cache, the config and logging interceptors, an RxJava2 call adapter and Gson conversion.
 * Later calls return the stored instance whatever context they pass.
 */
package selnolia.dhwani.com.selnolia1.utils.networkutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkProvider {

    private static OkHttpClient getOkHttpClient(Context context, boolean trustAllCertificates) {

        // initialize okhttp logging Interceptor
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                        ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        /*Cache Configuration*/
        File httpCacheDirectory = new File(context.getCacheDir(), "okhttp_cache");
        // Cache limit in bytes, about 10 MB, stored under the app cache directory.
        long cacheSize = 10000000L;
        Cache cache = new Cache(httpCacheDirectory, cacheSize);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new ConfigInterceptor())    // application interceptor
                .addInterceptor(logging);

        OkHttpClient client = clientBuilder.build();
        if (trustAllCertificates)
            client = SslDisabler.trustAllSslClient(client);      // accepts any certificate

        return client;
    }

    private static Retrofit getClient(Context context) {

        return new Retrofit.Builder()
                .client(getOkHttpClient(context, false))
                .baseUrl("https://api.microfinance.example/fineract-provider/api/v1/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())       // Rx for background threading
                .addConverterFactory(getGson())                                 // Parsing Json String to Objects
                .build();
    }

    private static Converter.Factory getGson() {
        return GsonConverterFactory.create();
    }

    private static LightNetwork lightNetwork;

    public static LightNetwork getNetworkInterface(Context context){

        // Uses the application context, so the cached client does not keep the caller's context
        // alive.
        if(lightNetwork == null)
            lightNetwork = getClient(context.getApplicationContext()).create(LightNetwork.class);

        return lightNetwork;

    }

}
