/*
 * Shows a point history list as row_point_history rows, copying each entry's action, note, point
 * value and creation date into four text views.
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
import com.games.laxmi.model.ModelPointHistory;

import java.util.ArrayList;

/**
 * The item count and binding read the given list directly, not a copy, so its owner must notify
 * the adapter after changing it.
 */
public class PointHistoryAdapter extends RecyclerView.Adapter<PointHistoryAdapter.ViewHolder> {

    Context context;
    ArrayList<ModelPointHistory> list;

    public PointHistoryAdapter(Context context, ArrayList<ModelPointHistory> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_point_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind sets all four fields from the entry at that position, overwriting any text
        // left in a recycled row.
        ModelPointHistory history = list.get(position);
        holder.action.setText(history.getAction());
        holder.note.setText(history.getNote());
        holder.point.setText(history.getPoint());
        holder.date.setText(history.getCreated_date());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView action, note, point, date;

        public ViewHolder(View view) {
            super(view);
            action = view.findViewById(R.id.tv_action);
            note = view.findViewById(R.id.tv_note);
            point = view.findViewById(R.id.tv_point);
            date = view.findViewById(R.id.tv_date);
        }
    }
}
