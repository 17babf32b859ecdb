/*
 * Bet form from FragmentBet for the "jodi" game, with the flag false.
 */
package com.games.laxmi.fragments;

import static com.games.laxmi.SharedPreference.PREFS_jodi_title;

public class FragmentJodi extends FragmentBet {

    public FragmentJodi() {
        super(PREFS_jodi_title, "jodi", false);
    }
}
