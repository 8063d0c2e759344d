/*
 * Lists the user's vehicles fetched from the server and, depending on how the screen was opened,
 * either opens a vehicle's details or carries a booking in progress on to its next step. onCreate
 * reads the intent extras, which decide the mode, binds the views and fetches the list. The
 * fetched list is kept in vehicleList so that a click position reported by VehicleAdapter can be
 * mapped back to a Vehicle. Child screens are started for a result: an OK from the add or details
 * flows refetches the list, while an OK from any booking step is passed back to this screen's
 * caller before it closes. An instant-service booking goes through a location permission check
 * before the map screen opens.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.framework.utils.DeviceManager;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.adapter.VehicleAdapter;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.AddVehicle;
import com.selbebex.automobile.portal.modal.BookService;
import com.selbebex.automobile.portal.modal.Vehicle;
import com.selbebex.automobile.portal.modal.VehicleListResponse;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MyVehiclesActivity extends BaseActivity implements VehicleAdapter.VehicleClickListener {

    private RecyclerView vehicleRecyclerView;
    private Context context;
    private TextView noResultFound;
    private FloatingActionButton addButton;
    /**
     * Set only from a response that holds at least one vehicle, and the adapter is built over the
     * same list, so a click position indexes it directly.
     */
    private List<Vehicle> vehicleList;
    /**
     * Non-null only when the intent carried book_Service_extra; the chosen vehicle is written into
     * it before it is handed to the next booking screen.
     */
    private BookService bookService;
    /**
     * isService is true while a list request is in flight and blocks a second one. showMyVehicle
     * is set by getBundel and picks the click behaviour in OnVehicleClicked.
     */
    private boolean isService = false, showMyVehicle = false;
    /**
     * Used both for adding a vehicle and for opening its details, so a RESULT_OK from either
     * screen refetches the list.
     */
    public final static int ADD_VEHICLE_REQ_CODE = 789;
    /**
     * Request code for the app settings screen that is opened when location permission is refused.
     */
    private int REQUEST_PERMISSION_SETTING = 302;
    /**
     * Links the permission request to its branch in onRequestPermissionsResult.
     */
    private final int LOCATION_REQUEST_PERMISSION = 777;
    /**
     * Shared by every booking step started here (enquiry, sub-service, booking details and map); a
     * RESULT_OK under it closes this screen with RESULT_OK as well.
     */
    private int BOOK_REQ_CODE = 56;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle);
        context = MyVehiclesActivity.this;
        setTitle(getString(R.string.vehicleTitle));
        // Must run before the list loads or any click arrives, because it sets showMyVehicle and
        // bookService.
        getBundel();
        initializeViews();
        vehicleRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dealer type from the app settings is stored as the vehicle type of the new
                // AddVehicle that is handed to the next screen.
                int DealerType = AppUtils.getDealerType(getApplication());
                AddVehicle addVehicle=new AddVehicle();
                addVehicle.setVehicleType(DealerType);

                // Dealer type 3 lets the user choose the vehicle kind first
                if (DealerType==3){
                    Intent addVehicleIntent = new Intent(context, ChooseVehicleActivity.class);
                    addVehicleIntent.putExtra("AddVehicleExtra", addVehicle);
                    startActivityForResult(addVehicleIntent, ADD_VEHICLE_REQ_CODE);
                }else{
                    // Any other dealer type goes straight to MakeListActivity. Both branches
                    // return under ADD_VEHICLE_REQ_CODE, so a completed add refreshes the list.
                    Intent addVehicleIntent = new Intent(context, MakeListActivity.class);
                    addVehicleIntent.putExtra("AddVehicleExtra", addVehicle);
                    startActivityForResult(addVehicleIntent, ADD_VEHICLE_REQ_CODE);
                }

            }
        });

        // The initial load runs after the views are bound, because getVehicleList writes to
        // noResultFound and the RecyclerView.
        getVehicleList();
    }


    /**
     * The presence of book_Service_extra alone decides the mode. With it, the screen is a vehicle
     * picker for that BookService; without it, the screen is a plain vehicle list and bookService
     * stays null.
     */
    private void getBundel() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("book_Service_extra")) {
            showMyVehicle = false;
            bookService = (BookService) extras.getSerializable("book_Service_extra");
        } else {
            showMyVehicle = true;
        }
    }


    /**
     * When offline, it shows the server-unavailable text and an alert and sends nothing. When
     * online, it adds auth_token only if the user info is authenticated, then sends one request at
     * a time under the isService guard. Both callbacks clear the flag and send handler message
     * 102, pairing with the 101 sent before the call.
     */
    private void getVehicleList() {
        if (DeviceManager.isDeviceOffline(context)) {
            noResultFound.setText(getString(R.string.server_unavailable));
            noResultFound.setVisibility(View.VISIBLE);
            vehicleRecyclerView.setVisibility(View.GONE);
            showAlert(context,
                    getResources().getString(R.string.title_of_data_connection),
                    getResources().getString(R.string.title_of_data_message),
                    getResources().getString(R.string.ok),
                    null,
                    null,
                    null);
        } else {
            RequestParams request = new RequestParams();
            if (AppUtils.isAuthenticatedUserInfo(getApplication())) {
                request.put("auth_token", AppUtils.getUserInfo(getApplication()).getUserAuthToken());
            }
            if (!isService) {
                mainCategoryHandler.sendEmptyMessage(101);
                isService = true;
                ServiceManager.getVehicleList(context, request, new ServiceResponseListener<VehicleListResponse>() {
                    @Override
                    public void onSuccess(VehicleListResponse response) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        // Only a non-null, non-error response with at least one vehicle fills the
                        // list. A non-null response that is an error or empty shows the no-vehicle
                        // text. A null response leaves the views as they were.
                        if (response != null && !response.isError() && response.getVehicleList() != null && response.getVehicleList().size() > 0) {
                            noResultFound.setVisibility(View.GONE);
                            vehicleRecyclerView.setVisibility(View.VISIBLE);
                            vehicleList = response.getVehicleList();
                            vehicleRecyclerView.setAdapter(new VehicleAdapter(MyVehiclesActivity.this, response.getVehicleList(), MyVehiclesActivity.this));
                        } else if (response != null) {
                            noResultFound.setVisibility(View.VISIBLE);
                            vehicleRecyclerView.setVisibility(View.GONE);
                            noResultFound.setText(getString(R.string.noVehicleFound));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        // Clearing the guard here lets a later refresh, such as the one after
                        // adding a vehicle, send again.
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        noResultFound.setVisibility(View.VISIBLE);
                        vehicleRecyclerView.setVisibility(View.GONE);
                        noResultFound.setText(getString(R.string.server_unavailable));
                        showAlert(context,
                                getResources().getString(R.string.server_failed),
                                getResources().getString(R.string.server_unavailable),
                                getResources().getString(R.string.ok),
                                null,
                                null,
                                null);
                    }
                });
            }
        }
    }


    private void initializeViews() {
        vehicleRecyclerView = (RecyclerView) findViewById(R.id.vehicleRecyclerView);
        noResultFound = (TextView) findViewById(R.id.noResultFound);
        addButton = (FloatingActionButton) findViewById(R.id.addVehicle);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK, such as a cancelled add or booking, falls through both
        // branches and is ignored.
        if (requestCode == ADD_VEHICLE_REQ_CODE && resultCode == RESULT_OK) {
            getVehicleList();
        } else if (requestCode == BOOK_REQ_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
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

    @Override
    public void OnVehicleClicked(int Position) {
        // In list mode, the details screen is opened under ADD_VEHICLE_REQ_CODE, so an OK from it
        // reloads the list.
        if (showMyVehicle) {
            Intent DetIntent = new Intent(context, VehicleDetailsActivity.class);
            DetIntent.putExtra("VehicleDetailsExtra", vehicleList.get(Position));
            startActivityForResult(DetIntent, ADD_VEHICLE_REQ_CODE);
        } else {
            // bookService is non-null here, because showMyVehicle is false only when getBundel
            // read it from the extras. The vehicle id is stored as a string.
            bookService.setVehicleId(String.valueOf(vehicleList.get(Position).getVehicleId()));
            bookService.setVehicleNo(vehicleList.get(Position).getVehicleNo());
            // The type checks are exact, case-sensitive string matches. A type that matches
            // neither falls through to the sub-service check below.
            if (bookService.getService().getServiceType().equals("Enquiry")) {
                Intent enquiryIntent = new Intent(context, ServiceEnquiryActivity.class);
                enquiryIntent.putExtra("book_Service_extra", bookService);
                startActivityForResult(enquiryIntent, BOOK_REQ_CODE);

            } else if (bookService.getService().getServiceType().equals("InstanceService")) {
                CheckLocationPermission();

            } else if (bookService.getService().getSubServiceList() != null && bookService.getService().getSubServiceList().size() > 0) {
                Intent subservice = new Intent(context, SubServiceActivity.class);
                subservice.putExtra("book_Service_extra", bookService);
                startActivityForResult(subservice, BOOK_REQ_CODE);


            } else {
                Intent repairIntent = new Intent(context, BookDetailsActivity.class);
                repairIntent.putExtra("book_Service_extra", bookService);
                startActivityForResult(repairIntent, BOOK_REQ_CODE);


            }
        }
    }


    /**
     * Below Android M, permissions are granted at install, so the map opens directly. From M on,
     * the map opens if either fine or coarse location is already granted. Only when both are
     * missing does it request fine location, first showing an explanation dialog if the system
     * says a rationale is due. For example, coarse granted and fine refused goes straight to the
     * map.
     */
    private void CheckLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showAlert(context,
                                getString(R.string.locationpermission),
                                getString(R.string.locationpermissiondes),
                                "Try",
                                Try,
                                "No",
                                No
                        );

                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                LOCATION_REQUEST_PERMISSION);
                    }

                }
            } else {
                startMapActivity();
            }
        } else {
            startMapActivity();

        }
    }

    /**
     * Requests fine location again from the rationale dialog; the answer arrives in
     * onRequestPermissionsResult.
     */
    DialogInterface.OnClickListener Try = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(MyVehiclesActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQUEST_PERMISSION);

        }
    };
    /**
     * Leaves the permission unrequested and the map unopened.
     */
    DialogInterface.OnClickListener No = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_REQUEST_PERMISSION: {
                // Only the first result is checked, since a single permission is requested. An
                // empty array counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startMapActivity();

                } else {
                    // Permission refused: send the user to the app's settings screen
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

                }
                break;
            }
        }
    }

    /**
     * Passes the booking, with the vehicle already set, under BOOK_REQ_CODE, so a completed map
     * step closes this screen too.
     */
    private void startMapActivity() {
        Intent mapIntent = new Intent(context, MapActivity1.class);
        mapIntent.putExtra("book_Service_extra", bookService);
        startActivityForResult(mapIntent, BOOK_REQ_CODE);
    }
}
