/*
 * Fills a BookService with a pick-up point. The intent's BookService is read first and the views
 * are bound. The last known position is then looked up once and kept as strings for the rest of
 * the screen's life. The Done handler requires a non-empty address, copies latitude, longitude and
 * address into the BookService, and calls onLocationChosen. MapActivity1 overrides
 * onLocationChosen to route the filled BookService onward instead of returning it.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.modal.BookService;

/**
 * Pick-up location for BookServiceActivity: shows the device's last known latitude and longitude,
 * takes a typed address, and returns the BookService from "book_Service_extra" under
 * "AddressExtra" with the location and address set.
 */
public class MapActivity extends BaseActivity {

    private TextView latitudeTextView, longitudeTextView;
    private EditText addressEditText;
    private Button doneButton;
    /**
     * Protected so MapActivity1's onLocationChosen can forward the same filled object.
     */
    protected BookService bookService;
    /**
     * Protected for MapActivity1, which builds its intents with it.
     */
    protected Context context;
    /**
     * Empty strings when no location is known.
     */
    private String latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        context = this;
        // Runs before any tap on Done can reach bookService. Without the extra it stays null.
        getBundle();
        initializeViews();
        // Must follow initializeViews, because it writes into the latitude and longitude text
        // views.
        getLastLocation();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address = addressEditText.getText().toString();
                // Only the address is required. With no known location the BookService still gets
                // the empty latitude and longitude strings.
                if (TextUtils.isEmpty(address)) {
                    addressEditText.setError(getString(R.string.pickUpAddress));
                } else {
                    bookService.setLatitude(latitude);
                    bookService.setLongitude(longitude);
                    bookService.setPickupAddress(address);
                    onLocationChosen();
                }
            }
        });
    }

    /**
     * Hands the BookService, now holding the location and address, back to BookServiceActivity.
     */
    protected void onLocationChosen() {
        Intent addressIntent = new Intent();
        addressIntent.putExtra("AddressExtra", bookService);
        setResult(RESULT_OK, addressIntent);
        finish();
    }

    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("book_Service_extra")) {
            bookService = (BookService) extras.getSerializable("book_Service_extra");
        }
    }

    private void initializeViews() {
        latitudeTextView = (TextView) findViewById(R.id.latitudeTextView);
        longitudeTextView = (TextView) findViewById(R.id.longitudeTextView);
        addressEditText = (EditText) findViewById(R.id.addressEditText);
        doneButton = (Button) findViewById(R.id.doneButton);
    }

    /**
     * Takes the last known location of the first enabled provider that has one, GPS before
     * network. The caller has already checked the location permission.
     */
    private void getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // Providers are tried in order and a null fix falls through. For example, with GPS
            // enabled but no cached fix and network holding one, the network fix is used.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            latitudeTextView.setText(latitude);
            longitudeTextView.setText(longitude);
        } else {
            latitudeTextView.setText("Location not available");
            longitudeTextView.setText("Location not available");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish without setResult, so BookServiceActivity receives RESULT_CANCELED and
                // its BookService is unchanged.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
