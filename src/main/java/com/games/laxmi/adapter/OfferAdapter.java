/*
 * Shows a list of ModelOffer items as plain text rows, reusing the row_text layout and its
 * tv_title view for each offer's text.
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
import com.games.laxmi.model.ModelOffer;

import java.util.ArrayList;

/**
 * The row count follows the list's size on every call, and the list is kept by reference, so its
 * owner must notify the adapter after changing it.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

    Context context;
    ArrayList<ModelOffer> list;

    public OfferAdapter(Context context, ArrayList<ModelOffer> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.offer.setText(list.get(position).getOffer());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView offer;

        public ViewHolder(View view) {
            super(view);
            offer = view.findViewById(R.id.tv_title);
        }
    }
}
