/*
 * Drives SkEntry's payment on a bare Activity, with SkyPayServer answering each order through a
 * handler message. Results come back as maps in what-703 messages on the main looper and are
 * collected in order. The tests check the result maps, the pay_stats counters, the log lines under
 * PayLog.TAG, and the order id layout and blocking rules of SkEntry.
 */
package com.mellario.pay.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivador.AppTestBase;
import com.brivador.core.PayLog;
import com.mellario.pay.sdk.SkyPayServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends AppTestBase {
    /**
     * Quoted key=value pairs, each ending in &, carrying price 600, order id o1 and a merchant
     * password that must stay out of the log.
     */
    private static final String ORDER = "paymethod=\"3\"&merchantid=\"m1\"&merchantpasswd=\"secret\"&appid=\"a1\"&"
            + "appname=\"game\"&price=\"600\"&systemid=\"s1\"&orderid=\"o1\"&paytype=\"2\"&paypointnum=\"5\"&"
            + "appversion=\"1\"&notifyaddress=\"http://n.example/cb\"&orderdesc=\"d\"&gametype=\"1\"&"
            + "productname=\"gems\"&channelid=\"c1\"&reserved1=\"\"&reserved2=\"\"&reserved3=\"\"&";

    private Activity activity;
    private final List<Map<String, String>> results = new ArrayList<Map<String, String>>();
    /**
     * This handler runs only when the test idles the main looper; any what other than 703 fails
     * the test.
     */
    private final Handler caller = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            assertEquals(703, msg.what);
            results.add((Map<String, String>) msg.obj);
        }
    };

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idling delivers SkyPayServer's answer and the result it leads to; exactly one result is
     * required.
     */
    private Map<String, String> pay(String content) {
        SkEntry.getInstance(activity).setParam(caller, activity, content, "1", "1;2;3", "600", "u1").pay();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    private int stat(String key) {
        return activity.getSharedPreferences("pay_stats", 0).getInt(key, 0);
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(PayLog.TAG).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void anOrderIsAnsweredUnpaidByTheStandIn() {
        // The default answer, pay_status 101 with error_code 1, must give fail with fee 600 and
        // fee type skpay.
        Map<String, String> result = pay(ORDER);
        assertEquals("fail", result.get("result"));
        assertEquals("600", result.get("real_fee_value"));
        assertEquals("skpay", result.get("real_fee_type"));
        assertEquals(1, stat("failure_2"));
        assertTrue(logged("cb result=fail"));
        // The log line joins msg_code, pay_status, error_code and order id with |||.
        assertTrue(logged("100|||101|||1|||o1"));
        assertFalse("the password stays out of the log", logged("secret"));
    }

    @Test
    public void anOrderAnsweredPaidSucceeds() {
        SkyPayServer.setAnswerPaid(true);
        assertEquals("success", pay(ORDER).get("result"));
        assertEquals(1, stat("success_2"));
        assertEquals(0, stat("failure_2"));
    }

    @Test
    public void aFirstOrderWithoutContentFailsWithoutTheSdk() {
        // Null content fails before SkyPayServer is reached, so no payRet line appears.
        assertEquals("fail", pay(null).get("result"));
        assertTrue(logged("pay exec fail"));
        assertFalse(logged("payRet:"));
    }

    @Test
    public void payhandleTurnsTheSdksAnswersIntoResults() {
        SkEntry.getInstance(activity).setParam(caller, activity, ORDER, "1", "1;2;3", "600", "u1");
        Payhandle handle = new Payhandle(activity);
        // A what of 999 is not an SDK answer and yields no result, so these seven messages give
        // six results.
        handle.handleMessage(Message.obtain(null, 999, "msg_code=100&pay_status=102&pay_price=600"));
        handle.handleMessage(Message.obtain(null, 1000, "msg_code=100&pay_status=102&pay_price=600"));
        // Without pay_status the answer fails and logs payStatus null.
        handle.handleMessage(Message.obtain(null, 1000, "msg_code=100&pay_price=600"));
        handle.handleMessage(Message.obtain(null, 1000, "msg_code=105&error_code=7"));
        handle.handleMessage(Message.obtain(null, 1000, "msg_code=100&pay_status=102&error_code="));
        // A value containing '=' still parses; status 101 gives fail, logged as
        // 100|||101|||0|||o1.
        handle.handleMessage(Message.obtain(null, 1000, "msg_code=100&pay_status=101&pay_price=600&sign=a=b"));
        // An empty error_code is logged as 0, and so is the absent pay_status: 105|||0|||0|||o1.
        handle.handleMessage(Message.obtain(null, 1000, "msg_code=105&error_code="));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, results.size());
        assertEquals("success", results.get(0).get("result"));
        assertEquals("fail", results.get(1).get("result"));
        assertTrue(logged("payStatus null"));
        assertEquals("fail", results.get(2).get("result"));
        assertTrue(logged("105|||0|||7|||o1"));
        assertEquals("no price, an empty last value", "success", results.get(3).get("result"));
        assertEquals("an '=' in a value", "fail", results.get(4).get("result"));
        assertTrue(logged("100|||101|||0|||o1"));
        assertTrue(logged("105|||0|||0|||o1"));
    }

    @Test
    public void orderIdsFollowTheLayout() {
        // The expected id is six digits, then 0000000c for 12, then the parts 1;2;3;4 in widths 8,
        // 4, 2 and 2, then 0001 and two lowercase alphanumerics.
        String id = SkEntry.getOrderId(activity, "12", "1;2;3;4", "600");
        assertTrue(id, id.matches("\\d{6}0000000c00000001000203040001[0-9a-z]{2}"));
        // Each part keeps only its lowest hex digits: 70000 is 0x11170, kept as 1170, and 300 is
        // 0x12c, kept as 2c.
        id = SkEntry.getOrderId(activity, "12", "1;70000;300;4", "600");
        assertEquals("masked parts", "0000000111702c04", id.substring(14, 30));
        assertNull(SkEntry.getOrderId(activity, "12", "1;x", "600"));
        assertEquals("2c", SkEntry.int2Hex(300, 2));
        assertEquals("ffffffff", SkEntry.int2Hex(-1, 8));
    }

    @Test
    public void locContentLeavesOutBlockedPointsAndTypes() throws Exception {
        String content = SkEntry.getInstance(activity).getLocContent(activity, "12", "1;2;3;4", "600");
        // The 36 characters are the six digits, the 28 layout characters and the two trailing
        // ones.
        assertTrue(content, content.matches("orderid=\"\\w{36}\"&"));
        assertNull("no order id", SkEntry.getInstance(activity).getLocContent(activity, "12", "1;x;3", "600"));

        android.os.Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // Blocked points and types come from application metadata, and clearing ClientConfig's
        // instance makes the config load again with them. The space in "7, 3" must be tolerated.
        meta.putString("BLOCKED_POINTS", "7, 3");
        meta.putString("BLOCKED_TYPES", "800");
        setStatic("com.brivador.config.ClientConfig", "instance", null);
        SkEntry entry = SkEntry.getInstance(activity);
        assertNull(entry.getLocContent(activity, "12", "1;2;3;4", "600"));
        // 65539 is 0x10003, whose low 16 bits give 3, a blocked point.
        assertNull("third part masked to 16 bits", entry.getLocContent(activity, "12", "1;2;65539;4", "600"));
        // 800 is a blocked type, while the same order with 600 and point 4 passes.
        assertNull(entry.getLocContent(activity, "12", "1;2;4;4", "800"));
        assertNotNull(entry.getLocContent(activity, "12", "1;2;4;4", "600"));
    }
}
