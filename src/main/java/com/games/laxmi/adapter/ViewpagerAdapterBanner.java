/*
 * Builds its own page list at construction, one "Banner n" map for each entry of COLORS, then
 * colours each page the parent creates.
 */
package com.games.laxmi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Three banner pages: placeholders, each one solid colour with its number.
 */
public class ViewpagerAdapterBanner extends ViewpagerAdapter {

    static final int[] COLORS = {Color.rgb(106, 27, 154), Color.rgb(198, 40, 40), Color.rgb(21, 101, 192)};

    public ViewpagerAdapterBanner(Activity activity) {
        super(activity, new ArrayList<HashMap<String, String>>());
        // Counting up to COLORS.length keeps the list size equal to the array length, so
        // COLORS[position] below stays in range; adding a colour adds a page.
        for (int i = 1; i <= COLORS.length; i++) {
            HashMap<String, String> banner = new HashMap<>();
            banner.put("name", "Banner " + i);
            list.add(banner);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The parent has already added the TextView to the container, so this step only restyles
        // it.
        TextView banner = (TextView) super.instantiateItem(container, position);
        banner.setBackgroundColor(COLORS[position]);
        banner.setTextColor(Color.WHITE);
        return banner;
    }
}
