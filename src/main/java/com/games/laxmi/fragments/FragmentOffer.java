/*
 * Shows the server's offer list in a vertical RecyclerView with dividers. On view creation it
 * registers screen number 11 with the application object and sets up the adapter over an empty
 * list. If the network is up, it then sends one GET to the offer endpoint with the stored user
 * token as the Authorization header. A successful reply with status "1" adds one model per entry,
 * holding only its offer text, and refreshes the adapter once. Success and failure both hide the
 * loader, and a new view always starts empty and fetches again.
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
import com.games.laxmi.adapter.OfferAdapter;
import com.games.laxmi.model.ModelOffer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOffer extends Fragment {

    Activity activity;
    Utility utility;

    RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    OfferAdapter adapter;

    ImageView loaderImage;

    private boolean loading = false, nomoredata = false;
    private int limit = 20;

    ArrayList<ModelOffer> offerList;

    SharedPreference sharedPreference;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity, which onCreateView later uses for the application object, the
        // network check and the adapter.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_offer, container, false);

        GlobalClass globalClass = (GlobalClass) activity.getApplicationContext();
        // Number 11 identifies this screen to the application object.
        globalClass.setFrag(11);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFocusable(false);

        utility = new Utility();
        // A fresh list per view means returning here shows a newly fetched list, not old rows plus
        // new ones.
        offerList = new ArrayList<>();

        loaderImage = view.findViewById(R.id.img_loader);
        // The dice GIF loader is bound by Glide.with(this) to this fragment's lifecycle.
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(loaderImage);

        sharedPreference = new SharedPreference();

        // Must run before getOffers, because the success callback notifies the adapter created
        // here.
        populateRecyclerView();
        // No network means no request and an empty list, and there is no later retry here.
        if (utility.isNetworkAvailable(activity)) {
            getOffers();
        }

        return view;

    }

    private void getOffers() {

        // Both the success and the failure callbacks hide the loader.
        loaderImage.setVisibility(View.VISIBLE);
        // No parameters are added, so the GET has no query fields; the token header is the only
        // user data sent.
        RequestParams params = new RequestParams();


        Log.e("TAG", "url " + SharedPreference.BASE_URL + "offer");
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient();
        // The raw stored user_token is the Authorization header value.
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        // A connection or read that stalls for 20000 ms, that is 20 seconds, fails into onFailure.
        client.setTimeout(20000);
        client.get(SharedPreference.BASE_URL + "offer", params, new JsonHttpResponseHandler() {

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

                    JSONArray offer = response.optJSONArray("offer");

                    // An empty or missing array changes nothing and skips the adapter refresh.
                    if (offer != null && offer.length() > 0) {

                        for (int i = 0; i < offer.length(); i++) {

                            JSONObject obj = offer.optJSONObject(i);

                            // One model per entry, holding the entry's offer text; a missing key
                            // gives "".
                            ModelOffer pojo = new ModelOffer();

                            pojo.setOffer(obj.optString("offer"));

                            offerList.add(pojo);

                        }

                        // A single refresh after the loop covers the whole batch.
                        adapter.notifyDataSetChanged();

                    }

                }

            }

        });

    }

    private void populateRecyclerView() {

        // The divider is added once per view, because each view brings a new RecyclerView.
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter is created over offerList, the list the success callback fills before
        // notifying it.
        adapter = new OfferAdapter(activity, offerList);
        recyclerView.setAdapter(adapter);

    }

}
