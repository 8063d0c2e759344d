/*
 * Shows booking history from ServiceManager in a RecyclerView, one page at a time, and appends the
 * next page when the list is scrolled to its last row. onViewCreated asks for page 1. The scroll
 * listener passes positions to loadNextListProduct, which checks connectivity, any pending request
 * and the known page count before it calls getHistoryList. The callbacks either replace or extend
 * bookingList and hand it to updateUi, which sets up the adapter and advances currentPageNumber.
 * When offline, on failure or on an empty result, the list is hidden and noResultFound shows a
 * message instead.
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
import com.selbebex.automobile.portal.adapter.BookingHistoryAdapter;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.Booking;
import com.selbebex.automobile.portal.modal.HistoryListResponse;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyBookingFragment extends BaseFragment{

    private RecyclerView bookingRecyclerView;
    private BookingHistoryAdapter bookingHistoryAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Page number sent in the next request. It starts at 1 and is raised only by updateUi after a
     * successful, non-empty page, so a page that failed is asked for again on the next scroll to
     * the end.
     */
    private int currentPageNumber = 1;
    /**
     * Page count reported by the server. It stays 0 until the first successful response, which
     * stops loadNextListProduct from paging before page 1 has arrived.
     */
    private int totalPageCount;
    /**
     * Holds getHistoryList's isFirst so the asynchronous callback knows whether to replace the
     * list or append to it.
     */
    private boolean isFirstPage = false;
    private TextView noResultFound;
    /**
     * True while a history request is pending. It is set before the call and cleared in both
     * callbacks, so scrolling cannot start a second request.
     */
    private boolean isService;
    /**
     * Every booking loaded so far, in page order. The adapter is built on this same list instance.
     */
    private List<Booking> bookingList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.fragment_mybookings, container, false);

        bookingRecyclerView = (RecyclerView) thisView.findViewById(R.id.bookingsRecyclerView);
        noResultFound = (TextView) thisView.findViewById(R.id.noResultFound);

        return thisView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new LinearLayoutManager(getContext());
        bookingRecyclerView.setLayoutManager(layoutManager);

        bookingRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                // Turns the first visible position into the position just past the last visible
                // row. For example, 5 rows on screen starting at position 15 give 20.
                pastVisibleItems = visibleItemCount + pastVisibleItems;

                // Runs on every scroll event, however small, and leaves the decision to request a
                // page to loadNextListProduct.
                loadNextListProduct(totalItemCount,pastVisibleItems);
            }
        });

        // The first page is requested as soon as the view exists, also when it is recreated.
        // isFirst makes its response replace any list already held.
        currentPageNumber = 1;
        getHistoryList(currentPageNumber,true);

    }

    /**
     * Acts only when the row count equals that past-the-end position. With 20 items and rows 15 to
     * 19 visible, 20 equals 20 and a request may go out.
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

                // With 3 pages, the third success leaves currentPageNumber at 4, so further
                // scrolling sends nothing.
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
     * Requests one page, or shows the offline message instead. When isFirst is true the request
     * sends handler message 101 and its result replaces the list.
     */
    private void getHistoryList(int currentPage , final boolean isFirst){

        final Activity activity = getActivity();

        // Returns early once the fragment is detached, because the activity and resources are used
        // below.
        if(activity == null || !isAdded()){

            return;
        }

        if(DeviceManager.isDeviceOffline(getContext())){

            showAlert(getContext(), getResources().getString(R.string.title_of_data_connection), getResources().getString(R.string.title_of_data_message), getResources().getString(R.string.ok), null, null, null);
            noResultFound.setText(getString(R.string.title_of_data_message));
            bookingRecyclerView.setVisibility(View.GONE);
            noResultFound.setVisibility(View.VISIBLE);

        }else{


            RequestParams requestParams = new RequestParams();
            requestParams.put("page_no", String.valueOf(currentPage));
            // The token comes from the user info that AppUtils keeps for the application.
            requestParams.put("auth_token", AppUtils.getUserInfo(getActivity().getApplication()).getUserAuthToken());

            isFirstPage = isFirst;

            // A call made while a request is pending sends nothing.
            if(!isService){

                isService = true;

                if(isFirst){

                    mainCategoryHandler.sendEmptyMessage(101);
                }
                ServiceManager.getServiceHistoryList(getContext(), requestParams, new ServiceResponseListener<HistoryListResponse>() {
                    @Override
                    public void onSuccess(HistoryListResponse historyListResponse) {

                        // The flag is cleared before the attachment check, so a response that
                        // arrives after detaching does not leave paging blocked.
                        isService = false;
                        // Message 102 is sent from both callbacks, while 101 is sent only before a
                        // first-page request.
                        mainCategoryHandler.sendEmptyMessage(102);

                        Activity activity = getActivity();

                        if(activity == null || !isAdded()){

                            return;
                        }

                        // Only a response with no error and at least one booking changes the list.
                        // Anything else, for any page, hides the list and shows the no-history
                        // text.
                        if(historyListResponse != null && !historyListResponse.isError() && historyListResponse.getBookingList() != null && historyListResponse.getBookingList().size() > 0){

                            noResultFound.setVisibility(View.GONE);
                            bookingRecyclerView.setVisibility(View.VISIBLE);

                            if(isFirstPage){

                                // Clearing the adapter makes updateUi build a new one for the
                                // fresh list.
                                bookingHistoryAdapter = null;
                                bookingList.clear();
                            }

                            bookingList.addAll(historyListResponse.getBookingList());
                            totalPageCount = historyListResponse.getTotal_count();
                            totalPageCount = historyListResponse.getPage_count();
                            updateUi();

                        }else{

                            noResultFound.setVisibility(View.VISIBLE);
                            bookingRecyclerView.setVisibility(View.GONE);
                            noResultFound.setText(getString(R.string.no_history_found));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String error_response) {

                        // Cleared first for the same reason as in onSuccess. The page number is
                        // left as it was, so the same page is retried later.
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);

                        Activity activity = getActivity();

                        if(activity == null || !isAdded()){

                            return;
                        }


                        bookingRecyclerView.setVisibility(View.GONE);
                        noResultFound.setText(getString(R.string.server_unavailable));
                        noResultFound.setVisibility(View.VISIBLE);

                        showAlert(getContext(), getResources().getString(R.string.server_failed), getResources().getString(R.string.server_unavailable), getResources().getString(R.string.ok), null, null, null);
                    }
                });
            }
        }
    }

    /**
     * Builds the adapter on first use, and otherwise gives it the list and redraws every row. It
     * then advances the page number, which makes the next scroll to the end ask for the following
     * page.
     */
    private void updateUi() {

        if(bookingHistoryAdapter == null){

            bookingHistoryAdapter = new BookingHistoryAdapter(getActivity(), bookingList);
            bookingRecyclerView.setAdapter(bookingHistoryAdapter);
        }else{

            bookingHistoryAdapter.setBookingList(bookingList);
            bookingHistoryAdapter.notifyDataSetChanged();
        }

        currentPageNumber++;
    }
}
