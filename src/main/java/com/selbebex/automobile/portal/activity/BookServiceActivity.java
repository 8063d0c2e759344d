/*
 * Runs the screen where a user books a service for the BookService object passed in the launching
 * intent: a service date, plus an optional pick-up date, time and address, which are then posted
 * to the server. onCreate reads the extra, binds the views and builds three dialogs that open when
 * the read-only date and time fields are touched. The dialog listeners write shared fields (Date,
 * wsDateFormat, pickUpDate, Time) that validateData later checks and turns into RequestParams for
 * bookService. The location button goes through a permission check to MapActivity, whose result
 * replaces bookService and fills in the address. The isService flag keeps a second request from
 * starting while one is pending.
 */
package com.selbebex.automobile.portal.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.framework.utils.DeviceManager;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.BookService;
import com.selbebex.automobile.portal.modal.BookServiceResponse;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Date;

public class BookServiceActivity extends BaseActivity {
    /**
     * Request code for the fine-location permission request; onRequestPermissionsResult matches on
     * it.
     */
    private final int LOCATION_REQUEST_PERMISSION = 777;
    DatePickerDialog datePickerDialog;
    DatePickerDialog pickUpeDatePicker;
    TimePickerDialog timePickerDialog;
    private EditText dateEditText, pickUpDateEditText;
    private EditText pickUpTimeEditText;
    private RadioButton yesButton;
    private EditText pickAddressEditText;
    private TextView estimateCostTextView, vehicleTextView;
    private LinearLayout pickUpLayout;
    /**
     * Shared by both date listeners and set to today in onCreate; month is zero-based, as Calendar
     * and DatePicker give it.
     */
    private int year, month, day;
    /**
     * Service date as yyyy-MM-dd, sent as service_date and used as the upper bound for the pick-up
     * date; Date holds the same day as dd-MM-yyyy for display.
     */
    private String wsDateFormat;
    /**
     * A null value means there is no accepted pick-up date; validateData then reports it when
     * pick-up is on.
     */
    private String pickUpDate = null;
    private String Date, Date1;
    /**
     * True while a booking request is in flight; bookService refuses to send another until a
     * callback resets it.
     */
    private boolean isService;
    /**
     * Stays null when the intent has no "book_Service_extra"; onActivityResult can replace it with
     * the map screen's result.
     */
    private BookService bookService = null;
    private Context context;
    private int MAP_REQ_CODE = 56;
    private Button sendButton;
    private Button pickLocation;
    private int REQUEST_PERMISSION_SETTING = 302;
    /**
     * Mirrors the checked state of yesButton through its change listener and decides whether the
     * pick-up fields are validated and sent.
     */
    private boolean isPickup = false;
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // Month is shifted to one-based and both parts are padded to two digits: a
            // selectedMonth of 2 with selectedDay 5 gives "03" and "05", so wsDateFormat becomes
            // year-03-05 and Date becomes 05-03-year.
            String dates = String.valueOf(day);
            String months = String.valueOf(month + 1);
            if (dates.length() == 1) {
                dates = "0" + dates;
            }
            if (months.length() == 1) {
                months = "0" + months;
            }
            wsDateFormat = year + "-" + months + "-" + dates;
            Date = dates + "-" + months + "-" + year;
            dateEditText.setText(Date);
            // A new service date can leave an earlier pick-up date invalid, so the pick-up choice
            // is cleared and must be picked again.
            pickUpDate = null;
            pickUpDateEditText.setText("");
        }
    };
    /**
     * Accepts a pick-up date only if it falls on or before the service date. Otherwise, or while no
     * service date is picked, pickUpDate is set back to null, so validateData reports the missing
     * pick-up date. This listener also overwrites the shared year, month and day fields.
     */
    private DatePickerDialog.OnDateSetListener pickUpPickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            String dates = String.valueOf(day);
            String months = String.valueOf(month + 1);
            if (dates.length() == 1) {
                dates = "0" + dates;
            }
            if (months.length() == 1) {
                months = "0" + months;
            }
            pickUpDate = year + "-" + months + "-" + dates;
            Date1 = dates + "-" + months + "-" + year;
            Date sdate = wsDateFormat == null ? null : AppUtils.getDateFormat(wsDateFormat);
            Date edate = AppUtils.getDateFormat(pickUpDate);
            // Equal dates are accepted, so a pick-up on the service day passes, while a day after
            // it is rejected. On rejection the pick-up field keeps whatever text it showed before.
            if (sdate != null && (edate.before(sdate) || edate.equals(sdate))) {
                Date1 = dates + "-" + months + "-" + year;
                pickUpDateEditText.setText(Date1);
            } else {
                pickUpDate = null;
                Toast.makeText(context, "invalid pickup date", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private String Time;
    private String cAM_PM;
    private int pHour, pMinute, cHour, cMinute;

    /**
     * Builds a 24-hour time with seconds fixed at zero; only the minute is padded, so 9:05 becomes
     * "9:05:00" and 14:30 becomes "14:30:00".
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            pHour = hourOfDay;
            pMinute = minute;
            String mm_precede = "";
            if (minute < 10) {
                mm_precede = "0";
            }

            // validateData joins this with pickUpDate into "yyyy-MM-dd H:mm:00" for pickup_date.
            Time = hourOfDay + ":" + mm_precede + pMinute + ":00";
            pickUpTimeEditText.setText(Time);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookservice);
        context = this;
        setTitle(getString(R.string.booking_title));

        getBundle();
        initializeViews();
        // Removing the key listeners stops typing, so these fields only ever hold text set by the
        // date dialogs.
        dateEditText.setKeyListener(null);
        pickUpDateEditText.setKeyListener(null);
        sendButton = (Button) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateData();


            }
        });

        dateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for each touch event, not only a completed tap; returning false leaves the
                // event to the EditText's normal handling.
                datePickerDialog.show();

                return false;
            }
        });
        pickUpDateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pickUpeDatePicker.show();
                return false;
            }
        });

        pickUpTimeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                timePickerDialog.show();
                return false;
            }
        });
        pickLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckLocationPermission();
            }
        });

        // All three dialogs open on the current date and time.
        Calendar cal = Calendar.getInstance();
        pHour = cal.get(Calendar.HOUR_OF_DAY);
        pMinute = cal.get(Calendar.MINUTE);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        datePickerDialog = new DatePickerDialog(this, pickerListener, year, month, day);
        // Blocks days before today; the pick-up picker gets the same limit, so an accepted pick-up
        // date lies between today and the service date.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        pickUpeDatePicker = new DatePickerDialog(this, pickUpPickerListener, year, month, day);
        pickUpeDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        pHour = cal.get(Calendar.HOUR_OF_DAY);
        cHour = pHour;
        if (cHour >= 12) {
            cAM_PM = " PM";
        } else {
            cAM_PM = " AM";
        }
        pMinute = cal.get(Calendar.MINUTE);
        cMinute = pMinute;
        // The last argument selects the 24-hour view, matching the hour format written into Time.
        timePickerDialog = new TimePickerDialog(context, mTimeSetListener, pHour, pMinute, true);


        // The summary views are filled only when the intent supplied a BookService.
        if (bookService != null) {
            estimateCostTextView.setText(getString(R.string.rs)+" "+bookService.getEstimatedCost());
            vehicleTextView.setText(bookService.getVehicleNo());
        }

        // Shows or hides the pick-up section and keeps isPickup in step with the radio button.
        yesButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    pickUpLayout.setVisibility(View.VISIBLE);
                    isPickup = true;
                } else {
                    pickUpLayout.setVisibility(View.GONE);
                    isPickup = false;
                }

            }
        });
        pickUpDateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears an error set by validateData as soon as a dialog writes new text.
                pickUpDateEditText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same as for the pick-up field: a newly picked service date removes the earlier
                // error.
                dateEditText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * Checks run in order and only the first failure is shown; the three pick-up checks apply only
     * while isPickup is true. The pick-up flag is written to bookService before validation,
     * whatever the outcome.
     */
    private void validateData() {

        String address = pickAddressEditText.getText().toString();
        // When pick-up is on, this string is only sent once pickUpDate and Time are both
        // non-empty, since the checks below stop the request otherwise; without pick-up an empty
        // string is sent, while the address field's text is still sent as address.
        String pickUpDateTime = isPickup ? pickUpDate + " " + Time : "";
        if (yesButton.isChecked()) {
            bookService.setPickUp("1");
        } else {
            bookService.setPickUp("0");
        }
        if (TextUtils.isEmpty(Date)) {
            dateEditText.setError(getString(R.string.serviceDate));
        } else if (isPickup && TextUtils.isEmpty(pickUpDate)) {
            pickUpDateEditText.setError(getString(R.string.pickDate));
        } else if (isPickup && TextUtils.isEmpty(Time)) {
            pickUpTimeEditText.setError(getString(R.string.selectPickUpTime));
        } else if (isPickup && TextUtils.isEmpty(address)) {
            Toast.makeText(context, getString(R.string.pickUpAddress), Toast.LENGTH_SHORT).show();
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("dealer_id", AppUtils.getDealerID(context));
            requestParams.put("auth_token", AppUtils.getUserInfo(getApplication()).getUserAuthToken());
            // The service type id is read from the nested service object and sent as a string;
            // latitude and longitude come from bookService, which the map screen may have
            // replaced.
            requestParams.put("service_type_id", String.valueOf(bookService.getService().getServiceTypeId()));
            requestParams.put("service_type_name", bookService.getServiceName());
            requestParams.put("service_date", wsDateFormat);
            requestParams.put("service_id", bookService.getServiceId());
            requestParams.put("vehicle_id", bookService.getVehicleId());
            requestParams.put("latitude", bookService.getLatitude());
            requestParams.put("longitude", bookService.getLongitude());
            requestParams.put("pick_up", bookService.getPickUp());
            requestParams.put("description", "");
            requestParams.put("pickup_date", pickUpDateTime);
            requestParams.put("address", address);
            bookService(requestParams);
        }


    }

    /**
     * Offline devices get an alert and no request. Messages 101 and 102 to mainCategoryHandler
     * show and hide progress; each callback resets isService and hides progress first.
     */
    private void bookService(RequestParams requestParams) {
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getResources().getString(R.string.title_of_data_connection), getResources().getString(R.string.title_of_data_message), getResources()
                    .getString(R.string.ok), null, null, null);

        } else if (!isService) {
            // show progress
            mainCategoryHandler.sendEmptyMessage(101);
            isService = true;
            ServiceManager.bookService(context,requestParams, new ServiceResponseListener<BookServiceResponse>() {
                @Override
                public void onSuccess(BookServiceResponse response) {
                    isService = false;
                    // hide progress
                    mainCategoryHandler.sendEmptyMessage(102);
                    // Success without an error shows the server message, returns RESULT_OK to the
                    // caller and closes; an error response shows its message and keeps the screen
                    // open; a null response only hides progress.
                    if (response != null && !response.isError()) {
                        String message = response.getMessage();
                        Utils.displayToast(context, message, Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        finish();
                    } else if (response != null) {
                        String message = response.getMessage();
                        Utils.displayToast(context, message, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Throwable error, String result) {
                    isService = false;
                    mainCategoryHandler.sendEmptyMessage(102);
                    // Any transport failure shows the same server-unavailable alert, and the user
                    // can submit again because isService was reset.
                    BaseActivity.showAlert(context, getResources().getString(R.string.server_failed), getResources().getString(R.string.server_unavailable), getResources().getString(R.string.ok), null, null, null);
                }
            });
        }

    }

    /**
     * Must run before onCreate attaches listeners to these fields; sendButton is looked up here
     * and again in onCreate, both times from the same id.
     */
    private void initializeViews() {
        dateEditText = (EditText) findViewById(R.id.serviceDateEditText);
        pickUpDateEditText = (EditText) findViewById(R.id.pickUpDateEditText);
        pickUpTimeEditText = (EditText) findViewById(R.id.pickUpTimeEditText);
        pickAddressEditText = (EditText) findViewById(R.id.pickUpAddressEditText);
        pickUpLayout = (LinearLayout) findViewById(R.id.pickUpLayout);
        vehicleTextView = (TextView) findViewById(R.id.vehicleNo);
        estimateCostTextView = (TextView) findViewById(R.id.estimatedCost);
        yesButton = (RadioButton) findViewById(R.id.yesButton);
        sendButton = (Button) findViewById(R.id.send_btn);
        pickLocation = (Button) findViewById(R.id.pickLocation);
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without the key, bookService keeps its null default.
        if (bundle != null && bundle.containsKey("book_Service_extra")) {
            bookService = (BookService) bundle.getSerializable("book_Service_extra");

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.book_menu, menu);
        return true;
    }

    /**
     * The home arrow closes with no result set, while action_home sets RESULT_OK first; both cases
     * still fall through to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.action_home:

                setResult(RESULT_OK);
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the map screen is handled; the settings screen's
        // REQUEST_PERMISSION_SETTING result and cancelled map results are ignored.
        if (requestCode == MAP_REQ_CODE && resultCode == RESULT_OK) {
            // The whole BookService is replaced by the returned object, so later requests use its
            // latitude, longitude and other fields.
            bookService = (BookService) data.getSerializableExtra("AddressExtra");
            String address = bookService.getPickupAddress();
            pickAddressEditText.setText(address);
            pickAddressEditText.setVisibility(View.VISIBLE);

        }
    }
        /**
         * On Android M and later the map opens when either fine or coarse location is granted;
         * with neither, fine location is requested, through a rationale dialog if the user denied
         * it before. Below M, permissions are granted at install, so the map opens directly.
         */
        private void CheckLocationPermission() {

        // If Android Version is Marshmallow or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // If neither Fine nor Coarse Location Permission is Granted
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                    .checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // If Access Fine Location Permission is not Granted
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // if the permission was denied before, explain it in an Alert
                    // that lets the user request it again
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                        // Try re-issues the permission request; No only dismisses the dialog.
                        showAlert(context, getString(R.string.locationpermission), getString(R.string.locationpermissiondes), "Try", Try, "No", No);
                    } else {

                        // Make Request for Permissions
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
     * Re-requests fine location after the rationale; the answer arrives in
     * onRequestPermissionsResult under LOCATION_REQUEST_PERMISSION.
     */
    DialogInterface.OnClickListener Try = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Make Request for Permissions
            ActivityCompat.requestPermissions(BookServiceActivity.this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQUEST_PERMISSION);
        }
    };

    DialogInterface.OnClickListener No = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

    };

    // check the permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as returned when the request is interrupted, counts as a
        // denial. A denial opens this app's details page in system settings, where the user can
        // grant the permission by hand.
        switch (requestCode) {
            // allow/deny permission request
            case LOCATION_REQUEST_PERMISSION:

                // granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startMapActivity();
                } else {
                    // Permission Denied: open the app settings

                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    i.setData(uri);
                    startActivityForResult(i, REQUEST_PERMISSION_SETTING);

                }
                break;
            default:
                break;
        }
    }

        /**
         * Passes the current BookService under the same key getBundle reads; the map screen's
         * answer comes back through onActivityResult with MAP_REQ_CODE.
         */
        private void startMapActivity() {
            Intent locationIntent = new Intent(context, MapActivity.class);
            locationIntent.putExtra("book_Service_extra", bookService);
            startActivityForResult(locationIntent, MAP_REQ_CODE);
        }

}
