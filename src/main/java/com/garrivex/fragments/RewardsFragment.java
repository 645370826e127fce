package com.garrivex.fragments;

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

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.adapters.BottomSheetListAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;
import com.garrivex.widget.BottomSheetListView;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

/**
 * <b>Description</b> :  Loyalty points Fragment used to earn as well as redeem the loyalty points
 */

public class RewardsFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {

    //============================ Variable Declaration =======================================
    private Context mContext; //Used to get context
    private DashboardActivity mDashboardActivity = null; //Used for initialisation of DashboardActivity class
    private DataManager mDataManager; //Handles the data manager instances
    private View mView = null; //Used for getting the layout inflater
    private ImageView miv_menu_drawer; //Opens the menu drawer
    private TextView tvAvailablePoints; //Available point to redeem
    private TextView tvUsedPoints; //Used point to check how many you have used
    private TextView tvEarnedPoints; //Earned point to check how many you have earned
    private Utility mUtility;
    private boolean isQRCodeAvailable;
    private Button bEarn;
    private Button bRedeem;
    private int position;
    private String sLocationId;
    private String sCustomerId;
    private String oneSignal_UserId;
    private BottomSheetListAdapter bottomsheetAdapter;

    //==========================================================================================
    public RewardsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity; //initialisation of DashboardActivity
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rewards, container, false); //inflating the rewards layout
        initData(); //Initialising the data
        bindControls(); //Binding the control to initialise
        return mView;
    }

    /**
     * Initialize the data required for the screen.
     */
    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mDataManager = new DataManager(mContext, this); //Initialising the data manager instance

        miv_menu_drawer = mView.findViewById(R.id.iv_menu_drawer);

        tvAvailablePoints = mView.findViewById(R.id.tvAvailablePoints); //binding the control with layout
        tvUsedPoints = mView.findViewById(R.id.tvUsedPoints); //binding the control with layout
        tvEarnedPoints = mView.findViewById(R.id.tvEarnedPoints); //binding the control with layout

        bEarn = mView.findViewById(R.id.bEarn);                     //Binding Earn Button control with layout
        bRedeem = mView.findViewById(R.id.bRedeem);                 //Binding Redeem Button control with layout

        // Passing true here, while the terms screen passes false, sets the bottom navigation state
        // for this screen.
        mDashboardActivity.hideShowBottomNavigationView(true);

        mUtility.hideVirtualKeyboard(); //Used to hide the keyboard if it is extended

        sCustomerId = mUtility.getSharedValue("customer_id", "");                     //getting the customer id

        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        // The OneSignal user id is read here, while the subscription state is taken just above it.
        oneSignal_UserId = status.getSubscriptionStatus().getUserId();        //getting the one signal id

        //Checking if status is processed
        if (!Constants.ConditionalConstant.IS_ORDER_PROCESSED) {
            //Checking if getRestaurantDetails is there, if 0 then get fresh data
            if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null && AppInstance.getRestaurantDetails.responseData.response != null && AppInstance.getRestaurantDetails.responseData.response.restaurant != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() > 0) {
                //Check if locaiton available
                if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() == 1) {
                    // With exactly one location the picker is skipped and index 0 is used
                    // directly.
                    performOperationOnLocationSelection(0);            //If only one location available
                } else {
                    //If more location available
                    showLocationListing();
                }
            } else {
                // Fresh restaurant details are fetched only when the network check passes;
                // otherwise that check shows the no-network popup and the points stay unloaded.
                if (isNetworkConnected())
                    getRestaurantDetails();  //If not available then gather fresh restaurant detail
            }
        }

    }

    //Do all the operation based on the location referenced in the integer
    private void performOperationOnLocationSelection(int pos) {
        // This shared flag is set on every location pick, whether it came from a single-location
        // shortcut or from the bottom sheet list.
        Constants.ConditionalConstant.IS_LOCATION_SETTING_RUNNABLE = true;                                   //marking the location setting as runnable

        // pos must be a valid index into the location list; callers pass 0 when exactly one
        // location exists, or the row tapped in the bottom sheet.
        sLocationId = AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(pos).id;                                              //getting the location id

        //Check whether a loyalty QR code is available for this location
        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(pos).getLoyalty_qr_code_status() == 1) {
            isQRCodeAvailable = true;
        } else {
            isQRCodeAvailable = false;
        }

        // The selected index is kept so the Earn button can hand it to QRCodeScanFragment along
        // with the QR code flag.
        position = pos;

        //Storing the location Id if it changed before request
        if (mUtility.getSharedValue("location_id", "").isEmpty()) {
            // checkNullString is applied before storing, so the saved "location_id" is built the
            // same way as the value it is later compared against.
            mUtility.setSharedValue("location_id", mUtility.checkNullString(sLocationId));

            // All three branches end by requesting the points for the chosen location; they differ
            // only in whether the stored location id is rewritten first.
            getRewardPoins(sLocationId);
        } else if (!mUtility.getSharedValue("location_id", "").equalsIgnoreCase(mUtility.checkNullString(sLocationId))) {
            // Location ids are compared ignoring case, so an id differing only in letter case
            // counts as unchanged and is not written back.
            mUtility.setSharedValue("location_id", mUtility.checkNullString(sLocationId));

            getRewardPoins(sLocationId);
        } else {
            getRewardPoins(sLocationId);
        }
    }

    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        bEarn.setOnClickListener(this);
        bRedeem.setOnClickListener(this);
    }

    //    ================================Getting restaurant details==============================================
    private void getRestaurantDetails() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest objReq = new CartRequest();
        objReq.authtoken = mUtility.getSharedValue("auth_token", "");
        objReq.restaurant_id = mUtility.getSharedValue("rest_id", "");
        mDataManager.getRestaurantDetails(objReq);
    }

    //============================ Override Methods ===========================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bEarn:
                mDashboardActivity.commitAndAddToBackStack(QRCodeScanFragment.newInstance(position, isQRCodeAvailable), QRCodeScanFragment.class.getSimpleName());
                break;

            case R.id.bRedeem:
                // The value 2 is passed to LoyaltyPointsFragment as given; its meaning is handled
                // by that fragment.
                mDashboardActivity.commitAndAddToBackStack(LoyaltyPointsFragment.newInstance(2), LoyaltyPointsFragment.class.getSimpleName());
                break;
            case R.id.iv_menu_drawer:    //Opening the menu drawer
                mDashboardActivity.toggleDrawerVisibility();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // Callbacks that arrive after the fragment is detached are dropped, so no views or
        // resources are touched without a host.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            switch (taskID) {

                // Task 130 answers getRewardPoins. Any missing level of the loyalty response shows
                // all three counters as "0" instead of leaving stale text.
                case 130:                                                                         //For getting the reward points value based on customer_id

                    if (AppInstance.getLoyaltyPoints != null && AppInstance.getLoyaltyPoints.responseData != null && AppInstance.getLoyaltyPoints.responseData.response != null) {
                        tvAvailablePoints.setText(Utility.checkNullInt(AppInstance.getLoyaltyPoints.responseData.response.getAvailable_points()));    //Setting the value to available points textview
                        tvUsedPoints.setText(Utility.checkNullInt(AppInstance.getLoyaltyPoints.responseData.response.getUsed_points()));    //Setting the value to used points textview
                        tvEarnedPoints.setText(Utility.checkNullInt(AppInstance.getLoyaltyPoints.responseData.response.getEarned_points()));    //Setting the value to earned points textview
                    } else {
                        tvAvailablePoints.setText("0");                                         //else if value not returned
                        tvUsedPoints.setText("0");                                         //else if value not returned
                        tvEarnedPoints.setText("0");                                         //else if value not returned
                    }
                    break;
                // Task 103 answers getRestaurantDetails and resumes the same location choice that
                // initData makes when cached details already exist.
                case 103:           //Getting restaurant details

                    if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null && AppInstance.getRestaurantDetails.responseData.response != null && AppInstance.getRestaurantDetails.responseData.response.restaurant != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() > 0) {
                        //Check if locaiton available
                        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() == 1) {
                            performOperationOnLocationSelection(0);            //If only one location available
                        } else {
                            //If more location available
                            showLocationListing();
                        }
                    }
                    break;
            }
        }
    }

    //Location Listing Dialog
    private void showLocationListing() {
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        dialog.setContentView(R.layout.bottom_sheet_list);
        // The sheet cannot be dismissed, so the user must pick a location before the points are
        // loaded.
        dialog.setCancelable(false);

        BottomSheetListView lvBottonSheet = dialog.findViewById(R.id.lvBottomSheetLV);
        // The adapter rows come from the same location list in the same order, so the tapped pos
        // indexes that list directly.
        bottomsheetAdapter = new BottomSheetListAdapter(mContext, AppInstance.getRestaurantDetails.responseData.response.restaurant.location);
        lvBottonSheet.setAdapter(bottomsheetAdapter);
        lvBottonSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long rowId) {
                // The dialog is dismissed before the selection is handled, so a new progress
                // dialog from the points request is not hidden behind the sheet.
                dialog.dismiss();
                performOperationOnLocationSelection(pos);
            }
        });

        dialog.show();

    }


    //Request Method to get the reward points based on the location
    public void getRewardPoins(String location_id) {
        // With no stored customer id no request is sent and no progress dialog is shown, so the
        // counters keep their layout defaults.
        if (!sCustomerId.isEmpty()) {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.customer_id = sCustomerId;
            request.location_id = location_id;
            mDataManager.getLoyaltyPointsData(request);
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // Like onSuccessRedirection, this drops failures that arrive after the fragment is detached.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, errorMessage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 1 of the bottom navigation is marked as selected each time this screen resumes,
        // including when returning from the back stack.
        mDashboardActivity.setNavigationSelection(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean isNetworkConnected() {
        boolean status = true;
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext))
                mUtility.showToast(mContext, getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            status = true;
        } else {
            status = false;
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }

        return status;
    }
}
