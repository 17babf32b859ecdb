/*
 * Builds the home screen and fills it from one home_screen JSON request. onCreateView finds the
 * views, starts the banner pager and colour fade, and sets the tap handlers. It then calls
 * fetch_homescreen when a network is available. The success callback clears and refills the field
 * lists, hands them to the RecyclerView adapters and to the shared GlobalClass object, and saves
 * seven rate titles to preferences. Taps open other screens in R.id.framelayout on the back stack,
 * each paired with an appState.setFrag code, and onDestroyView stops the timers, animator and
 * speech engine that onCreateView started.
 */
package com.games.laxmi.fragments;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.games.laxmi.GlobalClass;
import com.games.laxmi.MainActivity;
import com.games.laxmi.R;
import com.games.laxmi.SharedPreference;
import com.games.laxmi.Utility;
import com.games.laxmi.adapter.PaymentsAdapter;
import com.games.laxmi.adapter.ResultAdapter;
import com.games.laxmi.adapter.StarlineAdapterHome;
import com.games.laxmi.adapter.ViewpagerAdapter;
import com.games.laxmi.adapter.ViewpagerAdapterBanner;
import com.games.laxmi.adapter.WinnerAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for four views: the two expert forum views, the starline
 * card and the bazar card, and onClick tells them apart by view id. Every other view gets an
 * inline listener in onCreateView.
 */
public class FragmentHome extends Fragment implements View.OnClickListener {

    /**
     * Filled from the "game" array in the same order as ratesHome and with the very same map
     * objects. After the titles are saved it is cut down by four removals, and that shorter list
     * is what goes to appState and, under the key "key", to FragmentStarline.
     */
    ArrayList<HashMap<String, String>> gameRates;
    /**
     * Keeps every game row the response sent, unlike gameRates, and is handed whole to
     * appState.setArr_rates_home.
     */
    ArrayList<HashMap<String, String>> ratesHome;
    ArrayList<HashMap<String, String>> payments;
    ArrayList<HashMap<String, String>> winners;
    /**
     * Read only by populateKing. Its size sets PAGES and the point where the king pager wraps back
     * to page 0.
     */
    ArrayList<HashMap<String, String>> kingList;
    ArrayList<HashMap<String, String>> bazarList;
    /**
     * Rows from "bazar_result". The id field comes from the server key "bazarid", so these rows
     * share key names with bazarList rows.
     */
    ArrayList<HashMap<String, String>> bazarResults;
    ArrayList<HashMap<String, String>> starlineResults;

    RecyclerView resultsList;
    RecyclerView paymentsList;
    RecyclerView starlineList;
    RecyclerView winnersList;

    LinearLayout addBetLayout;
    LinearLayout shareLayout;
    LinearLayout noticeLayout;

    Button expertForumButton;

    RelativeLayout expertForumLayout;
    RelativeLayout starlineCard;
    RelativeLayout bazarCard;

    ImageView gifImage;
    ImageView gifImage1;
    ImageView loaderImage;
    ImageView arrowIcon;
    ImageView playIcon;

    TextToSpeech speech;
    ObjectAnimator colorFade;
    /**
     * Both timers run their TimerTask on a background thread, and each task only posts a Runnable
     * to a Handler made on the thread that built the view. The pager is therefore moved on that
     * thread, never on the timer thread.
     */
    Timer swipeTimer, kingSwipeTimer;
    TextView noticeText, titleText, phoneText;

    Utility utility;
    SharedPreference preferences;

    FloatingActionButton refreshButton;

    /**
     * With PAGES at 3, FIRST_PAGE works out as 3 * 1000 / 2 = 1500.
     */
    public static final int LOOPS = 1000;
    public static int FIRST_PAGE;
    public static int PAGES;

    ViewPager kingPager;
    ViewPager bannerPager;

    CircleIndicator pageIndicator;

    /**
     * Static, so its value is shared by the banner and king runnables and carries over to the next
     * instance of this fragment.
     */
    private static int currentPage = 0;

    GlobalClass appState;

    String mobileNumber, whatsappNumber;
    /**
     * These "" defaults are replaced in onCreate by whatever the preferences return for each key.
     */
    String userId= "", loginStatus="", profilePic="", userName="", userEmail="", password="", userPhone="", loginVia="";

    Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured once, so onCreate, the HTTP callbacks and the dialogs all use this Activity as
        // their Context. The lifecycle runs onAttach before onCreate, so activity is set by the
        // time onCreate reads it.
        this.activity = getActivity();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new SharedPreference();
        // The cast only works when the manifest names GlobalClass as the application class.
        // Otherwise it throws ClassCastException here.
        appState = (GlobalClass) this.activity.getApplicationContext();

        // The stored session values are read once per fragment creation, so a later change to them
        // shows up only when the fragment is created again.
        loginStatus = preferences.getValue(activity, "login_status");
        userId = preferences.getValue(activity, "user_id");
        profilePic = preferences.getValue(activity, "profile_pic");
        userName = preferences.getValue(activity, "user_name");
        userEmail = preferences.getValue(activity, "user_email");
        password = preferences.getValue(activity, "pass");
        userPhone = preferences.getValue(activity, "user_phone");
        loginVia = preferences.getValue(activity, "via");

        utility = new Utility();

        Log.e("TAG", "login_status " + loginStatus);
        Log.e("TAG", "user_id " + userId);
        Log.e("TAG", "pic " + profilePic);
        Log.e("TAG", "name " + userName);
        Log.e("TAG", "email " + userEmail);
        Log.e("TAG", "phone " + userPhone);
        Log.e("TAG", "via " + loginVia);

        // Runs on every creation of the fragment. When CALL_PHONE is already granted nothing is
        // shown.
        checkCallPermission();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_home, container, false);
        // 0 is the code for this screen. Every navigation tap below sets a different code (1, 2,
        // 3, 4, 10, 21, 22 or 23) alongside its transaction.
        appState.setFrag(0);

        // The host activity's layout has to contain R.id.toolbar with a tvTitle child. It is read
        // here, not in onCreate, because a home restored with a recreated activity is created
        // before that layout is set. "time" stays until a successful fetch hands the server time
        // to showClock.
        Toolbar toolbar = this.activity.findViewById(R.id.toolbar);
        titleText = toolbar.findViewById(R.id.tvTitle);
        titleText.setText("time");

        gameRates = new ArrayList<>();
        ratesHome = new ArrayList<>();
        payments = new ArrayList<>();
        winners = new ArrayList<>();
        kingList = new ArrayList<>();
        bazarResults = new ArrayList<>();
        bazarList = new ArrayList<>();
        starlineResults = new ArrayList<>();

        kingPager = view.findViewById(R.id.pager);
        bannerPager = view.findViewById(R.id.bpager);

        gifImage = view.findViewById(R.id.img_gif);
        gifImage1 = view.findViewById(R.id.img_gif1);

        LinearLayout bannerText = view.findViewById(R.id.img);

        // Animates the backgroundColor property of the R.id.img layout from blue to red and back.
        // ArgbEvaluator blends the colour channels, where plain int interpolation would step
        // through unrelated colours.
        colorFade = ObjectAnimator.ofInt(bannerText, "backgroundColor", Color.BLUE, Color.RED, Color.BLUE);
        colorFade.setDuration(3000);
        colorFade.setEvaluator(new ArgbEvaluator());
        // Together with INFINITE, each 3000 ms cycle plays forward and then backward until
        // onDestroyView cancels it.
        colorFade.setRepeatMode(ValueAnimator.REVERSE);
        colorFade.setRepeatCount(ValueAnimator.INFINITE);
        colorFade.start();

        pageIndicator = view.findViewById(R.id.indicator);
        addBetLayout = view.findViewById(R.id.ll2);
        shareLayout = view.findViewById(R.id.ll22);
        noticeText = view.findViewById(R.id.tv_notice);
        phoneText = view.findViewById(R.id.tv_phone);
        phoneText.setVisibility(View.GONE);

        TextView checkout = view.findViewById(R.id.tv_checkout);

        expertForumLayout = view.findViewById(R.id.rl_expert_forum2);
        expertForumButton = view.findViewById(R.id.btn_expert_forum);
        noticeLayout = view.findViewById(R.id.ll_notice);
        bazarCard = view.findViewById(R.id.card1);
        starlineCard = view.findViewById(R.id.card_starline);
        arrowIcon = view.findViewById(R.id.arrow);
        refreshButton = view.findViewById(R.id.refresh);
        playIcon = view.findViewById(R.id.play_icon);
        loaderImage = view.findViewById(R.id.img_loader);

        // The dice GIF in loaderImage doubles as the busy indicator. fetch_homescreen shows it and
        // each of its callbacks hides it.
        Glide.with(this).asGif().load(R.raw.dice1).into(loaderImage);
        Glide.with(this).asGif().load(R.raw.diamond).into(gifImage);
        Glide.with(this).asGif().load(R.raw.diamond).into(gifImage1);

        // This has to come after bannerPager and pageIndicator are found, because populateBanner
        // sets the adapter on the first and attaches the second to it.
        populateBanner();

        winnersList = view.findViewById(R.id.recyclerview_winners);
        winnersList.setLayoutManager(new LinearLayoutManager(activity));
        winnersList.setFocusable(false);

        paymentsList = view.findViewById(R.id.recyclerView_payments);
        paymentsList.setLayoutManager(new LinearLayoutManager(activity));
        paymentsList.setFocusable(false);

        resultsList = view.findViewById(R.id.recyclerview_results);
        resultsList.setLayoutManager(new LinearLayoutManager(activity));
        resultsList.setFocusable(false);

        starlineList = view.findViewById(R.id.recyclerview_starline_results);
        // Two columns. Both a vertical and a horizontal divider are added, so each cell is marked
        // off on both axes.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        starlineList.setLayoutManager(layoutManager);
        starlineList.addItemDecoration(
                new DividerItemDecoration(starlineList.getContext(), DividerItemDecoration.VERTICAL));
        starlineList.addItemDecoration(
                new DividerItemDecoration(starlineList.getContext(), DividerItemDecoration.HORIZONTAL));
        starlineList.setFocusable(false);

        // The numbers are read from preferences each time the view is built, and the phone text is
        // made visible again right after the earlier GONE.
        mobileNumber = preferences.getValue(activity, "mobile");
        whatsappNumber = preferences.getValue(activity, "whatsapp");

        phoneText.setVisibility(View.VISIBLE);
        phoneText.setText(mobileNumber);
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // callPhoneNumber places the call straight away only when CALL_PHONE is granted.
                // Without it the tap does nothing.
                callPhoneNumber(mobileNumber);
            }
        });

        // The first load happens only when utility reports a network. The refresh button calls
        // fetch_homescreen with no such check.
        if (utility.isNetworkAvailable(activity)) {
            fetch_homescreen();
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetch_homescreen();
            }
        });


        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replaceFrag puts the new screen on the back stack. Pressing back rebuilds this
                // view through onCreateView, which fetches the data again.
                replaceFrag(new FragmentOffer());
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentShare frag = new FragmentShare();
                replaceFrag(frag);

                appState.setFrag(10);
            }
        });

        // Engine start-up is asynchronous. The language is set only inside onInit and only when
        // init did not report ERROR, so a tap before that speaks with the engine default.
        speech = new TextToSpeech(FacebookSdk.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != TextToSpeech.ERROR) {
                    // Locale is built from the code "hin" as given. setLanguage's return value,
                    // which says whether the language is supported, is not checked.
                    speech.setLanguage(new Locale("hin"));
                }
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String notice = noticeText.getText().toString();
                // QUEUE_FLUSH drops anything still queued or speaking, so a second tap restarts
                // the notice from the start instead of queueing it again.
                speech.speak(notice, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        /**************** show add bet template *********************/

        addBetLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A fresh sheet is built on every tap. Its child views exist only after
                // setContentView, which is why the eight lookups follow it.
                BottomSheetDialog dialog = new BottomSheetDialog(FragmentHome.this.activity);

                dialog.setContentView(R.layout.ss_add_chooser);
                dialog.show();

                // The ids single, jodi, sp, dp, tp, hs, fs and sl have to exist in
                // R.layout.ss_add_chooser. A missing one returns null and the matching
                // setOnClickListener throws.
                LinearLayout single = dialog.findViewById(R.id.single);
                LinearLayout jodi = dialog.findViewById(R.id.jodi);
                LinearLayout singlepatti = dialog.findViewById(R.id.sp);
                LinearLayout dpLayout = dialog.findViewById(R.id.dp);
                LinearLayout tpLayout = dialog.findViewById(R.id.tp);
                LinearLayout hsLayout = dialog.findViewById(R.id.hs);
                LinearLayout fsLayout = dialog.findViewById(R.id.fs);
                LinearLayout slLayout = dialog.findViewById(R.id.sl);

                single.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each choice dismisses the sheet before the transaction, so the sheet
                        // does not stay over the new screen.
                        dialog.dismiss();

                        FragmentSingle frag = new FragmentSingle();
                        replaceFrag(frag);
                        appState.setFrag(1);
                    }
                });

                jodi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        FragmentJodi frag = new FragmentJodi();
                        replaceFrag(frag);
                        appState.setFrag(2);
                    }
                });

                singlepatti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                        // All ten per-digit entries held in appState, 0 through 9, are set to null
                        // before FragmentSinglePatti is created.
                        appState.setArr_single_frag1(null);
                        appState.setArr_single_frag2(null);
                        appState.setArr_single_frag3(null);
                        appState.setArr_single_frag4(null);
                        appState.setArr_single_frag5(null);
                        appState.setArr_single_frag6(null);
                        appState.setArr_single_frag7(null);
                        appState.setArr_single_frag8(null);
                        appState.setArr_single_frag9(null);
                        appState.setArr_single_frag0(null);

                        FragmentSinglePatti frag = new FragmentSinglePatti();
                        replaceFrag(frag);
                        appState.setFrag(3);
                    }
                });

                dpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                        // Same reset as the single patti choice, applied to the ten double patti
                        // entries.
                        appState.setArr_double_frag1(null);
                        appState.setArr_double_frag2(null);
                        appState.setArr_double_frag3(null);
                        appState.setArr_double_frag4(null);
                        appState.setArr_double_frag5(null);
                        appState.setArr_double_frag6(null);
                        appState.setArr_double_frag7(null);
                        appState.setArr_double_frag8(null);
                        appState.setArr_double_frag9(null);
                        appState.setArr_double_frag0(null);

                        FragmentDoublePatti frag = new FragmentDoublePatti();
                        replaceFrag(frag);
                        appState.setFrag(4);
                    }
                });

                tpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        FragmentTripplePatti tp = new FragmentTripplePatti();
                        replaceFrag(tp);
                        appState.setFrag(21);
                    }
                });

                hsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        FragmentHalfSangam hs = new FragmentHalfSangam();
                        replaceFrag(hs);
                        appState.setFrag(22);
                    }
                });

                fsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        FragmentFullSangam fs = new FragmentFullSangam();
                        replaceFrag(fs);
                        appState.setFrag(23);
                    }
                });

                slLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        dialog.dismiss();

                        // gameRates is empty until a fetch succeeds, so before then this choice
                        // only closes the sheet. After a full load with seven game rows the
                        // trimmed list holds three entries and the screen opens.
                        if (gameRates.size() > 1) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("key", gameRates);

                            FragmentStarline frag = new FragmentStarline();
                            frag.setArguments(bundle);
                            replaceFrag(frag);

                            appState.setFrag(10);
                        }
                    }
                });

            }
        });

        /**************** Listeners *********************/

        setListeners();

        return view;
    }

    /**************** init Listeners (Click) *********************/

    private void setListeners() {
        // These four views route to this fragment's onClick, so any new id added there also needs
        // a setOnClickListener call here.
        expertForumLayout.setOnClickListener(this);
        expertForumButton.setOnClickListener(this);
        starlineCard.setOnClickListener(this);
        bazarCard.setOnClickListener(this);
    }

    /**************** Check permission *********************/

    private void checkCallPermission() {

        // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, and any value other
        // than granted takes the request path.
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);

        if (result != PackageManager.PERMISSION_GRANTED) {

            // Request code 98 is the value onRequestPermissionsResult and alertPermission also
            // use.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 98);
            requestCallPermission();
        }
    }

    private void requestCallPermission() {
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't use again" checkbox.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {

            alertPermission();
        } else {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 98);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 98) {
            // An empty grantResults, which the platform sends when a request is cancelled, skips
            // the toast. A granted result also skips it.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "Please give call permission from the Settings", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**************** replace frag *********************/

    private void replaceFrag(Fragment fragment) {
        // The transaction runs on the FragmentManager that holds this fragment, and the replaced
        // container R.id.framelayout has to be in the host layout.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Each screen opened from home is added with the tag "home".
        ft.replace(R.id.framelayout, fragment, "home");
        // A null back stack name still adds an entry, so back returns to this screen.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**************** on click *********************/

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Tapping the bazar card toggles the notice area. The arrow turns 180 degrees about its X
        // axis while the area is open and back to 0 when it closes.
        if (id == R.id.card1) {

            if (noticeLayout.getVisibility() == View.VISIBLE) {
                noticeLayout.setVisibility(View.GONE);
                arrowIcon.animate().rotationX(0);
            } else {
                noticeLayout.setVisibility(View.VISIBLE);
                arrowIcon.animate().rotationX(180);
            }

        } else if (id == R.id.card_starline) {

            // Same gate as the starline choice in the bet sheet: with fewer than two rate rows
            // loaded, the tap is ignored.
            if (gameRates.size() > 1) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("key", gameRates);

                FragmentStarline frag = new FragmentStarline();
                frag.setArguments(bundle);
                replaceFrag(frag);

                appState.setFrag(10);
            }

        } else if (id == R.id.rl_expert_forum2 || id == R.id.btn_expert_forum) {

            // Both expert forum views lead here. The code is set before the transaction, which
            // otherwise matches replaceFrag: same container, tag and back stack entry.
            appState.setFrag(10);

            FragmentExpertForum frag = new FragmentExpertForum();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.framelayout, frag, "home");
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**************** API's *********************/

    private void fetch_homescreen() {

        // Shown for the whole request. Both failure paths and onSuccess hide it, whatever the
        // status.
        loaderImage.setVisibility(View.VISIBLE);

        String url = SharedPreference.BASE_URL + "home_screen";
        Log.e("TAG", "url " + url);

        // The arguments are fixNoHttpResponseException = false, HTTP port 80 and HTTPS port 443. A
        // new client is built on each call, so quick refresh taps send requests side by side.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The token saved under "user_token" is sent as the raw Authorization value, with no
        // scheme prefix added.
        client.addHeader("Authorization", preferences.getValue(activity, "user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);

                // On failure only the loader is hidden. Lists, adapters and notice text keep
                // whatever the last successful load put there.
                loaderImage.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                // No connection, a timeout or an error status with a JSON body ends here.
                onFailure(statusCode, headers, String.valueOf(res), t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);
                loaderImage.setVisibility(View.GONE);

                // optString returns "" for a missing key, so a response without "status" fails the
                // check below and changes nothing but the loader.
                String status = response.optString("status");
                String message = response.optString("message");

                // When status is "1" this object has to be present, because every read below goes
                // through it without a null check.
                JSONObject objHome_screen = response.optJSONObject("home_screen");

                if (status.equals("1")) {

                    // The formatted date is not kept.
                    parseDate(objHome_screen.optString("today_time"));

                    // parseTime returns null when today_time is missing or does not match
                    // "yyyy-MM-dd HH:mm:ss", and that null goes to showClock as the start time.
                    new MainActivity().showClock(titleText, parseTime(objHome_screen.optString("today_time")));

                    // Cleared before refilling so a refresh replaces rows instead of appending
                    // duplicates. winners and kingList are not refilled here.
                    bazarList.clear();
                    starlineResults.clear();
                    bazarResults.clear();
                    gameRates.clear();
                    ratesHome.clear();
                    payments.clear();

                    // bazar, starline_result, game and latest_payment are read without a null check,
                    // so a status 1 response has to carry all four; only bazar_result may be absent.
                    JSONArray objBazar = objHome_screen.optJSONArray("bazar");
                    // Each bazar entry becomes a map of six string fields. A key missing from an
                    // entry is stored as "", because optString is used.
                    for (int z = 0; z < objBazar.length(); z++) {

                        JSONObject objBazarResult = objBazar.optJSONObject(z);

                        String id = objBazarResult.optString("id");
                        String bazar = objBazarResult.optString("bazar");
                        String open_time = objBazarResult.optString("open_time");
                        String close_time = objBazarResult.optString("close_time");
                        String status1 = objBazarResult.optString("status");
                        String created_date = objBazarResult.optString("created_date");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", id);
                        map.put("bazar", bazar);
                        map.put("open_time", open_time);
                        map.put("close_time", close_time);
                        map.put("status", status1);
                        map.put("created_date", created_date);

                        bazarList.add(map);
                    }

                    // bazarList goes to appState right after it is refilled, before any later
                    // section of the response can throw.
                    appState.setArr_bazar(bazarList);

                    JSONArray objStarlineResult = objHome_screen.optJSONArray("starline_result");
                    for (int p = 0; p < objStarlineResult.length(); p++) {

                        JSONObject jsonObject_starlineresult = objStarlineResult.optJSONObject(p);

                        String id = jsonObject_starlineresult.optString("id");
                        String service_digit = jsonObject_starlineresult.optString("service_digit");
                        String service_result = jsonObject_starlineresult.optString("service_result");
                        String service_time = jsonObject_starlineresult.optString("service_time");
                        String submit_status = jsonObject_starlineresult.optString("submit_status");
                        String show = jsonObject_starlineresult.optString("show");
                        String show_result = jsonObject_starlineresult.optString("show_result");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", id);
                        map.put("service_digit", service_digit);
                        map.put("service_result", service_result);
                        map.put("service_time", service_time);
                        map.put("submit_status", submit_status);
                        map.put("show", show);
                        map.put("show_result", show_result);

                        starlineResults.add(map);
                    }

                    // A new adapter is made on every successful load and replaces the last one.
                    // The list object it gets is the same starlineResults field each time.
                    StarlineAdapterHome starlineAdapter = new StarlineAdapterHome(activity, starlineResults);
                    starlineList.setAdapter(starlineAdapter);

                    JSONArray objResult = objHome_screen.optJSONArray("bazar_result");

                    // Unlike the other arrays, bazar_result may be missing. Then bazarResults
                    // stays empty after the clear and the results list shows no rows.
                    if (objResult != null) {

                        for (int i = 0; i < objResult.length(); i++) {
                            JSONObject jsonObject_bazarresult = objResult.optJSONObject(i);

                            String bazar_id = jsonObject_bazarresult.optString("bazarid");
                            String bazar_name = jsonObject_bazarresult.optString("bazar");
                            String open_time = jsonObject_bazarresult.optString("open_time");
                            String close_time = jsonObject_bazarresult.optString("close_time");
                            String status1 = jsonObject_bazarresult.optString("status");
                            String created_date = jsonObject_bazarresult.optString("created_date");
                            String open_digit = jsonObject_bazarresult.optString("open_digit");
                            String open_result = jsonObject_bazarresult.optString("open_result");
                            String open_stat = jsonObject_bazarresult.optString("open_stat");
                            String close_digit = jsonObject_bazarresult.optString("close_digit");
                            String close_result = jsonObject_bazarresult.optString("close_result");
                            String close_stat = jsonObject_bazarresult.optString("close_stat");
                            String open_active_status = jsonObject_bazarresult.optString("open_active_status");
                            String close_active_status = jsonObject_bazarresult.optString("close_active_status");

                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", bazar_id);
                            map.put("bazar", bazar_name);
                            map.put("open_time", open_time);
                            map.put("close_time", close_time);
                            map.put("status", status1);
                            map.put("created_date", created_date);
                            map.put("open_digit", open_digit);
                            map.put("open_result", open_result);
                            map.put("open_stat", open_stat);
                            map.put("close_digit", close_digit);
                            map.put("close_result", close_result);
                            map.put("close_stat", close_stat);
                            map.put("open_active_status", open_active_status);
                            map.put("close_active_status", close_active_status);

                            bazarResults.add(map);
                        }
                    }

                    // Runs even when bazar_result was absent, so a refresh with no results
                    // replaces the old rows with an empty list.
                    populateResult();

                    JSONArray objGame = objHome_screen.optJSONArray("game");
                    for (int s = 0; s < objGame.length(); s++) {

                        JSONObject objGameResult = objGame.optJSONObject(s);

                        String id = objGameResult.optString("id");
                        String game = objGameResult.optString("game");
                        String game_slug = objGameResult.optString("game_slug");
                        String bet_amount = objGameResult.optString("bet_amount");
                        String win_amount = objGameResult.optString("win_amount");
                        String status1 = objGameResult.optString("status");
                        String created_date = objGameResult.optString("date");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", id);
                        map.put("game", game);
                        map.put("game_slug", game_slug);
                        map.put("bet_amount", bet_amount);
                        map.put("win_amount", win_amount);
                        map.put("status", status1);
                        map.put("date", created_date);

                        // One map is added to both lists, so gameRates and ratesHome hold the same
                        // row objects in the same order.
                        gameRates.add(map);
                        ratesHome.add(map);
                    }

                    // Titles follow the pattern game (bet_amount : win_amount). A row with game
                    // "Jodi", bet_amount "10" and win_amount "95" gives "Jodi (10 : 95)". Indexes
                    // 0 to 6 are read, so fewer than seven game rows throws
                    // IndexOutOfBoundsException here, and the rate lists, payments and notice
                    // below are not updated.
                    String single_title = gameRates.get(0).get("game") + " (" + gameRates.get(0).get("bet_amount") + " : " + gameRates.get(0).get("win_amount") + ")";
                    String jodi_title = gameRates.get(1).get("game") + " (" + gameRates.get(1).get("bet_amount") + " : " + gameRates.get(1).get("win_amount") + ")";
                    String singlepatti_title = gameRates.get(2).get("game") + " (" + gameRates.get(2).get("bet_amount") + " : " + gameRates.get(2).get("win_amount") + ")";
                    String doublepatti_title = gameRates.get(3).get("game") + " (" + gameRates.get(3).get("bet_amount") + " : " + gameRates.get(3).get("win_amount") + ")";
                    String tripplepatti_title = gameRates.get(4).get("game") + " (" + gameRates.get(4).get("bet_amount") + " : " + gameRates.get(4).get("win_amount") + ")";
                    String halfsangam_title = gameRates.get(5).get("game") + " (" + gameRates.get(5).get("bet_amount") + " : " + gameRates.get(5).get("win_amount") + ")";
                    String fullsangam_title = gameRates.get(6).get("game") + " (" + gameRates.get(6).get("bet_amount") + " : " + gameRates.get(6).get("win_amount") + ")";

                    // The index order above sets the keys: row 0 goes to single_title, row 1 to
                    // jodi_title and so on through row 6 to full_title.
                    preferences.save(activity, "single_title", single_title);
                    preferences.save(activity, "jodi_title", jodi_title);
                    preferences.save(activity, "singlepatti_title", singlepatti_title);
                    preferences.save(activity, "doublepatti_title", doublepatti_title);
                    preferences.save(activity, "tripple_title", tripplepatti_title);
                    preferences.save(activity, "half_title", halfsangam_title);
                    preferences.save(activity, "full_title", fullsangam_title);

                    // ratesHome is handed over before gameRates is shortened, so the home rate
                    // list keeps every row.
                    appState.setArr_rates_home(ratesHome);

                    Log.d("GAME", "onSuccess: " + appState.getArr_rates_home().size());

                    // Keep only the single, single patti and double patti rates
                    gameRates.remove(1);
                    // After remove(1) the list holds original rows 0, 2, 3, 4, 5, 6 and any later
                    // ones. Each remove(3) then drops whatever sits at index 3, which takes out
                    // original rows 4, 5 and 6 in turn. With exactly seven rows the result is
                    // original rows 0, 2 and 3, and any row past the seventh stays after them.
                    gameRates.remove(3);
                    gameRates.remove(3);
                    gameRates.remove(3);

                    // The trimmed list is what FragmentStarline and appState get, so anything
                    // reading arr_rates sees at most the remaining rows.
                    appState.setArr_rates(gameRates);

                    Log.d("GAME", "onSuccess: " + appState.getArr_rates().size());
                    Log.d("GAME", "onSuccess: " + appState.getArr_rates_home().size());

                    // Each payment row keeps only name, amount and created_date, and missing keys
                    // are stored as "".
                    JSONArray objPayment = objHome_screen.optJSONArray("latest_payment");
                    for (int i = 0; i < objPayment.length(); i++) {
                        JSONObject jsonObject_payment = objPayment.optJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", jsonObject_payment.optString("name"));
                        map.put("amount", jsonObject_payment.optString("amount"));
                        map.put("created_date", jsonObject_payment.optString("created_date"));

                        payments.add(map);
                    }
                    populatePayments();

                    JSONObject objNotice = objHome_screen.optJSONObject("notice_board");

                    // getString throws JSONException when "notice_board" is missing inside the
                    // notice object. The catch then leaves the previous notice text in place.
                    try {
                        String notice = objNotice.getString("notice_board");
                        // Html.fromHtml turns tags and entities into styled text, and
                        // String.valueOf drops the styling. A notice of "<b>Open</b> &amp; close"
                        // shows as "Open & close".
                        String plain = String.valueOf(Html.fromHtml(notice));
                        noticeText.setText(plain);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public String parseDate(String time) {
        // Both formats use the default locale, so the month name in dd MMM, yyyy follows the
        // device language. When parsing fails the method returns null, not an empty string.
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd MMM, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Keeps only the clock part. An input whose time part is 14:07:09 gives "14:07:09", and an
     * empty or malformed input gives null after the stack trace is printed.
     */
    public String parseTime(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    private void alertPermission() {
        // Shown when the platform says a rationale is due. The positive button opens this app's
        // details page in system settings, where the permission can be switched on.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.permission));
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with the app's own package name points
                // ACTION_APPLICATION_DETAILS_SETTINGS at this app's page, not at the settings
                // root.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 98);
            }
        });
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void fetch_app_data() {
        //show progress
        loaderImage.setVisibility(View.VISIBLE);

        // Uses the same client setup and Authorization header as fetch_homescreen, against the
        // app_data endpoint.
        String url = SharedPreference.BASE_URL + "app_data";
        Log.e("TAG", "url " + url);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preferences.getValue(activity, "user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);

                //remove progress
                loaderImage.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);

                loaderImage.setVisibility(View.GONE);

                String status = response.optString("status");
                String message = response.optString("message");

                JSONObject appSetting = response.optJSONObject("app_setting");

                // With status "1", app_setting has to be present, since its fields are read
                // without a null check. All values, together with the installed versionName and
                // versionCode, stay in local variables.
                if (status.equals("1")) {

                    String id = appSetting.optString("id");
                    String is_run_mode = appSetting.optString("is_run_mode");
                    String name = appSetting.optString("name");
                    String uri_current = appSetting.optString("uri_current");
                    String version_code_current = appSetting.optString("version_code_current");
                    String version_code_min = appSetting.optString("version_code_min");
                    String update_info = appSetting.optString("update_info");
                    String update_date = appSetting.optString("update_date");

                    String currentVersion = "";
                    int updateVersionCode = 0;

                    try {

                        // Looks up this app's own package, which is installed. If
                        // NameNotFoundException is thrown anyway, the locals keep "" and 0.
                        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        currentVersion = pInfo.versionName;
                        updateVersionCode = pInfo.versionCode;

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE. Without that permission the method
     * returns before startActivity, so the intent is never sent.
     */
    public void callPhoneNumber(String phoneNumber) {

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        activity.startActivity(callIntent);
    }

    private void populateBanner() {

        // The banner adapter is taken to show 3 pages, and the runnable wraps at that same 3.
        PAGES = 3;
        FIRST_PAGE = (PAGES * LOOPS) / 2;
        bannerPager.setAdapter(new ViewpagerAdapterBanner(activity));
        pageIndicator.setViewPager(bannerPager);

        // The Handler binds to the thread running onCreateView, so update always runs on that
        // thread even though the timer ticks elsewhere.
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // The counter is checked before use, so the pages go 0, 1, 2, 0, 1, and so on. The
                // smooth-scroll flag animates each step, including the jump from page 2 back to
                // page 0.
                if (currentPage == 3) {
                    currentPage = 0;
                }
                bannerPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // The first move comes 2500 ms after scheduling and then repeats every 2500 ms until
        // onDestroyView cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            public void run() {
                handler.post(update);
            }
        }, 2500, 2500);
    }

    private void populateKing() {

        // With 4 king rows, PAGES is 4 and FIRST_PAGE is 4 * 1000 / 2 = 2000. An empty kingList
        // gives 0 for both.
        PAGES = kingList.size();
        Log.d("jwd", "populateKing: " + PAGES);
        FIRST_PAGE = (PAGES * LOOPS) / 2;
        kingPager.setAdapter(new ViewpagerAdapter(activity, kingList));

        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // The wrap uses the live size of kingList, so rows added later widen the cycle
                // without a new runnable.
                if (currentPage == kingList.size()) {
                    currentPage = 0;
                }
                kingPager.setCurrentItem(currentPage++, true);
            }
        };
        // Same 2500 ms schedule as the banner timer. This is the only place kingSwipeTimer is set,
        // which is why onDestroyView checks it for null.
        kingSwipeTimer = new Timer();
        kingSwipeTimer.schedule(new TimerTask() {
            public void run() {
                handler.post(update);
            }
        }, 2500, 2500);
    }

    private void populatePayments() {

        PaymentsAdapter adapter = new PaymentsAdapter(activity, payments);
        paymentsList.setAdapter(adapter);
    }

    private void populateResult() {

        // A new adapter is set on each load. scheduleLayoutAnimation plays the list's layout
        // animation the next time it lays out its rows.
        ResultAdapter adapter = new ResultAdapter(activity, bazarResults);
        resultsList.setAdapter(adapter);
        resultsList.scheduleLayoutAnimation();
    }

    private void populateWinners() {

        // winners is never filled by fetch_homescreen, so this adapter gets the list in whatever
        // state it is in when called.
        WinnerAdapter adapter = new WinnerAdapter(activity, winners);
        winnersList.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        // stop() cuts off speech in progress. The engine stays for a return to this screen.
        if (speech != null) {
            speech.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The engine, the colour fade and the pager timers were made with this view: shutdown()
        // releases the TTS engine, and the rest stop with it.
        speech.shutdown();
        // The animator repeats forever, so cancelling it stops the updates to the banner layout
        // that is being torn down.
        colorFade.cancel();
        // swipeTimer is set by populateBanner on every onCreateView, so it is not null here.
        // Cancelling it stops posts to a pager that no longer exists.
        swipeTimer.cancel();
        if (kingSwipeTimer != null) {
            kingSwipeTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Builds a view intent aimed at one pinned package, carrying whatsappNumber and a preset
     * message. URLEncoder with UTF-8 turns "Hello Admin !" into "Hello+Admin+%21".
     */
    private void openWhatsApp() {
        PackageManager manager = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            String url = "https://api.whatsapp.com/send?phone=" + whatsappNumber + "&text=" + URLEncoder.encode("Hello Admin !", "UTF-8");
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse(url));

            // resolveActivity returns null when the pinned package is not installed. Then no
            // activity is started and nothing is shown to the user.
            if (intent.resolveActivity(manager) != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
