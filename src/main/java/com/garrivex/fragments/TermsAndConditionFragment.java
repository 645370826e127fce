/*
 * Shows the terms-and-conditions text fetched from the server inside DashboardActivity.
 * onCreateView inflates the layout, runs initData to set up the context, Utility, DataManager and
 * views, then sends a static-data request if the network is up. The DataManager reports back
 * through onSuccessRedirection or onFailureRedirection. On success, populateView reads the shared
 * AppInstance.STATIC_DESCRIPTION and renders it as HTML, so the order is: attach, create view,
 * request, callback.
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

/**
 * <b>Description</b> :  To show the terms and conditions Screen
 */

public class TermsAndConditionFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {

    //============================ Variable Declaration =======================================
    private Context mContext; //Used to get context
    /**
     * Set in onAttach and used by initData, onClick and onResume, so the fragment only works when
     * hosted by a DashboardActivity.
     */
    private DashboardActivity mDashboardActivity = null; //Used for initialisation of DashboardActivity class
    private View mView = null; //Used for getting the layout inflater
    private ImageView miv_menu_drawer;
    private DataManager dataManager;
    private Utility mUtility;
    private TextView mtv_about_us;

    //==========================================================================================


    //============================ Constructors  ===================================================
    public TermsAndConditionFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        mDashboardActivity = (DashboardActivity) activity; //initialisation of DashboardActivity
    }

    public static TermsAndConditionFragment newInstance() {
        TermsAndConditionFragment fragment = new TermsAndConditionFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_termsandcondition, container, false); //inflating the terms and conditions layout
        // initData must run before the network check below because it sets mContext and mUtility,
        // which the check and getTermsAndConditions use; with no connection only an error popup is
        // shown and nothing is requested.
        initData(); //Initialising the data
        bindControls(); //Binding the control to initialise

        if (NetworkUtils.isConnected(mContext)) {
            // A slow connection only adds a long toast; the request is still sent.
            if (!NetworkUtils.isConnectedFast(mContext))
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            getTermsAndConditions();

        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }

        return mView;
    }

    private void getTermsAndConditions() {
        // This dialog is closed by whichever callback arrives, success or failure, while the
        // fragment is still added.
        mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        // The slug names the static page to load; its result comes back as task 138 and is read
        // from AppInstance.STATIC_DESCRIPTION.
        request.slug = "terms_and_conditions";

        dataManager.getStaticData(request);
    }

    /**
     * Initialize the data required for the screen.
     */

    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this); //Initialising the data manager instance

        miv_menu_drawer = mView.findViewById(R.id.iv_menu_drawer);

        mtv_about_us = mView.findViewById(R.id.tv_about_us);

        mUtility.hideVirtualKeyboard(); //Used to hide the keyboard if it is extended

        mDashboardActivity.hideShowBottomNavigationView(false);
        // Unlocked so the drawer toggled by the menu icon can open here, while the line above
        // hides the bottom navigation on this screen.
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
    }

    //============================ Override Methods ===========================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccessRedirection(int taskID) {
        // Callbacks that arrive after the fragment is detached are ignored, so views and resources
        // are not touched once it is gone.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            switch (taskID) {
                // Only task 138 updates the text; any other task id just closes the progress
                // dialog.
                case 138:
                    populateView();

                    break;
                default:
                    break;

            }
        }
    }

    private void populateView() {
        // A null or empty description leaves the text view as it was inflated.
        if (AppInstance.STATIC_DESCRIPTION != null && !AppInstance.STATIC_DESCRIPTION.isEmpty())
            mtv_about_us.setText(Utility.fromHtml(AppInstance.STATIC_DESCRIPTION));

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
        // Runs on every resume, so it is applied again each time the user comes back to this
        // screen.
        mUtility.backPressed(mView, mDashboardActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
