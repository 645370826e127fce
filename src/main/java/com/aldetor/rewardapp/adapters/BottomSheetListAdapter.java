/*
 * List adapter that shows location names and addresses, one row per LocationModel, reusing row
 * views through a ViewHolder kept in each view's tag.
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
import com.aldetor.rewardapp.models.LocationModel;

import java.util.List;

public class BottomSheetListAdapter extends BaseAdapter {

    private final String TAG = BottomSheetListAdapter.class.getSimpleName();
    Context mContext;
    private LocationModel location;
    List<LocationModel> locationsList;

    public BottomSheetListAdapter(Context context, List<LocationModel> mRestaurantList) {
        this.mContext = context;
        locationsList = mRestaurantList;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return locationsList != null && !locationsList.isEmpty() ? locationsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return locationsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater mInflater
                    = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.adapter_bottomsheet_list_item, null);

            viewHolder.tvLocationName = (TextView) convertView.findViewById(R.id.tvLocationName);
            viewHolder.tvLocationAddress = (TextView) convertView.findViewById(R.id.tvLocationAddress);
            viewHolder.ivLocationImage = (ImageView) convertView.findViewById(R.id.ivLocationImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while reading the entry or setting text is printed, and the row is still
        // returned with whatever text the recycled view already held.
        try {
            location = locationsList.get(position);

            // Reads the name and address fields directly from the model.
            viewHolder.tvLocationName.setText(location.name);
            viewHolder.tvLocationAddress.setText(location.address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {

        private TextView tvLocationName, tvLocationAddress;
        private ImageView ivLocationImage;
    }
}
