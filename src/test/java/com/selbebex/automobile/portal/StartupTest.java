/*
 * Checks the launcher's three outcomes. Without a stored user it reaches login and keeps the app
 * info with four services. With a signed-in user it reaches home, whose grid shows four services.
 * With the server stopped it shows the server_unavailable alert.
 */
package com.selbebex.automobile.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selbebex.automobile.portal.activity.HomeActivity;
import com.selbebex.automobile.portal.activity.LoginActivity;
import com.selbebex.automobile.portal.activity.SplashActivity;
import com.selbebex.automobile.portal.utils.AppUtils;

import org.junit.Test;

/**
 * The start: the launcher asks the stand-in server for the dealer's app info, stores it and
 * opens the login screen or, for a stored user, home with the dealer's services.
 */
public class StartupTest extends AppTestBase {

    @Test
    public void launcherWithoutUserStoresAppInfoAndOpensLogin() {
        SplashActivity splash = start(SplashActivity.class);
        follow(splash, LoginActivity.class);
        assertNotNull(AppUtils.getAppInfo(app()));
        // This count of four and the grid count in the next test rest on the same service list, so
        // changing the dealer's services breaks both tests.
        assertEquals(4, AppUtils.getAppInfo(app()).getServiceList().size());
    }

    @Test
    public void launcherWithStoredUserOpensHomeWithTheServices() {
        signedInUser("home@example.com");
        HomeActivity home = follow(start(SplashActivity.class), HomeActivity.class);
        RecyclerView grid = home.findViewById(R.id.serviceRecyclerView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void launcherShowsServerUnavailableWhenTheServerIsDown() {
        server.stop();
        start(SplashActivity.class);
        // The alert can only appear after the request has failed, so it is awaited before its text
        // is compared.
        waitFor(() -> latestAlertMessage() != null);
        assertEquals(app().getString(R.string.server_unavailable), latestAlertMessage());
    }
}
