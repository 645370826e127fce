/*
 * List adapter for applying a coupon to the current order; each row shows a coupon code and
 * description with an Apply button. Tapping Apply records the code and sends an apply request
 * through DataManager. The request carries the subtotal and location given to the constructor,
 * plus the saved auth token and the restaurant, customer and unique ids. On success (task 139) the
 * code is stored in AppInstance.CouponCode and the fragment back stack is popped if it has
 * entries; on failure an error popup is shown.
 */
package com.aldetor.rewardapp.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.dataobject.Coupon;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Utility;

import java.util.List;

public class CouponCodeListingAdapter extends BaseAdapter implements RetrofitServiceRedirection{

    private Context context;
    private Utility mUtility;
    private List<Coupon> liCouponCodesList;
    private FragmentManager fragmentManager;
    private DataManager mDataManager;
    /**
     * Code of the most recently tapped row; the success handler stores this value, so it must be
     * set before the request is sent.
     */
    private String sCouponCode;
    /**
     * Subtotal and location id are fixed at construction and sent with every apply request.
     */
    private String subTotal;
    private String locationId;

    public CouponCodeListingAdapter(Context context, List<Coupon> couponsList, String subTotal, String locationId, FragmentManager fragmentManager) {
        this.context = context;
        mUtility =  new Utility(this.context);
        // The adapter is its own callback for the apply request.
        mDataManager = new DataManager(this.context, this);
        liCouponCodesList = couponsList;
        this.fragmentManager = fragmentManager;
        this.subTotal = subTotal;
        this.locationId = locationId;
    }

    @Override
    public int getCount() {
        return liCouponCodesList != null && !liCouponCodesList.isEmpty() ? liCouponCodesList.size() : 0;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

        viewHolder.bApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set here, before applyCoupon, so the success callback can read which code was
                // applied.
                sCouponCode = couponCode.getCoupon_unique_code();
                applyCoupon(sCouponCode);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle, tvDescription;
        private Button bApply;
    }

    private void applyCoupon(String coupon_code) {
        // The progress dialog is hidden again in both callbacks.
        mUtility.showProgressDialog(context.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.location_id = locationId;
        request.customer_id = mUtility.getSharedValue("customer_id", "");
        request.coupon_code = coupon_code;
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.sub_total = subTotal;
        mDataManager.applyCoupon(request);
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        mUtility.hideProgressDialog();
        switch (taskID) {
            //Apply Coupon Response
            case 139:
                AppInstance.CouponCode = sCouponCode;
                // Pops only when there is an entry; with an empty back stack the current screen
                // stays.
                if (fragmentManager.getBackStackEntryCount()>0){
                    fragmentManager.popBackStack();
                }
                break;
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        mUtility.hideProgressDialog();
        // Shows the returned message and leaves AppInstance.CouponCode unchanged.
        mUtility.errorPopup(context, errorMessage);
    }
}
