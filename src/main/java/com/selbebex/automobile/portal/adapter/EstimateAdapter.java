/*
 * Binds booking Description lines to rows inflated from adapter_layout_estimate. Each row shows
 * the description beside its amount, and the amount is prefixed with the currency text taken from
 * the Activity. The list is held by reference, so counting and binding read the list last set, and
 * it must be non-null when the RecyclerView asks for a count.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.modal.Description;

import java.util.List;

/**
 * Shows one row per Description line of a booking: the complaint and its estimated amount.
 */
public class EstimateAdapter extends RecyclerView.Adapter<EstimateAdapter.EstimateViewHolder> {

    /**
     * Used only to resolve the R.string.rs prefix when binding.
     */
    private Activity activity;
    private List<Description> complaintsList;

    public EstimateAdapter(Activity activity, List<Description> complaintsList) {
        this.activity = activity;
        this.complaintsList = complaintsList;
    }

    @Override
    public EstimateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_estimate, parent, false);
        EstimateViewHolder viewHolder = new EstimateViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EstimateViewHolder holder, int position) {
        // position is always below getItemCount(), so it indexes the current list.
        Description description = complaintsList.get(position);
        holder.descriptionTextView.setText(description.getDescription());
        // The amount is prefixed with the R.string.rs text and a space, e.g. "<rs> 1500".
        holder.amountTextView.setText(activity.getString(R.string.rs) + " " + description.getAmount());
    }

    @Override
    public int getItemCount() {
        // One row per Description. An empty list shows nothing.
        return complaintsList.size();
    }

    /**
     * Only the list reference is replaced; the caller must refresh the adapter afterwards.
     */
    public void setComplaintsList(List<Description> complaintsList) {
        this.complaintsList = complaintsList;
    }

    public class EstimateViewHolder extends RecyclerView.ViewHolder {

        private TextView descriptionTextView;
        private TextView amountTextView;

        public EstimateViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused for every bind.
            descriptionTextView = (TextView) itemView.findViewById(R.id.descriptionTextView);
            amountTextView = (TextView) itemView.findViewById(R.id.amountTextView);
        }
    }
}
