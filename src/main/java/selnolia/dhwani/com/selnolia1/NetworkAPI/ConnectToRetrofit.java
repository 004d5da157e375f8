package selnolia.dhwani.com.selnolia1.NetworkAPI;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enqueues the call and hands its outcome to the listener on the main thread: the body with its status, the error
 * body with its status, or a "Check your connection" message with status 0 when the request could not be made.
 */
public class ConnectToRetrofit {

    public ConnectToRetrofit(RetrofitCallBackListenar listener, Activity activity, Call call, String tag, boolean flag) {
        Handler main = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) {
                String body;
                try {
                    body = response.isSuccessful() ? String.valueOf(response.body()) : response.errorBody().string();
                } catch (Exception e) {
                    body = "";
                }
                String result = body;
                main.post(() -> deliver(listener, result, response.message(), response.code(), tag));
            }

            @Override
            public void onFailure(Call c, Throwable t) {
                main.post(() -> deliver(listener, "Check your connection and try again.", String.valueOf(t.getMessage()), 0, tag));
            }
        });
    }

    private static void deliver(RetrofitCallBackListenar listener, String response, String msg, int code, String tag) {
        try {
            listener.RetrofitCallBack(response, msg, code);
        } catch (Exception e) {
            Log.e("ConnectToRetrofit", tag, e);
        }
    }
}
