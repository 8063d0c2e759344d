/*
 * Collects a service enquiry for one vehicle and posts it to ServiceManager.serviceEnquiry.
 * onCreate binds the form, reads the BookService extra that supplies the vehicle id, and wires the
 * submit button to validateData. The year field opens a NumberPicker dialog on tap or focus.
 * validateData requires only the requirement text, builds the request from the dealer id, auth
 * token, vehicle id and form fields, and hands it to sendEnquiry. sendEnquiry sends it unless the
 * device is offline or a request is already running. A successful enquiry, like the home menu
 * item, returns RESULT_OK and closes the screen.
 */
package com.selbebex.automobile.portal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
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

import java.lang.reflect.Field;
import java.util.Calendar;

public class ServiceEnquiryActivity extends BaseActivity {

    /**
     * Filled by getBundle; validateData reads its vehicle id, so the book_Service_extra must be
     * present when the form is submitted.
     */
    private BookService bookService = null;
    private EditText kmsDrivenEditText, yomEditText, variantEditText, requirementEditText;
    private Button submitButton;
    private Context context;
    /**
     * Set before a request and cleared in both callbacks; while it is set, sendEnquiry ignores
     * further submits.
     */
    private boolean isService;
    private Dialog yearpicker;
    /**
     * Captured when the activity is created; the year picker uses its year as both the upper bound
     * and the starting value.
     */
    Calendar newCalendar = Calendar.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_enquiry);
        initializeViews();
        setTitle(getString(R.string.serviceEnquiry));
        context = this;
        getBundle();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateData();
            }
        });
        yomEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showyearpicker();
            }
        });
        // Moving focus into the field also hides the soft keyboard and opens the picker, so the
        // year comes from the dialog rather than from typing.
        yomEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    AppUtils.hideKeyboard(ServiceEnquiryActivity.this);
                    showyearpicker();
                }
            }
        });
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("book_Service_extra")) {
            bookService = (BookService) bundle.getSerializable("book_Service_extra");
        }
    }

    private void validateData() {
        String kmsDriven = kmsDrivenEditText.getText().toString();
        String yom = yomEditText.getText().toString();
        String variant = variantEditText.getText().toString();
        String requirement = requirementEditText.getText().toString();
        // Only the requirement is mandatory; kms driven, year and variant may be empty strings and
        // are sent as they are.
        if (TextUtils.isEmpty(requirement)) {
            requirementEditText.setError(getString(R.string.serviceRequirement));
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("dealer_id", AppUtils.getDealerID(context));
            requestParams.put("auth_token", AppUtils.getUserInfo(getApplication()).getUserAuthToken());
            requestParams.put("vehicle_id", bookService.getVehicleId());
            requestParams.put("description", requirement);
            requestParams.put("kms_driven", kmsDriven);
            requestParams.put("manufacture_year", yom);
            requestParams.put("vehicle_varrient", variant);
            sendEnquiry(requestParams);
        }
    }

    private void sendEnquiry(RequestParams requestParams) {
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getResources().getString(R.string.title_of_data_connection), getResources().getString(R.string.title_of_data_message), getResources().getString(R.string.ok), null, null, null);
        } else {
            if (!isService) {
                mainCategoryHandler.sendEmptyMessage(101);
                isService = true;
                ServiceManager.serviceEnquiry(context, requestParams, new ServiceResponseListener<BookServiceResponse>() {
                    @Override
                    public void onSuccess(BookServiceResponse response) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        // On success, the toast is shown before finish() and RESULT_OK is passed
                        // back. A server error keeps the form open and shows its message. A null
                        // response only clears the busy state.
                        if (response != null && !response.isError()) {
                            String alertMessage = response.getMessage();
                            Utils.displayToast(context, alertMessage, Toast.LENGTH_SHORT);
                            setResult(Activity.RESULT_OK);
                            finish();

                        } else if (response != null) {
                            String alertMessage = response.getMessage();
                            Utils.displayToast(context, alertMessage, Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        showAlert(context, getResources().getString(R.string.server_failed), getResources().getString(R.string.server_unavailable), getResources().getString(R.string.ok), null, null, null);
                    }
                });

            }
        }
    }

    private void initializeViews() {

        kmsDrivenEditText = (EditText) findViewById(R.id.kilometersDriven);
        yomEditText = (EditText) findViewById(R.id.yearOfManufacture);
        variantEditText = (EditText) findViewById(R.id.vehicleVariant);
        requirementEditText = (EditText) findViewById(R.id.serviceRequirement);
        submitButton = (Button) findViewById(R.id.submitButton);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates book_menu, whose action_home item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.book_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_home:
                // The home action returns the same RESULT_OK that a successful enquiry sends
                // before closing.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void showyearpicker() {
        // On API 21 and above, the dialog uses the Material light alert theme; older versions get
        // the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A new dialog is built on each tap or focus, so the picker always starts at the
            // current year rather than the last chosen one.
            yearpicker = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            yearpicker = new Dialog(context);
        }

        yearpicker.setTitle("Choose Year");
        yearpicker.setContentView(R.layout.year_picker1);
        Button set = (Button) yearpicker.findViewById(R.id.button_yearpicker_set);
        final NumberPicker np = (NumberPicker) yearpicker.findViewById(R.id.numberPicker1);
        setDividerColor(np,R.color.colorPrimary);
        // The range runs from 1947 up to the year read at creation; wrapping is off, so scrolling
        // stops at either end instead of jumping from the newest year back to 1947.
        np.setMaxValue(newCalendar.get(Calendar.YEAR));
        np.setMinValue(1947);
        np.setValue(newCalendar.get(Calendar.YEAR));
        np.setWrapSelectorWheel(false);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the chosen year as text, e.g. a picker value of 1999 becomes "1999", then
                // closes the dialog; leaving without Set keeps the field unchanged.
                yomEditText.setText(String.valueOf(np.getValue()));
                yearpicker.dismiss();

            }
        });
        yearpicker.show();
    }

    // Tints the picker's private selection divider through reflection.
    private void setDividerColor(NumberPicker picker, int color) {

        // Scans the declared fields by name; if no field matches, the loop ends and the picker
        // keeps its default divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // The color argument is a resource id, resolved to a color value here; each
                    // caught failure is only printed, and the loop still stops after the matching
                    // field.
                    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(color));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
