/*
 * Shows a grid of booking images from a BookingImageListResponse and opens ImageZoomActivity for a
 * tapped image. The constructor reads the screen size once. Each bind sizes the card from that
 * size and loads the image through ImageLoader, using the base image URL plus the image's path.
 * The whole response and the tapped position go to the zoom screen together.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.framework.utils.Utils;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.activity.ImageListActivity;
import com.selbebex.automobile.portal.activity.ImageZoomActivity;
import com.selbebex.automobile.portal.manager.ImageLoader;
import com.selbebex.automobile.portal.modal.BookingImage;
import com.selbebex.automobile.portal.modal.BookingImageListResponse;

import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageViewHolder> {

    private Activity activity;
    private List<BookingImage> imageList;
    /**
     * Kept in full because the zoom screen receives the whole response, not just one image.
     */
    private BookingImageListResponse response;
    private ImageLoader imageLoader;
    private int height;
    private int width;

    public ImageGalleryAdapter(Activity activity, BookingImageListResponse response) {
        this.activity = activity;
        this.response = response;
        this.imageList = response.getImageList();
        imageLoader = new ImageLoader(activity, R.drawable.loading_image, R.drawable.no_image);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Screen metrics are read once here, so cells keep this size for the adapter's life.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_gallery, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        BookingImage image = imageList.get(position);

        // Each card is a square half the screen width on both sides: on a 1080 px wide screen it
        // is 540 by 540.
        holder.imageLayout.getLayoutParams().width = width / 2;
        holder.imageLayout.getLayoutParams().height = width / 2;

        // A null path skips the loader and shows the no_image drawable directly.
        if (image.getImagePath() != null) {
            String imgURL = Utils.getBaseImageUrl(activity) + image.getImagePath();
            imageLoader.displayImage(imgURL, holder.imageView);
        } else {
            holder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_image));
        }

        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent zoomIntent = new Intent(activity,ImageZoomActivity.class);
                // The keys "Fullsize Image extra" and "Fullsize Image Position" must match the
                // ones the zoom screen reads; the response goes in as a Serializable or Parcelable
                // extra.
                zoomIntent.putExtra("Fullsize Image extra",response);
                zoomIntent.putExtra("Fullsize Image Position",position);
                // Started for a result with ImageListActivity.ZOOM_REQ_CODE, so the reply comes to
                // this activity's onActivityResult under that code.
                activity.startActivityForResult(zoomIntent, ImageListActivity.ZOOM_REQ_CODE);

            }
        });

    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private CardView imageLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.galleryImageView);
            imageLayout = (CardView) itemView.findViewById(R.id.imageLayout);
        }
    }
}
