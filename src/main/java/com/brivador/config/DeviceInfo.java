package com.brivador.config;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    /** The telephony device id (IMEI), "" where there is none or it may not be read. */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException e) {
            return "";
        }
    }
}
