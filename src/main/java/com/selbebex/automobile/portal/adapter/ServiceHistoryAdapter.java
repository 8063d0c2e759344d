/*
 * Shows a list of service bookings as rows with service name, formatted date, vehicle number and a
 * status label with an icon, and opens a booking detail screen when a row is tapped. RecyclerView
 * calls onCreateViewHolder to inflate a row and cache its child views in HistoryViewHolder. It
 * then calls onBindViewHolder to fill that row from the MyService at the given position. The list
 * is held by reference and can be swapped through setBookingList, while the activity supplies
 * string resources, drawables and the context for starting the detail screen.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.activity.BookingDetailsActivity;
import com.selbebex.automobile.portal.modal.MyService;
import com.selbebex.automobile.portal.utils.AppUtils;

import java.util.List;

public class ServiceHistoryAdapter extends RecyclerView.Adapter<ServiceHistoryAdapter.HistoryViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder both read whichever list
     * was last passed in.
     */
    private List<MyService> serviceList;
    private Activity activity;

    public ServiceHistoryAdapter(final Activity activity,List<MyService> serviceList){
        this.activity = activity;
        this.serviceList = serviceList;
    }
    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to its parent itself.
     */
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_histroy, parent, false);

        HistoryViewHolder viewHolder = new HistoryViewHolder(view);
        return viewHolder;
    }

    /**
     * Status keys come from string resources and are compared ignoring case, top to bottom, so the
     * first matching key decides the label and icon; the status must be non-null because
     * equalsIgnoreCase is called on it.
     */
    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's item.
        final MyService service = serviceList.get(position);
        holder.serviceType.setText(service.getServiceName());
        holder.serviceDate.setText(AppUtils.convertstringTodate(service.getServiceDate()));
        holder.vehicleNo.setText(service.getVehicleNo());
        // The raw status is shown first. It is replaced by a label and icon only when it matches
        // one of the keys below, so an unknown status keeps its raw text and shows no icon.
        holder.statusTextView.setText(service.getStatus());

        if (service.getStatus().equalsIgnoreCase(activity.getString(R.string.checkInCompletedKey))) {
            holder.statusTextView.setText(activity.getString(R.string.serviceCheckIn));
            holder.statusImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_in_completed_icon));
        }
        else if (service.getStatus().equalsIgnoreCase(activity.getString(R.string.inspectionCompletedKey))) {
            holder.statusTextView.setText(activity.getString(R.string.serviceInspectionComp));
            holder.statusImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.inspection_completed_icon));
        }
        else if (service.getStatus().equalsIgnoreCase(activity.getString(R.string.serviceUnderProgressKey))) {
            holder.statusTextView.setText(activity.getString(R.string.serviceProgress));
            holder.statusImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.service_under_progress_icon));
        }
        else if (service.getStatus().equalsIgnoreCase(activity.getString(R.string.vehicleReadyKey))) {
            holder.statusTextView.setText(activity.getString(R.string.serviceVehicleReady));
            holder.statusImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.vehicle_ready_icon));
        }
        else if (service.getStatus().equalsIgnoreCase(activity.getString(R.string.vehicleDeliveredKey))) {
            holder.statusTextView.setText(activity.getString(R.string.serviceVehicleDelivered));
            holder.statusImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.vehicle_delivered_icon));
        }
        else if (service.getStatus().equalsIgnoreCase(activity.getString(R.string.queuedVehicleKey))) {
            holder.statusTextView.setText(activity.getString(R.string.queuedService));
            holder.statusImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.queued_icon));
        }
        else {
            // Rows are recycled, so the icon must be cleared here or an unmatched status would
            // keep the icon left by an earlier item bound to this holder.
            holder.statusImageView.setImageDrawable(null);
        }

        // A new listener is set on every bind, replacing the one from the holder's previous item,
        // so a tap always opens the booking currently shown.
        holder.historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(activity, BookingDetailsActivity.class);
                // The booking id travels as a String under this key, so the receiving screen has
                // to read it with the same key and as a String.
                detailIntent.putExtra("MyServiceBookingDetails", String.valueOf(service.getBookingId()));
                activity.startActivity(detailIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }
    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged or another notify method
     * afterwards or the rows are not rebound.
     */
    public void setBookingList(List<MyService> serviceList) {
        this.serviceList = serviceList;
    }


    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById;
     * every id must exist in the inflated layout.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder{
        private TextView serviceType,serviceDate,vehicleNo,statusTextView;
        private ImageView statusImageView;
        private LinearLayout historyLayout,statusLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            serviceType = (TextView) itemView.findViewById(R.id.serviceType);
            serviceDate = (TextView) itemView.findViewById(R.id.serviceDate);
            vehicleNo = (TextView) itemView.findViewById(R.id.vehicleNo);
            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
            statusImageView = (ImageView) itemView.findViewById(R.id.statusIcon);
            historyLayout = (LinearLayout)itemView.findViewById(R.id.historyLayout);
            statusLayout = (LinearLayout)itemView.findViewById(R.id.statusLayout);
        }
    }
}
