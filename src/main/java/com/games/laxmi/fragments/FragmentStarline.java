/*
 * Starline bet form built on the FragmentBet view. It hides the bazar spinner, sets its own title
 * and fills the game spinner from the rates list passed in the arguments. The bazarId and game
 * overrides then supply "starline" and the selected game's slug in place of the fixed values other
 * bet screens pass.
 */
package com.games.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starline bets: the games come from the rates list under "key", each shown with its rate, and
 * every bet goes to the "starline" bazar.
 */
public class FragmentStarline extends FragmentBet {

    ArrayList<HashMap<String, String>> rates;

    public FragmentStarline() {
        // The title pref and game are null here; the title is set directly and game() picks the
        // slug at bet time.
        super(null, null, false);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        titleText.setText("Starline");
        bazarSpinner.setVisibility(View.GONE);

        // Requires arguments holding a serializable list of rate maps under "key" before the view
        // is created.
        rates = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("key");
        ArrayList<String> games = new ArrayList<>();
        for (HashMap<String, String> map : rates) {
            // Rows follow the order of rates, which game() relies on; for example "Single (10 :
            // 95)".
            games.add(map.get("game") + " (" + map.get("bet_amount") + " : " + map.get("win_amount") + ")");
        }
        gameSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, games));
        gameSpinner.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    String bazarId() {
        return "starline";
    }

    @Override
    String game() {
        // The spinner position indexes rates directly: picking the second row returns
        // rates.get(1)'s "game_slug".
        return rates.get(gameSpinner.getSelectedItemPosition()).get("game_slug");
    }
}
