/*
 * Loads the photos attached to one service booking from the server and shows them in a two-column
 * grid, or shows a message when the device is offline, no images come back or the request fails.
 * onCreate looks up the views, reads the booking and status extras in getBundle, then calls
 * getImageList once. getImageList sends a request only when the device is online and a booking was
 * passed. isService keeps a second request from starting while one is pending; both callbacks
 * clear that flag and hide the progress indicator before updating the views.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.framework.utils.DeviceManager;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.adapter.ImageGalleryAdapter;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.BookingImageListResponse;
import com.selbebex.automobile.portal.modal.MyService;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

public class ImageListActivity extends BaseActivity {

    private RecyclerView imageRecyclerView;
    private TextView noResultFound;
    private Context context;
    private MyService serviceBooking;
    /**
     * True while a request is in flight: set just before sending and cleared in both callbacks.
     */
    private boolean isService;
    /**
     * Value of the AddImageExtra extra, sent to the server as the status parameter.
     */
    private String status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        setTitle(getString(R.string.imageList));
        // Views are looked up first because getImageList writes into them. context is set before
        // getImageList because the offline check and the request both use it.
        initializeViews();
        context = this;
        getBundle();

        imageRecyclerView.setLayoutManager(new GridLayoutManager(context,2 ));
        getImageList();

    }

    private void getImageList() {
        if (DeviceManager.isDeviceOffline(context)) {
            imageRecyclerView.setVisibility(View.GONE);
            noResultFound.setVisibility(View.VISIBLE);
            noResultFound.setText(getString(R.string.title_of_data_message));
        }
        else if (serviceBooking != null)
        {
            // The request carries the stored user's auth token, the booking id as a string, and
            // the status extra.
            RequestParams requestParams=new RequestParams();
            requestParams.put("auth_token", AppUtils.getUserInfo(getApplication()).getUserAuthToken());
            requestParams.put("booking_id",String.valueOf(serviceBooking.getBookingId()));
            requestParams.put("status",status);

            // Skipped while a request is already pending, so repeated calls do not send
            // duplicates.
            if(!isService)
            {
                isService=true;
                // 101 shows the progress indicator, 102 hides it
                mainCategoryHandler.sendEmptyMessage(101);
                ServiceManager.getBookingImageList(context, requestParams, new ServiceResponseListener<BookingImageListResponse>() {
                    @Override
                    public void onSuccess(BookingImageListResponse response) {
                        isService=false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        // The grid appears only for a non-error response that has at least one
                        // image. A null response, the error flag or an empty list all lead to the
                        // no-image message.
                        if(response!=null&&!response.isError()&&response.getImageList()!=null&&response.getImageList().size()>0)
                        {
                            noResultFound.setVisibility(View.GONE);
                            imageRecyclerView.setVisibility(View.VISIBLE);

                            // Marks the response completed when the booking status equals the
                            // delivered key, ignoring case; the adapter receives that flag
                            // together with the images.
                            response.setCompleted(serviceBooking.getStatus().equalsIgnoreCase(getString(R.string.vehicleDeliveredKey)));
                            imageRecyclerView.setAdapter(new ImageGalleryAdapter(ImageListActivity.this,response));
                        }
                        else
                        {
                            noResultFound.setVisibility(View.VISIBLE);
                            imageRecyclerView.setVisibility(View.GONE);
                            noResultFound.setText(getString(R.string.no_image_found));
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorResponse) {
                        isService=false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        // Every failure shows the server-unavailable message, whatever
                        // errorResponse contains.
                        imageRecyclerView.setVisibility(View.GONE);
                        noResultFound.setVisibility(View.VISIBLE);
                        noResultFound.setText(getString(R.string.server_unavailable));

                    }
                });
            }
        }
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        // Both extras must be present. If either is missing, serviceBooking and status stay unset
        // and no request is sent.
        if (bundle!=null &&bundle.containsKey("AddImageExtra")&&bundle.containsKey("MyServiceBookingDetails")) {
            serviceBooking=(MyService)bundle.getSerializable("MyServiceBookingDetails");
            status=bundle.getString("AddImageExtra");
        }
    }

    private void initializeViews()
    {
        imageRecyclerView=(RecyclerView)findViewById(R.id.imageRecyclerView);
        noResultFound=(TextView)findViewById(R.id.noResultFound);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                    onBackPressed();
                break;
          }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back finishes the activity directly, and the home arrow is routed here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    public static int ZOOM_REQ_CODE = 489;
}
