/*
 * Shows a checklist of items, each with a checkbox, and writes every checkbox change straight back
 * into the matching CheckOut's verified flag. The adapter keeps the caller's list reference and
 * edits its items in place. getCheckOutList therefore returns the same objects carrying the user's
 * choices.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.modal.CheckOut;

import java.util.List;

public class VerifyCheckListAdapter extends RecyclerView.Adapter<VerifyCheckListAdapter.CheckViewHolder> {
    private List<CheckOut> checkOutList;
    private Activity activity;

    public VerifyCheckListAdapter(final Activity activity, List<CheckOut> checkOutList) {
        this.activity = activity;
        this.checkOutList = checkOutList;
    }

    @Override
    public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating the view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_check_verify_list, parent, false);
        CheckViewHolder viewHolder = new CheckViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CheckViewHolder holder, int position) {
        final CheckOut checkOut = checkOutList.get(position);
        // Items of type Multiple, matched ignoring case, get their count appended in brackets with
        // no space, so title Tyres with count 4 becomes Tyres(4); getType must be non-null.
        String title = checkOut.getTitle();
        if (checkOut.getType().equalsIgnoreCase("Multiple")) {
            title = title + "(" + checkOut.getCount() + ")";
        }
        holder.titleTextView.setText(title);
        // Detach the recycled holder's listener so setChecked does not change the previous item
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkOut.isVerified());
        // The listener captures this row's CheckOut, so a toggle updates that item and the checked
        // state survives scrolling because it lives in the model, not in the view.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkOut.setVerified(true);
                } else {
                    checkOut.setVerified(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return checkOutList.size();
    }

    /**
     * Only replaces the reference; a notify method must follow so the rows are rebound from the
     * new list.
     */
    public void setCheckOutList(List<CheckOut> checkOutList) {
        this.checkOutList = checkOutList;
    }

    /**
     * Returns the held list itself, whose items carry the verified flags set through the
     * checkboxes.
     */
    public List<CheckOut> getCheckOutList() {
        return checkOutList;
    }


    public class CheckViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private CheckBox checkBox;

        public CheckViewHolder(View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView.findViewById(R.id.item);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
