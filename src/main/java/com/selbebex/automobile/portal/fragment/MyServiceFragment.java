/*
 * Lists the user's service history from ServiceManager in a RecyclerView and loads further pages
 * as the user reaches the bottom. onViewCreated starts with page 1. Each scroll event goes through
 * loadNextListProduct, which checks connectivity, the in-flight flag and the page count before
 * calling getHistoryList. On success, serviceList is cleared or extended and updateUi refreshes
 * the adapter and moves to the next page. When offline, on error or on an empty page, the list is
 * hidden and noResultFound carries the message.
 */
package com.selbebex.automobile.portal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.framework.utils.DeviceManager;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.fragment.BaseFragment;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.adapter.ServiceHistoryAdapter;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.MyService;
import com.selbebex.automobile.portal.modal.MyServiceListResponse;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyServiceFragment extends BaseFragment{

    private RecyclerView serviceRecyclerView;
    private ServiceHistoryAdapter serviceHistoryAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Next page to ask for. It begins at 1 and only updateUi raises it, after a page arrives with
     * items, so a failed page keeps its number and is requested again.
     */
    private int currentPageNumber = 1;
    /**
     * Pages known to exist. It is 0 until a successful response sets it, which blocks paging
     * before page 1 is in.
     */
    private int totalPageCount;
    /**
     * Remembers isFirst for the callback, which runs after getHistoryList has returned.
     */
    private boolean isFirstPage = false;
    private TextView noResultFound;
    /**
     * Marks a request in flight. Both callbacks reset it, and while it is set neither scrolling
     * nor getHistoryList starts another request.
     */
    private boolean isService;
    /**
     * Services loaded across pages in arrival order. ServiceHistoryAdapter is created on this same
     * list.
     */
    private List<MyService> serviceList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.fragment_myservices, container, false);

        serviceRecyclerView = (RecyclerView) thisView.findViewById(R.id.serviceRecyclerView);
        noResultFound = (TextView) thisView.findViewById(R.id.noResultFound);

        return thisView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new LinearLayoutManager(getContext());
        serviceRecyclerView.setLayoutManager(layoutManager);

        serviceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                // Position just past the last row on screen. For example, the first visible
                // position 8 plus 6 visible rows gives 14.
                pastVisibleItems = visibleItemCount + pastVisibleItems;

                loadNextListProduct(totalItemCount,pastVisibleItems);
            }
        });

        // Loads page 1 right away, also for a recreated view. The true flag makes the response
        // replace whatever list is held.
        currentPageNumber = 1;
        getHistoryList(currentPageNumber,true);

    }

    /**
     * Proceeds only when that position equals the item count, so with 14 items and rows 8 to 13
     * shown a request is considered. It then returns if offline, busy, without a page count, or
     * past the last page.
     */
    public void loadNextListProduct(int totalItemCount,int pastVisibleItems){

        if(pastVisibleItems == totalItemCount){

            if(!DeviceManager.isDeviceOffline(getContext())){

                if(isService){

                    return;
                }

                if (totalPageCount == 0) {

                    return;
                }

                // If the count is 2, the second success sets currentPageNumber to 3 and paging
                // stops.
                if(currentPageNumber > totalPageCount) {

                    return;
                }

                if(isService){

                    return;
                }

                getHistoryList(currentPageNumber,false);
            }
        }
    }

    /**
     * Fetches the given page, or shows the no-connection alert and text when offline. isFirst
     * sends handler message 101 before the request and makes the result replace the list.
     */
    private void getHistoryList(int currentPage , final boolean isFirst){

        final Activity activity = getActivity();

        if(activity == null || !isAdded()){

            return;
        }

        if(DeviceManager.isDeviceOffline(getContext())){

            showAlert(getContext(), getResources().getString(R.string.title_of_data_connection), getResources().getString(R.string.title_of_data_message), getResources().getString(R.string.ok), null, null, null);
            noResultFound.setText(getString(R.string.title_of_data_message));
            serviceRecyclerView.setVisibility(View.GONE);
            noResultFound.setVisibility(View.VISIBLE);

        }else{


            RequestParams requestParams = new RequestParams();
            requestParams.put("page_no", String.valueOf(currentPage));
            // The auth token is read from the stored user info of the application.
            requestParams.put("auth_token", AppUtils.getUserInfo(getActivity().getApplication()).getUserAuthToken());

            isFirstPage = isFirst;

            // No second request while one is pending.
            if(!isService){

                isService = true;

                if(isFirst){

                    mainCategoryHandler.sendEmptyMessage(101);
                }

                ServiceManager.getMyServiceHistoryList(getContext(), requestParams, new ServiceResponseListener<MyServiceListResponse>() {
                    @Override
                    public void onSuccess(MyServiceListResponse myServiceListResponse) {

                        // Resetting the flag before the attachment check keeps paging usable if
                        // the response arrives after detaching. Message 102 is sent here and on
                        // failure.
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);

                        Activity activity = getActivity();

                        if(activity == null || !isAdded()){

                            return;
                        }

                        // Only a response with no error and a non-empty list updates the rows. Any
                        // other response, even for a later page, hides the list and shows the
                        // no-history text.
                        if(myServiceListResponse != null && !myServiceListResponse.isError() && myServiceListResponse.getServiceList() != null && myServiceListResponse.getServiceList().size() > 0){

                            noResultFound.setVisibility(View.GONE);
                            serviceRecyclerView.setVisibility(View.VISIBLE);

                            if(isFirstPage){

                                // A null adapter makes updateUi create a new one for the reloaded
                                // list.
                                serviceHistoryAdapter = null;
                                serviceList.clear();
                            }

                            serviceList.addAll(myServiceListResponse.getServiceList());
                            totalPageCount = myServiceListResponse.getTotal_count();
                            totalPageCount = myServiceListResponse.getPage_count();
                            updateUi();

                        }else{
                            noResultFound.setVisibility(View.VISIBLE);
                            serviceRecyclerView.setVisibility(View.GONE);
                            noResultFound.setText(getString(R.string.no_history_found));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String error_response) {

                        // Same order as in onSuccess. currentPageNumber is not touched, so the
                        // failed page is asked for again later.
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);

                        Activity activity = getActivity();

                        if(activity == null || !isAdded()){

                            return;
                        }


                        serviceRecyclerView.setVisibility(View.GONE);
                        noResultFound.setText(getString(R.string.server_unavailable));
                        noResultFound.setVisibility(View.VISIBLE);

                        showAlert(getContext(), getResources().getString(R.string.server_failed), getResources().getString(R.string.server_unavailable), getResources().getString(R.string.ok), null, null, null);

                    }
                });
            }
        }
    }

    /**
     * Creates the adapter the first time, and after that passes it the list and redraws all rows.
     * Raising the page number last makes the following scroll to the bottom fetch the next page.
     */
    private void updateUi() {

        if(serviceHistoryAdapter == null){

            serviceHistoryAdapter = new ServiceHistoryAdapter(getActivity(), serviceList);
            serviceRecyclerView.setAdapter(serviceHistoryAdapter);
        }else{

            serviceHistoryAdapter.setBookingList(serviceList);
            serviceHistoryAdapter.notifyDataSetChanged();
        }

        currentPageNumber++;
    }
}
