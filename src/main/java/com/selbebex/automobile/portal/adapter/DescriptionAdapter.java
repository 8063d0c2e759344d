/*
 * Binds a list of Description items to rows inflated from adapter_layout_description, one row per
 * entry, each showing only the description text. The list is held by reference, so counting and
 * binding always read the list last set. That list must be non-null whenever the RecyclerView asks
 * for a count.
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
 * Shows one row per Description line of a booking, with the line's description text.
 */
public class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.DescriptionViewHolder> {

    private Activity activity;
    private List<Description> descriptionList;

    public DescriptionAdapter(Activity activity, List<Description> descriptionList) {
        this.activity = activity;
        this.descriptionList = descriptionList;
    }

    @Override
    public DescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_description, parent, false);
        DescriptionViewHolder viewHolder = new DescriptionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DescriptionViewHolder holder, int position) {
        // position runs from zero up to getItemCount() minus one, so it is always a valid index
        // into the current list.
        Description description = descriptionList.get(position);
        holder.descriptionTextView.setText(description.getDescription());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly. An empty list shows no rows.
        return descriptionList.size();
    }

    /**
     * Only the list reference is replaced; the caller must notify the adapter afterwards.
     */
    public void setDescriptionList(List<Description> descriptionList) {
        this.descriptionList = descriptionList;
    }

    public class DescriptionViewHolder extends RecyclerView.ViewHolder {

        private TextView descriptionTextView;

        public DescriptionViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder and reused for every bind.
            descriptionTextView = (TextView) itemView.findViewById(R.id.descriptionTextView);
        }
    }
}
