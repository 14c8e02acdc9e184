package com.welriTia.btmarket.sharedprefrence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welriTia.btmarket.models.LoginDTO;

/**
 * App preferences: the signed-in LoginDTO (kept as Gson JSON) and a few plain values.
 */
public class SharedPrefrence {

    private static SharedPrefrence myObj;
    private Context context;
    private SharedPreferences myPrefs;

    private SharedPrefrence(Context context) {
        this.context = context;
        myPrefs = context.getSharedPreferences("BtMarketPrefs", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (as each test run has) gets a new one.
     */
    public static SharedPrefrence getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (myObj == null || myObj.context != app) {
            myObj = new SharedPrefrence(app);
        }
        return myObj;
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public LoginDTO getLoginResponse(String key) {
        String json = myPrefs.getString(key, null);
        return json == null ? null : new Gson().fromJson(json, LoginDTO.class);
    }

    public void setLoginResponse(LoginDTO loginDTO, String key) {
        myPrefs.edit().putString(key, new Gson().toJson(loginDTO)).apply();
    }

    public void setBooleanValue(String key, boolean value) {
        myPrefs.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, String value) {
        myPrefs.edit().putString(key, value).apply();
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public String getValue(String key) {
        return myPrefs.getString(key, "");
    }

    public void clearAllPreference() {
        myPrefs.edit().clear().apply();
    }
}
