/*
 * Screen with one button that opens the system share sheet, offering the app_link string as plain
 * text; GlobalClass gets screen id 8.
 */
package com.games.laxmi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.games.laxmi.GlobalClass;
import com.games.laxmi.R;

/**
 * A button that shares the app's link as text.
 */
public class FragmentShare extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_share, container, false);

        ((GlobalClass) getActivity().getApplicationContext()).setFrag(8);

        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with the text/plain type lets any app that accepts plain text
                // receive EXTRA_TEXT.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link));
                // createChooser shows the picker, titled "Share", on every tap rather than reusing
                // a default app.
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
        return view;
    }
}
