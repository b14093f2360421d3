/*
 * Static helpers that read and write named keys in the default shared preferences. setLocalUser
 * stores every user field and fillUserInfo reads them back into a LocalUser; the settings each
 * have a getter and setter pair. Every write goes through commit, so it is on disk when the method
 * returns. The city key is shared by the user record and the city setting, so writing either one
 * changes what the other reads.
 */
package com.evnotro.jimi.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evnotro.jimia.models.LocalUser;

/**
 * The app's settings and the local user, kept in the default shared preferences (JimiApp takes a
 * missing preferences file for a first run).
 */
public class Preferences {

    private static final String KEY_JID = "user_jid";
    private static final String KEY_EMAIL = "user_email";
    private static final String KEY_NICK = "user_nick";
    private static final String KEY_PASSWORD = "user_password";
    private static final String KEY_PORTRAIT = "user_portrait";
    private static final String KEY_SIGNATURE = "user_signature";
    private static final String KEY_GENDER = "user_gender";
    private static final String KEY_BASE_URL = "user_base_url";
    private static final String KEY_LOGIN_TYPE = "user_login_type";
    /**
     * Written by both setLocalUser and setCity, so the later of the two wins for getCity and
     * fillUserInfo alike.
     */
    private static final String KEY_CITY = "city";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    /** Also read by NotifyTypeListener. */
    private static final String KEY_MSG_NOTIFY_TYPE = "msg_notify_type";

    /**
     * Fetched again on each call rather than held, so any context of the app reaches the same
     * store.
     */
    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Copies the stored user into the given one; a field that was never stored stays as it is.
     */
    public static void fillUserInfo(Context context, LocalUser user) {
        // Each current field is passed as the default, so a key that was never stored leaves that
        // field unchanged.
        SharedPreferences prefs = get(context);
        user.setJId(prefs.getString(KEY_JID, user.getJId()));
        user.setEmail(prefs.getString(KEY_EMAIL, user.getEmail()));
        user.setNickName(prefs.getString(KEY_NICK, user.getNickName()));
        user.setPassword(prefs.getString(KEY_PASSWORD, user.getPassword()));
        user.setPortrait(prefs.getString(KEY_PORTRAIT, user.getPortrait()));
        user.setSignature(prefs.getString(KEY_SIGNATURE, user.getSignature()));
        user.setGender(prefs.getString(KEY_GENDER, user.getGender()));
        user.setBaseUrl(prefs.getString(KEY_BASE_URL, user.getBaseUrl()));
        // Login type is kept as an int to match the putInt in setLocalUser; a string stored under
        // this key would make getInt throw.
        user.setLoginType(prefs.getInt(KEY_LOGIN_TYPE, user.getLoginType()));
        user.setCity(prefs.getString(KEY_CITY, user.getCity()));
    }

    /**
     * A null string field is passed to putString, which removes its key, so a later fillUserInfo
     * keeps that field as it was.
     */
    public static void setLocalUser(Context context, LocalUser user) {
        get(context).edit()
                .putString(KEY_JID, user.getJId())
                .putString(KEY_EMAIL, user.getEmail())
                .putString(KEY_NICK, user.getNickName())
                .putString(KEY_PASSWORD, user.getPassword())
                .putString(KEY_PORTRAIT, user.getPortrait())
                .putString(KEY_SIGNATURE, user.getSignature())
                .putString(KEY_GENDER, user.getGender())
                .putString(KEY_BASE_URL, user.getBaseUrl())
                .putInt(KEY_LOGIN_TYPE, user.getLoginType())
                .putString(KEY_CITY, user.getCity())
                .commit();
    }

    /**
     * 0 sound and vibration, 1 sound, 2 vibration.
     */
    public static int getMessageNotifyType(Context context) {
        // 0 when never set, which is sound and vibration.
        return get(context).getInt(KEY_MSG_NOTIFY_TYPE, 0);
    }

    public static void setMessageNotifyType(Context context, int type) {
        get(context).edit().putInt(KEY_MSG_NOTIFY_TYPE, type).commit();
    }

    public static boolean isAutoLogin(Context context) {
        // Off until setAutoLogin stores true.
        return get(context).getBoolean(KEY_AUTO_LOGIN, false);
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        get(context).edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
    }

    public static String getCity(Context context) {
        // Null when neither setCity nor setLocalUser has stored a city.
        return get(context).getString(KEY_CITY, null);
    }

    public static void setCity(Context context, String city) {
        get(context).edit().putString(KEY_CITY, city).commit();
    }
}
