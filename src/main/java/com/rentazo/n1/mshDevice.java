package com.rentazo.n1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store of the devices and their state, kept in the app's SharedPreferences so that it survives a
 * restart. Devices are numbered from 1; a device's own values are kept under "device<id>_<key>",
 * values shared by all devices (LoginPass) under their plain key.
 */
public class mshDevice {

    /** Set by LoginActivity; until then MainActivity opens the login screen on every resume. */
    public static boolean Login = false;

    static SharedPreferences preferences;
    static int activeDeviceId = 1;

    public static void setAppContext(Context context) {
        preferences = context.getSharedPreferences("mshDevice", Context.MODE_PRIVATE);
    }

    static String deviceKey(int id, String key) {
        return "device" + id + "_" + key;
    }

    /**
     * A device exists once its number is stored, so the devices are 1 up to the last id in a row
     * that has one.
     */
    public static int getDeviceCount() {
        int count = 0;
        while (preferences.contains(deviceKey(count + 1, "number")))
            count++;
        return count;
    }

    /** Stores a new device after the last one. */
    public static void addDevice(String name, String number, String password) {
        int id = getDeviceCount() + 1;
        preferences.edit()
                .putString(deviceKey(id, "name"), name)
                .putString(deviceKey(id, "number"), number)
                .putString(deviceKey(id, "password"), password)
                .apply();
    }

    public static String getDeviceNameById(int id) {
        return preferences.getString(deviceKey(id, "name"), "دستگاه " + id);
    }

    public static String getDeviceNumberById(int id) {
        return preferences.getString(deviceKey(id, "number"), "");
    }

    public static void setActiveDeviceId(int id) {
        activeDeviceId = id;
    }

    public static String getActiveDeviceName() {
        return getDeviceNameById(activeDeviceId);
    }

    public static String getActiveDeviceNumber() {
        return getDeviceNumberById(activeDeviceId);
    }

    /** The active device's value "password", which a "new pass" reply overwrites. */
    public static String getActiveDevicePassword() {
        return getValue("password", "");
    }

    // Values of the active device

    public static String getValue(String key, String defValue) {
        return preferences.getString(deviceKey(activeDeviceId, key), defValue);
    }

    public static long getValue(String key, long defValue) {
        return preferences.getLong(deviceKey(activeDeviceId, key), defValue);
    }

    public static float getValue(String key, float defValue) {
        return preferences.getFloat(deviceKey(activeDeviceId, key), defValue);
    }

    public static void putValue(String key, String value) {
        preferences.edit().putString(deviceKey(activeDeviceId, key), value).apply();
    }

    public static void putValue(String key, long value) {
        preferences.edit().putLong(deviceKey(activeDeviceId, key), value).apply();
    }

    public static void putValue(String key, int value) {
        preferences.edit().putInt(deviceKey(activeDeviceId, key), value).apply();
    }

    public static void putValue(String key, float value) {
        preferences.edit().putFloat(deviceKey(activeDeviceId, key), value).apply();
    }

    // Values shared by all devices

    public static String getPublicValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putPublicValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
