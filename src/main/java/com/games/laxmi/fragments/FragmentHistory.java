/*
 * Loads the user's bet history from the server and lists it. onCreateView shares an empty list
 * with PointHistoryAdapter, starts the GIF loader and creates the SharedPreference helper before
 * calling getHistory. getHistory posts user_id with the token header. On success each bet becomes
 * a ModelPointHistory row built from combined fields, and the adapter is notified once. Failures
 * only hide the loader.
 */
package com.games.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.games.laxmi.GlobalClass;
import com.games.laxmi.R;
import com.games.laxmi.SharedPreference;
import com.games.laxmi.adapter.PointHistoryAdapter;
import com.games.laxmi.model.ModelPointHistory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.games.laxmi.SharedPreference.BASE_URL;

/**
 * The user's bets: bazar and game, session and number, points and date, one row each.
 */
public class FragmentHistory extends Fragment {

    /**
     * Taken in onAttach, before any view work uses it.
     */
    Activity activity;
    RecyclerView recyclerView;
    ImageView loaderImage;
    /**
     * Shared by reference with the adapter; success appends here and then notifies.
     */
    ArrayList<ModelPointHistory> betList;
    /**
     * Read by getHistory for user_id and the token, so it must exist before that call.
     */
    SharedPreference sharedPreference;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_point_history, container, false);

        GlobalClass globalClass = (GlobalClass) activity.getApplicationContext();
        globalClass.setFrag(4);

        betList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new PointHistoryAdapter(activity, betList));

        loaderImage = view.findViewById(R.id.img_loader);
        Glide.with(this).asGif().load(R.raw.dice1).into(loaderImage);

        // Created before getHistory on purpose, since getHistory reads both stored values through
        // it.
        sharedPreference = new SharedPreference();
        getHistory();
        return view;
    }

    private void getHistory() {
        loaderImage.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // The user id goes in the form body, while the token goes in the Authorization header.
        params.put("user_id", sharedPreference.getValue(activity, "user_id"));

        Log.e("TAG", "url " + BASE_URL + "bet_history");

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(BASE_URL + "bet_history", params, new JsonHttpResponseHandler() {

            // Non-JSON failures end here, and so do JSON ones via the override below. It only logs
            // and hides the loader, so the user sees an empty list with no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + throwable);
                loaderImage.setVisibility(View.GONE);
            }

            // Passes everything to the string variant; a null errorResponse becomes the text
            // "null".
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // No connection, a timeout or an error status with a JSON body ends here.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onSuccess(int responseCode, Header[] headerArray, JSONObject response) {
                loaderImage.setVisibility(View.GONE);
                // Only status "1" adds rows; a missing status reads as "" through optString.
                if (response.optString("status").equals("1")) {
                    JSONArray bets = response.optJSONArray("bet_history");
                    // A missing "bet_history" array gives zero passes and still reaches the notify
                    // call.
                    for (int i = 0; bets != null && i < bets.length(); i++) {
                        JSONObject obj = bets.optJSONObject(i);
                        ModelPointHistory pojo = new ModelPointHistory();
                        // Bazar and game are joined by a space; for example "Morning" and "single"
                        // give "Morning single".
                        pojo.setAction(obj.optString("bazar") + " " + obj.optString("game"));
                        // The trim drops the joining space when session is empty: session "" and
                        // digit "45" give " 45", which is stored as "45".
                        pojo.setNote((obj.optString("session") + " " + obj.optString("digit")).trim());
                        pojo.setPoint(obj.optString("points"));
                        pojo.setCreated_date(obj.optString("created_date"));
                        betList.add(pojo);
                    }
                    // One notify after the whole batch is appended.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }
}
