/*
 * Lists coupon codes with their full descriptions, each with an Apply button. Pressing Apply
 * records the chosen code and sends an apply request through DataManager, combining saved login
 * values with the location and subtotal given at construction. When task 139 succeeds, the code is
 * stored in AppInstance.CouponCode and the fragment back stack is popped once. Failures show an
 * error popup.
 */
package com.garrivex.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.dataobject.Coupon;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Utility;

import java.util.List;

// Coupon Code Listing Screen custom adapter class

public class CouponCodeListingAdapter extends BaseAdapter implements RetrofitServiceRedirection {

    private Context context;
    private List<Coupon> liCouponCodesList;
    private Utility mUtility;
    private DataManager mDataManager;
    /**
     * Subtotal string sent unchanged in each apply request.
     */
    private String subTotal;
    /**
     * Code of the last tapped Apply button, which the success handler saves. A later tap before
     * the reply replaces it.
     */
    private String sCouponCode;
    private String locationId;
    /**
     * Used after success to leave this screen by popping one back-stack entry.
     */
    private FragmentManager fragmentManager;

    public CouponCodeListingAdapter(Context context, List<Coupon> couponsList, String sub_total, String location_id, FragmentManager fragmentManager) {
        this.context = context;
        mUtility = new Utility(context);
        mDataManager = new DataManager(context, this);
        this.liCouponCodesList = couponsList;
        this.fragmentManager = fragmentManager;
        subTotal = sub_total;
        locationId =  location_id;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return liCouponCodesList != null && !liCouponCodesList.isEmpty() ?
                liCouponCodesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return liCouponCodesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are found once per inflated row and reused from the tag afterwards.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.list_item_coupon_listing, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            viewHolder.bApply = (Button) convertView.findViewById(R.id.bApply);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Coupon couponCode = liCouponCodesList.get(position);

        viewHolder.tvTitle.setText(couponCode.getCoupon_unique_code());
        viewHolder.tvDescription.setText(couponCode.getFull_description());

        // Set again on every bind, so the button applies the coupon currently shown in this row.
        viewHolder.bApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sCouponCode = couponCode.getCoupon_unique_code();
                applyCoupon(sCouponCode);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvDescription;
        private Button bApply;
    }

    /**
     * Reads the auth token, restaurant, customer and unique id from saved values, with "" as the
     * default for each key.
     */
    private void applyCoupon(final String coupon_code) {
        mUtility.showProgressDialog(context.getResources().getString(R.string.pleasewait));
        CartRequest cartRequest = new CartRequest();
        cartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
        cartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
        cartRequest.location_id = locationId;
        cartRequest.customer_id = mUtility.getSharedValue("customer_id", "");
        cartRequest.coupon_code = coupon_code;
        cartRequest.unique_id = mUtility.getSharedValue("unique_id", "");
        cartRequest.sub_total =subTotal;

        mDataManager.applyCoupon(cartRequest);

    }

    @Override
    public void onSuccessRedirection(int taskID) {

        // Hides the progress dialog for any task; only task 139 changes state.
        mUtility.hideProgressDialog();

        switch (taskID) {
            case 139:

                AppInstance.CouponCode = sCouponCode;

                // Pops only when an entry exists, so a screen shown without a back stack stays
                // open.
                if(fragmentManager.getBackStackEntryCount()>0){
                    fragmentManager.popBackStack();
                }
                break;
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {

        mUtility.hideProgressDialog();
        // The coupon is not recorded on failure; only the message is shown.
        mUtility.errorPopup(context, errorMessage);
    }
}
