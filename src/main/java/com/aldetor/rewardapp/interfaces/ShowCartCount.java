package com.aldetor.rewardapp.interfaces;

/**
 * Call Back Interface In Cart to show cart counts
 */

public interface ShowCartCount {

    /**
     * Takes no count; the implementer fetches and shows the value itself.
     */
    public abstract void setCartCountValue();

}
