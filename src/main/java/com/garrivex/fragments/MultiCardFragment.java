/*
 * Shows the customer's saved cards during checkout and places the order with the card the customer
 * picks. onCreate copies the order details from the arguments into fields. onCreateView then
 * inflates the layout, initializes helpers and views, wires listeners and, when online, requests
 * the payment profiles through DataManager. DataManager reports back through onSuccessRedirection
 * or onFailureRedirection. Task 143 fills the list from the shared
 * AppInstance.getCustomerPaymentProfile response, and task 125 clears the back stack and opens
 * order history. The card adapter gets this fragment as both callback interfaces, so choosing a
 * card reaches onPaymentDataCallBack, which builds and sends the order request.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.AuthorizedDotNetPaymentActivity;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.adapters.SavedCardsListingAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.CommonCallBackInteface;
import com.garrivex.interfaces.PaymentCallBackInterface;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * This Class contains Multi Card i.e All Saved Credit Cards
 */
public class MultiCardFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener,CommonCallBackInteface,
        PaymentCallBackInterface {

    //Activity
    private DashboardActivity mDashboardActivity;

    //Layout Id's
    private View mView;
    /**
     * Filled in initData only when a non-empty total arrived in the arguments; otherwise it keeps
     * the layout's text.
     */
    private TextView tvTotalAmount;

    private TextView tvBack;

    //Variables
    private Context mContext;
    private Utility mUtility;
    private DataManager mDatamanager;
    private DecimalFormat df;
    private Locale locale;

    private TextView tvErrorMsg;

    /**
     * Each of these keeps the empty-string default when its key is absent from the arguments, but
     * stays null when no arguments bundle was given at all.
     */
    private String mLocationId,mOrderType,mExpectedTime,mTotalAmount,mClientKey,mAPILoginId,mAdd_notes,mCoupon_code;
    /**
     * Read once in initData from shared storage, then used for the profile request and handed to
     * the card adapter.
     */
    private String mCustomerId;

    private String mDelivery_type ,mDelivery_address,mDelivery_city,mDelivery_state,mDelivery_country,
            mDelivery_zipcode,mDelivery_lat,mDelivery_long;
    private String mSub_total,mTax_percentage,mSales_tax;

    private String sTimeZone,sResOrderType,sdeliveryFee;
    private String sOrderDeliveryType;
    private String sDiscount;
    private String sMinOrderAmount;
    private String sEarlyClosingStatus;
    private String sEarlyClosingMsg;
    private ListView lvCards;
    private Button bNewCard;
    private SavedCardsListingAdapter adapter;

    /**
     * Keep a reference to the hosting dashboard activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a DashboardActivity, or a ClassCastException is thrown.
        // initData relies on this reference for the bottom navigation and drawer calls, so
        // onAttach must come first.
        mDashboardActivity = (DashboardActivity) activity;
    }


    /**
     * Get Bundle - Location Id,Order Type,Order Completion Time and order amounts
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same keys are forwarded unchanged to the new-card activity in onClick and copied
        // into the order request in saveOrderDetails.
        if(getArguments() != null){
            mLocationId = getArguments().getString("location_id" ,"");
            mOrderType = getArguments().getString("order_type" ,"");
            mExpectedTime = getArguments().getString("expected_completion" ,"");
            mTotalAmount = getArguments().getString("total_amount","");
            mClientKey = getArguments().getString("Client_Key","");
            mAPILoginId = getArguments().getString("API_Login_Id","");

            mDelivery_type = getArguments().getString("delivery_type" ,"");
            mDelivery_address = getArguments().getString("delivery_address" ,"");
            mDelivery_city = getArguments().getString("delivery_city" ,"");
            mDelivery_state = getArguments().getString("delivery_state" ,"");
            mDelivery_country = getArguments().getString("delivery_country" ,"");
            mDelivery_zipcode = getArguments().getString("delivery_zipcode" ,"");
            mDelivery_lat = getArguments().getString("delivery_lat" ,"");
            mDelivery_long = getArguments().getString("delivery_long" ,"");

            mSub_total = getArguments().getString("sub_total" ,"");
            mTax_percentage = getArguments().getString("tax_percentage" ,"");
            mSales_tax = getArguments().getString("sales_tax" ,"");

            sdeliveryFee = getArguments().getString("delivery_fee" ,"");
            sDiscount = getArguments().getString("discount" ,"");
            mCoupon_code = getArguments().getString("coupon_code" ,"");
            mAdd_notes = getArguments().getString("add_notes" ,"");

            sMinOrderAmount = getArguments().getString("min_order_amount" ,"");
            sEarlyClosingStatus = getArguments().getString("EARLY_CLOSING_STATUS" ,"");
            sEarlyClosingMsg = getArguments().getString("EARLY_CLOSING_MESSAGE" ,"");
            sTimeZone = getArguments().getString("time_zone" ,"");
            sOrderDeliveryType = getArguments().getString("order_delivery_type","");
            sResOrderType = getArguments().getString("res_order_type","");
        }

    }

    /**
     * initialization of all controls
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.mutli_card, container, false);
        // initData must run before bindControls and the network check, because both use mUtility,
        // mContext and the views that initData assigns.
        initData();
        bindControls();
        if(isNetworkAvailable()){
            // When offline, isNetworkAvailable has already shown an error popup, and the list
            // stays in its layout state with no request made.
            getCustomerPaymentProfiles();
        }
        return mView;
    }

    /**
     * Call to REST API to get All Saved Cards of a Customer
     */
    private void getCustomerPaymentProfiles() {
        // The dialog is dismissed in whichever redirection callback DataManager invokes for this
        // request.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest cartRequest = new CartRequest();
        cartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
        cartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
        cartRequest.unique_id = mUtility.getSharedValue("unique_id", "");
        cartRequest.customer_id = mCustomerId;
        cartRequest.location_id = mLocationId;
        // DataManager was built with this fragment as its RetrofitServiceRedirection, so the
        // response comes back through onSuccessRedirection or onFailureRedirection.
        mDatamanager.getCustomerPaymentProfile(cartRequest);
    }


    /**
     * initialize all values and controls
     */
    private void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mDatamanager = new DataManager(mContext, this);
        locale = new Locale("en");
        // Sets the process-wide default locale to English before the DecimalFormat is created, so
        // amounts use a dot separator. For example, 12.5 formats as "12.50".
        Locale.setDefault(locale);
        df = new DecimalFormat("0.00");

        tvBack = mView.findViewById(R.id.tv_back);
        mCustomerId = mUtility.getSharedValue("customer_id", "");
        tvTotalAmount = mView.findViewById(R.id.tvTotalAmount);
        tvErrorMsg = mView.findViewById(R.id.tvNoCardStoredMsg);
        lvCards = mView.findViewById(R.id.lvCards);
        bNewCard  = mView.findViewById(R.id.bNewCard);
        // Hides the dashboard's bottom navigation while the card list is shown; the drawer is then
        // locked closed so it cannot be opened here.
        mDashboardActivity.hideShowBottomNavigationView(false);
        //Lock Drawer
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Setting Values
        if (mTotalAmount != null && !mTotalAmount.isEmpty()) {
            // Double.parseDouble throws NumberFormatException if the total is not a number, so the
            // argument must be numeric text.
            double totalAmount = Double.parseDouble(mTotalAmount);
            // Example: a total of "7" is shown as the label text followed by " $7.00".
            tvTotalAmount.setText(getResources().getString(R.string.total_amount_value) + " $" + df.format(totalAmount));
        }

    }

    /**
     * initialize all listeners
     */
    private void bindControls() {
        mUtility.hideVirtualKeyboard();
        bNewCard.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.bNewCard :
                // Passes every argument received in onCreate under the same key, so the new-card
                // payment activity gets the full order context.
                mIntent = new Intent(mContext, AuthorizedDotNetPaymentActivity.class);
                mIntent.putExtra("location_id",mLocationId);
                mIntent.putExtra("order_type",mOrderType);
                mIntent.putExtra("expected_completion",mExpectedTime);
                mIntent.putExtra("total_amount",mTotalAmount);
                mIntent.putExtra("Client_Key",mClientKey);
                mIntent.putExtra("API_Login_Id",mAPILoginId);
                mIntent.putExtra("delivery_type",mDelivery_type);
                mIntent.putExtra("delivery_address",mDelivery_address);
                mIntent.putExtra("delivery_city",mDelivery_city);
                mIntent.putExtra("delivery_state",mDelivery_state);
                mIntent.putExtra("delivery_country",mDelivery_country);
                mIntent.putExtra("delivery_zipcode",mDelivery_zipcode);
                mIntent.putExtra("delivery_lat",mDelivery_lat);
                mIntent.putExtra("delivery_long",mDelivery_long);
                mIntent.putExtra("sub_total",mSub_total);
                mIntent.putExtra("tax_percentage",mTax_percentage);
                mIntent.putExtra("sales_tax",mSales_tax);
                mIntent.putExtra("delivery_fee",sdeliveryFee);
                mIntent.putExtra("discount",sDiscount);
                mIntent.putExtra("coupon_code",mCoupon_code);
                mIntent.putExtra("add_notes",mAdd_notes);
                mIntent.putExtra("min_order_amount",sMinOrderAmount);
                mIntent.putExtra("EARLY_CLOSING_STATUS",sEarlyClosingStatus);
                mIntent.putExtra("EARLY_CLOSING_MESSAGE",sEarlyClosingMsg);
                mIntent.putExtra("time_zone",sTimeZone);
                mIntent.putExtra("order_delivery_type",sOrderDeliveryType);
                mIntent.putExtra("res_order_type",sResOrderType);
                startActivity(mIntent);
                break;
            case R.id.tv_back:
                // Goes back one entry when the back stack holds any; otherwise it replaces the
                // screen with the main dashboard through the activity's commitStack.
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStack();
                } else {
                    ((DashboardActivity) getActivity()).commitStack(
                            MainDashboard.newInstance(),
                            MainDashboard.class.getSimpleName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessRedirection(int taskId) {

        // Callbacks can arrive after the fragment is detached, and then getActivity and
        // getFragmentManager would be unusable; in that case the response is ignored entirely.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            Log.e("Loader Hidden","MultiCardFragment --> onSuccess");
            switch (taskId) {
                // Handled as a completed order: the global processed flag is set, every back-stack
                // entry is popped, and order history is committed as the new screen.
                case 125:
                    Constants.ConditionalConstant.IS_ORDER_PROCESSED = true;
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        try {
                            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes all
                            // entries. Any IllegalStateException is ignored, so the order history
                            // screen is still opened.
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }catch (IllegalStateException mExc){

                        }
                    }
                    //Open Order History Fragment
                    ((DashboardActivity) getActivity()).commitStack(OrderHistoryFragment.newInstance(), OrderHistoryFragment.class.getSimpleName());
                    break;
                case 143:
                    // Each level of the shared response is checked, so a missing or empty card
                    // list shows the no-card message instead of the list.
                    if (AppInstance.getCustomerPaymentProfile != null
                            && AppInstance.getCustomerPaymentProfile.responseData != null
                            && AppInstance.getCustomerPaymentProfile.responseData.response != null
                            && !AppInstance.getCustomerPaymentProfile.responseData.response.isEmpty()) {
                            //Populate Card Listings now--------------------------------
                            populateCardLists();
                    } else {
                        lvCards.setVisibility(View.GONE);
                        tvErrorMsg.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Populate All Saved Cards in this method
     */
    private void populateCardLists() {
        tvErrorMsg.setVisibility(View.GONE);
        lvCards.setVisibility(View.VISIBLE);
         // This fragment is passed twice, as the CommonCallBackInteface and the
         // PaymentCallBackInterface, so list changes reach onCallBackResult and card selection
         // reaches onPaymentDataCallBack.
         adapter = new SavedCardsListingAdapter(mContext,AppInstance.getCustomerPaymentProfile.responseData.response,mCustomerId,mLocationId,mTotalAmount,this,this);
        lvCards.setAdapter(adapter);
    }

    @Override
    public void onFailureRedirection(String message) {
        if (isAdded()) {
            mUtility.hideProgressDialog();
            Log.e("Loader Started","MultiCardFragment --> onFailure");
            // The failure message from DataManager is shown as-is in an error popup after the
            // dialog is hidden.
            mUtility.errorPopup(mContext,message);
        }
    }

    /**
     *  Save Order Method
     */
    private void saveOrderDetails(String payment_profile_id,String cvv,String payment_method) {
        // Without a connection nothing is sent and no progress dialog appears; isNetworkAvailable
        // shows the error popup itself.
        if (isNetworkAvailable()) {
            Log.e("Loader Started","MultiCardFragment --> saveOrderDetails()");
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            // The customer id is reread from shared storage, so the order uses the one stored at
            // this moment.
            String customerId = mUtility.getSharedValue("customer_id","");

            CartRequest cartrequest = new CartRequest();
            cartrequest.authtoken = mUtility.getSharedValue("auth_token","");
            cartrequest.restaurant_id = mUtility.getSharedValue("rest_id","");
            cartrequest.order_source_id = 2;
            /*Device Details to Save-----*/
            cartrequest.unique_id = mUtility.getSharedValue("unique_id", "");
            cartrequest.payment_method =  payment_method;
            cartrequest.customer_id = customerId;
            cartrequest.location_id = mLocationId;
            // A single null-check chain guards both time fields below. When location settings are
            // absent, neither field is set on the request.
            boolean hasLocationSettings = AppInstance.getLocationSettings != null
                    && AppInstance.getLocationSettings.responseData != null
                    && AppInstance.getLocationSettings.responseData.response != null
                    && AppInstance.getLocationSettings.responseData.response.locationSettings != null;
            //pass order_prepare_and_delivery_time---------
            if (hasLocationSettings && !(mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_prepare_and_delivery_time)).isEmpty()) {
                cartrequest.order_prepare_and_delivery_time = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_prepare_and_delivery_time);
            }
            //--------Pass order_pickup_time
            if (hasLocationSettings && !(mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_pickup_time)).isEmpty()) {
                // The value was checked for emptiness through checkNullString, but the raw field
                // is assigned here.
                cartrequest.order_pickup_time = AppInstance.getLocationSettings.responseData.response.locationSettings.order_pickup_time;
            }
            // Only order type "2" sends the expected time from the arguments. Any other type
            // overwrites mExpectedTime with the zero timestamp, so the field keeps that value
            // afterwards.
            if (mOrderType.equalsIgnoreCase("2")) {
                cartrequest.expected_completion = mExpectedTime;
            } else {
                mExpectedTime = "0000-00-00 00:00:00";
                cartrequest.expected_completion = mExpectedTime;
            }
            // Payment method "2" skips the gateway requirement. Any other method needs a
            // gateway_id from the location settings; if it is missing, the dialog is hidden, a
            // popup is shown and no order is sent. The only caller in this class passes "1".
            if(!payment_method.equalsIgnoreCase("2")) {
                if(AppInstance.getLocationSettings != null
                        && AppInstance.getLocationSettings.responseData != null
                        && AppInstance.getLocationSettings.responseData.response != null
                        && AppInstance.getLocationSettings.responseData.response.paymentSettings != null
                        && AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id != null) {

                    cartrequest.payment_gateway = AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id;
                }else{
                    mUtility.hideProgressDialog();
                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.NoPaymentGatewayIdMsg));
                    return;
                }
            }

            cartrequest.delivery_type = mDelivery_type;
            cartrequest.order_type = mOrderType;
            cartrequest.delivery_address = mDelivery_address;
            cartrequest.delivery_city = mDelivery_city;
            cartrequest.delivery_state = mDelivery_state;
            cartrequest.delivery_country = mDelivery_country;
            cartrequest.delivery_zipcode = mDelivery_zipcode;
            cartrequest.delivery_lat = mDelivery_lat;
            cartrequest.delivery_long = mDelivery_long;

            cartrequest.sub_total = mSub_total;
            cartrequest.tax_percentage = mTax_percentage;

            cartrequest.sales_tax = mSales_tax;
            cartrequest.delivery_fee = sdeliveryFee;
            cartrequest.discount = sDiscount;
            cartrequest.total_amount = mTotalAmount;
            cartrequest.coupon_code =  mCoupon_code;
            cartrequest.add_notes = mAdd_notes;
            // The tip comes from the shared AppInstance state, not from this fragment's arguments.
            cartrequest.tip_amount = AppInstance.tipAmount;

            cartrequest.min_order_amount = sMinOrderAmount;
            cartrequest.early_closing_status = sEarlyClosingStatus;
            cartrequest.early_closing_message = sEarlyClosingMsg;
            cartrequest.time_zone = sTimeZone;
            cartrequest.order_delivery_type = sOrderDeliveryType;
            cartrequest.res_order_type = sResOrderType;
            cartrequest.payment_through = 2;
            // The chosen saved card and its CVV, both from the adapter through
            // onPaymentDataCallBack, identify the payment instead of new card details.
            cartrequest.payment_profile_id = payment_profile_id;
            cartrequest.cvv = cvv;
            // The outcome arrives through the redirection callbacks; onSuccessRedirection treats
            // task 125 as the saved order.
            mDatamanager.saveOrder(cartrequest);
        }
    }

    /**
     * Check Internet connected or not
     */
    private boolean isNetworkAvailable() {
        boolean mIsNetworkAvailable;
        // A slow connection still counts as available and only shows a short toast; a missing
        // connection returns false after an error popup.
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_SHORT);
            }
            mIsNetworkAvailable = true;
        } else {
            mIsNetworkAvailable = false;
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }
        return mIsNetworkAvailable;
    }

    /**
     * Set ListView Height According to the number of ListView items and their heights
     */
    public boolean setListViewHeightBasedOnItems(ListView myListView) {
        boolean isHeightSet = false;
        // The adapter must be a SavedCardsListingAdapter, or the cast throws. With no adapter set,
        // the height is left alone and false is returned.
        SavedCardsListingAdapter myListAdapter = (SavedCardsListingAdapter) myListView.getAdapter();
        if (myListAdapter != null) {
            int numberOfItems = myListAdapter.getCount();
            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Passing null as the convert view makes the adapter create a fresh row for each
                // measurement instead of reusing one.
                View item = myListAdapter.getView(itemPos, null, myListView);
                // Converts 300dp to pixels with the screen density; for example, a density of 2.0
                // gives 600px as the maximum measuring width.
                float px = 300 * (myListView.getResources().getDisplayMetrics().density);
                item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = myListView.getDividerHeight() *
                    (numberOfItems - 1);
            // Get padding
            int totalPadding = myListView.getPaddingTop() + myListView.getPaddingBottom();
            // Set list height.
            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            // The computed pixel height replaces the layout height, and requestLayout makes the
            // new size take effect on the next layout pass.
            params.height = totalItemsHeight + totalDividersHeight + totalPadding;
            myListView.setLayoutParams(params);
            myListView.requestLayout();
            isHeightSet = true;
        }
        return isHeightSet;
    }

    @Override
    public void onCallBackResult(int functionType) {
        // Called by the adapter through CommonCallBackInteface. functionType is ignored, and the
        // list is rebuilt from the current shared response with the same checks as task 143, so an
        // emptied card list switches to the no-card message.
        if (AppInstance.getCustomerPaymentProfile != null
                && AppInstance.getCustomerPaymentProfile.responseData != null
                && AppInstance.getCustomerPaymentProfile.responseData.response != null
                && !AppInstance.getCustomerPaymentProfile.responseData.response.isEmpty()) {
            tvErrorMsg.setVisibility(View.GONE);
            lvCards.setVisibility(View.VISIBLE);
            adapter = new SavedCardsListingAdapter(mContext, AppInstance.getCustomerPaymentProfile.responseData.response, mCustomerId, mLocationId, mTotalAmount, this, this);
            lvCards.setAdapter(adapter);
            // A new adapter has just been set, so this notification only asks the list to redraw
            // from the same data.
            adapter.notifyDataSetChanged();
        } else {
            lvCards.setVisibility(View.GONE);
            tvErrorMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the order with the selected saved card
     */
    @Override
    public void onPaymentDataCallBack(String paymentProfileId,String cvv) {
        // Always sends payment method "1", so saveOrderDetails requires a gateway id from the
        // location settings before the order is sent.
        saveOrderDetails(paymentProfileId,cvv,"1");
    }
}
