/*
 * Callback pair reporting either a downloaded Bitmap or a failed download.
 */
package com.selbebex.automobile.portal.manager;

import android.graphics.Bitmap;

public interface ImageDownloaderListener {
    void imageDownloadComplete(Bitmap bitmap);
    void imageDownloadFailed();
}
