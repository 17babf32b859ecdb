/*
 * Drives a three-step password reset: the user enters a mobile number, then an OTP, then a new
 * password, and each step posts a form to an endpoint under BASE_URL. Every click goes through
 * onClick, which copies all four inputs into fields and then dispatches to a validator; a passing
 * validator calls the matching send method. Each send method shows the loader GIF, posts
 * asynchronously, hides the loader in every callback, and on a "status" of "1" moves to the next
 * step by changing which views are visible. Later steps rely on state saved by earlier ones: the
 * OTP check sends the stored mobile, and the reset sends the userId returned by the OTP check.
 */
package com.games.laxmi;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import static com.games.laxmi.SharedPreference.BASE_URL;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {
    ImageView loader;
    Utility utility;
    Button verifyButton,submitButton,resetButton;
    NestedScrollView scrollLayout;
    ConstraintLayout constraintLayout;
    EditText email,otp,password,confirmPassword;
    TextView otpText;
    /**
     * These start as empty strings so the validators can call isEmpty safely; onClick overwrites
     * the four input copies, mobile included, on every click.
     */
    String otpValue="",passwordValue="",confirmValue="",mobile="",userId="";

    /**
     * Shows a modal message that only the OK button closes, leaving the user on the current step;
     * it is used both for server messages and for the generic retry text.
     */
    private void alert(String s) {
        AlertDialog.Builder b = new AlertDialog.Builder(ForgotPassword.this);
        b.setMessage(s);
        b.setCancelable(false);
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        b.create().show();
    }

    /**
     * Empty input sets an error on the first field and no request is made; there is no format or
     * length check, so any non-empty trimmed text is posted.
     */
    private void mobileValidation(String m) {
        if(m.isEmpty())
            utility.setError(email,"Enter Your Mobile Number");
        else
            sendMobile(m);
    }

    private void otpValidation(){
        // The check uses the copy taken in onClick, while the request re-reads the same field,
        // which trims to the same text.
        if(otpValue.isEmpty())
            utility.setError(otp,"Enter OTP");
        else
            sendOtp(otp.getText().toString().trim());
    }

    /**
     * Unlike alert, OK here also hides the keyboard and finishes the activity, so it is shown only
     * after a successful reset.
     */
    private void passwordAlert(String s) {
        AlertDialog.Builder b = new AlertDialog.Builder(ForgotPassword.this);
        b.setMessage(s);
        b.setCancelable(false);
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                utility.hideKeypad(ForgotPassword.this);
                finish();
            }
        });
        b.create().show();
    }

    private void passwordValidation(){
        // Checks run in order, so the length rule wins over the match rule: "abc" with "abc"
        // reports the length error, while "abcdef" with "abcdeg" passes the first two checks and
        // reports a mismatch. Spaces at either end were trimmed in onClick and do not count toward
        // the six.
        if(passwordValue.isEmpty()|| passwordValue.length()<6)
            utility.setError(password,"Enter min 6-digit Password");
        else if(confirmValue.isEmpty())
            utility.setError(confirmPassword,"Re-Enter Password");
        else if(passwordValue.equals(confirmValue))
            sendPassword(passwordValue);
        else
            utility.setError(confirmPassword,"Password Mismatch");
    }

    private void sendMobile(final String m){
        loader.setVisibility(View.VISIBLE);
        String url=BASE_URL + "forgetpassword";
        RequestParams params = new RequestParams();
        params.put("mobile", m);

        Log.e("TAG", "url " + url);
        Log.e("TAG", "param "+ params);
        // A new client is built for every request, using port 80 for HTTP and port 443 for HTTPS.
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response_data, Throwable error) {
                Log.e("TAG", "fail1 " + response_data);
                Log.e("TAG", "fail1 " + error);
                loader.setVisibility(View.GONE);
                alert(getString(R.string.try_again));
            }

            // Forwards to the string variant, so JSON-body failures behave the same as plain ones.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                // No connection, a timeout or an error status with a JSON body ends here.
                onFailure(statusCode, headers, String.valueOf(errorResponse), error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response_data) {
                Log.e("TAG", "suc2" + response_data);
                loader.setVisibility(View.GONE);

                // optString returns "" for a missing key, so a reply without "status" takes the
                // else branch and shows whatever "message" holds, possibly an empty text.
                String status = response_data.optString("status");
                String msg=response_data.optString("message");

                // Passing the number on lets verifyMobile display it and store it for the OTP
                // request.
                if(status.equals("1")){
                    verifyMobile(m);
                }
                else
                    alert(msg);
            }
        });
    }

    private void sendOtp(String h){
        loader.setVisibility(View.VISIBLE);
        String url=BASE_URL + "checkotp";
        RequestParams params = new RequestParams();
        // This is the field that onClick refreshes from the email input before each dispatch. That
        // input is hidden after step one, so its text is still the number that was sent.
        params.put("mobile", mobile);
        // The OTP the user typed is sent under the key "hash".
        params.put("hash", h);

        Log.e("TAG", "url " + url);
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response_data, Throwable error) {
                Log.e("TAG", "fail1 " + response_data);
                Log.e("TAG", "fail1 " + error);
                loader.setVisibility(View.GONE);
                alert(getString(R.string.try_again));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                // No connection, a timeout or an error status with a JSON body ends here.
                onFailure(statusCode, headers, String.valueOf(errorResponse), error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response_data) {
                Log.e("TAG", "suc2" + response_data);
                loader.setVisibility(View.GONE);

                String status = response_data.optString("status");
                String msg=response_data.optString("message");

                if(status.equals("1")){
                    // This is the only place userId is set, and the reset request depends on it; a
                    // reply without "id" leaves it as "".
                    userId=response_data.optString("id");
                    verifyOtp();
                }
                else
                    alert(msg);
            }
        });
    }
    private void sendPassword(String p){
        loader.setVisibility(View.VISIBLE);
        String url=BASE_URL + "resetpass";
        RequestParams params = new RequestParams();
        // userId stays "" until an OTP check succeeds, and the reset button only becomes visible
        // after that success.
        params.put("id", userId);
        params.put("password", p);

        Log.e("TAG", "url " + url);
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response_data, Throwable error) {
                Log.e("TAG", "fail1 " + response_data);
                Log.e("TAG", "fail1 " + error);
                loader.setVisibility(View.GONE);
                alert(getString(R.string.try_again));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                // No connection, a timeout or an error status with a JSON body ends here.
                onFailure(statusCode, headers, String.valueOf(errorResponse), error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response_data) {
                Log.e("TAG", "suc2" + response_data);
                loader.setVisibility(View.GONE);

                String status = response_data.optString("status");
                String msg=response_data.optString("message");

                if(status.equals("1")){
                    // The server's message goes to passwordAlert, whose OK button closes the
                    // screen.
                    passwordAlert(msg);
                }
                else
                    alert(msg);
            }
        });
    }
    /**
     * The two layouts are registered as well, so a tap on the background reaches onClick's last
     * case and hides the keyboard.
     */
    private void setListeners() {
        verifyButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        constraintLayout.setOnClickListener(this);
        scrollLayout.setOnClickListener(this);
    }

    private void setViews() {
        email = findViewById(R.id.edt_email);
        otp = findViewById(R.id.edt_otp);
        password = findViewById(R.id.edt_password);
        confirmPassword = findViewById(R.id.edt_cpassword);
        verifyButton = findViewById(R.id.btn_verify);
        submitButton = findViewById(R.id.btn_submit);
        resetButton = findViewById(R.id.btn_reset);
        otpText=findViewById(R.id.tv_otp);

        loader = findViewById(R.id.img_loader);
        // The GIF is loaded into the loader once here; after that the send methods only toggle its
        // visibility.
        Glide.with(this).asGif().load(R.raw.dice1).into(loader);

        scrollLayout = findViewById(R.id.n_layout);
        constraintLayout = findViewById(R.id.c_layout);

        utility = new Utility();
        setListeners();
    }

    /**
     * The parameter shadows the field of the same name, so the last line needs this.mobile to
     * store it. Step one's input and button are hidden, and the OTP input and submit button are
     * shown.
     */
    private void verifyMobile( String mobile){
        otp.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        email.setVisibility(View.GONE);
        verifyButton.setVisibility(View.GONE);
        otpText.setText("An OTP has been sent to "+mobile);
        utility.hideKeypad(this);
        this.mobile=mobile;
    }

    /**
     * Moves to step three by hiding the OTP input, the submit button and the prompt text; the
     * step-one views were already hidden by verifyMobile.
     */
    private void verifyOtp(){
        otp.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        password.setVisibility(View.VISIBLE);
        confirmPassword.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        otpText.setVisibility(View.GONE);
    }

    /**
     * From Lollipop on it tints the status bar; on older versions it recolours the platform action
     * bar instead.
     */
    public void changeColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), colorId));
        } else {
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorId)));
        }
    }

    @Override
    public void onClick(View v) {
        // All inputs are read on every click, including hidden ones, so the validators always see
        // current text.
        mobile = email.getText().toString().trim();
        otpValue = otp.getText().toString().trim();
        passwordValue = password.getText().toString().trim();
        confirmValue = confirmPassword.getText().toString().trim();
        // Only the three buttons and the two layouts are matched; a click from any other view does
        // nothing beyond the reads above.
        switch (v.getId()) {
            case R.id.btn_verify:
                mobileValidation(mobile);
                break;
            case R.id.btn_submit:
                otpValidation();
                break;
            case R.id.btn_reset:
                passwordValidation();
                break;
            case R.id.n_layout:
            case R.id.c_layout:
                utility.hideKeypad(ForgotPassword.this);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        // setViews must run after setContentView, because findViewById can only find views once
        // the layout is inflated.
        setViews();
    }

}
