package com.garrivex.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrivex.R;
import com.garrivex.models.ImageModel;
import com.garrivex.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * This adapter is used to display the images on the slider.
 */

public class ImageSliderPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageModel> liImages;
    private Utility mUtility;

    /**
     * Constructor to initialize the data to be used in this Adapter.
     * <p>
     * param context
     * param ImageModelList
     */
    public ImageSliderPagerAdapter(Context context, List<ImageModel> ImageModelList) {
        this.context = context;
        mUtility = new Utility(context);
        this.liImages = ImageModelList;
    }

    /**
     * This method is used to check whether a page view belongs to the given key object.
     * <p>
     * param view   The display image view.
     * param object Object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own inflated layout (see instantiateItem), so identity comparison
        // suffices.
        return (view == object);
    }

    /**
     * This method is used to set initial data in view/layouts to be used for each display image positions with proper data.
     * <p>
     * param container The layout container which has the images view pager.
     * param position  Current display image position.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ImageModel imageModel = liImages.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.adapter_slider_pager_items, collection, false);
        final ImageView ivImages = layout.findViewById(R.id.ivSliderImage);
        // Blank or null image values fall to the placeholder branch below.
        if (!mUtility.checkNullString(imageModel.image).isEmpty()) {
            Picasso.with(context).
                    load(imageModel.image.replaceAll(" ", "%20"))
                    .placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon)
                    .fit()
                    .into(ivImages);
        } else {
            Picasso.with(context)
                    .load("NoImageAvailable")
                    .placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon)
                    .resize(200, 200)
                    .centerInside()
                    .into(ivImages);
        }
        collection.addView(layout);
        return layout;
    }

    /**
     * This method is used to know the size of the total image count
     */
    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing rather than failing.
        return liImages != null && liImages.size() != 0 ? liImages.size() : 0;
    }

    /**
     * This method is used to remove a page view from the container.
     * <p>
     * param container The layout container.
     * param object    Destroyed object.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
