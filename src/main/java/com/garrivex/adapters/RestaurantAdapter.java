/*
 * Binds a list of LocationModel records into restaurant rows that show an address, phone, business
 * hours and one shared logo loaded with Picasso. A single listener handles the call label of every
 * row and reads the row position from the view tag. On Android M and later, that position goes to
 * the CommonCallBackInteface callback; on older versions, makeCall dials directly.
 */
package com.garrivex.adapters;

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

import com.garrivex.R;
import com.garrivex.interfaces.CommonCallBackInteface;
import com.garrivex.models.LocationModel;
import com.garrivex.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter to handle restaurant item
 */
public class RestaurantAdapter extends BaseAdapter {

    Context mContext;
    List<LocationModel> mRestaurantList;
    private Utility mUtility;
    /**
     * Overwritten for each bound row, so it holds the last row given to getView.
     */
    private LocationModel restaurantModel;
    private String logoUrl;
    private final String TAG = RestaurantAdapter.class.getSimpleName();
    private CommonCallBackInteface commonCallBackInteface;
    /**
     * Position of the last tapped call label.
     */
    private int positionCall;

    public RestaurantAdapter(Context context, List<LocationModel> restaurantList, String logoUrl, CommonCallBackInteface commonCallBackInteface) {
        mContext = context;
        mRestaurantList = restaurantList;
        mUtility = new Utility(mContext);
        this.commonCallBackInteface = commonCallBackInteface;
        this.logoUrl = logoUrl;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return (mRestaurantList != null && !mRestaurantList.isEmpty()) ? mRestaurantList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mRestaurantList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_restaurant_list, null);

            viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_timing = (TextView) convertView.findViewById(R.id.tv_timing);
            viewHolder.iv_menu_pic = (ImageView) convertView.findViewById(R.id.iv_menu_pic);
            viewHolder.iv_call = (TextView) convertView.findViewById(R.id.tvCall);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is printed, and the row is returned with whatever was set
        // before the failure.
        try {
            restaurantModel = mRestaurantList.get(position);
            viewHolder.tv_location.setText(restaurantModel.address);
            viewHolder.tv_phone.setText(restaurantModel.phone);

            // checkNullString turns a null business-hours label into an empty one, which hides the
            // timing line.
            String restaurantTime = mUtility.checkNullString(restaurantModel.getBusiness_hours_label());
            if (!restaurantTime.isEmpty()) {
                viewHolder.tv_timing.setVisibility(View.VISIBLE);
                viewHolder.tv_timing.setText(restaurantTime);
            } else {
                viewHolder.tv_timing.setVisibility(View.GONE);
            }
            // The position in the tag lets the one shared listener tell rows apart.
            viewHolder.iv_call.setTag(position);
            viewHolder.iv_call.setOnClickListener(onClickListener);
            // The same logoUrl is used for every row, with spaces encoded as %20, e.g. "a b.png"
            // loads "a%20b.png"; the launcher icon shows while loading or on error.
            if (!mUtility.checkNullString(logoUrl).isEmpty()) {
                Picasso.with(mContext)
                        .load(logoUrl.replaceAll(" ", "%20"))
                        .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                        .into(viewHolder.iv_menu_pic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the call label has a branch; clicks from any other id are ignored.
            switch (view.getId()) {
                case R.id.tvCall:
                    positionCall = (int) view.getTag();
                    // On API 23 and later, where the call permission is granted at run time, the
                    // host receives the position and decides; below that, makeCall runs directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        commonCallBackInteface.onCallBackResult(positionCall);
                    } else {
                        makeCall(positionCall);
                    }
                    break;
                default:

                    break;
            }
        }
    };


    /**
     * Starts ACTION_CALL with a tel: URI built from the row's phone; a SecurityException shows an
     * error popup instead of a call.
     */
    private void makeCall(int position) {
        try {
            // If the phone number is empty, no call is started.
            Intent intent = new Intent(Intent.ACTION_CALL);
            if (mRestaurantList != null) {
                if (!mUtility.checkNullString(mRestaurantList.get(position).phone).isEmpty()) {
                    intent.setData(Uri.parse("tel:" + mRestaurantList.get(position).phone));
                    mContext.startActivity(intent);
                }
            }
        } catch (SecurityException e) {
            mUtility.errorPopup(mContext, "You don't have permission for call");
        }
    }


    /**
     * Holder class
     */
    private class ViewHolder {
        private TextView tv_location, tv_phone, tv_timing;
        private ImageView iv_menu_pic;
        /**
         * A TextView despite its name, matching the tvCall view it is bound to.
         */
        private TextView iv_call;
    }

}
