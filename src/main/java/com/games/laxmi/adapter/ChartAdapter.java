/*
 * Binds a list of bazar maps to text rows and turns each tap into a view intent. Each map needs
 * "bazar" for the label and "id" for the link. type is fixed at construction and picks which chart
 * page every link points to.
 */
package com.games.laxmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.games.laxmi.R;

import java.util.ArrayList;
import java.util.HashMap;

import static com.games.laxmi.SharedPreference.WEBSITE;

/**
 * One row a bazar. A tap opens that bazar's "panel" or "jodi" chart page in the browser.
 */
public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ViewHolder> {

    Activity activity;
    ArrayList<HashMap<String, String>> list;
    String type;

    public ChartAdapter(Activity activity, ArrayList<HashMap<String, String>> list, String type) {
        this.activity = activity;
        this.list = list;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Declared final so the click listener made for this row captures this row's map; a
        // recycled holder gets a new listener on each bind.
        final HashMap<String, String> map = list.get(position);
        holder.bazar.setText(map.get("bazar"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With type "jodi" and id "7", this gives WEBSITE + "jodi-chart/7".
                String url = WEBSITE + type + "-chart/" + map.get("id");
                // Starting a view intent through the activity hands the URL to whichever app
                // handles it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView bazar;

        public ViewHolder(View view) {
            super(view);
            bazar = view.findViewById(R.id.tv_title);
        }
    }
}
