package com.selbebex.automobile.portal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.android.theme.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image, crops it to its centred square and leaves it in the static
 * bitmap for the caller, finishing with OK. A cancelled pick or an unreadable image finishes with
 * RESULT_CANCELED.
 */
public class ImageCropperActivity extends BaseActivity {

    public static Bitmap bitmap;
    private final int PICK_IMAGE_REQ_CODE = 501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen already has the picker open above it.
        if (savedInstanceState == null) {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, PICK_IMAGE_REQ_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQ_CODE) {
            Bitmap picked = null;
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    picked = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (picked != null) {
                // E.g. 400x300 keeps the middle 300x300, starting at x = 50.
                int side = Math.min(picked.getWidth(), picked.getHeight());
                int x = (picked.getWidth() - side) / 2;
                int y = (picked.getHeight() - side) / 2;
                bitmap = Bitmap.createBitmap(picked, x, y, side, side);
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
