package com.selbebex.automobile.portal.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.framework.utils.ServiceConstants;
import com.android.framework.utils.Utils;
import com.selbebex.automobile.portal.manager.LoginManager;
import com.selbebex.automobile.portal.modal.AppInfo;
import com.selbebex.automobile.portal.modal.DealerDetails;
import com.selbebex.automobile.portal.modal.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers over LoginManager's stored user and app info, the settings file and dates.
 */
public class AppUtils {

    /**
     * The server sends and takes dates as yyyy-MM-dd; screens show them as dd-MM-yyyy.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_DATE_FORMAT = "dd-MM-yyyy";

    public static UserInfo getUserInfo(Application application) {
        return LoginManager.getInstance().getUserInfo(application);
    }

    public static void setUserInfo(UserInfo userInfo, Application application) {
        LoginManager.getInstance().setUserInfo(userInfo, application);
    }

    public static boolean isAuthenticatedUserInfo(Application application) {
        return LoginManager.getInstance().isAuthenticated(application);
    }

    public static void setLogoutDeatails(Application application) {
        LoginManager.getInstance().setLogoutDetails(application);
    }

    public static AppInfo getAppInfo(Application application) {
        return LoginManager.getInstance().getAppInfo(application);
    }

    public static DealerDetails getDealerDetails(Application application) {
        return getAppInfo(application).getDealerDetails();
    }

    /**
     * 1 bikes, 2 cars, 3 both.
     */
    public static int getDealerType(Application application) {
        return getDealerDetails(application).getDealerType();
    }

    /**
     * The dealer this app belongs to, from the settings file; sent as dealer_id.
     */
    public static String getDealerID(Context context) {
        return Utils.getProperty(context, ServiceConstants.APP_ID);
    }

    @SuppressLint("MissingPermission")
    public static void ContactDealer(Activity activity, String phoneNo) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo)));
    }

    /**
     * Parses a yyyy-MM-dd date; null when it does not parse.
     */
    public static Date getDateFormat(String date) {
        try {
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Turns a server date (yyyy-MM-dd, time after it ignored) into dd-MM-yyyy; other text is
     * returned as it is.
     */
    public static String convertstringTodate(String date) {
        Date parsed = date == null ? null : getDateFormat(date);
        return parsed == null ? date : new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(parsed);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
