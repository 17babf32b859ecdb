/*
 * Full-sangam bet form: it reuses the half-sangam view with both fields holding pattis and no
 * session. It sends "open-close".
 */
package com.games.laxmi.fragments;

import static com.games.laxmi.SharedPreference.PREFS_full_title;

/**
 * An open patti with a close patti, sent as "open-close".
 */
public class FragmentFullSangam extends FragmentHalfSangam {

    public FragmentFullSangam() {
        // These replace the values the FragmentHalfSangam constructor has just passed to
        // FragmentBet.
        titlePref = PREFS_full_title;
        game = "full_sangam";
        hasSession = false;
    }

    /**
     * The open patti is checked first; only the first bad field is marked and null is returned.
     * For example, "123" and "456" give "123-456".
     */
    @Override
    String number() {
        String open = digitField.getText().toString().trim();
        String close = pattiField.getText().toString().trim();
        if (!isValid("patti", open)) {
            utility.setError(digitField, "Enter a valid patti");
        } else if (!isValid("patti", close)) {
            utility.setError(pattiField, "Enter a valid patti");
        } else {
            return open + "-" + close;
        }
        return null;
    }
}
