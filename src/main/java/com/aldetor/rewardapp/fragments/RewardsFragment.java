/*
 * Shows a customer's available, used and earned loyalty points for one restaurant location, and
 * sends the Earn, Redeem and menu taps to the dashboard activity. When the view is created, and
 * unless an order has just been processed, it picks a location from the cached restaurant details.
 * A single location is chosen at once, several open a bottom sheet, and missing details start a
 * network fetch whose success callback (task 103) makes the same choice. Choosing a location saves
 * its id and requests points, and that reply (task 130) fills the three counters.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.adapters.BottomSheetListAdapter;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Constants;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;
import com.aldetor.rewardapp.widget.BottomSheetListView;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

public class RewardsFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {

    /**
     * Set in onAttach by casting the host, so this fragment can only be hosted by a
     * DashboardActivity; any other host throws ClassCastException there.
     */
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Context mContext;
    private DataManager mDataManager;
    private Utility mUtility;
    private ImageView miv_menu_drawer;
    private Button bEarn, bRedeem;
    private TextView tvAvailablePoints, tvUsedPoints, tvEarnedPoints;
    private BottomSheetListAdapter bottomsheetAdapter;
    /**
     * sCustomerId comes from shared preferences with an empty default, and an empty value stops
     * getRewardPoins from sending any request.
     */
    private String oneSignal_UserId, sCustomerId, sLocationId;
    /**
     * isQRCodeAvailable and position record the last selected location and are passed to
     * QRCodeScanFragment on Earn; before any selection they keep the defaults false and 0.
     */
    private boolean isQRCodeAvailable;
    private int position;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rewards, container, false);
        // initData must run before bindControls, because bindControls sets listeners on the views
        // that initData looks up.
        initData();
        bindControls();
        return mView;
    }

    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mDataManager = new DataManager(mContext, this);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        tvAvailablePoints = (TextView) mView.findViewById(R.id.tvAvailablePoints);
        tvUsedPoints = (TextView) mView.findViewById(R.id.tvUsedPoints);
        tvEarnedPoints = (TextView) mView.findViewById(R.id.tvEarnedPoints);
        bEarn = (Button) mView.findViewById(R.id.bEarn);
        bRedeem = (Button) mView.findViewById(R.id.bRedeem);

        mDashboardActivity.hideShowBottomNavigationView(true);
        mUtility.hideVirtualKeyboard();

        // Read on every view creation, so a customer id saved elsewhere is picked up the next time
        // this screen is built.
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        oneSignal_UserId = status.getSubscriptionStatus().getUserId();
        // When this flag is set, no location is chosen and no points are fetched, so the counters
        // keep their layout text.
        if (!Constants.ConditionalConstant.IS_ORDER_PROCESSED) {
            // Each level is null-checked before size() is called. An empty location list falls
            // into the else branch, the same as missing details, and so triggers a fetch.
            if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null && AppInstance.getRestaurantDetails.responseData.response != null && AppInstance.getRestaurantDetails.responseData.response.restaurant != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() > 0) {
                if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() == 1) {
                    performOperationOnLocationSelection(0);
                } else {
                    showLocationListing();
                }
            } else {
                // isNetworkConnected shows a popup and returns false when offline, so no fetch
                // starts and no progress dialog appears.
                if (isNetworkConnected()) {
                    getRestaurantDetails();
                }
            }
        }
    }

    /**
     * Shared by the single-location path, the bottom sheet and the task 103 callback. pos indexes
     * the cached location list, which the callers have already checked to be non-empty.
     */
    private void performOperationOnLocationSelection(int pos) {
        Constants.ConditionalConstant.IS_LOCATION_SETTING_RUNNABLE = true;
        sLocationId = AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(pos).id;

        // A loyalty QR code status of exactly 1 counts as available; any other value, such as 0 or
        // 2, gives false.
        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(pos).getLoyalty_qr_code_status() == 1) {
            isQRCodeAvailable = true;
        } else {
            isQRCodeAvailable = false;
        }

        //get Reward Points by Location ID
        position = pos;

        // Every branch ends in the same getRewardPoins call and differs only in whether the stored
        // id is written. For example, stored "" and selected "12" writes "12"; stored "12" and
        // selected "7" overwrites it with "7"; stored "12" and selected "12" leaves it alone. The
        // comparison ignores case.
        if (mUtility.getSharedValue("location_id", "").isEmpty()) {
            mUtility.setSharedValue("location_id", mUtility.checkNullString(sLocationId));
            getRewardPoins(sLocationId);
        } else {
            if (!mUtility.getSharedValue("location_id", "").equalsIgnoreCase(mUtility.checkNullString(sLocationId))) {
                mUtility.setSharedValue("location_id", mUtility.checkNullString(sLocationId));
                getRewardPoins(sLocationId);
            } else {
                getRewardPoins(sLocationId);
            }
        }
    }

    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        bEarn.setOnClickListener(this);
        bRedeem.setOnClickListener(this);
    }

    private void getRestaurantDetails() {
        // The dialog is hidden again in either callback, and only while the fragment is still
        // added.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest objReq = new CartRequest();
        objReq.authtoken = mUtility.getSharedValue("auth_token", "");
        objReq.restaurant_id = mUtility.getSharedValue("rest_id", "");
        // DataManager was built with this fragment as its listener, so the result comes back
        // through onSuccessRedirection with task 103 or through onFailureRedirection.
        mDataManager.getRestaurantDetails(objReq);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bEarn:
                // Uses the index and QR flag from the most recent location choice.
                mDashboardActivity.commitAndAddToBackStack(QRCodeScanFragment.newInstance(position, isQRCodeAvailable), QRCodeScanFragment.class.getSimpleName());
                break;
            case R.id.bRedeem:
                mDashboardActivity.commitAndAddToBackStack(LoyaltyPointsFragment.newInstance(2), LoyaltyPointsFragment.class.getSimpleName());
                break;
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
        }
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // Replies that arrive after the fragment is detached are dropped entirely, including the
        // progress dialog hide.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            switch (taskID) {
                // restaurant details
                case 103:
                    // This repeats the initData check against the freshly fetched details. If they
                    // are still missing or empty, the only effect is that the dialog is hidden.
                    if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null && AppInstance.getRestaurantDetails.responseData.response != null && AppInstance.getRestaurantDetails.responseData.response.restaurant != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() > 0) {
                        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() == 1) {
                            performOperationOnLocationSelection(0);
                        } else {
                            showLocationListing();
                        }
                    }

                    break;

                // loyalty points
                case 130:
                    // Each counter is filled independently from the cached response, through
                    // Utility.checkNullInt.
                    if (AppInstance.getLoyaltyPoints != null && AppInstance.getLoyaltyPoints.responseData != null && AppInstance.getLoyaltyPoints.responseData.response != null) {
                        tvAvailablePoints.setText(Utility.checkNullInt(AppInstance.getLoyaltyPoints.responseData.response.getAvailable_points()));//Set points to Text view
                        tvUsedPoints.setText(Utility.checkNullInt(AppInstance.getLoyaltyPoints.responseData.response.getUsed_points()));//Set points to Text view
                        tvEarnedPoints.setText(Utility.checkNullInt(AppInstance.getLoyaltyPoints.responseData.response.getEarned_points()));//Set points to Text view
                    } else {
                        // A missing response shows zero in all three counters rather than leaving
                        // stale values.
                        tvAvailablePoints.setText("0");
                        tvUsedPoints.setText("0");
                        tvEarnedPoints.setText("0");
                    }
                    break;

            }
        }
    }

    /**
     * To show Lcoation  name on bottom sheet
     */
    private void showLocationListing() {
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        dialog.setContentView(R.layout.bottom_sheet_list);
        // Not cancelable, so the sheet can only close by picking a location, which guarantees a
        // location is chosen.
        dialog.setCancelable(false);

        BottomSheetListView lvBottonSheet = (BottomSheetListView) dialog.findViewById(R.id.lvBottomSheetLV);
        // The adapter is given the same cached list, so row index i in the click listener is also
        // the location index.
        bottomsheetAdapter = new BottomSheetListAdapter(mContext, AppInstance.getRestaurantDetails.responseData.response.restaurant.location);
        lvBottonSheet.setAdapter(bottomsheetAdapter);
        lvBottonSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The sheet is closed before the selection starts the points request and its
                // progress dialog.
                dialog.dismiss();
                performOperationOnLocationSelection(i);
            }
        });
        dialog.show();
    }


    /**
     * Get the Loyalty points from server
     */
    public void getRewardPoins(String location_id) {

        // With no customer id nothing happens: no dialog, no request, and the counters are not
        // updated.
        if (!sCustomerId.isEmpty()) {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.customer_id = sCustomerId;
            request.location_id = location_id;  // Will send the Location ID
            // The reply arrives as task 130 in onSuccessRedirection, or through
            // onFailureRedirection.
            mDataManager.getLoyaltyPointsData(request);
        }
    }


    /**
     * Like onSuccessRedirection, this callback drops replies that arrive after detach.
     */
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
        // Runs on every resume, including a return from the back stack, so the navigation
        // selection is reset each time.
        mDashboardActivity.setNavigationSelection(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Returns true whenever a connection exists, and a slow connection only adds a long toast. It
     * returns false only after showing the no-network popup.
     */
    public boolean isNetworkConnected() {
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
                return true;
            } else {
                return true;
            }
        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }
        return false;
    }
}
