/*
 * Shows the signed-in customer's order history in a list with seven status tabs, a cart badge and
 * a drawer button. Creating the view reads the customer id from shared values and requests all
 * orders. Choosing a tab or pulling to refresh sends the request again with the matching sort key.
 * DataManager answers through onSuccessRedirection or onFailureRedirection, and the list is then
 * rebuilt from the response cached in AppInstance rather than from anything passed to the
 * callback. After a success, a one-shot flag in Constants can open a rate-or-share dialog.
 */
package com.aldetor.rewardapp.fragments;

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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.adapters.OrderHistoryAdapter;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.CallBackForRedirection;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.interfaces.ServiceRedirection;
import com.aldetor.rewardapp.interfaces.ShowCartCount;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Constants;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;

/**
 * Acts as its own listener for DataManager results, view clicks, adapter callbacks and cart count
 * changes; the adapter receives this fragment twice as its callback targets.
 */
public class OrderHistoryFragment extends Fragment implements RetrofitServiceRedirection,
        ServiceRedirection, View.OnClickListener, CallBackForRedirection, ShowCartCount {

    private Context mContext;
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Utility mUtility;
    private DataManager dataManager;
    /**
     * sort_by holds the key of the tab last chosen, so a swipe refresh repeats the same filter;
     * initData starts it as "all".
     */
    private String sCustomerId, sort_by;
    private RelativeLayout mRl_cart_listing;
    private ListView mOrderDetailsListView;
    private ImageView miv_menu_drawer;
    private TextView mtv_error_msg;
    /**
     * Static, so the last chosen tab index is shared by every instance and outlives the fragment;
     * it is read again when a listing succeeds.
     */
    private static int selectedTabNo = 0;
    private SwipeRefreshLayout swipeContainer;
    private TextView miv_cart_count;
    private final String TAG = OrderHistoryFragment.class.getSimpleName();
    private TabLayout mTabLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a DashboardActivity; every later call into
        // the activity relies on this reference.
        mDashboardActivity = (DashboardActivity) activity;
    }

    public static OrderHistoryFragment newInstance() {
        OrderHistoryFragment aboutUsFragment = new OrderHistoryFragment();
        return aboutUsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_history, container, false);
        // initData must run first: it finds the views that bindControls attaches listeners to, and
        // it creates mUtility, which the next line uses.
        initData();
        bindControls();
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        // Tabs start on position 0, whose key is "all", so the first load matches the visible tab.
        getOrderHistoryDetails("all");
        return mView;
    }

    /**
     * Builds a CartRequest from the stored auth token, restaurant id and unique id plus the given
     * key, and hands it to DataManager, which answers later through the redirection callbacks.
     * Nothing is sent when the customer id is empty or there is no connection; in the offline case
     * isNetworkAvailable has already shown a popup. The parameter shadows the field, so each
     * caller picks the key explicitly.
     */
    private void getOrderHistoryDetails(String sort_by) {
        if (!sCustomerId.isEmpty() && isNetworkAvailable()) {
            // The progress dialog opened here is closed in onSuccessRedirection or
            // onFailureRedirection.
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.customer_id = sCustomerId;
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.sort_by = sort_by ;
            dataManager.getOrderHistoryListing(request);
        }
    }

    public void initData() {
        // mUtility and dataManager both take mContext, so it must be assigned before them.
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        mOrderDetailsListView = (ListView) mView.findViewById(R.id.lv_order_history);
        mtv_error_msg = (TextView) mView.findViewById(R.id.tv_error_msg);
        mUtility.hideVirtualKeyboard();
        //swipe refresh
        swipeContainer = (SwipeRefreshLayout) mView.findViewById(R.id.swipeContainer);
        miv_cart_count = (TextView) mView.findViewById(R.id.iv_cart_count);
        sort_by = "all";
        mRl_cart_listing = (RelativeLayout) mView.findViewById(R.id.rl_cart_listing);
        mTabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        // Hides the bottom navigation and unlocks the drawer, so both the menu button and an edge
        // swipe can open it on this screen.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        //Setting tabs
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.all)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.favorite)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.accept)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.decline)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.pending)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.in_preparation)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.complete)));
        setCartCountValueText();
    }

    /**
     * Reads the stored count under the key "CartCout"; zero hides the badge, and any other value,
     * e.g. 3, shows it as the text "3".
     */
    private void setCartCountValueText() {
        if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
            miv_cart_count.setVisibility(View.GONE);
        } else {
            miv_cart_count.setVisibility(View.VISIBLE);
            miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
        }
    }

    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        mRl_cart_listing.setOnClickListener(this);
        swipeContainer.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Repeats the last request with the current sort_by, so refreshing on the Pending tab fetches
     * "pending_orders" again; either result callback stops the spinner.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getOrderHistoryDetails(sort_by);
            swipeContainer.setRefreshing(true);
        }
    };

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {


        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Rebuilds the list from the cached response before the new request is sent, so the
            // earlier results stay on screen until the reply arrives.
            selectedTabNo = tab.getPosition();
            onTabChanges(selectedTabNo);

            // Maps the tab position to the server key and falls back to "all"; e.g. position 4
            // gives "pending_orders", while position 0 keeps "all".
            sort_by = "all";
            if (selectedTabNo == 1) {
                sort_by = "favorite_orders";
            } else if (selectedTabNo == 2) {
                sort_by = "accept";
            } else if (selectedTabNo == 3) {
                sort_by = "decline";
            } else if (selectedTabNo == 4) {
                sort_by = "pending_orders";
            } else if (selectedTabNo == 5) {
                sort_by = "in_preparation";
            } else if (selectedTabNo == 6) {
                sort_by = "completed";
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

    /**
     * Acts only when every level of the cached response, down to the order list, is non-null;
     * otherwise the current adapter stays in place.
     */
    private void onTabChanges(int index) {
        if (AppInstance.getOrderHistoryListing != null &&
                AppInstance.getOrderHistoryListing.responseData != null &&
                AppInstance.getOrderHistoryListing.responseData.response != null &&
                AppInstance.getOrderHistoryListing.responseData.response.getOrder() != null) {
            OrderHistoryAdapter orderHistoryAdapter = new OrderHistoryAdapter(mContext, AppInstance.getOrderHistoryListing.responseData.response.getOrder(), mDashboardActivity, this, this);
            mOrderDetailsListView.setAdapter(orderHistoryAdapter);
        }
    }

    /**
     * Builds a dialog that can't be cancelled and that either asks for a store rating or, once the
     * Rate_App flag is set, offers to share the app link.
     */
    private void showPopUpOrderPlacedSuccessfully() {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.popup_rate_share);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tvMsg = (TextView) mDialog.findViewById(R.id.tvMsg);
        Button bYes = (Button) mDialog.findViewById(R.id.bYes);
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
                // The flag is read again when the button is clicked, not taken from the moment the
                // dialog was built.
                if (mUtility.getBooleanSharedValue("Rate_App", false)) {
                    // Sharing needs the App_Url shared value; when it is empty, only a log line is
                    // written and the dialog has already closed.
                    if (!mUtility.getSharedValue("App_Url", "").isEmpty()) {
                        String stringToShare = mContext.getResources().getString(R.string.share_app_detail_msg1) + mContext.getResources().getString(R.string.app_name) + mContext.getResources().getString(R.string.share_app_detail_msg2) + " \n" + mUtility.getSharedValue("App_Url", "");
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, stringToShare);
                        startActivity(Intent.createChooser(sharingIntent, "Share Using"));
                    } else {
                        Log.e("Play Store URL", "Play Store URL is Empty");
                    }
                } else {
                    // Set before the store opens, so the next order confirmation offers sharing
                    // instead of rating, even if the store fails to open.
                    mUtility.setBooleanSharedValue("Rate_App", true);
                    final String appPackageName = mContext.getPackageName();
                    try {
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
        switch (v.getId()) {
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
            case R.id.rl_cart_listing:
                // The cart opens only when the count is non-zero and the location id is not "0";
                // e.g. a count of 2 with location "0" still shows the empty-cart popup.
                if (mUtility.getIntSharedValue("CartCout", 0) != 0) {
                    if (!(mUtility.getSharedValue("add_to_cart_location_id", "").equalsIgnoreCase("0"))) {
                        Fragment cartlistingFragment = CartListingFragment.newInstance(mUtility.getSharedValue("add_to_cart_location_id", ""), "", "");
                        mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());

                    } else {
                        mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                    }
                } else {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                }
                break;
        }

    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // isAdded guards against a reply that arrives after the fragment has left its activity,
        // when getResources and the views can no longer be used.
        if (isAdded()) {
            switch (taskID) {
                // Task 126 is the only one handled; it stops the refresh spinner, hides the error
                // text and refills the list from the cached response.
                case 126:
                    swipeContainer.setRefreshing(false);
                    mtv_error_msg.setVisibility(View.GONE);
                    mOrderDetailsListView.setVisibility(View.VISIBLE);

                    onTabChanges(selectedTabNo);

                    mUtility.hideProgressDialog();
                    // The flag is cleared before the dialog opens, so the rate-or-share prompt
                    // appears once per processed order.
                    if (Constants.ConditionalConstant.IS_ORDER_PROCESSED) {
                        Constants.ConditionalConstant.IS_ORDER_PROCESSED = false;
                        showPopUpOrderPlacedSuccessfully();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        if (isAdded()) {
            mUtility.hideProgressDialog();
            swipeContainer.setRefreshing(false);
            // Messages are matched by their text against string resources, ignoring case. The
            // not-found text swaps the list for the error message. The empty-cart text requests
            // the full list again with "all" and leaves sort_by and the selected tab unchanged.
            if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.orderNotFound))) {
                mOrderDetailsListView.setVisibility(View.GONE);
                mtv_error_msg.setVisibility(View.VISIBLE);
            } else if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.noItemsInCartErr))) {
                getOrderHistoryDetails("all");
            } else {
                mUtility.errorPopup(mContext, errorMessage);
            }
        }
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
    public void onResult(int taskID) {
        switch (taskID) {
            // Task 116 applies the same badge rule as setCartCountValueText.
            case 116:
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
    public void onCallBack(int taskID, String data, int groupPosition, int childPosition, String location_id, String locationName) {

    }

    /**
     * Returns true whenever any connection exists; a slow one only adds a short toast. With no
     * connection it shows a popup and returns false, and the caller then skips the request.
     */
    private boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, this.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_SHORT);
            }
            isNetworkAvailable = true;
        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }
        return isNetworkAvailable;
    }

    @Override
    public void setCartCountValue() {
        setCartCountValueText();
    }
}
