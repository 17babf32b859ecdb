/*
 * Holds one offer string with a getter and a setter.
 */
package com.games.laxmi.model;

public class ModelOffer {

    String offer;

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }
}
