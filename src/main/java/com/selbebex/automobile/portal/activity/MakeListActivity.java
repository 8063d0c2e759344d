/*
 * Builds the make picker for a vehicle being added. onCreate reads the AddVehicle from the intent
 * first, because its type decides which make list is taken from the stored AppInfo. It then shows
 * either the grid or the empty-state text. makeList is shared with onMakeClicked, which indexes it
 * by the tapped position and forwards the updated AddVehicle for a result. onActivityResult only
 * closes this screen when that result matches the request code and is OK.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.adapter.MakeAdapter;
import com.selbebex.automobile.portal.modal.AddVehicle;
import com.selbebex.automobile.portal.modal.AppInfo;
import com.selbebex.automobile.portal.modal.MakeList;
import com.selbebex.automobile.portal.utils.AppUtils;

import java.util.List;

/**
 * Shows the stored makes of the AddVehicle's type (2 car, 1 bike) in a three-column grid. A tap
 * puts the make into the AddVehicle and opens AddVehicleActivity; an OK result from it is passed
 * back up.
 */
public class MakeListActivity extends BaseActivity implements MakeAdapter.MakeClickListener {

    private RecyclerView makeRecyclerView;
    private TextView noResultFound;
    private AddVehicle addVehicle;
    private List<MakeList> makeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_list);
        setTitle(getString(R.string.addVehicle));
        // Must run before the list choice below, since addVehicle decides car versus bike. Without
        // the extra, addVehicle stays null, no list is chosen and the empty-state text shows.
        getBundel();
        makeRecyclerView = (RecyclerView) findViewById(R.id.makeRecyclerView);
        noResultFound = (TextView) findViewById(R.id.noResultFound);
        makeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        AppInfo appInfo = AppUtils.getAppInfo(getApplication());
        // If either value is null, makeList stays null and the else branch below shows the
        // no-results text, so makeList is only ever set when addVehicle is non-null.
        if (appInfo != null && addVehicle != null) {
            // Type 2 is car; any other type shows the bike makes.
            if (addVehicle.getVehicleType() == 2) {
                makeList = appInfo.getCarMakeList();
            } else {
                makeList = appInfo.getBikeMakeList();
            }
        }
        // The adapter is only attached for a non-empty list, so taps can only reach onMakeClicked
        // when both makeList and addVehicle are set.
        if (makeList != null && makeList.size() > 0) {
            makeRecyclerView.setAdapter(new MakeAdapter(this, makeList, this));
            noResultFound.setVisibility(View.GONE);
            makeRecyclerView.setVisibility(View.VISIBLE);
        } else {
            makeRecyclerView.setVisibility(View.GONE);
            noResultFound.setText(getString(R.string.noResultsFound));
            noResultFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves addVehicle null when there are no extras or the key is absent.
     */
    private void getBundel() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("AddVehicleExtra")) {
            addVehicle = (AddVehicle) bundle.getSerializable("AddVehicleExtra");
        }
    }

    @Override
    public void onMakeClicked(int position) {
        // position indexes the same makeList given to the adapter in onCreate.
        MakeList make = makeList.get(position);
        addVehicle.setMakeList(make);
        addVehicle.setMakeId(make.getMakeId());
        Intent addIntent = new Intent(this, AddVehicleActivity.class);
        addIntent.putExtra("AddVehicleExtra", addVehicle);
        // Reuses MyVehiclesActivity's request code so that onActivityResult below can recognise
        // the reply.
        startActivityForResult(addIntent, MyVehiclesActivity.ADD_VEHICLE_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed add closes this screen; a cancel leaves the user here to pick again.
        if (requestCode == MyVehiclesActivity.ADD_VEHICLE_REQ_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish without setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
