package com.selbebex.automobile.portal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.network.listener.ServiceResponseListener;
import com.loopj.android.http.RequestParams;
import com.selbebex.automobile.portal.activity.SplashActivity;
import com.selbebex.automobile.portal.manager.LoginManager;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.AddVehicleResponse;
import com.selbebex.automobile.portal.modal.BaseResponse;
import com.selbebex.automobile.portal.modal.LoginResponse;
import com.selbebex.automobile.portal.modal.MobileVerificationResponse;
import com.selbebex.automobile.portal.modal.SignUpResponse;
import com.selbebex.automobile.portal.modal.UserInfo;
import com.selbebex.automobile.portal.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.DealerServer;

/**
 * Runs each test against a fresh stand-in dealer server on the settings' port, and drives the
 * app's own screens and calls; the main looper is idled while replies come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected DealerServer server;

    @Before
    public void startServer() {
        server = new DealerServer(DealerServer.settingsPort());
        server.start();
        // Robolectric gives each test fresh preferences; drop what LoginManager cached from the last one.
        LoginManager.getInstance().isAuthenticatedAppInfo(app());
        LoginManager.getInstance().isAuthenticated(app());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }

    /** Waits for the screen to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen that the given one started, with its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity activity, Class<T> expected) {
        Intent intent = nextStarted(activity);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(expected, intent);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or null. */
    protected static String latestAlertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** That button (DialogInterface.BUTTON_...) of the alert dialog shown last. */
    protected static View alertButton(int which) {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    /** Fetches and stores the dealer's AppInfo the way the launcher does. */
    protected static void loadAppInfo() {
        SplashActivity splash = start(SplashActivity.class);
        nextStarted(splash);
    }

    /** Signs a new user up, verifies the mobile with the stub's OTP and stores the logged-in user. */
    protected void signedInUser(String email) {
        loadAppInfo();
        RequestParams signUp = new RequestParams();
        signUp.put("name", "Asha Rao");
        signUp.put("email_id", email);
        signUp.put("mobile_no", "9000000001");
        signUp.put("password", "secret1");
        signUp.put("user_type", "customer");
        signUp.put("dealer_id", AppUtils.getDealerID(app()));
        AppTestBase.<SignUpResponse>call(listener -> ServiceManager.signUp(app(), signUp, listener));
        RequestParams verify = new RequestParams();
        verify.put("email_id", email);
        verify.put("user_type", "customer");
        verify.put("mobile_otp", server.lastOtp(email));
        verify.put("dealer_id", AppUtils.getDealerID(app()));
        AppTestBase.<MobileVerificationResponse>call(listener -> ServiceManager.verifyMobileNo(app(), verify, listener));
        AppUtils.setUserInfo(logIn(email), app());
    }

    /** Logs in with password secret1 through ServiceManager and returns the user the server hands out. */
    protected static UserInfo logIn(String email) {
        RequestParams login = new RequestParams();
        login.put("email_id", email);
        login.put("password", "secret1");
        login.put("dealer_id", AppUtils.getDealerID(app()));
        LoginResponse response = call(listener -> ServiceManager.doLogin(app(), login, listener));
        return response.getUserInfo();
    }

    /** New request parameters holding the stored user's auth token. */
    protected static RequestParams withToken() {
        RequestParams params = new RequestParams();
        params.put("auth_token", AppUtils.getUserInfo(app()).getUserAuthToken());
        return params;
    }

    /** Puts an Aster City car (make 1, model 11) with this number on the stored user's list. */
    protected static void addCar(String number) {
        RequestParams vehicle = withToken();
        vehicle.put("vehicle_no", number);
        vehicle.put("make_id", "1");
        vehicle.put("model_id", "11");
        vehicle.put("vehicle_type", "Car");
        AppTestBase.<AddVehicleResponse>call(listener -> ServiceManager.addVehicle(app(), vehicle, listener));
    }

    /** Hands the finished child's result back to the parent that started it, as the system does. */
    protected static void handBack(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number of rows the list's adapter holds, or -1 while it has no adapter. */
    protected static int itemCount(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Measures the view and lays it out on a 480x800 screen. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Waits for the list to have a row at that position, lays the list out (scrolled to the row
     * if it is not bound) and returns the row's view.
     */
    protected static View row(RecyclerView list, int position) {
        waitFor(() -> itemCount(list) > position);
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
        }
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view with that id in the row at that position of the screen's list. */
    protected static void tapRow(Activity activity, int listId, int position, int viewId) {
        row(activity.findViewById(listId), position).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected interface Call<T> {
        void send(ServiceResponseListener<T> listener);
    }

    /** Makes one ServiceManager call, waits for it and fails unless the server accepted it. */
    protected static <T extends BaseResponse> T call(Call<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        call.send(new ServiceResponseListener<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(response);
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                failure.set(String.valueOf(e));
            }
        });
        waitFor(() -> result.get() != null || failure.get() != null);
        if (failure.get() != null || result.get().isError()) {
            fail(failure.get() != null ? failure.get() : result.get().getMessage());
        }
        return result.get();
    }
}
