package com.games.laxmi.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Winners show as payments do: name, amount and date.
 */
public class WinnerAdapter extends PaymentsAdapter {

    public WinnerAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list);
    }
}
