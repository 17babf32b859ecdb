/*
 * Backs a ViewPager with one centred TextView per map, built in code with no layout file; the page
 * count follows the list size.
 */
package com.games.laxmi.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page a map of the list, showing its name.
 */
public class ViewpagerAdapter extends PagerAdapter {

    Activity activity;
    ArrayList<HashMap<String, String>> list;

    public ViewpagerAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view is made each time the pager asks for a page; nothing is cached, and
        // destroyItem removes the view when the page leaves range.
        TextView page = new TextView(activity);
        page.setGravity(Gravity.CENTER);
        page.setText(list.get(position).get("name"));
        container.addView(page);
        // The view itself is the key the pager keeps, which is why isViewFromObject compares by
        // identity and destroyItem can cast the key back to View.
        return page;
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
