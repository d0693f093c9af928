package com.sysaren.linkme.lib.storage;

import android.content.Context;

import com.sysaren.linkme.volley.ImageCacheManager;

public interface ILibStorageContract {

    /** The preferences file of that name (private to the app). */
    ISharedPreference getSharedPreference(Context context, String fileName);

    ImageCacheManager getImageCacheManager();

    class Factory {
        private static LibStorage sInstance;

        public static synchronized ILibStorageContract getSingleInstance(Context context) {
            if (sInstance == null) {
                sInstance = new LibStorage(context.getApplicationContext());
            }
            return sInstance;
        }
    }
}
