/*
 * Declares the server endpoints as a Retrofit interface, so Retrofit.create builds the
 * implementation. Each method sends one HTTP POST to the path in its annotation, resolved against
 * the Retrofit instance's base URL. The request object goes out as the body through that
 * instance's converter. The reply is converted into the Call's type: CartRequest for most calls,
 * and OrderResponseMain or ArrayResponseMain for the rest. Most calls send a CartRequest, but
 * updateProfile sends OrderResponse, the two cart-item calls send AddToCart and addDeliveryAddress
 * sends Address. Nothing is sent until the returned Call is executed or enqueued.
 */
package com.garrivex.interfaces;

import com.garrivex.models.AddToCart;
import com.garrivex.models.Address;
import com.garrivex.models.ArrayResponseMain;
import com.garrivex.models.CartRequest;
import com.garrivex.models.OrderResponse;
import com.garrivex.models.OrderResponseMain;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each Call returned here can run only once, through execute() or enqueue(); a retry needs
 * call.clone(), because running the same Call again throws IllegalStateException.
 */
public interface APIInterface {

    /**
     * User Login API
     */
    @POST("api/signinV8.json")
    Call<CartRequest> login(@Body CartRequest signinRequest);

    /**
     * User Sign Up API
     */
    @POST("api/signupV8.json")
    Call<CartRequest> register(@Body CartRequest signupRequest);

    /**
     * About Us
     */
    @POST("api/aboutUsV8.json")
    Call<CartRequest> aboutUs(@Body CartRequest aboutRequest);

    /**
     * Forgot Password
     */
    @POST("api/forgotPasswordV8.json")
    Call<CartRequest> forgetPassword(@Body CartRequest forgetPasswordRequest);

    /**
     * Contact Us
     */
    @POST("api/contactUsV8.json")
    Call<CartRequest> contactUs(@Body CartRequest contactUsRequest);

    /**
     * Static Pages
     */
    @POST("api/staticPagesV8.json")
    Call<CartRequest> getStaticData(@Body CartRequest staticPageRequest);

    /**
     * GET Profile
     */
    @POST("api/myProfileV8.json")
    Call<OrderResponseMain> getProfile(@Body CartRequest profileRequest);

    /**
     * Update Profile
     */
    @POST("api/updateProfileV8.json")
    Call<OrderResponseMain> updateProfile(@Body OrderResponse profileRequest);

    /**
     * GET QR Code
     */
    @POST("api/getQrCodeV8.json")
    Call<CartRequest> getQRCode(@Body CartRequest qrCodeRequest);

    /**
     * GET Reward Points
     */
    @POST("api/myRewardPointsV8.json")
    Call<CartRequest> getRewardPoints(@Body CartRequest rewardRequest);

    /**
     * GET Reward List
     */
    @POST("api/getRewardsListV8.json")
    Call<CartRequest> getRewardsList(@Body CartRequest rewardRequest);

    /**
     * Redeem Coupon
     */
    @POST("api/redeemCouponV8.json")
    Call<CartRequest> redeemCouponPoints(@Body CartRequest rewardRequest);

    /**
     * Logout
     */
    @POST("api/logoutV8.json")
    Call<CartRequest> logoutDriver(@Body CartRequest logoutRequest);

    /**
     * GET Cart Count
     */
    @POST("api/getCartCountV8.json")
    Call<CartRequest> getCartCount(@Body CartRequest cartRequest);

    /**
     * GET Cart List
     */
    @POST("api/cartListingV8.json")
    Call<CartRequest> getCartList(@Body CartRequest cartRequest);

    /**
     * Empty Cart
     */
    @POST("api/emptyCartV8.json")
    Call<CartRequest> emptyCart(@Body CartRequest cartRequest);

    /**
     * Apply Coupon
     */
    @POST("api/applyCouponV8.json")
    Call<CartRequest> applyCoupon(@Body CartRequest cartRequest);

    /**
     * Delete cart Item
     */
    @POST("api/deleteItemFromCartV8.json")
    Call<CartRequest> deleteItemFromCart(@Body AddToCart cartRequest);

    /**
     * Add To Cart
     */
    @POST("api/addToCartV8.json")
    Call<CartRequest> addToCart(@Body AddToCart cartRequest);

    /**
     * Add or Edit Delivery Address
     */
    @POST("api/addEditDeliveryAddressV8.json")
    Call<OrderResponseMain> addDeliveryAddress(@Body Address addressRequest);

    /**
     * Delete Delivery Address
     */
    @POST("api/deleteDeliveryAddressV8.json")
    Call<CartRequest> deleteDeliveryAddress(@Body CartRequest cartRequest);

    /**
     * Order Details
     */
    @POST("api/viewOrderDetailV8.json")
    Call<CartRequest> getOrderDetails(@Body CartRequest cartRequest);

    /**
     * Order History
     */
    @POST("api/orderHistoryV8.json")
    Call<OrderResponseMain> getOrderHistoryListinig(@Body CartRequest historyRequest);

    /**
     * Menu Items
     */
    @POST("api/getMenuItemsV8.json")
    Call<CartRequest> getMenuItems(@Body CartRequest menuRequest);

    /**
     * Store Hours
     */
    @POST("api/getStoreHoursV8.json")
    Call<OrderResponseMain> getStoreHours(@Body CartRequest storeDetails);

    /**
     * Add or Remove favorite
     */
    @POST("api/addOrRemoveFavoriteV8.json")
    Call<CartRequest> addRemoveFavorite(@Body CartRequest addOrRemoveFav);

    /**
     * Ratings and Reviews
     */
    @POST("api/ratingsReviewsV8.json")
    Call<CartRequest> rating(@Body CartRequest ratingRequest);

    /**
     * Favorite List
     */
    @POST("api/favoriteListingV8.json")
    Call<OrderResponseMain> getFavList(@Body CartRequest favoriteListingRequest);

    /**
     * Save Order
     */
    @POST("api/saveOrderV8.json")
    Call<OrderResponseMain> saveOrder(@Body CartRequest orderRequest);

    /**
     * Save Temporary Order
     */
    @POST("api/tempOrderV8.json")
    Call<OrderResponseMain> saveTempOrder(@Body CartRequest orderRequest);

    /**
     * Location Settings
     */
    @POST("api/locationSettingsV8.json")
    Call<CartRequest> getLocationSetting(@Body CartRequest locationRequest);

    /**
     * Item Details
     */
    @POST("api/itemDetailsV8.json")
    Call<CartRequest> getItemDetails(@Body CartRequest itemDetailRequest);

    /**
     * Change Password
     */
    @POST("api/changePasswordV8.json")
    Call<CartRequest> changePassword(@Body CartRequest changePasswordRequest);

    /**
     * Latest App Version
     */
    @POST("api/getCustomerAppLatestVersionV8.json")
    Call<CartRequest> getLatestversion(@Body CartRequest versionRequest);

    /**
     * Reorder
     */
    @POST("api/reorderV8.json")
    Call<CartRequest> reOrder(@Body CartRequest reorderRequest);

    /**
     * Add or Remove favorite order
     */
    @POST("api/addOrRemoveFavOrderV8.json")
    Call<CartRequest> addOrRemoveFavOrder(@Body CartRequest addOrRemoveFavOrderRequest);

    /**
     * returns driver location
     */
    @POST("api/getDriverLocation.json")
    Call<OrderResponseMain> getDriverLocation(@Body CartRequest cartRequest);

    /**
     * Update Restaurant preferences(name and location)
     */
    @POST("api/savePreferedRestaurantAndLocationV8.json")
    Call<CartRequest> saveRestPreferences(@Body CartRequest request);

    /**
     * Posts a CartRequest to api/getRestaurantsByRadiusV8.json and reads the reply as
     * OrderResponseMain, the same type used by getProfile and getOrderHistoryListinig.
     */
    @POST("api/getRestaurantsByRadiusV8.json")
    Call<OrderResponseMain> getRestLocList(@Body CartRequest cartRequest);

    /**
     * Uses the same body and reply types as getRestLocList above and differs only in path, so both
     * replies are read through the one OrderResponseMain shape.
     */
    @POST("api/getCustomersPreferedRestaurantsV8.json")
    Call<OrderResponseMain> getRestPreferences(@Body CartRequest cartRequest);

    /**
     * Returns CartRequest, so the same class serves as both the request body and the parsed reply
     * for this call.
     */
    @POST("api/getRestAuthByUniqueKeywordV8.json")
    Call<CartRequest> getRestAuthToken(@Body CartRequest cartRequest);

    /**
     * Sends and receives CartRequest, the same pairing as getRestAuthToken.
     */
    @POST("api/getRestaurantDetailsV8.json")
    Call<CartRequest> getRestaurantDetails(@Body CartRequest cartRequest);

    /**
     * The reply is read as OrderResponseMain. A non-2xx HTTP status still arrives as a Response
     * with a null body, so callers must check isSuccessful before reading it.
     */
    @POST("api/checkDeliveryZoneLimitV8.json")
    Call<OrderResponseMain> checkDeliveryZoneLimit(@Body CartRequest cartRequest);

    /**
     * This is the first of the calls whose reply converts into ArrayResponseMain instead of
     * OrderResponseMain or CartRequest.
     */
    @POST("api/getAllStatesV8.json")
    Call<ArrayResponseMain> getStateList(@Body CartRequest cartRequest);

    /**
     * The reply is read as ArrayResponseMain, like getStateList.
     */
    @POST("api/getCustomerPaymentProfilesV8.json")
    Call<ArrayResponseMain> getCustomerPaymentProfile(@Body CartRequest cartRequest);

    /**
     * Although this is a delete, its reply type is ArrayResponseMain, the same as the listing call
     * getCustomerPaymentProfile.
     */
    @POST("api/deleteCustomerPaymentProfileV8.json")
    Call<ArrayResponseMain> deleteCustomerProfile(@Body CartRequest cartRequest);

    /**
     * Sends CartRequest and reads OrderResponseMain, the same reply type that addDeliveryAddress
     * gets after posting an Address.
     */
    @POST("api/myDeliveryAddressV8.json")
    Call<OrderResponseMain> getDeliveryAddress(@Body CartRequest cartRequest);

    /**
     * This is the last of the ArrayResponseMain calls, and its body is CartRequest like the others
     * in that group.
     */
    @POST("api/getCouponDetailsV8.json")
    Call<ArrayResponseMain> couponListing(@Body CartRequest cartRequest);
}
