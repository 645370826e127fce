package com.garrivex.interfaces;

/**
 * This interface is used for passing first and second item selection
 */

public interface SelctionCallBack {

    /**
     * This callback is useful while selecting first item
     */

    public abstract void firstItemSelcted(boolean isSeelctedOne);

    /**
     * This callback is useful while selecting second item
     */

    public abstract void secondItemSelcted(boolean isSelectedSecond);
}
