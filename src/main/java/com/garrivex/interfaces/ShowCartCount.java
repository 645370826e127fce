/*
 * Asks the implementer to set its cart count; takes no arguments.
 */
package com.garrivex.interfaces;

public interface ShowCartCount {

    void setCartCountValue();
}
