package com.aldetor.rewardapp.interfaces;

import com.aldetor.rewardapp.models.AddToCart;
import com.aldetor.rewardapp.models.Address;
import com.aldetor.rewardapp.models.ArrayResponseMain;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.OrderResponse;
import com.aldetor.rewardapp.models.OrderResponseMain;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints; all are POST with a JSON body, and most share CartRequest for both request
 * and response.
 */
public interface APIInterface {
    //Getting Rest Authorization ID

    @POST("api/getRestAuthByUniqueKeywordV8.json")
    Call<CartRequest> getRestAuthToken(@Body CartRequest mCartRequest);

    //Getting Menu Items

    @POST("api/getMenuItemsV8.json")
    Call<CartRequest> getMenuItems(@Body CartRequest mCartRequest);

    //Posting Registration Data and Getting Response

    @POST("api/signupV8.json")
    Call<CartRequest> register(@Body CartRequest mRegisterRequest);

    //Getting Static Pages Data

    @POST("api/staticPagesV8.json")
    Call<CartRequest> getStaticData(@Body CartRequest mRegisterRequest);

    //Posting Login Data and Getting Response

    @POST("api/signinV8.json")
    Call<CartRequest> login(@Body CartRequest mLoginRequest);

    //Posting Add Favorite Data and Getting Response

    @POST("api/addOrRemoveFavoriteV8.json")
    Call<CartRequest> addRemoveFavorite(@Body CartRequest mFavoriteReq);

    //Getting About Us Data

    @POST("api/aboutUsV8.json")
    Call<CartRequest> aboutUs(@Body CartRequest mAboutReq);

    //Getting Response of Item Details Services

    @POST("api/itemDetailsV8.json")
    Call<CartRequest> getItemDetails(@Body CartRequest mItemDetailsReq);

    //Posting Ratings And Reviews

    @POST("api/ratingsReviewsV8.json")
    Call<CartRequest> rating(@Body CartRequest mRequest);

    //Getting Response of Forget Password Services

    @POST("api/forgotPasswordV8.json")
    Call<CartRequest> forgetPassword(@Body CartRequest mLoginRequest);

    //Posting full refresh of cart

    @POST("api/emptyCartV8.json")
    Call<CartRequest> emptyCart(@Body CartRequest mFullRefreshReq);

    //Posting Cart Count Value

    @POST("api/getCartCountV8.json")
    Call<CartRequest> getCartCount(@Body CartRequest mCartCountReq);

    //Save Temp Order

    @POST("api/tempOrderV8.json")
    Call<OrderResponseMain> saveTempOrder(@Body CartRequest mTempOrderReq);

    //Save Favorite Order To server

    @POST("api/addOrRemoveFavOrderV8.json")
    Call<CartRequest> addOrRemoveFavOrder(@Body CartRequest mFavOrderReq);

    //Logout Driver

    @POST("api/logoutV8.json")
    Call<CartRequest> logoutDriver(@Body CartRequest mLogoutReq);

    //Remove Item From Cart

    @POST("api/deleteItemFromCartV8.json")
    Call<CartRequest> deleteItemFromCart(@Body AddToCart mAddToCartModel);

    //CHANGE PASSWORD

    @POST("api/changePasswordV8.json")
    Call<CartRequest> changePassword(@Body CartRequest mChangePassword);

    //ADD TO CART

    @POST("api/addToCartV8.json")
    Call<CartRequest> addToCart(@Body AddToCart mAddToCartModel);

    //CART LIST

    @POST("api/cartListingV8.json")
    Call<CartRequest> getCartList(@Body CartRequest mCartList);

    //Get QR Code

    @POST("api/getQrCodeV8.json")
    Call<CartRequest> getQRCode(@Body CartRequest mQrCode);

    //Save Prefered Restaurant And Location

    @POST("api/savePreferedRestaurantAndLocationV8.json")
    Call<CartRequest> saveRestPreferences(@Body CartRequest mPref);

    //Get Store Hours

    @POST("api/getStoreHoursV8.json")
    Call<OrderResponseMain> getStoreHours(@Body CartRequest mStore);

    //Update User Profile

    @POST("api/updateProfileV8.json")
    Call<OrderResponseMain> updateProfile(@Body OrderResponse mOrderResponse);

    //Get Profile

    @POST("api/myProfileV8.json")
    Call<OrderResponseMain> getProfile(@Body CartRequest mProfile);

    //Get Reorder

    @POST("api/reorderV8.json")
    Call<CartRequest> reOrder(@Body CartRequest mReorder);

    //Get Order Details

    @POST("api/viewOrderDetailV8.json")
    Call<CartRequest> getOrderDetails(@Body CartRequest mOrderDetails);

    //Get Preferences

    @POST("api/getCustomersPreferedRestaurantsV8.json")
    Call<OrderResponseMain> getRestPreferences(@Body CartRequest mGetPref);

    //Get Restaurants By Radius

    @POST("api/getRestaurantsByRadiusV8.json")
    Call<OrderResponseMain> getRestLocList(@Body CartRequest mGetRestaurants);

    //Get Restaurant Details

    @POST("api/getRestaurantDetailsV8.json")
    Call<CartRequest> getRestaurantDetails(@Body CartRequest mGetResDetails);

    //Get Location Settings

    @POST("api/locationSettingsV8.json")
    Call<CartRequest> getLocationSetting(@Body CartRequest mGetLocDetails);

    //Get Order History

    @POST("api/orderHistoryV8.json")
    Call<OrderResponseMain> getOrderHistoryListinig(@Body CartRequest mOrderHistoryDet);

    //Contact Us

    @POST("api/contactUsV8.json")
    Call<CartRequest> contactUs(@Body CartRequest mContactReq);

    //Get Coupons List

    @POST("api/getCouponDetailsV8.json")
    Call<ArrayResponseMain> couponListing(@Body CartRequest mCoupons);

    //Apply Coupons

    @POST("api/applyCouponV8.json")
    Call<CartRequest> applyCoupon(@Body CartRequest mCoupons);

    //Get Favorite List

    @POST("api/favoriteListingV8.json")
    Call<OrderResponseMain> getFavList(@Body CartRequest mFav);

    //Get driver Location

    @POST("api/getDriverLocation.json")
    Call<OrderResponseMain> getDriverLocation(@Body CartRequest mDriver);

    //Save Order

    @POST("api/saveOrderV8.json")
    Call<OrderResponseMain> saveOrder(@Body CartRequest mSave);

    //Get Customer Payment Profile

    @POST("api/getCustomerPaymentProfilesV8.json")
    Call<ArrayResponseMain> getCustomerPaymentProfile(@Body CartRequest mCustomer);

    //Delete Customer Payment Profile

    @POST("api/deleteCustomerPaymentProfileV8.json")
    Call<ArrayResponseMain> deleteCustomerProfile(@Body CartRequest mDeleteRequest);

    //Get Redeem Coupon Points

    @POST("api/redeemCouponV8.json")
    Call<CartRequest> redeemCouponPoints(@Body CartRequest mRedeem);

    //Delete Delivery Address

    @POST("api/deleteDeliveryAddressV8.json")
    Call<CartRequest> deleteDeliveryAddress(@Body CartRequest mAdd);

    //Add Delivery Address

    @POST("api/addEditDeliveryAddressV8.json")
    Call<OrderResponseMain> addDeliveryAddress(@Body Address mAdd);

    //Delivery Address

    @POST("api/myDeliveryAddressV8.json")
    Call<OrderResponseMain> getDeliveryAddress(@Body CartRequest mAdd);

    //Get All States

    @POST("api/getAllStatesV8.json")
    Call<ArrayResponseMain> getStateList(@Body CartRequest mState);

    //Check Delivery Zone Limit

    @POST("api/checkDeliveryZoneLimitV8.json")
    Call<OrderResponseMain> checkDeliveryZoneLimit(@Body CartRequest mZip);

    //Get Reward Points

    @POST("api/myRewardPointsV8.json")
    Call<CartRequest> getRewardPoints(@Body CartRequest mPoints);

    //Get Rewards List

    @POST("api/getRewardsListV8.json")
    Call<CartRequest> getRewardsList(@Body CartRequest mRewardsList);

    //Get Latest App Version

    @POST("api/getCustomerAppLatestVersionV8.json")
    Call<CartRequest> getLatestversion(@Body CartRequest mLatestVersion);

}
