/*
 * Shows the server's notification list in a vertical RecyclerView with dividers between rows. On
 * view creation it registers screen number 9 with the application object and builds the adapter
 * over an empty list. If the network is up, it then posts once to notification_list, sending the
 * stored user token as the Authorization header. The success callback appends one model per
 * returned entry and refreshes the adapter, and either outcome hides the animated loader. Each new
 * view starts from an empty list, so the notifications are fetched again whenever the view is
 * recreated.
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.games.laxmi.GlobalClass;
import com.games.laxmi.R;
import com.games.laxmi.SharedPreference;
import com.games.laxmi.Utility;
import com.games.laxmi.adapter.NotiAdapter;
import com.games.laxmi.model.ModelNoti;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNoti extends Fragment {

    Activity activity;
    Utility utility;

    RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    NotiAdapter adapter;

    ImageView loaderImage;

    private boolean loading = false, nomoredata = false;
    private int limit = 20;

    ArrayList<ModelNoti> notiList;

    SharedPreference sharedPreference;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_noti, container, false);

        GlobalClass globalClass = (GlobalClass) activity.getApplicationContext();
        // Number 9 is how this screen identifies itself to the application object.
        globalClass.setFrag(9);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFocusable(false);

        utility = new Utility();
        // A new list for each view, so coming back to this screen loads the rows again rather than
        // adding to old ones.
        notiList = new ArrayList<>();

        loaderImage = view.findViewById(R.id.img_loader);
        // The animated dice GIF serves as the loader; Glide.with(this) ties the load to this
        // fragment's lifecycle.
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(loaderImage);

        sharedPreference = new SharedPreference();

        // Must run before getNotifications, because the success callback notifies the adapter created
        // here.
        populateRecyclerView();

        // Without a network no request is sent and the list stays empty; nothing in this fragment
        // tries again later.
        if (utility.isNetworkAvailable(activity)) {
            getNotifications();
        }


        return view;

    }

    private void getNotifications() {

        // Both the success and the failure callbacks hide the loader again.
        loaderImage.setVisibility(View.VISIBLE);
        // The request sends no form fields; the token header is the only per-user data it carries.
        RequestParams params = new RequestParams();


        Log.e("TAG", "url " + SharedPreference.BASE_URL + "notification_list");

        AsyncHttpClient client = new AsyncHttpClient();
        // The stored user_token goes out as the raw Authorization header value.
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        // The timeout is 20000 ms, so a connection or read that stalls for 20 seconds ends in
        // onFailure.
        client.setTimeout(20000);
        client.post(SharedPreference.BASE_URL + "notification_list", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                loading = false;
                loaderImage.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // No connection, a timeout or an error status with a JSON body ends here.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onSuccess(int responseCode, Header[] headerArray, final JSONObject response) {
                Log.e("TAG", "suc2" + response);

                loaderImage.setVisibility(View.GONE);

                if (response.optString("status").equals("1")) {

                    JSONArray notification_list = response.optJSONArray("notification_list");

                    // An empty or missing array changes nothing, so the adapter is not notified.
                    if (notification_list != null && notification_list.length() > 0) {

                        for (int i = 0; i < notification_list.length(); i++) {

                            JSONObject obj = notification_list.optJSONObject(i);

                            // Each entry becomes one row holding its title, its message as the
                            // notification text, and created_date; a missing key is stored as ""
                            // by optString.
                            ModelNoti pojo = new ModelNoti();

                            pojo.setTitle(obj.optString("title"));
                            pojo.setNoti(obj.optString("message"));
                            pojo.setDate(obj.optString("created_date"));

                            notiList.add(pojo);

                        }

                        // One refresh after the whole batch is added, not one per row.
                        adapter.notifyDataSetChanged();

                    }

                }

            }

        });

    }

    private void populateRecyclerView() {

        // The divider is added once per view, since each onCreateView inflates a new RecyclerView.
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter is built over notiList, the same list the success callback appends to before
        // it calls notifyDataSetChanged.
        adapter = new NotiAdapter(activity, notiList);
        recyclerView.setAdapter(adapter);

    }

}
