package selnolia.dhwani.com.selnolia1.NetworkAPI;

import org.json.JSONException;

/**
 * The interface Retrofit call back listenar.
 */
public interface RetrofitCallBackListenar {
    /**
     * responseCode carries the HTTP status, and implementations may throw while parsing the
     * response.
     */
    public void RetrofitCallBack(String response, String msg, int responseCode) throws JSONException;
}
