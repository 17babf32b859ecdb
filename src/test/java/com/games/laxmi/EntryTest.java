/*
 * Robolectric tests that drive the entry screens against the Harness test server. They build real
 * activities, type into fields and click buttons. Then they check the next started activity, saved
 * preferences, field errors or dialog text. setUp pins both version codes of the server's
 * app_setting record to 1. Tests that change it, or that stop the server or remove a user, restore
 * what they changed so later tests see the same server.
 */
package com.games.laxmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.games.laxmi.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The way into the app: splash, login, register, forgot password, how to play, logout. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * The server's app_setting record, changed in place; the splash screen receives whatever it
     * holds at request time.
     */
    Map<String, String> setting;

    @Before
    public void setUp() throws Exception {
        // Reset before each test because update tests raise these codes.
        setting = server().first("app_setting");
        setting.put("version_code_current", "1");
        setting.put("version_code_min", "1");
    }

    /**
     * setup() drives the activity through create, start and resume, which starts its network check
     * and setting request.
     */
    SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void splashSavesNumbersAndOpensLoginOrMain() throws Exception {
        // With no login saved, splash goes to LoginActivity and stores the two helpline numbers
        // from app_setting under "whatsapp" and "mobile".
        assertTrue(next(splash()) instanceof LoginActivity);
        assertEquals("919800000001", pref("whatsapp"));
        assertEquals("919800000002", pref("mobile"));

        // Signing up saves a login state, so the next splash routes straight to MainActivity.
        signUp(newMobile());
        assertTrue(next(splash()) instanceof MainActivity);
    }

    @Test
    public void splashOffersUpdateAndSkipsOnlyAboveTheMinimum() throws Exception {
        // A current code of 2 with a minimum of 1 gives an optional update; its negative button
        // dismisses the dialog and splash continues to login.
        setting.put("version_code_current", "2");
        SplashActivity splash = splash();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Found", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(next(splash) instanceof LoginActivity);

        setting.put("version_code_min", "2");
        splash = splash();
        // The check excludes the earlier dialog, since getLatestAlertDialog could still return it
        // before the new one appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        // When the minimum is also 2 the update is forced, so no skip button is shown.
        assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's queued work before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(splash.getString(R.string.app_link), update.getDataString());
    }

    @Test
    public void splashWithoutNetworkAsksForInternet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check fails at once, so the dialog text is read without
        // waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash();
        assertEquals("Please turn on internet and try again!", dialogText());
    }

    /**
     * Only types and clicks; each caller waits for or checks the outcome itself.
     */
    LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_password, password);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void loginOpensMainOrShowsWhatIsWrong() throws Exception {
        String mobile = newMobile();
        signUp(mobile);
        // Clears the login state saved by signUp, so LoginActivity starts logged out.
        new SharedPreference().clearSharedPreference(RuntimeEnvironment.getApplication());

        login(mobile, "wrong99");
        waitFor(() -> dialogText() != null);
        assertEquals("Invalid mobile number or password", dialogText());

        // Empty fields fail in the activity itself: the mobile field's error is set before any
        // request.
        LoginActivity empty = login("", "");
        assertEquals("Enter mobile number", ((EditText) empty.findViewById(R.id.edt_mobile)).getError().toString());

        // "secret1" is the password these tests sign up with; success saves login_status and
        // user_phone.
        assertTrue(next(login(mobile, "secret1")) instanceof MainActivity);
        assertEquals("true", pref("login_status"));
        assertEquals(mobile, pref("user_phone"));
    }

    @Test
    public void registerChecksFieldsAndRefusesAKnownMobile() throws Exception {
        new SharedPreference().save(RuntimeEnvironment.getApplication(), "mobile", "919800000002");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("Helpline  919800000002", ((TextView) register.findViewById(R.id.tv_contact)).getText().toString());

        int[] fields = {R.id.edt_name, R.id.edt_username, R.id.edt_password, R.id.edt_mobile};
        String[] errors = {"Enter full name", "Enter user name", "Enter min 6-digit password", "Enter mobile number"};
        String[] values = {"Asha", "asha", "secret1", "9"};
        // Each pass clicks register with field i still empty and expects that field's error, which
        // relies on the screen checking fields in this order. The mobile "9" is typed last and
        // never submitted.
        for (int i = 0; i < fields.length; i++) {
            click(register.findViewById(R.id.btn_register));
            assertEquals(errors[i], ((EditText) register.findViewById(fields[i])).getError().toString());
            type(register, fields[i], i == 2 ? "short" : values[i]);
            // For the password field, the five-character "short" must still fail the six-character
            // minimum before the real value is typed.
            if (i == 2) {
                click(register.findViewById(R.id.btn_register));
                assertEquals(errors[i], ((EditText) register.findViewById(fields[i])).getError().toString());
                type(register, fields[i], values[i]);
            }
        }

        String mobile = newMobile();
        signUp(mobile);
        assertEquals("true", pref("login_status"));
        // The mobile is already on the server from signUp, so registering it again must be
        // refused.
        register(mobile);
        waitFor(() -> "Mobile number already registered".equals(dialogText()));
    }

    @Test
    public void forgotPasswordResetsWithTheOtp() throws Exception {
        String mobile = newMobile();
        signUp(mobile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_forgot));
        ForgotPassword forgot = next(login);

        click(forgot.findViewById(R.id.btn_verify));
        assertEquals("Enter Your Mobile Number", ((EditText) forgot.findViewById(R.id.edt_email)).getError().toString());

        type(forgot, R.id.edt_email, mobile);
        click(forgot.findViewById(R.id.btn_verify));
        // The OTP field appears only after the server accepts the mobile.
        waitFor(() -> forgot.findViewById(R.id.edt_otp).isShown());

        type(forgot, R.id.edt_otp, "000000");
        click(forgot.findViewById(R.id.btn_submit));
        waitFor(() -> "Invalid OTP".equals(dialogText()));

        Map<String, String> account = null;
        // Reads the OTP from the server's record for this mobile; if there were several matches,
        // the last one would win.
        for (Map<String, String> user : server().users) {
            if (mobile.equals(user.get("mobile"))) {
                account = user;
            }
        }
        String otp = account.get("otp");
        type(forgot, R.id.edt_otp, otp);
        click(forgot.findViewById(R.id.btn_submit));
        waitFor(() -> forgot.findViewById(R.id.btn_reset).isShown());

        type(forgot, R.id.edt_password, "newpass1");
        type(forgot, R.id.edt_cpassword, "newpass2");
        click(forgot.findViewById(R.id.btn_reset));
        // A mismatched confirmation is caught on the device, so the error is read without waiting.
        assertEquals("Password Mismatch", ((EditText) forgot.findViewById(R.id.edt_cpassword)).getError().toString());

        type(forgot, R.id.edt_cpassword, "newpass1");
        // Removing the account makes the reset fail on the server; adding it back lets the same
        // click succeed.
        server().users.remove(account);
        click(forgot.findViewById(R.id.btn_reset));
        waitFor(() -> "Password not changed".equals(dialogText()));
        server().users.add(account);
        click(forgot.findViewById(R.id.btn_reset));
        waitFor(() -> "Password changed successfully".equals(dialogText()));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog finishes ForgotPassword.
        waitFor(forgot::isFinishing);

        assertTrue(next(login(mobile, "newpass1")) instanceof MainActivity);
    }

    @Test
    public void entryScreensSayWhenTheServerCannotBeReached() throws Exception {
        String mobile = newMobile();
        // The finally block restarts the server on the port of WEBSITE so the tests after this one
        // still have a server.
        server().stop();
        try {
            ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
            type(forgot, R.id.edt_email, mobile);
            click(forgot.findViewById(R.id.btn_verify));
            // Splash, register, login and the forgot screen each send a request; each loader is
            // hidden once its request fails.
            Activity[] screens = {splash(), register(mobile), login(mobile, "secret1"), forgot};
            for (Activity screen : screens) {
                waitFor(() -> screen.findViewById(R.id.img_loader).getVisibility() == View.GONE);
            }
            List<String> messages = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                messages.add(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            }
            String tryAgain = forgot.getString(R.string.try_again);
            // Sorting removes any dependence on which dialog showed first; the expected list is
            // written in sorted order: one internet prompt and three try_again messages.
            Collections.sort(messages);
            assertEquals(Arrays.asList("Please turn on internet and try again!", tryAgain, tryAgain, tryAgain), messages);
        } finally {
            server().start(URI.create(SharedPreference.WEBSITE).getPort());
        }
    }

    @Test
    public void howToPlayOpensFromLoginWithTheServersVideo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_how_to_play));
        HowToPlay howToPlay = next(login);
        VideoView video = howToPlay.findViewById(R.id.videoView);
        // The video path is built from BASE_URL, so it follows whichever server the tests point
        // at.
        assertEquals(SharedPreference.BASE_URL + "how2play.mp4", shadowOf(video).getVideoPath());
    }

    @Test
    public void logoutClearsPreferencesAndReturnsToLogin() throws Exception {
        MainActivity main = signUp(newMobile());
        // Menu item 12 logs out: preferences are cleared, so user_id reads as null. MainActivity
        // starts the splash, which then finds no login and opens LoginActivity.
        menu(main, 12);
        assertNull(pref("user_id"));
        SplashActivity splash = next(main);
        assertTrue(next(splash) instanceof LoginActivity);
    }
}
