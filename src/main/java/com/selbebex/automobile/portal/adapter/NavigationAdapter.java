/*
 * Supplies a fixed list of two localized titles to a list widget, and binds each row's text by its
 * position. getItem returns the title string itself, and getItemId returns the position, so ids
 * stay stable only while the order of the array stays the same.
 */
package com.selbebex.automobile.portal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbebex.automobile.portal.R;

/**
 * The two rows of HomeActivity's drawer below the profile header: Classic Car and Classic Wheel
 * Care, in that order.
 */
public class NavigationAdapter extends BaseAdapter {

    private Activity activity;
    private String[] titles;

    public NavigationAdapter(Activity activity) {
        this.activity = activity;
        // The strings are resolved once here, so a locale change after construction shows up only
        // in an adapter built afterwards.
        titles = new String[]{activity.getString(R.string.classicCar), activity.getString(R.string.classicWheelCare)};
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list passes one in; inflating with attachToRoot false
        // leaves attaching the row to the list itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_layout_navigation, parent, false);
        }
        TextView titleTextView = (TextView) convertView.findViewById(R.id.navTitleTextView);
        titleTextView.setText(titles[position]);
        return convertView;
    }
}
