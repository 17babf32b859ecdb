/*
 * Hosts the signed-in user's main screen: a single content frame whose screens are swapped by a
 * dropdown menu, a bottom-sheet game chooser, toolbar buttons and an optional launch extra. The
 * shared application object records a number for the screen on view, so picking the screen already
 * shown does nothing. Each resume fetches wallet balances from the server into shared preferences,
 * and the locked drawer reads them back into its header whenever it opens. A status other than "1"
 * clears preferences and restarts at the splash screen. showClock drives a once-per-second 12-hour
 * clock from a server time string, kept in one static timer.
 */
package com.games.laxmi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.laxmi.adapter.NavigationAdapter;
import com.games.laxmi.fragments.FragmentDoublePatti;
import com.games.laxmi.fragments.FragmentExpertForum;
import com.games.laxmi.fragments.FragmentFullSangam;
import com.games.laxmi.fragments.FragmentHalfSangam;
import com.games.laxmi.fragments.FragmentHistory;
import com.games.laxmi.fragments.FragmentHome;
import com.games.laxmi.fragments.FragmentJodi;
import com.games.laxmi.fragments.FragmentJodiChart;
import com.games.laxmi.fragments.FragmentNoti;
import com.games.laxmi.fragments.FragmentPanelChart;
import com.games.laxmi.fragments.FragmentPointHistory;
import com.games.laxmi.fragments.FragmentProfile;
import com.games.laxmi.fragments.FragmentRates;
import com.games.laxmi.fragments.FragmentRules_Regulation;
import com.games.laxmi.fragments.FragmentShare;
import com.games.laxmi.fragments.FragmentSingle;
import com.games.laxmi.fragments.FragmentSinglePatti;
import com.games.laxmi.fragments.FragmentStarline;
import com.games.laxmi.fragments.FragmentTripplePatti;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so one timer is shared by every instance of this activity and outlives a recreated
     * one; showClock cancels it before starting another.
     */
    private static CountDownTimer newtimer;
    ArrayList<String> navTitles;
    SharedPreference sharedPreference;
    ImageView hamburgerIcon;
    NavigationView navigationView;
    PowerMenu powerMenu;
    String userId = "";
    String userName = "";
    String userEmail = "";
    /**
     * Milliseconds since midnight for the clock; showClock sets it from the parsed time and each
     * tick adds 1000.
     */
    long elapsedMillis = 0;
    /**
     * Application-wide state: the current screen number, the cached rates list and per-game pick
     * arrays that the game screens use.
     */
    GlobalClass globalClass;

    /**
     * Parses "HH:mm:ss" in GMT against the epoch date, so the result is the offset from midnight;
     * "13:05:30" gives 13*3600000 + 5*60000 + 30000 = 47130000.
     */
    public static long getCurrentTimeInMillis(String time) {
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // GMT keeps the device's own zone offset out of the result, so it stays a pure time of
        // day.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date dt = null;
        try {
            dt = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt.getTime();
    }

    /**
     * Asks the server for the user's wallet and bonus balances; the onDrawerOpened handler later
     * reads the saved results.
     */
    private void getWallet() {

        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", userId);
        Log.e("TAG", "url " + SharedPreference.BASE_URL + "wallet_amount");
        Log.e("TAG", "param " + requestParams);

        // Arguments are: do not patch no-response errors, port 80 for http and port 443 for https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The token saved at sign-in authorises the request; the server's status field decides
        // whether the session is still valid.
        client.addHeader("Authorization", sharedPreference.getValue(MainActivity.this, "user_token"));

        client.get(SharedPreference.BASE_URL + "wallet_amount", requestParams, new JsonHttpResponseHandler() {

            // Network or parse failures are only logged, so the balances saved earlier stay in
            // place and the session is kept.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                super.onFailure(statusCode, headers, t, res);
                Log.e("TAG", "fail1 " + res);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                // optString gives an empty string for a missing key, so a reply without "status"
                // takes the else branch below.
                String status = response.optString("status");
                String wallet_amount = response.optString("wallet_amount");
                String bouns_wallet_amount = response.optString("bouns_wallet_amount");
                if (status.equals("1")) {
                    sharedPreference.save(MainActivity.this, "wallet_balance", wallet_amount);
                    sharedPreference.save(MainActivity.this, "bonus_wallet_balance", bouns_wallet_amount);
                } else {
                    // Any status other than "1" counts as an ended session: every saved value is
                    // wiped and the splash screen starts in a new task with the old one cleared,
                    // so Back cannot return here.
                    sharedPreference.clearSharedPreference(MainActivity.this);
                    Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }


    /**
     * Handles the dropdown menu; position i follows the order of the nav string array that built
     * the items, so reordering that array changes which screen each position opens.
     */
    private OnMenuItemClickListener<PowerMenuItem> onMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
        @Override
        public void onItemClick(int i, PowerMenuItem item) {

            if (i == 0) {
                // The stored screen number stops a second tap on the current screen from stacking
                // a duplicate copy on the back stack.
                if (globalClass.getFrag() != 0) {
                    Fragment fragment = new FragmentHome();
                    replaceFrag(fragment);
                    globalClass.setFrag(0);
                }
            } else if (i == 1) {
                // Position 1 opens the chooser without the usual check, since every game screen
                // records the same number 1.
                showGameChooser();
            } else if (i == 2) {
                if (globalClass.getFrag() != 2) {
                    Fragment fragment = new FragmentJodiChart();
                    replaceFrag(fragment);
                    globalClass.setFrag(2);
                }
            } else if (i == 3) {
                if (globalClass.getFrag() != 3) {
                    Fragment fragment = new FragmentPanelChart();
                    replaceFrag(fragment);
                    globalClass.setFrag(3);
                }
            } else if (i == 4) {
                if (globalClass.getFrag() != 4) {
                    Fragment fragment = new FragmentHistory();
                    replaceFrag(fragment);
                    globalClass.setFrag(4);
                }
            } else if (i == 5) {
                if (globalClass.getFrag() != 5) {
                    Fragment fragment = new FragmentRates();
                    replaceFrag(fragment);
                    globalClass.setFrag(5);
                }
            } else if (i == 6) {
                if (globalClass.getFrag() != 6) {
                    Fragment fragment = new FragmentPointHistory();
                    replaceFrag(fragment);
                    globalClass.setFrag(6);
                }
            } else if (i == 7) {
                if (globalClass.getFrag() != 7) {
                    Fragment fragment = new FragmentRules_Regulation();
                    replaceFrag(fragment);
                    globalClass.setFrag(7);
                }
            } else if (i == 8) {
                if (globalClass.getFrag() != 8) {
                    Fragment fragment = new FragmentShare();
                    replaceFrag(fragment);
                    globalClass.setFrag(8);
                }
            } else if (i == 9) {
                if (globalClass.getFrag() != 9) {
                    Fragment fragment = new FragmentNoti();
                    replaceFrag(fragment);
                    globalClass.setFrag(9);
                }
            } else if (i == 10) {
                if (globalClass.getFrag() != 10) {
                    Fragment fragment = new FragmentExpertForum();
                    replaceFrag(fragment);
                    globalClass.setFrag(10);
                }
            } else if (i == 11) {
                if (globalClass.getFrag() != 11) {
                    globalClass.setFrag(11);
                    // Unlike the other entries, the profile is added over the current screen
                    // without a back-stack entry, so it stays until something replaces the frame.
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    Fragment fragment = new FragmentProfile();
                    transaction.add(R.id.framelayout, fragment, "home");
                    transaction.commit();
                }
            } else if (i == 12) {
                // Logout clears all saved values and restarts at the splash screen with the task
                // cleared, as the failed wallet check does.
                new SharedPreference().clearSharedPreference(MainActivity.this);
                Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            // Marks the tapped row as selected before closing the menu, for every position
            // including those that did nothing.
            powerMenu.setSelectedPosition(i);
            powerMenu.dismiss();
        }
    };

    /**
     * Swaps the content frame to the given screen; callers record its number in globalClass
     * themselves.
     */
    private void replaceFrag(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Every screen uses the tag "home", so a tag lookup finds the one most recently added.
        fragmentTransaction.replace(R.id.framelayout, fragment, "home");
        // The back-stack entry makes Back undo this swap and show the previous screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shows a bottom sheet of eight game types; each option closes the sheet, opens its screen
     * through replaceFrag and records screen number 1.
     */
    public void showGameChooser() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.ss_add_chooser);
        dialog.show();

        // Views are looked up after setContentView, so they come from the ss_add_chooser layout
        // and must exist there or the listener calls below fail.
        final LinearLayout single = dialog.findViewById(R.id.single);
        final LinearLayout jodi = dialog.findViewById(R.id.jodi);
        final LinearLayout sp = dialog.findViewById(R.id.sp);
        final LinearLayout dp = dialog.findViewById(R.id.dp);
        final LinearLayout tp = dialog.findViewById(R.id.tp);
        final LinearLayout hs = dialog.findViewById(R.id.hs);
        final LinearLayout fs = dialog.findViewById(R.id.fs);
        final LinearLayout sl = dialog.findViewById(R.id.sl);

        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Fragment fragment = new FragmentSingle();
                replaceFrag(fragment);
                globalClass.setFrag(1);
            }
        });

        jodi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Fragment fragment = new FragmentJodi();
                replaceFrag(fragment);
                globalClass.setFrag(1);
            }
        });

        sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The ten single-patti pick slots are reset before the screen opens, so choices
                // from an earlier visit are not carried over.
                globalClass.setArr_single_frag1(null);
                globalClass.setArr_single_frag2(null);
                globalClass.setArr_single_frag3(null);
                globalClass.setArr_single_frag4(null);
                globalClass.setArr_single_frag5(null);
                globalClass.setArr_single_frag6(null);
                globalClass.setArr_single_frag7(null);
                globalClass.setArr_single_frag8(null);
                globalClass.setArr_single_frag9(null);
                globalClass.setArr_single_frag0(null);

                Fragment fragment = new FragmentSinglePatti();
                replaceFrag(fragment);
                globalClass.setFrag(1);
            }
        });

        dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Same reset for the ten double-patti slots.
                globalClass.setArr_double_frag1(null);
                globalClass.setArr_double_frag2(null);
                globalClass.setArr_double_frag3(null);
                globalClass.setArr_double_frag4(null);
                globalClass.setArr_double_frag5(null);
                globalClass.setArr_double_frag6(null);
                globalClass.setArr_double_frag7(null);
                globalClass.setArr_double_frag8(null);
                globalClass.setArr_double_frag9(null);
                globalClass.setArr_double_frag0(null);

                Fragment fragment = new FragmentDoublePatti();
                replaceFrag(fragment);
                globalClass.setFrag(1);
            }
        });

        tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Fragment fragment = new FragmentTripplePatti();
                replaceFrag(fragment);
                globalClass.setFrag(1);
            }
        });

        hs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Fragment fragment = new FragmentHalfSangam();
                replaceFrag(fragment);
                globalClass.setFrag(1);
            }
        });

        fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Fragment fragment = new FragmentFullSangam();
                replaceFrag(fragment);
                globalClass.setFrag(1);
            }
        });

        sl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starline opens only when more than one rate is cached; with one or none the
                // sheet just closes and nothing else happens.
                if (globalClass.getArr_rates().size() > 1) {

                    Bundle b = new Bundle();
                    // The cached rates list travels to the starline screen as a Serializable
                    // argument under "key".
                    b.putSerializable("key", globalClass.getArr_rates());
                    Fragment fragment = new FragmentStarline();
                    fragment.setArguments(b);
                    replaceFrag(fragment);
                    globalClass.setFrag(1);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the Back press and closes first; only a closed drawer lets Back pop
        // the screen stack.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest to declare GlobalClass as the application class.
        globalClass = (GlobalClass) getApplicationContext();

        setContentView(R.layout.activity_main);
        sharedPreference = new SharedPreference();
        // These values were saved at sign-in; userId is sent with each wallet request.
        userId = sharedPreference.getValue(MainActivity.this, "user_id");
        userName = sharedPreference.getValue(MainActivity.this, "user_name");
        userEmail = sharedPreference.getValue(MainActivity.this, "user_email");

        final Toolbar toolbar = findViewById(R.id.toolbar);

        ImageView whatsapp = findViewById(R.id.whatsapp);
        ImageView btn_expert_forum = findViewById(R.id.btn_expert_forum);
        hamburgerIcon = toolbar.findViewById(R.id.image_hamburger);
        TextView title = toolbar.findViewById(R.id.tvTitle);

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The admin number comes from preferences; the greeting is URL-encoded so its
                // spaces and "!" survive in the query string.
                String phoneNumber = sharedPreference.getValue(MainActivity.this, "whatsapp");
                Log.d("TAG", "onClick: " + phoneNumber);
                PackageManager pm = getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    String text = "Hello Admin !";
                    String url = "https://api.whatsapp.com/send?phone=" + phoneNumber + "&text=" + URLEncoder.encode(text, "UTF-8");
                    intent.setPackage("com.whatsapp");
                    intent.setData(Uri.parse(url));
                    // The intent targets one package, so if that app is not installed nothing
                    // resolves and the tap does nothing; encoding errors are only printed.
                    if (intent.resolveActivity(pm) != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_expert_forum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar button records 121, a number apart from the menu's 10, so the two
                // ways into the forum are checked apart; the screen is added over the current one
                // without a back-stack entry.
                if (globalClass.getFrag() != 121) {
                    globalClass.setFrag(121);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment fragment = new FragmentExpertForum();
                    fragmentTransaction.add(R.id.framelayout, fragment, "home");
                    fragmentTransaction.commit();
                }
            }
        });

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // The hamburger arrow is hidden because the toolbar icon opens the dropdown menu instead.
        toggle.setDrawerIndicatorEnabled(false);

        // Locked closed, the drawer cannot be swiped open; it is handed to NavigationAdapter
        // below.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // A recreated activity gets its screens back from savedInstanceState, so they are added
        // only on a fresh start.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new FragmentHome();
            fragmentTransaction.add(R.id.framelayout, fragment, "home");
            fragmentTransaction.commit();
        }

        // Only a fresh start reads the extra; after recreation the notification screen is already
        // restored.
        if (savedInstanceState == null && getIntent().getStringExtra("from") != null) {
            // matches treats "noti" as a pattern, which here accepts only the exact text "noti".
            if (getIntent().getStringExtra("from").matches("noti")) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = new FragmentNoti();
                fragmentTransaction.add(R.id.framelayout, fragment, "noti");
                // Added over the home screen with a back-stack entry, so Back from notifications
                // lands on home.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }

        navigationView = findViewById(R.id.nav_view);

        navTitles = new ArrayList<>();

        ArrayList<PowerMenuItem> list = new ArrayList<>();
        // One pass fills both the drawer titles and the dropdown items from the same array,
        // keeping their order the same.
        String[] nav = getResources().getStringArray(R.array.nav);
        for (int i = 0; i < nav.length; i++) {
            navTitles.add(nav[i]);
            list.add(new PowerMenuItem(nav[i]));
        }

        View headerview = navigationView.getHeaderView(0);
        RecyclerView recyclerview1 = headerview.findViewById(R.id.recyclerview1);
        final TextView name = headerview.findViewById(R.id.tv_name);
        final TextView email = headerview.findViewById(R.id.tv_email);
        final TextView point = headerview.findViewById(R.id.tv_point);
        final TextView point_bonus = headerview.findViewById(R.id.tv_point_bonus);
        ImageView img_settings = headerview.findViewById(R.id.img_settings);
        recyclerview1.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the drawer and the settings icon; focusability of the icon is turned
        // off right after.
        recyclerview1.setAdapter(new NavigationAdapter(this, navTitles, drawer, img_settings));
        img_settings.setFocusable(false);

        //subscribe notification
        FirebaseMessaging.getInstance().subscribeToTopic("result");
        FirebaseMessaging.getInstance().subscribeToTopic("laxmi");

        // The menu is built once here; its item listener is the onMenuItemClickListener field
        // above.
        powerMenu = new PowerMenu.Builder(this).addItemList(list)
                .setAnimation(MenuAnimation.SHOWUP_TOP_LEFT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .build();


        hamburgerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                powerMenu.showAsDropDown(hamburgerIcon);
            }
        });


        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            // Re-reads name, the "user_fname" value and both balances on every opening, so values
            // saved by getWallet since the last opening are shown.
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                userName = sharedPreference.getValue(MainActivity.this, "user_name");
                userEmail = sharedPreference.getValue(MainActivity.this, "user_fname");

                String wallet_balance = sharedPreference.getValue(MainActivity.this, "wallet_balance");
                String bonus_wallet_balance = sharedPreference.getValue(MainActivity.this, "bonus_wallet_balance");

                name.setText(userName);
                email.setText(userEmail);
                // A balance never saved reads as whatever getValue returns for a missing key,
                // followed by the label.
                point.setText(wallet_balance + " " + "Points");
                point_bonus.setText(bonus_wallet_balance + " " + "Bonus Points");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each return to the foreground refreshes balances and re-checks the session.
        getWallet();
        super.onResume();
    }

    /**
     * Starts a ticking 12-hour clock in tv_time from a server time string; a running clock is kept
     * unless the new view still shows the placeholder "time".
     */
    public void showClock(final TextView tv_time, String time) {

        // Runs on every call, even when the timer below is kept, so a running clock continues from
        // the newly given time.
        elapsedMillis = getCurrentTimeInMillis(time);
        Log.e("TIMER", "duration " + elapsedMillis);

        // A timer is started when none exists or when this view has not shown a time yet;
        // otherwise the running one keeps writing to its own view.
        if (newtimer == null || tv_time.getText().toString().matches("time")) {
            Log.e("TIMER", "inside " + elapsedMillis);
            // The clock of an earlier view stops, so only one timer runs.
            if (newtimer != null) {
                newtimer.cancel();
            }

            // About 1,000,000,000 ms, roughly 11.5 days at one tick per second, which leaves
            // onFinish effectively unused.
            newtimer = new CountDownTimer(1000000000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Calendar now = Calendar.getInstance();
                    // The clock advances by counting ticks rather than by reading the device
                    // clock, so it follows the server's starting time.
                    elapsedMillis = elapsedMillis + 1000;
                    // Parts come from the running total: 47131000 gives 47131 % 60 = 31 seconds,
                    // 785 % 60 = 5 minutes and 13 % 24 = 13 hours.
                    int seconds = (int) (elapsedMillis / 1000) % 60;
                    int minutes = (int) ((elapsedMillis / (1000 * 60)) % 60);
                    int hours = (int) ((elapsedMillis / (1000 * 60 * 60)) % 24);
                    // Hours 1 to 11 show as AM unchanged.
                    if (hours > 0 && hours < 12) {
                        String _seconds = String.format("%02d", seconds);
                        String _minutes = String.format("%02d", minutes);
                        String _hours = String.format("%02d", hours);
                        tv_time.setText(_hours + ":" + _minutes + ":" + _seconds + " " + "AM");

                    } else if (hours > 12) {

                        // Hours 13 to 23 drop 12 and show PM; the 13 hours above give "01:05:31
                        // PM".
                        String _seconds = String.format("%02d", seconds);
                        String _minutes = String.format("%02d", minutes);
                        String _hours = String.format("%02d", hours - 12);
                        tv_time.setText(_hours + ":" + _minutes + ":" + _seconds + " " + "PM");

                    } else if (hours == 12) {

                        // Noon keeps 12 and shows PM.
                        String _seconds = String.format("%02d", seconds);
                        String _minutes = String.format("%02d", minutes);
                        String _hours = String.format("%02d", hours);
                        tv_time.setText(_hours + ":" + _minutes + ":" + _seconds + " " + "PM");

                    } else {

                        // Only hour 0 reaches here; it is shown as "00" with AM, not as 12.
                        String _seconds = String.format("%02d", seconds);
                        String _minutes = String.format("%02d", minutes);
                        String _hours = String.format("%02d", 0);
                        tv_time.setText(_hours + ":" + _minutes + ":" + _seconds + " " + "AM");

                    }

                }

                @Override
                public void onFinish() {
                }

            }.start();
        }


    }
}
