/*
 * One history row as four strings. FragmentHistory sets action to bazar plus game, note to session
 * plus digit, point to points and created_date to the date.
 */
package com.games.laxmi.model;

public class ModelPointHistory {

    String action, note, point, created_date;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
