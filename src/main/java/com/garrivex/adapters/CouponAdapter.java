/*
 * Adapter that shows coupons in a list. It binds each Coupon's unique code, short description and
 * full description into a recycled row and loads its image with Picasso. A null or empty list
 * gives zero rows.
 */
package com.garrivex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.Coupon;
import com.garrivex.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * CouponAdapter is the custom adapter class for coupon list
 */
public class CouponAdapter extends BaseAdapter {

    private Context mContext;
    private List<Coupon> mCouponList;

    private Utility mUtility;
    private DashboardActivity mDashboardActivity;

    /**
     * Keeps the given list by reference, so later changes to it appear after the adapter is
     * notified.
     */
    public CouponAdapter(Context context, List<Coupon> couponsList, DashboardActivity dashboardActivity){
        this.mContext = context;
        mUtility = new Utility(mContext);
        this.mCouponList = couponsList ;
        mDashboardActivity = dashboardActivity;
    }


    @Override
    public int getCount() {
        return mCouponList != null && !mCouponList.isEmpty() ?
                mCouponList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder ;
        // A new row inflates item_coupon and caches its views in the tag; a recycled row reuses
        // that holder.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_coupon, null);
            viewHolder.tv_coupon_unique_code = (TextView) convertView.findViewById(R.id.tv_coupon_unique_code);
            viewHolder.tv_short_description = (TextView) convertView.findViewById(R.id.tv_short_description);
            viewHolder.tv_full_description = (TextView) convertView.findViewById(R.id.tv_full_description);

            viewHolder.iv_coupon_pic = (ImageView) convertView.findViewById(R.id.iv_coupon_pic);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text fields are always overwritten, so recycled rows never keep an earlier coupon's
        // strings.
        Coupon coupon = mCouponList.get(position);

        viewHolder.tv_coupon_unique_code.setText(coupon.getCoupon_unique_code());
        viewHolder.tv_short_description.setText(coupon.getShort_description());
        viewHolder.tv_full_description.setText(coupon.getFull_description());

        // The image is loaded only for a non-empty URL; otherwise any pending load is cancelled
        // and the picture cleared.
        if (coupon.getImage() != null && !coupon.getImage().isEmpty()) {
            // Shows the app icon while loading and again if the load fails.
            Picasso.with(mContext).load(coupon.getImage())
                    .placeholder(R.drawable.app_icon)   // optional
                    .error(R.drawable.app_icon)      // optional
                    .into(viewHolder.iv_coupon_pic);

        } else {
            // A recycled row may still have a load queued for its previous coupon. Cancelling it
            // stops that image from arriving after the clear.
            Picasso.with(mContext).cancelRequest(viewHolder.iv_coupon_pic);
            viewHolder.iv_coupon_pic.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation.
     */
    private class ViewHolder {
        private TextView tv_coupon_unique_code;
        private TextView tv_short_description;
        private TextView tv_full_description;
        private ImageView iv_coupon_pic;
    }
}
