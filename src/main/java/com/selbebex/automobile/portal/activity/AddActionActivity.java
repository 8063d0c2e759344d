/*
 * Shows the descriptions attached to one service booking, which arrives as a serializable extra in
 * the launching intent. onCreate binds a RecyclerView to a WorkActionAdapter backed by
 * descriptionList and then requests the list once. getActionList checks connectivity and builds a
 * request from the booking id, page 1 and the stored user auth token. It passes that request to
 * ServiceManager.getDescriptionList. The callbacks switch between showing the list and showing
 * noResultFound. The isService flag and the 101/102 handler messages bracket each request.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.framework.utils.DeviceManager;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.adapter.WorkActionAdapter;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.Description;
import com.selbebex.automobile.portal.modal.DescriptionListResponse;
import com.selbebex.automobile.portal.modal.MyService;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class AddActionActivity extends BaseActivity {

    private Context context;
    private MyService serviceBooking;
    private TextView noResultFound;
    private RecyclerView complaintRecyclerView;
    private WorkActionAdapter actionAdapter;
    /**
     * True only while a request is outstanding. It is set before the call and cleared in both
     * callbacks, so a getActionList call made in between sends nothing.
     */
    private boolean   isService = false;
    /**
     * Starts as an empty list so the adapter built in onCreate has something to show before any
     * response. A successful response replaces the list instead of appending to it.
     */
    private List<Description> descriptionList = new ArrayList<Description>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_action);
        setTitle(getString(R.string.actionTitle));
        context = this;
        // initializeViews and getBundle must run before getActionList, which reads both views and
        // serviceBooking. Without the extra, serviceBooking stays null and no request is sent.
        initializeViews();
        getBundle();
        complaintRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        actionAdapter = new WorkActionAdapter(this, descriptionList);
        complaintRecyclerView.setAdapter(actionAdapter);
        getActionList();
    }

    private void getActionList() {

        // When the device is offline the alert is the only effect: no request is sent and both
        // views keep their layout visibility.
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getResources().getString(
                            R.string.title_of_data_connection),
                    getResources().getString(R.string.title_of_data_message),
                    getResources().getString(R.string.ok), null, null, null);

        } else if (serviceBooking != null) {
            RequestParams requestParams = new RequestParams();

            requestParams.put("booking_id",
                    String.valueOf(serviceBooking.getBookingId()));
            // Only page 1 is ever requested here, so any later pages the server may have are not
            // fetched.
            requestParams.put("page_no", String.valueOf(1));
            requestParams.put("auth_token",
                    AppUtils.getUserInfo(getApplication()).getUserAuthToken());


            if(!isService) {
                isService = true;
                // Message 101 is sent before the call, and each callback sends 102 before doing
                // anything else. So every 101 is matched by exactly one 102, whether the request
                // succeeds or fails.
                mainCategoryHandler.sendEmptyMessage(101);
                ServiceManager.getDescriptionList(context, requestParams,
                        new ServiceResponseListener<DescriptionListResponse>() {
                            @Override
                            public void onSuccess(DescriptionListResponse responseData) {
                                isService = false;
                                mainCategoryHandler.sendEmptyMessage(102);
                                // A null response, an error flag, a null list or an empty list all
                                // fall through to the else branch. That branch shows noResultFound
                                // with whatever text it already has.
                                if (responseData != null && !responseData.isError() && responseData.getDescriptionList() != null && responseData.getDescriptionList().size() > 0) {
                                    complaintRecyclerView.setVisibility(View.VISIBLE);
                                    noResultFound.setVisibility(View.GONE);
                                    descriptionList = responseData.getDescriptionList();
                                    actionAdapter.setComplaintsList(descriptionList);
                                    // setComplaintsList gives the adapter the new list, and
                                    // setting the adapter again makes the RecyclerView rebind from
                                    // scratch.
                                    complaintRecyclerView.setAdapter(actionAdapter);
                                } else {
                                    noResultFound.setVisibility(View.VISIBLE);
                                    complaintRecyclerView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                isService = false;
                                mainCategoryHandler.sendEmptyMessage(102);
                                noResultFound.setVisibility(View.VISIBLE);
                                complaintRecyclerView.setVisibility(View.GONE);
                                // Only the failure path changes the text of noResultFound. The
                                // empty-result branch above leaves it as it is.
                                noResultFound.setText(getResources().getString(R.string.title_of_data_message));

                            }
                        });
            }
        }
    }
    @SuppressWarnings("unchecked")
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("AddDescriptionExtra")) {
                // The cast throws ClassCastException if the extra holds anything other than a
                // MyService.
                serviceBooking = (MyService) bundle.getSerializable("AddDescriptionExtra");
            }
        }
    }

    private void initializeViews() {
        complaintRecyclerView = (RecyclerView) findViewById(R.id.complaintRecyclerView);
        noResultFound = (TextView) findViewById(R.id.noResultFound);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button finishes the activity, but the call still falls through to super for
        // every item, including home.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
