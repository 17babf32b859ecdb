/*
 * Fills row_starline cells from a list of maps, reading "service_time" for the time and joining
 * "service_result" with "service_digit" for the result.
 */
package com.games.laxmi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.games.laxmi.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One grid cell a starline draw: its time and its result as patti and digit, e.g. "123-6".
 */
public class StarlineAdapterHome extends RecyclerView.Adapter<StarlineAdapterHome.ViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> list;

    public StarlineAdapterHome(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_starline, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HashMap<String, String> map = list.get(position);
        holder.time.setText(map.get("service_time"));
        // The two values are joined with one hyphen, so result "250" and digit "7" show "250-7".
        // This is string concatenation, so a missing key shows as "null", and a map with neither
        // key shows "null-null".
        holder.result.setText(map.get("service_result") + "-" + map.get("service_digit"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView time, result;

        public ViewHolder(View view) {
            super(view);
            time = view.findViewById(R.id.tv_time);
            result = view.findViewById(R.id.tv_result);
        }
    }
}
