package com.garrivex.models;

/**
 * The "OrderStatus" block of an order reply; the app reads none of its keys.
 */
public class OrderStatus {
}
