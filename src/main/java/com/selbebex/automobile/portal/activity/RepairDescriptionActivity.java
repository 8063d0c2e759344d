/*
 * Fetches and lists the descriptions attached to one service booking. onCreate binds the views and
 * reads the MyService booking from the intent. It then attaches a DescriptionAdapter over an empty
 * list and calls getDescriptionList, which posts booking_id, page 1 and the auth token to
 * ServiceManager.getDescriptionList. A non-empty result replaces the adapter's list. An empty or
 * error response hides the list and shows the no-results text. A network failure or an offline
 * device shows a data-connection alert instead.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.os.Build;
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
import com.selbebex.automobile.portal.adapter.DescriptionAdapter;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.Description;
import com.selbebex.automobile.portal.modal.DescriptionListResponse;
import com.selbebex.automobile.portal.modal.MyService;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RepairDescriptionActivity extends BaseActivity {
    private Context context;
    private RecyclerView complaintRecyclerView;
    private DescriptionAdapter descriptionAdapter;
    private MyService serviceBooking;
    /**
     * Set true while a request is in flight, so a second call to getDescriptionList sends nothing;
     * both callbacks reset it.
     */
    private boolean isService=false;
    /**
     * Starts empty so the adapter can be created before any data arrives; it is later replaced
     * wholesale by the response's list.
     */
    private List<Description>  descriptionList = new ArrayList<Description>();
    private TextView noResultFound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_description);
        context = this;
        initializeViews();
        // Must run before getDescriptionList, which reads the booking id from serviceBooking.
        // Without the extra, serviceBooking stays null and no request is sent.
        getBundle();

        complaintRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is attached before the request, so the success handler only has to swap its
        // list and notify.
        descriptionAdapter = new DescriptionAdapter(this, descriptionList);
        complaintRecyclerView.setAdapter(descriptionAdapter);
        getDescriptionList();
    }

    private void getBundle(){
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle and a missing key both leave serviceBooking null.
        if(bundle!=null && bundle.containsKey("AddDescriptionExtra")){
            serviceBooking= (MyService) bundle.getSerializable("AddDescriptionExtra");
        }
    }

    private void getDescriptionList() {
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getResources().getString(R.string.title_of_data_connection), getResources().getString(R.string.title_of_data_message), getResources().getString(R.string.ok), null, null, null);
        } else if (serviceBooking != null) {
            RequestParams requestParams = new RequestParams();
            // Only the first page is requested; no later page is fetched here.
            requestParams.put("booking_id",String.valueOf(serviceBooking.getBookingId()) );
            requestParams.put("page_no", String.valueOf(1));
            requestParams.put("auth_token", AppUtils.getUserInfo(getApplication()).getUserAuthToken());
            if (!isService) {
                isService = true;
                // Message 101 is sent only when a request actually goes out, and each callback
                // sends 102.
                mainCategoryHandler.sendEmptyMessage(101);
                ServiceManager.getDescriptionList(context, requestParams, new ServiceResponseListener<DescriptionListResponse>() {

                    @Override
                    public void onSuccess(DescriptionListResponse response) {
                       isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        if (response != null && !response.isError()) {
                            // A null list and a zero-size list are treated like an error response:
                            // the list is hidden and the no-results text is shown.
                            if (response.getDescriptionList()!=null && response.getDescriptionList().size()>0) {
                                complaintRecyclerView.setVisibility(View.VISIBLE);
                                // Reassigns the field and passes the same list to the adapter, so
                                // both refer to the response's list.
                                descriptionList=response.getDescriptionList();
                                descriptionAdapter.setDescriptionList(descriptionList);
                                // The whole list changed, so every row is redrawn.
                                descriptionAdapter.notifyDataSetChanged();
                            } else {
                                complaintRecyclerView.setVisibility(View.GONE);
                                noResultFound.setText(getString(R.string.noResultsFound));
                                noResultFound.setVisibility(View.VISIBLE);
                            }
                        } else {
                            complaintRecyclerView.setVisibility(View.GONE);
                            noResultFound.setText(getString(R.string.noResultsFound));
                            noResultFound.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        showAlert(context,getResources().getString(R.string.title_of_data_connection),
                                getResources().getString(R.string.title_of_data_message),getResources().getString(R.string.ok),null,null,null);

                    }
                });
            }
        }
    }
    private void initializeViews() {
        complaintRecyclerView=(RecyclerView)findViewById(R.id.complaintRecyclerView);
        noResultFound=(TextView)findViewById(R.id.noResultFound);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // On API 21 and above, supportFinishAfterTransition lets any exit transition play
                // before closing; older versions simply finish.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                    supportFinishAfterTransition();
                }
                else {
                    finish();
                }
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
