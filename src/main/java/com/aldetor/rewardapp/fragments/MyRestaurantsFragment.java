/*
 * Shows the customer's preferred restaurants in a list and lets them pick one as the active
 * restaurant. Each time the fragment resumes it requests the list through DataManager. DataManager
 * reports back through onSuccessRedirection with a task id or through onFailureRedirection.
 * Picking an entry either opens the dashboard directly, requests a restaurant auth token, or first
 * asks to clear the current cart. The picked keyword is kept in rest_Unique_Keyword between the
 * tap and the later callbacks, and cart and restaurant state is shared through shared preferences
 * and static AppInstance fields. onAttach must run before initData, which uses the host activity.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.activities.SearchRestaurantActivity;
import com.aldetor.rewardapp.adapters.MyRestaurantAdapter;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Constants;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;

/**
 * Acts as its own click, list-item and network-result listener, so each handler below switches on
 * a view id or task id.
 */
public class MyRestaurantsFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener, AdapterView.OnItemClickListener {

    private View mView = null;
    private Context mContext;
    private Utility mUtility;
    private ImageView miv_menu_drawer;
    private ListView lvRestList;
    private ImageView ivMISearchRest;
    private TextView tvErrorMsg;
    private String rest_Unique_Keyword;
    private DataManager mDataManager;
    private MyRestaurantAdapter adapter;
    /**
     * Set in onAttach and used from initData onward, so the views cannot be built before the
     * fragment is attached.
     */
    private DashboardActivity mDashboardActivity = null;
    private RelativeLayout reLayTutorial;
    private Button bGotIt;

    public MyRestaurantsFragment() {
        // Required empty public constructor

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast fails with ClassCastException if any activity other than DashboardActivity
        // hosts this fragment.
        mDashboardActivity = (DashboardActivity) activity;
    }

    public static MyRestaurantsFragment newInstance() {
        MyRestaurantsFragment myRestFrag = new MyRestaurantsFragment();
        return myRestFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_my_restaurants, container, false);
        // initData must run first because bindControls uses the views and the mUtility instance
        // that it assigns.
        initData();
        bindControls();
        return mView;
    }

    // Initialized All Component of the Layout
    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        miv_menu_drawer = mView.findViewById(R.id.iv_menu_drawer);
        ivMISearchRest = mView.findViewById(R.id.ivMISearchRest);
        // Passing this as the callback routes every request result back to onSuccessRedirection or
        // onFailureRedirection.
        mDataManager = new DataManager(mContext, this);
        tvErrorMsg = mView.findViewById(R.id.tvErrorMsg);
        lvRestList = mView.findViewById(R.id.lvRestList);

        reLayTutorial = mView.findViewById(R.id.reLayTutorial_MyRest);
        bGotIt = mView.findViewById(R.id.bGotIt_MyRest);
        mDashboardActivity.hideShowBottomNavigationView(false);
        // 0 = drawer unlocked
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(0);
        mUtility.hideVirtualKeyboard();
    }

    // Setting up the Listener for all the components
    public void bindControls() {
        // The flag defaults to false, so the tutorial overlay shows on every visit until the user
        // taps Got It.
        if(mUtility.getBooleanSharedValue("Tutorial_My_Rest_Screen",false))
        {
            reLayTutorial.setVisibility(View.GONE);
        }
        miv_menu_drawer.setOnClickListener(this);
        lvRestList.setOnItemClickListener(this);
        ivMISearchRest.setOnClickListener(this);
        bGotIt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bGotIt_MyRest:
                // Stores the flag so bindControls hides the overlay when the view is created
                // again.
                mUtility.setBooleanSharedValue("Tutorial_My_Rest_Screen",true);
                reLayTutorial.setVisibility(View.GONE);
                break;
            case R.id.ivMISearchRest:
                Intent intentObj = new Intent(getActivity(), SearchRestaurantActivity.class);
                startActivity(intentObj);
                // The transition is set right after startActivity so that it applies to this
                // launch.
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
        }
    }

    @Override
    public void onSuccessRedirection(int taskID) {

        // Each request path shows a progress dialog before calling DataManager, so it is hidden
        // here before any task-specific handling.
        mUtility.hideProgressDialog();
        switch (taskID) {
            // cart cleared
            case 123:
                // Resets local cart state, then requests a token for the keyword chosen in
                // onItemClick, so rest_Unique_Keyword must still hold that pick.
                mUtility.setSharedValue("add_to_cart_location_id", "");
                mUtility.setIntSharedValue("CartCout", 0);
                mUtility.setSharedValue("unique_id", "");
                AppInstance.CouponCode = "";
                AppInstance.tipAmount = "";
                AppInstance.areAlldeliveriesCompleted = "1";
                AppInstance.getLocationSettings = null;
                mUtility.setSharedValue("location_name", "");
                mUtility.setSharedValue("early_closing_status_value", "true");
                getRestAuthToken(rest_Unique_Keyword);
                break;
            // restaurant auth token received
            case 145:
                // The keyword is stored only once the token arrives, so a failed token request
                // keeps the previously active restaurant.
                Constants.ConditionalConstant.IS_RESTAURANT_DETAILS_RUNNABLE = true;
                mUtility.setSharedValue("Rest_Unique_Keyword", rest_Unique_Keyword);
                mDashboardActivity.commitStack(MainDashboard.newInstance(),MainDashboard.class.getSimpleName());
                break;
            // preferred restaurants received
            case 146:
                // Guards every level of the response chain; any null level or an empty list falls
                // through to the no-restaurants message.
                if (AppInstance.restPreferences != null && AppInstance.restPreferences.responseData != null
                        && AppInstance.restPreferences.responseData.response != null &&
                        AppInstance.restPreferences.responseData.response.getLiRestaurant() != null &&
                        AppInstance.restPreferences.responseData.response.getLiRestaurant().size() > 0) {
                    adapter = new MyRestaurantAdapter(mContext,
                            AppInstance.restPreferences.responseData.response.getLiRestaurant());
                    lvRestList.setAdapter(adapter);
                } else {
                    // Removing the adapter clears entries from an earlier load, so an empty result
                    // shows no stale rows.
                    lvRestList.setAdapter(null);
                    tvErrorMsg.setText(mContext.getResources().getString(R.string.noPreferredRest));
                }
                break;
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // Handles failures of every task the same way, with no retry, so the list or selection
        // stays as it was.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listing is refetched on every resume, so it also refreshes after returning from the
        // search screen.
        mUtility.backPressed(mView,mDashboardActivity);
        if (isNetworkConnected()) {
            getMyRestaurantListing();
        }
    }

    private void getMyRestaurantListing() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        // The device identifier is always sent, but the customer id and chain keyword are added
        // only when a customer id is stored, so a guest sends a device-only request.
        request.unique_device_identifier = mUtility.getSharedValue("unique_device_identifier", "");
        if (!mUtility.getSharedValue("customer_id", "").isEmpty()) {
            request.customer_id = mUtility.getSharedValue("customer_id", "");
            request.chain_app_keyword = "filibertosapp";
        }
        mDataManager.getPreferredRest(request);
    }

    @Override
    public void onDestroyView() {
        // Adds no cleanup, so the views and listeners assigned in initData stay referenced by the
        // fields.
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same AppInstance list the adapter was built from in
        // onSuccessRedirection, so that list must not change while it is displayed.
        rest_Unique_Keyword = AppInstance.restPreferences.responseData.response.getLiRestaurant().get(position).unique_keyword;
        Log.e("Rest Unique Keyword : ", rest_Unique_Keyword);
        // Three cases: with no active restaurant a token is fetched; with the same restaurant the
        // dashboard opens with no network call; with a different one the user must confirm
        // clearing the cart.
        if (mUtility.getSharedValue("Rest_Unique_Keyword", "").isEmpty()) {
            getRestAuthToken(rest_Unique_Keyword);
        } else if (mUtility.getSharedValue("Rest_Unique_Keyword", "").equals(rest_Unique_Keyword)) {
            mDashboardActivity.commitStack(MainDashboard.newInstance(),MainDashboard.class.getSimpleName());
        } else {
            clearCartPopup();
        }
    }

    public void clearCartPopup() {
        // Not cancelable, so the user must choose OK or Cancel; Cancel leaves the selection and
        // cart untouched.
        final Dialog mDialog = new Dialog(mContext,android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.logout_popup);
        // A color value of 0 is fully transparent, so only the popup layout itself is visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setCancelable(false);
        TextView tv_remove = mDialog.findViewById(R.id.tv_remove);
        tv_remove.setText(getResources().getString(R.string.changeRestMessage));
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = mDialog.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // A server-side cart is emptied only when both a cart location and a unique id are
                // stored; otherwise only local state is reset.
                String location_id = mUtility.getSharedValue("add_to_cart_location_id", "");
                if (!location_id.isEmpty() &&
                        !mUtility.getSharedValue("unique_id", "").isEmpty()) {
                    // When offline, nothing else happens: the dialog is already dismissed and all
                    // stored state is unchanged.
                    if (isNetworkConnected()) {
                        Log.e("Your are here", "Clear Cart Empty Cart");
                        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                        CartRequest request = new CartRequest();
                        request.authtoken = mUtility.getSharedValue("auth_token", "");
                        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                        request.customer_id = mUtility.getSharedValue("customer_id", "");
                        request.unique_id = mUtility.getSharedValue("unique_id", "");
                        request.location_id = location_id;
                        // On success, the cart-cleared case in onSuccessRedirection resets local
                        // state and then requests the new restaurant's token.
                        mDataManager.emptyCart(request);
                    }
                } else {
                    // Unlike the cart-cleared callback, this local reset also clears the auth
                    // token, restaurant id and active keyword before the new token is requested.
                    mUtility.setSharedValue("unique_id", "");
                    AppInstance.CouponCode = "";
                    AppInstance.tipAmount = "";
                    AppInstance.areAlldeliveriesCompleted = "1";
                    AppInstance.getLocationSettings = null;
                    mUtility.setSharedValue("add_to_cart_location_id", "");
                    mUtility.setIntSharedValue("CartCout", 0);
                    mUtility.setSharedValue("location_name", "");
                    mUtility.setSharedValue("early_closing_status_value", "true");
                    mUtility.setSharedValue("auth_token", "");
                    mUtility.setSharedValue("rest_id", "");
                    mUtility.setSharedValue("Rest_Unique_Keyword", "");
                    getRestAuthToken(rest_Unique_Keyword);
                }
            }
        });
        mDialog.show();
    }

    private void getRestAuthToken(String rest_unique_keyword) {
        // When offline, no request is made, and isNetworkConnected has already shown the
        // no-network popup.
        if (isNetworkConnected()) {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.unique_keyword = rest_unique_keyword;
            mDataManager.getRestAuthToken(request);
        }
    }

    /**
     * Returns true on a slow connection and only shows a warning toast; it returns false only when
     * there is no connection, after showing an error popup.
     */
    public boolean isNetworkConnected() {
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, getResources().getString(R.string.slowInternetNetwork), 1);
            }
        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
            return false;
        }
        return true;
    }
}
