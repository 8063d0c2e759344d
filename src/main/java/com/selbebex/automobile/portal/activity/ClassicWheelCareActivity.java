package com.selbebex.automobile.portal.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;

/**
 * The drawer's Classic Wheel Care screen: shows only its title.
 */
public class ClassicWheelCareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic);
        setTitle(getString(R.string.classicWheelCare));
        TextView titleTextView = (TextView) findViewById(R.id.classicTitleTextView);
        titleTextView.setText(getString(R.string.classicWheelCare));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
