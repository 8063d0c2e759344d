/*
 * Fetches one booking from the server by its id and fills the screen with it. onCreate binds the
 * views, reads the id from the intent and starts getBookingDetails. On a good reply the booking is
 * kept in myService, and updateUi fills the text, the stage counts and the stage clicks. myService
 * is shared by the stage listeners and the three buttons, which pass it whole to the next screen;
 * isService and the BaseActivity progress messages bracket the single request.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.utils.DeviceManager;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.MyService;
import com.selbebex.automobile.portal.modal.ServiceBookingDetailsResponse;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

/**
 * Loads the booking whose id comes as the String extra "MyServiceBookingDetails" and shows it:
 * vehicle, service, date, status and each stage with its image count. A reached stage opens its
 * images; the buttons open the booking's descriptions, actions and estimate.
 */
public class BookingDetailsActivity extends BaseActivity {

    private Context context;
    /**
     * Read from the intent by getBundle; it stays null when the extra is missing and is sent as
     * booking_id as it is.
     */
    private String bookingId;
    /**
     * Null until a reply with a booking arrives; updateUi and every click listener read it.
     */
    private MyService myService;
    private boolean isService = false;

    private View detailsLayout;
    private TextView vehicleNoTextView, makeModelTextView, serviceNameTextView, serviceDateTextView, statusTextView;
    private LinearLayout checkInLayout, inspectionLayout, underProgressLayout, readyLayout, deliveredLayout;
    private TextView checkInCount, inspectionCount, underProgressCount, readyCount, deliveredCount;
    private Button descriptionButton, actionButton, estimateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);
        setTitle(getString(R.string.bookingDetails));
        context = this;
        // Views are looked up only after setContentView has set the layout, and the id is read
        // before getBookingDetails sends it.
        initializeViews();
        getBundle();

        descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWithBooking(RepairDescriptionActivity.class);
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWithBooking(AddActionActivity.class);
            }
        });
        estimateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWithBooking(EstimateActivity.class);
            }
        });

        getBookingDetails();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // ServiceHistoryAdapter sends the booking id as a String.
        if (bundle != null && bundle.containsKey("MyServiceBookingDetails")) {
            bookingId = bundle.getString("MyServiceBookingDetails");
        }
    }

    private void getBookingDetails() {
        // Offline gives only an alert, with no request and no progress dialog; nothing here
        // retries, so the details stay unfilled.
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getResources().getString(R.string.title_of_data_connection), getResources().getString(R.string.title_of_data_message), getResources().getString(R.string.ok), null, null, null);
        } else {
            RequestParams requestParams = new RequestParams();
            // The stored user's token identifies the caller.
            requestParams.put("auth_token", AppUtils.getUserInfo(getApplication()).getUserAuthToken());
            requestParams.put("booking_id", bookingId);
            // isService blocks a second request while one is pending; both callbacks clear it.
            if (!isService) {
                isService = true;
                // 101 shows the progress dialog, 102 hides it
                mainCategoryHandler.sendEmptyMessage(101);
                // The listener runs on the main thread, as ServiceResponseListener states, so it
                // may touch the views directly.
                ServiceManager.getServiceBookingDetails(context, requestParams, new ServiceResponseListener<ServiceBookingDetailsResponse>() {
                    @Override
                    public void onSuccess(ServiceBookingDetailsResponse response) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        // Only an error-free reply with a booking fills the screen. An error or a
                        // missing booking shows the server's message, and a null reply shows
                        // nothing beyond closing the progress dialog.
                        if (response != null && !response.isError() && response.getBooking() != null) {
                            myService = response.getBooking();
                            updateUi();
                        } else if (response != null) {
                            showAlert(context, getResources().getString(R.string.alert), response.getMessage(), getResources().getString(R.string.ok), null, null, null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorResponse) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        // The throwable and the error text are not shown; every transport failure
                        // gets the same alert.
                        showAlert(context, getResources().getString(R.string.server_failed), getResources().getString(R.string.server_unavailable), getResources().getString(R.string.ok), null, null, null);
                    }
                });
            }
        }
    }

    private void updateUi() {
        vehicleNoTextView.setText(myService.getVehicleNo());
        // Make and model share one line, joined by a space.
        makeModelTextView.setText(myService.getMakeName() + " " + myService.getModel());
        serviceNameTextView.setText(myService.getServiceName());
        serviceDateTextView.setText(AppUtils.convertstringTodate(myService.getServiceDate()));
        statusTextView.setText(getStatusLabel(myService.getStatus()));

        // Each row gets the count, the flag and the key of the same stage; for example, the
        // delivered row uses isVehicleCompleted. That key is what the row's click sends to
        // ImageListActivity.
        setStage(checkInLayout, checkInCount, myService.getCheckInCount(), myService.isCheckInCompleted(), getString(R.string.checkInCompletedKey));
        setStage(inspectionLayout, inspectionCount, myService.getInspectionCount(), myService.isInspectionCompleted(), getString(R.string.inspectionCompletedKey));
        setStage(underProgressLayout, underProgressCount, myService.getInProgressCount(), myService.isUnderProgress(), getString(R.string.serviceUnderProgressKey));
        setStage(readyLayout, readyCount, myService.getReadyCount(), myService.isVehicleReady(), getString(R.string.vehicleReadyKey));
        setStage(deliveredLayout, deliveredCount, myService.getDeliveredCount(), myService.isVehicleCompleted(), getString(R.string.vehicleDeliveredKey));

        // The details and buttons stay hidden until a booking is loaded, so no button can send a
        // null booking on.
        detailsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a stage's image count ("0" when null). Only a reached stage gets a click listener,
     * which opens that stage's images.
     */
    private void setStage(LinearLayout stageLayout, TextView countTextView, String count, boolean reached, final String statusKey) {
        // A null count shows as "0"; any other text is shown unchanged, not parsed as a number.
        countTextView.setText(count != null ? count : "0");
        // This method sets no listener for an unreached stage.
        if (reached) {
            stageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent imageIntent = new Intent(context, ImageListActivity.class);
                    // The image screen gets the stage key under AddImageExtra and the whole
                    // booking, not just its id, under MyServiceBookingDetails.
                    imageIntent.putExtra("AddImageExtra", statusKey);
                    imageIntent.putExtra("MyServiceBookingDetails", myService);
                    startActivity(imageIntent);
                }
            });
        }
    }

    /**
     * Maps a stage key to its label the way ServiceHistoryAdapter does (ignoring case); an unknown
     * status is shown as it is.
     */
    private String getStatusLabel(String status) {
        // A null status returns null, which clears the status text.
        if (status == null) {
            return null;
        } else if (status.equalsIgnoreCase(getString(R.string.checkInCompletedKey))) {
            return getString(R.string.serviceCheckIn);
        } else if (status.equalsIgnoreCase(getString(R.string.inspectionCompletedKey))) {
            return getString(R.string.serviceInspectionComp);
        } else if (status.equalsIgnoreCase(getString(R.string.serviceUnderProgressKey))) {
            return getString(R.string.serviceProgress);
        } else if (status.equalsIgnoreCase(getString(R.string.vehicleReadyKey))) {
            return getString(R.string.serviceVehicleReady);
        } else if (status.equalsIgnoreCase(getString(R.string.vehicleDeliveredKey))) {
            return getString(R.string.serviceVehicleDelivered);
        } else if (status.equalsIgnoreCase(getString(R.string.queuedVehicleKey))) {
            return getString(R.string.queuedService);
        }
        return status;
    }

    /**
     * All three buttons use this, so each target screen gets the booking under the same key,
     * AddDescriptionExtra.
     */
    private void openWithBooking(Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("AddDescriptionExtra", myService);
        startActivity(intent);
    }

    private void initializeViews() {
        // A plain View, since only its visibility is changed.
        detailsLayout = findViewById(R.id.detailsLayout);
        vehicleNoTextView = (TextView) findViewById(R.id.vehicleNo);
        makeModelTextView = (TextView) findViewById(R.id.makeModel);
        serviceNameTextView = (TextView) findViewById(R.id.serviceName);
        serviceDateTextView = (TextView) findViewById(R.id.serviceDate);
        statusTextView = (TextView) findViewById(R.id.statusTextView);
        checkInLayout = (LinearLayout) findViewById(R.id.checkInLayout);
        inspectionLayout = (LinearLayout) findViewById(R.id.inspectionLayout);
        underProgressLayout = (LinearLayout) findViewById(R.id.underProgressLayout);
        readyLayout = (LinearLayout) findViewById(R.id.readyLayout);
        deliveredLayout = (LinearLayout) findViewById(R.id.deliveredLayout);
        checkInCount = (TextView) findViewById(R.id.checkInCount);
        inspectionCount = (TextView) findViewById(R.id.inspectionCount);
        underProgressCount = (TextView) findViewById(R.id.underProgressCount);
        readyCount = (TextView) findViewById(R.id.readyCount);
        deliveredCount = (TextView) findViewById(R.id.deliveredCount);
        descriptionButton = (Button) findViewById(R.id.descriptionButton);
        actionButton = (Button) findViewById(R.id.actionButton);
        estimateButton = (Button) findViewById(R.id.estimateButton);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by BaseActivity arrives as android.R.id.home; it closes this
        // screen, returning to the one below it rather than opening a parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
