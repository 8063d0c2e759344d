/*
 * Drives a signed-in customer's home and profile screens. Each test signs a user up, sometimes
 * rewrites the stored AppInfo through LoginManager.setAppInfo, then starts HomeActivity,
 * ProfileActivity or EditNameActivity and checks views, started intents, dialogs and toasts.
 * Permission answers and activity results are fed in by hand, through Robolectric shadows and
 * onRequestPermissionsResult, under the request code the screen recorded. The name and picture
 * tests confirm the change in two places: on the server through logIn, and in the user kept in
 * preferences through storedUser.
 */
package com.selbebex.automobile.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.framework.utils.Utils;
import com.selbebex.automobile.portal.activity.ClassicCarActivity;
import com.selbebex.automobile.portal.activity.ClassicWheelCareActivity;
import com.selbebex.automobile.portal.activity.EditNameActivity;
import com.selbebex.automobile.portal.activity.HomeActivity;
import com.selbebex.automobile.portal.activity.ImageCropperActivity;
import com.selbebex.automobile.portal.activity.ProfileActivity;
import com.selbebex.automobile.portal.manager.LoginManager;
import com.selbebex.automobile.portal.modal.AppInfo;
import com.selbebex.automobile.portal.modal.UserInfo;
import com.selbebex.automobile.portal.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home and profile as a signed-in customer meets them: the service grid, the drawer and its
 * header, the dealer call, the update prompt, and changing the name and the picture.
 */
public class HomeProfileTest extends AppTestBase {

    @Test
    public void homeShowsTheServicesOrTheNoResultText() {
        signedInUser("grid@example.com");
        HomeActivity home = start(HomeActivity.class);
        RecyclerView grid = home.findViewById(R.id.serviceRecyclerView);
        List<String> names = new ArrayList<>();
        // Only children the grid has laid out are read, in the grid's order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.serviceName)).getText().toString());
        }
        assertEquals(Arrays.asList("General Service", "Car Wash", "Service Enquiry", "Breakdown Help"), names);
        assertEquals(View.GONE, home.findViewById(R.id.noResultFound).getVisibility());

        AppInfo appInfo = AppUtils.getAppInfo(app());
        // Storing an AppInfo with an empty service list and starting a new HomeActivity switches
        // to the empty state: the text shows and the grid is hidden.
        appInfo.setServiceList(new ArrayList<>());
        LoginManager.getInstance().setAppInfo(appInfo, app());
        home = start(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.noResultFound).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.serviceRecyclerView).getVisibility());
    }

    @Test
    public void serviceGridKeepsItsTwoColumnsSixteenPixelsApart() {
        signedInUser("spacing@example.com");
        RecyclerView grid = start(HomeActivity.class).findViewById(R.id.serviceRecyclerView);
        // Rect takes (left, top, right, bottom). Column 0 gets 8 on the right and column 1 gets 8
        // on the left, so the two columns sit 8 + 8 = 16 apart. From position 2, the second row,
        // each item also gets 16 on top, while the first row gets none.
        Rect[] expected = {new Rect(0, 0, 8, 0), new Rect(8, 0, 0, 0), new Rect(0, 16, 8, 0), new Rect(8, 16, 0, 0)};
        for (int position = 0; position < expected.length; position++) {
            Rect offsets = new Rect();
            grid.getItemDecorationAt(0).getItemOffsets(offsets, row(grid, position), grid, new RecyclerView.State());
            assertEquals(expected[position], offsets);
        }
    }

    @Test
    public void drawerHeaderShowsTheSignedInUser() {
        signedInUser("header@example.com");
        // Row 0 of the drawer adapter is the header.
        View header = row(start(HomeActivity.class), 0);
        assertEquals("Asha Rao", ((TextView) header.findViewById(R.id.userNameHeaderView)).getText().toString());
        assertEquals("header@example.com", ((TextView) header.findViewById(R.id.userEmailHeaderView)).getText().toString());
        assertEquals("9000000001", ((TextView) header.findViewById(R.id.userNoHeaderView)).getText().toString());
    }

    @Test
    public void eachDrawerRowOpensItsScreen() {
        signedInUser("drawer@example.com");
        HomeActivity home = start(HomeActivity.class);
        // The drawer adapter holds 3 rows, counting the header at 0, and tapping the header opens
        // the profile.
        assertEquals(3, ((ListView) home.findViewById(R.id.navListView)).getAdapter().getCount());

        tapRow(home, 0);
        follow(home, ProfileActivity.class);
        tapRow(home, 1);
        // Each classic screen is recognised by the title it sets.
        assertEquals(home.getString(R.string.classicCar), follow(home, ClassicCarActivity.class).getTitle().toString());
        tapRow(home, 2);
        assertEquals(home.getString(R.string.classicWheelCare),
                follow(home, ClassicWheelCareActivity.class).getTitle().toString());
    }

    @Test
    public void callButtonCallsTheDealerOnceAllowedAndOpensSettingsWhenDenied() {
        signedInUser("call@example.com");
        HomeActivity home = start(HomeActivity.class);
        Uri dealer = Uri.parse("tel:" + home.getString(R.string.phoneno));

        // A new user is asked first; the answer comes back under the code that was asked with.
        click(home, R.id.callImageView);
        // The first tap only asks for CALL_PHONE; no call starts until a result arrives.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // A granted result starts ACTION_CALL on the tel: URI built from the phoneno string.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(dealer, call.getData());

        // A denied result under the same code opens this app's details page in system settings
        // instead.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = nextStarted(home);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app().getPackageName(), null), settings.getData());

        // With the permission held, the button calls at once.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(home, R.id.callImageView);
        assertEquals(dealer, nextStarted(home).getData());
    }

    @Test
    public void updateStatusShowsThePromptWhoseButtonsOpenTheStoreOrClose() {
        signedInUser("update@example.com");
        AppInfo appInfo = AppUtils.getAppInfo(app());
        appInfo.setUpdateStatus(1);
        LoginManager.getInstance().setAppInfo(appInfo, app());

        HomeActivity home = start(HomeActivity.class);
        // An update status of 1 makes home open with the new_version_launched prompt from the
        // framework library's strings.
        assertEquals(app().getString(com.android.framework.R.string.new_version_launched), latestAlertMessage());
        // The positive button opens this package's store page through a market: URI and finishes
        // home.
        alertButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + app().getPackageName()), store.getData());
        assertTrue(home.isFinishing());

        home = start(HomeActivity.class);
        // On a fresh home, the negative button finishes it without starting anything; waitFor
        // allows the finish to come after the click.
        alertButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(home::isFinishing);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newNameReachesTheServerAndTheStoredUserAndProfileShowsIt() {
        signedInUser("name@example.com");
        ProfileActivity profile = start(ProfileActivity.class);
        click(profile, R.id.nameEditTextView);
        // EditNameActivity is started from the intent the profile screen started, as the system
        // would do.
        EditNameActivity edit = start(EditNameActivity.class, nextStarted(profile));
        type(edit, R.id.firstNameEditText, "Ravi Kumar");
        click(edit, R.id.createButton);
        waitFor(edit::isFinishing);

        // The new name is checked on the server through a fresh logIn and in preferences through
        // storedUser.
        assertEquals("Ravi Kumar", logIn("name@example.com").getUserName());
        assertEquals("Ravi Kumar", storedUser().getUserName());
        // handBack returns the editor's result to the profile, which then shows the new name.
        handBack(profile, edit);
        assertEquals("Ravi Kumar", text(profile, R.id.profileNameTextView));
    }

    @Test
    public void emptyNameIsRefusedWithItsToast() {
        signedInUser("empty@example.com");
        EditNameActivity edit = start(EditNameActivity.class);
        type(edit, R.id.firstNameEditText, "");
        click(edit, R.id.createButton);
        // An empty name gives the profilName toast and keeps the editor open.
        assertEquals(edit.getString(R.string.profilName), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void newPictureIsCroppedAndReachesTheServerAndTheStoredUser() throws Exception {
        signedInUser("picture@example.com");
        ProfileActivity profile = start(ProfileActivity.class);
        click(profile, R.id.editImageView);
        // The edit tap asks for permissions; granting them and passing the result starts the
        // cropper.
        ShadowActivity.PermissionsRequest request = shadowOf(profile).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        profile.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ImageCropperActivity cropper = start(ImageCropperActivity.class, nextStarted(profile));

        // The cropper at once asks for a picture with ACTION_GET_CONTENT.
        Intent pick = nextStarted(cropper);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/photos/1");
        // The content URI is backed by the 40x30 test PNG, so the picked result reads those bytes.
        shadowOf(app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(photo40x30()));
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(cropper.isFinishing());
        // The crop is the centred square on the shorter side: 30x30, taking (40 - 30) / 2 = 5
        // columns off each edge. That removes exactly the red and green strips, so even the
        // corners (0,0) and (29,29) are blue.
        Bitmap square = ImageCropperActivity.bitmap;
        assertEquals(30, square.getWidth());
        assertEquals(30, square.getHeight());
        assertEquals(Color.BLUE, square.getPixel(0, 0));
        assertEquals(Color.BLUE, square.getPixel(29, 29));

        // Handing the cropper's result back makes the profile send the square; the wait ends once
        // preferences hold the new image path.
        handBack(profile, cropper);
        waitFor(() -> storedUser().getProfileImage() != null);
        String path = storedUser().getProfileImage();
        assertEquals(path, logIn("picture@example.com").getProfileImage());
        byte[] served;
        // The same path, appended to the base image URL, serves the uploaded file, which must
        // decode to the 30x30 square. try-with-resources closes the stream.
        try (InputStream in = new URL(Utils.getBaseImageUrl(app()) + path).openStream()) {
            served = in.readAllBytes();
        }
        Bitmap uploaded = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(30, uploaded.getWidth());
        assertEquals(30, uploaded.getHeight());
    }

    /** The drawer's row at that list position (0 is the header). */
    private static View row(HomeActivity home, int position) {
        ListView drawer = home.findViewById(R.id.navListView);
        // Passing null as the convertView makes the adapter build a fresh row rather than reuse
        // one.
        return drawer.getAdapter().getView(position, null, drawer);
    }

    private static void tapRow(HomeActivity home, int position) {
        ListView drawer = home.findViewById(R.id.navListView);
        // performItemClick with the row, its position and its id calls the drawer's item listener
        // as a tap would.
        drawer.performItemClick(row(home, position), position, drawer.getItemIdAtPosition(position));
    }

    /** The user as kept in preferences, not the cached copy. */
    private static UserInfo storedUser() {
        // isAuthenticated runs before the read, and its result is ignored.
        LoginManager.getInstance().isAuthenticated(app());
        return AppUtils.getUserInfo(app());
    }

    /** A 40x30 PNG: red left 5 columns, blue middle 30, green right 5. */
    private static byte[] photo40x30() {
        // eraseColor fills all 40x30 pixels blue. Each x from 0 to 4 paints column x red and
        // column 39 - x green, giving columns 0-4 and 35-39.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 5; x++) {
                photo.setPixel(x, y, Color.RED);
                photo.setPixel(39 - x, y, Color.GREEN);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the exact colours survive for the
        // pixel checks.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
