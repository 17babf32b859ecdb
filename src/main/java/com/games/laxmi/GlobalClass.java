/*
 * Keeps process-wide shared data on the Application object: twenty lists of String-to-Integer maps
 * in two groups of ten, numbered 0 to 9, three lists of String-to-String maps, and an int. Every
 * method is a plain getter or setter with no checks. Setters store the reference they are given
 * without copying it, so readers share one list with whoever passed it in. The twenty Integer-map
 * lists stay null until their setter runs, while the three String-map lists start empty.
 */
package com.games.laxmi;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalClass extends Application {
    /**
     * Each of these ten lists is null until its setter runs, so a getter called before that
     * returns null.
     */
    ArrayList<HashMap<String, Integer>> single_frag1, single_frag2, single_frag3, single_frag4, single_frag5, single_frag6, single_frag7, single_frag8, single_frag9, single_frag0;
    /**
     * These follow the same rule as the single_ lists: each is null until its setter runs.
     */
    ArrayList<HashMap<String, Integer>> double_frag1, double_frag2, double_frag3, double_frag4, double_frag5, double_frag6, double_frag7, double_frag8, double_frag9, double_frag0;
    /**
     * These three are created up front, so their getters return an empty list rather than null
     * unless a setter later stores null.
     */
    ArrayList<HashMap<String, String>> arr_bazar = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> arr_rates = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> arr_rates_home = new ArrayList<HashMap<String, String>>();

    /**
     * The default is 0, and setFrag accepts any int with no range check.
     */
    int frag = 0;

    /**
     * The getters return the stored list itself, not a copy, so anything a caller adds or removes
     * is seen by every other reader.
     */
    public ArrayList<HashMap<String, String>> getArr_bazar() {
        return arr_bazar;
    }

    public ArrayList<HashMap<String, String>> getArr_rates() {
        return arr_rates;
    }

    public ArrayList<HashMap<String, String>> getArr_rates_home() {
        return arr_rates_home;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag0() {
        return double_frag0;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag1() {
        return double_frag1;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag2() {
        return double_frag2;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag3() {
        return double_frag3;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag4() {
        return double_frag4;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag5() {
        return double_frag5;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag6() {
        return double_frag6;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag7() {
        return double_frag7;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag8() {
        return double_frag8;
    }

    public ArrayList<HashMap<String, Integer>> getArr_double_frag9() {
        return double_frag9;
    }

    /**
     * This returns whatever was last passed to setFrag, or 0 if setFrag was never called.
     */
    public int getFrag() {
        return frag;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag0() {
        return single_frag0;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag1() {
        return single_frag1;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag2() {
        return single_frag2;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag3() {
        return single_frag3;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag4() {
        return single_frag4;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag5() {
        return single_frag5;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag6() {
        return single_frag6;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag7() {
        return single_frag7;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag8() {
        return single_frag8;
    }

    public ArrayList<HashMap<String, Integer>> getArr_single_frag9() {
        return single_frag9;
    }

    /**
     * Replaces the reference outright; the old list is not cleared, and any holder of it keeps its
     * own copy of the old data.
     */
    public void setArr_bazar(ArrayList<HashMap<String, String>> arr_bazar) {
        this.arr_bazar = arr_bazar;
    }

    /**
     * The ten double_ setters each store the given reference as-is, and passing null makes the
     * matching getter return null again.
     */
    public void setArr_double_frag0(ArrayList<HashMap<String, Integer>> arr) {
        this.double_frag0 = arr;
    }

    public void setArr_double_frag1(ArrayList<HashMap<String, Integer>> arr) {
        this.double_frag1 = arr;
    }

    public void setArr_double_frag2(ArrayList<HashMap<String, Integer>> arr) {
        this.double_frag2 = arr;
    }

    public void setArr_double_frag3(ArrayList<HashMap<String, Integer>> arr) {
        this.double_frag3 = arr;
    }

    public void setArr_double_frag4(ArrayList<HashMap<String, Integer>> arr) {
        this.double_frag4 = arr;
    }

    public void setArr_double_frag5(ArrayList<HashMap<String, Integer>> arr) {
        this.double_frag5 = arr;
    }

    public void setArr_double_frag6(ArrayList<HashMap<String, Integer>> arr) {
        this.double_frag6 = arr;
    }

    public void setArr_double_frag7(ArrayList<HashMap<String, Integer>> arr) {
        this.double_frag7 = arr;
    }

    public void setArr_double_frag8(ArrayList<HashMap<String, Integer>> arr) {
        this.double_frag8 = arr;
    }

    public void setArr_double_frag9(ArrayList<HashMap<String, Integer>> arr) {
        this.double_frag9 = arr;
    }

    public void setArr_rates(ArrayList<HashMap<String, String>> arr_rates) {
        this.arr_rates = arr_rates;
    }

    public void setArr_rates_home(ArrayList<HashMap<String, String>> arr_rates_home) {
        this.arr_rates_home = arr_rates_home;
    }

    /**
     * The ten single_ setters work the same way: the reference is stored, not copied.
     */
    public void setArr_single_frag0(ArrayList<HashMap<String, Integer>> arr) {
        this.single_frag0 = arr;
    }

    public void setArr_single_frag1(ArrayList<HashMap<String, Integer>> arr) {
        this.single_frag1 = arr;
    }

    public void setArr_single_frag2(ArrayList<HashMap<String, Integer>> arr) {
        this.single_frag2 = arr;
    }

    public void setArr_single_frag3(ArrayList<HashMap<String, Integer>> arr) {
        this.single_frag3 = arr;
    }

    public void setArr_single_frag4(ArrayList<HashMap<String, Integer>> arr) {
        this.single_frag4 = arr;
    }

    public void setArr_single_frag5(ArrayList<HashMap<String, Integer>> arr) {
        this.single_frag5 = arr;
    }

    public void setArr_single_frag6(ArrayList<HashMap<String, Integer>> arr) {
        this.single_frag6 = arr;
    }

    public void setArr_single_frag7(ArrayList<HashMap<String, Integer>> arr) {
        this.single_frag7 = arr;
    }

    public void setArr_single_frag8(ArrayList<HashMap<String, Integer>> arr) {
        this.single_frag8 = arr;
    }

    public void setArr_single_frag9(ArrayList<HashMap<String, Integer>> arr) {
        this.single_frag9 = arr;
    }

    /**
     * The value is stored as-is, with no bounds.
     */
    public void setFrag(int frag) {
        this.frag = frag;
    }

}
