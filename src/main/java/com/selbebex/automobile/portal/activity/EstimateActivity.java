/*
 * Shows the estimate line items and total for one service booking. onCreate reads the booking
 * passed in the intent, attaches an adapter to a list that starts empty, and then asks the server
 * for page 1 of that booking's descriptions. A successful, non-empty reply replaces the adapter's
 * data and shows the detail layout; any other outcome shows the no-result view instead. The total
 * always comes from the booking object, not from the fetched items.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.utils.DeviceManager;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.adapter.EstimateAdapter;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.Description;
import com.selbebex.automobile.portal.modal.DescriptionListResponse;
import com.selbebex.automobile.portal.modal.MyService;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class EstimateActivity extends BaseActivity {

    private TextView totalEditText;
    private LinearLayout detailLayout;
    private TextView noResultFound;

    private RecyclerView complaintRecyclerView;
    private EstimateAdapter estimateAdapter;
    private Context context;

    /**
     * True while a description request is pending; it is set before the call and cleared in both
     * callbacks, so getEstimateList sends nothing more until the reply arrives.
     */
    private boolean isService = false;

    /**
     * Stays null when the intent lacks the extra; then no request is sent and the total keeps its
     * layout text.
     */
    private MyService serviceBooking;
    /**
     * Starts empty so the adapter built in onCreate has a list before any reply; a successful
     * reply replaces it rather than appending to it.
     */
    private List<Description> descriptionList = new ArrayList<>();
    private Description description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimates);
        setTitle(getString(R.string.estimates));
        context = this;
        initializeViews();
        // Must run before getEstimateList and the total text, because both read serviceBooking.
        getBundle();

        complaintRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        estimateAdapter = new EstimateAdapter(this, descriptionList);
        complaintRecyclerView.setAdapter(estimateAdapter);

        getEstimateList();

        if (serviceBooking != null) {
            // Set independently of the list request, so the total shows even when fetching the
            // items fails.
            totalEditText.setText(String.valueOf(serviceBooking.getEstimateAmount()));
        }
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("AddDescriptionExtra")) {
            // The cast assumes a MyService was stored under this key.
            serviceBooking = (MyService) bundle.getSerializable("AddDescriptionExtra");
        }
    }

    private void getEstimateList() {
        // When offline, only an alert is shown, and the list and no-result views keep their layout
        // state.
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getResources().getString(R.string.title_of_data_connection), getResources().getString(R.string.title_of_data_message), getResources().getString(R.string.ok), null, null, null);
        } else if (serviceBooking != null) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("booking_id", String.valueOf(serviceBooking.getBookingId()));
            // Only the first page is requested; this screen never fetches further pages.
            requestParams.put("page_no", String.valueOf(1));
            requestParams.put("auth_token", AppUtils.getUserInfo(getApplication()).getUserAuthToken());
            if (!isService) {
                isService = true;
                // 101 shows the loader, 102 hides it
                mainCategoryHandler.sendEmptyMessage(101);
                ServiceManager.getDescriptionList(context, requestParams, new ServiceResponseListener<DescriptionListResponse>() {
                    @Override
                    public void onSuccess(DescriptionListResponse response) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);

                        // A null reply, an error flag, a null list or an empty list each lead to
                        // the no-result view.
                        if (response != null && !response.isError() && response.getDescriptionList() != null && response.getDescriptionList().size() > 0) {
                            detailLayout.setVisibility(View.VISIBLE);
                            noResultFound.setVisibility(View.GONE);

                            // The field is reassigned and handed to the adapter, and
                            // notifyDataSetChanged makes the RecyclerView redraw with the new
                            // rows.
                            descriptionList = response.getDescriptionList();
                            estimateAdapter.setComplaintsList(descriptionList);
                            estimateAdapter.notifyDataSetChanged();
                        } else {
                            detailLayout.setVisibility(View.GONE);
                            noResultFound.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorResponse) {
                        isService = false;
                        detailLayout.setVisibility(View.GONE);
                        noResultFound.setVisibility(View.VISIBLE);
                        // Only the failure path replaces the no-result text; an empty successful
                        // reply leaves the layout's text as it is.
                        noResultFound.setText(getResources().getString(R.string.title_of_data_message));
                        mainCategoryHandler.sendEmptyMessage(102);
                    }
                });
            }
        }
    }

    private void initializeViews() {
        totalEditText = findViewById(R.id.totalEditText);
        detailLayout = findViewById(R.id.detailsLayout);
        noResultFound = findViewById(R.id.noResultFound);
        complaintRecyclerView = findViewById(R.id.complaintRecyclerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the screen, and the item is still passed on to the base
                // class.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
