/*
 * Holds the token text from the service; its setter is package-private, so only this package fills
 * it.
 */
package com.garrivex.heartland;

/**
 * A single-use token for a card, answered by the Heartland token service.
 */
public class HpsToken {

    private String tokenValue;

    public String getTokenValue() {
        return tokenValue;
    }

    void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }
}
