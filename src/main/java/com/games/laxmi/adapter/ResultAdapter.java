/*
 * Turns a list of result maps into row_result rows, joining several map values into the time
 * string and the result string.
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
 * One row a bazar: its name, open and close times, and the result as open patti, jodi and close
 * patti, e.g. "123-68-990".
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> list;

    public ResultAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HashMap<String, String> map = list.get(position);
        holder.bazar.setText(map.get("bazar"));
        // With open_time "10:00 AM" and close_time "11:00 AM", this shows "10:00 AM - 11:00 AM".
        holder.time.setText(map.get("open_time") + " - " + map.get("close_time"));
        // The two digits are joined with no separator: open_result "450", open_digit "9",
        // close_digit "1" and close_result "128" give "450-91-128". Because this is string
        // concatenation, a missing key appears as the text "null".
        holder.result.setText(map.get("open_result") + "-" + map.get("open_digit") + map.get("close_digit") + "-" + map.get("close_result"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView bazar, time, result;

        public ViewHolder(View view) {
            super(view);
            bazar = view.findViewById(R.id.tv_bazar);
            time = view.findViewById(R.id.tv_time);
            result = view.findViewById(R.id.tv_result);
        }
    }
}
