/*
 * Shows the about-us text inside DashboardActivity, taking it from the static AppInstance.aboutUs
 * when that already holds a non-empty description and otherwise requesting it through DataManager.
 * onAttach must run first, because initData and onClick use the activity it stores. onCreateView
 * inflates mView, and initData then reads views from it. The request answers through the
 * RetrofitServiceRedirection callbacks. Task 105 makes populateView read the same static again, so
 * the fetched text reaches the screen only by way of AppInstance.aboutUs.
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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;

/**
 * Implements RetrofitServiceRedirection so that the DataManager built in initData can report back
 * to this fragment.
 */
public class AboutUsFragment extends Fragment implements
        RetrofitServiceRedirection, View.OnClickListener {

    private ImageView miv_menu_drawer;
    private TextView mtv_about_us;

    private Context mContext;
    private Utility mUtility;
    private DataManager mDataManager;

    /**
     * Set in onAttach; initData and onClick dereference it, so both depend on onAttach having run.
     */
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;

    /*
     * OVERRIDE METHODS
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than DashboardActivity.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /*
     * New Instance
     */
    public static AboutUsFragment newInstance() {
        AboutUsFragment aboutUsFragment = new AboutUsFragment();
        return aboutUsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_aboutus,
                container, false);
        // initData must come before bindControls, because bindControls sets a listener on
        // miv_menu_drawer, which initData assigns from mView.
        initData();
        bindControls();
        // A cached description is used only when every link down to it is non-null and the text is
        // non-empty; a description of "" falls through to the network branches.
        if (AppInstance.aboutUs != null && AppInstance.aboutUs.responseData != null &&
                AppInstance.aboutUs.responseData.response != null &&
                AppInstance.aboutUs.responseData.response.about_us != null &&
                AppInstance.aboutUs.responseData.response.about_us.getDescription() != null &&
                !AppInstance.aboutUs.responseData.response.about_us.getDescription().isEmpty()) {
            populateView();
        } else if (NetworkUtils.isConnected(mContext)) {
            // A slow connection only produces a warning toast, and the request is still sent.
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString
                        (R.string.slowInternetNetwork), 1);
            }
            getAboutUsInfo();
        } else {
            // With no network nothing is fetched, so the text view keeps its layout default.
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }

        return mView;
    }

    /*
     * POPULATE VIEW
     */
    private void populateView() {
        // The same null and empty checks are repeated because this also runs from the success
        // callback, where the response may not have filled in a description; in that case the view
        // is left unchanged.
        if (AppInstance.aboutUs != null && AppInstance.aboutUs.responseData != null &&
                AppInstance.aboutUs.responseData.response != null &&
                AppInstance.aboutUs.responseData.response.about_us != null &&
                AppInstance.aboutUs.responseData.response.about_us.getDescription() != null &&
                !AppInstance.aboutUs.responseData.response.about_us.getDescription().isEmpty()) {
            // The description is treated as HTML markup and converted before display.
            mtv_about_us.setText(Utility.fromHtml(AppInstance.aboutUs.responseData.response.about_us.getDescription()));
        }
    }

    /*
     * GET ABOUT US INFO
     */
    private void getAboutUsInfo() {
        // The dialog shown here is hidden by whichever callback answers, success or failure.
        mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        // Missing shared values default to "", so the request is sent even without a stored token
        // or restaurant id.
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        // onSuccessRedirection receives only a task ID, so the result is read later from
        // AppInstance.aboutUs rather than returned here.
        mDataManager.aboutUs(request);
    }


    /*
     * Init views, Objects
     */
    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        // Passing this makes the fragment the target of the success and failure callbacks.
        mDataManager = new DataManager(mContext, this);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        mtv_about_us = (TextView) mView.findViewById(R.id.tv_about_us);
        mUtility.hideVirtualKeyboard();
        mDashboardActivity.hideShowBottomNavigationView(false);
        // 0: drawer unlocked
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(0);
    }

    /*
     * Binding controls with events
     */
    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
    }


    /*
     * On Click
     */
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
        // The response can arrive after the fragment has been detached, and this guard then skips
        // the dialog and view work.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            // Any task ID other than 105 still hides the dialog but updates nothing.
            switch (taskID) {
                // about us request finished
                case 105:
                    populateView();
                    break;
            }
        }
    }

    @Override
    public void onFailureRedirection(String errormessage) {
        // The failure message from the request is shown as given, behind the same attachment guard
        // as on success.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, errormessage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
