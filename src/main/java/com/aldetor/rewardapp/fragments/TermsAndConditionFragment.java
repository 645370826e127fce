/*
 * Shows the terms and conditions text fetched from the server. When the view is created, it looks
 * up the views and sets the listener, then requests the page with slug "terms_and_conditions" if
 * online. A slow connection only adds a toast, while no connection shows an error popup and sends
 * no request. The task 138 success callback renders the HTML cached in
 * AppInstance.STATIC_DESCRIPTION into the text view, and failures show the error message; both
 * callbacks do nothing once the fragment is no longer added.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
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

public class TermsAndConditionFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {

    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Context mContext;
    private DataManager dataManager;
    private Utility mUtility;

    private ImageView miv_menu_drawer;
    private TextView mtv_about_us;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means only a DashboardActivity can host this fragment.
        mDashboardActivity = (DashboardActivity) activity;
    }

    public static TermsAndConditionFragment newInstance() {
        TermsAndConditionFragment aboutUsFragment = new TermsAndConditionFragment();
        return aboutUsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_termsandcondition, container,
                false);
        // initData has to come first because it sets mContext and mUtility, which the network
        // check below uses.
        initData();
        bindControls();
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
            // The request is still sent on a slow connection; only the toast differs.
            getTermsAndConditions();
        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }
        return mView;
    }

    private void getTermsAndConditions() {
        // The dialog is hidden in whichever callback answers, as long as the fragment is still
        // added.
        mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        // This slug selects which static page the server returns; the reply is delivered as task
        // 138.
        request.slug = "terms_and_conditions";
        dataManager.getStaticData(request);
    }

    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext,
                this);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);

        mtv_about_us = (TextView) mView.findViewById(R.id.tv_about_us);

        mUtility.hideVirtualKeyboard();
        mDashboardActivity.hideShowBottomNavigationView(false);
        // 0 = drawer unlocked
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(0);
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
        // Replies that arrive after detaching are ignored.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            switch (taskID) {
                // static data
                case 138:
                    populateView();
                    break;
            }
        }
    }

    private void populateView() {
        // A null or empty description leaves the text view as it is.
        if (AppInstance.STATIC_DESCRIPTION != null && !AppInstance.STATIC_DESCRIPTION.isEmpty()) {
            mtv_about_us.setText(Utility.fromHtml(AppInstance.STATIC_DESCRIPTION));
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        if (isAdded()) {
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, errorMessage);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume with the root view and the host activity.
        mUtility.backPressed(mView, mDashboardActivity);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
