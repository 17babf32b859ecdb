/*
 * Base activity that screens extend to reuse a few small helpers. LoginActivity gets them through
 * inheritance and calls savePref and alert on itself. FragmentBet instead creates an instance with
 * new and uses only setError, which touches nothing but the field it is given.
 */
package com.games.laxmi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import static com.games.laxmi.SharedPreference.PREFS_LOGINVIA;
import static com.games.laxmi.SharedPreference.PREFS_LOGIN_STATUS;
import static com.games.laxmi.SharedPreference.PREFS_PROFILE_PIC;
import static com.games.laxmi.SharedPreference.PREFS_USEREMAIL;
import static com.games.laxmi.SharedPreference.PREFS_USERFNAME;
import static com.games.laxmi.SharedPreference.PREFS_USERNAME;
import static com.games.laxmi.SharedPreference.PREFS_USERPASS;
import static com.games.laxmi.SharedPreference.PREFS_USERPHONE;
import static com.games.laxmi.SharedPreference.PREFS_USER_ID;
import static com.games.laxmi.SharedPreference.PREFS_USER_TOKEN;

/**
 * Helpers shared by the sign-in screens and the fragments: field errors, the keypad, the network
 * check, and the preferences a signed-in user leaves behind.
 */
public class Utility extends AppCompatActivity {

    /**
     * Created with each instance, and savePref writes every key through it.
     */
    SharedPreference preferences = new SharedPreference();

    public void setError(EditText field, String message) {
        field.setError(message);
        // Focus moves to the field so its error shows and the user types there next.
        field.requestFocus();
    }

    public void hideKeypad(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; isConnected also rules out a
        // network that is still connecting.
        return netInfo != null && netInfo.isConnected();
    }

    protected void savePref(String token, String id, String f_name, String user_name, String email, String image, String mobile,String via, String password) {

        // The signed-in flag is stored as the string "true", not as a boolean, so readers must
        // compare strings.
        preferences.save(this, PREFS_LOGIN_STATUS,"true");
        preferences.save(this, PREFS_USER_ID, id);
        preferences.save(this, PREFS_USER_TOKEN, token);
        preferences.save(this, PREFS_USERNAME, user_name);
        preferences.save(this, PREFS_USERFNAME, f_name);
        preferences.save(this, PREFS_USEREMAIL, email);
        preferences.save(this, PREFS_PROFILE_PIC, image);
        preferences.save(this, PREFS_USERPHONE, mobile);
        preferences.save(this, PREFS_LOGINVIA, via);

        preferences.save(this, PREFS_USERPASS, password);

    }


    protected void alert(String msg,String status) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);

        // The dialog is not cancelable, so Back or a tap outside does nothing; only OK closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
