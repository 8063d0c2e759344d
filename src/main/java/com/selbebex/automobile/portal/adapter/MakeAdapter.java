/*
 * Binds a list of vehicle makes to grid cells that show each make's name and icon, and reports
 * taps to a MakeClickListener by position. The constructor sets the image base URL, an ImageLoader
 * and the screen width once. Each bind sizes the cell from that width and loads the icon by
 * appending the make's icon path to the base URL. The adapter takes no action of its own on a tap;
 * the listener decides what happens.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.utils.Utils;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ImageLoader;
import com.selbebex.automobile.portal.modal.MakeList;

import java.util.List;

public class MakeAdapter extends RecyclerView.Adapter<MakeAdapter.MakeViewHolder> {

    private Activity activity;
    private List<MakeList> makeList;
    /**
     * Receives only the adapter position, so the implementer must read the make from the same list
     * it passed in.
     */
    private MakeClickListener clickListener;
    private String IMAGE_ENDPOINT_URL;
    private ImageLoader imageLoader;
    private int height;
    private int width;

    public MakeAdapter(Activity activity, List<MakeList> makeList, MakeClickListener clickListener) {
        this.activity = activity;
        this.makeList = makeList;
        this.clickListener = clickListener;
        // Fetched once, so each bind builds the icon URL by plain concatenation.
        IMAGE_ENDPOINT_URL = Utils.getBaseImageUrl(activity);
        imageLoader = new ImageLoader(activity, R.drawable.loading_image, R.drawable.noimage);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    @Override
    public MakeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_makelist, parent, false);
        MakeViewHolder viewHolder = new MakeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MakeViewHolder holder, final int position) {

        final MakeList make = makeList.get(position);

        // On a 1080 px wide screen, the cell gets width 355 (1080 / 3.038) and height 276
        // (1080 / 3.9); intValue truncates both.
        Double cellWidth = width / 3.038;
        Double cellHeight = width / 3.9;
        holder.categoryLayout.getLayoutParams().height = cellHeight.intValue();
        holder.categoryLayout.getLayoutParams().width = cellWidth.intValue();
        holder.titleTextView.setText(make.getMakeName());
        // A null icon path shows the bundled noimage drawable without going through the loader.
        if (make.getMakeIcon() != null) {
            String imgURL = IMAGE_ENDPOINT_URL + make.getMakeIcon();
            imageLoader.displayImage(imgURL, holder.imageView);
        } else {
            holder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.noimage));
        }
        // The position is the one captured at bind time; the listener is replaced on every bind,
        // so a recycled cell reports the position it currently shows.
        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onMakeClicked(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return makeList.size();
    }

    /**
     * Called from a cell's click, on the UI thread, with the tapped cell's position.
     */
    public interface MakeClickListener {
        void onMakeClicked(int position);
    }

    /**
     * Caches the cell's views, found once when the row is inflated.
     */
    public class MakeViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleTextView;
        private LinearLayout categoryLayout;

        public MakeViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            categoryLayout = (LinearLayout) itemView.findViewById(R.id.categoryLayout);
        }
    }
}
