/*
 * Lets a customer pay for an order with a saved card or go on to enter a new one. Order details
 * arrive as fragment arguments in onCreate and are kept in string fields. They are then either
 * forwarded unchanged to AuthorizedDotNetPaymentActivity or copied into a CartRequest for saving
 * the order. onCreateView runs initData, bindControls and the payment-profile fetch in that order,
 * because each step needs what the one before set up. DataManager reports through
 * onSuccessRedirection or onFailureRedirection, and results are read from the shared AppInstance
 * statics rather than passed in. The adapter gets this fragment as a callback, and
 * onPaymentDataCallBack turns a payment profile id and CVV into a save-order request.
 */
package com.aldetor.rewardapp.fragments;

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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.AuthorizedDotNetPaymentActivity;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.adapters.SavedCardsListingAdapter;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.CommonCallBackInteface;
import com.aldetor.rewardapp.interfaces.PaymentCallBackInterface;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Constants;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Acts as its own DataManager listener, click listener and adapter callback, so every network
 * result and list action comes back to methods of this class.
 */
public class MultiCardFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener, CommonCallBackInteface, PaymentCallBackInterface {

    View mView;
    /**
     * Set from getActivity() in initData, so it is null until onCreateView has run.
     */
    Context mContext;
    Utility mUtility;
    DataManager mDatamanager;
    /**
     * Used in initData to hide the bottom navigation and lock the drawer while this screen is
     * shown.
     */
    DashboardActivity mDashboardActivity;

    TextView tvBack,tvTotalAmount,tvErrorMsg;

    SavedCardsListingAdapter adapter;

    ListView lvCards;
    Button  bNewCard;

    private DecimalFormat df;
    private Locale locale;

    /**
     * Apart from mCustomerId, these fields and the ones below are filled only from arguments in
     * onCreate, each defaulting to an empty string when its key is absent. They are sent on as
     * they are, either as intent extras or as request fields.
     */
    private String sMinOrderAmount,sEarlyClosingStatus,sEarlyClosingMsg,sTimeZone,sOrderDeliveryType,sResOrderType, sdeliveryFee, sDiscount;
    /**
     * mCustomerId is the exception: initData reads it from shared values, not from arguments.
     */
    private String mLocationId, mOrderType, mExpectedTime, mTotalAmount, mClientKey, mAPILoginId, mCustomerId;

    private String mDelivery_type,mDelivery_address,mDelivery_city,mDelivery_state,mDelivery_country,mDelivery_zipcode,mDelivery_lat,mDelivery_long,mSub_total,mTax_percentage,mSales_tax,
            mCoupon_code,mAdd_notes;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DashboardActivity; any other activity makes this cast throw
        // ClassCastException.
        mDashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field stays null instead of an empty string.
        if (getArguments() != null) {

            mLocationId = getArguments().getString("location_id","");
            mOrderType = getArguments().getString("order_type","");
            mExpectedTime = getArguments().getString("expected_completion","");
            mTotalAmount = getArguments().getString("total_amount","");
            mClientKey = getArguments().getString("Client_Key","");
            mAPILoginId = getArguments().getString("API_Login_Id","");

            mDelivery_type = getArguments().getString("delivery_type","");
            mDelivery_address = getArguments().getString("delivery_address","");
            mDelivery_city = getArguments().getString("delivery_city","");
            mDelivery_state = getArguments().getString("delivery_state","");
            mDelivery_country = getArguments().getString("delivery_country","");
            mDelivery_zipcode = getArguments().getString("delivery_zipcode","");

            mDelivery_lat = getArguments().getString("delivery_lat","");
            mDelivery_long = getArguments().getString("delivery_long","");
            mSub_total = getArguments().getString("sub_total","");
            mTax_percentage = getArguments().getString("tax_percentage","");
            mSales_tax = getArguments().getString("sales_tax","");
            sdeliveryFee = getArguments().getString("delivery_fee","");
            sDiscount = getArguments().getString("discount","");
            mCoupon_code = getArguments().getString("coupon_code","");

            mAdd_notes = getArguments().getString("add_notes","");
            sMinOrderAmount = getArguments().getString("min_order_amount","");
            sEarlyClosingStatus = getArguments().getString("EARLY_CLOSING_STATUS","");

            sEarlyClosingMsg = getArguments().getString("EARLY_CLOSING_MESSAGE","");
            sTimeZone = getArguments().getString("time_zone","");
            sOrderDeliveryType = getArguments().getString("order_delivery_type","");
            sResOrderType = getArguments().getString("res_order_type","");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initData needs mView for its view lookups, and bindControls and the
        // fetch need the Utility and DataManager that initData creates.
        mView = inflater.inflate(R.layout.mutli_card, container, false);

        initData();
        bindControls();

        // When offline, the profile fetch is skipped and the list and error views keep their
        // layout state; isNetworkAvailable has already shown the error popup.
        if(isNetworkAvailable()){
            getCustomerPaymentProfiles();
        }

        return mView;
    }

    private void getCustomerPaymentProfiles() {
        // The dialog stays up until onSuccessRedirection or onFailureRedirection hides it.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        // mCustomerId was loaded by initData, which runs before this method.
        request.customer_id = mCustomerId;
        request.location_id = mLocationId;

        mDatamanager.getCustomerPaymentProfile(request);
    }

    private void initData(){

        mContext = getActivity();
        mUtility = new Utility(mContext);
        mDatamanager = new DataManager(mContext, this);

        // Locale.setDefault changes the default locale for the whole process, not just this
        // screen.
        locale = new Locale("en");
        Locale.setDefault(locale);
        // Always two decimals: for example, a total of "12.5" is shown as "$12.50" after the label
        // text.
        df = new DecimalFormat("0.00");

        tvBack = mView.findViewById(R.id.tv_back);

        mCustomerId = mUtility.getSharedValue("customer_id", "");

        tvTotalAmount = mView.findViewById(R.id.tvTotalAmount);
        tvErrorMsg = mView.findViewById(R.id.tvNoCardStoredMsg);
        lvCards = mView.findViewById(R.id.lvCards);
        bNewCard = mView.findViewById(R.id.bNewCard);

        mDashboardActivity.hideShowBottomNavigationView(false);

        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // A blank or missing total leaves the label untouched. A non-numeric total makes
        // parseDouble throw NumberFormatException.
        if(mTotalAmount!=null && !mTotalAmount.isEmpty()){
            double beforePointDiscount = Double.parseDouble(mTotalAmount);
            tvTotalAmount.setText(getResources().getString(R.string.total_amount_value)+" $"+df.format(beforePointDiscount));
        }

    }

    private void bindControls() {
        mUtility.hideVirtualKeyboard();
        bNewCard.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only two views are registered, so any other id falls through and does nothing.
        switch (v.getId()){

            case R.id.bNewCard:
                Intent intent = new Intent(mContext, AuthorizedDotNetPaymentActivity.class);

                // Each argument read in onCreate is passed on under the same key, so the payment
                // activity receives the same order data this fragment was given.
                intent.putExtra("location_id",mLocationId);
                intent.putExtra("order_type",mOrderType);
                intent.putExtra("expected_completion",mExpectedTime);
                intent.putExtra("total_amount",mTotalAmount);
                intent.putExtra("Client_Key",mClientKey);
                intent.putExtra("API_Login_Id",mAPILoginId);

                intent.putExtra("delivery_type",mDelivery_type);
                intent.putExtra("delivery_address",mDelivery_address);
                intent.putExtra("delivery_city",mDelivery_city);
                intent.putExtra("delivery_state",mDelivery_state);
                intent.putExtra("delivery_country",mDelivery_country);
                intent.putExtra("delivery_zipcode",mDelivery_zipcode);

                intent.putExtra("delivery_lat",mDelivery_lat);
                intent.putExtra("delivery_long",mDelivery_long);
                intent.putExtra("sub_total",mSub_total);
                intent.putExtra("tax_percentage",mTax_percentage);
                intent.putExtra("sales_tax",mSales_tax);
                intent.putExtra("delivery_fee",sdeliveryFee);
                intent.putExtra("discount",sDiscount);
                intent.putExtra("coupon_code",mCoupon_code);

                intent.putExtra("add_notes",mAdd_notes);
                intent.putExtra("min_order_amount",sMinOrderAmount);
                intent.putExtra("EARLY_CLOSING_STATUS",sEarlyClosingStatus);

                intent.putExtra("EARLY_CLOSING_MESSAGE",sEarlyClosingMsg);
                intent.putExtra("time_zone",sTimeZone);
                intent.putExtra("order_delivery_type",sOrderDeliveryType);
                intent.putExtra("res_order_type",sResOrderType);

                startActivity(intent);
                break;

            case R.id.tv_back:
                // With an entry on the back stack it returns to the previous screen; otherwise it
                // replaces the content with a fresh MainDashboard.
                if(getFragmentManager().getBackStackEntryCount() >= 1){
                    getFragmentManager().popBackStack();
                }else{
                    ((DashboardActivity)getActivity()).commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
                break;

        }
    }

    @Override
    public void onSuccessRedirection(int taskId) {
        // Results can arrive after the fragment is detached; the isAdded check keeps them from
        // touching views or the activity then.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            Log.e("Loader Hidden","MultiCardFragment --> onSuccess");
            switch (taskId) {

                // saved payment profiles loaded
                case 143:

                    // Each link of the chain is checked, so a missing response or an empty list
                    // shows the no-card message instead of throwing.
                    if(AppInstance.getCustomerPaymentProfile!=null && AppInstance.getCustomerPaymentProfile.responseData!=null
                            && AppInstance.getCustomerPaymentProfile.responseData.response!=null && !AppInstance.getCustomerPaymentProfile.responseData.response.isEmpty()){

                        populateCardLists();

                    }else{
                        lvCards.setVisibility(View.GONE);
                        tvErrorMsg.setVisibility(View.VISIBLE);
                    }

                    break;

                // order saved
                case 125:

                    // Sets a shared static flag that other screens can read once an order has gone
                    // through.
                    Constants.ConditionalConstant.IS_ORDER_PROCESSED = true;
                    if(getFragmentManager().getBackStackEntryCount() > 0){
                        try{
                            // Pops the whole back stack, including the first entry, so Back can't
                            // reach the checkout screens again. An IllegalStateException from the
                            // pop is swallowed so the switch to order history still happens.
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (IllegalStateException ex){
                        }
                    }
                    ((DashboardActivity)getActivity()).commitStack(OrderHistoryFragment.newInstance(), OrderHistoryFragment.class.getSimpleName());

                    break;

            }
        }
    }

    private void populateCardLists() {
        tvErrorMsg.setVisibility(View.GONE);
        lvCards.setVisibility(View.VISIBLE);

        // The same fragment is passed twice, filling two callback parameters of the adapter.
        adapter = new SavedCardsListingAdapter(mContext, AppInstance.getCustomerPaymentProfile.responseData.response,mCustomerId, mLocationId, mTotalAmount,this,this);
        lvCards.setAdapter(adapter);
    }

    @Override
    public void onFailureRedirection(String message) {
        if (isAdded()) {
            mUtility.hideProgressDialog();
            Log.e("Loader Started","MultiCardFragment --> onFailure");
            // Unlike success, failure shows the message and leaves the list and error views as
            // they are.
            mUtility.errorPopup(mContext, message);
        }
    }

    private void saveOrderDetails(String payment_profile_id, String cvv, String payment_method) {

        // When offline, nothing is sent and no dialog is shown; isNetworkAvailable has shown the
        // error popup.
        if (isNetworkAvailable()) {
            Log.e("Loader Started","MultiCardFragment --> saveOrderDetails()");
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

            // Read fresh from shared values here, not taken from mCustomerId.
            String customer_id = mUtility.getSharedValue("customer_id","");

            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token",  "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.order_source_id = 2;
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.payment_method = payment_method;
            request.customer_id =customer_id;
            request.location_id = mLocationId;

            // The location settings chain is read only when it is loaded; missing settings are
            // left to the later gateway check.
            if (AppInstance.getLocationSettings != null && AppInstance.getLocationSettings.responseData != null
                    && AppInstance.getLocationSettings.responseData.response != null && AppInstance.getLocationSettings.responseData.response.locationSettings != null) {
            // Each time is copied only when checkNullString yields a non-empty value, so blank
            // settings leave the request fields unset.
            if(!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_prepare_and_delivery_time).isEmpty())
                request.order_prepare_and_delivery_time = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_prepare_and_delivery_time);

            if(!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_pickup_time).isEmpty())
                request.order_pickup_time = AppInstance.getLocationSettings.responseData.response.locationSettings.order_pickup_time;
            }

            // When the order type is anything other than "2", the field mExpectedTime is also
            // overwritten with the zero timestamp string. A later tap on the new-card button
            // therefore forwards that string instead of the original argument.
            if(mOrderType.equalsIgnoreCase("2")){
                request.expected_completion = mExpectedTime;
            }else{
                mExpectedTime = "0000-00-00 00:00:00";
                request.expected_completion = mExpectedTime;
            }

            // A gateway id is required for every payment method except "2". onPaymentDataCallBack
            // always passes "1", so its saves need the location settings to hold a gateway id.
            if(!payment_method.equalsIgnoreCase("2")) {
                if (AppInstance.getLocationSettings == null || AppInstance.getLocationSettings.responseData == null
                        || AppInstance.getLocationSettings.responseData.response == null || AppInstance.getLocationSettings.responseData.response.paymentSettings == null
                        || AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id == null) {
                    // On this early return the dialog shown above is hidden here, because no
                    // request goes out that could hide it later.
                    mUtility.hideProgressDialog();
                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.NoPaymentGatewayIdMsg));
                    return;
                }
                request.payment_gateway = AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id;
            }
            request.delivery_type = mDelivery_type;
            request.order_type = mOrderType;
            request.delivery_address = mDelivery_address;
            request.delivery_city = mDelivery_city;
            request.delivery_state = mDelivery_state;
            request.delivery_country = mDelivery_country;
            request.delivery_zipcode = mDelivery_zipcode;
            request.delivery_lat = mDelivery_lat;
            request.delivery_long = mDelivery_long;
            request.sub_total = mSub_total;
            request.tax_percentage = mTax_percentage;
            request.sales_tax = mSales_tax;
            request.delivery_fee = sdeliveryFee;
            request.discount = sDiscount;
            request.total_amount = mTotalAmount;
            request.coupon_code = mCoupon_code;
            request.add_notes = mAdd_notes;
            // The tip is taken from the shared AppInstance value, not from the fragment arguments.
            request.tip_amount = AppInstance.tipAmount;
            request.min_order_amount = sMinOrderAmount;
            request.early_closing_status = sEarlyClosingStatus;
            request.early_closing_message = sEarlyClosingMsg;
            request.time_zone = sTimeZone;
            request.order_delivery_type = sOrderDeliveryType;
            request.res_order_type = sResOrderType;
            request.payment_through = 2;
            request.payment_profile_id = payment_profile_id;
            request.cvv = cvv;

            // The outcome comes back through onSuccessRedirection or onFailureRedirection.
            mDatamanager.saveOrder(request);
        }
    }

    /** Get connectivity status
     * @return Boolean true if connected to network, false if not connected.*/
    private boolean isNetworkAvailable() {
        // A slow connection still counts as available: the user gets a toast and the method
        // returns true.
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, getResources().getString(R.string.slowInternetNetwork), 0);
            }
            return true;
        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
            return false;
        }
    }

    // Sets the list view height from the measured heights of the items in its adapter
    public boolean setListViewHeightBasedOnItems(ListView lv) {
        // The cast assumes the list's adapter is a SavedCardsListingAdapter. With no adapter set,
        // the method changes nothing and returns false.
        SavedCardsListingAdapter savedCardsListingAdapter = (SavedCardsListingAdapter) lv.getAdapter();
        if (savedCardsListingAdapter != null) {
            int totalHeight = 0;
            int noOFItems = savedCardsListingAdapter.getCount();
            for (int itemPos = 0; itemPos < noOFItems; itemPos++) {
                // Each row is built fresh, without a recycled view, only to be measured.
                View item = savedCardsListingAdapter.getView(itemPos, null, lv);
                // Rows are measured against a width of at most 300 dp converted to pixels. For
                // example, at density 2.0 that is 600 px, while the height is left unconstrained.
                float px = 300 * (lv.getResources().getDisplayMetrics().density);
                item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += item.getMeasuredHeight();
            }
            // Dividers sit only between rows. For example, 3 rows with a 2 px divider add 4 px.
            int dividerHeight = lv.getDividerHeight() * (noOFItems - 1);
            int padding = lv.getPaddingTop() + lv.getPaddingBottom();
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            // The list is made tall enough for every row, its dividers and its own top and bottom
            // padding.
            params.height = totalHeight + dividerHeight + padding;
            lv.setLayoutParams(params);
            lv.requestLayout();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCallBackResult(int functionType) {

        // functionType is ignored. The list is rebuilt from whatever AppInstance currently holds,
        // with the same visibility rules as the initial load.
        if(AppInstance.getCustomerPaymentProfile!=null && AppInstance.getCustomerPaymentProfile.responseData!=null
                && AppInstance.getCustomerPaymentProfile.responseData.response!=null && !AppInstance.getCustomerPaymentProfile.responseData.response.isEmpty()){

            tvErrorMsg.setVisibility(View.GONE);
            lvCards.setVisibility(View.VISIBLE);

            // A new adapter is created over the current shared list instead of updating the old
            // one.
            adapter = new SavedCardsListingAdapter(mContext, AppInstance.getCustomerPaymentProfile.responseData.response,mCustomerId, mLocationId, mTotalAmount, this,this);
            lvCards.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }else{
            lvCards.setVisibility(View.GONE);
            tvErrorMsg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPaymentDataCallBack(String paymentProfileId, String cvv) {
        // Cards chosen here are always saved with payment method "1", which goes through the
        // gateway-id check in saveOrderDetails.
        saveOrderDetails(paymentProfileId,cvv,"1");
    }
}
