/*
 * Loads the privacy policy text from the server and shows it as HTML in a single TextView, with a
 * drawer button. onCreateView checks the network, then getPrivacyPolicy asks DataManager for
 * static content with the slug "privacy_policy". DataManager answers through onSuccessRedirection
 * or onFailureRedirection, and on task 138 the text is read from the shared
 * AppInstance.STATIC_DESCRIPTION. Both callbacks hide the progress dialog that is shown before the
 * request.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

public class PrivacyPolicyFragment extends Fragment  implements RetrofitServiceRedirection,View.OnClickListener {
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Context mContext;
    private Utility mUtility;
    private ImageView miv_menu_drawer;
    private TextView mtv_about_us;
    private DataManager dataManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means only a DashboardActivity can host this fragment; initData uses it to hide
        // the bottom navigation and unlock the drawer.
        this.mDashboardActivity = (DashboardActivity) activity;
    }

    public static PrivacyPolicyFragment newInstance() {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_privacypolicy, container, false);
        initData();
        bindControls();
        // A slow connection still fetches, with a long toast. With no connection only the popup
        // appears, and no request or progress dialog is made.
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
            getPrivacyPolicy();
        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }
        return this.mView;
    }

    private void getPrivacyPolicy() {
        mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
        CartRequest mCartRequest = new CartRequest();
        mCartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
        mCartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
        mCartRequest.slug = "privacy_policy";
        dataManager.getStaticData(mCartRequest);

    }

    //--Init all the values and UI---------
    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        mtv_about_us = (TextView) mView.findViewById(R.id.tv_about_us);
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mUtility.hideVirtualKeyboard();
    }

    //--Bind All the Controls--------
    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
        }
    }
    //--Redirection Call back success response----
    @Override
    public void onSuccessRedirection(int taskID) {
        // Returns early when detached, since resources and views need a host. The dialog is hidden
        // for every task id, but only 138 fills the text.
        if (!isAdded()) {
            return;
        }
        mUtility.hideProgressDialog();
        switch (taskID) {
            case 138:
                populateView();
                break;
            default:
                break;
        }
    }

    private void populateView() {
        // Leaves the text view unchanged when the description is null or empty.
        if(AppInstance.STATIC_DESCRIPTION!=null && !AppInstance.STATIC_DESCRIPTION.isEmpty()) {
            mtv_about_us.setText(Utility.fromHtml(AppInstance.STATIC_DESCRIPTION));
        }
    }

    //--Redirection Call back failure response----
    @Override
    public void onFailureRedirection(String errorMessage) {
        if (!isAdded()) {
            return;
        }
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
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
}
