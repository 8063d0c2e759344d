/*
 * Shows a plain screen whose toolbar title and heading both come from titleRes. Subclasses set
 * titleRes in their constructor, as ClassicWheelCareActivity does. Because the field initializer
 * runs before the subclass constructor body, the subclass value is the one onCreate reads.
 */
package com.selbebex.automobile.portal.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;

/**
 * The drawer's Classic Car screen: shows only its title.
 */
public class ClassicCarActivity extends BaseActivity {

    /**
     * The drawer row's name, shown as the title.
     */
    protected int titleRes = R.string.classicCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic);
        setTitle(getString(titleRes));
        TextView titleTextView = (TextView) findViewById(R.id.classicTitleTextView);
        titleTextView.setText(getString(titleRes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
