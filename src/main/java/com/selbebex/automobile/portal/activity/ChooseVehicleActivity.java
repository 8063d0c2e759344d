/*
 * Lets the user pick car or bike for a vehicle being added, then passes that choice on to the make
 * list. The AddVehicle object arrives in the launching Intent under "AddVehicleExtra". It is read
 * once in onCreate, gets its type set on each button press, and is sent on under the same key.
 * When the make list flow reports RESULT_OK, this screen also reports RESULT_OK and closes, so
 * success travels back to whoever opened it.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.modal.AddVehicle;

public class ChooseVehicleActivity extends BaseActivity implements View.OnClickListener {
    private AddVehicle addVehicle;
    /**
     * Request code shared by both buttons; onActivityResult only reacts to results that carry it.
     */
    private static final int ADD_VEHICLE_REQ_CODE = 789;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_vehicle);
		getBundel();
		setTitle(getString(R.string.ChooseVehicle));
        findViewById(R.id.carButton).setOnClickListener(this);
        findViewById(R.id.bikeButton).setOnClickListener(this);
	}

    private void getBundel() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("AddVehicleExtra")) {
            addVehicle = (AddVehicle)bundle.getSerializable("AddVehicleExtra");
        }
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.carButton:
            // vehicle type 2 = car
            addVehicle.setVehicleType(2);
            Intent addIntent = new Intent(ChooseVehicleActivity.this,
                    MakeListActivity.class);
            addIntent.putExtra("AddVehicleExtra", addVehicle);
            // Started for a result rather than plainly, so that the finish in onActivityResult can
            // close this screen once the vehicle has been added.
            startActivityForResult(addIntent, ADD_VEHICLE_REQ_CODE);
			break;
		case R.id.bikeButton:
            // vehicle type 1 = bike
            addVehicle.setVehicleType(1);
            Intent bikeIntent = new Intent(ChooseVehicleActivity.this,
                    MakeListActivity.class);
            bikeIntent.putExtra("AddVehicleExtra", addVehicle);
            startActivityForResult(bikeIntent, ADD_VEHICLE_REQ_CODE);
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_VEHICLE_REQ_CODE && resultCode == RESULT_OK) {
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
