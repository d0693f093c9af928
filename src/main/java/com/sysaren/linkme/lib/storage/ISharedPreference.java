package com.sysaren.linkme.lib.storage;

/**
 * Typed key/value reads and writes on one SharedPreferences file. get(key, null) reads a String.
 */
public interface ISharedPreference {
    String get(String key, String defValue);

    boolean get(String key, boolean defValue);

    int get(String key, int defValue);

    long get(String key, long defValue);

    float get(String key, float defValue);

    void put(String key, String value);

    void put(String key, boolean value);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, float value);

    void remove(String key);

    void clear();
}
