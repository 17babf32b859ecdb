/*
 * Shows the user's full name, user name, e-mail and mobile from values saved on the device, with
 * no server call. The values are read once when the view is created, so later changes show only
 * when the view is built again.
 */
package com.games.laxmi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.games.laxmi.GlobalClass;
import com.games.laxmi.R;
import com.games.laxmi.SharedPreference;

import static com.games.laxmi.SharedPreference.PREFS_USEREMAIL;
import static com.games.laxmi.SharedPreference.PREFS_USERFNAME;
import static com.games.laxmi.SharedPreference.PREFS_USERNAME;
import static com.games.laxmi.SharedPreference.PREFS_USERPHONE;

/**
 * The signed-in user's saved name, user name, e-mail and mobile.
 */
public class FragmentProfile extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // After inflating, GlobalClass.setFrag receives 11, a value no other fragment here uses.
        View view = inflater.inflate(R.layout.frag_profile, container, false);

        ((GlobalClass) getActivity().getApplicationContext()).setFrag(11);

        // One helper reads all four keys; each value goes into its own TextView under the matching
        // id.
        SharedPreference preferences = new SharedPreference();
        ((TextView) view.findViewById(R.id.tv_name)).setText(preferences.getValue(getActivity(), PREFS_USERFNAME));
        ((TextView) view.findViewById(R.id.tv_username)).setText(preferences.getValue(getActivity(), PREFS_USERNAME));
        ((TextView) view.findViewById(R.id.tv_email)).setText(preferences.getValue(getActivity(), PREFS_USEREMAIL));
        ((TextView) view.findViewById(R.id.tv_mobile)).setText(preferences.getValue(getActivity(), PREFS_USERPHONE));
        return view;
    }
}
