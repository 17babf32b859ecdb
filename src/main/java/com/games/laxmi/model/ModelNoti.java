/*
 * Holds one post as three strings: title, message text (noti) and date. FragmentExpertForum fills
 * them from each post's JSON.
 */
package com.games.laxmi.model;

public class ModelNoti {

    String title, noti, date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoti() {
        return noti;
    }

    public void setNoti(String noti) {
        this.noti = noti;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
