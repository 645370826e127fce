package com.garrivex.dataobject;

/**
 * Holder type named by {@link Cart}; nothing reads its contents.
 */
public class CartItemDetails {
}
