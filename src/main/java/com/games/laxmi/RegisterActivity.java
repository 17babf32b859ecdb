/*
 * Collects sign-up details, checks them on the device and posts them, with the Firebase token and
 * Android ID read in onCreate, to the server's registration endpoint. setViews binds every widget
 * before setListeners registers taps, so onClick never sees an unbound field. A register tap runs
 * validation, which calls normal_register only when all required fields pass. A success response
 * stores the user through savePref and replaces the task with MainActivity; any other outcome
 * leaves the form open with an alert.
 */
package com.games.laxmi;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.games.laxmi.tv.ShimTextView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.romainpiel.shimmer.Shimmer;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import static com.games.laxmi.SharedPreference.BASE_URL;
import static com.games.laxmi.SharedPreference.PREFS_mobile;

/**
 * hideKeypad, setError, alert and savePref are inherited from the Utility base class; this class
 * only supplies their arguments.
 */
public class RegisterActivity extends Utility implements View.OnClickListener {


    /**
     * Both are read once in onCreate and sent with every registration request; the synchronous
     * Firebase getToken call returns null while no token has been generated yet.
     */
    String deviceId,fcmToken;

    SharedPreference preferences;

    Shimmer shimmer;

    EditText usernameField;
    EditText emailField, nameField;
    EditText passwordField;
    EditText mobileField;
    EditText referralCodeField;
    Button registerButton;

    TextView loginPromptText;
    ImageView loaderView;
    ConstraintLayout rootLayout;
    ShimTextView helplineText;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        fcmToken = FirebaseInstanceId.getInstance().getToken();
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        preferences = new SharedPreference();

        setViews();
    }


    private void setViews() {
        loaderView = findViewById(R.id.img_loader);
        usernameField = findViewById(R.id.edt_username);
        emailField = findViewById(R.id.edt_email);
        passwordField = findViewById(R.id.edt_password);
        mobileField = findViewById(R.id.edt_mobile);
        referralCodeField = findViewById(R.id.edt_rcode);
        nameField = findViewById(R.id.edt_name);
        rootLayout = findViewById(R.id.cons);

        helplineText = findViewById(R.id.tv_contact);
        // The helpline number is the value SplashActivity saved under PREFS_mobile from its
        // static_data response.
        String text = "Helpline  " + preferences.getValue(this, PREFS_mobile);
        helplineText.setText(text);
        shimmer = new Shimmer();
        shimmer.start(helplineText);

        registerButton = findViewById(R.id.btn_register);
        loginPromptText = findViewById(R.id.tv_you_have);

        // fromHtml renders the two font tags in two colours, white for the prompt and yellow for
        // the login link.
        loginPromptText.setText(Html.fromHtml("<font color=#ffffff>You have an account. </font> <font color=#f9e935>Login Here</font>"));


        setListeners();
    }

    /**
     * Only widgets registered here reach onClick; taps on the text fields match no case in the
     * switch and do nothing.
     */
    private void setListeners(){

        usernameField.setOnClickListener(this);
        emailField.setOnClickListener(this);
        passwordField.setOnClickListener(this);
        mobileField.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginPromptText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        helplineText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.cons:
                hideKeypad(this);
                break;

            case R.id.btn_register:
                validation();
                break;

            case R.id.tv_you_have:
                finish();
                break;

            case R.id.tv_contact:
                callPhoneNumber();
                break;
        }
    }


    /**
     * The loader is shown before the checks and hidden again by each failing branch, so it stays
     * up only while a request is in flight. Checks stop at the first failure, so one field shows
     * an error at a time; email and referral code are not checked and may be sent empty.
     */
    private void validation(){

        loaderView.setVisibility(View.VISIBLE);
        String name = nameField.getText().toString();
        String username = usernameField.getText().toString();
        String phone = mobileField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();


        if(name.isEmpty()){
            loaderView.setVisibility(View.GONE);
            setError(nameField,"Enter full name");
        }
        else if (username.isEmpty()) {
            loaderView.setVisibility(View.GONE);
            setError(usernameField, "Enter user name");
        }
        else if (password.isEmpty() || password.length() < 6) {
            loaderView.setVisibility(View.GONE);
            setError(passwordField, "Enter min 6-digit password");
        } else if (phone.isEmpty()) {
            loaderView.setVisibility(View.GONE);
            setError(mobileField, "Enter mobile number");
        } else {
            hideKeypad(this);
            normal_register(name,username, email, phone, password);
        }
    }

    /**
     * The put keys are the server's form field names; referrer_id is read straight from its field,
     * so an empty box sends an empty string.
     */
    private void normal_register(String name, String username,String email, String phone, String password) {

        RequestParams reqparams = new RequestParams();

        reqparams.put("name",name);
        reqparams.put("username",username);
        reqparams.put("mobile", phone);
        reqparams.put("email", email);
        reqparams.put("password", password);
        reqparams.put("fcm_reg_token", fcmToken);
        reqparams.put("device_id", deviceId);

        reqparams.put("referrer_id",referralCodeField.getText().toString());

        String url = BASE_URL + "registration";
        Log.e("TAG","url "+BASE_URL + "registration");

        // The loopj client is built with fixNoHttpResponseException off and the standard ports 80
        // for HTTP and 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(url, reqparams, new JsonHttpResponseHandler() {

            // Every failure path ends here: the loader is hidden and a retry alert shown, with the
            // form left filled so the user can submit again.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG","fail1 "+responseString);
                Log.e("TAG","fail1 "+throwable);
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
                String status = res.optString("status");
                String msg = res.optString("message");
                String token = res.optString("token");

                // optString returns an empty string for a missing key, so a response without
                // status falls to the else branch instead of throwing.
                if (status.equals("1")) {

                    usernameField.setText("");
                    emailField.setText("");
                    mobileField.setText("");
                    passwordField.setText("");

                    JSONObject user = res.optJSONObject("user_details");
                    String id = user.optString("id");
                    String f_name = user.optString("name");
                    String user_name = user.optString("username");
                    String email = user.optString("email");
                    String password = user.optString("password");
                    String mobile = user.optString("mobile");
                    String image = user.optString("image");


                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();


                    // The literal normal records this as a password sign-up; the password stored
                    // is the one the server echoes back in user_details.
                    savePref(token, id, f_name, user_name, email, image, mobile, "normal",password);


                    Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK discards every activity in the current
                    // task, so Back from MainActivity cannot return to this form.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
                else{

                    alert(msg,status);
                }
            }
        });
    }




    /**
     * Dials the saved helpline number directly with ACTION_CALL, which needs the CALL_PHONE
     * runtime permission.
     */
    public void callPhoneNumber()
    {
        String phoneNo = preferences.getValue(this, PREFS_mobile);
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
        // Without the permission this invocation only asks for it, with request code 98, and
        // returns without dialling.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 98);
            return;
        }
        startActivity(callIntent);
    }

    @Override
    protected void onDestroy() {
        // Cancels the animation setViews started, before the super call destroys the activity.
        shimmer.cancel();
        super.onDestroy();
    }

    /**
     * color is a colour resource id: from Lollipop on it tints the status bar, on older releases
     * it becomes the action bar background.
     */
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
}
