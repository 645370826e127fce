/*
 * Shows the signed-in customer's QR code inside DashboardActivity and offers a way to the
 * restaurant detail screen. newInstance stores a location index and a QR flag as arguments,
 * onCreate reads them back, and onCreateView runs initData before deciding whether to show the QR
 * section and send the request. The request goes out through DataManager, which answers through
 * onSuccessRedirection or onFailureRedirection. On task 149 the image URL is read from the static
 * AppInstance.qr_code and loaded with Picasso. The order-online button reads the cached
 * AppInstance.getRestaurantDetails, takes the location at the stored index, and either opens
 * RestaurantDetailFragment at once or first asks through a dialog.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.LocationModel;
import com.aldetor.rewardapp.models.Restaurant;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;
import com.squareup.picasso.Picasso;

public class QRCodeScanFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {

    /**
     * Set in onAttach by casting the host, so this fragment only works inside DashboardActivity;
     * any other host makes the cast throw ClassCastException.
     */
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Context mContext;
    private TextView tvBack;
    private Utility mUtility;
    private ImageView ivQRCode;
    /**
     * Index into the restaurant's location list, taken from the "position" argument and 0 when no
     * arguments were given.
     */
    private int locationListPostion=0;
    private boolean isQrCodeAvailable;
    private Button bOrderOnline;
    /**
     * Filled from shared preferences in initData; getQRCode sends nothing while either is still
     * empty.
     */
    private String sCustomerId="",sPhoneNo="";
    private LinearLayout liLayQrCode;
    private LocationModel locationModel;
    private Restaurant restaurant;
    private DataManager mDataManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * The bundle keys here must match the ones read in onCreate, or the defaults of 0 and false
     * are used instead.
     */
    public static QRCodeScanFragment newInstance(int loactionListPosition, boolean isQrCodeAvailabe) {
        QRCodeScanFragment qrCodeFragment = new QRCodeScanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", loactionListPosition);
        bundle.putBoolean("QR_Code_Available", isQrCodeAvailabe);
        qrCodeFragment.setArguments(bundle);
        return qrCodeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isQrCodeAvailable stays false, so onCreateView hides the QR section
        // and never requests a code.
        if (getArguments() != null) {
            locationListPostion = getArguments().getInt("position", 0);
            isQrCodeAvailable = getArguments().getBoolean("QR_Code_Available", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_qr_code, container, false);
        // initData must run first: it finds the views that bindControls and the visibility check
        // use, and loads the customer id and phone that getQRCode checks.
        initData();
        bindControls();

        if (isQrCodeAvailable) {
            liLayQrCode.setVisibility(View.VISIBLE);
            // When there is no network, isNetWorkAvailable has already shown an error popup, so
            // the section is visible but the image stays empty.
            if (isNetWorkAvailable())
                getQRCode();
        }else{
            liLayQrCode.setVisibility(View.GONE);
        }

        return mView;
    }

    /**
     * this Method is to get QR code
     */
    private void getQRCode() {
        // Both values default to "" in shared preferences, so a customer who has no stored id or
        // number gets the error popup instead of a request.
        if (!sCustomerId.isEmpty() && !sPhoneNo.isEmpty()) {
            // This dialog is hidden again only by the two callbacks below, and only while the
            // fragment is still added.
            mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.customer_id = sCustomerId;
            request.contact_number = sPhoneNo;
            // The answer comes back later through this fragment's callbacks, because the
            // DataManager was built in initData with this as its listener.
            mDataManager.getQRCode(request);
        } else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.unable_to_generate_qr_code_msg));
        }
    }

    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mDataManager = new DataManager(mContext, this);
        tvBack = (TextView) mView.findViewById(R.id.tvBack);
        liLayQrCode = (LinearLayout) mView.findViewById(R.id.liLayQRCode);
        ivQRCode = (ImageView) mView.findViewById(R.id.ivQRCode);
        bOrderOnline = (Button) mView.findViewById(R.id.bOrderOnline);
        // Hides the bottom navigation and locks the drawer closed for this screen; nothing in this
        // class restores either one.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mUtility.hideVirtualKeyboard();
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        sPhoneNo = mUtility.getSharedValue("contact_number", "");
    }

    public void bindControls() {
        tvBack.setOnClickListener(this);
        bOrderOnline.setOnClickListener(this);
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // A reply that arrives after the fragment is detached is ignored completely, including
        // hiding the progress dialog.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            switch (taskID) {
                // 149 is the task ID this fragment handles; replies with any other ID only close
                // the progress dialog.
                case 149:
                    // Each nested check stops at the first null link or an empty URL, and then
                    // ivQRCode is left as it was with no message.
                    if (AppInstance.qr_code != null)
                        if (AppInstance.qr_code.responseData != null)
                            if (AppInstance.qr_code.responseData.response != null)
                                if (AppInstance.qr_code.responseData.response.getQR_code_url() != null)
                                    if (!AppInstance.qr_code.responseData.response.getQR_code_url().isEmpty())
                                        Picasso
                                                .with(mContext)
                                                .load(AppInstance.qr_code.responseData.response.getQR_code_url())
                                                .into(ivQRCode);

                    break;
            }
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bOrderOnline:
                    showOnlinePopUp_NavigateToRestDetailsFrag();
                    break;
            case R.id.tvBack:
                // Back pops the previous entry when there is one; with an empty back stack it
                // opens RewardsFragment through commitStack instead.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(new RewardsFragment(), RewardsFragment.class.getSimpleName());
                }
        }
    }

    /*
    To move Rest details Fragment based on the Online_ordering condition
     */
    private void showOnlinePopUp_NavigateToRestDetailsFrag() {

        // If any link of the cached restaurant details is null, or the location list is empty, the
        // click does nothing.
        if (AppInstance.getRestaurantDetails != null)
            if (AppInstance.getRestaurantDetails.responseData != null)
                if (AppInstance.getRestaurantDetails.responseData.response != null)
                    if (AppInstance.getRestaurantDetails.responseData.response.restaurant != null)
            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() > 0) {
                // The stored index must be below the list size; for example position 2 needs at
                // least three locations.
                locationModel = AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(locationListPostion);

                restaurant = AppInstance.getRestaurantDetails.responseData.response.restaurant;

                /**
                 * Show alert message before going to rest details Fragment if LocationModel.online_ordering is 2.
                 */
                if (locationModel != null && locationModel.online_ordering != null
                        && locationModel.online_ordering.equalsIgnoreCase("2")) {
                    // Only the online_ordering value "2", compared ignoring case, asks for
                    // confirmation first; any other value, null included, navigates straight away.
                    showOnlinePopUp(getResources().getString(R.string.onlineOrderingNotAvailable2), restaurant, locationModel);
                } else {
                    /**
                     * otherwise move to Rest detail directly.
                     * get Restaurant logo from restaurant.designsetting.logo.
                     */
                    String sLocationImageURL = "";
                    // Without designSetting, the logo URL passed on stays "".
                    if (restaurant.designSetting != null) {
                        sLocationImageURL = restaurant.designSetting.logo;
                    }
                    // The argument order must match RestaurantDetailFragment.newInstance; the same
                    // call is repeated in showOnlinePopUp.
                    RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(locationModel.id, restaurant.name,
                            locationModel.phone, locationModel.getBusiness_hours_label(), locationModel.latitude, locationModel.longitude, locationModel.name,
                            locationModel.early_closing_status, locationModel.early_closing_message, locationModel.online_ordering,
                            locationModel.restaurant_business_hours_status, sLocationImageURL);
                    // Added to the back stack so that pressing back returns to this QR screen.
                    mDashboardActivity.commitAndAddToBackStack(fragment, RestaurantDetailFragment.class.getSimpleName());
                }
            }
    }

    /*
    Alert box to move to RestaurantDetailFragment
     */
    private void showOnlinePopUp(String msg, final Restaurant restaurant, final LocationModel locationModel) {
        AlertDialog.Builder dialogObj = new AlertDialog.Builder(mContext);
        dialogObj.setMessage(msg);

        // Yes performs the same navigation as the direct path; the parameters are final so the
        // anonymous listener can capture them.
        dialogObj.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String sLocationImageURL = "";
                if (restaurant.designSetting != null) {
                    sLocationImageURL = restaurant.designSetting.logo;
                }
                RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(locationModel.id, restaurant.name,
                        locationModel.phone, locationModel.getBusiness_hours_label(), locationModel.latitude, locationModel.longitude, locationModel.name,
                        locationModel.early_closing_status, locationModel.early_closing_message, locationModel.online_ordering,
                        locationModel.restaurant_business_hours_status, sLocationImageURL);
                mDashboardActivity.commitAndAddToBackStack(fragment, RestaurantDetailFragment.class.getSimpleName());
            }
        });

        // No does nothing beyond the dialog closing when the button is pressed.
        dialogObj.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogObj.show();
    }

    /**
     * this Method is to check for network connectivity
     * warns on a slow connection and returns false if there is no network
     *
     */
    private boolean isNetWorkAvailable() {
        // Starts as true, so a slow connection still returns true and only shows a toast; false is
        // returned only when there is no connection at all.
        boolean status = true;
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext))
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), 1);
        } else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
            status = false;
        }
        return status;
    }

}
