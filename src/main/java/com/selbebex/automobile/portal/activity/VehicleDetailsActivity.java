/*
 * Shows one vehicle read from the intent and offers edit and delete. Edit starts
 * EditVehicleActivity for a result, and an OK from it is passed straight back. Delete first asks
 * for confirmation, then posts the auth token and vehicle id through ServiceManager.deleteVehicle.
 * isService allows one pending request and is cleared in both callbacks. Only a successful delete
 * or an OK edit sets RESULT_OK; every other outcome keeps the screen open.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.utils.DeviceManager;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.AddVehicleResponse;
import com.selbebex.automobile.portal.modal.Vehicle;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

/**
 * Shows the vehicle passed in "VehicleDetailsExtra" and lets the user edit it (EditVehicleActivity)
 * or delete it. Either change finishes with OK so the caller reloads its list.
 */
public class VehicleDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Vehicle vehicle;
    private TextView vehicleNoTextView, makeTextView, modelTextView, vehicleTypeTextView,
            fuelTypeTextView, kmDrivenTextView, manufactureYearTextView, variantTextView;
    /**
     * True while a delete request is pending, so repeated Yes taps send one request.
     */
    private boolean isService = false;
    /**
     * Matched in onActivityResult to recognise the edit screen's reply.
     */
    private final int EDIT_VEHICLE_REQ_CODE = 790;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details);
        setTitle(getString(R.string.vehicleTitle));
        context = this;
        initializeViews();
        getBundle();
        // Without the extra, the fields keep whatever the layout defines.
        if (vehicle != null) {
            vehicleNoTextView.setText(vehicle.getVehicleNo());
            makeTextView.setText(vehicle.getMake());
            modelTextView.setText(vehicle.getModal());
            vehicleTypeTextView.setText(vehicle.getVehicleType());
            fuelTypeTextView.setText(vehicle.getFuelType());
            kmDrivenTextView.setText(vehicle.getKmDriven());
            manufactureYearTextView.setText(vehicle.getManufactureYear());
            variantTextView.setText(vehicle.getVehicleVariant());
        }
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("VehicleDetailsExtra")) {
            vehicle = (Vehicle) bundle.getSerializable("VehicleDetailsExtra");
        }
    }

    private void initializeViews() {
        vehicleNoTextView = (TextView) findViewById(R.id.vehicleNoTextView);
        makeTextView = (TextView) findViewById(R.id.makeTextView);
        modelTextView = (TextView) findViewById(R.id.modelTextView);
        vehicleTypeTextView = (TextView) findViewById(R.id.vehicleTypeTextView);
        fuelTypeTextView = (TextView) findViewById(R.id.fuelTypeTextView);
        kmDrivenTextView = (TextView) findViewById(R.id.kmDrivenTextView);
        manufactureYearTextView = (TextView) findViewById(R.id.manufactureYearTextView);
        variantTextView = (TextView) findViewById(R.id.variantTextView);
        // Both buttons go to this activity's onClick, which switches on the view id.
        findViewById(R.id.editButton).setOnClickListener(this);
        findViewById(R.id.deleteButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editButton:
                Intent editIntent = new Intent(context, EditVehicleActivity.class);
                // Passed under the same key this screen reads it from.
                editIntent.putExtra("VehicleDetailsExtra", vehicle);
                startActivityForResult(editIntent, EDIT_VEHICLE_REQ_CODE);
                break;
            case R.id.deleteButton:
                // Yes sends the delete; No only dismisses the dialog.
                showAlert(context, getString(R.string.alert), getString(R.string.deleteVehicleAlert),
                        getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The delete runs only from the dialog's Yes button.
                                deleteVehicle();
                            }
                        }, getString(R.string.no), null);
                break;
        }
    }

    /**
     * Offline shows an alert without sending. While a request is pending, further taps do nothing
     * until a callback clears isService.
     */
    private void deleteVehicle() {
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getResources().getString(R.string.title_of_data_connection),
                    getResources().getString(R.string.title_of_data_message),
                    getResources().getString(R.string.ok), null, null, null);
        } else if (!isService) {
            RequestParams requestParams = new RequestParams();
            // The auth token comes from the stored user info.
            requestParams.put("auth_token", AppUtils.getUserInfo(getApplication()).getUserAuthToken());
            // The numeric id is sent as a string.
            requestParams.put("vehicle_id", String.valueOf(vehicle.getVehicleId()));
            // 101 shows the progress bar, 102 removes it
            mainCategoryHandler.sendEmptyMessage(101);
            isService = true;
            ServiceManager.deleteVehicle(context, requestParams, new ServiceResponseListener<AddVehicleResponse>() {
                @Override
                public void onSuccess(AddVehicleResponse response) {
                    // Both callbacks clear the flag and remove the progress first, whatever the
                    // outcome.
                    isService = false;
                    mainCategoryHandler.sendEmptyMessage(102);
                    if (response != null && !response.isError()) {
                        Utils.displayToast(context, response.getMessage(), Toast.LENGTH_SHORT);
                        // RESULT_OK tells the caller the vehicle is gone so it can refresh.
                        setResult(RESULT_OK);
                        finish();
                    } else if (response != null) {
                        Utils.displayToast(context, response.getMessage(), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    isService = false;
                    mainCategoryHandler.sendEmptyMessage(102);
                    showAlert(context, getResources().getString(R.string.server_failed),
                            getResources().getString(R.string.server_unavailable),
                            getResources().getString(R.string.ok), null, null, null);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited vehicle closes this screen with OK, so the list reloads with the new values.
        if (requestCode == EDIT_VEHICLE_REQ_CODE && resultCode == RESULT_OK) {
            // The edited vehicle is not passed back: only RESULT_OK, with no data, reaches the
            // caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish without setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
