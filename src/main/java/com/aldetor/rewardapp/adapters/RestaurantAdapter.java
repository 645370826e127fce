/*
 * Binds a list of restaurant locations into rows showing address, phone, optional business hours
 * and one logo used by every row. Each row's call view carries its position as a tag. One shared
 * click listener reads that tag and either passes the position to the callback or places the call
 * itself through makeCall. Binding and calling both index into the list given to the constructor.
 */
package com.aldetor.rewardapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.interfaces.CommonCallBackInteface;
import com.aldetor.rewardapp.models.LocationModel;
import com.aldetor.rewardapp.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RestaurantAdapter extends BaseAdapter {
	/**
	 * The caller's list, held by reference; getView and makeCall both index into it by position.
	 */
	List<LocationModel> mRestaurantList;
	Context mContext;
	/**
	 * getView overwrites this on every call, so it only holds the row bound most recently.
	 */
	private LocationModel restaurantModel;
	private CommonCallBackInteface commonCallBackInteface;
	private final String TAG = RestaurantAdapter.class.getSimpleName();
	private Utility mUtility;

	private int positionCall;

	public RestaurantAdapter(Context c, List<LocationModel> itemList, String logoUrl, CommonCallBackInteface commonCallBackInteface) {
		mContext = c;
		mRestaurantList = itemList;
		mUtility = new Utility(mContext);
		this.commonCallBackInteface = commonCallBackInteface;
		this.logoUrl = logoUrl;
	}


	private String logoUrl;
	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return ((mRestaurantList == null || mRestaurantList.isEmpty()) ? 0 : mRestaurantList.size());
	}

	@Override
	public Object getItem(int position) {
		return mRestaurantList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; nothing in this adapter reads item ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (null == convertView) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mHolder = new ViewHolder();

			convertView = vi.inflate(R.layout.item_restaurant_list, null);

			mHolder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_location);

			mHolder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);

			mHolder.tv_timing = (TextView) convertView
					.findViewById(R.id.tv_timing);

			mHolder.iv_menu_pic = (ImageView) convertView
					.findViewById(R.id.iv_menu_pic);

			mHolder.iv_call = (TextView)
					convertView.findViewById(R.id.tvCall);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)
					convertView.getTag();
		}
		// Any exception while binding is printed and the row is still returned, possibly with only
		// some of its fields filled.
		try {
			restaurantModel = mRestaurantList.get(position);

			mHolder.tv_location.setText(restaurantModel.address);
			mHolder.tv_phone.setText(restaurantModel.phone);
			String restaurantTime = mUtility.checkNullString(restaurantModel.getBusiness_hours_label());
			// GONE rather than INVISIBLE, so a row without hours collapses the timing line.
			if (!restaurantTime.isEmpty()) {
				mHolder.tv_timing.setVisibility(View.VISIBLE);
				mHolder.tv_timing.setText(restaurantTime);
			} else {
				mHolder.tv_timing.setVisibility(View.GONE);
			}
			// Set on every bind because a recycled view would otherwise keep the position of the
			// row it showed before.
			mHolder.iv_call.setTag(position);
			mHolder.iv_call.setOnClickListener(onClickListener);

			// logoUrl is the same for every row. Spaces become %20 so the URL can be loaded, and
			// the launcher icon shows while loading and on error.
			if (!mUtility.checkNullString(logoUrl).isEmpty()) {
				Picasso.with(mContext).load(logoUrl.replaceAll(" ", "%20")).
						placeholder(R.mipmap.ic_launcher).
						error(R.mipmap.ic_launcher).
						into(mHolder.iv_menu_pic);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * One listener for all rows; it learns which row was tapped only from the tag set in getView.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tvCall:
					positionCall = (int) view.getTag();

					// From Marshmallow on, the caller handles the call through the callback
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						commonCallBackInteface.onCallBackResult(positionCall);
					} else {
						makeCall(positionCall);
					}
					break;
			}
		}

	};
	/**
	 * Without a phone number no call is started. A SecurityException, raised when calling
	 * is not permitted, shows a popup instead.
	 */
	private void makeCall(int position) {
		try {
			// ACTION_CALL starts the call with no dialer step and needs the call permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			if (mRestaurantList != null && mRestaurantList.get(position).phone != null && !mRestaurantList.get(position).phone.isEmpty()) {
				// The stored phone string is appended unchanged after "tel:".
				callIntent.setData(Uri.parse("tel:" + mRestaurantList.get(position).phone));
				mContext.startActivity(callIntent);
			}
		} catch (SecurityException se) {
			mUtility.errorPopup(mContext, "You don't have permission for call");
		}
	}
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView tv_location;
		private TextView tv_phone;
		private TextView tv_timing;
		private ImageView iv_menu_pic;
		private TextView iv_call;
	}

}
