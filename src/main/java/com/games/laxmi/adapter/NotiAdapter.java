/*
 * Shows notifications from a list of ModelNoti, one row_noti row each, copying the title, body and
 * date into three text views.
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
import com.games.laxmi.model.ModelNoti;

import java.util.ArrayList;

/**
 * The list is used by reference: the item count and each bind read it directly, so its owner must
 * notify the adapter after changing it.
 */
public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.ViewHolder> {

    Context context;
    ArrayList<ModelNoti> list;

    public NotiAdapter(Context context, ArrayList<ModelNoti> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_noti, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelNoti noti = list.get(position);
        holder.title.setText(noti.getTitle());
        holder.noti.setText(noti.getNoti());
        holder.date.setText(noti.getDate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, noti, date;

        /**
         * Looks up the three text views once per row, so onBindViewHolder only has to set text.
         */
        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            noti = view.findViewById(R.id.tv_noti);
            date = view.findViewById(R.id.tv_date);
        }
    }
}
