package com.android.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.framework.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Shared helpers: toasts, the settings file in assets (named by R.string.local_api_file_name,
 * keys from ServiceConstants) and bitmap files for uploads.
 */
public class Utils {

    private static Properties settings;

    public static void displayToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Reads one value from the settings file; the file is loaded once and kept.
     */
    public static String getProperty(Context context, String key) {
        if (settings == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(context.getString(R.string.local_api_file_name))) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            settings = properties;
        }
        return settings.getProperty(key);
    }

    /**
     * The address that relative image paths from the server are appended to.
     */
    public static String getBaseImageUrl(Context context) {
        return getProperty(context, ServiceConstants.IMAGE_ENDPOINT_URL);
    }

    /**
     * Writes the bitmap as a JPEG into the cache folder and returns that file for upload.
     */
    public static File getFileFromBitmap(Context context, Bitmap bitmap) throws FileNotFoundException {
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
