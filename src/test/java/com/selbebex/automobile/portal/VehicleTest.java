/*
 * Drives the vehicle screens as a user would, by clicking views and typing into fields. It then
 * checks both the rows shown and, through a direct vehicle-list call, what the server stored. Each
 * test signs in with its own email, and the server keeps vehicles per user, so the tests do not
 * see each other's vehicles. Screens opened by a click are started with follow or clickRow.
 * Finished screens hand their OK result up the chain through passUp before the parent's new state
 * is awaited with waitFor.
 */
package com.selbebex.automobile.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbebex.automobile.portal.activity.AddVehicleActivity;
import com.selbebex.automobile.portal.activity.ChooseVehicleActivity;
import com.selbebex.automobile.portal.activity.EditVehicleActivity;
import com.selbebex.automobile.portal.activity.MakeListActivity;
import com.selbebex.automobile.portal.activity.MyVehiclesActivity;
import com.selbebex.automobile.portal.activity.VehicleDetailsActivity;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.AddVehicle;
import com.selbebex.automobile.portal.modal.Vehicle;
import com.selbebex.automobile.portal.modal.VehicleListResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle jobs of a new user against the stand-in server: the list, adding through vehicle
 * type, make and model, viewing, editing and deleting, and the rules of the add screen.
 */
public class VehicleTest extends AppTestBase {

    @Test
    public void emptyListShowsNoVehicleFound() {
        signedInUser("empty@example.com");
        MyVehiclesActivity list = start(MyVehiclesActivity.class);
        // The list comes from a server call, so the empty message is awaited rather than read at
        // once. Only then is the recycler checked to be hidden.
        waitFor(() -> text(list, R.id.noResultFound).equals(app().getString(R.string.noVehicleFound)));
        assertEquals(View.GONE, list.findViewById(R.id.vehicleRecyclerView).getVisibility());
    }

    @Test
    public void addCarAndBikeThroughTypeMakeAndModelBothShowOnList() {
        signedInUser("add@example.com");
        MyVehiclesActivity list = start(MyVehiclesActivity.class);
        // The arguments are: the type button, the expected make count (3 car makes, 2 bike makes),
        // the make row, the model spinner position, then the four number parts.
        addThroughScreens(list, R.id.carButton, 3, 1, 2, "MH", "12", "AB", "1234");
        addThroughScreens(list, R.id.bikeButton, 2, 1, 1, "KA", "01", "XY", "9876");
        // rows gives -1 while the recycler is hidden, so this wait passes only once the list is
        // shown with both vehicles.
        waitFor(() -> rows(list) == 2);
        // Rows follow the order of adding, so the car added first is row 0. Its vehicleName text
        // reads "Borel Borel SUV".
        assertEquals("MH/12/AB/1234 Borel Borel SUV", row(list, 0));
        assertEquals("KA/01/XY/9876 Eltra Eltra Scoot", row(list, 1));
    }

    @Test
    public void editNumberAndKilometresShowsOnList() {
        signedInUser("edit@example.com");
        addCar("MH/12/AB/1234");
        MyVehiclesActivity list = start(MyVehiclesActivity.class);
        waitFor(() -> rows(list) == 1);
        VehicleDetailsActivity details = clickRow(list, R.id.vehicleRecyclerView, 0, VehicleDetailsActivity.class);
        assertEquals("MH/12/AB/1234", text(details, R.id.vehicleNoTextView));
        click(details, R.id.editButton);
        EditVehicleActivity edit = follow(details, EditVehicleActivity.class);
        // The edit screen splits the stored number back into its parts, so serialText holds the AB
        // of MH/12/AB/1234.
        assertEquals("AB", text(edit, R.id.serialText));
        type(edit, R.id.serialNo, "5678");
        type(edit, R.id.kmsDriven, "15000");
        click(edit, R.id.submitButton);
        // Results go up in order: edit to details, then details to list. Only after both does the
        // list row show the new serial, giving MH/12/AB/5678.
        passUp(edit, details);
        passUp(details, list);
        waitFor(() -> row(list, 0).startsWith("MH/12/AB/5678 "));
        // The row is opened again instead of reading the old details screen, so the kilometres
        // checked are the ones the list now carries.
        VehicleDetailsActivity again = clickRow(list, R.id.vehicleRecyclerView, 0, VehicleDetailsActivity.class);
        assertEquals("15000", text(again, R.id.kmDrivenTextView));
    }

    @Test
    public void deleteAfterConfirmingRemovesVehicleFromList() {
        signedInUser("delete@example.com");
        addCar("MH/12/AB/1234");
        addCar("MH/12/CD/5678");
        MyVehiclesActivity list = start(MyVehiclesActivity.class);
        waitFor(() -> rows(list) == 2);
        // Row 0 is the first vehicle added, MH/12/AB/1234. After the delete, only MH/12/CD/5678
        // may remain.
        VehicleDetailsActivity details = clickRow(list, R.id.vehicleRecyclerView, 0, VehicleDetailsActivity.class);
        click(details, R.id.deleteButton);
        // The alert is checked before the positive button is pressed, which shows that the delete
        // waits for confirmation.
        assertEquals(app().getString(R.string.deleteVehicleAlert), latestAlertMessage());
        alertButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passUp(details, list);
        waitFor(() -> rows(list) == 1);
        assertTrue(row(list, 0).startsWith("MH/12/CD/5678 "));
    }

    /** Spinner position 0 is the placeholder (no model, chooseModal); position n sends model n-1. */
    @Test
    public void modelChoiceNeedsAModelAndPositionPicksModelBeforeIt() {
        signedInUser("model@example.com");
        AddVehicleActivity add = addScreen(R.id.carButton, 1);
        fill(add, "MH", "12", "AB", "1234");
        click(add, R.id.submitButton);
        assertEquals(app().getString(R.string.chooseModal), ShadowToast.getTextOfLatestToast());
        Spinner spinner = add.findViewById(R.id.modalSpinner);
        // The test picks a model and then goes back to position 0, checking that the placeholder
        // clears the earlier choice.
        choose(spinner, 3);
        choose(spinner, 0);
        // The toast is reset so that the next assertion cannot pass on the first chooseModal
        // toast.
        ShadowToast.reset();
        click(add, R.id.submitButton);
        assertEquals(app().getString(R.string.chooseModal), ShadowToast.getTextOfLatestToast());
        // A refused submit must leave the add screen open.
        assertFalse(add.isFinishing());
        choose(spinner, 3);
        click(add, R.id.submitButton);
        waitFor(add::isFinishing);
        // The model is read from the server's list, so this checks what was sent, not what was
        // shown. With position 3 it reads "Borel Van".
        assertEquals("Borel Van", serverVehicles().get(0).getModal());
    }

    /**
     * State code and series take only uppercase, two at most; an empty state, area or serial
     * number is refused with enterRegNo; the parts are joined with '/'; a number already on the
     * list is refused with the server's message.
     */
    @Test
    public void registrationNumberRules() {
        signedInUser("regno@example.com");
        addCar("MH/12/AB/1234");
        AddVehicleActivity add = addScreen(R.id.carButton, 0);
        // A model is chosen first, so every later refusal comes only from the number fields.
        choose(add.findViewById(R.id.modalSpinner), 1);
        // Lowercase letters are dropped rather than uppercased, so "mh" and "ab" leave both fields
        // empty.
        fill(add, "mh", "12", "ab", "1234");
        assertEquals("", text(add, R.id.stateCode));
        assertEquals("", text(add, R.id.serialText));
        // Longer input is cut to two characters: MHX becomes MH and ABC becomes AB.
        fill(add, "MHX", "12", "ABC", "1234");
        assertEquals("MH", text(add, R.id.stateCode));
        assertEquals("AB", text(add, R.id.serialText));

        // Each pass refills all four parts and blanks only one, so each refusal is caused by that
        // single field. serialText is left out because an empty series is accepted further down.
        for (int part : new int[]{R.id.stateCode, R.id.areaCode, R.id.serialNo}) {
            fill(add, "MH", "12", "AB", "1234");
            type(add, part, "");
            // With the toast reset, the assertion fails if submit shows no toast at all.
            ShadowToast.reset();
            click(add, R.id.submitButton);
            assertEquals(app().getString(R.string.enterRegNo), ShadowToast.getTextOfLatestToast());
        }

        fill(add, "MH", "12", "AB", "1234");
        ShadowToast.reset();
        click(add, R.id.submitButton);
        // The duplicate is refused by the server, so its toast arrives after the request returns
        // and has to be awaited.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Vehicle number already added", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // An empty series is still joined, so MH, 12, empty and 1234 give MH/12//1234.
        fill(add, "MH", "12", "", "1234");
        click(add, R.id.submitButton);
        waitFor(add::isFinishing);
        // The index is 1 because the vehicle added at the start of this test, MH/12/AB/1234, is at
        // index 0.
        assertEquals("MH/12//1234", serverVehicles().get(1).getVehicleNo());
    }

    /**
     * From the list: + (dealer type 3 → choose car or bike) → make grid → add screen; submits and
     * hands each OK result up the chain as the system would.
     */
    private static void addThroughScreens(MyVehiclesActivity list, int typeButton, int makes, int make,
                                          int model, String... parts) {
        click(list, R.id.addVehicle);
        ChooseVehicleActivity choose = follow(list, ChooseVehicleActivity.class);
        click(choose, typeButton);
        MakeListActivity makeList = follow(choose, MakeListActivity.class);
        // The make count shows that the grid for the right type opened. The callers expect 3 makes
        // for car and 2 for bike.
        assertEquals(makes, ((RecyclerView) makeList.findViewById(R.id.makeRecyclerView)).getAdapter().getItemCount());
        AddVehicleActivity add = clickRow(makeList, R.id.makeRecyclerView, make, AddVehicleActivity.class);
        choose(add.findViewById(R.id.modalSpinner), model);
        fill(add, parts);
        click(add, R.id.submitButton);
        // Results are handed up in reverse order of opening: add screen, make grid, choice screen,
        // then the list. Each parent thus gets its child's OK result before it finishes in turn.
        passUp(add, makeList);
        passUp(makeList, choose);
        passUp(choose, list);
    }

    /** The add screen for one make of the type chosen, reached through the make grid. */
    private static AddVehicleActivity addScreen(int typeButton, int make) {
        AddVehicle addVehicle = new AddVehicle();
        // Type 3 is the dealer type that leads to the car-or-bike choice, so either type button
        // works on the screen started below.
        addVehicle.setVehicleType(3);
        // The choice screen is started directly with the AddVehicleExtra extra, so tests of the
        // add screen do not go through the vehicle list.
        ChooseVehicleActivity choose = start(ChooseVehicleActivity.class,
                new Intent().putExtra("AddVehicleExtra", addVehicle));
        click(choose, typeButton);
        MakeListActivity makeList = follow(choose, MakeListActivity.class);
        return clickRow(makeList, R.id.makeRecyclerView, make, AddVehicleActivity.class);
    }

    /** Waits for the child to finish with OK and hands that result to the parent. */
    private static void passUp(Activity child, Activity parent) {
        waitFor(child::isFinishing);
        // A result other than RESULT_OK fails here, so a screen that closed on an error is not
        // handed on as a success.
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        handBack(parent, child);
    }

    /** Clicks the row at that position of the screen's list and starts the screen it opens. */
    private static <T extends Activity> T clickRow(Activity activity, int listId, int position, Class<T> expected) {
        RecyclerView list = activity.findViewById(listId);
        // The click goes to the row's view at that position. follow then starts the screen the
        // click led to and checks its class.
        row(list, position).performClick();
        return follow(activity, expected);
    }

    private static int rows(MyVehiclesActivity list) {
        RecyclerView rv = list.findViewById(R.id.vehicleRecyclerView);
        // Gives -1 while the recycler is not visible. A wait for a count therefore never passes on
        // a hidden list, even if its adapter already holds items.
        return rv.getVisibility() == View.VISIBLE ? itemCount(rv) : -1;
    }

    /** A vehicle row as "number make model". */
    private static String row(MyVehiclesActivity list, int position) {
        RecyclerView vehicles = list.findViewById(R.id.vehicleRecyclerView);
        View item = row(vehicles, position);
        // vehicleNo and vehicleName are joined with one space, for example "KA/01/XY/9876 Eltra
        // Eltra Scoot".
        return ((TextView) item.findViewById(R.id.vehicleNo)).getText() + " "
                + ((TextView) item.findViewById(R.id.vehicleName)).getText();
    }

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // The always-true wait runs right after setSelection, letting a pending selection callback
        // be handled before the caller goes on.
        waitFor(() -> true);
    }

    private static void fill(Activity add, String... parts) {
        // The ids follow the order of the number's parts: state, area, series, serial. parts needs
        // at least four values, or this throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.stateCode, R.id.areaCode, R.id.serialText, R.id.serialNo};
        for (int i = 0; i < ids.length; i++) {
            type(add, ids[i], parts[i]);
        }
    }

    private static List<Vehicle> serverVehicles() {
        // Asks the server through the app's own ServiceManager call with the signed-in token, so
        // the assertions see stored data rather than screen text.
        VehicleListResponse response = call(listener -> ServiceManager.getVehicleList(app(), withToken(), listener));
        return new ArrayList<>(response.getVehicleList());
    }
}
