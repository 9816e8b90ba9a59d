package com.brivador.core;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PayUtil {
    /** Where the pay part's resources lie on the app's class path. */
    public static final String resDir = "/res/raw/";

    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();

    /** null as "", surrounding white space removed. */
    public static String normalize(String str) {
        return str == null ? "" : str.trim();
    }

    /** null as "", all white space removed. */
    public static String clean(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /** The text between the first open and the next close after it; null when either is missing. */
    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start < 0) {
            return null;
        }
        int end = str.indexOf(close, start + open.length());
        return end < 0 ? null : str.substring(start + open.length(), end);
    }

    /** Today as yyyyMMdd. */
    public static String getDateDigits() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** Now as HHmmss. */
    public static String getTimeDigits() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    /** n random digits and lower-case letters. */
    public static String getRandom(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** The bytes of the resource name in dir, bundled with the app. */
    public static byte[] readRes(String dir, String name) throws IOException {
        InputStream in = PayUtil.class.getResourceAsStream(dir + name);
        if (in == null) {
            throw new FileNotFoundException(dir + name + " is not bundled with the app");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** The pay config's encoding is the pay core's own and is not part of this build. */
    public static byte[] decode(byte[] data) {
        throw new UnsupportedOperationException("the pay config's encoding is not part of this build");
    }

    /** The pay config's cipher is the pay core's own and is not part of this build. */
    public static byte[] decrypt(byte[] data, String key) {
        throw new UnsupportedOperationException("the pay config's cipher is not part of this build");
    }

    /** Records an order's result in the pay log; the code names no pay-report server. */
    public static void reportPayResult(int result, String schedule, String paypoint, String paytype,
            String realtype, String detail, String uuid, String channel) {
        PayLog.log("report pay result=" + result + " schedule=" + schedule + " paypoint=" + paypoint
                + " paytype=" + paytype + " realtype=" + realtype + " detail=" + detail + " uuid=" + uuid
                + " channel=" + channel);
    }

    /** Records an event in the pay log; the code names no pay-report server. */
    public static void reportEvent(String event, String value) {
        PayLog.log("report event " + event + "=" + value);
    }
}
