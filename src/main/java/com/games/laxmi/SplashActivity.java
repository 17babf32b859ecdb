/*
 * Runs at launch to load server settings and send the user onward. When online, fetch_static
 * requests static_data with the stored token as Authorization; a success response saves the
 * WhatsApp and helpline numbers and hands app_setting to checkVersion, which either calls Proceed
 * or shows an update dialog. Proceed opens MainActivity or LoginActivity by the saved login status
 * and finishes the splash. Offline or on a failed request, the noInternet dialog appears instead
 * and its OK closes the splash.
 */
package com.games.laxmi;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import static com.games.laxmi.SharedPreference.BASE_URL;
import static com.games.laxmi.SharedPreference.PREFS_LOGIN_STATUS;
import static com.games.laxmi.SharedPreference.PREFS_USER_TOKEN;
import static com.games.laxmi.SharedPreference.PREFS_mobile;
import static com.games.laxmi.SharedPreference.PREFS_whatsapp;

public class SplashActivity extends AppCompatActivity {

    String fcmToken, deviceId;
    SharedPreference preferences;

    ImageView loaderView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        preferences = new SharedPreference();

        loaderView = findViewById(R.id.img_loader);

        if (preferences.connectionAvailable(this)) {
            fetch_static();
        }
        else{
            preferences.noInternet(this);
        }


        // The token arrives asynchronously and is only logged; nothing else in this class reads
        // fcmToken.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        fcmToken = instanceIdResult.getToken();
                        Log.e("TAG","fcm "+fcmToken);
                    }
                });

        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // This runs before the success listener above can fire on the main thread, so the logged
        // token is still unset here.
        Log.e("TAG","fcm "+fcmToken);
        Log.e("TAG","device_token " + deviceId);
    }

    private void fetch_static() {
        loaderView.setVisibility(View.VISIBLE);
        String url = BASE_URL + "static_data";
        Log.e("TAG","url "+BASE_URL + "static_data");
        AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        // The header carries the token saved under PREFS_USER_TOKEN; before any login that key is
        // unset.
        client.addHeader("Authorization", preferences.getValue(this, PREFS_USER_TOKEN));
        client.get(url, null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String res, Throwable t) {
                Log.e("TAG","fail1 "+res);
                Log.e("TAG","fail1 "+t);
                loaderView.setVisibility(View.GONE);
                preferences.noInternet(SplashActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                // No connection, a timeout or an error status with a JSON body ends here.
                onFailure(statusCode, headers, String.valueOf(res), t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {

                Log.e("TAG","suc"+res);
                String status = res.optString("status");
                String message = res.optString("message");

                JSONObject user = res.optJSONObject("static_data");
                // Only status 1 saves the contact numbers and checks the version; any other status
                // toasts the server message and still moves on through Proceed, skipping the
                // version check.
                if (status.equals("1")) {

                    preferences.save(SplashActivity.this, PREFS_whatsapp, user.optString("whatsapp"));
                    preferences.save(SplashActivity.this, PREFS_mobile, user.optString("mobile"));


                    JSONObject web = res.optJSONObject("app_setting");
                    checkVersion(web);
                }
                else {
                    Toast.makeText(SplashActivity.this, message, Toast.LENGTH_LONG).show();
                    Proceed();
                }

            }

        });



    }

    /**
     * login_status is stored as the string true; a missing key gives null and sends the user to
     * LoginActivity.
     */
    public void Proceed() {
        String loginStatus = preferences.getValue(SplashActivity.this, PREFS_LOGIN_STATUS);
        Intent i;
        if(loginStatus != null && loginStatus.equals("true")){
            i = new Intent(SplashActivity.this, MainActivity.class);
        }else{
            i = new Intent(SplashActivity.this, LoginActivity.class);
        }
        startActivity(i);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    public void changeColor(int color)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), color));
        } else {

            ActionBar actionBar = getActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(color)));

        }
    }


    /**
     * Version codes arrive as strings and are compared with the installed code. Example: installed
     * 12, current 14, min 10 gives a dialog with Update and Skip; min 13 drops Skip; current 12 or
     * lower proceeds at once. A missing or non-numeric code makes parseInt throw, and the catch
     * proceeds as if up to date.
     */
    public void checkVersion(JSONObject res) {

            String currentVersionCode = res.optString("version_code_current");
            String minVersionCode = res.optString("version_code_min");
            String update_info = res.optString("update_info");

            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                int code;
                // From Android P the long version code is read and cast to int, keeping its low 32
                // bits; older releases use the int field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    code = (int) pInfo.getLongVersionCode();
                } else {
                    code = pInfo.versionCode;
                }

                if (Integer.parseInt(currentVersionCode) <= code) {
                    Proceed();
                } else {

                    AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
                    alertDialog.setTitle("Update Found");
                    alertDialog.setMessage(update_info);
                    // Not cancelable, so Back and outside taps cannot close it; only its buttons
                    // can.
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Update",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();

                                    try {
                                        // app_link is opened with ACTION_VIEW; if no app handles
                                        // it, the link text is shown in a toast instead.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link))));
                                    } catch (ActivityNotFoundException anfe) {
                                        Toast.makeText(SplashActivity.this, getString(R.string.app_link), Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                            });
                    // Skip is added only when the installed code is at least the minimum; pressing
                    // it dismisses the dialog and continues through Proceed.
                    if (Integer.parseInt(minVersionCode) <= code) {
                        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "Skip",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        Proceed();

                                        return;
                                    }
                                });
                    }
                    alertDialog.show();

                }
            } catch (Exception ex) {
                Proceed();
            }

    }

}
