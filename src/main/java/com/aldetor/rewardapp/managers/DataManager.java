/*
 * Sends the app's REST requests and turns their replies into shared app state and screen
 * callbacks. The public request methods all follow one pattern: log the endpoint path and body,
 * set a numeric task id, build a Retrofit Call from the APIInterface created in the constructor,
 * and hand it to a fresh CommunicationManager with this object as the RetrofitCallBack. onResult
 * switches on the task id it receives and casts the body to the type that request declared. Most
 * cases check the server's success flag through isDataSuccess, then store data in AppInstance
 * statics or Utility shared values. Each outcome is reported to the RetrofitServiceRedirection as
 * onSuccessRedirection with the id or onFailureRedirection with a message. The datamessage field
 * carries the server message from isDataSuccess to the branch that reads it right after.
 */
package com.aldetor.rewardapp.managers;

import android.content.Context;
import android.util.Log;

import com.aldetor.rewardapp.BuildConfig;
import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.async.APIClient;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.APIInterface;
import com.aldetor.rewardapp.interfaces.RetrofitCallBack;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.models.AddToCart;
import com.aldetor.rewardapp.models.Address;
import com.aldetor.rewardapp.models.ArrayResponseMain;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.OrderResponse;
import com.aldetor.rewardapp.models.OrderResponseMain;
import com.aldetor.rewardapp.utils.Constants;
import com.aldetor.rewardapp.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class DataManager implements RetrofitCallBack {

    /**
     * Android context used to build the CommunicationManager and Utility instances. onResult also
     * uses it to look up string resources: the generic failure text and the messages it compares,
     * such as the no-items-in-cart and no-loyalty-points texts.
     */
    Context context;
    /**
     * Receives the outcome of every reply handled in onResult: onSuccessRedirection with the task
     * id, or onFailureRedirection with a message string. It is set once in the constructor and
     * shared by all requests made through this instance.
     */
    RetrofitServiceRedirection serviceRedirectionObj;
    /**
     * Replaced by a new CommunicationManager at the start of every request method, so after
     * several calls it refers only to the manager of the most recent one.
     */
    CommunicationManager commObj;
    /**
     * Retrofit service created once in the constructor and reused by every request method. The
     * method chosen on it fixes both the endpoint and the declared body type (CartRequest,
     * OrderResponseMain or ArrayResponseMain) that onResult later casts to.
     */
    APIInterface apiInterface;
    /**
     * Task id of the most recently started request. Each request method overwrites it before
     * calling CallWebService, and onResult overwrites it again with the id it receives before
     * reporting success.
     */
    int tasksID;
    /**
     * Gives onResult access to the shared-preference values it reads and writes: the cart count
     * under the key CartCout, the cart location id and name, the location id, the session
     * timestamp, and the restaurant auth token and id.
     */
    private Utility utility;

    /**
     * Server message saved by the latest isDataSuccess call, on success as well as on failure.
     * Failure branches pass it to onFailureRedirection, and the cart and loyalty cases compare it
     * against string resources, so it must be read right after isDataSuccess and before another
     * check replaces it.
     */
    private String datamessage = "";

    String authentication = "";

    /**
     * Keeps the context and the redirection target, then creates the Retrofit service and the
     * Utility helper a single time, so every later request shares the same APIInterface instance.
     * No network call is made here; requests start only when one of the public methods is called.
     */
    public DataManager(Context _context, RetrofitServiceRedirection _serviceRedirectionObj) {
        context = _context;
        serviceRedirectionObj = _serviceRedirectionObj;
        apiInterface = APIClient.getClient().create(APIInterface.class);
        utility = new Utility(context);

    }


    /**
     * Requests the newest app version data as task 140. Its case stores the body in
     * AppInstance.latestVersion and reports success for any HTTP 200 without reading the server
     * success flag; other status codes fail with the HTTP reason phrase.
     */
    public void getLatestVersion(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        // Logs the endpoint path and, in debug builds, the request body before the call goes out.
        // The path string is used only for logging; the endpoint that is actually called comes
        // from the APIInterface method below.
        printRequestResponse(mResponseData, 1, "api/getCustomerAppLatestVersionV8.json");
        // The id is set before CallWebService so that the same number is handed over with the
        // call, and the case with this number in onResult decides how the reply body is cast,
        // checked and stored.
        tasksID = 140;
        Call<CartRequest> call = apiInterface.getLatestversion(mResponseData);
        // Hands this object over as the RetrofitCallBack, so the reply is handled by this
        // instance's onResult and reported to the serviceRedirectionObj given to the constructor.
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Fetches the cart contents as task 118 and stores the reply in AppInstance.cartResponseData.
     * A no-items reply counts as success with the cart count reset to 0, while a non-200 status
     * also clears AppInstance.CouponCode.
     */
    public void getCartList(final CartRequest dataObject, final int fromType) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/cartListingV8.json");
        tasksID = 118;
        Call<CartRequest> call = apiInterface.getCartList(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches location settings as task 119 into AppInstance.getLocationSettings, checked with the
     * CartRequest success flag. A successful reorder (task 127) sets that cached value back to
     * null.
     */
    public void getLocationSettings(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/locationSettingsV8.json");
        tasksID = 119;
        Call<CartRequest> call = apiInterface.getLocationSetting(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches restaurant details as task 103. The reply is stored in
     * AppInstance.getRestaurantDetails before the success check, so a rejected reply still
     * replaces the cached value.
     */
    public void getRestaurantDetails(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/getRestaurantDetailsV8.json");
        tasksID = 103;
        Call<CartRequest> call = apiInterface.getRestaurantDetails(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches the menu as task 110 into AppInstance.getMenuItems; success depends on the
     * CartRequest success flag, and a rejection reports the server message.
     */
    public void getMenuItems(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/getMenuItemsV8.json");
        tasksID = 110;
        Call<CartRequest> call = apiInterface.getMenuItems(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches one item's details as task 117. Its case stores the reply without checking the
     * success flag and replaces AppInstance.liItemAttributesToAdd with a new empty list, so
     * attributes from a previous item start over.
     */
    public void getItemDetails(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/itemDetailsV8.json");
        tasksID = 117;
        Call<CartRequest> call = apiInterface.getItemDetails(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Sends an AddToCart body as task 115, with a CartRequest reply. On HTTP 200 its case updates
     * the stored cart count, starts the session timestamp if none is set, and resets the pending
     * item attributes.
     */
    public void addToCart(final AddToCart dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/addToCartV8.json");
        tasksID = 115;
        Call<CartRequest> call = apiInterface.addToCart(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Empties the cart as task 123. Any HTTP 200 reply clears the local cart state (count, coupon,
     * tip, location and session timestamp) without reading the server success flag.
     */
    public void emptyCart(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/emptyCartV8.json");
        tasksID = 123;
        Call<CartRequest> call = apiInterface.emptyCart(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches one order's details as task 141 into AppInstance.getOrderDetails, checked with the
     * CartRequest success flag.
     */
    public void getOrderDetails(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/viewOrderDetailV8.json");
        tasksID = 141;
        Call<CartRequest> call = apiInterface.getOrderDetails(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches the profile as task 109. This call is declared with OrderResponseMain, so its case
     * casts to that type and checks success with type 2.
     */
    public void getProfile(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/myProfileV8.json");
        tasksID = 109;
        Call<OrderResponseMain> call = apiInterface.getProfile(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    // Delivery Address

    public void getDeliveryAddress(final CartRequest dataObject) {
        // Fetches saved delivery addresses as task 122 into AppInstance.deliveryAddress, checked
        // with the OrderResponseMain success flag.
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/myDeliveryAddressV8.json");
        tasksID = 122;
        Call<OrderResponseMain> call = apiInterface.getDeliveryAddress(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches store hours as task 133. On success, AppInstance.arrStoreHourObj is replaced only
     * when the reply actually carries a list of hours.
     */
    public void getStoreHours(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/getStoreHoursV8.json");
        tasksID = 133;
        Call<OrderResponseMain> call = apiInterface.getStoreHours(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Places the order as task 125. Local cart state is cleared only once the server success flag
     * is 1, so a rejected order keeps the cart, coupon and tip for another attempt.
     */
    public void saveOrder(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/saveOrderV8.json");
        tasksID = 125;
        Call<OrderResponseMain> call = apiInterface.saveOrder(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Asks whether an address is inside the delivery zone as task 134. Nothing is stored: the
     * caller learns the answer only through success or failure with the server message.
     */
    public void checkDeliveryZoneLimit(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/checkDeliveryZoneLimitV8.json");
        tasksID = 134;
        Call<OrderResponseMain> call = apiInterface.checkDeliveryZoneLimit(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches past orders as task 126 into AppInstance.getOrderHistoryListing, checked with the
     * OrderResponseMain success flag.
     */
    public void getOrderHistoryListing(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/orderHistoryV8.json");
        tasksID = 126;
        Call<OrderResponseMain> call = apiInterface.getOrderHistoryListinig(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches coupons as task 113. The reply type is ArrayResponseMain, so its case checks success
     * with type 3 and stores the reply in AppInstance.couponList.
     */
    public void getCouponListing(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/getCouponDetailsV8.json");
        tasksID = 113;
        Call<ArrayResponseMain> call = apiInterface.couponListing(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Applies a coupon as task 139. Its case only reports pass or fail; AppInstance.CouponCode is
     * not written by this class on success.
     */
    public void applyCoupon(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/applyCouponV8.json");
        tasksID = 139;
        Call<CartRequest> call = apiInterface.applyCoupon(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Saves the preferred restaurant and location as task 142. Only success or failure is
     * reported; the list of preferences is read back separately as task 146.
     */
    public void savePreferredRest(final CartRequest request) {
        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/savePreferedRestaurantAndLocationV8.json");
        tasksID = 142;
        Call<CartRequest> call = apiInterface.saveRestPreferences(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Sends an OrderResponse body as task 108 and gets an OrderResponseMain reply. Its case stores
     * nothing; it only logs the reply and checks the success flag with type 2.
     */
    public void updateProfile(final OrderResponse dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/updateProfileV8.json");
        tasksID = 108;
        Call<OrderResponseMain> call = apiInterface.updateProfile(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Fetches the list of states as task 120. The ArrayResponseMain reply is stored in
     * AppInstance.stateObj and checked with type 3.
     */
    public void getStateList(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/getAllStatesV8.json");
        tasksID = 120;
        Call<ArrayResponseMain> call = apiInterface.getStateList(mResponseData);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Sends an Address body as task 121 to add or edit a delivery address. The reply goes to
     * AppInstance.addEditAddress, and a non-200 status fails with the HTTP reason phrase instead
     * of errormsg.
     */
    public void addDeliveryAddress(final Address request) {
        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/addEditDeliveryAddressV8.json");
        tasksID = 121;
        Call<OrderResponseMain> call = apiInterface.addDeliveryAddress(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches saved payment profiles as task 143 into AppInstance.getCustomerPaymentProfile,
     * checked with type 3.
     */
    public void getCustomerPaymentProfile(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/getCustomerPaymentProfilesV8.json");
        tasksID = 143;
        Call<ArrayResponseMain> call = apiInterface.getCustomerPaymentProfile(mResponseData);
        commObj.CallWebService(this, tasksID, call);

    }

    /**
     * Deletes a payment profile as task 144. Its reply is written to the same
     * AppInstance.getCustomerPaymentProfile field that task 143 fills, replacing the earlier list.
     */
    public void deleteCustomerPaymentProfile(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/deleteCustomerPaymentProfileV8.json");
        tasksID = 144;
        Call<ArrayResponseMain> call = apiInterface.deleteCustomerProfile(mResponseData);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Signs up as task 104. The reply is stored in AppInstance.loginDetails, the same field login
     * uses, so a successful sign-up leaves the same state a sign-in would.
     */
    public void register(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/signupV8.json");
        tasksID = 104;
        Call<CartRequest> call = apiInterface.register(mResponseData);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Signs in as task 101. The reply replaces AppInstance.loginDetails before the success flag is
     * read, so even a rejected attempt overwrites the earlier login data.
     */
    public void login(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/signinV8.json");
        tasksID = 101;
        Call<CartRequest> call = apiInterface.login(mResponseData);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests a password reset as task 102; only success or failure with the server message is
     * reported, nothing is stored.
     */
    public void forgetPassword(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/forgotPasswordV8.json");
        tasksID = 102;
        Call<CartRequest> call = apiInterface.forgetPassword(mResponseData);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches the about page as task 105 into AppInstance.aboutUs, checked with the CartRequest
     * success flag.
     */
    public void aboutUs(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/aboutUsV8.json");
        tasksID = 105;
        Call<CartRequest> call = apiInterface.aboutUs(mResponseData);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Sends a contact message as task 106; the reply is logged and checked but not stored.
     */
    public void contactUS(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/contactUsV8.json");
        tasksID = 106;
        Call<CartRequest> call = apiInterface.contactUs(mResponseData);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Changes the password as task 114; only pass or fail with the server message is reported.
     */
    public void changePassword(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/changePasswordV8.json");
        tasksID = 114;
        Call<CartRequest> call = apiInterface.changePassword(mResponseData);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches a static page as task 138. On success, its title and description are copied into
     * AppInstance.STATIC_TITLE and STATIC_DESCRIPTION, but only when they are non-empty.
     */
    public void getStaticData(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/staticPagesV8.json");
        tasksID = 138;
        Call<CartRequest> call = apiInterface.getStaticData(mResponseData);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Rebuilds the cart from an earlier order as task 127. On success, its case updates the cart
     * location, count and session timestamp, and drops the cached location settings.
     */
    public void reOrder(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/reorderV8.json");
        tasksID = 127;
        Call<CartRequest> call = apiInterface.reOrder(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches favourites as task 112 into AppInstance.getFavList. A non-200 status fails with the
     * HTTP reason phrase rather than errormsg.
     */
    public void getFavList(final CartRequest request) {
        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/favoriteListingV8.json");
        tasksID = 112;
        Call<OrderResponseMain> call = apiInterface.getFavList(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Marks or unmarks an order as favourite as task 128; only pass or fail is reported.
     */
    public void addRemoveFavOrder(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/addOrRemoveFavOrderV8.json");
        tasksID = 128;
        Call<CartRequest> call = apiInterface.addOrRemoveFavOrder(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Submits a rating or review as task 129; only pass or fail is reported.
     */
    public void giveRating(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/ratingsReviewsV8.json");
        tasksID = 129;
        Call<CartRequest> call = apiInterface.rating(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches loyalty points as task 130 into AppInstance.getLoyaltyPoints. A success message
     * equal to the no-loyalty-points text turns AppInstance.isLoyaltyPointsAvailable off.
     */
    public void getLoyaltyPointsData(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/myRewardPointsV8.json");
        tasksID = 130;
        Call<CartRequest> call = apiInterface.getRewardPoints(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches the rewards list as task 131 into AppInstance.getRewardList, checked with the
     * CartRequest success flag.
     */
    public void getRewardsList(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/getRewardsListV8.json");
        tasksID = 131;
        Call<CartRequest> call = apiInterface.getRewardsList(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Redeems points for a coupon as task 132 and stores the reply in
     * AppInstance.redeemCouponPoints before checking its success flag.
     */
    public void redeemCouponPoints(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/redeemCouponV8.json");
        tasksID = 132;
        Call<CartRequest> call = apiInterface.redeemCouponPoints(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Marks or unmarks an item as favourite as task 111; only pass or fail is reported.
     */
    public void addRemoveFavorite(final CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/addOrRemoveFavoriteV8.json");
        tasksID = 111;
        Call<CartRequest> call = apiInterface.addRemoveFavorite(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Removes an item with an AddToCart body as task 124. On any HTTP 200 reply its case clears
     * the coupon code and takes the new cart count from the reply when one is present.
     */
    public void deleteItemFromCart(final AddToCart dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/deleteItemFromCartV8.json");
        tasksID = 124;
        Call<CartRequest> call = apiInterface.deleteItemFromCart(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches restaurants within a radius as task 147 into AppInstance.restList, checked with type
     * 2.
     */
    public void getRestLocList(final CartRequest request) {
        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/getRestaurantsByRadiusV8.json");
        tasksID = 147;
        Call<OrderResponseMain> call = apiInterface.getRestLocList(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Looks up a restaurant's auth data as task 145. On success, its case writes auth_token and
     * rest_id into shared values when the reply carries a restaurant.
     */
    public void getRestAuthToken(final CartRequest request) {
        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/getRestAuthByUniqueKeywordV8.json");
        tasksID = 145;
        Call<CartRequest> call = apiInterface.getRestAuthToken(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Reads the customer's preferred restaurants as task 146 into AppInstance.restPreferences,
     * checked with type 2.
     */
    public void getPreferredRest(final CartRequest request) {
        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/getCustomersPreferedRestaurantsV8.json");
        tasksID = 146;
        Call<OrderResponseMain> call = apiInterface.getRestPreferences(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Deletes a delivery address as task 148. Only pass or fail is reported, so a caller that
     * shows the list has to fetch it again through task 122.
     */
    public void deleteDeliveryAddress(final CartRequest request) {
        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/deleteDeliveryAddressV8.json");
        tasksID = 148;
        Call<CartRequest> call = apiInterface.deleteDeliveryAddress(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Fetches QR code data as task 149 into AppInstance.qr_code, checked with the CartRequest
     * success flag.
     */
    public void getQRCode(final CartRequest mResponseData) {
        commObj = new CommunicationManager(context);
        printRequestResponse(mResponseData, 1, "api/getQrCodeV8.json");
        tasksID = 149;
        Call<CartRequest> call = apiInterface.getQRCode(mResponseData);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Handles the result of a web service call, keyed by the task id set when the call was made.
     */
    @Override
    public void onResult(Response response, int taskId, int statuscode, String errormsg) {
        // A null response logs errormsg and reports the generic failure text instead of errormsg.
        // With a response, most cases end in one of three ways: success; failure with datamessage
        // when the server flag is not 1; or failure with errormsg or the HTTP reason phrase when
        // the status is not 200.
        if (response != null) {
            // taskId is the id handed to CallWebService when the call was made; the field tasksID
            // is overwritten by each new request, so it is reset to taskId before any success path
            // reports it.
            tasksID = taskId;
            // The cast in each case must match the Call type of the request method that used the
            // same id. For example, 109 is declared with OrderResponseMain, so it casts to that
            // type and checks with type 2. A request whose id has no case falls to default and
            // fails.
            switch (taskId) {
                case 101: // login
                    if (statuscode == 200) {
                        // The login reply is assigned to the shared field before the success
                        // check, so screens reading AppInstance.loginDetails see the latest reply
                        // even after a rejection.
                        AppInstance.loginDetails = (CartRequest) response.body();
                        printRequestResponse(AppInstance.loginDetails, 2, "");
                        if (isDataSuccess(AppInstance.loginDetails, 1)) {
                            // tasksID was set to taskId above, so the caller is told the task
                            // handled here.
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            // datamessage here is the server message that isDataSuccess saved on
                            // the line above, not the errormsg passed into onResult.
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        // A status other than 200 passes errormsg through unchanged; the body is
                        // not read at all on this path.
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 102: // forget password
                    if (statuscode == 200) {
                        // Forget password keeps the reply in a local variable only, so nothing
                        // outlives this call except the logged text and datamessage.
                        CartRequest res = (CartRequest) response.body();
                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 103: // restaurant details
                    if (statuscode == 200) {
                        // Restaurant details are cached before the check, so a rejection still
                        // replaces the previous AppInstance value.
                        AppInstance.getRestaurantDetails = (CartRequest) response.body();
                        printRequestResponse(AppInstance.getRestaurantDetails, 2, "");
                        if (isDataSuccess(AppInstance.getRestaurantDetails, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 104: // register
                    if (statuscode == 200) {
                        // Register writes the same shared field as login, keeping the signed-in
                        // state in one place whichever path created it.
                        AppInstance.loginDetails = (CartRequest) response.body();
                        printRequestResponse(AppInstance.loginDetails, 2, "");
                        if (isDataSuccess(AppInstance.loginDetails, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 105: // about us
                    if (statuscode == 200) {
                        AppInstance.aboutUs = (CartRequest) response.body();
                        printRequestResponse(AppInstance.aboutUs, 2, "");
                        if (isDataSuccess(AppInstance.aboutUs, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 106: // contact us
                    if (statuscode == 200) {
                        CartRequest res = (CartRequest) response.body();
                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 108: // update profile
                    if (statuscode == 200) {
                        // The profile update reply is only logged and checked; the stored profile
                        // in AppInstance.getProfile is left as it was until task 109 runs again.
                        OrderResponseMain respons = (OrderResponseMain) response.body();
                        printRequestResponse(respons, 2, "");
                        if (isDataSuccess(respons, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 109: // get profile
                    if (statuscode == 200) {
                        // The profile reply is OrderResponseMain, so type 2 selects the matching
                        // cast in isDataSuccess.
                        AppInstance.getProfile = (OrderResponseMain) response.body();
                        printRequestResponse(AppInstance.getProfile, 2, "");
                        if (isDataSuccess(AppInstance.getProfile, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 110: // menu items
                    if (statuscode == 200) {
                        AppInstance.getMenuItems = (CartRequest) response.body();
                        printRequestResponse(AppInstance.getMenuItems, 2, "");
                        if (isDataSuccess(AppInstance.getMenuItems, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 111: // add or remove favorite
                    if (statuscode == 200) {
                        CartRequest res = (CartRequest) response.body();
                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 112: // favorite list
                    if (statuscode == 200) {
                        // The favourites reply is cached before the check, so a rejected reply
                        // still replaces the earlier list.
                        AppInstance.getFavList = (OrderResponseMain) response.body();
                        printRequestResponse(AppInstance.getFavList, 2, "");
                        if (isDataSuccess(AppInstance.getFavList, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        // Unlike most cases, a non-200 status here reports response.message(), the
                        // HTTP reason phrase from Retrofit, rather than errormsg.
                        serviceRedirectionObj.onFailureRedirection(response.message());
                    }
                    break;

                case 113: // coupon listing
                    if (statuscode == 200) {
                        // Coupons arrive as ArrayResponseMain, so the check uses type 3.
                        AppInstance.couponList = (ArrayResponseMain) response.body();
                        printRequestResponse(AppInstance.couponList, 2, "");
                        if (isDataSuccess(AppInstance.couponList, 3)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 114: // change password
                    if (statuscode == 200) {
                        CartRequest res = (CartRequest) response.body();
                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;


                case 115: // add to cart
                    if (statuscode == 200) {
                        // This case has no isDataSuccess call: every HTTP 200 reply is reported as
                        // success, and the server's own verdict stays inside AppInstance.addToCart
                        // for the caller to inspect.
                        AppInstance.addToCart = (CartRequest) response.body();

                        // The cart count is written only when the nested response exists;
                        // otherwise the count stored earlier is kept.
                        if (AppInstance.addToCart != null && AppInstance.addToCart.responseData != null && AppInstance.addToCart.responseData.response != null)
                            utility.setIntSharedValue("CartCout", AppInstance.addToCart.responseData.response.cart_count);

                        // The timestamp is set only while the stored value is 0, which empty cart,
                        // save order and task 136 restore. Example: after a saved order the value
                        // is 0, the first add at time T stores T, and later adds keep T until the
                        // next reset.
                        if (utility.getLongSharedValue("session_timestamp_value", 0L) == 0L) {
                            Long tsLong = System.currentTimeMillis();
                            Log.e("Current Time Stamp", tsLong.toString());
                            utility.setLongSharedValue("session_timestamp_value", tsLong);
                        }

                        // Clearing first empties the old list object for any code still holding
                        // it; the field then gets a fresh empty list, so attributes chosen for
                        // this item do not carry over to the next one.
                        if (AppInstance.liItemAttributesToAdd != null)
                            AppInstance.liItemAttributesToAdd.clear();

                        AppInstance.liItemAttributesToAdd = new ArrayList<>();

                        printRequestResponse(AppInstance.addToCart, 2, "");
                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 116: // cart count
                    if (statuscode == 200) {
                        // On success, the count, location id and location name come from the
                        // nested cartCount object when it is present; if it is absent, success is
                        // still reported and the stored values are kept.
                        CartRequest cartCountResponse = (CartRequest) response.body();
                        printRequestResponse(cartCountResponse, 2, "");
                        if (isDataSuccess(cartCountResponse, 1)) {
                            if (cartCountResponse.responseData.response != null && cartCountResponse.responseData.response.cartCount != null) {
                                utility.setIntSharedValue("CartCout", cartCountResponse.responseData.response.cartCount.count);
                                utility.setSharedValue("add_to_cart_location_id", cartCountResponse.responseData.response.cartCount.location_id);
                                utility.setSharedValue("location_name", cartCountResponse.responseData.response.cartCount.locationName);
                            }

                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            // The no-items reply is treated as an empty cart, not an error: the
                            // count becomes 0, the location id and name are cleared, and success
                            // is reported. The case-insensitive match against
                            // R.string.noItemsInCartErr means the resource text must equal the
                            // server's wording.
                            if (datamessage.equalsIgnoreCase(context.getResources().getString(R.string.noItemsInCartErr))) {
                                utility.setIntSharedValue("CartCout", 0);
                                utility.setSharedValue("add_to_cart_location_id", "");
                                utility.setSharedValue("location_name", "");
                                serviceRedirectionObj.onSuccessRedirection(tasksID);
                            } else
                                serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 117: // item details
                    if (statuscode == 200) {
                        // Item details are stored without checking the success flag, so any HTTP
                        // 200 reply counts as success.
                        AppInstance.getItemDetails = (CartRequest) response.body();

                        printRequestResponse(AppInstance.getItemDetails, 2, "");

                        if (AppInstance.liItemAttributesToAdd != null)
                            AppInstance.liItemAttributesToAdd.clear();

                        AppInstance.liItemAttributesToAdd = new ArrayList<>();

                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 118: // cart list
                    if (statuscode == 200) {
                        AppInstance.cartResponseData = (CartRequest) response.body();
                        printRequestResponse(AppInstance.cartResponseData, 2, "");
                        if (isDataSuccess(AppInstance.cartResponseData, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            // Same empty-cart rule as task 116, but only the count is reset to 0;
                            // the stored cart location id and name remain.
                            if (datamessage.equalsIgnoreCase(context.getResources().getString(R.string.noItemsInCartErr))) {
                                utility.setIntSharedValue("CartCout", 0);
                                serviceRedirectionObj.onSuccessRedirection(tasksID);
                            } else
                                serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        // A non-200 cart reply also drops the stored coupon code before the
                        // failure is reported.
                        AppInstance.CouponCode = "";
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;
                case 119: // location settings
                    if (statuscode == 200) {
                        // Location settings are cached before the check; reorder later sets this
                        // field back to null.
                        AppInstance.getLocationSettings = (CartRequest) response.body();
                        printRequestResponse(AppInstance.getLocationSettings, 2, "");
                        if (isDataSuccess(AppInstance.getLocationSettings, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 120: // state list
                    if (statuscode == 200) {
                        // The state list comes as ArrayResponseMain and is therefore checked with
                        // type 3.
                        AppInstance.stateObj = (ArrayResponseMain) response.body();
                        printRequestResponse(AppInstance.stateObj, 2, "");
                        if (isDataSuccess(AppInstance.stateObj, 3)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 121: // add or edit delivery address
                    if (statuscode == 200) {
                        // The add or edit reply is cached in AppInstance.addEditAddress even when
                        // the server rejects it.
                        AppInstance.addEditAddress = (OrderResponseMain) response.body();
                        printRequestResponse(AppInstance.addEditAddress, 2, "");
                        if (isDataSuccess(AppInstance.addEditAddress, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        // A non-200 status reports the HTTP reason phrase from Retrofit instead of
                        // errormsg, as in cases 112 and 140.
                        serviceRedirectionObj.onFailureRedirection(response.message());
                    }
                    break;


                case 122: // delivery addresses
                    if (statuscode == 200) {
                        // Delivery addresses are cached before the check, so a rejected reply
                        // still replaces the earlier list.
                        AppInstance.deliveryAddress = (OrderResponseMain) response.body();
                        printRequestResponse(AppInstance.deliveryAddress, 2, "");
                        if (isDataSuccess(AppInstance.deliveryAddress, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 123: // empty cart
                    if (statuscode == 200) {
                        // Any HTTP 200 reply resets all local cart state without reading the
                        // success flag: count, coupon, tip, location name and id, and a session
                        // timestamp of 0, which lets the next add to cart start a new session.
                        CartRequest obj = (CartRequest) response.body();

                        utility.setIntSharedValue("CartCout", 0);
                        AppInstance.CouponCode = "";
                        AppInstance.tipAmount = "";
                        utility.setSharedValue("location_name", "");
                        utility.setSharedValue("add_to_cart_location_id", "");
                        utility.setLongSharedValue("session_timestamp_value", 0L);

                        printRequestResponse(obj, 2, "");

                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 124: // delete item from cart
                    if (statuscode == 200) {
                        // On any HTTP 200 the coupon code is cleared first; the count is taken
                        // from the reply only when the nested response is present.
                        CartRequest obj = (CartRequest) response.body();

                        AppInstance.CouponCode = "";

                        if (obj.responseData != null && obj.responseData.response != null) {
                            utility.setIntSharedValue("CartCout", obj.responseData.response.cart_count);
                        }

                        printRequestResponse(obj, 2, "");

                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 125: // save order
                    if (statuscode == 200) {
                        // Cart state is cleared only inside the success branch, so an order the
                        // server rejects leaves the count, location, coupon, tip and timestamp
                        // untouched.
                        OrderResponseMain obj = (OrderResponseMain) response.body();
                        printRequestResponse(obj, 2, "");
                        if (isDataSuccess(obj, 2)) {
                            AppInstance.tipAmount = "";
                            AppInstance.CouponCode = "";
                            utility.setIntSharedValue("CartCout", 0);
                            utility.setSharedValue("add_to_cart_location_id", "");
                            utility.setSharedValue("location_name", "");
                            utility.setLongSharedValue("session_timestamp_value", 0L);
                            serviceRedirectionObj.onSuccessRedirection(tasksID);

                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 126: // order history
                    if (statuscode == 200) {
                        // Order history is cached before the check, like most listing cases.
                        AppInstance.getOrderHistoryListing = (OrderResponseMain) response.body();
                        printRequestResponse(AppInstance.getOrderHistoryListing, 2, "");
                        if (isDataSuccess(AppInstance.getOrderHistoryListing, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;


                case 127: // reorder
                    if (statuscode == 200) {
                        CartRequest res = (CartRequest) response.body();
                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            // The local cart is updated only when the reply carries a nested
                            // response; without one, success is still reported and nothing else
                            // changes.
                            if (res.responseData.response != null) {

                                // Setting the cached location settings to null means later readers
                                // of AppInstance.getLocationSettings find nothing cached until
                                // task 119 fills it again.
                                AppInstance.getLocationSettings = null;

                                // The location id is written to both add_to_cart_location_id and
                                // location_id, but only when it is non-empty, so an empty value
                                // keeps the ids stored before.
                                if (res.responseData.response.location_id != null && !res.responseData.response.location_id.isEmpty()) {
                                    utility.setSharedValue("add_to_cart_location_id", res.responseData.response.location_id);
                                    utility.setSharedValue("location_id", res.responseData.response.location_id);
                                }

                                // The location name is written only when non-empty, so a blank
                                // name keeps the one shown before the reorder.
                                if (res.responseData.response.location_name != null && !res.responseData.response.location_name.isEmpty())
                                    utility.setSharedValue("location_name", res.responseData.response.location_name);

                                // Unlike the location fields, the cart count is written from the
                                // reply without any check.
                                utility.setIntSharedValue("CartCout", res.responseData.response.cart_count);

                                // Unlike add to cart, the session timestamp is restarted to the
                                // current time whatever value was stored before.
                                Long tsLong = System.currentTimeMillis();
                                utility.setLongSharedValue("session_timestamp_value", tsLong);
                            }

                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }

                    break;

                case 128: // add or remove favorite order
                    if (statuscode == 200) {
                        CartRequest res = (CartRequest) response.body();
                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 129: // rating
                    if (statuscode == 200) {
                        CartRequest res = (CartRequest) response.body();
                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 130: // loyalty points
                    if (statuscode == 200) {
                        // Loyalty data is cached before the check and stays in
                        // AppInstance.getLoyaltyPoints even when the server rejects the request.
                        AppInstance.getLoyaltyPoints = (CartRequest) response.body();
                        printRequestResponse(AppInstance.getLoyaltyPoints, 2, "");
                        if (isDataSuccess(AppInstance.getLoyaltyPoints, 1)) {

                            // datamessage holds the success message at this point. When it equals
                            // the no-loyalty-points text, the availability flag is turned off;
                            // this class only ever sets that flag to false.
                            if (datamessage.equalsIgnoreCase(context.getResources().getString(R.string.noLoyaltyPoints))) {
                                AppInstance.isLoyaltyPointsAvailable = false;
                            }

                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 131: // rewards list
                    if (statuscode == 200) {
                        // The rewards list is cached before the success check.
                        AppInstance.getRewardList = (CartRequest) response.body();
                        printRequestResponse(AppInstance.getRewardList, 2, "");
                        if (isDataSuccess(AppInstance.getRewardList, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 132: // redeem coupon points
                    if (statuscode == 200) {
                        // The redeem reply is cached before the check, so callers can read its
                        // content on success or failure.
                        AppInstance.redeemCouponPoints = (CartRequest) response.body();
                        printRequestResponse(AppInstance.redeemCouponPoints, 2, "");
                        if (isDataSuccess(AppInstance.redeemCouponPoints, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 133: // store hours
                    if (statuscode == 200) {
                        // Store hours are held in a local reply; only the hours list is copied
                        // into shared state.
                        OrderResponseMain obj = (OrderResponseMain) response.body();
                        printRequestResponse(obj, 2, "");
                        if (isDataSuccess(obj, 2)) {
                            if (obj.responseData.response != null && obj.responseData.response.getStorehours() != null) {
                                // When the reply has no hours, the old list stays. Otherwise the
                                // old list object is emptied, and the field ends up pointing at
                                // the list from the reply.
                                if (AppInstance.arrStoreHourObj != null)
                                    AppInstance.arrStoreHourObj.clear();

                                if (AppInstance.arrStoreHourObj == null)
                                    AppInstance.arrStoreHourObj = new ArrayList<>();

                                AppInstance.arrStoreHourObj = obj.responseData.response.getStorehours();
                            }

                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 134: // delivery zone limit
                    if (statuscode == 200) {
                        // The delivery zone check stores nothing, so the answer reaches the caller
                        // only as success or as failure with the server message.
                        OrderResponseMain obj = (OrderResponseMain) response.body();
                        printRequestResponse(obj, 2, "");
                        if (isDataSuccess(obj, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);

                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;


                case 135: // driver location
                    if (statuscode == 200) {
                        // The driver location reply is OrderResponseMain, cached in
                        // AppInstance.driverLocation and checked with type 2.
                        AppInstance.driverLocation = (OrderResponseMain) response.body();
                        printRequestResponse(AppInstance.driverLocation, 2, "");
                        if (isDataSuccess(AppInstance.driverLocation, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;


                case 136: // empty cart for a new restaurant
                    if (statuscode == 200) {
                        // Here success is reported before the timestamp is reset to 0, so code run
                        // by onSuccessRedirection still reads the old session_timestamp_value.
                        CartRequest res = (CartRequest) response.body();
                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);

                            utility.setLongSharedValue("session_timestamp_value", 0L);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 137: // delete filtered cart selection
                    if (statuscode == 200) {
                        // Same handling as task 124: on any HTTP 200, the coupon code is cleared
                        // and the count is taken from the reply when it is present.
                        CartRequest obj = (CartRequest) response.body();
                        AppInstance.CouponCode = "";

                        if (obj.responseData != null && obj.responseData.response != null) {
                            utility.setIntSharedValue("CartCout", obj.responseData.response.cart_count);
                        }

                        printRequestResponse(obj, 2, "");

                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 138: // static pages
                    if (statuscode == 200) {
                        CartRequest res = (CartRequest) response.body();
                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {

                            // Static page text is copied only when the reply carries a nested
                            // response.
                            if (res.responseData.response != null) {

                                // Title and description are copied only when non-empty, so an
                                // empty field in the reply keeps the text of the page loaded
                                // before.
                                if (res.responseData.response.title != null && !res.responseData.response.title.isEmpty())
                                    AppInstance.STATIC_TITLE = res.responseData.response.title;

                                if (res.responseData.response.description != null && !res.responseData.response.description.isEmpty())
                                    AppInstance.STATIC_DESCRIPTION = res.responseData.response.description;
                            }

                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 139: // apply coupon
                    if (statuscode == 200) {
                        CartRequest respons = (CartRequest) response.body();
                        printRequestResponse(respons, 2, "");
                        if (isDataSuccess(respons, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 140: // latest version
                    if (statuscode == 200) {
                        // The version reply is stored and reported as success for any HTTP 200;
                        // the server success flag is not read in this case.
                        AppInstance.latestVersion = (CartRequest) response.body();
                        printRequestResponse(AppInstance.latestVersion, 2, "");
                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        // A non-200 status reports the HTTP reason phrase from Retrofit instead of
                        // errormsg.
                        serviceRedirectionObj.onFailureRedirection(response.message());
                    }
                    break;

                case 141: // order details
                    if (statuscode == 200) {
                        // Order details are cached before the success check.
                        AppInstance.getOrderDetails = (CartRequest) response.body();
                        printRequestResponse(AppInstance.getOrderDetails, 2, "");
                        if (isDataSuccess(AppInstance.getOrderDetails, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 142: // save preferred restaurant
                    if (statuscode == 200) {
                        // Saving preferences only reports the outcome; the list is read back
                        // through task 146.
                        CartRequest respons = (CartRequest) response.body();
                        printRequestResponse(respons, 2, "");
                        if (isDataSuccess(respons, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 143: // customer payment profiles
                    if (statuscode == 200) {
                        // Payment profiles are ArrayResponseMain, so the check uses type 3.
                        AppInstance.getCustomerPaymentProfile = (ArrayResponseMain) response.body();
                        printRequestResponse(AppInstance.getCustomerPaymentProfile, 2, "");
                        if (isDataSuccess(AppInstance.getCustomerPaymentProfile, 3)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 144: // delete customer payment profile
                    if (statuscode == 200) {
                        // The delete reply overwrites the same field as the listing, so the stored
                        // payment profiles become whatever this reply carries.
                        AppInstance.getCustomerPaymentProfile = (ArrayResponseMain) response.body();
                        printRequestResponse(AppInstance.getCustomerPaymentProfile, 2, "");
                        if (isDataSuccess(AppInstance.getCustomerPaymentProfile, 3)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 145: // restaurant auth token
                    if (statuscode == 200) {
                        // The auth lookup reply is kept local; only the token and restaurant id
                        // are saved.
                        CartRequest resonse = (CartRequest) response.body();
                        printRequestResponse(resonse, 2, "");
                        if (isDataSuccess(resonse, 1)) {
                            // Shared values are written only when the reply carries a restaurant;
                            // otherwise success is reported and the earlier token and id stay
                            // stored.
                            if (resonse.responseData.response != null && resonse.responseData.response.restaurant != null) {
                                utility.setSharedValue("auth_token", utility.checkNullString(resonse.responseData.response.restaurant.auth_token));
                                utility.setSharedValue("rest_id", utility.checkNullString(resonse.responseData.response.restaurant.id));
                            }

                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 146: // preferred restaurants
                    if (statuscode == 200) {
                        // Preferred restaurants are cached before the check.
                        AppInstance.restPreferences = (OrderResponseMain) response.body();
                        printRequestResponse(AppInstance.restPreferences, 2, "");
                        if (isDataSuccess(AppInstance.restPreferences, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 147: // restaurants by radius
                    if (statuscode == 200) {
                        // Restaurants within the radius are cached in AppInstance.restList before
                        // the check.
                        AppInstance.restList = (OrderResponseMain) response.body();
                        printRequestResponse(AppInstance.restList, 2, "");
                        if (isDataSuccess(AppInstance.restList, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 148: // delete delivery address
                    if (statuscode == 200) {
                        // Deleting an address only reports the outcome; no cached address list is
                        // changed here.
                        CartRequest obj = (CartRequest) response.body();
                        printRequestResponse(obj, 2, "");
                        if (isDataSuccess(obj, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                case 149: // QR code
                    if (statuscode == 200) {
                        // QR code data is cached before the check.
                        AppInstance.qr_code = (CartRequest) response.body();
                        printRequestResponse(AppInstance.qr_code, 2, "");
                        if (isDataSuccess(AppInstance.qr_code, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(errormsg);
                    }
                    break;

                // A task id with no case gets the generic failure text, so a new request method
                // needs its own case here.
                default:
                    serviceRedirectionObj.onFailureRedirection(context.getResources().getString(R.string.failureMsg));
                    break;
            }

        } else {
            // With no response, errormsg is only logged; the user-facing message is the generic
            // failure text from resources.
            Log.e("DataManager Failed:", errormsg);
            serviceRedirectionObj.onFailureRedirection(context.getResources().getString(R.string.failureMsg));
        }
    }

    // number: 1 = CartRequest, 2 = OrderResponseMain, 3 = ArrayResponseMain
    private boolean isDataSuccess(Object obj, int number) {

        // The number picks the cast, and responseData.success equal to 1 counts as success; the
        // message is saved to datamessage in both outcomes. Any other number returns false and
        // leaves datamessage unchanged. Example: success 0 with message Invalid and number 1 sets
        // datamessage to Invalid and returns false.
        switch (number) {
            case 1:
                CartRequest request = (CartRequest) obj;
                if (request.responseData != null && request.responseData.success == 1) {
                    datamessage = request.responseData.message;
                    // Only this CartRequest branch publishes the message to
                    // Constants.ResponseConstants.RESPONSE_MESSAGE, and only on success; the other
                    // two types do not.
                    Constants.ResponseConstants.RESPONSE_MESSAGE = datamessage;
                    return true;
                }
                // Reached when success is anything other than 1, for example 0 or 2; the server
                // message is kept for the caller's failure branch.
                datamessage = request.responseData.message;
                break;
            case 2:
                OrderResponseMain orderResponse = (OrderResponseMain) obj;
                // Same rule for OrderResponseMain replies, used by profile, address, order, store
                // hours and restaurant list cases.
                if (orderResponse.responseData != null && orderResponse.responseData.success == 1) {
                    datamessage = orderResponse.responseData.message;
                    return true;
                }
                datamessage = orderResponse.responseData.message;
                break;
            case 3:
                ArrayResponseMain arrayResponse = (ArrayResponseMain) obj;
                // Same rule for ArrayResponseMain replies, used by the coupon, state and payment
                // profile cases.
                if (arrayResponse.responseData != null && arrayResponse.responseData.success == 1) {
                    datamessage = arrayResponse.responseData.message;
                    return true;
                }
                datamessage = arrayResponse.responseData.message;
                break;
        }
        return false;
    }

    /*Print The Request And Response*/
    // type: 1 = request, 2 = response
    private void printRequestResponse(Object obj, int type, String URL) {
        // A new Gson is built on every call and the object is serialized before the type is
        // checked, so both request and reply bodies pass through here.
        Gson objGson = new Gson();
        String sResponse = objGson.toJson(obj);
        // Type 1 logs the endpoint path joined to a fixed base address in every build; only the
        // body waits for a debug build.
        if (type == 1) {
            Log.e("URL::", "https://api.menuhub.example/" + URL);
            // Bodies can carry passwords and tokens, so they are only logged in debug builds
            if (BuildConfig.DEBUG)
                Log.e("Request::", sResponse);
        } else if (BuildConfig.DEBUG) {
            // Type 2 logs only the body, and only in debug builds; any type other than 1 or 2 logs
            // nothing.
            Log.e("Response::", sResponse);
        }
    }
}
