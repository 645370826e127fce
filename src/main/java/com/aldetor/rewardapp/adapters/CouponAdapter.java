/*
 * List adapter that shows coupons with their unique code, short and full descriptions, and an
 * optional picture loaded through Picasso. Rows reuse their views through a ViewHolder kept in
 * each view's tag, and each call to getView fills the row from the coupon at that position.
 */
package com.aldetor.rewardapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.dataobject.Coupon;
import com.aldetor.rewardapp.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context mContext;
    private Utility mUtility;
    private List<Coupon> mCouponList;
    private DashboardActivity mDashboardActivity;

    public CouponAdapter(Context context, List<Coupon> couponsList, DashboardActivity mDashboardActivity) {
        mContext = context;
        mUtility = new Utility(mContext);
        mCouponList = couponsList;
        this.mDashboardActivity = mDashboardActivity;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return mCouponList != null && !mCouponList.isEmpty() ? mCouponList.size() : 0;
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
        ViewHolder viewHolder;
        // New rows inflate item_coupon and cache their four child views; recycled rows read them
        // back from the tag.
        if (convertView == null) {
            LayoutInflater mInflater
                    = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_coupon, null);
            viewHolder.tv_coupon_unique_code = (TextView) convertView.findViewById(R.id.tv_coupon_unique_code);
            viewHolder.tv_short_description = (TextView) convertView.findViewById(R.id.tv_short_description);
            viewHolder.tv_full_description = (TextView) convertView.findViewById(R.id.tv_full_description);
            viewHolder.iv_coupon_pic= (ImageView) convertView.findViewById(R.id.iv_coupon_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Coupon coupon = mCouponList.get(position);
        viewHolder.tv_coupon_unique_code.setText(coupon.getCoupon_unique_code());
        viewHolder.tv_short_description.setText(coupon.getShort_description());
        viewHolder.tv_full_description.setText(coupon.getFull_description());
        // Images load only for a non-empty URL; otherwise the image view is cleared so a
        // recycled row does not show the previous coupon's picture.
        if (coupon.getImage()!=null && !coupon.getImage().isEmpty()){
            // The app icon shows while the image loads and stays if loading fails.
            Picasso.with(mContext).load(coupon.getImage()).placeholder(R.drawable.app_icon).error(R.drawable.app_icon).into(viewHolder.iv_coupon_pic);
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.iv_coupon_pic);
            viewHolder.iv_coupon_pic.setImageDrawable(null);
        }
        return convertView;
    }

    private class ViewHolder {

        private TextView tv_coupon_unique_code,tv_short_description,tv_full_description;
        private ImageView iv_coupon_pic;
    }

}
