/*
 * Reads values from the app's manifest meta-data through the package manager, falling back to
 * fixed defaults when the lookup fails. Each method fetches ApplicationInfo with GET_META_DATA on
 * its own and caches nothing.
 */
package com.brivador.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppMetaUtils {
	@SuppressLint("DefaultLocale")
	public static String getSvid(Context context) {
		String svid = "01";
		try {
			ApplicationInfo appInfo = context
					.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(
							context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// %02d pads to two digits, so a PARAM_SVID of 7 gives "07"; a missing key makes getInt
			// return 0, giving "00", while a null metaData bundle throws and leaves "01".
			svid = String.format("%02d", appInfo.metaData.getInt("PARAM_SVID"));
		} catch (Exception e) {
		}

		return svid;
	}

	public static String getMetaData(Context context, String key) {
		String value = "";
		try {
			ApplicationInfo appInfo = context
					.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(
							context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// Only NameNotFoundException is caught here; any other exception, such as one from a
			// null metaData bundle, reaches the caller.
			value = StringUtil.nullToEmpty(appInfo.metaData.getString(key));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return value;
		}

		return value;
	}

	public static String getVtid(Context context) {
		String vtid = "9516";
		try {
			ApplicationInfo appInfo = context
					.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(
							context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing PARAM_VTID makes getInt return 0, giving "0" rather than the "9516"
			// default.
			vtid = String.valueOf(appInfo.metaData.getInt("PARAM_VTID"));
		} catch (Exception e) {
		}

		return vtid;
	}
}
