/*
 * Shows a list of strings in row_text rows, one per title in list order; no click handling is set
 * up here.
 */
package com.games.laxmi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.games.laxmi.R;

import java.util.ArrayList;

/**
 * Lists the menu titles in the drawer header.
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference, not copied, so later edits by the owner show only after it notifies the
     * adapter.
     */
    ArrayList<String> titles;
    DrawerLayout drawer;
    ImageView settings;

    public NavigationAdapter(Context context, ArrayList<String> titles, DrawerLayout drawer, ImageView settings) {
        this.context = context;
        this.titles = titles;
        this.drawer = drawer;
        this.settings = settings;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(titles.get(position));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Finds the row's tv_title once, when the row is created, so each bind only sets its text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
        }
    }
}
