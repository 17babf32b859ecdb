/*
 * Checks the list and information screens reached from the drawer menu and from home, against the
 * shared GameServer and a freshly signed-up user from MainScreenTest.home(). Most tests pick a
 * menu index, then use rows() to wait until the screen's RecyclerView adapter holds an exact
 * number of items loaded from the server. Two tests change server state that other tests also see,
 * since Harness keeps one server for the whole run: one removes seed lists and restores them in a
 * finally block, the other stops and restarts the server to make a page load fail.
 */
package com.games.laxmi;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.laxmi.fragments.FragmentNoti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.games.laxmi.Harness.*;
import static com.games.laxmi.MainScreenTest.home;
import static com.games.laxmi.MainScreenTest.shown;
import static com.games.laxmi.MainScreenTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The list and information screens, logged in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Waits for an exact item count, not a minimum, so a page loaded twice or a list that grows
     * past count makes the wait time out after twenty seconds.
     */
    static RecyclerView rows(MainActivity main, int count) throws InterruptedException {
        RecyclerView rows = shown(main).getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        return rows;
    }

    @Test
    public void notificationsFromTheMenuAndFromAPush() throws Exception {
        MainActivity main = home();
        // Menu index 9 is the notifications screen.
        menu(main, 9);
        View row = rows(main, 2).getChildAt(0);
        assertEquals("Kalyan result", text(row, R.id.tv_title));
        assertEquals("Kalyan open 229-3 is declared.", text(row, R.id.tv_noti));
        assertEquals("2026-12-15 15:46:00", text(row, R.id.tv_date));

        // Launching the main screen with the extra from=noti must land straight on the
        // notifications list instead of home.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class).putExtra("from", "noti")).setup().get();
        assertTrue(shown(main) instanceof FragmentNoti);
        rows(main, 2);
    }

    @Test
    public void noticesAndOffersWithoutRowsShowEmptyLists() throws Exception {
        MainActivity main = home();
        // The server object lives for the whole run, so the removed lists must be put back in the
        // finally block or later tests would see no notices or offers.
        List<Map<String, String>> notices = server().seed.remove("noti"), offers = server().seed.remove("offer");
        try {
            // tv_checkout on home opens the offers screen, which then sits under notifications on
            // the back stack.
            click(shown(main).getView().findViewById(R.id.tv_checkout));
            menu(main, 9);
            // Waiting for the loader to hide first separates a finished empty load from one still
            // in flight, since both show zero rows.
            waitFor(() -> shown(main).getView().findViewById(R.id.img_loader).getVisibility() == View.GONE);
            rows(main, 0);
            // Popping returns to the offers screen, which must also end its load with an empty
            // list.
            main.getSupportFragmentManager().popBackStackImmediate();
            waitFor(() -> shown(main).getView().findViewById(R.id.img_loader).getVisibility() == View.GONE);
            rows(main, 0);
        } finally {
            server().seed.put("noti", notices);
            server().seed.put("offer", offers);
        }
    }

    @Test
    public void offersOpenFromHome() throws Exception {
        MainActivity main = home();
        click(shown(main).getView().findViewById(R.id.tv_checkout));
        shadowOf(getMainLooper()).idle();
        assertEquals("Refer a friend and earn 100 points.", text(rows(main, 2).getChildAt(1), R.id.tv_title));
    }

    /**
     * The small upward scroll makes the following downward scroll actually move the list even when
     * it already sits at the bottom, so a scroll event with a positive dy is delivered and can
     * trigger the next page.
     */
    static void scrollToBottom(RecyclerView rows) {
        rows.scrollBy(0, -50);
        rows.scrollBy(0, 100000);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pointHistoryPagesOnScrollAndRetriesAFailedPage() throws Exception {
        MainActivity main = home();
        View form = GamesTest.open(main, R.id.single);
        GamesTest.fill(form, "3", "", "25");
        // The 25-point bet leaves 975 and adds one history row of -25 for this user.
        waitFor(() -> "975".equals(pref("wallet_balance")));
        // 44 bonus rows plus the bet make 45 history rows for this user, which at pages of 20 load
        // as 20, 40 and 45.
        for (int i = 1; i <= 44; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("user_id", pref("user_id"));
            row.put("action", "Bonus");
            row.put("note", "Bonus " + i);
            row.put("point", "1");
            row.put("created_date", "2026-12-16 10:00:00");
            server().history.add(row);
        }

        menu(main, 6);
        RecyclerView rows = rows(main, 20);
        // The newest bonus is first, so the bet made before them is expected last, at position 44.
        assertEquals("Bonus 44", text(rows.getChildAt(0), R.id.tv_note));

        // With the server stopped the next page request fails; the test waits for the app's log
        // line with tag TAG starting "fail1" instead of a count change.
        server().stop();
        scrollToBottom(rows);
        waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.startsWith("fail1")));
        server().start(URI.create(SharedPreference.WEBSITE).getPort());
        // The failed page added nothing, and scrolling again below must still be able to load it.
        assertEquals(20, rows.getAdapter().getItemCount());

        scrollToBottom(rows);
        rows(main, 40);
        scrollToBottom(rows);
        rows(main, 45);
        // Scrolling once more after the last short page must not request or append anything
        // further.
        scrollToBottom(rows);
        rows.scrollToPosition(44);
        shadowOf(getMainLooper()).idle();
        assertEquals("Kalyan Single 3", text(rows.findViewHolderForAdapterPosition(44).itemView, R.id.tv_note));
        assertEquals("-25", text(rows.findViewHolderForAdapterPosition(44).itemView, R.id.tv_point));
        // The pause gives any late page request time to finish, so a stray extra load would show
        // up as a count above 45.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(45, rows.getAdapter().getItemCount());

        // Leaving for the rates screen and popping back rebuilds point history, which must start
        // again from the first page of 20 and keep paging.
        menu(main, 5);
        main.getSupportFragmentManager().popBackStackImmediate();
        scrollToBottom(rows(main, 20));
        rows(main, 40);
    }

    @Test
    public void chartsListTheBazarsAndOpenTheirPages() throws Exception {
        MainActivity main = home();
        String[] types = {"jodi", "panel"};
        for (int i = 0; i < 2; i++) {
            // Menu indexes 2 and 3 are the jodi and panel charts, matched by types[i].
            menu(main, 2 + i);
            RecyclerView rows = shown(main).getView().findViewById(R.id.recyclerview_panel);
            assertEquals(3, rows.getAdapter().getItemCount());
            assertEquals("Milan Day", text(rows.getChildAt(1), R.id.tv_title));
            click(rows.getChildAt(1));
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // Tapping a bazar opens the website's chart page in a browser; for the second row the
            // URL ends in -chart/2.
            assertEquals(SharedPreference.WEBSITE + types[i] + "-chart/2", page.getDataString());
        }
    }

    @Test
    public void ratesRulesShareAndProfile() throws Exception {
        MainActivity main = home();
        menu(main, 5);
        ListView rates = shown(main).getView().findViewById(R.id.list_rates);
        assertEquals(7, rates.getCount());
        assertEquals("Half Sangam (10 : 10000)", rates.getItemAtPosition(5));

        menu(main, 7);
        WebView terms = shown(main).getView().findViewById(R.id.webview);
        assertEquals(SharedPreference.TERMS_URL, shadowOf(terms).getLastLoadedUrl());

        menu(main, 8);
        // Home asks for the call permission by starting an activity; draining the queue keeps that
        // request from being read as the share intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the call permission request that home makes
        }
        click(shown(main).getView().findViewById(R.id.btn_share));
        // The share button starts a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(main.getString(R.string.app_link), shared.getStringExtra(Intent.EXTRA_TEXT));

        menu(main, 11);
        View profile = shown(main).getView();
        // The name and email are the values Harness.register typed; the username and phone come
        // from prefs because each run uses a new mobile number.
        assertEquals("Asha Rao", text(profile, R.id.tv_name));
        assertEquals(pref("user_name"), text(profile, R.id.tv_username));
        assertEquals("asha@example.com", text(profile, R.id.tv_email));
        assertEquals(pref("user_phone"), text(profile, R.id.tv_mobile));
    }

    @Test
    public void expertForumShowsThePosts() throws Exception {
        MainActivity main = home();
        menu(main, 10);
        assertEquals("Milan Day tip", text(rows(main, 2).getChildAt(1), R.id.tv_title));
    }
}
