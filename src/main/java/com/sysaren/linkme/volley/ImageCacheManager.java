package com.sysaren.linkme.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import net.wequick.small.Small;

/**
 * Loads images through one Volley request queue, keeping decoded bitmaps in a memory cache
 * (an eighth of the heap).
 */
public class ImageCacheManager {
    private static ImageCacheManager sInstance;

    private final ImageLoader imageLoader;

    private ImageCacheManager(Context context) {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /** The shared manager, made on first use with the running application. */
    public static ImageCacheManager getInstance() {
        return getInstance(Small.getContext());
    }

    public static synchronized ImageCacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageCacheManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Loads the image (from the cache when there); call on the main thread. */
    public ImageLoader.ImageContainer getImage(String url, ImageLoader.ImageListener listener) {
        return imageLoader.get(url, listener);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
