/*
 * Displays the fields of one Booking passed in the intent under ServiceBookingDetails. onCreate
 * binds the text views, reads the extra, and fills each view from the booking, formatting the date
 * through AppUtils.convertstringTodate. The address comes from the stored dealer details, not from
 * the booking.
 */
package com.selbebex.automobile.portal.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.modal.Booking;
import com.selbebex.automobile.portal.utils.AppUtils;

public class ServiceDetailsActivity extends BaseActivity {

    private TextView bookingTextView, serviceNameTextView, serviceDateTextView, estimatedCostTextView, vehicleNoTextView, addressTextView;
    private Booking booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        setTitle(getString(R.string.serviceDetails));
        initializeViews();
        getBundle();
        // Without the extra, booking stays null and no view is filled, including the dealer
        // address.
        if (booking != null) {
            // The id is converted with String.valueOf so setText receives text rather than a
            // number.
            bookingTextView.setText(String.valueOf(booking.getBookingId()));
            serviceNameTextView.setText(booking.getServiceName());
            serviceDateTextView.setText(AppUtils.convertstringTodate(booking.getServiceDate()));
            // Shows the currency string, a space and the cost, e.g. an estimated cost of 2500
            // appears as the rs string followed by " 2500".
            estimatedCostTextView.setText(getString(R.string.rs) + " " + booking.getEstimatedCost());
            vehicleNoTextView.setText(booking.getVehicleNo());
            addressTextView.setText(AppUtils.getDealerDetails(getApplication()).getAddress());
        }
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ServiceBookingDetails")) {
            booking = (Booking) bundle.getSerializable("ServiceBookingDetails");
        }
    }

    private void initializeViews() {
        bookingTextView = (TextView) findViewById(R.id.bookingID);
        serviceNameTextView = (TextView) findViewById(R.id.serviceName);
        serviceDateTextView = (TextView) findViewById(R.id.serviceDate);
        estimatedCostTextView = (TextView) findViewById(R.id.estimatedCost);
        vehicleNoTextView = (TextView) findViewById(R.id.vehicleNo);
        addressTextView = (TextView) findViewById(R.id.address);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
