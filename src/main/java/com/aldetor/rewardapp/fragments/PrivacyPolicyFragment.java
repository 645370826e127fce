/*
 * Shows the privacy policy, fetched from the server as HTML, in a single TextView beside a drawer
 * button. Creating the view checks connectivity and, when connected, asks DataManager for the
 * static page with the slug "privacy_policy". The reply arrives through onSuccessRedirection,
 * which reads the text from AppInstance.STATIC_DESCRIPTION rather than from the callback. Failures
 * are shown in an error popup.
 */
package com.aldetor.rewardapp.fragments;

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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;

public class PrivacyPolicyFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {

    private Context mContext;
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Utility mUtility;
    private DataManager dataManager;
    private ImageView miv_menu_drawer;
    private TextView mtv_about_us;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a DashboardActivity; initData and onClick
        // depend on this reference.
        mDashboardActivity = (DashboardActivity) activity;
    }

    public static PrivacyPolicyFragment newInstance() {
        PrivacyPolicyFragment aboutUsFragment = new PrivacyPolicyFragment();
        return aboutUsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_privacypolicy, container, false);
        // initData must come first, because it finds the drawer button that bindControls wires up
        // and creates mUtility, which the network check uses.
        initData();
        bindControls();
        // A slow connection still fetches the page and only warns with a long toast; with no
        // connection, no request is sent and the text view keeps its layout content.
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, this.mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
            getPrivacyPolicy();
        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }
        return mView;
    }

    private void getPrivacyPolicy() {
        // The progress dialog shown here is closed by either result callback.
        mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        // The slug selects which static page the server returns.
        request.slug = "privacy_policy";
        dataManager.getStaticData(request);
    }

    public void initData() {
        // Utility and DataManager both take mContext, so it must be assigned before them.
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        mtv_about_us = (TextView) mView.findViewById(R.id.tv_about_us);
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mUtility.hideVirtualKeyboard();
    }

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

    @Override
    public void onSuccessRedirection(int taskID) {
        if (isAdded()) {
            // The dialog is hidden for any task id, but only task 138 fills in the text.
            mUtility.hideProgressDialog();
            switch (taskID) {
                case 138:
                    populateView();
                    break;
            }
        }
    }

    private void populateView() {
        // A null or empty description leaves the current text as it is; otherwise the HTML markup
        // is turned into styled text.
        if (AppInstance.STATIC_DESCRIPTION != null && !AppInstance.STATIC_DESCRIPTION.isEmpty()) {
            mtv_about_us.setText(Utility.fromHtml(AppInstance.STATIC_DESCRIPTION));
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        if (isAdded()) {
            mUtility.hideProgressDialog();
            // Only shown while the fragment is still added, since the popup needs its context.
            mUtility.errorPopup(mContext, errorMessage);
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
}
