/*
 * Sets up the history screen as a ViewPager whose pages come from HistoryPagerAdapter, with a
 * TabLayout tied to it. The two titles and a page count of 2 are passed to the adapter together,
 * one title per page. The tabs then take their labels and selection from that adapter.
 */
package com.selbebex.automobile.portal.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.adapter.HistoryPagerAdapter;

/**
 * History screen: two tabs, the user's bookings and the user's services, each a page of
 * HistoryPagerAdapter.
 */
public class BookingHistoryActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);
        setTitle(getString(R.string.bookingHistory));

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Two titles for the adapter's two pages: position 0 bookings, position 1 services.
        CharSequence titles[] = {getString(R.string.myBookings), getString(R.string.myServices)};
        viewPager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager(), titles, 2));
        // setupWithViewPager builds one tab per adapter page and keeps tab and page selection in
        // step.
        tabLayout.setupWithViewPager(viewPager);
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
