/*
 * Holds the server URLs and preference key names used across the app, plus helpers that read and
 * write one private SharedPreferences file and check connectivity. Every read, write and clear
 * opens the same file named by PREFS_NAME, so a key saved by one screen is visible to all others;
 * SplashActivity, for example, stores the helpline number under PREFS_mobile and RegisterActivity
 * reads it.
 */
package com.games.laxmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SharedPreference  {


    // The server's address is a setting (JVM property laxmi.website), so one value points every
    // request at another server.
    public static final String WEBSITE = System.getProperty("laxmi.website", "https://appserver.example/");

    /**
     * Endpoints are appended to this base, so registration resolves to WEBSITE followed by
     * NetApi/registration.
     */
    public static final String BASE_URL = WEBSITE + "NetApi/";
    public static final String TERMS_URL = WEBSITE + "terms-and-conditions";

    /**
     * Changing this file name would leave every previously saved value, login status included,
     * unreadable.
     */
    public static final String PREFS_NAME = "KSPRO_PREFS";

    public static final String PREFS_USER_ID = "user_id";
    public static final String PREFS_USER_TOKEN = "user_token";
    public static final String PREFS_USERNAME = "user_name";
    public static final String PREFS_USERFNAME = "user_fname";
    public static final String PREFS_USEREMAIL = "user_email";
    public static final String PREFS_PROFILE_PIC = "profile_pic";
    public static final String PREFS_USERPHONE = "user_phone";
    public static final String PREFS_wallet_bal = "wallet_balance";
    public static final String PREFS_bonus_wallet_bal = "bonus_wallet_balance";
    public static final String PREFS_notification = "notification";

    public static final String PREFS_LOGIN_STATUS = "login_status";
    public static final String PREFS_LOGINVIA = "via";

    public static final String PREFS_USERPASS = "pass";

    public static final String PREFS_single_title = "single_title";
    public static final String PREFS_half_title = "half_title";
    public static final String PREFS_full_title = "full_title";
    public static final String PREFS_doublepatti_title = "doublepatti_title";
    public static final String PREFS_singlepatti_title = "singlepatti_title";
    public static final String PREFS_tripple_title = "tripple_title";
    public static final String PREFS_jodi_title = "jodi_title";

    public static final String PREFS_whatsapp = "whatsapp";
    public static final String PREFS_mobile = "mobile";
    public static final String PREFS_star_notification = "star_notification";



    /**
     * Sets the shared preference string value
     *
     * @param ctx Current Context
     * @param pref Property to set the value
     * @param value The value to set
     */
    public void save(Context ctx, String pref, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(pref, value);
        // commit blocks until the value is written to storage; its boolean result is not checked.
        editor.commit();
    }

    public String getValue(Context ctx, String pref) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A key never saved yields null rather than an empty string, which is why
        // SplashActivity.Proceed tests for null before comparing.
        return settings.getString(pref, null);
    }

    public void clearSharedPreference(Context ctx) {

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // clear drops every key in this file at once, login status and cached profile included.
        editor.clear();
        editor.commit();
    }


    public boolean connectionAvailable(Activity activity) {

        ConnectivityManager cm = (ConnectivityManager)activity. getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the null test
        // treats as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * The dialog's only button finishes the activity passed in, so on the splash screen OK closes
     * the entry screen.
     */
    public void noInternet(final Activity activity) {

        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity).create();
        alertDialog.setMessage("Please turn on internet and try again!");
        alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        return;
                    }
                });
        alertDialog.show();
    }

}
