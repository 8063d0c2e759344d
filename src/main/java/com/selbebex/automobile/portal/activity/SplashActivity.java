/*
 * Runs one app-info request at launch and chooses the next screen from its outcome. When offline,
 * it shows an alert and returns before any request, leaving the splash open. On an accepted
 * response the AppInfo is stored through LoginManager before the stored-user check decides between
 * HomeActivity and LoginActivity. A null or error response and a transport failure both end in the
 * same server alert, with no navigation.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.framework.utils.DeviceManager;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.loopj.android.http.RequestParams;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.LoginManager;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.AppInfo;
import com.selbebex.automobile.portal.utils.AppUtils;

/**
 * The launcher: fetches the dealer's app info, stores it, then opens home for a stored user or
 * the login screen otherwise.
 */
public class SplashActivity extends BaseActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle(getString(R.string.app_name));
        // There is no retry: the screen stays open behind the alert.
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getString(R.string.title_of_data_connection), getString(R.string.title_of_data_message), getString(R.string.ok), null, null, null);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("dealer_id", AppUtils.getDealerID(context));
        mainCategoryHandler.sendEmptyMessage(101);
        ServiceManager.getAppInfo(context, requestParams, new ServiceResponseListener<AppInfo>() {
            @Override
            public void onSuccess(AppInfo response) {
                mainCategoryHandler.sendEmptyMessage(102);
                if (response != null && !response.isError()) {
                    // Stored before navigating, so it is in place when the next activity starts.
                    LoginManager.getInstance().setAppInfo(response, getApplication());
                    Class<?> next = AppUtils.isAuthenticatedUserInfo(getApplication()) ? HomeActivity.class : LoginActivity.class;
                    startActivity(new Intent(context, next));
                    // Removes the splash from the back stack.
                    finish();
                } else {
                    // Reuses the failure path, so the progress is removed and the same server
                    // alert shows.
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                mainCategoryHandler.sendEmptyMessage(102);
                showAlert(context, getString(R.string.server_failed), getString(R.string.server_unavailable), getString(R.string.ok), null, null, null);
            }
        });
    }
}
