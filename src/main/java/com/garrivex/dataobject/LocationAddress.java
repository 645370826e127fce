package com.garrivex.dataobject;

/**
 * Holder type named by {@link DriverOrderList}; nothing reads its contents.
 */
public class LocationAddress {
}
