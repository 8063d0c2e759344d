/*
 * Verifies a user's mobile number with a one-time code and then logs the user in. The email, user
 * type and password come from the intent extras. The code is either typed and submitted by the
 * user or pushed in through updateList, which cuts it out of SMS text and submits it at once. A
 * successful verification chains straight into a login request with the stored credentials, and
 * the login result decides whether the user lands on home, retries verification in a new
 * OtpActivity or is sent back to sign-up. isService allows only one request in flight at a time,
 * and both back and home return to LoginActivity.
 */
package com.selbebex.automobile.portal.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.utils.DeviceManager;
import com.android.framework.utils.ServiceConstants;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.LoginResponse;
import com.selbebex.automobile.portal.modal.MobileVerificationResponse;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

public class OtpActivity extends BaseActivity {

    private Context context;
    private EditText otpEditText;
    private Button submitButton;
    /**
     * These are read from the intent in getbundle. password is kept only to log in after
     * verification and to pass on to a retry screen; secret holds the last code cut from an SMS.
     */
    private String userEmail, userType, secret, password;
    /**
     * Set in onCreate so that code outside this activity can pass SMS text to updateList through
     * instance(). instance() returns null until an OtpActivity has been created, and again once it
     * is destroyed.
     */
    public static OtpActivity otpinstance;
    /**
     * True while verification or login is in flight; no new request is sent until a callback
     * clears it.
     */
    private boolean isService = false;
    private TextView autoFetchLabel;

    public static OtpActivity instance() {
        return otpinstance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        initializeViews();
        context = OtpActivity.this;
        setTitle(getString(R.string.verifyMobile));
        otpinstance = this;
        // Runs after context is set, because the missing-extras toast uses it.
        getbundle();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otpmessage = otpEditText.getText().toString();

                // An empty field shows an error on the input and sends nothing.
                if (TextUtils.isEmpty(otpmessage)) {
                    otpEditText.setError(getString(R.string.enterOTP));
                } else {
                    verifymobileno(otpmessage);
                }


            }
        });

    }

    private void initializeViews() {
        otpEditText = (EditText) findViewById(R.id.otpEditText);
        submitButton = (Button) findViewById(R.id.submitButton);
        autoFetchLabel = (TextView) findViewById(R.id.otpAutoLabel);
    }

    /**
     * Keys only on signup_email_extra. The user type and password are read under the singup_ keys
     * as they stand and may be null if those extras are absent. Without the email key, the fields
     * stay null and only a toast is shown.
     */
    private void getbundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("signup_email_extra")) {
            userEmail = bundle.getString("signup_email_extra");
            userType = bundle.getString("singup_type_extra");
            password = bundle.getString("singup_Password_extra");
        } else {
            Utils.displayToast(context, "Requeires filed missing", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows the auto-fetch label only when READ_SMS is granted; below Android M the label is
     * always shown, since the permission is granted at install. It then walks the inbox rows,
     * reading sender and body. A missing body column or an empty inbox closes the cursor and
     * returns early.
     */
    public void refreshSmsInbox() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                // Without SMS permission the auto-fetch hint is hidden

                autoFetchLabel.setVisibility(View.GONE);
                return;

            }
        }
        autoFetchLabel.setVisibility(View.VISIBLE);
        ContentResolver contentResolver = getContentResolver();
        Cursor smsInboxCursor = contentResolver.query(Uri.parse("content://sms/inbox"), null, null, null, null);
        int indexBody = smsInboxCursor.getColumnIndex("body");
        int indexAddress = smsInboxCursor.getColumnIndex("address");
        if (indexBody < 0 || !smsInboxCursor.moveToFirst()) {
            smsInboxCursor.close();
            return;
        }
        do {
            String str = "SMS From: " + smsInboxCursor.getString(indexAddress) +
                    "\n" + smsInboxCursor.getString(indexBody) + "\n";
        } while (smsInboxCursor.moveToNext());
        smsInboxCursor.close();
    }

    /**
     * For example, "Code:4821 valid" splits into "Code" and "4821 valid", and the first four
     * characters give 4821, which fills the field and is submitted. Text with no colon, or with
     * fewer than four characters between the first and second colon (such as "Code:48:21"), throws
     * inside the try and leaves secret empty, so nothing is filled in or sent.
     */
    public void updateList(final String smsMessage) {
        if (smsMessage != null && !TextUtils.isEmpty(smsMessage)) {
            // Updates the label visibility against the current SMS permission before filling in
            // the code.
            refreshSmsInbox();
            // The OTP is the first four characters after the first colon
            String[] SMS_message = smsMessage.split(":");
            try {
                secret = SMS_message[1].substring(0, 4);
            } catch (Exception e) {
                secret = "";
            }
            if (!TextUtils.isEmpty(secret)) {
                otpEditText.setText(secret);
            }
            if (!TextUtils.isEmpty(secret)) {
                verifymobileno(secret);
            }
        }
    }

    /**
     * Sends the email, user type, code and dealer id; when offline it only shows an alert. On a
     * non-error reply it toasts the server message and chains into doLogin. An error reply only
     * toasts its message.
     */
    private void verifymobileno(final String otpmessage) {
        RequestParams request = new RequestParams();
        request.put("email_id", userEmail);
        request.put("user_type", userType);
        request.put("mobile_otp", otpmessage);
        request.put("dealer_id", AppUtils.getDealerID(context));

        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context,
                    getResources().getString(R.string.title_of_data_connection),
                    getResources().getString(R.string.title_of_data_message),
                    getResources().getString(R.string.ok),
                    null,
                    null,
                    null);
        } else {
            mainCategoryHandler.sendEmptyMessage(101);
            if (!isService) {
                isService = true;
                ServiceManager.verifyMobileNo(getApplicationContext(), request, new ServiceResponseListener<MobileVerificationResponse>() {
                    @Override
                    public void onSuccess(MobileVerificationResponse response) {
                        // Cleared before doLogin runs; otherwise doLogin's own isService guard
                        // would drop the login request.
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        if (response.isError() == false) {
                            String msg = response.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                            // Mobile verified: log in with the sign-up credentials
                            RequestParams doLoginRequest = new RequestParams();
                            doLoginRequest.put("email_id", userEmail);
                            doLoginRequest.put("user_type", userType);
                            doLoginRequest.put("password", password);
                            doLoginRequest.put("dealer_id", AppUtils.getDealerID(context));

                            doLogin(doLoginRequest);

                        } else if (response.isError() == true) {
                            String msg = response.getMessage();
                            Utils.displayToast(context, msg, Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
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

    /**
     * Uses the same offline check and in-flight guard as verification.
     */
    private void doLogin(RequestParams doLoginRequest) {
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context,
                    getResources().getString(R.string.title_of_data_connection),
                    getResources().getString(R.string.title_of_data_message),
                    getResources().getString(R.string.ok),
                    null,
                    null,
                    null);
        } else {
            if (!isService) {
                mainCategoryHandler.sendEmptyMessage(101);
                isService = true;
                ServiceManager.doLogin(context, doLoginRequest, new ServiceResponseListener<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        // Success stores the returned user info for the app, opens HomeActivity
                        // and closes this screen.
                        if (response != null && !response.isError()) {

                            AppUtils.setUserInfo(response.getUserInfo(), getApplication());
                            startActivity(new Intent(context, HomeActivity.class));
                            finish();

                        } else if ((response != null) && (response.getError_code() == 502)) {
                            // Error code 502 only shows the server message and keeps this screen
                            // open.
                            String msg = response.getMessage();

                            Utils.displayToast(context, msg, Toast.LENGTH_SHORT);

                        } else if ((response != null) && (response.getError_code() == 500)) {
                            // Error code 500 restarts verification in a fresh OtpActivity with the
                            // same three extras and closes this one; the new instance replaces
                            // otpinstance in its onCreate.
                            Intent intentionotp = new Intent(context, OtpActivity.class);
                            intentionotp.putExtra("signup_email_extra", userEmail);
                            intentionotp.putExtra("singup_type_extra", userType);
                            intentionotp.putExtra("singup_Password_extra", password);
                            startActivity(intentionotp);

                            String msg = response.getMessage();

                            Utils.displayToast(context, msg, Toast.LENGTH_SHORT);


                            finish();

                        } else if ((response != null) && (response.getError_code() == ServiceConstants.LoginInvalid)) {
                            // LoginInvalid sends the user to SignUpActivity with the email and
                            // type but not the password. Any other error code, or a null response,
                            // leaves the screen as it is.
                            Intent intentionsignup = new Intent(context, SignUpActivity.class);
                            intentionsignup.putExtra("signup_email_extra", userEmail);
                            intentionsignup.putExtra("singup_type_extra", userType);
                            startActivity(intentionsignup);
                            String msg = response.getMessage();
                            Utils.displayToast(context, msg, Toast.LENGTH_SHORT);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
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

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here. When the error-500 path has already
        // started a newer OtpActivity, that one stays reachable whichever of the two lifecycle
        // calls runs first.
        if (otpinstance == this) {
            otpinstance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showLogin();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The base call closes this screen as usual. showLogin then opens LoginActivity, so back,
        // like the home button, leads to login rather than to the previous screen.
        super.onBackPressed();
        showLogin();
    }

    private void showLogin() {
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }


}
