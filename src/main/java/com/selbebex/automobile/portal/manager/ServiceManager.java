/*
 * Every public method is a one-line wrapper that picks an operation constant and a reply class,
 * then delegates to the shared post helper. The helper builds the URL from a stored property and
 * sends the params through one static asynchronous client. On an HTTP success it parses the body
 * with Gson before calling onSuccess. Parse errors and HTTP or transport failures both go to
 * onFailure together with the raw body text.
 */
package com.selbebex.automobile.portal.manager;

import android.content.Context;

import com.android.framework.utils.ServiceConstants;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.selbebex.automobile.portal.modal.AddVehicleResponse;
import com.selbebex.automobile.portal.modal.AppInfo;
import com.selbebex.automobile.portal.modal.BookServiceResponse;
import com.selbebex.automobile.portal.modal.BookingImageListResponse;
import com.selbebex.automobile.portal.modal.DescriptionListResponse;
import com.selbebex.automobile.portal.modal.ForgotPasswordResponse;
import com.selbebex.automobile.portal.modal.HistoryListResponse;
import com.selbebex.automobile.portal.modal.LoginResponse;
import com.selbebex.automobile.portal.modal.MobileVerificationResponse;
import com.selbebex.automobile.portal.modal.MyServiceListResponse;
import com.selbebex.automobile.portal.modal.ServiceBookingDetailsResponse;
import com.selbebex.automobile.portal.modal.SignUpResponse;
import com.selbebex.automobile.portal.modal.UpdateProfileResponse;
import com.selbebex.automobile.portal.modal.VehicleListResponse;

import cz.msebera.android.httpclient.Header;

/**
 * One call per server operation. Each POSTs its parameters to the settings' server URL plus the
 * operation name and hands the JSON reply, parsed into the listener's type, to the listener on
 * the calling thread; a transport failure or an unreadable reply reaches onFailure.
 */
public class ServiceManager {

    /**
     * One client serves every call, so any setting made on it applies to all requests.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * A single Gson instance is shared; Gson instances are thread-safe once built.
     */
    private static final Gson gson = new Gson();

    /**
     * The type argument tells Gson which class to build, because T is erased at run time.
     */
    private static <T> void post(Context context, String operation, RequestParams params, final Class<T> type, final ServiceResponseListener<T> listener) {
        // The stored value is joined directly to the operation name, so it must end where the name
        // begins. For example, a base ending in "/api/" plus "Login" gives ".../api/Login".
        String url = Utils.getProperty(context, ServiceConstants.SERVER_URL_KEY) + operation;
        // Passing the context lets the client cancel the requests tied to that context.
        client.post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                T response;
                try {
                    // Gson returns null for an empty body, so onSuccess can receive null; only
                    // unreadable JSON reaches the catch.
                    response = gson.fromJson(responseString, type);
                } catch (JsonParseException e) {
                    listener.onFailure(e, responseString);
                    // The return keeps onSuccess from running after the failure report, so the
                    // listener gets exactly one callback.
                    return;
                }
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Non-2xx statuses and transport errors both arrive here, with the throwable and
                // whatever body text came back.
                listener.onFailure(throwable, responseString);
            }
        });
    }

    /**
     * Each wrapper fixes only the operation and the reply class; the callers build the params, so
     * the keys each operation expects are set at the call sites.
     */
    public static void getAppInfo(Context context, RequestParams params, ServiceResponseListener<AppInfo> listener) {
        post(context, ServiceConstants.GET_APP_INFO, params, AppInfo.class, listener);
    }

    public static void signUp(Context context, RequestParams params, ServiceResponseListener<SignUpResponse> listener) {
        post(context, ServiceConstants.SIGNUP, params, SignUpResponse.class, listener);
    }

    public static void verifyMobileNo(Context context, RequestParams params, ServiceResponseListener<MobileVerificationResponse> listener) {
        post(context, ServiceConstants.VERITY_MOBILE, params, MobileVerificationResponse.class, listener);
    }

    public static void doLogin(Context context, RequestParams params, ServiceResponseListener<LoginResponse> listener) {
        post(context, ServiceConstants.LOGIN, params, LoginResponse.class, listener);
    }

    public static void forgotPassword(Context context, RequestParams params, ServiceResponseListener<ForgotPasswordResponse> listener) {
        post(context, ServiceConstants.FORGOT_PASSWORD, params, ForgotPasswordResponse.class, listener);
    }

    /**
     * Parses into ForgotPasswordResponse, the same class forgotPassword uses, so both replies are
     * read with the same fields.
     */
    public static void changePassword(Context context, RequestParams params, ServiceResponseListener<ForgotPasswordResponse> listener) {
        post(context, ServiceConstants.CHANGE_PASSWORD, params, ForgotPasswordResponse.class, listener);
    }

    public static void UpdateProfile(Context context, RequestParams params, ServiceResponseListener<UpdateProfileResponse> listener) {
        post(context, ServiceConstants.UPDATE_PROFILE, params, UpdateProfileResponse.class, listener);
    }

    public static void getVehicleList(Context context, RequestParams params, ServiceResponseListener<VehicleListResponse> listener) {
        post(context, ServiceConstants.GET_MY_VEHICLE, params, VehicleListResponse.class, listener);
    }

    public static void addVehicle(Context context, RequestParams params, ServiceResponseListener<AddVehicleResponse> listener) {
        post(context, ServiceConstants.ADD_MY_VEHICLE, params, AddVehicleResponse.class, listener);
    }

    /**
     * Shares AddVehicleResponse with addVehicle; only the operation constant differs.
     */
    public static void editVehicle(Context context, RequestParams params, ServiceResponseListener<AddVehicleResponse> listener) {
        post(context, ServiceConstants.EDIT_MY_VEHICLE, params, AddVehicleResponse.class, listener);
    }

    /**
     * Also reads its reply as AddVehicleResponse.
     */
    public static void deleteVehicle(Context context, RequestParams params, ServiceResponseListener<AddVehicleResponse> listener) {
        post(context, ServiceConstants.DELETE_MY_VEHICLE, params, AddVehicleResponse.class, listener);
    }

    public static void bookService(Context context, RequestParams params, ServiceResponseListener<BookServiceResponse> listener) {
        post(context, ServiceConstants.BOOK_SERVICE, params, BookServiceResponse.class, listener);
    }

    /**
     * Uses the same reply class as bookService and serviceEnquiry; only the operation constant
     * tells the three apart.
     */
    public static void instanceBookService(Context context, RequestParams params, ServiceResponseListener<BookServiceResponse> listener) {
        post(context, ServiceConstants.INSTANCE_BOOK_SERVICE, params, BookServiceResponse.class, listener);
    }

    public static void serviceEnquiry(Context context, RequestParams params, ServiceResponseListener<BookServiceResponse> listener) {
        post(context, ServiceConstants.SERVICE_ENQUIRY, params, BookServiceResponse.class, listener);
    }

    public static void getServiceHistoryList(Context context, RequestParams params, ServiceResponseListener<HistoryListResponse> listener) {
        post(context, ServiceConstants.GET_BOOKING_HISTORY, params, HistoryListResponse.class, listener);
    }

    /**
     * Differs from getServiceHistoryList in both the operation and the reply class, so the two
     * lists are read through separate types.
     */
    public static void getMyServiceHistoryList(Context context, RequestParams params, ServiceResponseListener<MyServiceListResponse> listener) {
        post(context, ServiceConstants.GET_MYSERVICE_HISTORY, params, MyServiceListResponse.class, listener);
    }

    public static void getServiceBookingDetails(Context context, RequestParams params, ServiceResponseListener<ServiceBookingDetailsResponse> listener) {
        post(context, ServiceConstants.SERVICE_BOOKING_DETAILS, params, ServiceBookingDetailsResponse.class, listener);
    }

    public static void getBookingImageList(Context context, RequestParams params, ServiceResponseListener<BookingImageListResponse> listener) {
        post(context, ServiceConstants.GET_SERVICE_BOOKING_IMAGE_LIST, params, BookingImageListResponse.class, listener);
    }

    public static void getDescriptionList(Context context, RequestParams params, ServiceResponseListener<DescriptionListResponse> listener) {
        post(context, ServiceConstants.GET_DESCRIPTION_LIST, params, DescriptionListResponse.class, listener);
    }
}
