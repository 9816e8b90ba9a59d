/*
 * Receives the pay server's result as message 1000, whose payload is a '&'-separated key=value
 * string. handleMessage parses that string into a map and reports one outcome to the SkEntry
 * singleton through cb. Only msg_code 100 together with pay_status 102 counts as success (1);
 * every other combination is reported as failure (0). Each report carries a detail string
 * "msgCode|||payStatus|||errCode". Messages with any other what value are ignored.
 */
package com.mellario.pay.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivador.core.PayLog;

import java.util.HashMap;
import java.util.Map;

public class Payhandle extends Handler {

	private Context context;

	public static final String STRING_MSG_CODE = "msg_code";
	public static final String STRING_ERROR_CODE = "error_code";
	public static final String STRING_PAY_STATUS = "pay_status";
	public static final String STRING_PAY_PRICE = "pay_price";
	public static final String STRING_CHARGE_STATUS = "3rdpay_status";
	//sky pay callback info
	public Payhandle(Context context) {
		// The context is used only to reach the SkEntry singleton when a result is reported.
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		// 1000 is the only message code treated as a pay result; everything else falls through
		// untouched.
		if (msg.what != 1000) {
			return;
		}
		// msg.obj must be a String for this message, otherwise the cast throws.
		String payResCallback = (String) msg.obj;
		Map mResult = new HashMap();
		// Each '&'-separated field is split at its first '='. "msg_code=100&pay_status=102" gives
		// msg_code→100 and pay_status→102; a field with an empty value counts as absent.
		String[] arrays = payResCallback.split("&");
        for(int i = 0;i<arrays.length;i++){
            String[] pair = arrays[i].split("=", 2);
            if (pair.length == 2 && pair[1].length() > 0) {
                mResult.put(pair[0], pair[1]);
            }
        }
        // msg_code must be present and numeric; when it is missing, get returns null and parseInt
        // throws NumberFormatException.
        int msgCode = Integer.parseInt((String) mResult.get(STRING_MSG_CODE));
        PayLog.log("Payhandle "+msgCode);
        int payStatus;
        int errCode;
        switch (msgCode) {
        case 100:
            if (mResult.get(STRING_PAY_STATUS) != null) {
                payStatus = Integer.parseInt((String) mResult.get(STRING_PAY_STATUS));
                // pay_price defaults to 0 when absent.
                int price = mResult.get(STRING_PAY_PRICE) != null ? Integer.parseInt((String) mResult.get(STRING_PAY_PRICE)) : 0;
                if (mResult.get(STRING_ERROR_CODE) != null) {
                    errCode = Integer.parseInt((String) mResult.get(STRING_ERROR_CODE));
                }else{
                    errCode = 0;
                }
                PayLog.log(errCode+","+payStatus);
                // Trace: "msg_code=100&pay_status=102&error_code=7" gives cb(1, "skpay",
                // "100|||102|||7"). Status 101, or any other status, is reported the same way but
                // with code 0.
                switch (payStatus) {
                case 101:
                    SkEntry.getInstance(context).cb(0, "skpay", msgCode+"|||" +payStatus+"|||"+errCode);
                    break;
                case 102:
                    SkEntry.getInstance(context).cb(1, "skpay", msgCode+"|||" +payStatus+"|||"+errCode);
                    break;
                default:
                    SkEntry.getInstance(context).cb(0, "skpay", msgCode+"|||" +payStatus+"|||"+errCode);
                    break;
                }
            } else {
                PayLog.log("payStatus null");
                // msg_code 100 without pay_status is reported as a failure, with status and error
                // both written as "0".
                SkEntry.getInstance(context).cb(0, "skpay", msgCode+"|||" +"0"+"|||"+"0");
            }
            break;
        default:
            // Any msg code other than 100 is a failure, with error_code 0 when it has none.
            errCode = mResult.get(STRING_ERROR_CODE) != null ? Integer.parseInt((String) mResult.get(STRING_ERROR_CODE)) : 0;
            PayLog.log("Pay is error : " + errCode);
            SkEntry.getInstance(context).cb(0, "skpay", msgCode+"|||" +"0"+"|||"+errCode);
            break;
        }// end of switch msgCode
    }

}
