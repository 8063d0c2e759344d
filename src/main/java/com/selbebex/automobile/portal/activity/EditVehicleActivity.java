/*
 * Edits an existing vehicle's registration number, kilometres driven and manufacture year, plus
 * variant and fuel type for cars only, then saves them on the server. onCreate reads the Vehicle
 * from the Intent, fills the form from it, and wires up input filters, focus-advancing text
 * watchers and a year picker dialog. The submit button runs getValue, which checks the four
 * registration parts, joins them with slashes and builds the request. submit then sends it through
 * ServiceManager.editVehicle. A successful reply ends the screen with RESULT_OK, and the isService
 * flag keeps only one request in flight.
 */
package com.selbebex.automobile.portal.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.framework.utils.DeviceManager;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.AddVehicleResponse;
import com.selbebex.automobile.portal.modal.Vehicle;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditVehicleActivity extends BaseActivity {
	private EditText kmsDriven;
	private EditText serialNoEditText;
	private EditText serialEditText;
	private EditText areaEditText;
	private EditText stateEditText;
	private EditText mfgYear;
	private EditText vaiantEditText;
	private Button submitButton;
	private LinearLayout fuelType;
	private LinearLayout variantLayout;
	private Spinner fuelSpinner;
	/**
	 * True while an edit request is pending; set in submit and cleared in both callbacks.
	 */
	private boolean isService = false;
	private Context context;
	private Vehicle vehicle;
	/**
	 * Captured once when the activity is created; its year is both the picker's upper bound and
	 * its starting value.
	 */
	Calendar newCalendar = Calendar.getInstance();
	/**
	 * Order matters: index 0 is petrol and index 1 is diesel, matching the setSelection calls
	 * below.
	 */
	private List<String> fuelString = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_vehicel);
		setTitle(getString(R.string.editVehicle));
		initializeView();
		context = this;
		getBundle();
		fuelString.add(getString(R.string.petrol));
		fuelString.add(getString(R.string.diesel));
		ArrayAdapter<String> fueladapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_dropdown_item_1line, fuelString);
		fuelSpinner.setAdapter(fueladapter);
		if (vehicle != null) {
			// The vehicle type is compared with the car string resource, so only cars show the
			// fuel and variant fields; any other type hides them.
			if (vehicle.getVehicleType().equals(getString(R.string.car))) {
				fuelType.setVisibility(View.VISIBLE);
				variantLayout.setVisibility(View.VISIBLE);
				// A null or unmatched fuel type leaves the spinner on its default first item,
				// petrol.
				if (vehicle.getFuelType() != null
						&& vehicle.getFuelType().equals(
								getString(R.string.petrol))) {
					fuelSpinner.setSelection(0);
				} else if (vehicle.getFuelType() != null
						&& vehicle.getFuelType().equals(
								getString(R.string.diesel))) {
					fuelSpinner.setSelection(1);
				}
			} else {
				fuelType.setVisibility(View.GONE);
				variantLayout.setVisibility(View.GONE);
			}
			kmsDriven.setText(vehicle.getKmDriven());
			mfgYear.setText(vehicle.getManufactureYear());
			vaiantEditText.setText(vehicle.getVehicleVariant());

			if (vehicle.getVehicleNo()!=null) {
				// The stored number is split into four slash-separated parts in the same order
				// getValue joins them; for example, "MH/12/AB/3456" fills state MH, area 12,
				// serialText AB and serialNo 3456.
				String[] vehicleNo = vehicle.getVehicleNo().split("/");
				stateEditText.setText(vehicleNo[0]);
				areaEditText.setText(vehicleNo[1]);
				serialEditText.setText(vehicleNo[2]);
				serialNoEditText.setText(vehicleNo[3]);
			}
		}
		// Accepts an insertion only when every character is an uppercase letter or a space;
		// anything else is dropped whole, so pasting "Ab" inserts nothing while "AB" is kept.
		// Empty input, as in a deletion, ends up empty either way.
		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (!source.equals("") && !source.toString().matches("[A-Z ]+")) {
					return "";
				}
				return source;
			}
		};
		// Both code fields take at most two uppercase characters; the watchers below move focus on
		// once two have been entered.
		stateEditText.setFilters(new InputFilter[] { filter,
				new InputFilter.LengthFilter(2) });
		serialEditText.setFilters(new InputFilter[] { filter,
				new InputFilter.LengthFilter(2) });
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getValue();

			}
		});
		// The year field opens the picker on click and also on gaining focus, hiding the keyboard
		// first; the focus listener catches focus that arrives without a click.
		mfgYear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(EditVehicleActivity.this);
				showyearpicker();
			}
		});
		mfgYear.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AppUtils.hideKeyboard(EditVehicleActivity.this);
					showyearpicker();

				}

			}
		});
		stateEditText.addTextChangedListener(stateWatcher);
		areaEditText.addTextChangedListener(areaWataher);
		serialEditText.addTextChangedListener(serialWatcher);
	}

	/**
	 * A new Dialog is built on every call. This field holds only the latest one.
	 */
	private Dialog yearpicker;

	/**
	 * Builds a picker dialog covering 1947 to the current year, starting at the current year with
	 * no wrap-around; Set writes the chosen year into mfgYear and dismisses the dialog. Lollipop
	 * and later use the Material light alert theme, and earlier versions use the default dialog
	 * theme.
	 */
	private void showyearpicker() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			yearpicker = new Dialog(context,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {

			yearpicker = new Dialog(context);
		}
		yearpicker.setTitle("Choose Year");
		yearpicker.setContentView(R.layout.year_picker1);
		Button set = (Button) yearpicker
				.findViewById(R.id.button_yearpicker_set);
		final NumberPicker np = (NumberPicker) yearpicker
				.findViewById(R.id.numberPicker1);
		setDividerColor(np, R.color.colorPrimary);
		np.setMaxValue(newCalendar.get(Calendar.YEAR));
		np.setMinValue(1947);
		np.setValue(newCalendar.get(Calendar.YEAR));
		np.setWrapSelectorWheel(false);
		set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mfgYear.setText(String.valueOf(np.getValue()));

				yearpicker.dismiss();

			}
		});
		yearpicker.show();
	}

	// Sets the picker's private selection divider through reflection
	private void setDividerColor(NumberPicker picker, int color) {

		// Scans the declared fields for the one named mSelectionDivider, and if none matches, the
		// picker keeps its own divider. The color argument is a resource id, resolved through
		// getResources().getColor.
		Field[] pickerFields = NumberPicker.class
				.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(color));
					pf.set(picker, colorDrawable);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// Stops after the first matching field, whether or not setting it succeeded.
				break;
			}
		}
	}

	private void getBundle() {

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null &&  bundle.containsKey("VehicleDetailsExtra")) {
			vehicle = (Vehicle) bundle
					.getSerializable("VehicleDetailsExtra");

		}
	}

	/**
	 * Reads every field, then requires all four registration parts in order, showing the same
	 * enterRegNo toast for whichever is first empty. Kilometres, year and variant may be empty and
	 * are sent as is.
	 */
	private void getValue() {
		String fuelTypeStr = fuelSpinner.getSelectedItem().toString();
		String vehicleVariant = vaiantEditText.getText().toString();
		String kmsDrivenStr = kmsDriven.getText().toString();
		String mfgYearStr = mfgYear.getText().toString();
		String stateCode = stateEditText.getText().toString();
		String areaCode = areaEditText.getText().toString();
		String serialText = serialEditText.getText().toString();
		String serialNo = serialNoEditText.getText().toString();
		if (TextUtils.isEmpty(stateCode)) {
			Toast.makeText(context, getString(R.string.enterRegNo),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(areaCode)) {
			Toast.makeText(context, getString(R.string.enterRegNo),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(serialText)) {
			Toast.makeText(context, getString(R.string.enterRegNo),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(serialNo)) {
			Toast.makeText(context, getString(R.string.enterRegNo),
					Toast.LENGTH_SHORT).show();
		} else {
			// Joined with slashes, so MH, 12, AB and 3456 give "MH/12/AB/3456", the layout that
			// onCreate splits.
			String regNo = stateCode + "/" + areaCode + "/" + serialText + "/"
					+ serialNo;

			RequestParams requestParams = new RequestParams();
			// The vehicle id from the Intent identifies which record the server updates.
			requestParams.put("vehicle_id",
					String.valueOf(vehicle.getVehicleId()));
			requestParams.put("auth_token", AppUtils
					.getUserInfo(getApplication()).getUserAuthToken());
			requestParams.put("vehicle_no", regNo);
			requestParams.put("km_driven", kmsDrivenStr);
			requestParams.put("manufacture_year", mfgYearStr);
			// Variant and fuel are sent only for cars, matching which fields onCreate shows; for
			// other types the spinner's value is read but not sent.
			if (vehicle.getVehicleType().equals(getString(R.string.car))) {
				requestParams.put("vehicle_varrient", vehicleVariant);
				requestParams.put("fuel_type", fuelTypeStr);
			}

			submit(requestParams);

		}

	}

	private void submit(RequestParams requestParams) {
		// When offline, an alert is shown and nothing is sent; while a request is pending, a press
		// is ignored without any message.
		if (DeviceManager.isDeviceOffline(context)) {
			showAlert(
					context,
					getResources().getString(R.string.title_of_data_connection),
					getResources()
							.getString(R.string.title_of_data_message),
					getResources().getString(R.string.ok), null, null, null);
		} else if (!isService) {
			// 101 shows the progress bar, 102 removes it
			mainCategoryHandler.sendEmptyMessage(101);
			isService = true;

			ServiceManager.editVehicle(context, requestParams,
					new ServiceResponseListener<AddVehicleResponse>() {

						@Override
						public void onSuccess(AddVehicleResponse response) {
							isService = false;
							mainCategoryHandler
									.sendEmptyMessage(102);
							// A null response only clears the progress bar and the flag, and the
							// screen stays open.
							if (response != null && !response.isError()) {
								setResult(RESULT_OK);
								finish();


							} else if (response != null) {
								String message = response.getMessage();
								Utils.displayToast(context, message,
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(Throwable throwable,
								String errorResponse) {
							isService = false;
							mainCategoryHandler
									.sendEmptyMessage(102);
							// A network failure keeps the form as filled, so the user can submit
							// again.
							showAlert(
									context,
									getResources().getString(
											R.string.server_failed),
									getResources()
											.getString(
													R.string.server_unavailable),
									getResources().getString(R.string.ok),
									null, null, null);

						}
					});
		}

	}

	private void initializeView() {
		kmsDriven = (EditText) findViewById(R.id.kmsDriven);
		mfgYear = (EditText) findViewById(R.id.mfgYear);
		stateEditText = (EditText) findViewById(R.id.stateCode);
		areaEditText = (EditText) findViewById(R.id.areaCode);
		serialEditText = (EditText) findViewById(R.id.serialText);
		serialNoEditText = (EditText) findViewById(R.id.serialNo);
		vaiantEditText = (EditText) findViewById(R.id.vehicleVariant);
		submitButton = (Button) findViewById(R.id.submitButton);
		fuelType = (LinearLayout) findViewById(R.id.fuelLayout);
		variantLayout = (LinearLayout) findViewById(R.id.vehicleVariantLayout);
		fuelSpinner = (Spinner) findViewById(R.id.fuelSpinner);
	}

	/**
	 * Each watcher moves focus to the next registration field once its field holds two or more
	 * characters, so typing state, area and serialText runs straight on to serialNo.
	 */
	TextWatcher stateWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 1) {
				areaEditText.requestFocus();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	TextWatcher areaWataher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Area has no length filter, so focus moves on at two characters, but more can still
			// be typed if the user returns to the field.
			if (s.length() > 1) {
				serialEditText.requestFocus();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	TextWatcher serialWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 1) {
				serialNoEditText.requestFocus();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Home closes the screen without setting a result, so the caller sees RESULT_CANCELED.
	 */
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
