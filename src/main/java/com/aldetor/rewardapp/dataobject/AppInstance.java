/*
 * Process-wide holder of cached server responses and checkout state, kept in public static fields
 * that screens read and overwrite directly. getAppInstance creates the single instance on its
 * first call and at the same moment fills the response holders with empty objects, so code that
 * reads those holders before that first call sees null. Later calls return the same instance
 * without resetting anything, so cached data persists until a field is reassigned.
 */
package com.aldetor.rewardapp.dataobject;

import com.aldetor.rewardapp.models.AddItemAttributeToCart;
import com.aldetor.rewardapp.models.ArrayResponseMain;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.OrderResponseMain;

import java.util.ArrayList;
import java.util.List;

public class AppInstance {
    /**
     * Stays null until getAppInstance runs, and it is the only guard for the one-time
     * initialization below.
     */
    private static AppInstance appInstance = null;

    public static ArrayResponseMain stateObj;


    public static List<String> arrStoreHourObj;

    /**
     * Starts true and is not touched by getAppInstance, so it keeps whatever value was last
     * assigned.
     */
    public static boolean isLoyaltyPointsAvailable = true;

    public static String tipAmount="";

    public static String CouponCode = "";

    /**
     * Starts as null rather than empty, unlike the string fields around it, so readers must check
     * for null.
     */
    public static String authorize_transaction_id=null;

    public static String email="";

    /**
     * Not created in getAppInstance, so it stays null until some caller assigns a list.
     */
    public static List<AddItemAttributeToCart> liItemAttributesToAdd = null;

    /**
     * Both status flags are kept as text digits rather than booleans or ints, so comparisons must
     * use string equality.
     */
    public static String areAlldeliveriesCompleted="1" ;
    public static String pendingOrderStatus="0" ;

    public static String STATIC_TITLE = "";
    public static String STATIC_DESCRIPTION = "";

    public static CartRequest latestVersion;

    public static CartRequest cartResponseData;
    public static CartRequest getLocationSettings;
    public static CartRequest getRestaurantDetails;
    public static CartRequest getMenuItems;
    public static CartRequest getItemDetails;
    public static CartRequest addToCart;
    public static CartRequest getOrderDetails;
    public static OrderResponseMain getProfile;
    public static OrderResponseMain deliveryAddress;
    public static OrderResponseMain  getOrderHistoryListing;
    public static OrderResponseMain  driverLocation;

    public static ArrayResponseMain couponList;


    public static OrderResponseMain addEditAddress;

    public static CartRequest loginDetails;
    public static CartRequest aboutUs;

    public static OrderResponseMain getFavList;
    public static CartRequest getLoyaltyPoints;

    public  static CartRequest getRewardList;
    public  static CartRequest redeemCouponPoints;

    public  static ArrayResponseMain getCustomerPaymentProfile;

    public static CartRequest qr_code;

    public static OrderResponseMain  restList;
    public static OrderResponseMain  restPreferences;



    public static AppInstance getAppInstance() {
        // Each holder gets a fresh empty object, so after this runs screens can call methods on it
        // without a null check.
        if (appInstance == null) {
            appInstance = new AppInstance();
            stateObj  = new ArrayResponseMain();
            arrStoreHourObj = new ArrayList<>();
            latestVersion = new CartRequest();
            cartResponseData = new CartRequest();
            getLocationSettings = new CartRequest();
            getRestaurantDetails = new CartRequest();
            getMenuItems = new CartRequest();
            getItemDetails = new CartRequest();
            addToCart = new CartRequest();
            getOrderDetails= new CartRequest();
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
            restPreferences = new OrderResponseMain();            qr_code = new CartRequest();
        }
        return appInstance;
    }
}
