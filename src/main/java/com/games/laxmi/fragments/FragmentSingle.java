/*
 * Bet form from FragmentBet for the "single" game, with the flag true.
 */
package com.games.laxmi.fragments;

import static com.games.laxmi.SharedPreference.PREFS_single_title;

public class FragmentSingle extends FragmentBet {

    public FragmentSingle() {
        super(PREFS_single_title, "single", true);
    }
}
