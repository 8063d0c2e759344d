/*
 * Completes a password reset: the user types an OTP and a new password twice, and submit checks
 * the fields before sending the email, password, OTP and dealer id to the server. The email comes
 * from the "signup_email_extra" intent extra. The static otpinstance lets code outside this screen
 * pass an incoming SMS to updateList, which pulls the OTP out of the text and fills the OTP field.
 * A non-error reply shows a toast and closes the screen, a server error shows its message and
 * keeps the screen open, and a failed call shows an alert.
 */
package com.selbebex.automobile.portal.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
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
import android.widget.Toast;

import com.android.framework.utils.DeviceManager;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.ForgotPasswordResponse;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

public class ForgotPasswordOtpActivity extends BaseActivity {
    private EditText otpEditText;
    private EditText passwordEditText;
    private EditText rePasswordEditText;
    private Button submitButton;
    private String userEmail;
    private Context context;
    private boolean isService = false;
    /**
     * Holds the last OTP taken from an SMS by updateList, or an empty string when extraction
     * failed.
     */
    private String secret ;
    /**
     * Set in onCreate so code without a reference to this screen can reach it, such as to call
     * updateList; cleared when the screen is destroyed.
     */
    public static ForgotPasswordOtpActivity otpinstance;

    /**
     * Returns null before the first onCreate or after the current screen's onDestroy, so callers
     * must check the result.
     */
    public static ForgotPasswordOtpActivity instance() {
        return otpinstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_otp);
        setTitle(getString(R.string.forgotPassword1));
        initializeViews();

        // Assigned after initializeViews, so otpEditText already exists when updateList is reached
        // through instance().
        otpinstance = this;

        context = this;
        getBundle();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = otpEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                String repassword = rePasswordEditText.getText().toString();

                // The checks run in order and only the first failing field gets an error. The
                // request is sent only when all four pass; for example, "abc" against "abd" marks
                // the confirm field.
                if (TextUtils.isEmpty(otp)) {
                    otpEditText.setError(getString(R.string.enterOTP));
                } else if (TextUtils.isEmpty(password)) {
                    passwordEditText.setError(getString(R.string.enterPassword));
                } else if (TextUtils.isEmpty(repassword)) {
                    rePasswordEditText.setError(getString(R.string.enterConfirmPassword));
                } else if (!password.equals(repassword)) {
                    rePasswordEditText.setError(getString(R.string.passwordError));
                } else {

                    RequestParams requestParams = new RequestParams();

                    requestParams.put("email_id", userEmail);
                    requestParams.put("new_password", password);
                    requestParams.put("mobile_otp", otp);
                    requestParams.put("dealer_id", AppUtils.getDealerID(context));

                    changePassword(requestParams);
                }
            }
        });
    }

    private void changePassword(RequestParams requestParams) {
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getResources().getString(R.string.title_of_data_connection), getResources().getString(R.string.title_of_data_message), getResources().getString(R.string.ok), null, null, null);
        } else {
            // 101 shows the loader, 102 hides it
            mainCategoryHandler.sendEmptyMessage(101);

            if (!isService) {
                isService = true;
                ServiceManager.changePassword(getApplicationContext(), requestParams, new ServiceResponseListener<ForgotPasswordResponse>() {
                    @Override
                    public void onSuccess(ForgotPasswordResponse response) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);

                        // Success shows the server's message and finishes, returning to the
                        // previous screen. An error reply only shows the message, so the user can
                        // correct the OTP and submit again.
                        if (!response.isError()) {
                            String message = response.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            finish();

                        } else if((response.isError())){
                            String message = response.getMessage();
                            Utils.displayToast(context,message, Toast.LENGTH_SHORT);

                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorResponse) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        // On a transport or server failure, a generic unavailable alert is shown
                        // and the typed values stay in place.
                        showAlert(context, getResources().getString(R.string.server_failed), getResources().getString(R.string.server_unavailable), getResources().getString(R.string.ok), null, null, null);
                    }
                });
            }
        }
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("signup_email_extra")) {
            // userEmail stays null when this extra is absent.
            userEmail = bundle.getString("signup_email_extra");
        }
    }

    private void initializeViews() {

        otpEditText = findViewById(R.id.otpEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        rePasswordEditText = findViewById(R.id.confirmPasswordEditText);
        submitButton = findViewById(R.id.submitButton);
    }

    public void refreshSmsInbox() {
        // From API 23 on, READ_SMS is a runtime permission, and without it the method returns
        // before touching the inbox.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_SMS);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                return;
        }

        ContentResolver contentResolver = getContentResolver();
        Cursor smsInboxCursor = contentResolver.query(Uri.parse("content://sms/inbox"), null, null, null, null);
        int indexBody = smsInboxCursor.getColumnIndex("body");
        int indexAddress = smsInboxCursor.getColumnIndex("address");
        // If there is no body column or the inbox is empty, the cursor is closed and nothing is
        // read.
        if (indexBody < 0 || !smsInboxCursor.moveToFirst()) {
            smsInboxCursor.close();
            return;
        }
        // Visits every inbox message from first to last, building a sender-and-body string for
        // each.
        do {
            String str = "SMS From: " + smsInboxCursor.getString(indexAddress) + "\n" + smsInboxCursor.getString(indexBody) + "\n";

        } while (smsInboxCursor.moveToNext());
        smsInboxCursor.close();
    }

    // Takes the first four characters after the first ':' of the SMS as the OTP
    public void updateList(final String smsMessage) {

        // Null or empty text is ignored before the inbox is read.
        if(smsMessage == null || TextUtils.isEmpty(smsMessage))
            return;
        refreshSmsInbox();


        // For example, "OTP:4821" gives parts[1] = "4821" and the secret "4821". Text with no
        // colon makes parts[1] throw, and fewer than four characters after the colon make
        // substring throw; both end with an empty secret.
        String[] parts = smsMessage.split(":");

        try {
            secret = parts[1].substring(0, 4);
        } catch (Exception e) {

            secret = "";
        }
        // With no secret, the OTP field keeps whatever the user typed.
        if(TextUtils.isEmpty(secret))
            return;


        otpEditText.setText(secret);


    }


    @Override
    protected void onDestroy() {
        // The static is cleared only if it still points to this screen, so a newer screen that
        // registered first is not wiped.
        if (otpinstance == this) {
            otpinstance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the screen, and the item is still passed on to the base
                // class.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
