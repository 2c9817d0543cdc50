/*
 * Wraps MainApplication.app_preferences with typed getters and setters for four keys, so that must
 * be set up before any call. String values go through get and set, so a key never written reads as
 * an empty string, not null; the subscribe flag reads false until set. Setters use apply, which
 * updates the in-memory values at once and writes to disk later.
 */
package com.tellara.dishapatani.Tools;

import com.tellara.dishapatani.MainApplication;

/**
 * The stored session: push subscription flag, user email and name, and the favourites string.
 */
public class AppSession {

    public static boolean getIsSubscribeToken() {
        return MainApplication.app_preferences.getBoolean("is_subscribe_token", false);
    }

    public static void setIsSubscribeToken(boolean value) {
        MainApplication.app_preferences.edit().putBoolean("is_subscribe_token", value).apply();
    }

    public static String getUserEmail() {
        return get("user_email");
    }

    public static void setUserEmail(String value) {
        set("user_email", value);
    }

    public static String getUserName() {
        return get("user_name");
    }

    public static void setUserName(String value) {
        set("user_name", value);
    }

    public static String getFavs() {
        return get("favs");
    }

    public static void setFavs(String value) {
        set("favs", value);
    }

    private static String get(String key) {
        return MainApplication.app_preferences.getString(key, "");
    }

    private static void set(String key, String value) {
        MainApplication.app_preferences.edit().putString(key, value).apply();
    }
}
