/*
 * Adapter for a bottom-sheet list of locations that shows each LocationModel's name and address in
 * a reused row layout. A null or empty list gives zero rows.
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
import com.garrivex.models.LocationModel;

import java.util.List;

/**
 * BottomSheetListAdapter is the custom adapter class for Bottom sheet for restaurant selection
 */
public class BottomSheetListAdapter extends BaseAdapter {
    private final String TAG = BottomSheetListAdapter.class.getSimpleName();
    Context mContext;
    /**
     * Read directly by getCount, getItem and getView; the constructor keeps the given list
     * reference.
     */
    List<LocationModel> locationsList = null;
    /**
     * Holds only the item most recently bound in getView; no other method reads it.
     */
    private LocationModel location;

    public BottomSheetListAdapter(Context context, List<LocationModel> mRestaurantList) {
        mContext = context;
        locationsList = mRestaurantList;
    }

    @Override
    public int getCount() {
        return locationsList != null && !locationsList.isEmpty() ?
                locationsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return locationsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // New rows inflate the layout and cache their views in a holder tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_bottomsheet_list_item, null);

            viewHolder.tvLocationName = (TextView) convertView
                    .findViewById(R.id.tvLocationName);
            viewHolder.tvLocationAddress = (TextView) convertView
                    .findViewById(R.id.tvLocationAddress);
            viewHolder.ivLocationImage = (ImageView) convertView
                    .findViewById(R.id.ivLocationImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is printed and the row is still returned, keeping whatever
        // text the recycled view already had.
        try {
            location = locationsList.get(position);
            viewHolder.tvLocationName.setText(location.name);
            viewHolder.tvLocationAddress.setText(location.address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private TextView tvLocationName;
        private TextView tvLocationAddress;
        private ImageView ivLocationImage;
    }
}
