package com.brivador.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brivador.common.StringUtil;

public class DeviceInfo {
    /** The telephony device id (IMEI), "" where there is none or it may not be read. */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return StringUtil.nullToEmpty(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }
}
