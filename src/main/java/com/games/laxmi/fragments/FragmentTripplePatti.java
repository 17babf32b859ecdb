package com.games.laxmi.fragments;

import static com.games.laxmi.SharedPreference.PREFS_tripple_title;

public class FragmentTripplePatti extends FragmentBet {

    public FragmentTripplePatti() {
        super(PREFS_tripple_title, "triple_patti", true);
    }
}
