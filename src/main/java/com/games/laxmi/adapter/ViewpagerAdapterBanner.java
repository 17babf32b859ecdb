package com.games.laxmi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Three banner pages: placeholders, each one solid colour with its number.
 */
public class ViewpagerAdapterBanner extends PagerAdapter {

    static final int[] COLORS = {Color.rgb(106, 27, 154), Color.rgb(198, 40, 40), Color.rgb(21, 101, 192)};

    Activity activity;

    public ViewpagerAdapterBanner(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return COLORS.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView banner = new TextView(activity);
        banner.setBackgroundColor(COLORS[position]);
        banner.setTextColor(Color.WHITE);
        banner.setGravity(Gravity.CENTER);
        banner.setText("Banner " + (position + 1));
        container.addView(banner);
        return banner;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
