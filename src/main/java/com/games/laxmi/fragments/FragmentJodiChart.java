package com.games.laxmi.fragments;

/**
 * The bazars as a jodi chart.
 */
public class FragmentJodiChart extends FragmentPanelChart {

    public FragmentJodiChart() {
        type = "jodi";
        frag = 2;
    }
}
