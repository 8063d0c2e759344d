package com.selbebex.automobile.portal.activity;

import android.content.Intent;

/**
 * Location for an instance service: the same screen as MapActivity, but the BookService with the
 * location and address goes on to the sub-service list or the booking details screen.
 */
public class MapActivity1 extends MapActivity {

    /**
     * An OK result from the next booking screen closes this screen with OK as well.
     */
    private int BOOK_REQ_CODE = 56;

    @Override
    protected void onLocationChosen() {
        // Same routing as MyVehiclesActivity for a service that is not an enquiry.
        if (bookService.getService().getSubServiceList() != null && bookService.getService().getSubServiceList().size() > 0) {
            Intent subservice = new Intent(context, SubServiceActivity.class);
            subservice.putExtra("book_Service_extra", bookService);
            startActivityForResult(subservice, BOOK_REQ_CODE);
        } else {
            Intent detailsIntent = new Intent(context, BookDetailsActivity.class);
            detailsIntent.putExtra("book_Service_extra", bookService);
            startActivityForResult(detailsIntent, BOOK_REQ_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BOOK_REQ_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
