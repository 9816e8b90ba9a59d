/*
 * Stand-in for the SkyPay billing SDK's SkyPayServer (a billing service, not rebuilt here).
 * It shows no pay screen and charges nothing: every order is answered unpaid (pay_status 101),
 * through the handler given to init, as a message with what 1000. Only a test's own call to
 * setAnswerPaid makes it answer paid (pay_status 102).
 */
package com.mellario.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

public class SkyPayServer {
    public static final int MSG_WHAT_TO_APP = 1000;
    /** error_code of an unpaid answer: nothing was charged. */
    public static final int ERROR_NOT_CHARGED = 1;

    private static final SkyPayServer instance = new SkyPayServer();
    private static boolean answerPaid;
    private Handler handler;

    public static SkyPayServer getInstance() {
        return instance;
    }

    /** For tests only: answer the next orders paid (true) or unpaid (false). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public int init(Handler handler) {
        this.handler = handler;
        return 0;
    }

    /** The info's fields as key=value pairs joined by '&'; the merchant password is left out. */
    public String getSignOrderString(SkyPaySignerInfo info) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : info.fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public int startActivityAndPay(Activity activity, String orderInfo) {
        String price = "0";
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("price=")) {
                price = pair.substring("price=".length());
            }
        }
        String answer = "msg_code=100&pay_status=" + (answerPaid ? "102" : "101")
                + "&pay_price=" + price
                + "&error_code=" + (answerPaid ? 0 : ERROR_NOT_CHARGED);
        handler.obtainMessage(MSG_WHAT_TO_APP, answer).sendToTarget();
        return 0;
    }
}
