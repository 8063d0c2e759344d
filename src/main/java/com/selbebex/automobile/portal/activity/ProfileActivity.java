/*
 * Shows the stored user's name, email, mobile number and profile picture, and lets the user change
 * the name or the picture. onCreate binds the views and fills them through updateView. Tapping the
 * name opens EditNameActivity, and a RESULT_OK return reruns updateView. Tapping the edit icon
 * runs checkPermission, which on API 23+ needs storage write permission before pickImage launches
 * ImageCropperActivity. After a successful crop, onActivityResult takes the static
 * ImageCropperActivity.bitmap, shows it, and updateProfilePic uploads it through
 * ServiceManager.UpdateProfile, whose success handler saves the returned image path into the
 * stored user info.
 */
package com.selbebex.automobile.portal.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.utils.DeviceManager;
import com.android.framework.utils.Utils;
import com.android.network.listener.ServiceResponseListener;
import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.manager.ImageLoader;
import com.selbebex.automobile.portal.manager.ServiceManager;
import com.selbebex.automobile.portal.modal.UpdateProfileResponse;
import com.selbebex.automobile.portal.modal.UserInfo;
import com.selbebex.automobile.portal.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;

public class ProfileActivity extends BaseActivity {
    private TextView nameTextView,mobileNoTextView,emailTextView,nameEditTextView;

    private Context context;
    private ImageView profileImage,editImageView;
    private ImageLoader imageLoader;
    /**
     * Checked before an upload is sent; both upload callbacks reset it to false.
     */
    private boolean isService;
    /**
     * Request code matched in onRequestPermissionsResult; the direct request and the rationale
     * dialog's Try button both use it, so either path leads back to pickImage.
     */
    private final int STORAGE_REQUEST_PERMISSION = 712;
    /**
     * pickImage and UPDATE_REQ_CODE are the request codes onActivityResult uses to tell a finished
     * crop from a finished name edit.
     */
    private int pickImage = 401;
    private int UPDATE_REQ_CODE =402;
    /**
     * Holds the last cropped image so updateProfilePic can send it; it stays null until a crop
     * returns RESULT_OK.
     */
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        context = this;
        setTitle("Profile");
        nameTextView =(TextView)findViewById(R.id.profileNameTextView);
        nameEditTextView =(TextView)findViewById(R.id.nameEditTextView);
        mobileNoTextView =(TextView)findViewById(R.id.mobileNoTextView);
        emailTextView =(TextView)findViewById(R.id.emailTextView);
        profileImage = (ImageView)findViewById(R.id.profileImage);
        editImageView=(ImageView)findViewById(R.id.editImageView);
        imageLoader = new ImageLoader(context, R.drawable.profile, R.drawable.profile);

        // Fills the views once here; after this it runs again only when EditNameActivity returns
        // RESULT_OK.
        updateView();

        nameEditTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back to onActivityResult under UPDATE_REQ_CODE.
                startActivityForResult(new Intent(context, EditNameActivity.class), UPDATE_REQ_CODE);
            }
        });

        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();
            }
        });
    }

    /**
     * Reads the stored user info on every call instead of caching it, so values saved by
     * EditNameActivity or by the upload callback are picked up.
     */
    private void updateView() {
        UserInfo userInfo = AppUtils.getUserInfo(getApplication());
        // A null image path falls back to the bundled default picture; otherwise the stored value
        // is appended to Utils.getBaseImageUrl to form the full URL.
        if(userInfo.getProfileImage()!=null){
            String imgURL = Utils.getBaseImageUrl(context)  + userInfo.getProfileImage();
            imageLoader.displayImage(imgURL, profileImage);
        }
        else {
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.profile));
        }

        nameTextView.setText(userInfo.getUserName());
        emailTextView.setText(userInfo.getUserEmailId());
        mobileNoTextView.setText(userInfo.getUserMobilNo());
    }

    private void checkPermission() {
        // Below API 23, storage permission is granted at install time, so the picker opens
        // straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                pickImage();

            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown for READ_EXTERNAL_STORAGE, a
                // dialog explains the need and its Try button repeats the request; otherwise the
                // system prompt appears directly.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    showAlert(context, getString(R.string.storagepermission), getString(R.string.storagepermissiondesc), "Try", Try, "No", No);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_PERMISSION);
                }
            }
        } else {
            pickImage();
        }
    }

    /**
     * Declining the rationale dialog does nothing further, so the picker is not opened.
     */
    DialogInterface.OnClickListener No = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    /**
     * Repeats the storage request; the answer arrives in onRequestPermissionsResult.
     */
    DialogInterface.OnClickListener Try = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_PERMISSION);

        }
    };

    private void pickImage() {

        // ImageCropperActivity hands its output back through its static bitmap field, not through
        // the result Intent.
        startActivityForResult(new Intent(context,ImageCropperActivity.class),pickImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop, or any result code other than RESULT_OK, leaves the shown picture and
        // the bitmap field untouched.
        if(requestCode == pickImage && resultCode == Activity.RESULT_OK){
            bitmap=ImageCropperActivity.bitmap;
            profileImage.setImageBitmap(ImageCropperActivity.bitmap);
            updateProfilePic();

        }
        else if(requestCode == UPDATE_REQ_CODE && resultCode == Activity.RESULT_OK){
            updateView();
        }
    }

    private void updateProfilePic() {

        // Nothing is sent while no bitmap is held.
        if(bitmap!=null) {
            RequestParams requestParams = new RequestParams();
            // The request carries the stored auth token, a type of "image", and the bitmap written
            // out as a file part.
            requestParams.put("auth_token", AppUtils.getUserInfo(getApplication()).getUserAuthToken());
            requestParams.put("type", "image");
            try {
                requestParams.put("profile_pic", Utils.getFileFromBitmap(context, bitmap));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            makeServiceCall(requestParams);
        }
    }

    private void makeServiceCall(RequestParams requestParams) {

        // The offline check comes before any handler message, so nothing is started when there is
        // no connection.
        if (DeviceManager.isDeviceOffline(context)) {
            Utils.displayToast(context, getString(R.string.internet_failed_toast), Toast.LENGTH_SHORT);
        } else {
            // Message 101 here is matched by message 102 in each of the two callbacks.
            mainCategoryHandler.sendEmptyMessage(101);
            if (!isService) {
                ServiceManager.UpdateProfile(context, requestParams, new ServiceResponseListener<UpdateProfileResponse>() {


                    @Override
                    public void onSuccess(UpdateProfileResponse response) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        // A success saves the returned image path into the stored user info so the
                        // next updateView loads it. A server error shows the server's message. A
                        // null response shows the generic server-unavailable text.
                        if (response != null && !response.isError()) {

                            UserInfo userInfo = AppUtils.getUserInfo(getApplication());
                            userInfo.setProfileImage(response.getProfileImage());
                            AppUtils.setUserInfo(userInfo,getApplication());
                            String alertMessage = response.getMessage();
                            Toast toast = Toast.makeText(context, alertMessage, Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (response != null && response.isError()) {
                            String alertMessage = response.getMessage();
                            Utils.displayToast(context, alertMessage, Toast.LENGTH_SHORT);
                        } else {
                            Utils.displayToast(context, getResources().getString(R.string.server_unavailable), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        isService = false;
                        mainCategoryHandler.sendEmptyMessage(102);
                        Utils.displayToast(context, getResources().getString(R.string.server_unavailable), Toast.LENGTH_SHORT);

                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_REQUEST_PERMISSION: {

                // An empty grantResults means the request was interrupted; only an explicit grant
                // opens the picker, and a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    pickImage();

                }
                break;

            }

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow closes the screen; the call still falls through to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
