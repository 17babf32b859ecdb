/*
 * Half-sangam bet form: the FragmentBet view plus the patti field made visible. number() joins a
 * valid single digit and a valid patti as "digit-patti".
 */
package com.games.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import static com.games.laxmi.SharedPreference.PREFS_half_title;

/**
 * A digit of the chosen session with a patti, sent as "digit-patti".
 */
public class FragmentHalfSangam extends FragmentBet {

    public FragmentHalfSangam() {
        super(PREFS_half_title, "half_sangam", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent must build the view first, because pattiField is only bound once that is
        // done.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        pattiField.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * The digit is validated before the patti. The first invalid field gets its error and the
     * method returns null, so at most one field is flagged per call. Example: "5" and "128" return
     * "5-128".
     */
    @Override
    String number() {
        String digit = digitField.getText().toString().trim();
        String patti = pattiField.getText().toString().trim();
        if (!isValid("single", digit)) {
            utility.setError(digitField, "Enter a valid digit");
        } else if (!isValid("patti", patti)) {
            utility.setError(pattiField, "Enter a valid patti");
        } else {
            return digit + "-" + patti;
        }
        return null;
    }
}
