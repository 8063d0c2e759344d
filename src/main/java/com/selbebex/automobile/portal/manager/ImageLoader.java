/*
 * Bitmaps are looked up first in a process-wide LRU cache. On a miss they are fetched on a
 * three-thread pool, and the result is handed back to the main thread through a Handler. Each
 * loader records the last URL requested for each ImageView, and the main-thread callback checks it
 * before touching the view. The cache and pool are static and shared by every instance, while the
 * request map belongs to one instance. displayImage must run on the main thread, since it sets the
 * view directly and the map is only touched there.
 */
package com.selbebex.automobile.portal.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the server: the loading drawable at once, then the picture, downloaded off the
 * main thread and kept in a memory cache, or the error drawable when it can't be had. A view that
 * was handed another address meanwhile keeps the later one.
 */
public class ImageLoader {

    /**
     * The 8 MiB budget (8,388,608 bytes) is measured in bitmap bytes through sizeOf. For example,
     * a 1000×1000 ARGB_8888 bitmap takes 4,000,000 bytes, so two such bitmaps fit, and adding a
     * third evicts the least recently used one.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final int loadingRes;
    private final int errorRes;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys keep a view that is gone from being held here; the value is the latest URL asked
     * for that view.
     */
    private final Map<ImageView, String> requests = new WeakHashMap<>();

    public ImageLoader(Context context, int loadingRes, int errorRes) {
        this.loadingRes = loadingRes;
        this.errorRes = errorRes;
    }

    public void displayImage(final String url, final ImageView imageView) {
        // Recorded before the cache check, so a cache hit also supersedes any download still
        // running for this view.
        requests.put(imageView, url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(loadingRes);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    // Failed downloads are not cached, so a later call for the same URL tries
                    // again.
                    cache.put(url, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when the view has since been given another URL, so a
                        // view reused for a different row never shows a stale picture.
                        if (!url.equals(requests.get(imageView))) {
                            return;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(errorRes);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            // Any IOException gives null, and so does a stream that BitmapFactory cannot decode;
            // both cases lead to the error drawable. The stream is closed before the connection is
            // disconnected.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
