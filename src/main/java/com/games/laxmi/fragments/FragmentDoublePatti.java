/*
 * Bet form from FragmentBet for the "double_patti" game, with the flag true.
 */
package com.games.laxmi.fragments;

import static com.games.laxmi.SharedPreference.PREFS_doublepatti_title;

public class FragmentDoublePatti extends FragmentBet {

    public FragmentDoublePatti() {
        super(PREFS_doublepatti_title, "double_patti", true);
    }
}
