/*
 * Shows the user's point history as a paged list, loading 20 rows per request. Each request posts
 * user_id, limit and an offset equal to the number of rows already held, so the list size acts as
 * the paging cursor. The first page loads from onCreateView, and later pages load when the user
 * scrolls past the bottom. The loading flag guards the requests started by scrolling, and
 * nomoredata stops paging once the server returns a short page, no array, or a status other than
 * "1". Rows are appended to historyList and the adapter is refreshed after each page.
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
import com.games.laxmi.Utility;
import com.games.laxmi.adapter.PointHistoryAdapter;
import com.games.laxmi.model.ModelPointHistory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPointHistory extends Fragment {

    Activity activity;
    Utility utility;

    RecyclerView recyclerView;
    PointHistoryAdapter adapter;

    ImageView loaderImage;

    /**
     * loading is true while a scroll-started request is pending; once nomoredata is set, scrolling
     * starts no more requests for this view.
     */
    private boolean loading = false, nomoredata = false;
    /**
     * The page size; it is sent as limit and compared with the returned row count to detect the
     * last page.
     */
    private int limit = 20;

    ArrayList<ModelPointHistory> historyList;

    /**
     * Filled from stored preferences in onCreateView and sent with every page request.
     */
    String userId = "";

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
        globalClass.setFrag(6);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFocusable(false);

        utility = new Utility();
        historyList = new ArrayList<>();
        // A view made again from the back stack pages from offset 0, so paging starts over.
        loading = false;
        nomoredata = false;

        loaderImage = view.findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(loaderImage);

        sharedPreference = new SharedPreference();

        // Must be read before the first getHistory call, which sends it as user_id.
        userId = sharedPreference.getValue(activity, "user_id");

        // The adapter has to exist before getHistory, because its success callback refreshes it.
        populateRecyclerView();
        if (utility.isNetworkAvailable(activity)) {
            getHistory();
        }

        // Load the next page once the list is scrolled to its bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // canScrollVertically(1) is false once nothing lies below, meaning the last row is
                // fully in view.
                if (!recyclerView.canScrollVertically(1)) {

                    // Skips callbacks with no vertical movement, such as the one RecyclerView
                    // sends after a layout pass, so only a real scroll loads a page.
                    if (dy != 0) {

                        if (!loading) {
                            if (!nomoredata) {
                                // Set before the call so that further scroll events during the
                                // request are ignored.
                                loading = true;
                                getHistory();
                            }
                        }

                    }

                }

            }
        });

        return view;

    }

    private void getHistory() {

        loaderImage.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();

        params.put("user_id", userId);
        params.put("limit", limit);
        // The offset is the count already loaded: after two full pages it is 40, so the request
        // asks for rows 40 to 59.
        params.put("offset", historyList.size());

        Log.e("TAG", "url " + SharedPreference.BASE_URL + "point_history");
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient();
        // No timeout is set on this client, so the library default applies.
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(SharedPreference.BASE_URL + "point_history", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                // Cleared on failure so the next scroll to the bottom retries the same offset.
                loading = false;
                loaderImage.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure with no readable body, such as no connection, ends here: clear the
                // flag the same way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onSuccess(int responseCode, Header[] headerArray, final JSONObject response) {
                Log.e("TAG", "suc2" + response);

                loaderImage.setVisibility(View.GONE);

                if (response.optString("status").equals("1")) {

                    JSONArray pointHistory = response.optJSONArray("point_history");

                    // A short or missing page is the last one, so 13 rows ends paging. A last page
                    // of exactly 20 costs one more request, which returns 0 rows and then ends it.
                    if (pointHistory == null || pointHistory.length() < limit) {
                        nomoredata = true;
                    }

                    if (pointHistory != null && pointHistory.length() > 0) {

                        for (int i = 0; i < pointHistory.length(); i++) {

                            JSONObject obj = pointHistory.optJSONObject(i);

                            ModelPointHistory pojo = new ModelPointHistory();

                            // Each entry gives action, note, point and created_date, and optString
                            // stores "" for any missing key.
                            pojo.setAction(obj.optString("action"));
                            pojo.setNote(obj.optString("note"));
                            pojo.setPoint(obj.optString("point"));
                            pojo.setCreated_date(obj.optString("created_date"));

                            historyList.add(pojo);

                        }

                        // One refresh for the whole page, after all its rows are added.
                        adapter.notifyDataSetChanged();

                    }

                } else {
                    // Any status other than "1", including a missing one, also ends paging; only a
                    // new view resets the flag.
                    nomoredata = true;
                }

                // Cleared only after the rows are added and the end flag is decided, so the next
                // bottom scroll uses the new list size as its offset.
                loading = false;

            }

        });

    }

    private void populateRecyclerView() {

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);

        // Built over historyList, the same list each page is appended to before
        // notifyDataSetChanged.
        adapter = new PointHistoryAdapter(activity, historyList);
        recyclerView.setAdapter(adapter);

    }

}
