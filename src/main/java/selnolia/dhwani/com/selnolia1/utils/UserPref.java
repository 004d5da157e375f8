/*
 * Stores and reads user values in the "MyPref" preference file through a static handle that each
 * constructor call reassigns, so all instances share the latest one. Most writers open their own
 * editor, but SaveIntPref and ApplyPref use the editor field, so initPref must run before them.
 */
package selnolia.dhwani.com.selnolia1.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UserPref {

    public static final String SP_NAME="MyPref";
    /**
     * Every method reads this, so a UserPref must be constructed before any call.
     */
    public static SharedPreferences userLocaldatabse;
    private Gson gson;
    SharedPreferences.Editor editor;

    public UserPref(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        userLocaldatabse = context.getSharedPreferences(SP_NAME, 0);
        gson = new GsonBuilder().create();
    }

    public void storeUserData(String key_value, String value) {
        SharedPreferences.Editor spEditor = userLocaldatabse.edit();
        spEditor.putString(key_value, value);
        // commit() writes synchronously, unlike the apply() in clearUserData, which writes in the
        // background.
        spEditor.commit();
    }


    public String getLoggedInUser(String value) {
        String userName = userLocaldatabse.getString(value, "");
        return userName;
    }

    public void initPref() {
        editor = userLocaldatabse.edit();
    }

    public void SaveIntPref(String Key, int value) {
        // Needs initPref first so editor is set; commit() saves at once, so ApplyPref is not
        // needed for this value.
        editor.putInt(Key, value).commit();
    }

    public int LoadIntPref(String Key, int def_value) {
        return userLocaldatabse.getInt(Key, def_value);
    }

    public void ApplyPref() {
        editor.apply();
    }

    public String LoadStringPref(String Key, String def_value) {
        return userLocaldatabse.getString(Key, def_value);
    }

    public int getIntValueUser(String value){
        int vl = userLocaldatabse.getInt(value, 0);
        return vl;
    }

    public void clearUserData() {
        SharedPreferences.Editor spEditor = userLocaldatabse.edit();
        spEditor.clear();
        spEditor.apply();
    }

    public void setTokenExpiry(boolean key_value) {
        SharedPreferences.Editor spEditor = userLocaldatabse.edit();
        spEditor.putBoolean("token_expiry", key_value);
        spEditor.commit();
    }

    /**
     * Gives false when the flag was never set or after clearUserData.
     */
    public boolean isTokenExpired() {
        return userLocaldatabse.getBoolean("token_expiry", false);
    }
}
