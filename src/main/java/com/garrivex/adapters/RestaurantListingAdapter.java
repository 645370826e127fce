/*
 * Binds a list of Restaurant records to list rows, reusing each inflated row through a ViewHolder
 * kept in the view's tag. For each visible position, getView fills in the name and address and
 * shows or hides the offer and status lines. It picks a status background by comparing the status
 * color with two string resources, then loads the logo through Picasso at 100x100. The mRest field
 * is overwritten on every bind, so it only holds the most recently bound restaurant.
 */
package com.garrivex.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

/**
 * {@link RestaurantListingAdapter} this adapter loads data to list view
 *
 */
public class RestaurantListingAdapter extends BaseAdapter {

    private Context context;
    private List<Restaurant> liRestaurant;
    private Restaurant mRest;
    private Utility mUtility;

    public RestaurantListingAdapter(Context context, List<Restaurant> liRestaurant) {
        this.context = context;
        this.liRestaurant = liRestaurant;
        mUtility = new Utility(this.context);
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the list view draws nothing and never calls
        // getItem or getView.
        if (liRestaurant == null || liRestaurant.isEmpty()) {
            return 0;
        } else {
            return liRestaurant.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here, unlike getCount; the list view only asks for positions
        // below getCount.
        return liRestaurant.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its children looked up only when no recycled view is passed in;
        // otherwise the holder comes back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout_ attributes on the item layout's root are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.list_item_restaurant_list, null);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivRestImage);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvRestName);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvRestAddress);
            holder.tvOffer = (TextView) convertView.findViewById(R.id.tvOffer);
            holder.tvRestStatus = (TextView) convertView.findViewById(R.id.tvRestStatus);
            holder.tvRewardsPoints = (TextView) convertView.findViewById(R.id.tvRewardPoints);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        mRest = liRestaurant.get(position);

        holder.tvName.setText(mUtility.checkNullString(mRest.name));
        holder.tvAddress.setText(mUtility.checkNullString(mRest.address));

        String sCouponMsg = mUtility.checkNullString(mRest.coupon_message);
        // When the checked coupon message is empty, the offer line is GONE so it takes no space in
        // the row.
        if (sCouponMsg.isEmpty()) {
            holder.tvOffer.setVisibility(View.GONE);
        } else {
            holder.tvOffer.setVisibility(View.VISIBLE);
            holder.tvOffer.setText(mUtility.checkNullString(mRest.coupon_message));
        }

        // Status and message are joined by a newline: status "Open" with message "Closes soon"
        // shows two lines, while a message alone gives "\nCloses soon", with a leading line break.
        String sRestStatus = "";
        if (!mUtility.checkNullString(mRest.store_status).isEmpty()) {
            sRestStatus = mUtility.checkNullString(mRest.store_status);
        }

        if (!mUtility.checkNullString(mRest.store_status_message).isEmpty()) {
            sRestStatus += "\n" + mUtility.checkNullString(mRest.store_status_message);
        }

        if (!sRestStatus.isEmpty()) {
            holder.tvRestStatus.setVisibility(View.VISIBLE);
            holder.tvRestStatus.setText(sRestStatus);
        } else {
            // INVISIBLE keeps the status view's space, so rows without a status keep the same
            // layout.
            holder.tvRestStatus.setVisibility(View.INVISIBLE);
        }

        // The comparison ignores case against the rest_status_on and rest_status_off strings; any
        // other value, including empty, gets the on/off background, which is also set while the
        // view is hidden.
        if (mUtility.checkNullString(mRest.store_status_color).equalsIgnoreCase(this.context.getResources().getString(R.string.rest_status_on))) {
            holder.tvRestStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.bkgnd_oval_status_on));
        } else if (mUtility.checkNullString(mRest.store_status_color).equalsIgnoreCase(this.context.getResources().getString(R.string.rest_status_off))) {
            holder.tvRestStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.bkgnd_oval_status_off));
        } else {
            holder.tvRestStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.bkgnd_oval_status_onoff));
        }

        holder.tvRewardsPoints.setText(mUtility.checkNullString(mRest.available_points));

        String url = mUtility.checkNullString(mRest.getLogo());
        if (!url.isEmpty()) {
            // Only spaces are percent-encoded so that logo paths containing spaces still load;
            // other characters pass through unchanged.
            url = url.replaceAll(" ", "%20");
            Picasso.with(context).load(url).placeholder(R.mipmap.ic_launcher).
                    error(R.mipmap.ic_launcher).
                    resize(100, 100).into(holder.ivImage);
        } else {
            // With no logo, Picasso is still given a request into this ImageView, so a recycled
            // row does not keep the previous restaurant's logo; the launcher icon is both the
            // placeholder and the error image.
            Picasso.with(context).load("NoImageAvailable").placeholder(R.mipmap.ic_launcher).
                    error(R.mipmap.ic_launcher).
                    resize(100, 100).into(holder.ivImage);
        }


        return convertView;
    }

    /**
     * Holds one row's child views and is stored as that row's tag.
     */
    private class ViewHolder {
        private ImageView ivImage;
        private TextView tvName, tvAddress, tvOffer, tvRestStatus, tvRewardsPoints;
    }
}
