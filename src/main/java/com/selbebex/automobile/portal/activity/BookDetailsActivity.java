/*
 * Shows the chosen dealer's details for a service and lets the user either book it or call.
 * onCreate reads the BookService from the launching intent and fills the dealer rows from the
 * stored dealer details. The service type then decides which buttons appear: "Service" shows call
 * and book, and "InstanceService" shows only the second call button. Call taps pass through
 * CheckCallPermission, which on API 23+ secures CALL_PHONE before onCallButtonClicked either dials
 * the dealer or sends an instance booking through bookService. A RESULT_OK from the booking
 * screen, a successful instance booking or the home menu item closes this screen with RESULT_OK.
 */
package com.selbebex.automobile.portal.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.utils.DeviceManager;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.BookService;
import com.selbebex.automobile.portal.modal.BookServiceResponse;
import com.selbebex.automobile.portal.modal.DealerDetails;
import com.selbebex.automobile.portal.modal.UserInfo;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

/*
    This activity is used to show the booking details of regular service and instance service
 */

public class BookDetailsActivity extends BaseActivity implements View.OnClickListener
{
    private TextView nameTextView ,addressTextView ,timingTextView , availableTextView , sqftTextView;
    private Button bookButton;
    private LinearLayout callButton , callButton1;
    /**
     * True while an instance booking request is in flight. It is set before the request and
     * cleared in both callbacks, so repeated taps do not send a second request.
     */
    private boolean  isService ;


    /**
     * Set only by getBundle from the "book_Service_extra" extra. onCreate and onCallButtonClicked
     * use it without a null check, so the activity has to be started with that extra.
     */
    private BookService bookService = null;
    private Context context;
    private  Toolbar mToolbar;
    /**
     * Matched in onRequestPermissionsResult. BOOK_REQ_CODE is matched in onActivityResult, but no
     * result for REQUEST_PERMISSION_SETTING is handled here.
     */
    private final int CALL_REQUEST_PERMISSION = 777;
    private int REQUEST_PERMISSION_SETTING = 302 , BOOK_REQ_CODE = 56;

    /*
    Android lifecycle callback called when this activity is created.
    */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_details);
        hideToolbar();
        // getBundle has to run before the service type check below, and initializeViews before the
        // listeners are attached, or those lines dereference null.
        getBundle();
        initializeViews();

        // Stored for the click, permission and network callbacks, which run only after onCreate
        // returns.
        context = this;

        callButton.setOnClickListener(this);
        callButton1.setOnClickListener(this);
        bookButton.setOnClickListener(this);

        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.timingsLayout);
        LinearLayout mechanicLayout = (LinearLayout) findViewById(R.id.mechanicLayout);
        LinearLayout sqftLayout = (LinearLayout) findViewById(R.id.sqftLayout);

        DealerDetails dealerDetails = AppUtils.getDealerDetails(getApplication());
        if(dealerDetails != null)
        {
            nameTextView.setText(dealerDetails.getDealer_name());
            // Joins address, city, state, country and postal code with single spaces into one
            // line.
            addressTextView.setText(dealerDetails.getAddress().concat(" ").concat(dealerDetails.getCity()).concat(" ").concat(dealerDetails.getState()).concat(" ")
                    .concat(dealerDetails.getCountry()).concat(" ").concat(dealerDetails.getPostalcode()));

            String dealerDays = dealerDetails.getDealerDays();
            String dealerTime = dealerDetails.getDealerTimings();
            String mechanic = dealerDetails.getNoOfEmployees();
            String sqft = dealerDetails.getSquareFeet();

            // The timing row shows when at least one of days or timings is non-empty.
            if((dealerDays != null && !TextUtils.isEmpty(dealerDays)) || (dealerTime != null && !TextUtils.isEmpty(dealerTime)))
            {
                // The leading space separates the text from the label before it. Days and timings
                // are joined with one more space; a missing one is left out.
                timingTextView.setText(" "+(dealerDays != null ? dealerDays : "")+" "+(dealerTime != null ? dealerTime : ""));
                timeLayout.setVisibility(View.VISIBLE);
            }
            else
                timeLayout.setVisibility(View.GONE);

            if(mechanic !=null && !TextUtils.isEmpty(mechanic))
            {
                availableTextView.setText(dealerDetails.getNoOfEmployees());
                mechanicLayout.setVisibility(View.VISIBLE);
            }else
                mechanicLayout.setVisibility(View.GONE);

            if(sqft != null && !TextUtils.isEmpty(sqft))
            {
                // A value of "1200" is shown as "1200" followed by a space and the sqftLabel
                // string.
                sqftTextView.setText(dealerDetails.getSquareFeet()+" "+getString(R.string.sqftLabel));
                sqftLayout.setVisibility(View.VISIBLE);
            }
            else
                sqftLayout.setVisibility(View.GONE);

            // Repeats the three row conditions, so the divider is visible exactly when at least
            // one of the timing, mechanic or area rows is shown.
            if((dealerDays != null && !TextUtils.isEmpty(dealerDays)) || (dealerTime != null && !TextUtils.isEmpty(dealerTime)) || (mechanic !=null && !TextUtils.isEmpty(mechanic))
            || (sqft != null && !TextUtils.isEmpty(sqft)))
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.divider).setVisibility(View.GONE);

        }

        // Any other service type leaves all three buttons at their layout defaults.
        if(bookService.getService().getServiceType().equals("Service"))
        {
            callButton1.setVisibility(View.GONE);
            callButton.setVisibility(View.VISIBLE);
            bookButton.setVisibility(View.VISIBLE);
        }else if(bookService.getService().getServiceType().equals("InstanceService"))
        {
            callButton1.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.GONE);
            bookButton.setVisibility(View.GONE);
        }


    }

    /*
        Used to get passing argument when another activity start
     */

    private void getBundle()
    {
        // getExtras returns null when the intent carries no extras, which leaves bookService null.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("book_Service_extra"))
                bookService =  (BookService)bundle.getSerializable("book_Service_extra");
        }
    }

    private void initializeViews()
    {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameTextView = (TextView) findViewById(R.id.dealerName);
        addressTextView = (TextView) findViewById(R.id.address);
        timingTextView = (TextView) findViewById(R.id.timings);
        availableTextView = (TextView) findViewById(R.id.availableMechanic);
        sqftTextView = (TextView) findViewById(R.id.sqft);
        callButton = (LinearLayout)findViewById(R.id.callNow);
        bookButton = (Button) findViewById(R.id.bookNow);
        callButton1 = (LinearLayout) findViewById(R.id.callNow1);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            // Both call buttons take the same path. Only one is visible at a time, depending on
            // the service type.
            case R.id.callNow:
                CheckCallPermission();
                break;
            case R.id.callNow1:
                CheckCallPermission();
                break;
            case R.id.bookNow:
                // Hands the same BookService to the booking screen. Its result comes back through
                // onActivityResult under BOOK_REQ_CODE.
                Intent bookIntent = new Intent(this , BookServiceActivity.class);
                bookIntent.putExtra("book_Service_extra" , bookService);
                startActivityForResult(bookIntent,BOOK_REQ_CODE);
                break;
        }
    }

    /*
        This method will check to call permission while calling the phone number
     */
    private void CheckCallPermission()
    {
        // Below API 23, runtime permission checks do not apply, so the call goes ahead directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(context,  Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                onCallButtonClicked();
            }
            else if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // True when the user has denied before without choosing not to be asked again. A
                // dialog then explains the need, and its "Try" button repeats the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE))
                {
                    showAlert(context , getString(R.string.callpermission) , getString(R.string.callpermissiondes),
                            "Try",Try,"No",No);
                }
                else
                {
                    // The answer arrives in onRequestPermissionsResult with
                    // CALL_REQUEST_PERMISSION.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            CALL_REQUEST_PERMISSION);
                }
            }
        }else
        {
            onCallButtonClicked();
        }
    }

    /**
     * Positive button of the rationale dialog; re-issues the same permission request with the same
     * request code.
     */
    DialogInterface.OnClickListener Try = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int id)
        {
            ActivityCompat.requestPermissions(BookDetailsActivity.this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    CALL_REQUEST_PERMISSION);
        }
    };

    /**
     * Negative button of the rationale dialog. It takes no action of its own, so no call is made.
     */
    DialogInterface.OnClickListener No = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int id)
        {

        }
    };



    /*
        Places the call when the permission is granted, otherwise opens the app's settings screen
        so the call permission can be enabled there
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        // A denial, or an empty result array when the request is cancelled, sends the user to this
        // app's system settings page instead of calling.
        switch (requestCode)
        {
            case CALL_REQUEST_PERMISSION:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    onCallButtonClicked();
                }
                else
                {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Builds a "package:" URI from this app's package name, so the settings screen
                    // opens on this app's details.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                }
            }
            break;
        }
    }

    private void onCallButtonClicked()
    {
        // For "Service" this dials the number in the phoneno string resource. For
        // "InstanceService" it sends a booking first, and the dealer is dialed only if that
        // booking succeeds.
        if(bookService.getService().getServiceType().equals("Service"))
        {
            AppUtils.ContactDealer(this, getString(R.string.phoneno));
        }else if(bookService.getService().getServiceType().equals("InstanceService"))
        {
            startInstanceBooking();
        }
    }

    private void startInstanceBooking()
    {
        // Collects the booking fields as form parameters, with numeric ids turned into strings. It
        // needs stored user info for the auth token, since userInfo is used unchecked.
        RequestParams requestParams = new RequestParams();
        UserInfo userInfo = AppUtils.getUserInfo(getApplication());

        requestParams.put("dealer_id",AppUtils.getDealerID(context));
        requestParams.put("auth_token", userInfo.getUserAuthToken());
        requestParams.put("service_type_id", String.valueOf(bookService.getService().getServiceTypeId()));
        requestParams.put("service_type_name", bookService.getServiceName());
        requestParams.put("service_id", String.valueOf(bookService.getService().getServiceId()));
        requestParams.put("vehicle_id", bookService.getVehicleId());
        requestParams.put("latitude", bookService.getLatitude());
        requestParams.put("longitude", bookService.getLongitude());
        requestParams.put("sub_service_id", bookService.getSubServiceId());

        bookService(requestParams);

    }

    /**
     * Calls the instance booking API and contacts the dealer on success
     */

    private void bookService( RequestParams params)
    {
        // When the device is offline only an alert is shown, and no request is made.
        if(DeviceManager.isDeviceOffline(context))
        {
            showAlert(context , getResources().getString(R.string.title_of_data_connection) ,getResources().getString(R.string.title_of_data_message) ,
                    getResources().getString(R.string.ok),null,null,null);
        }else
        {
            if(!isService)
            {
                // Message 101 goes to the inherited handler before the request, and every callback
                // below sends 102 afterwards, so the two always come as a pair.
                mainCategoryHandler.sendEmptyMessage(101);

                isService = true;
                ServiceManager.instanceBookService(context, params,  new ServiceResponseListener<BookServiceResponse>()
                {
                    @Override
                    public void onSuccess(@Nullable BookServiceResponse response)
                    {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);

                        // On success it dials the dealer, shows the server message and closes with
                        // RESULT_OK. An error response only shows its message and keeps the screen
                        // open. A null response does nothing beyond clearing the flag and sending
                        // 102.
                        if(response != null && !response.isError())
                        {
                            String message = response.getMessage();

                            AppUtils.ContactDealer(BookDetailsActivity.this, getString(R.string.phoneno));
                            Utils.displayToast(context, message, Toast.LENGTH_SHORT);

                            setResult(Activity.RESULT_OK);
                            finish();
                        }else if(response != null)
                        {
                            String message = response.getMessage();
                            Utils.displayToast(context, message, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Throwable throwable, @Nullable String errorResponse)
                    {
                        // The flag is cleared here too, so the user can retry after a server
                        // failure.
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        showAlert(context , getResources().getString(R.string.server_failed) ,getResources().getString(R.string.server_unavailable) ,
                                getResources().getString(R.string.ok),null,null,null);
                    }
                });

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.book_menu1,menu);

        return true;
    }

    /*
        Menu click to perform action
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation closes without setting a result, while action_home sets RESULT_OK first so
        // the calling screen can react. Both cases still pass through to the base implementation.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_home:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     Callback method for result we're waiting for.
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful booking back to this screen's caller and closes it. Any other result
        // code, or a different request code, leaves this screen open.
        if(requestCode == BOOK_REQ_CODE){
            if(resultCode == Activity.RESULT_OK){
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
