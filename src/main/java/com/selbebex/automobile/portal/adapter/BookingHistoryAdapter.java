/*
 * Binds a list of Booking records to rows that show the service name, the formatted service date
 * and the vehicle number, and opens ServiceDetailsActivity with the tapped Booking as an extra.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its views in HistoryViewHolder.
 * It then calls onBindViewHolder for each position to fill that row from bookingList. The list
 * reference is shared with the caller and can be swapped through setBookingList.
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
import com.selbebex.automobile.portal.activity.ServiceDetailsActivity;
import com.selbebex.automobile.portal.modal.Booking;
import com.selbebex.automobile.portal.utils.AppUtils;

import java.util.List;

public class BookingHistoryAdapter extends RecyclerView.Adapter<BookingHistoryAdapter.HistoryViewHolder> {

    /**
     * Used to read drawables and colours, and as the source Context of the details Intent.
     */
    private Activity activity;
    private List<Booking> bookingList;

    public BookingHistoryAdapter(Activity activity, List<Booking> bookingList) {
        this.activity = activity;
        this.bookingList = bookingList;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_histroy, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {

        final Booking booking = bookingList.get(position);

        holder.serviceType.setText(booking.getServiceName());
        holder.serviceDate.setText(AppUtils.convertstringTodate(booking.getServiceDate()));
        holder.vehicleNo.setText(booking.getVehicleNo());
        // The status block is hidden on every bind, so the icon and text set below for an "Open"
        // booking stay invisible.
        holder.statusLayout.setVisibility(View.INVISIBLE);
        // Only a status equal to exactly "Open" (String.equals, case-sensitive) sets the
        // in-progress icon, text and colour; other statuses change nothing here.
        if (booking.getServiceStatus().equals("Open")) {
            holder.statusImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.in_progress));
            holder.statusTextView.setText(booking.getServiceStatus());
            holder.statusTextView.setTextColor(activity.getResources().getColor(R.color.inProgressColor));
        }
        // The listener captures the final booking of this bind and is replaced on each bind, so a
        // recycled row opens the booking it currently shows.
        holder.historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent detailIntent = new Intent(activity, ServiceDetailsActivity.class);
                // Booking goes in as a Serializable or Parcelable extra under the key
                // "ServiceBookingDetails", which the details screen has to read with the same key.
                detailIntent.putExtra("ServiceBookingDetails", booking);
                activity.startActivity(detailIntent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return bookingList.size();
    }

    /**
     * Replaces the list reference without notifying RecyclerView; the caller must call
     * notifyDataSetChanged afterwards, or rows already on screen keep the old data.
     */
    public void setBookingList(List<Booking> bookingList) {
        this.bookingList = bookingList;
    }

    /**
     * Looks up each row's views once at creation, so binds don't call findViewById again.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView serviceType;
        private TextView serviceDate;
        private TextView vehicleNo;
        private TextView statusTextView;
        private ImageView statusImageView;
        private LinearLayout historyLayout;
        private LinearLayout statusLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            serviceType = (TextView) itemView.findViewById(R.id.serviceType);
            serviceDate = (TextView) itemView.findViewById(R.id.serviceDate);
            vehicleNo = (TextView) itemView.findViewById(R.id.vehicleNo);
            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
            statusImageView = (ImageView) itemView.findViewById(R.id.statusIcon);
            historyLayout = (LinearLayout) itemView.findViewById(R.id.historyLayout);
            statusLayout = (LinearLayout) itemView.findViewById(R.id.statusLayout);
        }
    }
}
