/*
 * Binds a list of string maps to row_payment rows using the keys "name", "amount" and
 * "created_date". WinnerAdapter extends this class unchanged, so winner lists use the same layout
 * and keys.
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
 * One row a payment: who was paid, how much, and when.
 */
public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.ViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> list;

    public PaymentsAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_payment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A missing key gives null, which TextView shows as empty text rather than failing.
        HashMap<String, String> map = list.get(position);
        holder.name.setText(map.get("name"));
        // The amount and date are shown exactly as the server sent them; nothing is formatted
        // here.
        holder.amount.setText(map.get("amount"));
        holder.date.setText(map.get("created_date"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, amount, date;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            amount = view.findViewById(R.id.tv_amount);
            date = view.findViewById(R.id.tv_date);
        }
    }
}
