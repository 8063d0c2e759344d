/*
 * Collects four fields and checks, in order, that none is empty. It then posts them with the user
 * type and dealer id through ServiceManager.signUp. isService lets only one request be pending at
 * a time, and handler messages 101 and 102 bracket the call. On an accepted response the email,
 * user type and password go on to OtpActivity and this screen finishes. A rejected response toasts
 * the server message, and a transport failure shows an alert.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.loopj.android.http.RequestParams;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.SignUpResponse;
import com.selbebex.automobile.portal.utils.AppUtils;

/**
 * Registers a new user (name, email, mobile, password), then opens the OTP screen to verify the
 * mobile number. The email may come prefilled from the login screen.
 */
public class SignUpActivity extends BaseActivity {

    private Context context;
    private EditText nameEditText, emailEditText, mobileEditText, passwordEditText;
    private Button signUpButton;
    /**
     * The default type, replaced only when the intent supplies one under "singup_type_extra".
     */
    private String userType = LoginActivity.USER_TYPE;
    /**
     * True while a sign-up request is pending. Both callbacks reset it.
     */
    private boolean isService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        context = this;
        setTitle(getString(R.string.signUp));
        initializeViews();
        // Must run after initializeViews, because it writes into emailEditText.
        getBundle();

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                String email = emailEditText.getText().toString();
                String mobile = mobileEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                // Checks stop at the first empty field, so one error shows per tap. For example,
                // with both name and email empty, only the name field is flagged.
                if (TextUtils.isEmpty(name)) {
                    nameEditText.setError(getString(R.string.enterName));
                } else if (TextUtils.isEmpty(email)) {
                    emailEditText.setError(getString(R.string.enterEmail));
                } else if (TextUtils.isEmpty(mobile)) {
                    mobileEditText.setError(getString(R.string.enterMobile));
                } else if (TextUtils.isEmpty(password)) {
                    passwordEditText.setError(getString(R.string.enterPassword));
                } else {
                    signUp(name, email, mobile, password);
                }
            }
        });
    }

    private void initializeViews() {
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        mobileEditText = (EditText) findViewById(R.id.mobileEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        signUpButton = (Button) findViewById(R.id.signUpButton);
    }

    /**
     * Prefills the email and takes the user type when the login screen passes them.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("signup_email_extra")) {
            emailEditText.setText(bundle.getString("signup_email_extra"));
            // The type is only read when the email extra is present. A null type keeps
            // LoginActivity.USER_TYPE.
            if (bundle.getString("singup_type_extra") != null) {
                userType = bundle.getString("singup_type_extra");
            }
        }
    }

    /**
     * Success opens the OTP screen with email, type and password and closes this screen; an error
     * only shows the message.
     */
    private void signUp(String name, final String email, String mobile, final String password) {
        // Offline shows the alert without touching isService, so a later tap can still send.
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getString(R.string.title_of_data_connection), getString(R.string.title_of_data_message), getString(R.string.ok), null, null, null);
        } else if (!isService) {
            RequestParams request = new RequestParams();
            request.put("name", name);
            request.put("email_id", email);
            request.put("mobile_no", mobile);
            request.put("password", password);
            request.put("user_type", userType);
            // The same dealer id that SplashActivity sends for the app info.
            request.put("dealer_id", AppUtils.getDealerID(context));

            // Progress is shown before isService is set and the call is made, and it is removed in
            // both callbacks.
            mainCategoryHandler.sendEmptyMessage(101);
            isService = true;
            ServiceManager.signUp(context, request, new ServiceResponseListener<SignUpResponse>() {
                @Override
                public void onSuccess(SignUpResponse response) {
                    // Both callbacks clear the flag and remove the progress first, so the form is
                    // usable again on every outcome.
                    isService = false;
                    mainCategoryHandler.sendEmptyMessage(102);
                    if (response != null && !response.isError()) {
                        Intent intent = new Intent(context, OtpActivity.class);
                        intent.putExtra("signup_email_extra", email);
                        intent.putExtra("singup_type_extra", userType);
                        intent.putExtra("singup_Password_extra", password);
                        startActivity(intent);
                        // Closing here means going back from the OTP screen skips the sign-up
                        // form.
                        finish();
                    } else if (response != null) {
                        Utils.displayToast(context, response.getMessage(), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    isService = false;
                    mainCategoryHandler.sendEmptyMessage(102);
                    showAlert(context, getString(R.string.server_failed), getString(R.string.server_unavailable), getString(R.string.ok), null, null, null);
                }
            });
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
}
