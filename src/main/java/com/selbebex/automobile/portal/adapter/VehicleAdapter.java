/*
 * Shows vehicles as rows with vehicle number, make and model, and a make image fetched from a
 * remote path, and reports row taps by position to a VehicleClickListener. One ImageLoader is
 * created per adapter with two drawable resources and shared by all rows. Every bind either hands
 * it a full image URL or sets the noimage drawable directly.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.utils.Utils;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ImageLoader;
import com.selbebex.automobile.portal.modal.Vehicle;

import java.util.List;

/**
 * Adapter class for vehicle recycler view.
 */
public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {
    private Activity activity;
    private List<Vehicle> vehicleList;
    private ImageLoader imageLoader;
    private VehicleClickListener clickListener;
    /**
     * Receives the tapped row's adapter position; the caller resolves the Vehicle from its own
     * list.
     */
    public interface VehicleClickListener{
        public void OnVehicleClicked(int postion);
    }
    public VehicleAdapter(Activity activity, List<Vehicle> vehicleList,VehicleClickListener clickListener) {
        this.activity = activity;
        this.vehicleList = vehicleList;
        this.clickListener = clickListener;
        imageLoader = new ImageLoader(activity, R.drawable.loading_image, R.drawable.noimage);
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating the view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_vehicle, parent, false);

        //creating view holder
        VehicleViewHolder viewHolder = new VehicleViewHolder(view);
        //returning viewholder
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, final int position) {

        final Vehicle vehicle = vehicleList.get(position);
        holder.vehicleNo.setText(vehicle.getVehicleNo());
        // Make and model are joined with one space, and string concatenation writes a null part as
        // the text null, so make Honda with a null model shows Honda null.
        holder.vehicleName .setText(vehicle.getMake()+" "+vehicle.getModal());
        // Replaced on every bind, so a recycled row reports the position of the vehicle it
        // currently shows.
        holder.vehicleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.OnVehicleClicked(position);
            }
        });
        // Both branches set the image because rows are recycled: a non-null make image path is
        // appended to the base image URL and loaded, otherwise the noimage drawable replaces
        // whatever the reused row showed before.
        if (vehicle.getMakeImage() != null) {
            String imgURL = Utils.getBaseImageUrl(activity) + vehicle.getMakeImage();
            imageLoader.displayImage(imgURL, holder.makeImageView);
        } else {
            holder.makeImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.noimage));
        }
    }

    @Override
    public int getItemCount() {
        return vehicleList.size();
    }

    /**
     * Holds the two text views, the clickable row layout and the make icon, found once per
     * inflated row.
     */
    public class VehicleViewHolder extends RecyclerView.ViewHolder {
        private TextView vehicleName,vehicleNo;
        private LinearLayout vehicleLayout;
        private ImageView makeImageView;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            vehicleName = (TextView) itemView.findViewById(R.id.vehicleName);
            vehicleNo = (TextView) itemView.findViewById(R.id.vehicleNo);
            vehicleLayout = (LinearLayout)itemView.findViewById(R.id.vehicleLayout);
            makeImageView = (ImageView)itemView.findViewById(R.id.makeIcon);
        }
    }
}
