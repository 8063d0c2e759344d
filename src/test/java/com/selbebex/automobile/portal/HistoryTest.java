/*
 * Runs the booking-history screens against the test server and checks what a customer sees. The
 * screen tests book services for a fresh signed-in user through ServiceManager.bookService. Some
 * also record dealer-side updates with server.dealerUpdate. Each then starts
 * BookingHistoryActivity and follows taps into the details, image, description, action and
 * estimate screens. Answers arrive asynchronously, so checks wait with waitFor, or send a request
 * of their own (afterARoundTrip, afterAFailure) so that earlier requests are settled first. The
 * last three tests bind ServiceHistoryAdapter, CheckListAdapter and VerifyCheckListAdapter to a
 * bare Activity, reusing one view holder across binds as recycling would.
 */
package com.selbebex.automobile.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.network.listener.ServiceResponseListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.selbebex.automobile.portal.activity.AddActionActivity;
import com.selbebex.automobile.portal.activity.BookingDetailsActivity;
import com.selbebex.automobile.portal.activity.BookingHistoryActivity;
import com.selbebex.automobile.portal.activity.EstimateActivity;
import com.selbebex.automobile.portal.activity.ImageListActivity;
import com.selbebex.automobile.portal.activity.ImageZoomActivity;
import com.selbebex.automobile.portal.activity.RepairDescriptionActivity;
import com.selbebex.automobile.portal.activity.ServiceDetailsActivity;
import com.selbebex.automobile.portal.adapter.CheckListAdapter;
import com.selbebex.automobile.portal.adapter.ServiceHistoryAdapter;
import com.selbebex.automobile.portal.adapter.VerifyCheckListAdapter;
import com.selbebex.automobile.portal.fragment.MyBookingFragment;
import com.selbebex.automobile.portal.fragment.MyServiceFragment;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.BookServiceResponse;
import com.selbebex.automobile.portal.modal.CheckOut;
import com.selbebex.automobile.portal.modal.HistoryListResponse;
import com.selbebex.automobile.portal.modal.MyService;
import com.selbebex.automobile.portal.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The history jobs: the paged bookings tab, a service's progress screen with its stage images,
 * descriptions, actions and estimate as the dealer side filled them in, and the rules the lists
 * rest on (paging, status labels, the checklist rows).
 */
public class HistoryTest extends AppTestBase {

    @Test
    public void bookingsTabPagesOnScrollAndARowOpensServiceDetails() {
        signedInUserWithBookings(12);
        BookingHistoryActivity history = start(BookingHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.bookingsRecyclerView);
        // The first page stops at 10 rows although 12 bookings exist, which leaves a second page
        // to fetch.
        waitFor(() -> itemCount(list) == 10);

        // Position 9 is the last loaded row. Scrolling there and laying the list out makes its end
        // visible, which requests page two and brings the count to 10 + 2 = 12.
        list.scrollToPosition(9);
        layOut(list);
        waitFor(() -> itemCount(list) == 12);

        // Row 11 is the twelfth and last row of the list.
        row(list, 11).findViewById(R.id.historyLayout).performClick();
        ServiceDetailsActivity details = follow(history, ServiceDetailsActivity.class);
        assertEquals("1", text(details, R.id.bookingID)); // newest first: the first booking is last
    }

    @Test
    public void serviceUnderProgressShowsStageCountsAndOpensTheTappedImage() throws Exception {
        signedInUserWithBookings(1);
        // The PNG is read from a path relative to the test's working directory; the IOException
        // this may throw is why the method declares throws Exception.
        byte[] png = Files.readAllBytes(Paths.get("stubs/images/placeholder.png"));
        // Three updates give one check-in image and two under-progress images. The counts read in
        // the order check-in, inspection, under progress, ready, delivered, so 1, 0, 2, 0, 0, and
        // the status label follows the latest update.
        server.dealerUpdate(1, "check_in_completed", png, null, null, null);
        server.dealerUpdate(1, "service_under_progress", png, null, null, null);
        server.dealerUpdate(1, "service_under_progress", png, null, null, null);
        BookingDetailsActivity details = openService();
        assertEquals(app().getString(R.string.serviceProgress), text(details, R.id.statusTextView));
        assertEquals(Arrays.asList("1", "0", "2", "0", "0"), Arrays.asList(text(details, R.id.checkInCount),
                text(details, R.id.inspectionCount), text(details, R.id.underProgressCount),
                text(details, R.id.readyCount), text(details, R.id.deliveredCount)));

        click(details, R.id.readyLayout); // not reached yet
        // peekNextStartedActivity looks without removing, so null means the tap on a stage with no
        // count that has not been reached started nothing.
        assertNull(shadowOf(details).peekNextStartedActivity());
        click(details, R.id.underProgressLayout);
        ImageListActivity images = follow(details, ImageListActivity.class);
        RecyclerView grid = images.findViewById(R.id.imageRecyclerView);
        // The grid holds only the two under-progress images, not the check-in one.
        waitFor(() -> itemCount(grid) == 2);

        // Tapping grid position 1 must open the zoom pager on item 1: the pager starts at the
        // tapped index rather than at 0.
        row(grid, 1).performClick();
        ImageZoomActivity zoom = follow(images, ImageZoomActivity.class);
        assertEquals(1, ((ViewPager) zoom.findViewById(R.id.eventDetailsViewpager)).getCurrentItem());
    }

    @Test
    public void serviceShowsItsDescriptionsActionsAndEstimate() {
        signedInUserWithBookings(1);
        // Each update carries one description, one action and one amount, so each list screen
        // below shows two rows, in update order.
        server.dealerUpdate(1, "inspection_completed", null, "Brake noise", "Pads replaced", "1500");
        server.dealerUpdate(1, "service_under_progress", null, "Oil leak", "Seal changed", "700");
        BookingDetailsActivity details = openService();

        click(details, R.id.descriptionButton);
        Activity descriptions = follow(details, RepairDescriptionActivity.class);
        // Position 1 is the second update, hence "Oil leak".
        assertEquals("Oil leak", rowText(descriptions, 1, R.id.descriptionTextView));

        click(details, R.id.actionButton);
        Activity actions = follow(details, AddActionActivity.class);
        // Position 0 is the first update, hence "Pads replaced".
        assertEquals("Pads replaced", rowText(actions, 0, R.id.actionTextView));

        click(details, R.id.estimateButton);
        Activity estimate = follow(details, EstimateActivity.class);
        // An amount row shows the rs string, a space, then the amount.
        assertEquals(app().getString(R.string.rs) + " 700", rowText(estimate, 1, R.id.amountTextView));
        // The total is the sum of both amounts: 1500 + 700 = 2200.
        assertEquals("2200", text(estimate, R.id.totalEditText));
        // Opened without a booking, the estimate screen sends nothing and keeps its default total.
        assertEquals("0", text(start(EstimateActivity.class), R.id.totalEditText));
    }

    @Test
    public void reachedStageWithoutImagesShowsNoImageFound() {
        signedInUserWithBookings(1);
        // Unlike the ready stage in the progress test, check-in is reached here, only with no
        // image (the image argument is null). So the tap does open ImageListActivity, which then
        // shows its empty-state text.
        server.dealerUpdate(1, "check_in_completed", null, null, null, null);
        BookingDetailsActivity details = openService();
        click(details, R.id.checkInLayout);
        ImageListActivity images = follow(details, ImageListActivity.class);
        waitFor(() -> images.findViewById(R.id.noResultFound).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.no_image_found), text(images, R.id.noResultFound));
    }

    @Test
    public void bookingsAreNotRequestedUnlessTheEndIsVisibleAndPagesRemain() {
        signedInUserWithBookings(12);
        BookingHistoryActivity history = start(BookingHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.bookingsRecyclerView);
        waitFor(() -> itemCount(list) == 10);
        // The first fragment the manager holds is the bookings tab; the cast fails if the tab
        // order changes.
        MyBookingFragment bookings = (MyBookingFragment) history.getSupportFragmentManager().getFragments().get(0);

        // With 10 rows loaded, the arguments (10, 5) do not reach the end, so the count must stay
        // 10. afterARoundTrip makes sure that a request, had one gone out, would already have been
        // answered before the count is checked.
        bookings.loadNextListProduct(10, 5);
        afterARoundTrip();
        assertEquals(10, itemCount(list));

        // At (10, 10) the end is reached and page two adds the last 2 bookings.
        bookings.loadNextListProduct(10, 10);
        waitFor(() -> itemCount(list) == 12);
        bookings.loadNextListProduct(12, 12); // page 3 would come back empty and blank the list
        afterARoundTrip();
        // The third-page call leaves the list neither hidden nor emptied.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(12, itemCount(list));
    }

    @Test
    public void historyTabsShownAgainAfterAFailureWhileDetachedLoadPageOne() {
        signedInUserWithBookings(12);
        BookingHistoryActivity history = start(BookingHistoryActivity.class);
        FragmentManager manager = history.getSupportFragmentManager();
        MyBookingFragment bookings = (MyBookingFragment) manager.getFragments().get(0);
        MyServiceFragment services = (MyServiceFragment) manager.getFragments().get(1);
        waitFor(() -> rows(bookings, R.id.bookingsRecyclerView) == 10 && rows(services, R.id.serviceRecyclerView) == 10);

        // The next pages fail while both tabs are detached.
        server.stop();
        // With the server stopped, both page-two requests fail. commitNow detaches both tabs at
        // once, destroying their views. afterAFailure then waits for a later request to fail, so
        // both failures land while no view exists.
        bookings.loadNextListProduct(10, 10);
        services.loadNextListProduct(10, 10);
        manager.beginTransaction().detach(bookings).detach(services).commitNow();
        afterAFailure();
        server.start();
        // After the restart a user and 12 bookings are created again, so page one has something to
        // return.
        signedInUserWithBookings(12);

        // Shown again with new views, each tab loads page one afresh.
        manager.beginTransaction().attach(bookings).attach(services).commitNow();
        // rows gives -1 while a tab has no view, so the wait keeps polling until the reattached
        // tabs have new views holding page one's 10 rows each.
        waitFor(() -> rows(bookings, R.id.bookingsRecyclerView) == 10 && rows(services, R.id.serviceRecyclerView) == 10);
    }

    @Test
    public void serviceRowsShowTheLabelAndIconOfEachStatusKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Seven status keys but only six labels and icons: the arrays line up by index, and
        // on_hold, past their end, has no mapping.
        String[] keys = {"queued", "check_in_completed", "inspection_completed", "service_under_progress",
                "vehicle_ready", "vehicle_delivered", "on_hold"};
        int[] labels = {R.string.queuedService, R.string.serviceCheckIn, R.string.serviceInspectionComp,
                R.string.serviceProgress, R.string.serviceVehicleReady, R.string.serviceVehicleDelivered};
        int[] icons = {R.drawable.queued_icon, R.drawable.check_in_completed_icon, R.drawable.inspection_completed_icon,
                R.drawable.service_under_progress_icon, R.drawable.vehicle_ready_icon, R.drawable.vehicle_delivered_icon};
        List<MyService> services = new ArrayList<>();
        for (String key : keys) {
            MyService service = new MyService();
            service.setStatus(key);
            services.add(service);
        }
        ServiceHistoryAdapter adapter = new ServiceHistoryAdapter(activity, services);
        for (int i = 0; i < keys.length; i++) {
            View row = bind(adapter, activity, i);
            String status = ((TextView) row.findViewById(R.id.statusTextView)).getText().toString();
            ImageView icon = row.findViewById(R.id.statusIcon);
            // Keys with a mapping must show their label and their icon, the icon checked by the
            // resource its drawable was created from. The keys[i] message names the failing key.
            if (i < labels.length) {
                assertEquals(keys[i], app().getString(labels[i]), status);
                assertEquals(keys[i], icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            } else {
                // The unmapped key shows as its raw text with no icon drawable at all.
                assertEquals("on_hold", status);
                assertNull(icon.getDrawable());
            }
        }
    }

    @Test
    public void checkListRowsKeepTheCountOfMultipleItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both items are Multiple, the type whose tick reveals the radio group of counts.
        CheckOut mats = checkOut("{title: 'Mat', type: 'Multiple'}");
        CheckOut cones = checkOut("{title: 'Cone', type: 'Multiple'}");
        CheckListAdapter adapter = new CheckListAdapter(activity, Arrays.asList(mats, cones));
        // One holder serves every bind below, as a RecyclerView reuses holders when rows scroll.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder((CheckListAdapter.CheckViewHolder) holder, 0);
        View row = holder.itemView;
        RadioGroup radios = row.findViewById(R.id.multiple);
        // The radio group stays hidden until the item is ticked.
        assertEquals(View.GONE, radios.getVisibility());

        // Ticking sets the item checked with a count of 1 and shows the radios; choosing three
        // then sets the count to 3.
        row.findViewById(R.id.checkbox).performClick();
        assertTrue(mats.isChecked());
        assertEquals(1, mats.getCount());
        assertEquals(View.VISIBLE, radios.getVisibility());
        row.findViewById(R.id.three).performClick();
        assertEquals(3, mats.getCount());
        adapter.bindViewHolder((CheckListAdapter.CheckViewHolder) holder, 0); // scrolled off and back
        // After rebinding the same item, five still updates mats, so the listeners follow the
        // bound item.
        row.findViewById(R.id.five).performClick();
        assertEquals(5, mats.getCount());

        // Recycled for the next item, whose tick starts at a count of 1 shown as 1.
        adapter.bindViewHolder((CheckListAdapter.CheckViewHolder) holder, 1);
        row.findViewById(R.id.checkbox).performClick();
        assertEquals(1, cones.getCount());
        assertEquals(R.id.one, radios.getCheckedRadioButtonId());
        // Mats keeps 5: after the rebind to position 1 the clicks reach cones only.
        assertEquals(5, mats.getCount());

        // Unticking clears the check, resets the count to 0 and hides the radios again.
        row.findViewById(R.id.checkbox).performClick();
        assertFalse(cones.isChecked());
        assertEquals(0, cones.getCount());
        assertEquals(View.GONE, radios.getVisibility());
    }

    @Test
    public void verifyRowsShowTheCountAndKeepEachItemsVerifiedFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckOut mats = checkOut("{title: 'Mat', type: 'Multiple', count: 4}");
        CheckOut jack = checkOut("{title: 'Jack', type: 'Single', count: 1}");
        VerifyCheckListAdapter adapter = new VerifyCheckListAdapter(activity, Arrays.asList(mats, jack));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder((VerifyCheckListAdapter.CheckViewHolder) holder, 0);
        // A Multiple item shows its count after the title, as in "Mat(4)".
        assertEquals("Mat(4)", ((TextView) holder.itemView.findViewById(R.id.item)).getText().toString());
        holder.itemView.findViewById(R.id.checkbox).performClick();
        assertTrue(mats.isVerified());

        adapter.bindViewHolder((VerifyCheckListAdapter.CheckViewHolder) holder, 1); // recycled for Jack
        // Jack, a Single item with a count of 1, shows its title alone.
        assertEquals("Jack", ((TextView) holder.itemView.findViewById(R.id.item)).getText().toString());
        // Rebinding to Jack neither clears the flag Mats received nor copies it to Jack.
        assertTrue(mats.isVerified());
        assertFalse(jack.isVerified());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs a new user up, adds a car and books the car wash that many times for today. */
    private void signedInUserWithBookings(int count) {
        signedInUser("history@example.com");
        addCar("KA01AB1234");
        // Bookings go straight through ServiceManager.bookService, one call per booking, rather
        // than through the booking screens.
        for (int i = 0; i < count; i++) {
            RequestParams booking = withToken();
            booking.put("dealer_id", AppUtils.getDealerID(app()));
            booking.put("service_type_id", "1");
            booking.put("service_type_name", "Service");
            // Locale.US keeps the yyyy-MM-dd date in ASCII digits whatever the default locale; the
            // date is taken afresh for each booking.
            booking.put("service_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            booking.put("service_id", "2");
            booking.put("vehicle_id", "1"); // the first vehicle on a fresh server; bookings are 1, 2, ...
            booking.put("pick_up", "0");
            booking.put("address", "");
            AppTestBase.<BookServiceResponse>call(listener -> ServiceManager.bookService(app(), booking, listener));
        }
    }

    /** Opens the history, switches to the services tab and taps the only service. */
    private BookingDetailsActivity openService() {
        BookingHistoryActivity history = start(BookingHistoryActivity.class);
        ((ViewPager) history.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView list = history.findViewById(R.id.serviceRecyclerView);
        // Waiting for exactly one row means the helper fits only a user with a single booking, as
        // each caller sets up.
        waitFor(() -> itemCount(list) == 1);
        row(list, 0).findViewById(R.id.historyLayout).performClick();
        BookingDetailsActivity details = follow(history, BookingDetailsActivity.class);
        // The details layout turning visible marks that the booking has loaded, so callers can
        // read counts and tap buttons straight away.
        waitFor(() -> details.findViewById(R.id.detailsLayout).getVisibility() == View.VISIBLE);
        return details;
    }

    /** A request of its own to the server, so that any request sent before it has been answered. */
    private void afterARoundTrip() {
        // The answer itself is ignored; only its arrival matters.
        AppTestBase.<HistoryListResponse>call(listener -> ServiceManager.getServiceHistoryList(app(), withToken(), listener));
    }

    /** A request of its own to the stopped server, so that any request sent before it has failed. */
    private void afterAFailure() {
        // AtomicBoolean gives the anonymous listener a flag it can set, since captured locals must
        // be effectively final.
        AtomicBoolean failed = new AtomicBoolean();
        ServiceManager.getServiceHistoryList(app(), withToken(), new ServiceResponseListener<HistoryListResponse>() {
            @Override
            public void onSuccess(HistoryListResponse response) {
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                failed.set(true);
            }
        });
        // waitFor polls the flag until onFailure has set it.
        waitFor(failed::get);
    }

    private static int rows(Fragment tab, int listId) {
        // A tab without a view, as while detached, reports -1, which never matches a real count.
        return tab.getView() == null ? -1 : itemCount(tab.getView().findViewById(listId));
    }

    private static String rowText(Activity activity, int position, int id) {
        // The description, action and estimate screens all list their rows in
        // complaintRecyclerView. The wait for two rows fits the two dealer updates the calling
        // test records.
        RecyclerView list = activity.findViewById(R.id.complaintRecyclerView);
        waitFor(() -> itemCount(list) == 2);
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View bind(RecyclerView.Adapter adapter, Activity activity, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static CheckOut checkOut(String json) {
        // Gson reads the lenient single-quoted form these tests use; keys absent from the text
        // leave their fields unset.
        return new Gson().fromJson(json, CheckOut.class);
    }
}
