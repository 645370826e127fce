/*
 * Wraps backend endpoints in request methods and turns each result reported to onResult into a
 * success or failure signal for the listener given to the constructor. Every request method logs
 * its endpoint path, stores a numeric task id in tasksID, obtains a Retrofit Call from the shared
 * API interface and hands it, with this object as callback, to a new CommunicationManager.
 * onResult switches on the id it receives, casts the body to the type that endpoint returns,
 * checks the server's success flag through isDataSuccess, and stores results in static AppInstance
 * fields or shared preferences. It then calls onSuccessRedirection with the id or
 * onFailureRedirection with a message. isDataSuccess leaves the server's message in datamessage,
 * which the failure branches read straight afterwards, so that check must run before the message
 * is used.
 */
package com.garrivex.managers;

import android.content.Context;
import android.util.Log;

import com.garrivex.BuildConfig;
import com.garrivex.R;
import com.garrivex.async.APIClient;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.APIInterface;
import com.garrivex.interfaces.RetrofitCallBack;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.models.AddToCart;
import com.garrivex.models.Address;
import com.garrivex.models.ArrayResponseMain;
import com.garrivex.models.CartRequest;
import com.garrivex.models.OrderResponse;
import com.garrivex.models.OrderResponseMain;
import com.garrivex.utils.Constants;
import com.garrivex.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class DataManager implements RetrofitCallBack {

    /**
     * Holds the id of the most recent request started on this instance. onResult sets it to the
     * finished call's taskid before dispatching, so every success redirection reports the id of
     * the call that completed.
     */
    int tasksID;
    /**
     * Used to read string resources for message comparisons and failure text, and passed to
     * Utility and to every CommunicationManager this class creates.
     */
    Context context;
    /**
     * Listener that receives exactly one redirection per onResult call: the task id on success, or
     * a message string on failure.
     */
    RetrofitServiceRedirection serviceRedirectionObj;
    /**
     * Replaced by a new CommunicationManager at the start of every request method, so it only ever
     * references the manager of the most recent request.
     */
    CommunicationManager commObj;
    /**
     * Built once in the constructor and shared by all request methods; each method calls one of
     * its endpoint methods to get a Call.
     */
    APIInterface apiInterface;
    /**
     * Last message text taken from a response's responseData by isDataSuccess. It starts empty and
     * is overwritten on each check, so it is only meaningful right after isDataSuccess returns
     * within the same onResult branch.
     */
    private String datamessage = "";
    String authentication = "";
    /**
     * Shared-preference helper, used to keep the cart count ("CartCout"), cart location, session
     * timestamp, auth token and restaurant id between screens.
     */
    private Utility utility;

    /**
     * Creates the API interface from APIClient's client once, so every request on this instance
     * goes through the same Retrofit setup. The listener must be non-null, because onResult calls
     * it on every path.
     */
    public DataManager(Context _context, RetrofitServiceRedirection _serviceInterface) {
        context = _context;
        serviceRedirectionObj = _serviceInterface;
        apiInterface = APIClient.getClient().create(APIInterface.class);
        utility = new Utility(context);
    }

    /**
     * Sends the latest-version request as task 140. Case 140 stores the body in
     * AppInstance.latestVersion and reports success on any 200 status, without running
     * isDataSuccess on it.
     */
    public void getLatestVersion(CartRequest request) {

        // A new CommunicationManager is made per request, so earlier requests are not tied to the
        // one held in commObj.
        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/getCustomerAppLatestVersionV8.json");
        // tasksID is set before the call is handed over so the same number goes to CallWebService.
        // A later request on this instance overwrites it until onResult resets it to the finished
        // call's id.
        tasksID = 140;
        Call<CartRequest> call = apiInterface.getLatestversion(request);
        // This instance is passed as the RetrofitCallBack. The id given here must match a case in
        // onResult's switch, or the result falls to the default branch and reports the generic
        // failure text.
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests the cart list as task 118. Case 118 keeps the body in AppInstance.cartResponseData;
     * a failure whose message matches the no-items-in-cart string is treated as success and sets
     * the stored cart count to 0.
     */
    public void getCartList(CartRequest dataObject, int type) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/cartListingV8.json");
        tasksID = 118;
        Call<CartRequest> call = apiInterface.getCartList(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests location settings as task 119. On a 200 status the body is stored in
     * AppInstance.getLocationSettings before its success flag is checked, so the field is replaced
     * even when the server reports failure.
     */
    public void getLocationSettings(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/locationSettingsV8.json");
        tasksID = 119;
        Call<CartRequest> call = apiInterface.getLocationSetting(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests restaurant details as task 103; case 103 stores the body in
     * AppInstance.getRestaurantDetails and checks it as a type 1 response.
     */
    public void getRestaurantDetails(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/getRestaurantDetailsV8.json");
        tasksID = 103;
        Call<CartRequest> call = apiInterface.getRestaurantDetails(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests menu items as task 110; the body goes to AppInstance.getMenuItems before the
     * success check, like the other stored CartRequest results.
     */
    public void getMenuItems(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/getMenuItemsV8.json");
        tasksID = 110;
        Call<CartRequest> call = apiInterface.getMenuItems(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests item details as task 117. Case 117 stores the body in AppInstance.getItemDetails,
     * starts a fresh AppInstance.liItemAttributesToAdd list and reports success on any 200 status
     * without a success-flag check.
     */
    public void getItemDetails(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/itemDetailsV8.json");
        tasksID = 117;
        Call<CartRequest> call = apiInterface.getItemDetails(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Sends an AddToCart body but expects a CartRequest response, handled as task 115. That case
     * updates the stored cart count and starts the cart session timestamp if none is set.
     */
    public void addToCart(AddToCart dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/addToCartV8.json");
        tasksID = 115;
        Call<CartRequest> call = apiInterface.addToCart(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Empties the cart as task 123. Case 123 clears the local cart count, coupon, tip, cart
     * location and session timestamp on any 200 status, without checking the server's success
     * flag.
     */
    public void emptyCart(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/emptyCartV8.json");
        tasksID = 123;
        Call<CartRequest> call = apiInterface.emptyCart(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests one order's details as task 141; case 141 stores them in
     * AppInstance.getOrderDetails and checks them as type 1.
     */
    public void getOrderDetails(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/viewOrderDetailV8.json");
        tasksID = 141;
        Call<CartRequest> call = apiInterface.getOrderDetails(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests the profile as task 109. The response type is OrderResponseMain, so case 109 checks
     * it with isDataSuccess type 2 and stores it in AppInstance.getProfile.
     */
    public void getProfile(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/myProfileV8.json");
        tasksID = 109;
        Call<OrderResponseMain> call = apiInterface.getProfile(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests saved delivery addresses as task 122; the OrderResponseMain body is stored in
     * AppInstance.deliveryAddress and checked as type 2.
     */
    public void getDeliveryAddress(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/myDeliveryAddressV8.json");
        tasksID = 122;
        Call<OrderResponseMain> call = apiInterface.getDeliveryAddress(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests store hours as task 133. On success case 133 points AppInstance.arrStoreHourObj at
     * the list from the response, when that list is present.
     */
    public void getStoreHours(CartRequest dataObject) {
        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/getStoreHoursV8.json");
        tasksID = 133;
        Call<OrderResponseMain> call = apiInterface.getStoreHours(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Places the order as task 125. Unlike emptying the cart, case 125 clears local cart state
     * only after isDataSuccess confirms the server's success flag.
     */
    public void saveOrder(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/saveOrderV8.json");
        tasksID = 125;
        Call<OrderResponseMain> call = apiInterface.saveOrder(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Asks whether the delivery address lies within the zone limit, as task 134. Nothing is
     * stored; the listener only learns success or the server's message.
     */
    public void checkDeliveryZoneLimit(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/checkDeliveryZoneLimitV8.json");
        tasksID = 134;
        Call<OrderResponseMain> call = apiInterface.checkDeliveryZoneLimit(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests order history as task 126; the OrderResponseMain body is kept in
     * AppInstance.getOrderHistoryListing.
     */
    public void getOrderHistoryListing(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/orderHistoryV8.json");
        tasksID = 126;
        Call<OrderResponseMain> call = apiInterface.getOrderHistoryListinig(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests coupons as task 113. The response is an ArrayResponseMain, so case 113 checks it
     * with isDataSuccess type 3 and keeps it in AppInstance.couponList.
     */
    public void getCouponListing(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/getCouponDetailsV8.json");
        tasksID = 113;
        Call<ArrayResponseMain> call = apiInterface.couponListing(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Applies a coupon as task 139. The response is not stored; because it is checked as type 1, a
     * successful reply also copies its message into Constants.ResponseConstants.RESPONSE_MESSAGE.
     */
    public void applyCoupon(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/applyCouponV8.json");
        tasksID = 139;
        Call<CartRequest> call = apiInterface.applyCoupon(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Saves the preferred restaurant and location as task 142; case 142 reports only the outcome
     * and keeps no data.
     */
    public void savePreferredRest(CartRequest request) {
        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/savePreferedRestaurantAndLocationV8.json");
        tasksID = 142;
        Call<CartRequest> call = apiInterface.saveRestPreferences(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Sends an OrderResponse body and expects an OrderResponseMain, handled as task 108. The reply
     * is checked but not stored, so AppInstance.getProfile keeps its earlier value until
     * getProfile runs again.
     */
    public void updateProfile(OrderResponse dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/updateProfileV8.json");
        tasksID = 108;
        Call<OrderResponseMain> call = apiInterface.updateProfile(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests the state list as task 120; case 120 keeps the ArrayResponseMain body in
     * AppInstance.stateObj and checks it as type 3.
     */
    public void getStateList(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/getAllStatesV8.json");
        tasksID = 120;
        Call<ArrayResponseMain> call = apiInterface.getStateList(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Sends an Address body to add or edit a delivery address, as task 121. Case 121 stores the
     * reply in AppInstance.addEditAddress.
     */
    public void addDeliveryAddress(Address request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/addEditDeliveryAddressV8.json");
        tasksID = 121;
        Call<OrderResponseMain> call = apiInterface.addDeliveryAddress(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests saved payment profiles as task 143, stored in AppInstance.getCustomerPaymentProfile
     * as an ArrayResponseMain.
     */
    public void getCustomerPaymentProfile(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/getCustomerPaymentProfilesV8.json");
        tasksID = 143;
        Call<ArrayResponseMain> call = apiInterface.getCustomerPaymentProfile(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Deletes a payment profile as task 144. Case 144 writes its reply into the same
     * AppInstance.getCustomerPaymentProfile field, so after a delete that field holds the delete
     * response, not the list from task 143.
     */
    public void deleteCustomerPaymentProfile(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/deleteCustomerPaymentProfileV8.json");
        tasksID = 144;
        Call<ArrayResponseMain> call = apiInterface.deleteCustomerProfile(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Signs up as task 104. Case 104 writes the reply into AppInstance.loginDetails, the same
     * field login uses, so a successful signup leaves the same stored state as a login.
     */
    public void register(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/signupV8.json");
        tasksID = 104;
        Call<CartRequest> call = apiInterface.register(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Signs in as task 101; the reply replaces AppInstance.loginDetails before its success flag is
     * checked, so a rejected login still overwrites earlier login data.
     */
    public void login(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/signinV8.json");
        tasksID = 101;
        Call<CartRequest> call = apiInterface.login(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Sends the forgot-password request as task 102; only the outcome and the server message reach
     * the listener.
     */
    public void forgetPassword(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/forgotPasswordV8.json");
        tasksID = 102;
        Call<CartRequest> call = apiInterface.forgetPassword(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests the about-us content as task 105, stored in AppInstance.aboutUs.
     */
    public void aboutUs(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/aboutUsV8.json");
        tasksID = 105;
        Call<CartRequest> call = apiInterface.aboutUs(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Sends the contact form as task 106; nothing is stored.
     */
    public void contactUS(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/contactUsV8.json");
        tasksID = 106;
        Call<CartRequest> call = apiInterface.contactUs(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Changes the password as task 114; nothing is stored, and a server-side rejection reaches the
     * listener as the server's message.
     */
    public void changePassword(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/changePasswordV8.json");
        tasksID = 114;
        Call<CartRequest> call = apiInterface.changePassword(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests a static page as task 138. Case 138 copies only non-empty title and description
     * into AppInstance.STATIC_TITLE and STATIC_DESCRIPTION.
     */
    public void getStaticData(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/staticPagesV8.json");
        tasksID = 138;
        Call<CartRequest> call = apiInterface.getStaticData(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Reorders a past order as task 127. On success case 127 moves the cart to the location in the
     * reply and restarts the session timestamp.
     */
    public void reOrder(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/reorderV8.json");
        tasksID = 127;
        Call<CartRequest> call = apiInterface.reOrder(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests favourites as task 112, stored in AppInstance.getFavList and checked as type 2.
     */
    public void getFavList(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/favoriteListingV8.json");
        tasksID = 112;
        Call<OrderResponseMain> call = apiInterface.getFavList(request);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Adds or removes a favourite order as task 128; only the outcome is reported.
     */
    public void addRemoveFavOrder(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/addOrRemoveFavOrderV8.json");
        tasksID = 128;
        Call<CartRequest> call = apiInterface.addOrRemoveFavOrder(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Submits a rating or review as task 129; nothing is stored.
     */
    public void giveRating(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/ratingsReviewsV8.json");
        tasksID = 129;
        Call<CartRequest> call = apiInterface.rating(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests reward points as task 130, stored in AppInstance.getLoyaltyPoints. A successful
     * reply whose message matches the no-loyalty-points string also clears
     * AppInstance.isLoyaltyPointsAvailable.
     */
    public void getLoyaltyPointsData(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/myRewardPointsV8.json");
        tasksID = 130;
        Call<CartRequest> call = apiInterface.getRewardPoints(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Requests the rewards list as task 131, kept in AppInstance.getRewardList.
     */
    public void getRewardsList(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/getRewardsListV8.json");
        tasksID = 131;
        Call<CartRequest> call = apiInterface.getRewardsList(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }

    /**
     * Redeems points for a coupon as task 132, with the reply kept in
     * AppInstance.redeemCouponPoints.
     */
    public void redeemCouponPoints(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/redeemCouponV8.json");
        tasksID = 132;
        Call<CartRequest> call = apiInterface.redeemCouponPoints(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Adds or removes a favourite as task 111; nothing is stored.
     */
    public void addRemoveFavorite(CartRequest dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/addOrRemoveFavoriteV8.json");
        tasksID = 111;
        Call<CartRequest> call = apiInterface.addRemoveFavorite(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Removes one cart item as task 124, sending an AddToCart body. Case 124 clears the applied
     * coupon and updates the stored cart count from the reply.
     */
    public void deleteItemFromCart(AddToCart dataObject) {

        commObj = new CommunicationManager(context);
        printRequestResponse(dataObject, 1, "api/deleteItemFromCartV8.json");
        tasksID = 124;
        Call<CartRequest> call = apiInterface.deleteItemFromCart(dataObject);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Requests restaurant locations by radius as task 147, stored in AppInstance.restList.
     */
    public void getRestLocList(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/getRestaurantsByRadiusV8.json");
        tasksID = 147;
        Call<OrderResponseMain> call = apiInterface.getRestLocList(request);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Requests a restaurant's auth token as task 145. On success case 145 saves the token and
     * restaurant id to shared preferences.
     */
    public void getRestAuthToken(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/getRestAuthByUniqueKeywordV8.json");
        tasksID = 145;
        Call<CartRequest> call = apiInterface.getRestAuthToken(request);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Requests the customer's preferred restaurants as task 146, kept in
     * AppInstance.restPreferences as an OrderResponseMain.
     */
    public void getPreferredRest(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/getCustomersPreferedRestaurantsV8.json");
        tasksID = 146;
        Call<OrderResponseMain> call = apiInterface.getRestPreferences(request);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Deletes a delivery address as task 148; only the outcome is reported.
     */
    public void deleteDeliveryAddress(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/deleteDeliveryAddressV8.json");
        tasksID = 148;
        Call<CartRequest> call = apiInterface.deleteDeliveryAddress(request);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Requests a QR code as task 149, stored in AppInstance.qr_code after the type 1 check.
     */
    public void getQRCode(CartRequest request) {

        commObj = new CommunicationManager(context);
        printRequestResponse(request, 1, "api/getQrCodeV8.json");
        tasksID = 149;
        Call<CartRequest> call = apiInterface.getQRCode(request);
        commObj.CallWebService(this, tasksID, call);
    }


    /**
     * Dispatches a finished call by taskid. statusCode is compared with 200, the HTTP success
     * status. With a non-200 value, most branches report the message argument. Tasks 112, 121 and
     * 140 report the response's own message() instead. A null response always ends in the generic
     * failure string.
     */
    @Override
    public void onResult(Response _Response, int taskid, int statusCode, String message) {
        tasksID = taskid;
        // A null Response skips the switch entirely. The message argument is only logged here, and
        // the listener gets the failure string resource.
        if (_Response != null) {
            switch (taskid) {
                // Most cases follow one pattern: cast the body, log it, run isDataSuccess with the
                // type number that matches the cast, then report the task id or datamessage. The
                // type number must match the cast, because isDataSuccess casts again and a
                // mismatch throws ClassCastException.
                case 101:
                    if (statusCode == 200) {
                        // The body is assigned to the shared static field before isDataSuccess
                        // runs, so any screen reading AppInstance.loginDetails sees this reply
                        // even when the server marks it as failed.
                        AppInstance.loginDetails = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.loginDetails, 2, "");
                        if (isDataSuccess(AppInstance.loginDetails, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                case 102:
                    if (statusCode == 200) {
                        CartRequest res = (CartRequest) _Response.body();

                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 103:
                    if (statusCode == 200) {
                        AppInstance.getRestaurantDetails = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.getRestaurantDetails, 2, "");
                        if (isDataSuccess(AppInstance.getRestaurantDetails, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 104:
                    if (statusCode == 200) {
                        AppInstance.loginDetails = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.loginDetails, 2, "");
                        if (isDataSuccess(AppInstance.loginDetails, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 105:
                    if (statusCode == 200) {
                        AppInstance.aboutUs = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.aboutUs, 2, "");
                        if (isDataSuccess(AppInstance.aboutUs, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 106:
                    if (statusCode == 200) {
                        CartRequest res = (CartRequest) _Response.body();

                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 110:
                    if (statusCode == 200) {
                        AppInstance.getMenuItems = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.getMenuItems, 2, "");
                        if (isDataSuccess(AppInstance.getMenuItems, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // Profile replies are OrderResponseMain, so they use isDataSuccess type 2; types 1
                // and 3 would cast the body to the wrong class.
                case 109:
                    if (statusCode == 200) {
                        AppInstance.getProfile = (OrderResponseMain) _Response.body();

                        printRequestResponse(AppInstance.getProfile, 2, "");
                        if (isDataSuccess(AppInstance.getProfile, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 108:
                    if (statusCode == 200) {
                        // The update-profile reply is only checked, not copied into
                        // AppInstance.getProfile.
                        OrderResponseMain respons = (OrderResponseMain) _Response.body();

                        printRequestResponse(respons, 2, "");
                        if (isDataSuccess(respons, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 111:
                    if (statusCode == 200) {
                        CartRequest res = (CartRequest) _Response.body();

                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 112:
                    if (statusCode == 200) {
                        AppInstance.getFavList = (OrderResponseMain) _Response.body();

                        printRequestResponse(AppInstance.getFavList, 2, "");
                        if (isDataSuccess(AppInstance.getFavList, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(_Response.message());
                    }
                    break;
                case 113:
                    if (statusCode == 200) {
                        AppInstance.couponList = (ArrayResponseMain) _Response.body();

                        printRequestResponse(AppInstance.couponList, 2, "");
                        if (isDataSuccess(AppInstance.couponList, 3)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 114:
                    if (statusCode == 200) {
                        CartRequest res = (CartRequest) _Response.body();

                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // Task 115 reports success on any 200 status without running isDataSuccess, so
                // datamessage is not updated for add-to-cart replies.
                case 115:
                    if (statusCode == 200) {
                        AppInstance.addToCart = (CartRequest) _Response.body();

                        // Each level is null-checked before cart_count is read. For example, a
                        // reply with cart_count 3 stores 3 under "CartCout", while a reply with no
                        // response object leaves the stored count unchanged.
                        if (AppInstance.addToCart != null) {
                            if (AppInstance.addToCart.responseData != null) {
                                if (AppInstance.addToCart.responseData.response != null) {
                                    utility.setIntSharedValue("CartCout", AppInstance.addToCart.responseData.response.cart_count);
                                }
                            }
                        }

                        // The timestamp is written only while the stored value is 0, so the first
                        // add in a session starts it and later adds keep it. Cases 123, 125 and
                        // 136 reset it to 0, and the next add starts a new one.
                        if (utility.getLongSharedValue("session_timestamp_value", 0L) == 0L) {
                            Long tsLong = System.currentTimeMillis();
                            Log.e("Current Time Stamp", tsLong.toString());
                            utility.setLongSharedValue("session_timestamp_value", tsLong);
                        }

                        // clear() empties the old list object, so any other holder of that same
                        // list also sees it empty. The field then gets a new empty list for the
                        // next item's attributes.
                        if (AppInstance.liItemAttributesToAdd != null) {
                            AppInstance.liItemAttributesToAdd.clear();
                        }
                        AppInstance.liItemAttributesToAdd = new ArrayList<>();
                        printRequestResponse(AppInstance.addToCart, 2, "");

                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // Task 116 refreshes the stored cart count, cart location id and location name
                // from the reply's cartCount block when it is present.
                case 116:
                    if (statusCode == 200) {
                        CartRequest cartCountResponse = (CartRequest) _Response.body();
                        printRequestResponse(cartCountResponse, 2, "");
                        if (isDataSuccess(cartCountResponse, 1)) {
                            if (cartCountResponse.responseData.response != null) {
                                if (cartCountResponse.responseData.response.cartCount != null) {
                                    utility.setIntSharedValue("CartCout", cartCountResponse.responseData.response.cartCount.count);
                                    utility.setSharedValue("add_to_cart_location_id", cartCountResponse.responseData.response.cartCount.location_id);
                                    utility.setSharedValue("location_name", cartCountResponse.responseData.response.cartCount.locationName);
                                }
                            }
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            // datamessage was just set by isDataSuccess. A failure whose message
                            // equals the no-items-in-cart resource (compared ignoring case) means
                            // an empty cart, so the stored count and location are reset and the
                            // call still counts as success.
                            if (datamessage.equalsIgnoreCase(context.getResources().getString(R.string.noItemsInCartErr))) {
                                utility.setIntSharedValue("CartCout", 0);
                                utility.setSharedValue("add_to_cart_location_id", "");
                                utility.setSharedValue("location_name", "");
                                serviceRedirectionObj.onSuccessRedirection(tasksID);
                            } else {
                                serviceRedirectionObj.onFailureRedirection(datamessage);
                            }
                        }

                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // No success-flag check here: any 200 reply is stored and reported as success, and
                // the pending attribute list is reset so a new item starts with none.
                case 117:
                    if (statusCode == 200) {
                        AppInstance.getItemDetails = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.getItemDetails, 2, "");
                        if (AppInstance.liItemAttributesToAdd != null) {
                            AppInstance.liItemAttributesToAdd.clear();
                        }
                        AppInstance.liItemAttributesToAdd = new ArrayList<>();
                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // The cart list reply is stored before the success check, so
                // AppInstance.cartResponseData always reflects the last 200 reply, even an
                // empty-cart one.
                case 118:
                    if (statusCode == 200) {
                        AppInstance.cartResponseData = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.cartResponseData, 2, "");
                        if (isDataSuccess(AppInstance.cartResponseData, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            // An empty cart is reported as success with "CartCout" set to 0. For
                            // example, a server message matching noItemsInCartErr gives count 0
                            // and onSuccessRedirection(118), not a failure.
                            if (datamessage.equalsIgnoreCase(context.getResources().getString(R.string.noItemsInCartErr))) {
                                utility.setIntSharedValue("CartCout", 0);
                                serviceRedirectionObj.onSuccessRedirection(tasksID);
                            } else {
                                serviceRedirectionObj.onFailureRedirection(datamessage);
                            }
                        }
                    } else {
                        // On a non-200 status the stored coupon code is cleared as well as
                        // reporting the message.
                        AppInstance.CouponCode = "";
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 119:
                    if (statusCode == 200) {
                        AppInstance.getLocationSettings = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.getLocationSettings, 2, "");
                        if (isDataSuccess(AppInstance.getLocationSettings, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // States come back as an ArrayResponseMain, hence isDataSuccess type 3.
                case 120:
                    if (statusCode == 200) {
                        AppInstance.stateObj = (ArrayResponseMain) _Response.body();

                        printRequestResponse(AppInstance.stateObj, 2, "");
                        if (isDataSuccess(AppInstance.stateObj, 3)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 121:
                    if (statusCode == 200) {
                        AppInstance.addEditAddress = (OrderResponseMain) _Response.body();

                        printRequestResponse(AppInstance.addEditAddress, 2, "");
                        if (isDataSuccess(AppInstance.addEditAddress, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(_Response.message());
                    }
                    break;
                case 122:
                    if (statusCode == 200) {
                        AppInstance.deliveryAddress = (OrderResponseMain) _Response.body();

                        printRequestResponse(AppInstance.deliveryAddress, 2, "");
                        if (isDataSuccess(AppInstance.deliveryAddress, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // Emptying the cart resets all local cart state on any 200 status: count to 0,
                // coupon and tip to empty, location id and name to empty, and the session
                // timestamp to 0, so the next add-to-cart starts a new session.
                case 123:
                    if (statusCode == 200) {
                        CartRequest obj = (CartRequest) _Response.body();
                        utility.setIntSharedValue("CartCout", 0);
                        AppInstance.CouponCode = "";
                        AppInstance.tipAmount = "";
                        utility.setSharedValue("location_name", "");
                        utility.setSharedValue("add_to_cart_location_id", "");
                        utility.setLongSharedValue("session_timestamp_value", 0L);
                        printRequestResponse(obj, 2, "");
                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // The coupon code is cleared on every successful item removal. The cart count
                // comes from the reply only when responseData and its response are present.
                case 124:
                    if (statusCode == 200) {
                        CartRequest obj = (CartRequest) _Response.body();
                        AppInstance.CouponCode = "";
                        if (obj.responseData != null) {
                            if (obj.responseData.response != null) {
                                utility.setIntSharedValue("CartCout", obj.responseData.response.cart_count);
                            }
                        }
                        printRequestResponse(obj, 2, "");
                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // Local cart state is cleared only when isDataSuccess confirms the order, so a
                // rejected order keeps the cart, coupon and tip for another attempt.
                case 125:
                    if (statusCode == 200) {
                        OrderResponseMain obj = (OrderResponseMain) _Response.body();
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
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 126:
                    if (statusCode == 200) {
                        AppInstance.getOrderHistoryListing = (OrderResponseMain) _Response.body();

                        printRequestResponse(AppInstance.getOrderHistoryListing, 2, "");
                        if (isDataSuccess(AppInstance.getOrderHistoryListing, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // The reply is read only after the success check. Within it, the response object
                // is null-checked before any location or count is written.
                case 127:
                    if (statusCode == 200) {
                        CartRequest res = (CartRequest) _Response.body();

                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            if (res.responseData.response != null) {
                                // Drops the cached location settings from task 119, and both
                                // location keys get the reply's location id, but only when it is
                                // non-empty. An empty location id or name keeps the stored value.
                                AppInstance.getLocationSettings = null;
                                if (res.responseData.response.location_id != null && !res.responseData.response.location_id.isEmpty()) {
                                    utility.setSharedValue("add_to_cart_location_id", res.responseData.response.location_id);
                                    utility.setSharedValue("location_id", res.responseData.response.location_id);
                                }
                                if (res.responseData.response.location_name != null && !res.responseData.response.location_name.isEmpty()) {
                                    utility.setSharedValue("location_name", res.responseData.response.location_name);
                                }
                                // Unlike add-to-cart, reorder always restarts the session
                                // timestamp with the current time, even if one was already set.
                                utility.setIntSharedValue("CartCout", res.responseData.response.cart_count);
                                utility.setLongSharedValue("session_timestamp_value", System.currentTimeMillis());


                            }

                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 128:
                    if (statusCode == 200) {
                        CartRequest res = (CartRequest) _Response.body();

                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 129:
                    if (statusCode == 200) {
                        CartRequest res = (CartRequest) _Response.body();

                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // The reply is stored before the success check. isLoyaltyPointsAvailable is only
                // ever set to false here, when a successful reply carries the no-loyalty-points
                // message; this case never sets it back to true.
                case 130:
                    if (statusCode == 200) {
                        AppInstance.getLoyaltyPoints = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.getLoyaltyPoints, 2, "");
                        if (isDataSuccess(AppInstance.getLoyaltyPoints, 1)) {
                            if (datamessage.equalsIgnoreCase(context.getResources().getString(R.string.noLoyaltyPoints))) {
                                AppInstance.isLoyaltyPointsAvailable = false;
                            }
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 131:
                    if (statusCode == 200) {
                        AppInstance.getRewardList = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.getRewardList, 2, "");
                        if (isDataSuccess(AppInstance.getRewardList, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                case 132:
                    if (statusCode == 200) {
                        AppInstance.redeemCouponPoints = (CartRequest) _Response.body();

                        printRequestResponse(AppInstance.redeemCouponPoints, 2, "");
                        if (isDataSuccess(AppInstance.redeemCouponPoints, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                // Store hours are taken only when the success flag is set and both the response
                // and its store-hours list are non-null; otherwise arrStoreHourObj keeps its
                // previous contents.
                case 133:
                    if (statusCode == 200) {
                        OrderResponseMain obj = (OrderResponseMain) _Response.body();
                        printRequestResponse(obj, 2, "");
                        if (isDataSuccess(obj, 2)) {
                            if (obj.responseData.response != null) {
                                if (obj.responseData.response.getStorehours() != null) {
                                    // The old list object is emptied before the field is pointed
                                    // at the list from the reply. For example, a previous list of
                                    // seven entries is cleared, and the field then references the
                                    // response's list.
                                    if (AppInstance.arrStoreHourObj != null) {
                                        AppInstance.arrStoreHourObj.clear();
                                    }

                                    if (AppInstance.arrStoreHourObj == null) {
                                        AppInstance.arrStoreHourObj = new ArrayList<>();
                                    }

                                    AppInstance.arrStoreHourObj = obj.responseData.response.getStorehours();

                                }
                            }
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }

                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                case 134:
                    if (statusCode == 200) {
                        OrderResponseMain obj = (OrderResponseMain) _Response.body();
                        printRequestResponse(obj, 2, "");
                        if (isDataSuccess(obj, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }

                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                // Task 135 keeps its OrderResponseMain reply in AppInstance.driverLocation and
                // checks it as type 2.
                case 135:
                    if (statusCode == 200) {
                        AppInstance.driverLocation = (OrderResponseMain) _Response.body();

                        printRequestResponse(AppInstance.driverLocation, 2, "");
                        if (isDataSuccess(AppInstance.driverLocation, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 148:
                    if (statusCode == 200) {
                        CartRequest res = (CartRequest) _Response.body();

                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                // Task 136 resets the session timestamp to 0 only after onSuccessRedirection
                // returns, so code running inside that callback still sees the old timestamp.
                case 136:
                    if (statusCode == 200) {
                        CartRequest res = (CartRequest) _Response.body();

                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                            utility.setLongSharedValue("session_timestamp_value", 0L);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                case 139:
                    if (statusCode == 200) {
                        CartRequest respons = (CartRequest) _Response.body();

                        printRequestResponse(respons, 2, "");
                        if (isDataSuccess(respons, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                // Title and description are copied only when non-null and non-empty. An empty
                // title keeps the previously stored STATIC_TITLE.
                case 138:
                    if (statusCode == 200) {
                        CartRequest res = (CartRequest) _Response.body();

                        printRequestResponse(res, 2, "");
                        if (isDataSuccess(res, 1)) {
                            if (res.responseData.response != null) {
                                if (res.responseData.response.title != null && !res.responseData.response.title.isEmpty()) {
                                    AppInstance.STATIC_TITLE = res.responseData.response.title;
                                }
                                if (res.responseData.response.description != null && !res.responseData.response.description.isEmpty()) {
                                    AppInstance.STATIC_DESCRIPTION = res.responseData.response.description;
                                }
                            }
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                // Task 137 mirrors item removal: the coupon code is cleared and the cart count is
                // taken from the reply when present, with no success-flag check.
                case 137:
                    if (statusCode == 200) {
                        CartRequest obj = (CartRequest) _Response.body();
                        AppInstance.CouponCode = "";
                        if (obj.responseData != null) {
                            if (obj.responseData.response != null) {
                                utility.setIntSharedValue("CartCout", obj.responseData.response.cart_count);
                            }
                        }
                        printRequestResponse(obj, 2, "");
                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                // Task 140 keeps the version reply and reports success on any 200 status; no
                // success-flag check runs.
                case 140:
                    if (statusCode == 200) {
                        AppInstance.latestVersion = (CartRequest) _Response.body();
                        printRequestResponse(AppInstance.latestVersion, 2, "");
                        serviceRedirectionObj.onSuccessRedirection(tasksID);
                    } else {
                        serviceRedirectionObj.onFailureRedirection(_Response.message());
                    }
                    break;

                case 141:
                    if (statusCode == 200) {
                        AppInstance.getOrderDetails = (CartRequest) _Response.body();
                        printRequestResponse(AppInstance.getOrderDetails, 2, "");
                        if (isDataSuccess(AppInstance.getOrderDetails, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                case 142:
                    if (statusCode == 200) {
                        CartRequest respons = (CartRequest) _Response.body();

                        printRequestResponse(respons, 2, "");
                        if (isDataSuccess(respons, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                // Tasks 143 and 144 share AppInstance.getCustomerPaymentProfile, so whichever
                // finishes last determines its contents.
                case 143:
                    if (statusCode == 200) {
                        AppInstance.getCustomerPaymentProfile = (ArrayResponseMain) _Response.body();

                        printRequestResponse(AppInstance.getCustomerPaymentProfile, 2, "");
                        if (isDataSuccess(AppInstance.getCustomerPaymentProfile, 3)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                case 144:
                    if (statusCode == 200) {
                        AppInstance.getCustomerPaymentProfile = (ArrayResponseMain) _Response.body();

                        printRequestResponse(AppInstance.getCustomerPaymentProfile, 2, "");
                        if (isDataSuccess(AppInstance.getCustomerPaymentProfile, 3)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                case 145:
                    if (statusCode == 200) {
                        CartRequest resonse = (CartRequest) _Response.body();

                        printRequestResponse(resonse, 2, "");
                        if (isDataSuccess(resonse, 1)) {
                            // The token is saved only when the reply carries both a response and a
                            // restaurant object; otherwise success is still reported but shared
                            // preferences stay unchanged.
                            if (resonse.responseData.response != null && resonse.responseData.response.restaurant != null) {
                                // Auth token and restaurant id go through checkNullString before
                                // they are stored. They are written only when the response
                                // includes a restaurant object. The former restaurant's
                                // location is forgotten with it.
                                utility.setSharedValue("auth_token", utility.checkNullString(resonse.responseData.response.restaurant.auth_token));
                                utility.setSharedValue("rest_id", utility.checkNullString(resonse.responseData.response.restaurant.id));
                                utility.setSharedValue("location_id", "");
                            }
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 146:
                    if (statusCode == 200) {
                        AppInstance.restPreferences = (OrderResponseMain) _Response.body();
                        printRequestResponse(AppInstance.restPreferences, 2, "");
                        if (isDataSuccess(AppInstance.restPreferences, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;
                case 147:
                    if (statusCode == 200) {
                        AppInstance.restList = (OrderResponseMain) _Response.body();
                        printRequestResponse(AppInstance.restList, 2, "");
                        if (isDataSuccess(AppInstance.restList, 2)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                case 149:
                    if (statusCode == 200) {
                        AppInstance.qr_code = (CartRequest) _Response.body();
                        printRequestResponse(AppInstance.qr_code, 2, "");
                        if (isDataSuccess(AppInstance.qr_code, 1)) {
                            serviceRedirectionObj.onSuccessRedirection(tasksID);
                        } else {
                            serviceRedirectionObj.onFailureRedirection(datamessage);
                        }
                    } else {
                        serviceRedirectionObj.onFailureRedirection(message);
                    }
                    break;

                // An id with no case here reports the generic failure string even when the call
                // itself succeeded.
                default:
                    serviceRedirectionObj.onFailureRedirection(context.getResources().getString(R.string.failureMsg));
                    break;
            }
        } else {
            Log.e("DataManager Failed:", message);
            serviceRedirectionObj.onFailureRedirection(context.getResources().getString(R.string.failureMsg));
        }
    }

    /*
    @method - isDataSuccess() used for checking the response: success,failure
    */
    private boolean isDataSuccess(Object obj, int dataType) {
        // Success requires responseData to be non-null and its success field to equal 1. For
        // example, success 0 with message "x" returns false with datamessage set to "x", which
        // onResult then passes to onFailureRedirection. Only type 1 also copies the message into
        // Constants.ResponseConstants.RESPONSE_MESSAGE, and only on success. A dataType other than
        // 1, 2 or 3 returns false and leaves datamessage unchanged.
        boolean success = true;
        switch (dataType) {
            case 1:
                CartRequest cartResponse = (CartRequest) obj;
                if (cartResponse.responseData != null && cartResponse.responseData.success == 1) {
                    datamessage = cartResponse.responseData.message;
                    Constants.ResponseConstants.RESPONSE_MESSAGE = datamessage;
                    success = true;
                    return success;
                } else {
                    datamessage = cartResponse.responseData.message;
                    return false;
                }
            case 2:
                OrderResponseMain orderResponse = (OrderResponseMain) obj;
                if (orderResponse.responseData != null && orderResponse.responseData.success == 1) {
                    success = true;
                    datamessage = orderResponse.responseData.message;
                    return success;
                } else {
                    datamessage = orderResponse.responseData.message;
                    return false;
                }
            case 3:
                ArrayResponseMain arrayResponse = (ArrayResponseMain) obj;
                if (arrayResponse.responseData != null && arrayResponse.responseData.success == 1) {
                    success = true;
                    datamessage = arrayResponse.responseData.message;
                    return success;
                } else {
                    datamessage = arrayResponse.responseData.message;
                    return false;
                }
        }
        return false;
    }

    /*
    * @method -printRequestResponse(): For the printing the request and response of webservice
    */
    private void printRequestResponse(Object obj, int type, String URL) {
        // The object is serialized to JSON on every call, in release builds too, even though the
        // JSON is only logged in debug builds.
        Gson objGson = new Gson();
        String json = objGson.toJson(obj);

        // bodies carry passwords and tokens, so they are only logged in debug builds
        if (type == 1) {
            Log.e("URL::", "https://api.service.example/" + URL);
            if (BuildConfig.DEBUG) {
                Log.e("Request::", json);
            }
        } else if (BuildConfig.DEBUG) {
            Log.e("Response::", json);
        }

    }

}
