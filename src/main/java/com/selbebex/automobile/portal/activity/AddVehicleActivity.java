/*
 * Form for registering a vehicle. A model spinner is filled from the AddVehicle object passed in
 * the intent, and four text fields hold the parts of a registration number. Input filters limit
 * the state and serial-text fields to at most two uppercase letters or spaces. TextWatchers move
 * focus forward once a field holds two characters. Submit calls validateData, which checks the
 * model and three of the four fields, joins the parts with "/" and builds the request. addVehicle
 * then sends that request through ServiceManager, guarded by a connectivity check and the
 * isService flag. On success the activity returns RESULT_OK and finishes.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.framework.utils.DeviceManager;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.AddVehicle;
import com.selbebex.automobile.portal.modal.AddVehicleResponse;
import com.selbebex.automobile.portal.modal.MakeList;
import com.selbebex.automobile.portal.modal.Modallist;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class AddVehicleActivity extends BaseActivity {
    private Spinner modelSpinner;
    private EditText stateEditText,areaEditText,serialEditText,serialNoEditText;
    private Context context;
    private Button submitButton;
    private AddVehicle addVehicle;
    private boolean isService = false;
    /**
     * Filled in onCreate from the extra's make list. It stays null when the intent carries no
     * AddVehicleExtra.
     */
    private List<Modallist> modalList;
    /**
     * Spinner labels are offset by one from modalList: index 0 is the "choose" prompt and index i
     * is the name from modalList.get(i - 1).
     */
    private List<String> modalString = new ArrayList<String>();
    /**
     * Null means no model has been chosen. validateData refuses to submit while it is null.
     */
    private String modalId = null;

    public AdapterView.OnItemSelectedListener modalListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the prompt, so it clears the choice. Example: position 3 reads
            // modalList.get(2) and stores that id as a string.
            if (position!=0) {
                modalId = String.valueOf(modalList.get(position - 1).getId());
            }else {
                modalId =null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    TextWatcher stateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // length > 1 means two or more characters. Because the state field is capped at two,
            // typing its second letter moves focus to the area field.
            if (charSequence.length()>1){
                areaEditText.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextWatcher areaWataher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The area field has no filter, but every edit that leaves two or more characters
            // moves focus on. So further typing goes to the serial-text field, and returning to a
            // full area field jumps away again after each keystroke.
            if (charSequence.length()>1){
                serialEditText.requestFocus();
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextWatcher serialWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Moves focus to serialNoEditText, the last field. That field has no watcher and no
            // filter.
            if (charSequence.length()>1){
                serialNoEditText.requestFocus();
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        setTitle(getString(R.string.addVehicle));
        context = this;
        initializeViews();
        getBundle();
        // Without the extra the spinner gets no adapter or listener, and modalList stays null.
        if (addVehicle != null) {
            MakeList makeList = addVehicle.getMakeList();
            modalList = makeList.getBrandlist();

            // The prompt is added before the model names, which creates the one-position offset
            // that the spinner listener corrects.
            modalString.add(getString(R.string.chooseModal));
            for (Modallist model : modalList) {
                modalString.add(model.getBrandName());
            }
            ArrayAdapter<String> modaladapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_dropdown_item_1line, modalString);
            modelSpinner.setAdapter(modaladapter);
            modelSpinner.setOnItemSelectedListener(modalListener);
        }

        stateEditText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence cs, int start,
                                               int end, Spanned spanned, int dStart, int dEnd) {
                        // Returning cs keeps the inserted text and returning "" drops all of it.
                        // An empty cs, as from a deletion, always passes. Typing "a" or pasting
                        // "A1" inserts nothing, because the text is rejected rather than
                        // uppercased.
                        if(cs.equals("") || cs.toString().matches("[A-Z ]+")){
                            return cs;
                        }
                        return "";
                    }
                },
                new InputFilter.LengthFilter(2)
        });

        // Uses the same rules as the state field: only uppercase letters or spaces, at most two
        // characters.
        serialEditText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence cs, int start,
                                               int end, Spanned spanned, int dStart, int dEnd) {
                        if(cs.equals("") || cs.toString().matches("[A-Z ]+")){
                            return cs;
                        }
                        return "";
                    }
                },
                new InputFilter.LengthFilter(2)
        });

        stateEditText.addTextChangedListener(stateWatcher);
        areaEditText.addTextChangedListener(areaWataher);
        serialEditText.addTextChangedListener(serialWatcher);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateData();
            }
        });


    }

    @SuppressWarnings("unchecked")
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("AddVehicleExtra")) {
                addVehicle = (AddVehicle) bundle.getSerializable("AddVehicleExtra");


            }
        }
    }
    private void validateData() {

        String stateCode = stateEditText.getText().toString();
        String areaCode = areaEditText.getText().toString();
        String serialText = serialEditText.getText().toString();
        String serialNo =serialNoEditText.getText().toString();
        String type;

        // Vehicle type 2 sends the localized "car" string and any other value sends "bike". The
        // server receives the display text, not the number.
        if (addVehicle.getVehicleType() == 2) {
            type = getString(R.string.car);
        } else {
            type = getString(R.string.bike);
        }
        // The checks run in order and only the first failure shows a toast. serialText is never
        // checked, so an empty serial part still submits and produces two slashes in a row.
        if (modalId==null) {
            Toast.makeText(context, getString(R.string.chooseModal),
                    Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(stateCode)){
            Toast.makeText(context, getString(R.string.enterRegNo), Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(areaCode)){
            Toast.makeText(context, getString(R.string.enterRegNo), Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(serialNo)){
            Toast.makeText(context, getString(R.string.enterRegNo), Toast.LENGTH_SHORT).show();
        }else {
            // Example: state "XY", area "12", serial "AB" and number "1234" give "XY/12/AB/1234".
            // An empty serial part gives "XY/12//1234".
            String regNo =stateCode+"/"+areaCode+"/"+serialText+"/"+serialNo;
            RequestParams requestParams = new RequestParams();
            requestParams.put("auth_token",
                    AppUtils.getUserInfo(getApplication()).getUserAuthToken());
            requestParams.put("vehicle_no", regNo);
            // The make id comes from the intent extra, while the model id comes from the current
            // spinner choice.
            requestParams.put("make_id", String.valueOf(addVehicle.getMakeId()));
            requestParams.put("model_id",modalId);
            requestParams.put("vehicle_type", type);
            addVehicle(requestParams);
        }
    }
    private void addVehicle(RequestParams requestParams) {

        // When the device is offline only the alert is shown. The form keeps its contents, so the
        // user can submit again.
        if (DeviceManager.isDeviceOffline(context)) {
            showAlert(context, getResources().getString(
                            R.string.title_of_data_connection),
                    getResources().getString(R.string.title_of_data_message),
                    getResources().getString(R.string.ok), null, null, null);

        } else if(!isService){
            mainCategoryHandler.sendEmptyMessage(101);
            isService = true;
            ServiceManager.addVehicle(context, requestParams, new ServiceResponseListener<AddVehicleResponse>() {
                @Override
                public void onSuccess(AddVehicleResponse responseData) {

                    isService = false;
                    mainCategoryHandler.sendEmptyMessage(102);
                    // Only a non-null response without the error flag closes the form, and it
                    // hands RESULT_OK to a caller that used startActivityForResult.
                    if( responseData!=null && !responseData.isError() ) {
                        setResult(RESULT_OK);
                        finish();
                    }else if (responseData!=null){
                        String message = responseData.getMessage();
                        Utils.displayToast(context, message, Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    isService = false;
                    mainCategoryHandler.sendEmptyMessage(102);
                    // Any transport failure gets the same generic server alert. The error and
                    // content arguments are not used.
                    showAlert(context, getResources().getString(R.string.server_failed),
                            getResources().getString(R.string.server_unavailable),
                            getResources().getString(R.string.ok), null, null, null);
                }
            });
        }
    }
    private void initializeViews() {
        modelSpinner = (Spinner) findViewById(R.id.modalSpinner);
        stateEditText     = (EditText) findViewById(R.id.stateCode);
        areaEditText = (EditText) findViewById(R.id.areaCode);
        serialEditText = (EditText) findViewById(R.id.serialText);
        serialNoEditText  = (EditText) findViewById(R.id.serialNo);
        submitButton  = (Button) findViewById(R.id.submitButton);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home button finishes the activity, and the item is still passed on to super.
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
