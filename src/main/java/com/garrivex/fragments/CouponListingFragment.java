/*
 * Shows the coupons available for a location and lets the user apply one. onCreate reads
 * location_id and SubTotal from the arguments. If the network check passes, onCreateView fetches
 * the list through DataManager; the success callback then reads the shared AppInstance.couponList
 * and hands it to CouponCodeListingAdapter. Applying a typed code sets iwebserviceRunned to 1, so
 * that a failure is shown on the promo code field rather than as a popup. A successful apply
 * stores the code in AppInstance.CouponCode and pops this screen off the back stack. Both requests
 * share the same two callbacks, which tell them apart by task ID on success and by that flag on
 * failure.
 */
package com.garrivex.fragments;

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

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.adapters.CouponCodeListingAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;
import com.garrivex.widget.MyTextWatcher;

public class CouponListingFragment extends Fragment implements RetrofitServiceRedirection,View.OnClickListener {
    private Context mContext;
    private DashboardActivity mDashboardActivity;
    private View mView;
    private TextView mtv_back,tvErrorMsg;
    private DataManager mDataManager;
    private Utility mUtility;
    private ListView lvCouponCodes;
    private CouponCodeListingAdapter mAdapter;
    // 1 while an apply-coupon request is pending, so its failure goes to the promo code field
    private int iwebserviceRunned = 0;
    private Button bApply;
    private EditText edPromoCode;
    private TextInputLayout inLayPromoCode;
    private String mLocationId;
    /**
     * The subtotal is kept as a string and forwarded unchanged to the apply request and to the
     * adapter.
     */
    private String sSubTotal;

    /**
     * The values travel as fragment arguments, which the framework restores when it recreates a
     * fragment through the empty constructor. onCreate reads them back.
     */
    public static CouponListingFragment newInstance(String location_id,String subTotal) {
        CouponListingFragment couponListingFragment = new CouponListingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location_id", location_id);
        bundle.putString("SubTotal", subTotal);
        couponListingFragment.setArguments(bundle);
        return couponListingFragment;
    }

    public CouponListingFragment() {
        mView = null;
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
            // A missing key yields an empty string. With no arguments at all, both fields stay
            // null.
            mLocationId = getArguments().getString("location_id", "");
            sSubTotal = getArguments().getString("SubTotal","");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_coupon_listing, container, false);
        initData();
        bindControls();
        // The listing is requested only when isNetworkAvailable returns true. When offline, the
        // popup from that check is the only feedback and the list stays empty.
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
        tvErrorMsg = (TextView)mView.findViewById(R.id.tvErrorMsg);
        edPromoCode = (EditText) mView.findViewById(R.id.edPromoCode);
        inLayPromoCode =(TextInputLayout) mView.findViewById(R.id.inLayPromoCode);
        bApply = (Button) mView.findViewById(R.id.bApply);
        mDashboardActivity.hideShowBottomNavigationView(false);
        // The drawer is locked closed, so this screen is left only through the back control or a
        // successful apply.
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void bindControls() {
        mtv_back.setOnClickListener(this);
        bApply.setOnClickListener(this);
        // The watcher is given the same TextInputLayout that later receives the apply errors.
        edPromoCode.addTextChangedListener(new MyTextWatcher(inLayPromoCode));
    }

    private void getCouponListing() {
        // The listing request sends only session values and the location. Unlike applyCoupon, it
        // carries no customer_id, code or subtotal.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.location_id = mLocationId;
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        mDataManager.getCouponListing(request);
    }

    private void applyCoupon(String coupon_code) {
        // The flag is set before the request goes out, so a failure arriving for this call is
        // routed to the promo code field.
        iwebserviceRunned = 1;
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.location_id = mLocationId;
        request.customer_id = mUtility.getSharedValue("customer_id", "");
        request.coupon_code = coupon_code;
        request.sub_total = sSubTotal;
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        mDataManager.applyCoupon(request);
    }

    private boolean isNetworkAvailable() {
        // Returns false only when there is no connection. If NetworkUtils judges the connection
        // slow, a long toast is shown but the method still returns true.
        boolean bConnected = true;
        if (NetworkUtils.isConnected(mContext)) {

            if (!NetworkUtils.isConnectedFast(mContext)) {

                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
        }else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
            bConnected = false;
        }
        return bConnected;
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_back:
                // Popping happens only when the activity's back stack has entries; otherwise the
                // tap does nothing.
                if (getActivity().getFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getFragmentManager().popBackStack();
                }
                break;
            case R.id.bApply:
                // The code is trimmed before both the empty check and the request. Example: "
                // SAVE10 " is sent as "SAVE10", while "   " shows the empty-code error on the
                // field.
                if (!edPromoCode.getText().toString().trim().isEmpty()){
                    mUtility.hideVirtualKeyboard();
                    applyCoupon(edPromoCode.getText().toString().trim());

                }else{
                    inLayPromoCode.setError(mContext.getResources().getString(R.string.coupon_promo_CodeEmpty));
                }

                break;

        }

    }

    @Override
    public void onSuccessRedirection(int taskID) {
        if (isAdded()) {
            mUtility.hideProgressDialog();
            switch (taskID) {
                case 113:
                    // A null or empty response attaches no adapter and leaves tvErrorMsg as it
                    // was.
                    if (AppInstance.couponList != null && AppInstance.couponList.responseData != null && AppInstance.couponList.responseData.response != null && AppInstance.couponList.responseData.response.size() > 0){
                        // The adapter receives the subtotal, location and fragment manager along
                        // with the coupon list.
                        mAdapter = new CouponCodeListingAdapter(mContext,AppInstance.couponList.responseData.response,sSubTotal,mLocationId,getFragmentManager());
                        lvCouponCodes.setAdapter(mAdapter);
                        tvErrorMsg.setVisibility(View.GONE);
                    }
                    break;
                case 139:
                    // The flag is cleared so that a later failure from the listing request is no
                    // longer routed to the promo field.
                    iwebserviceRunned = 0;
                    // The trimmed text of the field is stored in the shared AppInstance.CouponCode
                    // before this screen is popped.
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
    public void onFailureRedirection(String errorMessage) {
        if (isAdded()) {
            mUtility.hideProgressDialog();
            // Failures are routed in order. A pending apply always goes to the promo field, even
            // when its text matches couponErr2. Any other failure whose text equals couponErr2,
            // ignoring case, is shown inline in tvErrorMsg. Everything else becomes a popup.
            if (iwebserviceRunned == 1){
                iwebserviceRunned = 0;
                inLayPromoCode.setError(errorMessage);
            }else if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.couponErr2))){
                tvErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(errorMessage);
            }else{
                mUtility.errorPopup(mContext, errorMessage);
            }
        }
    }
}
