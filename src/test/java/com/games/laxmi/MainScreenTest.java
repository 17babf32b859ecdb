/*
 * Covers the main screen and its home fragment for a signed-in user: the drawer header and wallet,
 * menu navigation and back stack, the clock, the WhatsApp and helpline buttons, and home's data,
 * notice and links. A user is registered through Harness.signUp before each scenario; home() then
 * starts the app again from SplashActivity and waits for home's loader to hide, which is the point
 * where server data is on screen. shown() and text() are the lookups the other test classes also
 * use to find the current fragment and read a view's text. Tests that stop the GameServer start it
 * again on the same port before ending, since later tests share it.
 */
package com.games.laxmi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.games.laxmi.fragments.*;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.games.laxmi.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and home, logged in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * R.id.framelayout is the container every menu screen and game form is placed in.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /** The main screen as the app's start opens it for a signed-in user, once home has loaded. */
    static MainActivity home() throws Exception {
        // Registering saves the login in SharedPreference, so the splash screen started next goes
        // on to MainActivity instead of the login flow.
        signUp(newMobile());
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitFor(() -> shown(main).getView().findViewById(R.id.img_loader).getVisibility() == View.GONE);
        return main;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void walletFillsTheDrawerHeaderAndABadTokenLogsOut() throws Exception {
        // signUp already returns the main screen that registering opens, without going through the
        // splash screen.
        MainActivity main = signUp(newMobile());
        waitFor(() -> "1000".equals(pref("wallet_balance")));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        waitFor(() -> text(main.navigationView.getHeaderView(0), R.id.tv_point).equals("1000 Points"));
        View header = main.navigationView.getHeaderView(0);
        assertEquals("50 Bonus Points", text(header, R.id.tv_point_bonus));
        assertEquals(pref("user_name"), text(header, R.id.tv_name));

        // A token the server does not accept makes the next main screen clear the saved user and
        // send the app back to the splash screen.
        new SharedPreference().save(main, "user_token", "stale");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> pref("user_id") == null);
        assertTrue(next(main) instanceof SplashActivity);
    }

    @Test
    public void menuOpensEachScreenOnce() throws Exception {
        MainActivity main = home();
        // Maps drawer menu indexes to the fragment each must show; index 1 is left out because it
        // opens the game sheet instead.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(2, FragmentJodiChart.class);
        screens.put(3, FragmentPanelChart.class);
        screens.put(4, FragmentHistory.class);
        screens.put(5, FragmentRates.class);
        screens.put(6, FragmentPointHistory.class);
        screens.put(7, FragmentRules_Regulation.class);
        screens.put(8, FragmentShare.class);
        screens.put(9, FragmentNoti.class);
        screens.put(10, FragmentExpertForum.class);
        screens.put(11, FragmentProfile.class);
        screens.put(0, FragmentHome.class);
        for (int i : new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0}) {
            menu(main, i);
            assertSame(screens.get(i), shown(main).getClass());
            // Choosing the same item twice must not push a second copy, so the back stack depth
            // must not change.
            int stack = main.getSupportFragmentManager().getBackStackEntryCount();
            menu(main, i);
            assertEquals(stack, main.getSupportFragmentManager().getBackStackEntryCount());
        }
        menu(main, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    /**
     * Builds a bare MainActivity only to call showClock, then returns the clock's text after one
     * looper pass and after one more simulated second. For "13:05:30" that yields "01:05:31 PM,
     * 01:05:32 PM": the first reading is already one second past the given time.
     */
    static String tick(String time) {
        TextView clock = new TextView(RuntimeEnvironment.getApplication());
        clock.setText("time");
        new MainActivity().showClock(clock, time);
        shadowOf(getMainLooper()).idle();
        String first = clock.getText().toString();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return first + ", " + clock.getText();
    }

    @Test
    public void aRecreatedMainScreenKeepsItsScreensAndOneHome() throws Exception {
        signUp(newMobile());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        menu(screen.get(), 2);
        // recreate() rebuilds the activity from saved state; the chart screen must survive it and
        // home must not be added a second time.
        screen.recreate();
        assertTrue(shown(screen.get()) instanceof FragmentJodiChart);
        screen.get().getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shown(screen.get()) instanceof FragmentHome);
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentHome).count());
    }

    @Test
    public void clockShowsTwelveHourTimeAndTicks() throws Exception {
        MainActivity main = home();
        String shown = ((TextView) main.findViewById(R.id.tvTitle)).getText().toString();
        // The live clock shows hh:mm:ss with an AM or PM suffix.
        assertTrue(shown, shown.matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
        assertEquals("01:05:31 PM, 01:05:32 PM", tick("13:05:30"));
        assertEquals("12:00:01 PM, 12:00:02 PM", tick("12:00:00"));
        assertEquals("11:59:59 AM, 12:00:00 PM", tick("11:59:58"));
        // Hour 0 stays "00" rather than turning into 12, while 12:00 is PM and 11:59:59 AM rolls
        // to 12:00:00 PM.
        assertEquals("00:00:11 AM, 00:00:12 AM", tick("00:00:10"));

        TextView earlier = new TextView(main);
        earlier.setText("time");
        main.showClock(earlier, "10:00:00");
        // Starting another clock, even from a different MainActivity instance, must stop the
        // earlier one from ticking.
        tick("13:05:30");
        String stopped = earlier.getText().toString();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(stopped, earlier.getText().toString());
    }

    @Test
    public void whatsAppAndHelplineStartOnlyWhenTheyCan() throws Exception {
        MainActivity main = home();
        // Home's call permission request arrives as a started activity and is drained so the next
        // checks see only the buttons' own intents.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the call permission request that home makes
        }
        click(main.findViewById(R.id.whatsapp));
        // Without an installed app able to take the chat intent, the WhatsApp button starts
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=919800000001&text=Hello+Admin+%21")).setPackage("com.whatsapp");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "Chat";
        // Registering a resolver for this exact intent makes the package manager report WhatsApp
        // as installed; the number saved under "whatsapp" must then appear in the started chat
        // URL.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(chat, info);
        new SharedPreference().save(main, "whatsapp", "919800000001");
        click(main.findViewById(R.id.whatsapp));
        assertEquals(chat.getData(), shadowOf(main).getNextStartedActivity().getData());

        View phone = shown(main).getView().findViewById(R.id.tv_phone);
        click(phone);
        // Without the CALL_PHONE permission the helpline starts no call.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(phone);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:919800000002", call.getDataString());
    }

    @Test
    public void homeShowsTheServersDataAndRefreshesWithoutDuplicates() throws Exception {
        MainActivity main = home();
        View home = shown(main).getView();
        RecyclerView results = home.findViewById(R.id.recyclerview_results);
        RecyclerView starline = home.findViewById(R.id.recyclerview_starline_results);
        RecyclerView payments = home.findViewById(R.id.recyclerView_payments);
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals(4, starline.getAdapter().getItemCount());
        assertEquals(3, payments.getAdapter().getItemCount());
        // First rows of the results, starline results and payments lists as the server seeds them.
        assertEquals("229-30-578", text(results.getChildAt(0), R.id.tv_result));
        assertEquals("128-1", text(starline.getChildAt(0), R.id.tv_result));
        assertEquals("Ravi K.", text(payments.getChildAt(0), R.id.tv_name));

        String[] keys = {"single_title", "jodi_title", "singlepatti_title", "doublepatti_title", "tripple_title", "half_title", "full_title"};
        String[] titles = {"Single (10 : 95)", "Jodi (10 : 950)", "Single Patti (10 : 1500)", "Double Patti (10 : 3000)",
                "Triple Patti (10 : 7000)", "Half Sangam (10 : 10000)", "Full Sangam (10 : 100000)"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(titles[i], pref(keys[i]));
        }
        GlobalClass app = (GlobalClass) main.getApplication();
        // Seven rates are kept for the home games and three for starline, the same three the
        // starline spinner offers.
        assertEquals(7, app.getArr_rates_home().size());
        assertEquals(3, app.getArr_rates().size());
        assertEquals("Double Patti", app.getArr_rates().get(2).get("game"));

        View notice = home.findViewById(R.id.ll_notice);
        assertEquals("Welcome! Results are declared on time every day.", text(home, R.id.tv_notice));
        // card1 toggles the notice panel: the first click shows it, the second hides it.
        click(home.findViewById(R.id.card1));
        assertTrue(notice.isShown());
        click(home.findViewById(R.id.play_icon));
        assertEquals(text(home, R.id.tv_notice), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // Pausing and resuming the activity must leave the text-to-speech engine usable.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        click(home.findViewById(R.id.card1));
        assertFalse(notice.isShown());

        // Refreshing reloads the same data; unchanged counts show the lists and rates are
        // replaced, not appended to.
        click(home.findViewById(R.id.refresh));
        waitFor(() -> home.findViewById(R.id.img_loader).getVisibility() == View.GONE);
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals(3, payments.getAdapter().getItemCount());
        assertEquals(7, app.getArr_rates_home().size());

        // With the server down a refresh must still end its loading and hide the loader; the
        // server is restarted on the same port for later tests.
        server().stop();
        click(home.findViewById(R.id.refresh));
        waitFor(() -> home.findViewById(R.id.img_loader).getVisibility() == View.GONE);
        server().start(URI.create(SharedPreference.WEBSITE).getPort());
    }

    @Test
    public void homeLinksOpenTheirScreens() throws Exception {
        signUp(newMobile());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network home must not open the starline screen; the saved network is
        // restored before the refresh.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = shown(main).getView();
        click(home.findViewById(R.id.card_starline));
        shadowOf(getMainLooper()).idle();
        assertSame(FragmentHome.class, shown(main).getClass());
        shadowOf(cm).setActiveNetworkInfo(network);
        click(home.findViewById(R.id.refresh));

        // The sheet opened from home's ll2 has eight games, one more than the menu's list, the
        // extra being starline (R.id.sl).
        int[] sheet = {R.id.single, R.id.jodi, R.id.sp, R.id.dp, R.id.tp, R.id.hs, R.id.fs, R.id.sl};
        Class<?>[] games = {FragmentSingle.class, FragmentJodi.class, FragmentSinglePatti.class, FragmentDoublePatti.class,
                FragmentTripplePatti.class, FragmentHalfSangam.class, FragmentFullSangam.class, FragmentStarline.class};
        for (int i = 0; i < sheet.length; i++) {
            // Each click must wait for home's reload after popping back, or ll2 may be clicked
            // while the previous load is still running.
            waitFor(() -> shown(main).getView().findViewById(R.id.img_loader).getVisibility() == View.GONE);
            click(shown(main).getView().findViewById(R.id.ll2));
            click(ShadowDialog.getLatestDialog().findViewById(sheet[i]));
            shadowOf(getMainLooper()).idle();
            assertSame(games[i], shown(main).getClass());
            main.getSupportFragmentManager().popBackStackImmediate();
        }

        // Home links and their screens are parallel arrays; two different links lead to the expert
        // forum.
        int[] links = {R.id.card_starline, R.id.rl_expert_forum2, R.id.btn_expert_forum, R.id.ll22, R.id.tv_checkout};
        Class<?>[] screens = {FragmentStarline.class, FragmentExpertForum.class, FragmentExpertForum.class, FragmentShare.class, FragmentOffer.class};
        for (int i = 0; i < links.length; i++) {
            waitFor(() -> shown(main).getView().findViewById(R.id.img_loader).getVisibility() == View.GONE);
            click(shown(main).getView().findViewById(links[i]));
            shadowOf(getMainLooper()).idle();
            assertSame(screens[i], shown(main).getClass());
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
