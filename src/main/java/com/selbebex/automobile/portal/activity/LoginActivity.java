/*
 * Signs the user in and routes by the server's answer. Button clicks check the typed fields, then
 * doLogin or forgotPassword send a request with the dealer id through ServiceManager. One
 * isService flag is shared by both, so only one of the two requests can be pending at a time. Each
 * callback clears the flag and sends 102 before acting on the reply, closing the dialog that 101
 * opened.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.utils.DeviceManager;
import com.android.framework.utils.ServiceConstants;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.loopj.android.http.RequestParams;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.ForgotPasswordResponse;
import com.selbebex.automobile.portal.modal.LoginResponse;
import com.selbebex.automobile.portal.utils.AppUtils;

/**
 * Signs the user in with email and password; also leads to sign-up and asks for a password-reset
 * OTP for the typed email.
 */
public class LoginActivity extends BaseActivity {

    /**
     * The app has one kind of user; this value is sent as user_type and passed on in extras.
     */
    public static final String USER_TYPE = "customer";

    /**
     * Kept as this activity for building intents and dialogs inside listeners.
     */
    private Context context;
    private EditText emailEditText, passwordEditText;
    private Button loginButton;
    private TextView signUpTextView, forgotPasswordTextView;
    /**
     * True from just before a request is sent until either callback of that request runs; an
     * online click while it is true sends nothing and shows nothing.
     */
    private boolean isService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        setTitle(getString(R.string.login));
        initializeViews();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                // Fields are checked in order, so only the first empty one gets an error;
                // whitespace-only text counts as filled, since isEmpty checks only for null or
                // zero length.
                if (TextUtils.isEmpty(email)) {
                    emailEditText.setError(getString(R.string.enterEmail));
                } else if (TextUtils.isEmpty(password)) {
                    passwordEditText.setError(getString(R.string.enterLoginPassword));
                } else {
                    doLogin(email, password);
                }
            }
        });

        signUpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up opens above this screen, so back returns here.
                startActivity(new Intent(context, SignUpActivity.class));
            }
        });

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEditText.getText().toString();
                // Only the email is needed for a reset; the password field is not read.
                if (TextUtils.isEmpty(email)) {
                    emailEditText.setError(getString(R.string.enterEmail));
                } else {
                    forgotPassword(email);
                }
            }
        });
    }

    private void initializeViews() {
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        loginButton = (Button) findViewById(R.id.loginButton);
        signUpTextView = (TextView) findViewById(R.id.signUpTextView);
        forgotPasswordTextView = (TextView) findViewById(R.id.forgotPasswordTextView);
    }

    /**
     * Success stores the user and opens home; 500 opens the OTP screen with the credentials; 501
     * opens sign-up with the email; any other error only shows the message.
     */
    private void doLogin(final String email, final String password) {
        // The offline check comes first, so an offline click shows the alert even while a request
        // is pending.
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getString(R.string.title_of_data_connection), getString(R.string.title_of_data_message), getString(R.string.ok), null, null, null);
        } else if (!isService) {
            RequestParams request = new RequestParams();
            request.put("email_id", email);
            request.put("password", password);
            // The same USER_TYPE value is later passed on in extras under singup_type_extra.
            request.put("user_type", USER_TYPE);
            request.put("dealer_id", AppUtils.getDealerID(context));

            mainCategoryHandler.sendEmptyMessage(101);
            isService = true;
            // Callbacks come on the main thread, as ServiceResponseListener states, so they can
            // start screens and show toasts directly.
            ServiceManager.doLogin(context, request, new ServiceResponseListener<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse response) {
                    isService = false;
                    mainCategoryHandler.sendEmptyMessage(102);
                    if (response != null && !response.isError()) {
                        // The user is stored before home opens, and this screen finishes so back
                        // does not return to it.
                        AppUtils.setUserInfo(response.getUserInfo(), getApplication());
                        startActivity(new Intent(context, HomeActivity.class));
                        finish();
                    } else if (response != null && response.getError_code() == 500) {
                        Intent intent = new Intent(context, OtpActivity.class);
                        // The OTP screen gets the email, the user type and the password under
                        // these keys, spelled as they are.
                        intent.putExtra("signup_email_extra", email);
                        intent.putExtra("singup_type_extra", USER_TYPE);
                        intent.putExtra("singup_Password_extra", password);
                        startActivity(intent);
                        Utils.displayToast(context, response.getMessage(), Toast.LENGTH_SHORT);
                        // The OTP screen opens a new login screen when left, so this one closes.
                        finish();
                    } else if (response != null && response.getError_code() == ServiceConstants.LoginInvalid) {
                        // Sign-up gets the email and the type; unlike the OTP path, this screen is
                        // not finished, so back returns to it.
                        Intent intent = new Intent(context, SignUpActivity.class);
                        intent.putExtra("signup_email_extra", email);
                        intent.putExtra("singup_type_extra", USER_TYPE);
                        startActivity(intent);
                        Utils.displayToast(context, response.getMessage(), Toast.LENGTH_SHORT);
                    } else if (response != null) {
                        Utils.displayToast(context, response.getMessage(), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    isService = false;
                    mainCategoryHandler.sendEmptyMessage(102);
                    // All transport failures get one generic alert; the throwable and the error
                    // text are not shown.
                    showAlert(context, getString(R.string.server_failed), getString(R.string.server_unavailable), getString(R.string.ok), null, null, null);
                }
            });
        }
    }

    /**
     * Asks the server for a reset OTP; success opens the reset screen with the email.
     */
    private void forgotPassword(final String email) {
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getString(R.string.title_of_data_connection), getString(R.string.title_of_data_message), getString(R.string.ok), null, null, null);
        } else if (!isService) {
            RequestParams request = new RequestParams();
            request.put("email_id", email);
            // The reset request carries only the email and the dealer id.
            request.put("dealer_id", AppUtils.getDealerID(context));

            mainCategoryHandler.sendEmptyMessage(101);
            isService = true;
            ServiceManager.forgotPassword(context, request, new ServiceResponseListener<ForgotPasswordResponse>() {
                @Override
                public void onSuccess(ForgotPasswordResponse response) {
                    isService = false;
                    mainCategoryHandler.sendEmptyMessage(102);
                    if (response != null && !response.isError()) {
                        Intent intent = new Intent(context, ForgotPasswordOtpActivity.class);
                        intent.putExtra("signup_email_extra", email);
                        // The reset screen opens above this one without finishing it.
                        startActivity(intent);
                    } else if (response != null) {
                        // A refused reset shows the server's message and stays on this screen.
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
            // The up arrow closes the screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
