/*
 * Binds a list of restaurants to rows showing each one's name and logo, with the logo loaded
 * through Picasso. Rows are recycled through a view holder kept in the row's tag.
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
import com.garrivex.models.Restaurant;
import com.garrivex.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyRestaurantAdapter extends BaseAdapter{
	private Context context;
	
	private List<Restaurant> liRestaurant;
	/**
	 * Overwritten on every bind with the restaurant for the row being drawn.
	 */
	private Restaurant mRest;
	private Utility mUtility;
	
	public MyRestaurantAdapter(Context context, List<Restaurant> liRestaurant){
		
		this.context = context;
		this.liRestaurant = liRestaurant;
		mUtility = new Utility(this.context);
		
	}
	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (liRestaurant == null || liRestaurant.isEmpty()) ? 0 : liRestaurant.size();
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
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.adapter_my_restaurant_item, null);

			viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivRestImage);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvRestName);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Name and logo go through checkNullString before use.
		mRest = liRestaurant.get(position);
		viewHolder.tvName.setText(mUtility.checkNullString(mRest.name));
		String ImageUrl = mUtility.checkNullString(mRest.getLogo());
		if(!ImageUrl.isEmpty()){
			// Spaces in the logo address are encoded as %20 before loading.
			ImageUrl = ImageUrl.replaceAll(" ", "%20");
			// The image is resized to 100 by 100 pixels, and the launcher icon shows while it
			// loads or if loading fails.
			Picasso.with(context)
			.load(ImageUrl)
			.placeholder(R.mipmap.ic_launcher)
			.error(R.mipmap.ic_launcher)
			.resize(100,100)
			.into(viewHolder.ivImage);
		}else{
			// Without a logo the same placeholder and error icon are configured, so the row falls
			// back to the launcher icon.
			Picasso.with(context)
			.load("NoImageAvailable")
			.placeholder(R.mipmap.ic_launcher)
			.error(R.mipmap.ic_launcher)
			.resize(100,100)
			.into(viewHolder.ivImage);
		}
		return convertView;
	}
	/**
	 * Holds a row's image and name views so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		private ImageView ivImage;
		private TextView tvName;
	}
}
