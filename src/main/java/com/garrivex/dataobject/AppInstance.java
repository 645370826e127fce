/*
 * Keeps response holders and small settings as public static fields shared across the app, with a
 * lazily created singleton whose first creation also fills the response fields with new empty
 * objects. Static initializers run when the class loads, so every holder starts as null; the first
 * getAppInstance call then replaces them, and later calls leave them alone. Code that reads a
 * holder through the class name before any getAppInstance call sees null.
 */
package com.garrivex.dataobject;

import com.garrivex.models.AddItemAttributeToCart;
import com.garrivex.models.ArrayResponseMain;
import com.garrivex.models.CartRequest;
import com.garrivex.models.OrderResponseMain;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains static attribute of AppInstance, all the responseMainObject
 * Data reference, country state list and Coupon list etc.
 */
public class AppInstance {
    /**
     * Creates the instance only when appInstance is null, so the resets below happen once per
     * process unless appInstance is set back to null. A value stored in, say, addToCart before the
     * first call is overwritten by a new empty CartRequest.
     */
    public static AppInstance getAppInstance() {
        if (appInstance == null) {
            appInstance = new AppInstance();
            stateObj = new ArrayResponseMain();
            arrStoreHourObj = new ArrayList<>();
            latestVersion = new CartRequest();
            cartResponseData = new CartRequest();
            getLocationSettings = new CartRequest();
            getRestaurantDetails = new CartRequest();
            getMenuItems = new CartRequest();
            getItemDetails = new CartRequest();
            addToCart = new CartRequest();
            getOrderDetails = new CartRequest();
            getProfile = new OrderResponseMain();
            deliveryAddress = new OrderResponseMain();
            getOrderHistoryListing = new OrderResponseMain();
            driverLocation = new OrderResponseMain();
            couponList = new ArrayResponseMain();
            addEditAddress = new OrderResponseMain();
            loginDetails = new CartRequest();
            aboutUs = new CartRequest();
            getFavList = new OrderResponseMain();
            getLoyaltyPoints = new CartRequest();
            getRewardList = new CartRequest();
            redeemCouponPoints = new CartRequest();
            getCustomerPaymentProfile = new ArrayResponseMain();
            restList = new OrderResponseMain();
            restPreferences = new OrderResponseMain();
            qr_code = new CartRequest();

        }
        return appInstance;
    }

    /**
     * getAppInstance does not touch these flags and strings, so they keep their initial values
     * until other code assigns them.
     */
    public static boolean isLoyaltyPointsAvailable = true;
    public static String tipAmount = "";
    public static String CouponCode = "";
    public static String authorize_transaction_id = null;
    public static String email = "";
    /**
     * This list stays null even after getAppInstance, so readers must handle null until a list is
     * assigned.
     */
    public static List<AddItemAttributeToCart> liItemAttributesToAdd = null;
    /**
     * Status values are held as the strings "1" and "0" rather than booleans, so comparisons must
     * use string equality.
     */
    public static String areAlldeliveriesCompleted = "1";
    public static String pendingOrderStatus = "0";
    public static String STATIC_TITLE = "";
    public static String STATIC_DESCRIPTION = "";
    public static ArrayResponseMain stateObj;
    public static List<String> arrStoreHourObj;
    /**
     * This is the backing reference for the singleton; its null initializer runs at class load,
     * before any getAppInstance call can read it.
     */
    private static AppInstance appInstance = null;
    public static CartRequest latestVersion = null;
    public static CartRequest cartResponseData = null;
    public static CartRequest getLocationSettings = null;
    public static CartRequest getRestaurantDetails = null;
    public static CartRequest getMenuItems = null;
    public static CartRequest getItemDetails = null;
    public static CartRequest addToCart = null;
    public static CartRequest getOrderDetails = null;
    public static OrderResponseMain getProfile = null;
    public static OrderResponseMain deliveryAddress = null;
    public static OrderResponseMain getOrderHistoryListing = null;
    public static OrderResponseMain driverLocation = null;
    public static ArrayResponseMain couponList = null;
    public static OrderResponseMain addEditAddress = null;
    public static CartRequest loginDetails = null;
    public static CartRequest aboutUs = null;
    public static OrderResponseMain getFavList = null;
    public static CartRequest getLoyaltyPoints = null;
    public static CartRequest getRewardList = null;
    public static CartRequest redeemCouponPoints = null;
    public static ArrayResponseMain getCustomerPaymentProfile = null;
    public static CartRequest qr_code=null;
    public static OrderResponseMain restList = null;
    public static OrderResponseMain restPreferences = null;
}
