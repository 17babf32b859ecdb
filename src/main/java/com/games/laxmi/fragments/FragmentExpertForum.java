/*
 * Fetches the expert forum posts from the server and lists them newest-state-as-sent, one row per
 * post. onCreateView builds an empty list, hands that same list to NotiAdapter, starts the GIF
 * loader and calls getPosts. getPosts sends a GET with the saved user token. On success it appends
 * a ModelNoti per post to the shared list and notifies the adapter. Every failure only hides the
 * loader and leaves the list as it was.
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
import com.games.laxmi.adapter.NotiAdapter;
import com.games.laxmi.model.ModelNoti;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.games.laxmi.SharedPreference.BASE_URL;

/**
 * The experts' posts: title, message and date, one row each.
 */
public class FragmentExpertForum extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so it is ready for the casts and adapters
     * built there.
     */
    Activity activity;
    RecyclerView recyclerView;
    ImageView loaderImage;
    /**
     * The adapter holds this exact list, so rows appear only by adding to it and then notifying;
     * assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<ModelNoti> postList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_noti, container, false);

        ((GlobalClass) activity.getApplicationContext()).setFrag(10);

        postList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new NotiAdapter(activity, postList));

        loaderImage = view.findViewById(R.id.img_loader);
        Glide.with(this).asGif().load(R.raw.dice1).into(loaderImage);

        getPosts();
        return view;
    }

    private void getPosts() {
        // Stays visible until one of the callbacks below hides it.
        loaderImage.setVisibility(View.VISIBLE);
        Log.e("TAG", "url " + BASE_URL + "expert_forum");

        AsyncHttpClient client = new AsyncHttpClient();
        // The token is sent as the whole header value, with no scheme prefix.
        client.addHeader("Authorization", new SharedPreference().getValue(activity, "user_token"));
        client.get(BASE_URL + "expert_forum", null, new JsonHttpResponseHandler() {

            // Reached for non-JSON bodies and, through the other override, for JSON errors. It
            // logs and hides the loader, and shows the user no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + throwable);
                loaderImage.setVisibility(View.GONE);
            }

            // Hands off to the string variant so the loader is hidden in one place; a null
            // errorResponse arrives there as the text "null".
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // No connection, a timeout or an error status with a JSON body ends here.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onSuccess(int responseCode, Header[] headerArray, JSONObject response) {
                loaderImage.setVisibility(View.GONE);
                // optString gives "" for a missing status, so anything but "1" leaves the list
                // unchanged with the loader already hidden.
                if (response.optString("status").equals("1")) {
                    JSONArray posts = response.optJSONArray("expert_forum");
                    // The null check sits in the loop condition, so a missing "expert_forum" array
                    // runs zero times and the adapter is still notified.
                    for (int i = 0; posts != null && i < posts.length(); i++) {
                        JSONObject obj = posts.optJSONObject(i);
                        ModelNoti pojo = new ModelNoti();
                        // Missing keys become "" through optString rather than null.
                        pojo.setTitle(obj.optString("title"));
                        pojo.setNoti(obj.optString("message"));
                        pojo.setDate(obj.optString("created_date"));
                        postList.add(pojo);
                    }
                    // Called once after all rows are added, not per row.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }
}
