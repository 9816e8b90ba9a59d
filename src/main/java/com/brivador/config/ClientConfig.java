package com.brivador.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.brivador.common.StringUtil;
import com.brivador.entry.AppConstant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's client settings, read once per app from its package, manifest meta-data and device.
 */
public class ClientConfig {
    private static ClientConfig instance;

    /** "deviceId" and "imsi" of this device. */
    public final Map<String, String> deviceInfo = new HashMap<String, String>();
    /** "versionCode" and "versionName" of the app, as strings. */
    public final Map<String, String> appInfo = new HashMap<String, String>();
    /** The app's and device's own values that each request and web page carries beside the vendor ids. */
    public final Map<String, String> extraParams = new LinkedHashMap<String, String>();
    /** Connect and read time-outs in milliseconds. */
    public final int[] connectionSetting = {
            AppConstant.HttpDefine.CONNECT_TIME_OUT, AppConstant.HttpDefine.READ_TIME_OUT };

    private Bundle metaData = new Bundle();

    public static synchronized ClientConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ClientConfig(context.getApplicationContext());
        }
        return instance;
    }

    private ClientConfig(Context context) {
        deviceInfo.put("deviceId", DeviceInfo.getDeviceId(context));
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceInfo.put("imsi", StringUtil.nullToEmpty(tm.getSubscriberId()));
        } catch (SecurityException e) {
            deviceInfo.put("imsi", "");
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appInfo.put("versionCode", String.valueOf(pi.versionCode));
            appInfo.put("versionName", StringUtil.nullToEmpty(pi.versionName));
            Bundle meta = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                metaData = meta;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        extraParams.putAll(appInfo);
        extraParams.putAll(deviceInfo);
    }

    /** Meta-data PAY_PROMPT, 0 without it. */
    public int getPayPrompt() {
        return metaData.getInt("PAY_PROMPT", 0);
    }

    public String getClientId() {
        return deviceInfo.get("deviceId");
    }

    public boolean isPointBlocked(String payPoint) {
        return isListed("BLOCKED_POINTS", payPoint);
    }

    public boolean isTypeBlocked(String payType) {
        return isListed("BLOCKED_TYPES", payType);
    }

    /** Whether value is one of the comma-separated entries of meta-data key. */
    private boolean isListed(String key, String value) {
        Object list = metaData.get(key);
        return list != null && Arrays.asList(String.valueOf(list).trim().split("\\s*,\\s*")).contains(value);
    }
}
