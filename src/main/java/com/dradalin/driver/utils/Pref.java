/*
 * Keeps app values in one private SharedPreferences file through a lazily created singleton.
 * Getters return fixed defaults for missing keys ("", 0, false), setters commit each write at
 * once, objects are stored as Gson JSON strings and doubles as their raw long bits.
 */
package com.dradalin.driver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dradalin.driver.models.Point;
import com.dradalin.driver.models.Settings;
import com.dradalin.driver.models.User;
import com.google.gson.Gson;

public class Pref {
    private static final String PREF_NAME = "ACS_v2";
    private static Pref instance;

    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    public static final String KEY_FRB_TOKEN = "frb_token";


    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * The first Context passed creates the instance; later calls ignore their argument.
     */
    public static Pref ins(Context context) {
        if (instance == null) {
            instance = new Pref(context);
        }

        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    private Pref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is kept and reused; every setter commits right after its put, so each write
        // is synchronous and blocks until it is saved.
        editor = sharedPreferences.edit();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setString(String key, String data) {
        editor.putString(key, data);
        editor.commit();
    }

    public void setInt(String key, int data) {
        editor.putInt(key, data);
        editor.commit();
    }

    public void setLong(String key, long data) {
        editor.putLong(key, data);
        editor.commit();
    }

    public void setBoolean(String key, boolean data) {
        editor.putBoolean(key, data);
        editor.commit();
    }

    /**
     * Storing the raw bits keeps full double precision; an unset key reads back as 0 bits, which
     * is 0.0.
     */
    public void setDouble(String key, double data) {
        setLong(key, Double.doubleToRawLongBits(data));
    }

    public double getDouble(String key) {
        return Double.longBitsToDouble(getLong(key));
    }

    /**
     * Passing null to putString removes the token key, so getToken then returns ""; the user entry
     * is overwritten with an empty string.
     */
    public void logOut() {
        setToken(null);
        setUser(null);
    }

    public void setToken(String data) {
        setString("token", data);
    }

    public String getToken() {
        return getString("token");
    }

    // User
    public void setUser(User data) {
        setString("me", data == null ? "" : new Gson().toJson(data));
    }

    public User getUser() {
        String s = getString("me");
        // An empty stored value becomes "{}", so after logOut this returns a User with default
        // fields rather than null.
        s = s.isEmpty() ? "{}" : s;
        return new Gson().fromJson(s, User.class);
    }

    // Settings
    public void setSettings(Settings data) {
        setString("settings", data == null ? "" : new Gson().toJson(data));
    }

    public Settings getSettings() {
        String s = getString("settings").trim();
        // Unlike getUser, a missing settings entry gives null.
        return s.isEmpty() ? null : new Gson().fromJson(s, Settings.class);
    }

    // Location
    public void setPoint(Point data) {
        setDouble(KEY_LAT, data.getLat());
        setDouble(KEY_LNG, data.getLng());
    }

    public Point getPoint() {
        return new Point(getDouble(KEY_LAT), getDouble(KEY_LNG), null);
    }

}
