package com.garrivex.dataobject;

/**
 * Holder type named by {@link DriverOrderDetail}; nothing reads its contents.
 */
public class OptionsPrice {
}
