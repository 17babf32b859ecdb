/*
 * Base for the game screens. A subclass passes a preference key for its title, a game code, and
 * whether the game has open and close sessions; this class then builds the form, checks the input
 * and posts the bet. onCreateView fills the bazar spinner from the list GlobalClass holds, keeping
 * that list's order so a spinner position also indexes bazarList. On submit, onClick checks the
 * number through number() and isValid, then the points and the bazar. placeBet sends the bet with
 * the stored user id and token. A reply with status "1" updates the stored wallet balance and
 * clears the form.
 */
package com.games.laxmi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.games.laxmi.GlobalClass;
import com.games.laxmi.R;
import com.games.laxmi.SharedPreference;
import com.games.laxmi.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

import static com.games.laxmi.SharedPreference.BASE_URL;
import static com.games.laxmi.SharedPreference.PREFS_wallet_bal;

/**
 * The bet form every game screen shares: the game's title, a bazar, the session where the game
 * has one, the number and the points. A valid bet is sent to place_bet.
 */
public abstract class FragmentBet extends Fragment implements View.OnClickListener {

    Activity activity;
    GlobalClass globalClass;
    SharedPreference preferences;
    Utility utility;

    TextView titleText;
    Spinner bazarSpinner, gameSpinner;
    RadioGroup sessionGroup;
    EditText digitField, pattiField, pointsField;
    ImageView loaderImage;

    ArrayList<HashMap<String, String>> bazarList;

    /**
     * The constructor fixes these for the life of the fragment: titlePref is a preference key read
     * for the title, game is sent as the game code and checked by isValid, and hasSession shows or
     * hides the session choice.
     */
    String titlePref, game;
    boolean hasSession;

    FragmentBet(String titlePref, String game, boolean hasSession) {
        this.titlePref = titlePref;
        this.game = game;
        this.hasSession = hasSession;
    }

    /**
     * Whether number is a valid bet for the game: one digit for single, two for jodi, three for a
     * patti, whose digits are all different (single patti), two alike (double patti) or all alike
     * (triple patti); "patti" takes any three digits.
     */
    public static boolean isValid(String game, String number) {
        // The regex needs at least one character, so an empty entry is rejected here for every
        // game, as is any non-digit such as "12a".
        if (!number.matches("[0-9]+")) {
            return false;
        }
        // Single and jodi return on length alone; every other game needs exactly three digits to
        // go on.
        if (game.equals("single")) {
            return number.length() == 1;
        } else if (game.equals("jodi")) {
            return number.length() == 2;
        } else if (number.length() != 3) {
            return false;
        }
        // Counting distinct characters classifies the patti: "123" has 3, "112" has 2 and "111"
        // has 1.
        HashSet<Character> digits = new HashSet<>();
        for (char c : number.toCharArray()) {
            digits.add(c);
        }
        if (game.equals("single_patti")) {
            return digits.size() == 3;
        } else if (game.equals("double_patti")) {
            return digits.size() == 2;
        } else if (game.equals("triple_patti")) {
            return digits.size() == 1;
        }
        // Reached only for three digits when the game is none of the three patti codes above:
        // "patti" accepts them, and any other game code is rejected.
        return game.equals("patti");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreateView, which runs after attachment, uses activity for the
        // application context, the preferences and the spinner adapter.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_bet, container, false);

        globalClass = (GlobalClass) activity.getApplicationContext();
        globalClass.setFrag(1);
        preferences = new SharedPreference();
        // A Utility made with new is used only for setError, which touches just the given field.
        utility = new Utility();

        titleText = view.findViewById(R.id.tv_title);
        bazarSpinner = view.findViewById(R.id.sp_bazar);
        gameSpinner = view.findViewById(R.id.sp_game);
        sessionGroup = view.findViewById(R.id.rg_session);
        digitField = view.findViewById(R.id.edt_digit);
        pattiField = view.findViewById(R.id.edt_patti);
        pointsField = view.findViewById(R.id.edt_points);
        loaderImage = view.findViewById(R.id.img_loader);
        Glide.with(this).asGif().load(R.raw.dice1).into(loaderImage);

        // The title text comes from preferences under the subclass's key, not from a string
        // resource.
        titleText.setText(preferences.getValue(activity, titlePref));
        sessionGroup.setVisibility(hasSession ? View.VISIBLE : View.GONE);

        // names is built in bazarList's order, so a spinner position is also an index into
        // bazarList, which bazarId relies on.
        bazarList = globalClass.getArr_bazar();
        ArrayList<String> names = new ArrayList<>();
        for (HashMap<String, String> map : bazarList) {
            names.add(map.get("bazar"));
        }
        bazarSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));

        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        return view;
    }

    /**
     * Throws if the spinner has no selection (position -1); onClick checks for that case before
     * placeBet calls this.
     */
    String bazarId() {
        return bazarList.get(bazarSpinner.getSelectedItemPosition()).get("id");
    }

    /**
     * A subclass in this package that overrides this changes both the code that is sent and the
     * rule that number() checks against.
     */
    String game() {
        return game;
    }

    /**
     * The number to bet on, or null after marking the field that is not valid.
     */
    String number() {
        // Trimmed, so " 5 " counts as "5" for single.
        String digit = digitField.getText().toString().trim();
        if (isValid(game(), digit)) {
            return digit;
        }
        // Marks and focuses the field; callers treat null as already reported to the user.
        utility.setError(digitField, "Enter a valid number");
        return null;
    }

    @Override
    public void onClick(View view) {
        // The number is checked before the points, so when both are wrong only the number field
        // shows an error.
        String number = number();
        String points = pointsField.getText().toString().trim();
        if (number == null) {
            return;
        }
        if (points.isEmpty()) {
            utility.setError(pointsField, "Enter points");
            return;
        }
        // An empty bazar list leaves the spinner at position -1; stopping here keeps bazarId from
        // indexing out of range.
        if (bazarSpinner.getVisibility() == View.VISIBLE && bazarSpinner.getSelectedItemPosition() < 0) {
            Toast.makeText(activity, "Choose a bazar", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without sessions the value is "". Otherwise anything but the close button, including no
        // button checked, sends "open".
        String session = !hasSession ? "" : sessionGroup.getCheckedRadioButtonId() == R.id.rb_close ? "close" : "open";
        placeBet(number, session, points);
    }

    private void placeBet(String number, String session, String points) {
        // The failure handler and the success handler both hide it again.
        loaderImage.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("user_id", preferences.getValue(activity, "user_id"));
        params.put("bazar_id", bazarId());
        params.put("game", game());
        params.put("session", session);
        params.put("digit", number);
        params.put("points", points);

        Log.e("TAG", "url " + BASE_URL + "place_bet");
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The stored token goes into the Authorization header as it is, with no scheme prefix.
        client.addHeader("Authorization", preferences.getValue(activity, "user_token"));
        client.post(BASE_URL + "place_bet", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
                // A failed request only hides the loader; the form keeps its values, so the bet
                // can be sent again.
                loaderImage.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // No connection, a timeout or an error status with a JSON body ends here.
                onFailure(statusCode, headers, String.valueOf(errorResponse), t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);
                loaderImage.setVisibility(View.GONE);

                String message = response.optString("message");
                // Status is compared as a string; a missing status reads as "" and goes to the
                // dialog branch.
                if (response.optString("status").equals("1")) {
                    // The balance is stored from the reply before the form is cleared, so later
                    // reads of PREFS_wallet_bal get the server's amount.
                    preferences.save(activity, PREFS_wallet_bal, response.optString("wallet_amount"));
                    digitField.setText("");
                    pattiField.setText("");
                    pointsField.setText("");
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    // A rejected bet keeps the entered values so the user can correct them; the
                    // dialog's OK button only closes it.
                    new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
                }
            }
        });
    }
}
