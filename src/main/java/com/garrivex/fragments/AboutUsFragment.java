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
 * <h>AboutusFragment</h>
 * <p>
 *This class is used to display About Us Detail
 * </p>
 */
public class AboutUsFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener{


    /*This is used for Assigning DashBoard Activity to Local Instance */
    private DashboardActivity mDashboardActivity = null;

    /*View object defined for inflater*/
    private View mView = null;

    /*Stores the Context for this Screen*/
    private Context mContext;

    /**Used for java classes like CommonUtilites**/
    private Utility mUtility;

    /**This variable is used for method call from DataManager*/
    private DataManager mDataManager;

    private ImageView miv_menu_drawer;
    private TextView mtv_about_us;


    /*
        * (non-Javadoc)
        *
        * @see android.app.Fragment#onAttach(android.app.Activity)
        */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if this fragment is attached to any activity
        // other than DashboardActivity; later calls rely on its bottom navigation and drawer
        // members.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * Call from DashBoard Activity for Fragment Redirection.
     */
    public static AboutUsFragment newInstance() {
        AboutUsFragment fragment = new AboutUsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_aboutus, container, false);
        initData();
        bindControls();
        // The cached AppInstance.aboutUs is reused when it already holds a non-empty description,
        // so the network is only hit on a first visit or after an empty response.
        if (AppInstance.aboutUs != null && AppInstance.aboutUs.responseData != null && AppInstance.aboutUs.responseData.response != null && AppInstance.aboutUs.responseData.response.about_us != null && AppInstance.aboutUs.responseData.response.about_us.getDescription() != null && !AppInstance.aboutUs.responseData.response.about_us.getDescription().isEmpty()) {
            populateView();
        } else {
            if(NetworkUtils.isConnected(mContext)) {
                // A slow connection only warns the user; the request is still sent.
                if(!NetworkUtils.isConnectedFast(mContext))
                    mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
                getAboutUsInfo();
            }else {
                // With no connection nothing is requested and the text view stays empty until the
                // screen is opened again.
                mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
            }
        }
        return mView;
    }

    /**
     *  populateView()
     *  Display the AboutUs  using API parsing data</p>
     */
    private void populateView()
    {
        // Repeats the null and empty checks because this also runs after the network reply, which
        // may leave AppInstance.aboutUs partly filled.
        if (AppInstance.aboutUs != null && AppInstance.aboutUs.responseData != null && AppInstance.aboutUs.responseData.response != null && AppInstance.aboutUs.responseData.response.about_us != null && AppInstance.aboutUs.responseData.response.about_us.getDescription() != null && !AppInstance.aboutUs.responseData.response.about_us.getDescription().isEmpty()){
            mtv_about_us.setText(Utility.fromHtml(AppInstance.aboutUs.responseData.response.about_us.getDescription()));
        }
    }

    private void getAboutUsInfo() {

        mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        // Missing shared values are sent as empty strings rather than null.
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        mDataManager.aboutUs(request);
    }

    /**
     * <h>initData method</h>
     * <p>
     * This method is used for for initialization
     * </p>
     */
    public void initData() {
        // Must run after mView is inflated, since the views below are looked up from it, and
        // before bindControls, which uses them.
        mContext=getActivity();
        mUtility = new Utility(mContext);
        mDataManager = new DataManager(mContext,this);
        miv_menu_drawer =(ImageView)mView.findViewById(R.id.iv_menu_drawer);
        mtv_about_us =(TextView)mView.findViewById(R.id.tv_about_us);

        mUtility.hideVirtualKeyboard();
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }

    /**
     * <h>bindControls method</h>
     * <p>
     * This method is used to bind the controls with parent View and to add
     * listener to them.
     * </p>
     */
    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
    }

    /**
     * <h>onClick method</h>
     * <p>
     * This method is used for click operation handled
     * </p>
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // Network replies can arrive after the fragment is detached; without this check
        // getResources and the views would be used with no activity.
        if(isAdded()){
            mUtility.hideProgressDialog();
            switch (taskID) {
                // 105 is the task id DataManager reports for the about-us request; other ids are
                // ignored here.
                case 105:
                    populateView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        if(isAdded()) {
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, errorMessage);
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
