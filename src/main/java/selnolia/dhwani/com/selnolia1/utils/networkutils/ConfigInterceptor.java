package selnolia.dhwani.com.selnolia1.utils.networkutils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the tenant on every request of the login API.
 */
public class ConfigInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Fineract-Platform-TenantId", "light")
                .header("Content-Type", "application/json")
                .build());
    }
}
