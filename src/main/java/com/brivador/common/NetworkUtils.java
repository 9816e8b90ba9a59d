/*
 * Classifies the active network into the app's connectivity constants and builds a URL-encoded
 * query fragment for reports. buildReportParams reads manifest meta-data and ClientConfig's
 * extraParams, then calls getConnectivityState and maps its constant to a digit from 0 to 4.
 * Neither method keeps state. getConnectivityState answers 0 for no usable network, an unlisted
 * type or any exception.
 */
package com.brivador.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivador.config.ClientConfig;
import com.brivador.entry.AppConstant;
import com.brivador.entry.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkUtils
{
    /**
     * Starts from the platform network type and replaces it with an app constant. Wi-Fi counts
     * only when it is both available and connected, mobile is refined by its extra info, and every
     * other case ends as 0, including Wi-Fi that is available but not yet connected.
     */
    public static int getConnectivityState(Context context)
    {
        int result = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable())
            {
                result = networkInfo.getType();
                if (result == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected())
                {
                    Log.i("DDZ", "getConnectivityState : ret = MT_CONNECTIVITY_WIFI");
                    result = AppConstant.Connection.MT_CONNECTIVITY_WIFI;
                }
                else
                {
                    if (result == ConnectivityManager.TYPE_MOBILE)
                    {
                        Log.i("DDZ", "getConnectivityState : ret = MT_CONNECTIVITY_GPRS");
                        result = AppConstant.Connection.MT_CONNECTIVITY_GPRS;
                        // Extra info is matched by case-sensitive substring: a value containing
                        // "3g" gives the 3G constant, one containing "4g" the 4G constant, and
                        // anything else stays GPRS.
                        String extraInfo = networkInfo.getExtraInfo();
                        if (extraInfo != null) {
                            Log.i("SJK++", networkInfo.getExtraInfo() + "");
                            if (extraInfo.contains("3g")) {
                                result = AppConstant.Connection.MT_CONNECTIVITY_3G;
                            } else if (extraInfo.contains("4g")) {
                                result = AppConstant.Connection.MT_CONNECTIVITY_4G;
                            }
                        }
                        // Returns here so the shared assignment of 0 below does not overwrite the
                        // mobile result.
                        return result;
                    }
                    result =  0;
                }
            }
            else
            {
                Log.i("DDZ", "getConnectivityState : ret = MT_CONNECTIVITY_NOTOPEN");
            }
        }
        catch (Exception e)
        {
            // A missing connectivity service or any platform failure ends as the same 0 as no
            // network.
            Log.i("DDZ", "[Android]getConnectivityState : Exception");
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Returns null when extraParams is null or empty, otherwise a string that begins with "&" so
     * it can be appended to an existing query. With meta-data values A, 5 and 9, extraParams
     * {uid=7} and Wi-Fi, the result is
     * "&company_name=A&vendor_id=5&pacth_id=9&uid=7&connectivity=1". Every key and value passes
     * through URLEncoder, so a space becomes "+".
     */
    public static String buildReportParams(final Context context) {
        final ClientConfig config = ClientConfig.getInstance(context);
        if (config.extraParams == null || config.extraParams.isEmpty()) {
            return null;
        }
        String retStr = "";
        try {
            // channel and app info
            final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo == null)
                return null;
            retStr += "&";
            retStr += URLEncoder.encode("company_name", "UTF-8");
            retStr += "=";
            retStr += URLEncoder.encode(appInfo.metaData.getString("PARAM_VTNAME"), "UTF-8");
            retStr += "&";
            retStr += URLEncoder.encode("vendor_id", "UTF-8");
            retStr += "=";
            retStr += URLEncoder.encode(String.valueOf(appInfo.metaData.getInt("PARAM_VTID")), "UTF-8");
            retStr += "&";
            retStr += URLEncoder.encode("pacth_id", "UTF-8");
            retStr += "=";
            retStr += URLEncoder.encode(String.valueOf(appInfo.metaData.getInt("PARAM_SVID")), "UTF-8");
            // config.extraParams
            for(Map.Entry<String, String> entry : config.extraParams.entrySet()) {
                if(entry != null) {
                    retStr += "&";
                    retStr += URLEncoder.encode(entry.getKey(), "UTF-8");
                    retStr += "=";
                    // A null value is encoded as an empty string, giving "key=" rather than the
                    // text null.
                    retStr += URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8");
                }
            }
            // add connectivity
            int netState = NetworkUtils.getConnectivityState(context);
            // The connectivity digit is Wi-Fi 1, GPRS 2, 3G 3, 4G 4, and 0 for anything else.
            retStr += "&";
            retStr += URLEncoder.encode("connectivity", "UTF-8");
            retStr += "=";
            if (netState == AppConstant.Connection.MT_CONNECTIVITY_WIFI) {
                retStr += URLEncoder.encode("1", "UTF-8");
            } else if (netState == AppConstant.Connection.MT_CONNECTIVITY_GPRS) {
                retStr += URLEncoder.encode("2", "UTF-8");
            } else if (netState == AppConstant.Connection.MT_CONNECTIVITY_3G) {
                retStr += URLEncoder.encode("3", "UTF-8");
            } else if (netState == AppConstant.Connection.MT_CONNECTIVITY_4G) {
                retStr += URLEncoder.encode("4", "UTF-8");
            } else {
                retStr += URLEncoder.encode("0", "UTF-8");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed package lookup discards the partial string and returns null, as when there
            // are no extra parameters.
            retStr = null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retStr;
    }
}
