/*
 * Bet form from FragmentBet for the "single_patti" game, with the flag true.
 */
package com.games.laxmi.fragments;

import static com.games.laxmi.SharedPreference.PREFS_singlepatti_title;

public class FragmentSinglePatti extends FragmentBet {

    public FragmentSinglePatti() {
        super(PREFS_singlepatti_title, "single_patti", true);
    }
}
