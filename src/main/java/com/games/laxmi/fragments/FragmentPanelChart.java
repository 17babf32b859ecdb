/*
 * Lists the bazars held by the application object in a vertical RecyclerView, passing them to
 * ChartAdapter with the type "panel"; no request is made here, so the rows are whatever list the
 * application object holds when the view is created.
 */
package com.games.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.laxmi.GlobalClass;
import com.games.laxmi.R;
import com.games.laxmi.adapter.ChartAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPanelChart extends Fragment {

    Activity activity;
    GlobalClass globalClass;

    RecyclerView recyclerView;

    ArrayList<HashMap<String, String>> bazarList;

    /**
     * The chart type string handed to ChartAdapter along with the bazar list.
     */
    String type = "panel";
    int frag = 3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView, which needs the activity for the application object, the layout
        // manager and the adapter.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_panel_chart, container, false);

        globalClass = (GlobalClass) activity.getApplicationContext();
        // Registers screen number 3 (2 for the jodi chart) with the application object, as each
        // fragment here does with its own number.
        globalClass.setFrag(frag);

        // Read once per view creation; an empty list in the application object gives an empty
        // chart, with no loader or fetch to fill it.
        bazarList = globalClass.getArr_bazar();

        recyclerView = view.findViewById(R.id.recyclerview_panel);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The same bazar list is shown as the "panel" or the "jodi" chart.
        ChartAdapter adapter = new ChartAdapter(activity, bazarList, type);
        recyclerView.setAdapter(adapter);

        return view;

    }

}
