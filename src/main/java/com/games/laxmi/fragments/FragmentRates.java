/*
 * Shows every rate map that GlobalClass already holds as a plain text row in a ListView. No
 * request is made here, so the screen reflects only what was loaded before it opened.
 */
package com.games.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.games.laxmi.GlobalClass;
import com.games.laxmi.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every game's rate as home loaded it, one row each: "game (bet : win)".
 */
public class FragmentRates extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_rates, container, false);

        // This tags the screen as 5 and supplies the rate list used below.
        GlobalClass globalClass = (GlobalClass) getActivity().getApplicationContext();
        globalClass.setFrag(5);

        ArrayList<String> rows = new ArrayList<>();
        // Each row is built from three keys; for example, game "Single" with bet_amount "10" and
        // win_amount "95" shows "Single (10 : 95)". A missing key prints as "null".
        for (HashMap<String, String> map : globalClass.getArr_rates_home()) {
            rows.add(map.get("game") + " (" + map.get("bet_amount") + " : " + map.get("win_amount") + ")");
        }
        ListView listView = view.findViewById(R.id.list_rates);
        // ArrayAdapter puts each string into the R.id.tv_title view of the row_text layout.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.row_text, R.id.tv_title, rows));
        return view;
    }
}
