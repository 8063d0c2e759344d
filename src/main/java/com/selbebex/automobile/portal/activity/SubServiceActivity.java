package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.adapter.SubServiceAdapter;
import com.selbebex.automobile.portal.modal.BookService;
import com.selbebex.automobile.portal.modal.SubService;

import java.util.List;

/**
 * Lists the sub-services of the BookService's service passed in "book_Service_extra". A tap puts
 * the sub-service's id, name and cost into the BookService and opens BookDetailsActivity with it.
 */
public class SubServiceActivity extends BaseActivity implements SubServiceAdapter.SubServiceClickListener {

    private RecyclerView subServiceRecyclerView;
    private Context context;
    private BookService bookService;
    private List<SubService> subServiceList;
    /**
     * An OK result from the booking details screen closes this screen with OK as well.
     */
    private int BOOK_REQ_CODE = 56;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_service);
        context = SubServiceActivity.this;
        getBundle();
        setTitle(bookService.getService().getServiceName());
        initializeViews();
        subServiceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        subServiceList = bookService.getService().getSubServiceList();
        subServiceRecyclerView.setAdapter(new SubServiceAdapter(this, subServiceList, this));
    }

    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("book_Service_extra")) {
            bookService = (BookService) extras.getSerializable("book_Service_extra");
        }
    }

    private void initializeViews() {
        subServiceRecyclerView = (RecyclerView) findViewById(R.id.subServiceRecyclerView);
    }

    @Override
    public void OnServiceClicked(int postion) {
        SubService subService = subServiceList.get(postion);
        // The sub-service stands in for the service, as ServiceAdapter does for a service without
        // sub-services; its id also goes out as sub_service_id for an instant booking.
        bookService.setServiceId(String.valueOf(subService.getSubServiceId()));
        bookService.setServiceName(subService.getSubServiceName());
        bookService.setEstimatedCost(subService.getServiceCost());
        bookService.setSubServiceId(String.valueOf(subService.getSubServiceId()));
        Intent detailsIntent = new Intent(context, BookDetailsActivity.class);
        detailsIntent.putExtra("book_Service_extra", bookService);
        startActivityForResult(detailsIntent, BOOK_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BOOK_REQ_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
