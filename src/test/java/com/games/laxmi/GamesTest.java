/*
 * Drives the betting screens end to end with Robolectric against the shared GameServer: a test
 * opens a game through the menu's bottom sheet, fills its number, patti and points fields,
 * submits, and then waits for the saved wallet balance before reading the bet the server recorded.
 * Every test that calls home() signs up a fresh user, so each starts from a balance of 1000 and
 * the expected balances are simple subtractions from it. The helpers open, fill, error and lastBet
 * are shared with ListsTest, which reuses open and fill to place a bet before paging point
 * history.
 */
package com.games.laxmi;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.games.laxmi.fragments.FragmentBet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.games.laxmi.Harness.*;
import static com.games.laxmi.MainScreenTest.home;
import static com.games.laxmi.MainScreenTest.shown;
import static com.games.laxmi.MainScreenTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game screens and bet history, logged in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /** Opens a game from the menu's game sheet. */
    static View open(MainActivity main, int game) {
        // Menu index 1 is the entry that shows the game bottom sheet; the sheet item ids are the
        // game buttons inside that dialog.
        menu(main, 1);
        click(ShadowDialog.getLatestDialog().findViewById(game));
        // The fragment transaction started by the sheet click only commits once the main looper
        // runs, so shown() would still return the previous screen without this idle.
        shadowOf(getMainLooper()).idle();
        return shown(main).getView();
    }

    /**
     * Submits without waiting; callers either check a field error right away or use waitFor for
     * the server reply. An empty string clears a field, which is how the tests leave patti or
     * points blank.
     */
    static void fill(View form, String number, String patti, String points) {
        ((EditText) form.findViewById(R.id.edt_digit)).setText(number);
        ((EditText) form.findViewById(R.id.edt_patti)).setText(patti);
        ((EditText) form.findViewById(R.id.edt_points)).setText(points);
        click(form.findViewById(R.id.btn_submit));
    }

    static String error(View form, int field) {
        CharSequence error = ((EditText) form.findViewById(field)).getError();
        // Returns null when the field carries no error, so a passing form and an unset error read
        // the same.
        return error == null ? null : error.toString();
    }

    static Map<String, String> lastBet() throws Exception {
        // Throws IndexOutOfBoundsException when the server has recorded no bets.
        return server().bets.get(server().bets.size() - 1);
    }

    @Test
    public void eachGamePlacesABetAndSavesTheNewBalance() throws Exception {
        // The seven sheet ids, pref title keys, game names, inputs and expected digit strings are
        // parallel arrays indexed by the same i.
        MainActivity main = home();
        int[] sheet = {R.id.single, R.id.jodi, R.id.sp, R.id.dp, R.id.tp, R.id.hs, R.id.fs};
        String[] titles = {"single_title", "jodi_title", "singlepatti_title", "doublepatti_title", "tripple_title", "half_title", "full_title"};
        String[] games = {"Single", "Jodi", "Single Patti", "Double Patti", "Triple Patti", "Half Sangam", "Full Sangam"};
        String[][] bets = {{"5", ""}, {"42", ""}, {"123", ""}, {"112", ""}, {"777", ""}, {"4", "130"}, {"123", "456"}};
        // The two Sangam games join number and patti with a dash, so {"4", "130"} is expected to
        // come back as "4-130".
        String[] digits = {"5", "42", "123", "112", "777", "4-130", "123-456"};
        for (int i = 0; i < sheet.length; i++) {
            View form = open(main, sheet[i]);
            assertEquals(pref(titles[i]), text(form, R.id.tv_title));
            ((Spinner) form.findViewById(R.id.sp_bazar)).setSelection(1);
            boolean session = form.findViewById(R.id.rg_session).isShown();
            // The session radio group is hidden only for Jodi (i = 1) and Full Sangam (i = 6); the
            // recorded session is then empty, which gives the double space in the expected string.
            assertEquals(i != 1 && i != 6, session);
            ((RadioButton) form.findViewById(R.id.rb_close)).setChecked(true);
            fill(form, bets[i][0], bets[i][1], "10");
            // Each bet costs 10 from a start of 1000, so after game i the balance is 990 - 10*i:
            // 990 after Single, 930 after Full Sangam.
            String balance = String.valueOf(990 - 10 * i);
            waitFor(() -> balance.equals(pref("wallet_balance")));
            assertEquals("Bet placed on " + digits[i] + " for 10 points", ShadowToast.getTextOfLatestToast());
            Map<String, String> bet = lastBet();
            assertEquals("Milan Day " + games[i] + " " + (session ? "close" : "") + " " + digits[i],
                    bet.get("bazar") + " " + bet.get("game") + " " + bet.get("session") + " " + bet.get("digit"));
        }
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Seven bets of 10 leave 930, and the drawer header must show that saved balance.
        assertEquals("930 Points", text(main.navigationView.getHeaderView(0), R.id.tv_point));
    }

    @Test
    public void starlineOffersTheRatesItIsGivenAndBetsOnStarline() throws Exception {
        MainActivity main = home();
        click(shown(main).getView().findViewById(R.id.card_starline));
        shadowOf(getMainLooper()).idle();
        View form = shown(main).getView();
        Spinner games = form.findViewById(R.id.sp_game);
        // Three starline games are offered, the same count MainScreenTest expects in getArr_rates
        // after home loads.
        assertEquals(3, games.getCount());
        assertEquals("Single Patti (10 : 1500)", games.getItemAtPosition(1));
        // Starline has no bazar choice, so its bazar field is expected to be recorded as
        // "Starline".
        assertFalse(form.findViewById(R.id.sp_bazar).isShown());
        games.setSelection(1);
        fill(form, "149", "", "20");
        // A 20-point bet from a fresh 1000 balance leaves 980.
        waitFor(() -> "980".equals(pref("wallet_balance")));
        assertEquals("Starline Single Patti 149 20", lastBet().get("bazar") + " " + lastBet().get("game") + " "
                + lastBet().get("digit") + " " + lastBet().get("points"));
    }

    @Test
    public void numberRulesOfEachGame() {
        // Each row is {game type, number}; the cases pin that one number may be right for one game
        // and wrong for another, such as 112 being a valid double patti but an invalid single
        // patti, and 777 valid only as a triple patti.
        String[][] valid = {{"single", "0"}, {"jodi", "09"}, {"single_patti", "123"}, {"double_patti", "112"},
                {"double_patti", "100"}, {"triple_patti", "777"}, {"patti", "550"}};
        String[][] invalid = {{"single", "12"}, {"single", "a"}, {"single", ""}, {"jodi", "1"}, {"jodi", "123"},
                {"single_patti", "112"}, {"single_patti", "12"}, {"double_patti", "123"}, {"double_patti", "777"},
                {"triple_patti", "778"}, {"patti", "12"}, {"patti", "1234"}, {"patti", "1 2"}};
        for (String[] c : valid) {
            assertTrue(c[0] + " " + c[1], FragmentBet.isValid(c[0], c[1]));
        }
        for (String[] c : invalid) {
            assertFalse(c[0] + " " + c[1], FragmentBet.isValid(c[0], c[1]));
        }
    }

    @Test
    public void invalidBetsSendNothingAndAShortBalanceIsRefused() throws Exception {
        MainActivity main = home();
        int placed = server().bets.size();
        View form = open(main, R.id.sp);
        // 112 is not a valid single patti, so only the digit field gets an error and nothing is
        // sent.
        fill(form, "112", "", "10");
        assertEquals("Enter a valid number", error(form, R.id.edt_digit));
        // A valid number with empty points moves the error to the points field.
        fill(form, "123", "", "");
        assertEquals("Enter points", error(form, R.id.edt_points));

        form = open(main, R.id.hs);
        fill(form, "4", "", "10");
        assertEquals("Enter a valid patti", error(form, R.id.edt_patti));
        form = open(main, R.id.fs);
        // With Full Sangam an empty first field is reported on edt_digit, yet with the same "Enter
        // a valid patti" text used for the patti field.
        fill(form, "", "456", "10");
        assertEquals("Enter a valid patti", error(form, R.id.edt_digit));

        // 5000 points exceeds the fresh balance of 1000, so the refusal shows as a dialog rather
        // than a field error.
        fill(form, "123", "456", "5000");
        waitFor(() -> "Insufficient balance".equals(dialogText()));
        // Neither the refused bet nor the invalid forms reached the server, and the balance stays
        // 1000.
        assertEquals(placed, server().bets.size());
        assertEquals("1000", pref("wallet_balance"));
    }

    @Test
    public void betHistoryListsTheUsersBets() throws Exception {
        MainActivity main = home();
        View form = open(main, R.id.single);
        // No bazar or session is chosen here, so the history row shows the defaults, Kalyan and
        // open.
        fill(form, "7", "", "15");
        waitFor(() -> "985".equals(pref("wallet_balance")));
        // Menu index 4 opens the bet history screen.
        menu(main, 4);
        RecyclerView rows = shown(main).getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("Kalyan Single", text(row, R.id.tv_action));
        assertEquals("open 7", text(row, R.id.tv_note));
        assertEquals("15", text(row, R.id.tv_point));
    }
}
