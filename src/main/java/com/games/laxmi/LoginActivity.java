/*
 * Signs a user in with a mobile number and password. onCreate reads the messaging token and the
 * device's ANDROID_ID once, then wires the four tappable views to onClick. The login button runs
 * validation, which calls login only when both fields are filled. login posts the credentials,
 * token and device id to BASE_URL + "login". A reply with status "1" is written to preferences
 * through savePref and the app moves to MainActivity; any other reply, or a failure, shows a
 * dialog through alert. The loader image stays visible while a request is open.
 */
package com.games.laxmi;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import static com.games.laxmi.SharedPreference.BASE_URL;

public class LoginActivity extends Utility implements View.OnClickListener {

    /**
     * Read once in onCreate, so every login attempt from this screen sends the same two values.
     */
    String deviceId, fcmToken;

    EditText mobileField;
    EditText passwordField;
    Button loginButton;
    TextView registerText, forgotText, howToPlayText;
    ImageView loaderView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        fcmToken = FirebaseInstanceId.getInstance().getToken();
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        loaderView = findViewById(R.id.img_loader);
        mobileField = findViewById(R.id.edt_mobile);
        passwordField = findViewById(R.id.edt_password);
        loginButton = findViewById(R.id.btn_login);
        registerText = findViewById(R.id.tv_register);
        forgotText = findViewById(R.id.tv_forgot);
        howToPlayText = findViewById(R.id.tv_how_to_play);

        // All four views share this activity as their listener, and onClick tells them apart by
        // view id.
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgotText.setOnClickListener(this);
        howToPlayText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_login:
                validation();
                break;

            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            case R.id.tv_forgot:
                startActivity(new Intent(this, ForgotPassword.class));
                break;

            case R.id.tv_how_to_play:
                startActivity(new Intent(this, HowToPlay.class));
                break;
        }
    }

    private void validation() {
        String mobile = mobileField.getText().toString().trim();
        // Only the mobile number is trimmed; the password is sent exactly as typed, spaces
        // included.
        String password = passwordField.getText().toString();

        // Mobile is checked first, so when both fields are empty only the mobile field gets an
        // error and focus.
        if (mobile.isEmpty()) {
            setError(mobileField, "Enter mobile number");
        } else if (password.isEmpty()) {
            setError(passwordField, "Enter password");
        } else {
            hideKeypad(this);
            login(mobile, password);
        }
    }

    private void login(String mobile, String password) {
        // The success path and the failure path below both hide it again.
        loaderView.setVisibility(View.VISIBLE);

        RequestParams reqparams = new RequestParams();
        reqparams.put("mobile", mobile);
        reqparams.put("password", password);
        reqparams.put("fcm_reg_token", fcmToken);
        reqparams.put("device_id", deviceId);

        String url = BASE_URL + "login";
        Log.e("TAG", "url " + url);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(url, reqparams, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                // The loader must be hidden here too, or it would stay up after a failed request.
                loaderView.setVisibility(View.GONE);
                alert(getString(R.string.try_again), "");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // No connection, a timeout or an error status with a JSON body ends here.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                loaderView.setVisibility(View.GONE);
                // optString gives "" for a missing key, so a reply without a status is treated as
                // a rejection and its message is shown.
                String status = res.optString("status");
                String msg = res.optString("message");

                if (status.equals("1")) {
                    JSONObject user = res.optJSONObject("user_details");
                    // Any value missing from user_details is saved as an empty string, and the
                    // login method is recorded as "normal".
                    savePref(res.optString("token"), user.optString("id"), user.optString("name"), user.optString("username"),
                            user.optString("email"), user.optString("image"), user.optString("mobile"), "normal", user.optString("password"));

                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    // Clearing the task removes this screen and anything below it, so Back from
                    // MainActivity does not return to the login form.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } else {
                    // The server's message is shown as it arrives; for example, a reply
                    // {"status":"0","message":"Wrong password"} shows "Wrong password".
                    alert(msg, status);
                }
            }
        });
    }
}
