package com.games.laxmi;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.games.laxmi.Harness.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {

    @Test
    public void homeLoads() throws Exception {
        MainActivity main = signUp(newMobile());
        RecyclerView results = main.findViewById(R.id.recyclerview_results);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        assertEquals(3, results.getAdapter().getItemCount());
        System.out.println("title " + ((TextView) main.findViewById(R.id.tvTitle)).getText());
    }
}
