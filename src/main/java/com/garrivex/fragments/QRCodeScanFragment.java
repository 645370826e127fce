/*
 * Shows the signed-in customer's QR code image and offers a shortcut to one restaurant location's
 * detail screen. newInstance puts a location index and a QR flag into the arguments, and onCreate
 * reads them back. onCreateView inflates the layout, fills fields in initData and wires clicks in
 * bindControls. It asks DataManager for the QR code only when the flag is set and the network
 * check passes. The reply comes back through onSuccessRedirection or onFailureRedirection, which
 * read the shared AppInstance state, and the order-online button looks up a location in
 * AppInstance.getRestaurantDetails by the stored index.
 */
package com.garrivex.fragments;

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
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.models.LocationModel;
import com.garrivex.models.Restaurant;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;
import com.squareup.picasso.Picasso;

public class QRCodeScanFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {

    private Context mContext;
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Utility mUtility;
    private TextView tvBack;
    private LinearLayout liLayQrCode;
    private ImageView ivQRCode;

    /**
     * Comes from the arguments bundle and stays false when the key is absent; it decides whether
     * the QR area is shown and requested at all.
     */
    private boolean isQrCodeAvailable;
    private Button bOrderOnline;
    private String sCustomerId, sPhoneNo;
    private LocationModel locationModel;
    private Restaurant restaurant;
    /**
     * Index into the restaurant's location list, used only by the order-online path; it defaults
     * to 0 when the arguments omit it.
     */
    private int locationListPostion;
    private DataManager mDataManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to a DashboardActivity host; any other host throws
        // ClassCastException here, and initData needs this reference.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * The values go into the arguments bundle rather than fields, so they are restored when the
     * framework recreates the fragment and onCreate reads them again.
     */
    public static QRCodeScanFragment newInstance(int locationListPostion, boolean isQrCodeAvailable) {
        QRCodeScanFragment qrCodeScanFragment = new QRCodeScanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", locationListPostion);
        bundle.putBoolean("QR_Code_Available", isQrCodeAvailable);
        qrCodeScanFragment.setArguments(bundle);
        return qrCodeScanFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            locationListPostion = getArguments().getInt("position", 0);
            isQrCodeAvailable = getArguments().getBoolean("QR_Code_Available", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_qr_code, container, false);

        // initData must run first because bindControls and the QR branch below use the views and
        // mUtility that it assigns.
        initData();
        bindControls();

        if (isQrCodeAvailable) {
            liLayQrCode.setVisibility(View.VISIBLE);
            // isNetWorkAvailable shows its own popup when offline, so nothing else happens here;
            // on a slow connection it only toasts and the request still goes out.
            if (isNetWorkAvailable())
                getQRCode();
        } else {
            liLayQrCode.setVisibility(View.GONE);
        }
        return mView;
    }

    private void getQRCode() {
        // initData reads both values with "" as the default, so an empty string means nothing is
        // stored; in that case an error popup appears and no progress dialog or request is made.
        if (!sCustomerId.isEmpty() && !sPhoneNo.isEmpty()) {
            // The progress dialog shown here is hidden in whichever callback runs, success or
            // failure.
            mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));

            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.customer_id = sCustomerId;
            request.contact_number = sPhoneNo;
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

        // While this screen is shown, the bottom navigation is hidden and the drawer is locked
        // closed.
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
        // Callbacks that arrive after the fragment has left its activity are ignored entirely,
        // including the dialog hiding.
        if (this.isAdded()) {
            mUtility.hideProgressDialog();
            switch (taskID) {
                case 149:
                    // The image is loaded only when every link of the chain is non-null and the
                    // URL is non-empty; otherwise ivQRCode keeps whatever it already shows.
                    if (AppInstance.qr_code != null && AppInstance.qr_code.responseData != null &&
                            AppInstance.qr_code.responseData.response != null &&
                            AppInstance.qr_code.responseData.response.getQR_code_url() != null &&
                            !AppInstance.qr_code.responseData.response.getQR_code_url().isEmpty()) {
                        Picasso.with(mContext)
                                .load(AppInstance.qr_code.responseData.response.getQR_code_url())
                                .into(ivQRCode);
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        if (this.isAdded()) {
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
            case R.id.tvBack:
                // Back pops the back stack when it has entries; with an empty stack it commits
                // RewardsFragment instead, so the screen still has somewhere to go when it was
                // opened as a root.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(new RewardsFragment(), RewardsFragment.class
                            .getSimpleName());
                }
                break;
            case R.id.bOrderOnline:
                showOnlinePopUp_NavigateToRestDetailsFrag();
                break;
        }
    }

    private void showOnlinePopUp_NavigateToRestDetailsFrag() {
        // When details or locations are missing, the button does nothing and shows no message.
        if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null &&
                AppInstance.getRestaurantDetails.responseData.response != null &&
                AppInstance.getRestaurantDetails.responseData.response.restaurant != null &&
                AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null &&
                AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() > 0) {

            // The size check only guarantees one location, while the index comes from the
            // arguments.
            locationModel = AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(locationListPostion);
            restaurant = AppInstance.getRestaurantDetails.responseData.response.restaurant;
            // A location whose online_ordering equals "2", ignoring case, needs the user to
            // confirm a dialog first; any other value, including null, navigates straight to the
            // detail screen.
            if (locationModel != null && locationModel.online_ordering != null
                    && locationModel.online_ordering.equalsIgnoreCase("2")) {
                showOnlinePopUp(getResources().getString(R.string.onlineOrderingNotAvailable2),
                        restaurant, locationModel);
            } else {
                // The logo URL falls back to "" when the restaurant has no designSetting.
                String sLocationImageURL = "";
                if (restaurant.designSetting != null) {
                    sLocationImageURL = restaurant.designSetting.logo;
                }
                RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(locationModel.id, restaurant.name,
                        locationModel.phone, locationModel.getBusiness_hours_label(), locationModel.latitude,
                        locationModel.longitude, locationModel.name, locationModel.early_closing_status, locationModel.early_closing_message,
                        locationModel.online_ordering, locationModel.restaurant_business_hours_status, sLocationImageURL);
                mDashboardActivity.commitAndAddToBackStack(fragment, RestaurantDetailFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Yes builds the same RestaurantDetailFragment as the direct path and pushes it onto the back
     * stack; No only dismisses the dialog. The parameters are final so the anonymous listener can
     * capture them.
     */
    private void showOnlinePopUp(String msg, final Restaurant restaurant, final LocationModel locationModel) {

        AlertDialog.Builder dialogObj = new AlertDialog.Builder(mContext);
        dialogObj.setMessage(msg);
        dialogObj.setPositiveButton(mContext.getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String sLocationImageURL = "";
                        if (restaurant.designSetting != null) {
                            sLocationImageURL = restaurant.designSetting.logo;
                        }
                        RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(locationModel.id,
                                restaurant.name, locationModel.phone,
                                locationModel.getBusiness_hours_label(), locationModel.latitude,
                                locationModel.longitude, locationModel.name,
                                locationModel.early_closing_status, locationModel.early_closing_message,
                                locationModel.online_ordering, locationModel.restaurant_business_hours_status,
                                sLocationImageURL);
                        mDashboardActivity.commitAndAddToBackStack(fragment, RestaurantDetailFragment.class.getSimpleName());
                    }
                });
        dialogObj.setNegativeButton(mContext.getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialogObj.show();
    }

    /**
     * Returns true whenever connected, showing a long toast if the connection is not fast; returns
     * false after an error popup when not connected.
     */
    private boolean isNetWorkAvailable() {
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext))
                mUtility.showToast(mContext, mContext.getResources()
                        .getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            return true;
        } else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
            return false;
        }
    }
}
