/*
 * Robolectric tests that drive the booking screens end to end against the DealerServer that
 * AppTestBase starts for each test. Each test begins signed in with one car added, then opens a
 * flow through pickVehicleFor, which taps a home service tile and then the user's vehicle. follow
 * starts each next screen from the intent the previous one launched, and handBack passes finished
 * screens' results back up, innermost first. Outcomes are checked on the screens themselves, in
 * the history screen's bookings tab, and in the server's list of the user's services.
 */
package com.selbebex.automobile.portal;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selbebex.automobile.portal.activity.BookDetailsActivity;
import com.selbebex.automobile.portal.activity.BookServiceActivity;
import com.selbebex.automobile.portal.activity.BookingHistoryActivity;
import com.selbebex.automobile.portal.activity.HomeActivity;
import com.selbebex.automobile.portal.activity.MapActivity;
import com.selbebex.automobile.portal.activity.MapActivity1;
import com.selbebex.automobile.portal.activity.MyVehiclesActivity;
import com.selbebex.automobile.portal.activity.ServiceEnquiryActivity;
import com.selbebex.automobile.portal.activity.SubServiceActivity;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.BookService;
import com.selbebex.automobile.portal.modal.MyService;
import com.selbebex.automobile.portal.modal.MyServiceListResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Booking jobs, from a home service tile and a vehicle on the user's list: a service with and
 * without pick-up, an instant service through the location screen and a call, a service enquiry;
 * plus the vehicle-tap routing and the date rules.
 */
public class BookingTest extends AppTestBase {

    /** Home tile positions, in the seed's order. */
    private static final int GENERAL_SERVICE = 0, CAR_WASH = 1, ENQUIRY = 2, BREAKDOWN = 3;
    /**
     * The same number is sent when the car is added and expected in every history row, which reads
     * "service vehicle".
     */
    private static final String VEHICLE_NO = "KA01AB1234";

    @Before
    public void userWithVehicle() {
        // signedInUser loads the dealer's AppInfo through the splash screen, signs up, verifies
        // the OTP and stores the user, so every screen sees a logged-in user.
        signedInUser("booker@example.com");
        addCar(VEHICLE_NO);
    }

    @Test
    public void serviceWithoutPickUpIsBookedAndShownInHistory() {
        // The Car Wash tile goes straight to the details screen, as vehicleTapRoutesByServiceType
        // also checks.
        MyVehiclesActivity vehicles = pickVehicleFor(CAR_WASH);
        BookDetailsActivity details = follow(vehicles, BookDetailsActivity.class);
        assertEquals("Stub Motors", text(details, R.id.dealerName));
        click(details, R.id.bookNow);
        BookServiceActivity book = follow(details, BookServiceActivity.class);
        // Three days ahead keeps the date in the future, so it passes the server's past-date check
        // tested at the end of serviceAndPickUpDateRules.
        pickDate(book, R.id.serviceDateEditText, LocalDate.now().plusDays(3));
        click(book, R.id.send_btn);
        // Results go back one level at a time, form to details and then details to vehicle list;
        // handBack first waits for the child to be finishing.
        handBack(details, book);
        handBack(vehicles, details);
        // Once the chain is unwound, the vehicle list has closed itself with RESULT_OK.
        assertTrue(vehicles.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vehicles).getResultCode());
        assertEquals(asList("Car Wash " + VEHICLE_NO), bookingHistory());
    }

    @Test
    public void serviceWithPickUpTakesTheAddressFromTheMapAndIsShownInHistory() {
        // With the permission already granted, no permission request comes before the map screen.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // These coordinates come back as the latitude text "12.97" checked on the map screen.
        lastKnownLocation(12.97, 77.59);
        BookServiceActivity book = bookingScreen();
        LocalDate serviceDay = LocalDate.now().plusDays(3);
        pickDate(book, R.id.serviceDateEditText, serviceDay);
        click(book, R.id.yesButton);
        assertEquals(View.VISIBLE, book.findViewById(R.id.pickUpLayout).getVisibility());
        // A pick-up on the service day itself is accepted; a later day is refused in
        // serviceAndPickUpDateRules.
        pickDate(book, R.id.pickUpDateEditText, serviceDay);
        // The time field opens its picker on touch, so a down event is sent instead of a click.
        touch(book, R.id.pickUpTimeEditText);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 9 and minute 5 come back from the server as "9:05:00", with no leading zero on the
        // hour.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(book, R.id.pickLocation);
        MapActivity map = follow(book, MapActivity.class);
        assertEquals("12.97", text(map, R.id.latitudeTextView));
        // Done with an empty address sets the field's error and keeps the map open.
        click(map, R.id.doneButton);
        assertEquals(map.getString(R.string.pickUpAddress), error(map, R.id.addressEditText));
        assertFalse(map.isFinishing());
        type(map, R.id.addressEditText, "4 Lake View");
        click(map, R.id.doneButton);
        // The map's result carries the typed address back into the form's pick-up address field.
        handBack(book, map);
        assertEquals("4 Lake View", text(book, R.id.pickUpAddressEditText));

        click(book, R.id.send_btn);
        // No handBack is needed here because nothing in this test waits on the form's result.
        waitFor(book::isFinishing);
        // With a single booking, the newest entry is the one just made.
        MyService booked = myServices().get(0);
        assertTrue(booked.isPickupStatus());
        // LocalDate.toString gives yyyy-MM-dd, so the expected value is that day, a space, then
        // the time.
        assertEquals(serviceDay + " 9:05:00", booked.getPickDate());
        assertEquals(asList("Car Wash " + VEHICLE_NO), bookingHistory());
    }

    @Test
    public void instantServiceGoesThroughTheLocationScreenToABookingAndACall() {
        // CALL_PHONE is granted as well because callNow1 starts an ACTION_CALL.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        lastKnownLocation(12.97, 77.59);
        MyVehiclesActivity vehicles = pickVehicleFor(BREAKDOWN);
        // Permission is already granted, so the Breakdown tile leads straight to the location
        // screen MapActivity1.
        MapActivity1 map = follow(vehicles, MapActivity1.class);
        type(map, R.id.addressEditText, "Highway 4, km 12");
        click(map, R.id.doneButton);
        SubServiceActivity subs = follow(map, SubServiceActivity.class);
        // The first sub-service row is booked; it appears in history as Towing.
        tapRow(subs, R.id.subServiceRecyclerView, 0, R.id.serviceLayout);
        BookDetailsActivity details = follow(subs, BookDetailsActivity.class);
        // The latitude reaches the details screen as text inside the BookService extra.
        assertEquals("12.97", bookServiceOf(details.getIntent()).getLatitude());

        click(details, R.id.callNow1);
        Intent call = nextStarted(details);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the phoneno string resource.
        assertEquals("tel:" + details.getString(R.string.phoneno), call.getDataString());
        // Three levels unwind, innermost first: sub-services, location screen, vehicle list.
        handBack(subs, details);
        handBack(map, subs);
        handBack(vehicles, map);
        assertEquals(Activity.RESULT_OK, shadowOf(vehicles).getResultCode());
        assertEquals(asList("Towing " + VEHICLE_NO), bookingHistory());
    }

    @Test
    public void enquiryNeedsARequirementAndThenReachesTheServer() {
        ServiceEnquiryActivity enquiry = follow(pickVehicleFor(ENQUIRY), ServiceEnquiryActivity.class);
        type(enquiry, R.id.kilometersDriven, "42000");
        // With only the kilometres typed, the empty requirement is refused on the screen and no
        // request is sent.
        click(enquiry, R.id.submitButton);
        assertEquals(enquiry.getString(R.string.serviceRequirement), error(enquiry, R.id.serviceRequirement));
        assertFalse(enquiry.isFinishing());
        type(enquiry, R.id.serviceRequirement, "Noise from the front left wheel");
        click(enquiry, R.id.submitButton);
        waitFor(enquiry::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(enquiry).getResultCode());
        assertEquals(asList("Service Enquiry " + VEHICLE_NO), bookingHistory());
    }

    @Test
    public void vehicleTapRoutesByServiceType() {
        SubServiceActivity subs = follow(pickVehicleFor(GENERAL_SERVICE), SubServiceActivity.class);
        // Row 1 is Brake Check: its service and sub-service ids are both 102, it costs 500, and
        // vehicle id 1 is the only car on the fresh server.
        tapRow(subs, R.id.subServiceRecyclerView, 1, R.id.serviceLayout);
        // The intent is only read here; the details screen itself is not started.
        Intent details = nextStarted(subs);
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        BookService chosen = bookServiceOf(details);
        assertEquals(asList("102", "Brake Check", "500", "102", "1", VEHICLE_NO), asList(chosen.getServiceId(),
                chosen.getServiceName(), chosen.getEstimatedCost(), chosen.getSubServiceId(), chosen.getVehicleId(), chosen.getVehicleNo()));

        // Each call starts a new home screen, so the three routes are checked independently.
        follow(pickVehicleFor(CAR_WASH), BookDetailsActivity.class);
        follow(pickVehicleFor(ENQUIRY), ServiceEnquiryActivity.class);

        // An instant service asks for location first and opens the location screen once granted.
        MyVehiclesActivity vehicles = pickVehicleFor(BREAKDOWN);
        // This test has not granted location, so tapping the vehicle asks for it.
        ShadowActivity.PermissionsRequest request = shadowOf(vehicles).getLastRequestedPermission();
        assertEquals(asList(Manifest.permission.ACCESS_FINE_LOCATION), asList(request.requestedPermissions));
        // Robolectric records the permission request as a started activity with this action;
        // reading it here removes it, so follow further down sees MapActivity1 next.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(vehicles).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted first, then the callback is called directly, as after the user
        // accepts.
        vehicles.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        follow(vehicles, MapActivity1.class);
    }

    @Test
    public void serviceAndPickUpDateRules() {
        BookServiceActivity book = bookingScreen();
        // Sending with no service date puts the serviceDate error on the field.
        click(book, R.id.send_btn);
        assertEquals(book.getString(R.string.serviceDate), error(book, R.id.serviceDateEditText));

        // A pick-up date is refused while there is no service date to check it against.
        click(book, R.id.yesButton);
        // A service date is required before any pick-up date, so even today is refused with a
        // toast.
        pickDate(book, R.id.pickUpDateEditText, LocalDate.now());
        assertEquals("invalid pickup date", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts stops the next assertion from passing on the old one.
        ShadowToast.reset();

        // A pick-up after the service date is refused and must be picked again.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDate(book, R.id.serviceDateEditText, tomorrow);
        click(book, R.id.yesButton);
        pickDate(book, R.id.pickUpDateEditText, tomorrow.plusDays(1));
        assertEquals("invalid pickup date", ShadowToast.getTextOfLatestToast());
        // The refused pick-up date is cleared, so sending then reports the missing pick-up date.
        assertEquals("", text(book, R.id.pickUpDateEditText));
        click(book, R.id.send_btn);
        assertEquals(book.getString(R.string.pickDate), error(book, R.id.pickUpDateEditText));

        // The server refuses a service date in the past with its message.
        click(book, R.id.noButton);
        // A past service date passes the screen's checks and reaches the server, which answers
        // with an error.
        pickDate(book, R.id.serviceDateEditText, LocalDate.now().minusDays(1));
        click(book, R.id.send_btn);
        // The server's message shows as a toast once the reply arrives, so the test waits for it;
        // the form stays open.
        waitFor(() -> "Service date cannot be in the past".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(book.isFinishing());
    }

    /** Taps the home tile, then the user's vehicle on the list it opens. */
    private MyVehiclesActivity pickVehicleFor(int tile) {
        HomeActivity home = start(HomeActivity.class);
        tapRow(home, R.id.serviceRecyclerView, tile, R.id.serviceLayout);
        MyVehiclesActivity vehicles = follow(home, MyVehiclesActivity.class);
        // Row 0 is the user's only vehicle.
        tapRow(vehicles, R.id.vehicleRecyclerView, 0, R.id.vehicleLayout);
        return vehicles;
    }

    /** The booking form for a Car Wash, reached through the details screen. */
    private BookServiceActivity bookingScreen() {
        BookDetailsActivity details = follow(pickVehicleFor(CAR_WASH), BookDetailsActivity.class);
        click(details, R.id.bookNow);
        return follow(details, BookServiceActivity.class);
    }

    /** Touches the date field and sets the date in the picker it shows. */
    private static void pickDate(Activity activity, int field, LocalDate date) {
        touch(activity, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months start at 0 and LocalDate's at 1, so March, month 3, is set as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(Activity activity, int id) {
        // The ACTION_DOWN event is at 0,0 with no meta state, which is enough to set off the
        // field's touch handling.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into "null", so comparing it to an expected message
        // fails without throwing.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    private static BookService bookServiceOf(Intent intent) {
        // The key must match the one the screens use when they put the BookService into the
        // intent.
        return (BookService) intent.getSerializableExtra("book_Service_extra");
    }

    private static void lastKnownLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Enabling GPS and setting its last location lets getLastKnownLocation return these
        // coordinates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The rows of the history screen's bookings tab as "service vehicle". */
    private static List<String> bookingHistory() {
        BookingHistoryActivity history = start(BookingHistoryActivity.class);
        // The pager is laid out so its pages, and with them the bookings list, are created.
        layOut(history.findViewById(R.id.viewPager));
        RecyclerView list = history.findViewById(R.id.bookingsRecyclerView);
        waitFor(() -> list.getAdapter() != null);
        layOut(list);
        List<String> rows = new ArrayList<>();
        // Only rows laid out on the 480x800 screen are read, which covers the one or two bookings
        // these tests make.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.serviceType)).getText() + " "
                    + ((TextView) row.findViewById(R.id.vehicleNo)).getText());
        }
        return rows;
    }

    /** The user's services as the server lists them, newest first (they carry the pick-up). */
    private static List<MyService> myServices() {
        RequestParams page = withToken();
        // Only the first page is asked for; it holds the newest services.
        page.put("page_no", "1");
        MyServiceListResponse services = call(listener -> ServiceManager.getMyServiceHistoryList(app(), page, listener));
        return services.getServiceList();
    }
}
