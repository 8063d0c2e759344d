/*
 * Home screen that shows a two-column grid of services from stored app info, a navigation drawer
 * whose header shows the signed-in user, and shortcuts to history, vehicles, profile and logout.
 * onCreate looks up the views, chooses between the grid and the empty message, may show an update
 * prompt, and wires the drawer toggle and click listeners. It then fills the drawer through
 * initializeSettingsDrawer, which onResume calls again so the header follows changes to the stored
 * user. The call icon and the call menu item both go through CheckCallPermission. A permission
 * request comes back in onRequestPermissionsResult, which either places the call or opens the
 * app's system settings page.
 */
package com.selbebex.automobile.portal.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.framework.utils.Utils;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.adapter.NavigationAdapter;
import com.selbebex.automobile.portal.adapter.ServiceAdapter;
import com.selbebex.automobile.portal.manager.ImageLoader;
import com.selbebex.automobile.portal.modal.AppInfo;
import com.selbebex.automobile.portal.modal.AutoMobileService;
import com.selbebex.automobile.portal.modal.UserInfo;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.selbebex.automobile.portal.widget.ballonImage.BallonImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar navigationToolbar;
    /**
     * Holds this activity so the anonymous listeners can pass it as a Context without writing
     * HomeActivity.this.
     */
    private Context context;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerListView;
    private NavigationAdapter navDrawerAdapter;
    private TextView userNameHeaderView, userEmailHeaderView, userMobileHeaderView,noResultFound;
    private LinearLayout logoutLayout,profileLayout,myVehicleLayout,historyLayout;
    private UserInfo userInfo;
    private BallonImageView profileImageView;
    private ImageLoader imageLoader;
    private RecyclerView serviceRecyclerView;
    private ImageView callImageView;
    /**
     * Request code given to requestPermissions and matched again in onRequestPermissionsResult to
     * recognise the answer to the call-permission request.
     */
    private final int CALL_REQUEST_PERMISSION = 777;
    /**
     * Request code used when the app's settings screen is opened after the call permission is
     * refused.
     */
    private int REQUEST_PERMISSION_SETTING =302;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        hideToolbar();
        context = this;
        imageLoader = new ImageLoader(context, R.drawable.profile_default_picture, R.drawable.profile_default_picture);

        userInfo = AppUtils.getUserInfo(getApplication());

        navigationToolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar becomes the support action bar, and the empty title keeps any text from
        // appearing beside the drawer icon.
        setSupportActionBar(navigationToolbar);
        getSupportActionBar().setTitle("");
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerListView = (ListView) findViewById(R.id.navListView);
        mDrawerListView.setOnItemClickListener(drawerOnItemClickListener);

        // initialize header at the top of navigation view............
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it becomes the drawer ListView's header rather than part
        // of the activity layout, so its views are found through headerView and not through
        // findViewById.
        View headerView = inflater.inflate(R.layout.nav_header, null, false);

        userNameHeaderView = (TextView) headerView.findViewById(R.id.userNameHeaderView);
        userEmailHeaderView = (TextView) headerView.findViewById(R.id.userEmailHeaderView);
        userMobileHeaderView = (TextView) headerView.findViewById(R.id.userNoHeaderView);
        profileImageView = (BallonImageView) headerView.findViewById(R.id.profileImage);
        // These shortcut rows and the views below are found in the activity layout, not in the
        // drawer header.
        logoutLayout = (LinearLayout) findViewById(R.id.logoutLayout);
        profileLayout = (LinearLayout) findViewById(R.id.profileLayout);
        myVehicleLayout = (LinearLayout) findViewById(R.id.vehicleLayout);
        historyLayout = (LinearLayout) findViewById(R.id.historyLayout);
        serviceRecyclerView = (RecyclerView) findViewById(R.id.serviceRecyclerView);
        noResultFound = (TextView) findViewById(R.id.noResultFound);
        callImageView = (ImageView) findViewById(R.id.callImageView);

        callImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckCallPermission();
            }
        });

        // Two columns; the even/odd rule in SpaceItemDecoration depends on exactly this span
        // count.
        RecyclerView.LayoutManager layoutManager=new GridLayoutManager(this, 2);
        serviceRecyclerView.setLayoutManager(layoutManager);
        serviceRecyclerView.addItemDecoration(new SpaceItemDecoration(16));
        AppInfo appInfo=AppUtils.getAppInfo(getApplication());
        // Update status 1 means a newer version is out; the prompt offers the store or closes.
        if (appInfo.getUpdateStatus() == 1) {
            showAlert(context, getString(com.android.framework.R.string.app_name), getString(com.android.framework.R.string.new_version_launched), getString(com.android.framework.R.string.update_button), checkUpdatePositiveListener, getString(com.android.framework.R.string.cancel_button), negativeListener);
        }

        List<AutoMobileService> serviceList=appInfo.getServiceList();
        // A null or empty service list hides the grid and shows the no-result text instead.
        if(serviceList!=null&&serviceList.size()>0)
        {
            serviceRecyclerView.setAdapter(new ServiceAdapter(this,serviceList));
            noResultFound.setVisibility(View.GONE);
            serviceRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            serviceRecyclerView.setVisibility(View.GONE);
            noResultFound.setVisibility(View.VISIBLE);
        }

        // The header is added before initializeSettingsDrawer first sets an adapter, which
        // ListView required before KitKat. From here on, drawer position 0 is this header, so
        // adapter rows start at position 1.
        mDrawerListView.addHeaderView(headerView);

        // Both callbacks redraw the options menu whenever the drawer finishes opening or closing.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, navigationToolbar, R.string.app_name, R.string.app_name) {
            @Override
            @SuppressLint("NewApi")
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();

            }

            @Override
            @SuppressLint("NewApi")
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

        };

        // Tapping the navigation icon closes the start drawer if any part of it is showing, and
        // otherwise opens it.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // syncState runs after the toggle is registered so that its icon matches whether the
        // drawer is currently open.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the yes button acts. It clears the stored login through AppUtils, opens
                // LoginActivity and finishes this activity so that Back does not return to a
                // signed-in home screen. The no button's listener is empty.
                showAlert(context, getString(R.string.alert), getString(R.string.logoutAlert), getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AppUtils.setLogoutDeatails(getApplication());
                                startActivity(new Intent(context,LoginActivity.class));
                                finish();
                            }
                        }, getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
            }
        });


        // The three shortcut rows share the activity's onClick, which tells them apart by view id.
        historyLayout.setOnClickListener(this);
        myVehicleLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);

        initializeSettingsDrawer();
    }

    /**
     * Creates a fresh NavigationAdapter and refills the header from stored user info on each call,
     * so on first launch it runs twice: once from onCreate and once from onResume. An
     * authenticated user gets name, email, mobile number and either the remote picture or the
     * default one. Otherwise the header shows the login text with the default picture, and the
     * email and mobile views keep whatever they held before.
     */
    private void initializeSettingsDrawer() {

        navDrawerAdapter = new NavigationAdapter(this);
        mDrawerListView.setAdapter(navDrawerAdapter);
        userInfo = AppUtils.getUserInfo(getApplication());

        if(AppUtils.isAuthenticatedUserInfo(getApplication()))
        {
            userNameHeaderView.setText(userInfo.getUserName());
            userEmailHeaderView.setText(userInfo.getUserEmailId());
            userMobileHeaderView.setText(userInfo.getUserMobilNo());

            if (userInfo.getProfileImage() != null) {
                // The stored image value is appended directly to the base image URL from Utils,
                // with no separator added here.
                String imgURL = Utils.getBaseImageUrl(this) + userInfo.getProfileImage();
                imageLoader.displayImage(imgURL, profileImageView);
            }
            else
                profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_default_picture));

        }
        else
        {
            profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_default_picture));
            userNameHeaderView.setText(getString(R.string.login));
        }
    }

    private AdapterView.OnItemClickListener drawerOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

            // The drawer is shut before navigating so that it is closed when the user comes back.
            mDrawerLayout.closeDrawers();

            // Positions count the header: 0 is the header itself and opens ProfileActivity, while
            // 1 and 2 are the first two adapter rows. Any other position only closes the drawers.
            switch (pos) {

                case 0:
                    startActivity(new Intent(context,ProfileActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(context,ClassicCarActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(context,ClassicWheelCareActivity.class));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its indicator after configuration changes that this
        // activity handles itself.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.historyLayout:
                startActivity(new Intent(context,BookingHistoryActivity.class));
                break;

            case R.id.vehicleLayout:
                startActivity(new Intent(context,MyVehiclesActivity.class));
                break;

            case R.id.profileLayout:
                startActivity(new Intent(context,ProfileActivity.class));
                break;


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this activity adds no menu items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Takes the same permission path as the call icon, then still falls through to the
            // superclass.
            case R.id.action_call:
                CheckCallPermission();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On API 23 and above CALL_PHONE must be granted at run time. The list holds at most this one
     * permission, so a request is made only when it is missing, and otherwise the call is placed
     * directly. Below 23 the install-time grant applies and the call goes straight through.
     */
    private void CheckCallPermission()
    {
        if (Build.VERSION.SDK_INT >= 23)
        {
            int hasCallPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);

            List<String> permissions = new ArrayList<String>();

            if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }

            if (!permissions.isEmpty())
            {
                String[] params = permissions.toArray(new String[permissions.size()]);
                requestPermissions(params, CALL_REQUEST_PERMISSION);
            }
            else
                onCallButtonClicked();
        }
        else
            onCallButtonClicked();

    }

    private void onCallButtonClicked()
    {
        // The number comes from R.string.phoneno and is handed to AppUtils.ContactDealer together
        // with this activity.
        AppUtils.ContactDealer(this,getString(R.string.phoneno));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initializeSettingsDrawer();
    }


    /**
     * Puts a gap of space pixels between the two grid columns and between rows, with no outer
     * margin on the left, right, top or bottom edges.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Worked example with space 16: item 0 gets top 0, left 0, right 8; item 1 gets top 0,
         * left 8, right 0; item 2 gets top 16, left 0, right 8. The columns therefore meet with 8
         * + 8 = 16 pixels between them, and each row after the first sits 16 pixels below the one
         * above.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top=space;

            // Add top margin only for the first two item to avoid double space between items
            if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1)
                outRect.top = 0;

            // Even layout positions fall in the left column and odd positions in the right, so
            // each side gives only half the gap to the inner edge.
            if(parent.getChildLayoutPosition(view)%2==0)
            {
                outRect.left=0;
                outRect.right=(space/2);
            }
            else
            {
                outRect.left=(space/2);
                outRect.right=0;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_REQUEST_PERMISSION:
            {
                // An empty grantResults array, which comes from an interrupted request, is treated
                // like a refusal. A refusal sends the user to the app's details page in system
                // settings, where the permission can be turned on by hand.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    onCallButtonClicked();
                else {
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    DialogInterface.OnClickListener Try = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(HomeActivity.this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    CALL_REQUEST_PERMISSION);

        }
    };

    DialogInterface.OnClickListener No = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };


    /**
     * Positive button of the update prompt. It first tries the store app through a market: URI; if
     * no activity handles that URI, the ActivityNotFoundException leads to the web store page
     * instead. Either way this activity finishes.
     */
    public DialogInterface.OnClickListener checkUpdatePositiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String appPackageName = getPackageName(); // getPackageName() from
            // Context or Activity object
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)));
                finish();
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + appPackageName)));
                finish();
            }
        }


    };

    /**
     * Negative button of the update prompt; it closes this screen, so declining the update leaves
     * the home activity.
     */
    public DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

}
