/*
 * Shows the signed-in customer's order history as a list filtered by status tabs, with
 * pull-to-refresh, a cart badge and a drawer button. onCreateView finds the views, adds the tabs
 * and wires the listeners, then asks DataManager for the "all" listing. DataManager answers
 * through onSuccessRedirection or onFailureRedirection, and the list is rebuilt from the shared
 * AppInstance.getOrderHistoryListing rather than from any value passed in. A tab change or a
 * refresh repeats the request with the matching sort key, held in sort_by. After a successful
 * load, a one-time rate-or-share dialog may appear, driven by
 * Constants.ConditionalConstant.IS_ORDER_PROCESSED.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.adapters.OrderHistoryAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.CallBackForRedirection;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.interfaces.ShowCartCount;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

public class OrderHistoryFragment extends Fragment implements RetrofitServiceRedirection, ServiceRedirection, View.OnClickListener ,CallBackForRedirection,ShowCartCount{
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Context mContext;
    private Utility mUtility;
    private ImageView miv_menu_drawer;
    private final String TAG = OrderHistoryFragment.class.getSimpleName();
    /**
     * Static, so the chosen tab index is shared by every instance in the process and is still set
     * when a new instance is created; onSuccessRedirection passes it to onTabChanges.
     */
    private static int selectedTabNo = 0;
    private ListView mOrderDetailsListView;
    private TextView mtv_error_msg;
    private DataManager dataManager;
    private String sCustomerId;
    private SwipeRefreshLayout swipeContainer;
    private TextView miv_cart_count;
    /**
     * Sort key of the current tab, kept so a pull-to-refresh requests the same filter again;
     * initData sets it to "all".
     */
    private String sort_by;
    private RelativeLayout mRl_cart_listing;
    private TabLayout mTabLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means only a DashboardActivity can host this fragment, and any other host
        // throws ClassCastException here. initData relies on mDashboardActivity being set before
        // onCreateView runs.
        this.mDashboardActivity = (DashboardActivity) activity;
    }

    public static OrderHistoryFragment newInstance() {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_order_history, container, false);
        // initData must run first because it fills the view fields that bindControls attaches
        // listeners to, and it creates mUtility, which the next line reads.
        initData();
        bindControls();

        sCustomerId = mUtility.getSharedValue("customer_id", "");
        // The first load is requested directly with "all" because the tabs were added before their
        // listener, so no tab-selected callback fires at start-up.
        getOrderHistoryDetails("all");

        return this.mView;
    }

    /**
     * Sends a listing request only when a customer id is stored and the network check passes.
     * Otherwise it returns silently (empty id) or after the no-network popup, and no progress
     * dialog is shown. The result arrives later through onSuccessRedirection or
     * onFailureRedirection, which hide the dialog.
     */
    private void getOrderHistoryDetails(String sortBy) {
        if (!sCustomerId.isEmpty()) {
            if (isNetworkAvailable()) {
                mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                // The request is built from saved session values; the auth token, restaurant id
                // and unique id fall back to empty strings when absent.
                CartRequest mCartRequest = new CartRequest();
                mCartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
                mCartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
                mCartRequest.customer_id = sCustomerId;
                mCartRequest.unique_id = mUtility.getSharedValue("unique_id","");
                mCartRequest.sort_by = sortBy;
                dataManager.getOrderHistoryListing(mCartRequest);
            }
        }
    }

    //--Init all the values and UI---------
    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        mOrderDetailsListView = (ListView) mView.findViewById(R.id.lv_order_history);
        mtv_error_msg = (TextView) mView.findViewById(R.id.tv_error_msg);
        mUtility.hideVirtualKeyboard();
        swipeContainer = (SwipeRefreshLayout) mView.findViewById(R.id.swipeContainer);
        miv_cart_count = (TextView) mView.findViewById(R.id.iv_cart_count);
        sort_by="all";
        mRl_cart_listing = (RelativeLayout) mView.findViewById(R.id.rl_cart_listing);
        mTabLayout= (TabLayout) mView.findViewById(R.id.tab_layout);

        // Hides the bottom navigation and unlocks the side drawer for this screen.
        mDashboardActivity.hideShowBottomNavigationView(false);

        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Seven tabs in a fixed order. Their positions 0 to 6 are what onTabSelected maps to sort
        // keys, so reordering them here changes which filter each label requests.
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.all)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.favorite)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.accept)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.decline)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.pending)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.in_preparation)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.complete)));

        setCartCountValueText();
    }
    private void setCartCountValueText() {
        // The badge is hidden when the stored "CartCout" value is zero or missing; otherwise it
        // shows the count, e.g. a stored 3 shows "3".
        if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
            miv_cart_count.setVisibility(View.GONE);
        } else {
            miv_cart_count.setVisibility(View.VISIBLE);
            miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
        }
    }

    //--Bind All the Controls--------
    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        mRl_cart_listing.setOnClickListener(this);
        swipeContainer.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Redraws the list from the cached listing first, then requests the tab's filter: e.g. tab 4
     * gives "pending_orders". The fresh result replaces the list when task 126 succeeds.
     */
    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectedTabNo = tab.getPosition();
            onTabChanges(selectedTabNo);
            // Reset before the chain so that position 0, or any position above 6, requests "all".
            sort_by="all";
            if(selectedTabNo==1){
                sort_by="favorite_orders";
            }else if(selectedTabNo==2){
                sort_by="accept";
            }else if(selectedTabNo==3){
                sort_by="decline";
            }else if(selectedTabNo==4){
                sort_by="pending_orders";
            }else if(selectedTabNo==5){
                sort_by="in_preparation";
            }else if(selectedTabNo==6){
                sort_by="completed";
            }
            getOrderHistoryDetails(sort_by);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            Log.e(TAG, "On tab Unselected");
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            Log.e(TAG, "On tab Release");
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refreshes with the current tab's key, not always "all"; the spinner is turned off in
            // either callback.
            getOrderHistoryDetails(sort_by);
            swipeContainer.setRefreshing(true);
        }
    };

    private void onTabChanges(int tabIndex) {
        // Builds a new adapter over the orders in AppInstance.getOrderHistoryListing. If any link
        // in that chain is null, the adapter already set is left in place.
        if (AppInstance.getOrderHistoryListing != null && AppInstance.getOrderHistoryListing.responseData != null && AppInstance.getOrderHistoryListing.responseData.response != null && AppInstance.getOrderHistoryListing.responseData.response.getOrder() != null) {
            OrderHistoryAdapter orderHistoryAdapter = new OrderHistoryAdapter(mContext,AppInstance.getOrderHistoryListing.responseData.response.getOrder(), mDashboardActivity, this,this);
            mOrderDetailsListView.setAdapter(orderHistoryAdapter);
        }
    }
    /**
     * Dialog shown after an order is processed. The "Rate_App" flag picks its mode: while the flag
     * is false it invites a rating, and pressing Yes sets the flag, so later dialogs invite
     * sharing instead. It is not cancelable, so it closes only through its two buttons.
     */
    private void showPopUpOrderPlacedSuccessfully() {
        final Dialog mDialog = new Dialog(mContext,android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.popup_rate_share);
        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        final TextView tvMsg = (TextView) mDialog.findViewById(R.id.tvMsg);
        final Button bYes = (Button) mDialog.findViewById(R.id.bYes);
        Button bLater = (Button) mDialog.findViewById(R.id.bLater);

        if (mUtility.getBooleanSharedValue("Rate_App", false)) {
            tvMsg.setText(getResources().getString(R.string.orderSuccess) + "\n\n" + mContext.getResources().getString(R.string.share_app_msg));
            bYes.setText(mContext.getResources().getString(R.string.share_app));
        } else {
            tvMsg.setText(getResources().getString(R.string.orderSuccess) + "\n\n" + mContext.getResources().getString(R.string.rate_us_msg));
            bYes.setText(mContext.getResources().getString(R.string.rate_us));
        }

        bYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                if (mUtility.getBooleanSharedValue("Rate_App", false)) {
                    // Sharing needs the stored "App_Url"; when that is empty nothing is shared and
                    // only a log line is written.
                    if (!mUtility.getSharedValue("App_Url", "").isEmpty())
                    {
                        final String appUrl = mUtility.getSharedValue("App_Url", "");
                        String stringToShare = mContext.getResources().getString(R.string.share_app_detail_msg1) + mContext.getResources().getString(R.string.app_name) + mContext.getResources().getString(R.string.share_app_detail_msg2) + " \n" + appUrl;

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, stringToShare);
                        startActivity(Intent.createChooser(sharingIntent, "Share Using"));
                    } else {
                        Log.e("Play Store URL", "Play Store URL is Empty");
                    }
                } else {
                    mUtility.setBooleanSharedValue("Rate_App", true);
                    final String appPackageName = mContext.getPackageName();
                    try {
                        // Opens the store app by package name. If no activity handles the market:
                        // URI, the catch opens the url held in AppInstance.latestVersion, but only
                        // when "App_Url" is non-empty.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        if (!mUtility.getSharedValue("App_Url", "").isEmpty()) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppInstance.latestVersion.responseData.response.url)));
                        }
                    }
                }
            }
        });


        bLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.show();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
            case R.id.rl_cart_listing:
                // Opens the cart only when the count is non-zero and the stored cart location is
                // not "0"; both other cases show the same no-items popup. The location id is
                // passed to CartListingFragment, and the new screen is added to the back stack.
                if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                } else if (mUtility.getSharedValue("add_to_cart_location_id", "").equalsIgnoreCase("0")) {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                } else {
                    Fragment cartlistingFragment = CartListingFragment.newInstance(mUtility.getSharedValue("add_to_cart_location_id", ""), "", "");
                    mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
                }
                break;
        }
    }

    //--Redirection Call back success response----
    @Override
    public void onSuccessRedirection(int taskID) {
        // Callbacks can arrive after the fragment is detached; the guard returns before any
        // getResources call or view access, which would fail without a host.
        if (!isAdded()) {
            return;
        }
        switch (taskID) {
            case 126:
                swipeContainer.setRefreshing(false);
                mtv_error_msg.setVisibility(View.GONE);
                mOrderDetailsListView.setVisibility(View.VISIBLE);
                // Rebuilds the list from the fresh AppInstance data using the stored tab.
                onTabChanges(selectedTabNo);
                mUtility.hideProgressDialog();
                // The flag is cleared before the dialog is shown, so the dialog appears once per
                // processed order even if the listing loads again.
                if (Constants.ConditionalConstant.IS_ORDER_PROCESSED) {
                    Constants.ConditionalConstant.IS_ORDER_PROCESSED = false;
                    showPopUpOrderPlacedSuccessfully();
                }
                break;
            default:
                break;
        }
    }

    //--Redirection Call back failure response----
    @Override
    public void onFailureRedirection(String errorMessage) {
        if (!isAdded()) {
            return;
        }
        mUtility.hideProgressDialog();
        swipeContainer.setRefreshing(false);
        // Messages are matched case-insensitively against string resources. The order-not-found
        // text swaps the list for the error label, the empty-cart error triggers a new "all"
        // request, and any other message is shown in a popup.
        if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.orderNotFound))) {
            mOrderDetailsListView.setVisibility(View.GONE);
            mtv_error_msg.setVisibility(View.VISIBLE);
        } else if(errorMessage.equalsIgnoreCase(getResources().getString(R.string.noItemsInCartErr))){
            getOrderHistoryDetails("all");
        }
        else {
            mUtility.errorPopup(mContext, errorMessage);
        }
    }

    @Override
    public void onCallBack(int taskID, String data, final int groupPosition, final int clickedItem, final String location_id,final String locationName) {
    }

    /**
     * Returns true whenever connected and shows a short toast on a slow link. When not connected
     * it shows the no-network popup and returns false.
     */
    private boolean isNetworkAvailable() {
        boolean isAvailable = false;
        if (NetworkUtils.isConnected(mContext)) {
            isAvailable = true;
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_SHORT);
            }
        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }
        return isAvailable;
    }

    @Override
    public void onResume() {
        super.onResume();
        mUtility.backPressed(mView, mDashboardActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResult(int tasksID) {
        switch (tasksID) {
            case 116:
                // Same badge rule as setCartCountValueText, applied when task 116 is reported;
                // other task ids do nothing.
                if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
                    miv_cart_count.setVisibility(View.GONE);
                } else {
                    miv_cart_count.setVisibility(View.VISIBLE);
                    miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
                }
                break;
        }
    }

    @Override
    public void setCartCountValue() {
        // Lets other components refresh the badge from the stored count through the ShowCartCount
        // interface.
        setCartCountValueText();
    }
}
