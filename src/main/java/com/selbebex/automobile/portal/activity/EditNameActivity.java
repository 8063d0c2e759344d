/*
 * Dialog-styled screen that edits the signed-in user's display name and saves it on the server.
 * The field is prefilled from the stored UserInfo. The submit button checks that the text is
 * non-empty, builds request parameters with the auth token and hands them to makeServiceCall. That
 * method checks connectivity, shows progress and sends the update through ServiceManager, and the
 * isService flag keeps a second request from starting while one is pending. Only a successful,
 * non-error response writes the new name back to the stored UserInfo and closes the screen with
 * RESULT_OK.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.framework.utils.DeviceManager;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.DialogActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.UpdateProfileResponse;
import com.selbebex.automobile.portal.modal.UserInfo;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

public class EditNameActivity extends DialogActivity {
	 
	EditText nameEditText;
	Button submitButton;
	/**
	 * Set on each submit press and read again in onSuccess, which stores it as the saved name.
	 */
	String firstName;
	private boolean isService;
	    private Context context;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_edit_name);
	        context=this;
	        DisplayMetrics dm = getResources().getDisplayMetrics();
	        // The dialog takes 80% of the screen width, with height fitted to content; for
	        // example, a 1080 px wide screen gives (int)(1080*0.8) = 864 px.
	        int width = (int) (dm.widthPixels *0.8);   
	        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);  
	        nameEditText=(EditText) findViewById(R.id.firstNameEditText);
	        submitButton=(Button) findViewById(R.id.createButton);
	        UserInfo userInfo=AppUtils.getUserInfo(getApplication());
	        if(userInfo!=null)
	        {
	        	nameEditText.setText(userInfo.getUserName());
	        }
	        submitButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					firstName=nameEditText.getText().toString();
					// Whitespace-only text is not empty under TextUtils.isEmpty, so it passes this
					// check and is sent as is.
					if(TextUtils.isEmpty(firstName))
					{
						Toast.makeText(context, getString(R.string.profilName), Toast.LENGTH_SHORT).show();
						
					}
					else
					{
						 RequestParams requestParams = new RequestParams();
						    requestParams.put("auth_token", AppUtils.getUserInfo(getApplication()).getUserAuthToken());
					        requestParams.put("type","name");
					        requestParams.put("name",firstName);
					        makeServiceCall(requestParams);
						
					}
					
				}
			});
	        
	    }
	    private void makeServiceCall(RequestParams requestParams) {
	        if (DeviceManager.isDeviceOffline(context)) {
	            Utils.displayToast(context,
	                    getString(R.string.internet_failed_toast),
	                    Toast.LENGTH_SHORT);
	        } else {
	            // 101 shows the progress bar, 102 removes it
	            mainCategoryHandler.sendEmptyMessage(101);
	            // While a request is pending, further presses send nothing; both callbacks clear
	            // the flag so that the next press can send again.
	            if (!isService){
	                isService = true;
	                ServiceManager.UpdateProfile(context, requestParams, new ServiceResponseListener<UpdateProfileResponse>() {
						
						@Override
						public void onSuccess(UpdateProfileResponse  response) {
							  isService = false;
	                        mainCategoryHandler.sendEmptyMessage(102);
	                        String message;
	                        if (response != null && !response.isError()) {
	                        	
	                        	// The stored UserInfo is reread, changed and written back, so
	                        	// later AppUtils.getUserInfo calls see the new name, including the
	                        	// prefill the next time this screen opens.
	                        	UserInfo userInfo=AppUtils.getUserInfo(getApplication());
	                        	userInfo.setUserName(firstName);
	                        	AppUtils.setUserInfo(userInfo, getApplication());
	                        	message = response.getMessage();
	                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	                            setResult(RESULT_OK);
	                            finish();
	                        } else if(response != null && response.isError()){
	                            message = response.getMessage();
	                            Utils.displayToast(context,
	                                    message ,
	                                    Toast.LENGTH_SHORT);
	                        } else {
	                            Utils.displayToast(context,
	                                    getResources().getString(R.string.server_unavailable),
	                                    Toast.LENGTH_SHORT);
	                        }
						}
						
						@Override
						public void onFailure(Throwable throwable,
								String errorResponse) {
							 isService = false;
			                    mainCategoryHandler.sendEmptyMessage(102);
			                    Utils.displayToast(context,
			                    		getResources().getString(R.string.server_unavailable),
			                            Toast.LENGTH_SHORT);
							
						}
					});
	            }
	        }
	    }
}
