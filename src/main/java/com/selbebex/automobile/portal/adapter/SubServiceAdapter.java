/*
 * Lists sub-service names as tappable rows and hands the tapped row's position to a listener
 * supplied by the owning screen. onBindViewHolder sets the name and attaches a click handler that
 * calls SubServiceClickListener with that position. Only the index is passed, so the receiver
 * looks the item up in its own list.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.modal.SubService;

import java.util.List;

public class SubServiceAdapter extends RecyclerView.Adapter<SubServiceAdapter.SubSerViewHolder> {
    private List<SubService> subServiceList;
    private Activity activity;
    private SubServiceClickListener clickListener;
    private int height;
    private int width;

    /**
     * Row-tap callback that receives the adapter position, not the SubService itself.
     */
    public interface SubServiceClickListener {
        public void OnServiceClicked(int postion);
    }

    public SubServiceAdapter(final Activity activity, List<SubService> subServiceList, SubServiceClickListener clickListener) {
        this.activity = activity;
        this.subServiceList = subServiceList;
        this.clickListener  = clickListener;
        //Display Metrics
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reads the display size in pixels once, at construction, into height and width.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    @Override
    public SubSerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_subservice, parent, false);
        SubSerViewHolder viewHolder = new SubSerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SubSerViewHolder holder, final int position) {
        final SubService service = subServiceList.get(position);
        holder.serviceName.setText(service.getSubServiceName());
        // The position is the one captured at bind time; the listener is replaced on each bind, so
        // a recycled row reports the index of the item it now shows.
        holder.serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.OnServiceClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subServiceList.size();
    }

    /**
     * Caches the name view and the clickable row layout, found by id once when the row is
     * inflated.
     */
    public class SubSerViewHolder extends RecyclerView.ViewHolder {
        private TextView serviceName;
        private LinearLayout serviceLayout;

        public SubSerViewHolder(View itemView) {
            super(itemView);
            serviceName = (TextView) itemView.findViewById(R.id.serviceName);
            serviceLayout = (LinearLayout) itemView.findViewById(R.id.serviceLayout);
        }
    }

}
