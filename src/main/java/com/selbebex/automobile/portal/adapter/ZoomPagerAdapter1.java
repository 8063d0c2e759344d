/*
 * Pages through booking images in a ViewPager, with one zoomable image view per page, and loads
 * each image from the base image URL plus the item's image path. The pager calls instantiateItem
 * to build and add a page and destroyItem to remove it. The page's root view serves as the key
 * that isViewFromObject checks. The delete control in the page layout is hidden on every page, so
 * pages are view-only.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.framework.utils.Utils;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ImageLoader;
import com.selbebex.automobile.portal.modal.BookingImage;
import com.selbebex.automobile.portal.widget.ImageZoom.ImageViewTouch;
import com.selbebex.automobile.portal.widget.ImageZoom.ImageViewTouchBase;

import java.util.List;

/**
 * Pager Adapter class for setting gallery details for zooming in view pager.
 */
public class ZoomPagerAdapter1 extends PagerAdapter {

    /**
     * Captured once in the constructor, so every page URL is this prefix followed by the image
     * path.
     */
    private String IMAGE_ENDPOINT_URL;
    private List<BookingImage> imageurls;
    private Activity activity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Reassigned in every instantiateItem call, so these two fields refer to the most recently
     * built page, not to any particular position.
     */
    private ImageViewTouch customImageVIew;
    private LinearLayout deleteLayout;

    // constructor
    public ZoomPagerAdapter1(Activity activity, List<BookingImage> imageurls) {
        this.activity = activity;
        this.imageurls = imageurls;
        IMAGE_ENDPOINT_URL = Utils.getBaseImageUrl(activity);
        imageLoader = new ImageLoader(activity, R.drawable.loading_image, R.drawable.no_image);
    }

    @Override
    public int getCount() {
        // The page count follows the list size, including any null entries.
        return this.imageurls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated root view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the root can be added exactly once below and returned as
        // the page key.
        View itemView = inflater.inflate(R.layout.layout_zoom_viewpager, container, false);

        customImageVIew = (ImageViewTouch) itemView.findViewById(R.id.carimageView);
        deleteLayout = (LinearLayout) itemView.findViewById(R.id.deleteLayout);
        customImageVIew.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // A null entry in the list shows the no_image drawable instead of requesting a URL.
        if (imageurls.get(position) != null) {
            String imgURL = IMAGE_ENDPOINT_URL + imageurls.get(position).getImagePath();
            imageLoader.displayImage(imgURL, customImageVIew);
        } else {
            customImageVIew.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_image));
        }
        // Hidden on every page, so the delete control from the shared layout never appears in this
        // pager.
        deleteLayout.setVisibility(View.GONE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if ((options.outWidth > 3000) || (options.outHeight > 2000)) {
            options.inSampleSize = 4;
        } else if ((options.outWidth > 2000) || (options.outHeight > 1500)) {
            options.inSampleSize = 3;
        } else if ((options.outWidth > 1000) || (options.outHeight > 1000)) {
            options.inSampleSize = 2;
        }
        // Added before returning so the view that destroyItem later removes is the same object
        // returned as the page key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added.
        container.removeView((View) object);
    }
}
