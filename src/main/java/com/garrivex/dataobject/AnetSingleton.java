package com.garrivex.dataobject;

import net.authorize.Merchant;

/**
 * Holds the Merchant in a static field shared across the whole process.
 */
public class AnetSingleton {

    private static AnetSingleton instance = null;
    public static Merchant merchant = null;

    public AnetSingleton() {
    }

    /**
     * Each call returns a new object because instance is never assigned.
     */
    public static AnetSingleton getInstance() {
        // The new instance is not stored; state lives in the static fields.
        if (instance == null) {
            return new AnetSingleton();
        }
        return instance;
    }

}
