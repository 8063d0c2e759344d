/*
 * Binds a list of Description entries to recycler rows, one row layout per holder, and fills two
 * text views by position. Each holder looks up its text views once, so binding only sets text. The
 * adapter reads the list it holds directly, so the row count and contents follow whichever list
 * reference is current.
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
 * Shows one row per Description line of a booking: the complaint and the action taken on it.
 */
public class WorkActionAdapter extends RecyclerView.Adapter<WorkActionAdapter.ActionViewHolder> {

    private Activity activity;
    private List<Description> complaintsList;

    public WorkActionAdapter(Activity activity, List<Description> complaintsList) {
        this.activity = activity;
        this.complaintsList = complaintsList;
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; attachToRoot is false because the RecyclerView adds
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_action, parent, false);
        ActionViewHolder viewHolder = new ActionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        // The position indexes straight into the current list, so the list must cover every
        // position that getItemCount reported.
        Description description = complaintsList.get(position);
        holder.descriptionTextView.setText(description.getDescription());
        holder.actionTextView.setText(description.getAction());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since size is called on it; an empty list simply shows no
        // rows.
        return complaintsList.size();
    }

    /**
     * Only the list reference is replaced; the caller must refresh the adapter afterwards.
     */
    public void setComplaintsList(List<Description> complaintsList) {
        this.complaintsList = complaintsList;
    }

    /**
     * Holds the two text views found in the row, so each bind sets text without searching the view
     * tree again.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {

        private TextView descriptionTextView;
        private TextView actionTextView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            descriptionTextView = (TextView) itemView.findViewById(R.id.descriptionTextView);
            actionTextView = (TextView) itemView.findViewById(R.id.actionTextView);
        }
    }
}
