/*
 * Lists coupons for one location and lets the user type a code to apply against a given subtotal.
 * newInstance stores the location id and subtotal as fragment arguments, and onCreate reads them
 * back. onCreateView fetches the listing once the views are bound and a connection exists. Both
 * requests go through DataManager, which reports to onSuccessRedirection by task id or to
 * onFailureRedirection with a message, and the iwebserviceRunned flag tells the failure handler
 * which request failed. Results travel through the shared AppInstance fields couponList and
 * CouponCode, and a successful apply closes the screen by popping the back stack.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.adapters.CouponCodeListingAdapter;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;
import com.aldetor.rewardapp.widget.MyTextWatcher;

public class CouponListingFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {
    private View mView = null;
    private DashboardActivity mDashboardActivity;
    private Context mContext;
    private Utility mUtility;
    private DataManager mDataManager;
    private String mLocationId;
    private String sSubTotal;
    private TextView mtv_back, tvErrorMsg;
    private ListView lvCouponCodes;
    private Button bApply;
    private CouponCodeListingAdapter mAdapter;
    private EditText edPromoCode;
    private TextInputLayout inLayPromoCode;
    /**
     * Holds 1 while an apply-coupon request is outstanding, otherwise 0. getCouponListing leaves
     * it untouched, so a failure seen with 0 is treated as a listing failure.
     */
    private int iwebserviceRunned = 0;
    public CouponListingFragment() {
        // Required empty public constructor
    }

    /**
     * The framework keeps arguments across recreation, unlike plain fields, so onCreate can
     * restore both values from them.
     */
    public static CouponListingFragment newInstance(String location_id, String subTotal) {
        CouponListingFragment fragment = new CouponListingFragment();
        Bundle args = new Bundle();
        args.putString("location_id", location_id);
        args.putString("SubTotal", subTotal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys default to empty strings. With no arguments at all, both fields stay
            // null.
            mLocationId = getArguments().getString("location_id", "");
            sSubTotal = getArguments().getString("SubTotal", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_coupon_listing, container, false);
        initData();
        bindControls();
        // With no connection the listing is never requested and the list stays empty. A slow
        // connection still fetches, after a warning toast.
        if (isNetworkAvailable()) {
            getCouponListing();
        }
        return mView;
    }

    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mDataManager = new DataManager(mContext, this);
        mtv_back = (TextView) mView.findViewById(R.id.tv_back);
        lvCouponCodes = (ListView) mView.findViewById(R.id.lvCouponCodes);
        tvErrorMsg = (TextView) mView.findViewById(R.id.tvErrorMsg);
        edPromoCode=(EditText) mView.findViewById(R.id.edPromoCode);
        inLayPromoCode=(TextInputLayout)mView.findViewById(R.id.inLayPromoCode);
        bApply=(Button) mView.findViewById(R.id.bApply);
        mDashboardActivity.hideShowBottomNavigationView(false);
        // Locks the drawer closed; this screen offers tv_back instead of a menu icon.
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void bindControls() {
        mtv_back.setOnClickListener(this);
        bApply.setOnClickListener(this);
        // MyTextWatcher is given the TextInputLayout that shows the promo code errors set in
        // onClick and onFailureRedirection.
        edPromoCode.addTextChangedListener(new MyTextWatcher(inLayPromoCode));
    }


    /**
     * Sends the location together with the stored auth token, restaurant id and unique id. The
     * result arrives as task 113, or as a failure while iwebserviceRunned is still 0.
     */
    private void getCouponListing() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest mCartReq = new CartRequest();
        mCartReq.authtoken = mUtility.getSharedValue("auth_token", "");
        mCartReq.restaurant_id = mUtility.getSharedValue("rest_id", "");
        mCartReq.location_id=mLocationId;
        mCartReq.unique_id = mUtility.getSharedValue("unique_id", "");
        mDataManager.getCouponListing(mCartReq);
    }

    private void applyCoupon(String code) {
        // Set before sending so that onFailureRedirection routes an apply error to the promo code
        // field.
        iwebserviceRunned=1;
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest mCartReq = new CartRequest();
        mCartReq.authtoken = mUtility.getSharedValue("auth_token", "");
        mCartReq.restaurant_id = mUtility.getSharedValue("rest_id", "");
        mCartReq.location_id=mLocationId;
        mCartReq.customer_id=mUtility.getSharedValue("customer_id", "");
        mCartReq.coupon_code=code;
        // The subtotal given to newInstance is sent unchanged as a string, and the customer id
        // comes from shared values.
        mCartReq.sub_total=sSubTotal;
        mCartReq.unique_id = mUtility.getSharedValue("unique_id", "");
        mDataManager.applyCoupon(mCartReq);
    }

    private boolean isNetworkAvailable() {
        // Returns true for any connection, fast or slow. Only a missing connection gives false,
        // and it shows an error popup first.
        boolean isNetwork = true;
        // check connectivity; warn if the connection is slow
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
        } else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
            isNetwork = false;

        }
        return isNetwork;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bApply:
                // Blank or whitespace-only input, such as "   ", shows the empty-code error
                // instead of sending a request. Otherwise the trimmed code is sent.
                if(!edPromoCode.getText().toString().trim().isEmpty()) {
                    mUtility.hideVirtualKeyboard();
                    applyCoupon(edPromoCode.getText().toString().trim());
                }else{
                    inLayPromoCode.setError(mContext.getResources().getString(R.string.coupon_promo_CodeEmpty));
                }
                break;

            case R.id.tv_back:
                // Pops only when the back stack has an entry, so with an empty stack the button
                // does nothing.
                if (getActivity().getFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getFragmentManager().popBackStack();
                }
                break;

            default:
                break;
        }


    }

    @Override
    public void onSuccessRedirection(int taskID) {

        if (isAdded()) {
            mUtility.hideProgressDialog();
            switch (taskID) {
                // coupon listing loaded
                case 113:
                    // Each link in the chain is null-checked. With no coupons the adapter is not
                    // set and tvErrorMsg keeps its current visibility.
                    if (AppInstance.couponList != null && AppInstance.couponList.responseData != null && AppInstance.couponList.responseData.response != null && AppInstance.couponList.responseData.response.size() > 0) {
                        // The adapter also receives the subtotal, location id and fragment
                        // manager, the same values this fragment uses for its own apply request.
                        mAdapter = new CouponCodeListingAdapter(mContext, AppInstance.couponList.responseData.response, sSubTotal, mLocationId, getFragmentManager());
                        lvCouponCodes.setAdapter(mAdapter);
                        tvErrorMsg.setVisibility(View.GONE);
                    }
                    break;

                // coupon applied
                case 139:
                    iwebserviceRunned=0;
                    // The code is read again from the field when the response arrives and stored
                    // in the shared AppInstance.CouponCode before the screen is popped.
                    AppInstance.CouponCode = edPromoCode.getText().toString().trim();
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                    break;

            }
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
    public void onFailureRedirection(String errorMsg) {

        if (isAdded()) {
            mUtility.hideProgressDialog();

            // Apply failures go to the promo field's inline error and clear the flag. Among
            // listing failures, only a message matching couponErr2 (compared ignoring case) is
            // shown in tvErrorMsg, and any other message opens a popup.
            if(iwebserviceRunned==1) {
                iwebserviceRunned=0;
                inLayPromoCode.setError(errorMsg);
            }else if (errorMsg.equalsIgnoreCase(getResources().getString(R.string.couponErr2))) {
                tvErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(errorMsg);
            } else {
                mUtility.errorPopup(mContext, errorMsg);
            }

        }

    }
}
