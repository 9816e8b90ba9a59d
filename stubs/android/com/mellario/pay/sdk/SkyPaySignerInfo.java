/*
 * Stand-in for the SkyPay billing SDK's SkyPaySignerInfo (a billing service, not rebuilt here):
 * holds the order's fields that Payactivity sets.
 */
package com.mellario.pay.sdk;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class SkyPaySignerInfo {
    final Map<String, String> fields = new LinkedHashMap<String, String>();

    private void put(String key, String value, boolean encode) {
        try {
            fields.put(key, value == null ? "" : encode ? URLEncoder.encode(value, "UTF-8") : value);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in signs nothing, so the password is not kept. */
    public void setMerchantPasswd(String merchantPasswd) {
    }

    public void setMerchantId(String merchantId) {
        put("merchantId", merchantId, true);
    }

    public void setAppId(String appId) {
        put("appId", appId, true);
    }

    public void setNotifyAddress(String notifyAddress) {
        put("notifyAddress", notifyAddress, true);
    }

    public void setAppName(String appName) {
        put("appName", appName, true);
    }

    public void setAppVersion(String appVersion) {
        put("appVersion", appVersion, true);
    }

    public void setPayType(String payType) {
        put("payType", payType, true);
    }

    public void setPrice(String price) {
        put("price", price, true);
    }

    public void setOrderId(String orderId) {
        put("orderId", orderId, true);
    }

    /** encode: whether the value is URL-encoded in the order string. */
    public void setReserved1(String reserved1, boolean encode) {
        put("reserved1", reserved1, encode);
    }

    public void setReserved2(String reserved2, boolean encode) {
        put("reserved2", reserved2, encode);
    }
}
