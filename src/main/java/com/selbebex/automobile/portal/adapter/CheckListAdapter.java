/*
 * Shows a checklist of CheckOut items, each with a title and a check box. For a checked item of
 * type "Multiple" it also shows a radio group that chooses a count from 1 to 5. State lives in the
 * CheckOut objects, not in the views: onBindViewHolder restores the check box and radio group from
 * the item, and the listeners it then attaches write user changes back into that same item.
 * Callers read the results by taking the list back through getCheckOutList.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.modal.CheckOut;

import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.CheckViewHolder> {

    private Activity activity;
    /**
     * Shared with the caller; the listeners change each element's checked flag and count in place.
     */
    private List<CheckOut> checkOutList;

    public CheckListAdapter(Activity activity, List<CheckOut> checkOutList) {
        this.activity = activity;
        this.checkOutList = checkOutList;
    }

    @Override
    public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_check_list, parent, false);
        CheckViewHolder viewHolder = new CheckViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CheckViewHolder holder, int position) {

        final CheckOut checkOut = checkOutList.get(position);

        holder.titleTextView.setText(checkOut.getTitle());
        // Detach listeners of a recycled holder so restoring state does not change another item
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.radioGroup.setOnCheckedChangeListener(null);
        // Restored while no listener is attached, so this does not reset the item's count.
        holder.checkBox.setChecked(checkOut.isChecked());

        // The radio group appears only when the item is both checked and of type "Multiple"; a
        // count outside 1 to 5 matches no case below, so this switch checks no button.
        if (checkOut.isChecked() && checkOut.getType().equals("Multiple")) {
            holder.radioGroup.setVisibility(View.VISIBLE);
            switch (checkOut.getCount()) {

                case 1:
                    holder.radioGroup.check(R.id.one);
                    break;
                case 2:
                    holder.radioGroup.check(R.id.two);
                    break;
                case 3:
                    holder.radioGroup.check(R.id.three);
                    break;
                case 4:
                    holder.radioGroup.check(R.id.four);
                    break;
                case 5:
                    holder.radioGroup.check(R.id.five);
                    break;
            }

        } else {
            holder.radioGroup.setVisibility(View.GONE);
        }
        // Set on every bind, after the state is restored, so a rebound checked row still takes a
        // new count.
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Maps the chosen button id back to a count, the reverse of the switch in the bind
                // step; an id that matches no case leaves the count unchanged.
                switch (checkedId) {

                    case R.id.one:
                        checkOut.setCount(1);
                        break;
                    case R.id.two:
                        checkOut.setCount(2);
                        break;
                    case R.id.three:
                        checkOut.setCount(3);
                        break;
                    case R.id.four:
                        checkOut.setCount(4);
                        break;
                    case R.id.five:
                        checkOut.setCount(5);
                        break;
                }
            }
        });
        // Unchecking, or checking an item that is not "Multiple", hides the radio group and stores
        // count 0, so in state set by this listener a count above 0 means a checked "Multiple"
        // item.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    checkOut.setChecked(true);
                    if (checkOut.getType().equals("Multiple")) {
                        // A newly checked "Multiple" item starts at count 1, shown as the first
                        // button, until another radio button is picked.
                        checkOut.setCount(1);
                        holder.radioGroup.setVisibility(View.VISIBLE);
                        // This check fires the radio group listener attached above, which sets
                        // count 1 again, so both paths agree.
                        holder.radioGroup.check(R.id.one);
                    } else {
                        holder.radioGroup.setVisibility(View.GONE);
                        checkOut.setCount(0);
                    }


                } else {
                    checkOut.setChecked(false);
                    holder.radioGroup.setVisibility(View.GONE);
                    checkOut.setCount(0);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return checkOutList.size();
    }

    /**
     * Swaps the list without notifying RecyclerView; call notifyDataSetChanged after it.
     */
    public void setCheckOutList(List<CheckOut> checkOutList) {
        this.checkOutList = checkOutList;
    }

    /**
     * Returns the live list, not a copy, holding the states the listeners have written.
     */
    public List<CheckOut> getCheckOutList() {
        return checkOutList;
    }

    /**
     * Holds the row views, found once at creation, for reuse across binds.
     */
    public class CheckViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;
        private CheckBox checkBox;
        private RadioGroup radioGroup;

        public CheckViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.item);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.multiple);
        }
    }
}
