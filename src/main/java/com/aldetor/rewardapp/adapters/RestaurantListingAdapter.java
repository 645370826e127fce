/*
 * Turns a list of restaurants into rows showing name, address, an optional offer, a status badge,
 * available points and a 100 by 100 logo. Every getView rebuilds the row from one Restaurant. It
 * fills the text fields, shows or hides the optional lines and builds the status text from two
 * fields. It picks the badge background by matching the status color against two string resources.
 * A ViewHolder kept in the view tag lets recycled rows skip view lookups.
 */
package com.aldetor.rewardapp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.models.Restaurant;
import com.aldetor.rewardapp.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RestaurantListingAdapter extends BaseAdapter {
	private Context context;
	private List<Restaurant> liRestaurant;
	private Utility mUtility;
	private Restaurant mRest;

	public RestaurantListingAdapter(Context context, List<Restaurant> liRestaurant) {
		this.context = context;
		this.liRestaurant = liRestaurant;
		mUtility = new Utility(this.context);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return (liRestaurant == null || (liRestaurant != null && liRestaurant.isEmpty())) ? 0 : liRestaurant.size();
	}

	@Override
	public Object getItem(int position) {
		return liRestaurant.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (null == convertView) {
			mHolder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.list_item_restaurant_list, null);

			mHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivRestImage);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tvRestName);
			mHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvRestAddress);
			mHolder.tvOffer = (TextView) convertView.findViewById(R.id.tvOffer);
			mHolder.tvRestStatus = (TextView) convertView.findViewById(R.id.tvRestStatus);
			mHolder.tvRewardsPoints = (TextView) convertView.findViewById(R.id.tvRewardPoints);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// This field is reused across calls and holds only the restaurant of the row being bound.
		mRest = liRestaurant.get(position);
		mHolder.tvName.setText(mUtility.checkNullString(mRest.name));
		mHolder.tvAddress.setText(mUtility.checkNullString(mRest.address));

		// Hidden with GONE when there is no coupon message, so the row closes the gap.
		if (mUtility.checkNullString(mRest.coupon_message).isEmpty()) {
			mHolder.tvOffer.setVisibility(View.GONE);
		} else {
			mHolder.tvOffer.setVisibility(View.VISIBLE);
			mHolder.tvOffer.setText(mUtility.checkNullString(mRest.coupon_message));
		}
		// The status text joins store_status and store_status_message with a newline. For example,
		// "Open" and "Until 10" give two lines, "Open" then "Until 10". With only a message, the
		// text starts with the newline.
		String sRestStatus = "";
		if (!mUtility.checkNullString(mRest.store_status).isEmpty()) {
			sRestStatus =  mUtility.checkNullString(mRest.store_status);
		}
		if (!mUtility.checkNullString(mRest.store_status_message).isEmpty()) {
			sRestStatus = sRestStatus + "\n" + mUtility.checkNullString(mRest.store_status_message);
		}
		if (!sRestStatus.isEmpty()) {
			mHolder.tvRestStatus.setVisibility(View.VISIBLE);
			mHolder.tvRestStatus.setText(sRestStatus);
		} else {
			// INVISIBLE keeps the badge's space in the layout even when it has no text.
			mHolder.tvRestStatus.setVisibility(View.INVISIBLE);
		}
		// Case-insensitive match against the rest_status_on and rest_status_off strings; any other
		// value, empty included, gets the on-off background. The background is set even while the
		// badge is invisible.
		if (mUtility.checkNullString(mRest.store_status_color).equalsIgnoreCase(context.getResources().getString(R.string.rest_status_on))) {
			mHolder.tvRestStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.bkgnd_oval_status_on));
		} else if (mUtility.checkNullString(mRest.store_status_color).equalsIgnoreCase(context.getResources().getString(R.string.rest_status_off))) {
			mHolder.tvRestStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.bkgnd_oval_status_off));
		} else {
			mHolder.tvRestStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.bkgnd_oval_status_onoff));
		}
		mHolder.tvRewardsPoints.setText(mUtility.checkNullString(mRest.available_points));

		String imageUrl = mUtility.checkNullString(mRest.getLogo());
		if (!imageUrl.isEmpty()) {
			// Spaces become %20 so the URL can be loaded.
			imageUrl = imageUrl.replaceAll(" ", "%20");
			Picasso.with(context).load(imageUrl).
					placeholder(R.mipmap.ic_launcher).
					error(R.mipmap.ic_launcher).
					resize(100, 100).
					into(mHolder.ivImage);
		} else {
			// Even without a logo, a request is still made into the image view. A recycled row
			// then shows the launcher icon instead of keeping the previous row's logo.
			Picasso.with(context).load("NoImageAvailable").
					placeholder(R.mipmap.ic_launcher).
					error(R.mipmap.ic_launcher).
					resize(100, 100).
					into(mHolder.ivImage);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView ivImage;
		private TextView tvName;
		private TextView tvRestStatus;
		private TextView tvAddress;
		private TextView tvOffer;
		private TextView tvRewardsPoints;
	}
}
