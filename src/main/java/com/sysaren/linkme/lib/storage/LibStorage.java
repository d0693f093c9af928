package com.sysaren.linkme.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysaren.linkme.volley.ImageCacheManager;

class LibStorage implements ILibStorageContract {
    private final Context appContext;

    LibStorage(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public ISharedPreference getSharedPreference(Context context, String fileName) {
        return new Prefs(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    @Override
    public ImageCacheManager getImageCacheManager() {
        return ImageCacheManager.getInstance(appContext);
    }

    private static class Prefs implements ISharedPreference {
        private final SharedPreferences sp;

        Prefs(SharedPreferences sp) {
            this.sp = sp;
        }

        @Override
        public String get(String key, String defValue) {
            return sp.getString(key, defValue);
        }

        @Override
        public boolean get(String key, boolean defValue) {
            return sp.getBoolean(key, defValue);
        }

        @Override
        public int get(String key, int defValue) {
            return sp.getInt(key, defValue);
        }

        @Override
        public long get(String key, long defValue) {
            return sp.getLong(key, defValue);
        }

        @Override
        public float get(String key, float defValue) {
            return sp.getFloat(key, defValue);
        }

        @Override
        public void put(String key, String value) {
            sp.edit().putString(key, value).apply();
        }

        @Override
        public void put(String key, boolean value) {
            sp.edit().putBoolean(key, value).apply();
        }

        @Override
        public void put(String key, int value) {
            sp.edit().putInt(key, value).apply();
        }

        @Override
        public void put(String key, long value) {
            sp.edit().putLong(key, value).apply();
        }

        @Override
        public void put(String key, float value) {
            sp.edit().putFloat(key, value).apply();
        }

        @Override
        public void remove(String key) {
            sp.edit().remove(key).apply();
        }

        @Override
        public void clear() {
            sp.edit().clear().apply();
        }
    }
}
