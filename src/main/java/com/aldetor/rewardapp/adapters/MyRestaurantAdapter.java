/*
 * Shows a list of restaurants, one row per restaurant with its name and logo. Each row's views are
 * found once and kept in a ViewHolder stored on the row for reuse. Logos are loaded with Picasso
 * at 100×100, with the launcher icon as placeholder and error image.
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
import com.aldetor.rewardapp.models.Restaurant;
import com.aldetor.rewardapp.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyRestaurantAdapter extends BaseAdapter {

    private Context context;
    /**
     * Reassigned on each getView call, so it holds the restaurant most recently bound rather than
     * a fixed one.
     */
    private Restaurant mRest;
    private List<Restaurant> liRestaurant;
    private Utility mUtility;

    public MyRestaurantAdapter(Context context, List<Restaurant> liRestaurant) {
        this.context = context;
        this.liRestaurant = liRestaurant;
        mUtility = new Utility(this.context);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        if (liRestaurant != null && !liRestaurant.isEmpty()) {
            return liRestaurant.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return liRestaurant.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflator;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflator.inflate(R.layout.adapter_my_restaurant_item, null);
            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivRestImage);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvRestName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        mRest = liRestaurant.get(position);

        //set data here
        viewHolder.tvName.setText(mUtility.checkNullString(mRest.name));

        String imageUrl = mUtility.checkNullString(mRest.getLogo());
        if (!imageUrl.isEmpty()) {
            // Spaces in the logo URL are encoded, so "my logo.png" becomes "my%20logo.png".
            imageUrl = imageUrl.replaceAll(" ", "%20");
            Picasso.with(context)
                    .load(imageUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .resize(100, 100)
                    .into(viewHolder.ivImage);
        } else {
            // A request is still made for an empty logo, so a recycled row shows the launcher icon
            // instead of the previous row's logo.
            Picasso.with(context)
                    .load("NoImageAvailable")
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .resize(100, 100)
                    .into(viewHolder.ivImage);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivImage;
        private TextView tvName;
    }
}
