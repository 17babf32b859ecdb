package com.games.laxmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.function.BooleanSupplier;

import stub.GameServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once where SharedPreference.WEBSITE points, and drives the app: waits
 * for replies, follows started activities, fills forms.
 */
class Harness {

    static GameServer server;
    static int users;

    static GameServer server() throws Exception {
        if (server == null) {
            server = new GameServer("stubs/server/seed.txt");
            server.start(URI.create(SharedPreference.WEBSITE).getPort());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the app starts one of its activities, and launches that one. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        try {
            Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(View view) {
        view.performClick();
    }

    /** The message of the dialog shown last, framework or AppCompat. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String pref(String key) {
        return new SharedPreference().getValue(RuntimeEnvironment.getApplication(), key);
    }

    /** Opens the hamburger menu and chooses the item at index. */
    static void menu(MainActivity main, int index) {
        click(main.findViewById(R.id.image_hamburger));
        main.powerMenu.getMenuListView().performItemClick(null, index, 0);
        shadowOf(getMainLooper()).idle();
    }

    static String newMobile() {
        return "90000" + (10000 + ++users);
    }

    /** Fills the register screen and sends it. */
    static RegisterActivity register(String mobile) throws Exception {
        server();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edt_name, "Asha Rao");
        type(register, R.id.edt_username, "asha" + mobile);
        type(register, R.id.edt_email, "asha@example.com");
        type(register, R.id.edt_password, "secret1");
        type(register, R.id.edt_mobile, mobile);
        click(register.findViewById(R.id.btn_register));
        return register;
    }

    /** Registers a new user through the register screen and returns the main screen it opens. */
    static MainActivity signUp(String mobile) throws Exception {
        return next(register(mobile));
    }
}
