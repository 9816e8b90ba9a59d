/*
 * Sends HTTP POST requests for the app and reports its network state. openConnection writes the
 * whole request body before returning, so the caller only has to read the answer. upload takes the
 * device id and ClientConfig's time-outs from the app context and reads the reply as UTF-8 text.
 * The network helpers pass on NetworkUtils' connectivity code either unchanged or mapped to a 0 to
 * 4 scale.
 */
package com.brivador.update;

import android.content.Context;

import com.brivador.common.NetworkUtils;
import com.brivador.config.ClientConfig;
import com.brivador.config.DeviceInfo;
import com.brivador.entry.AppConstant;
import com.brivador.entry.MainEntry;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpUploader {
    /**
     * Must not occur inside any part's content: each part opens with -- plus this string, and the
     * body ends with it followed by --.
     */
    private static final String BOUNDARY = "----HttpUploaderBoundary7d93b1";

    /**
     * POSTs params to url, form-encoded in UTF-8, or, with a file, as multipart/form-data with the
     * file's part, and returns the connection, ready for its answer.
     */
    public static HttpURLConnection openConnection(String url, Map params, UploadFile file,
            String deviceId, int[] connectionSetting) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // connectionSetting[0] is the connect and [1] the read time-out, both in milliseconds; a
        // shorter array throws.
        conn.setConnectTimeout(connectionSetting[0]);
        conn.setReadTimeout(connectionSetting[1]);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        // The device id travels as a request header, not as a form field; when it is null, the
        // header is left out.
        if (deviceId != null) {
            conn.setRequestProperty("deviceId", deviceId);
        }
        OutputStream out;
        if (file == null) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder body = new StringBuilder();
            if (params != null) {
                // Each key and value is URL-encoded in UTF-8 and the pairs are joined by &, with a
                // null value sent as empty; e.g. {a=1, b=x y} gives a=1&b=x+y. Pair order follows
                // the map's iteration order.
                for (Map.Entry e : (Set<Map.Entry>) params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
                }
            }
            // getOutputStream opens the connection, so every request property has to be set before
            // this call.
            out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
        } else {
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            out = dos;
            if (params != null) {
                // In the multipart form, field values are written as plain UTF-8 text with no URL
                // encoding.
                for (Map.Entry e : (Set<Map.Entry>) params.entrySet()) {
                    dos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
                }
            }
            // The file part comes after all the fields; its headers end with a blank line, and the
            // file's raw bytes follow directly.
            dos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getFormName()
                    + "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType()
                    + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = file.getStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                dos.write(buf, 0, n);
            }
            in.close();
            // The CRLF ends the file's content, and the boundary followed by -- closes the whole
            // body.
            dos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }
        // Closing the output stream only ends the request body; the connection stays usable for
        // getInputStream.
        out.flush();
        out.close();
        return conn;
    }

    /** The stream's content as UTF-8 text; the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            for (int n; (n = in.read(buf)) > 0;) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        // The bytes are collected whole and decoded once, so a multibyte character split across
        // two reads still decodes correctly.
        return bytes.toString("UTF-8");
    }

    /** Posts the file, with params, to url and returns the server's answer. */
    public static String upload(String url, Map params, UploadFile file) throws IOException {
        Context context = MainEntry.getContext();
        HttpURLConnection conn = openConnection(url, params, file, DeviceInfo.getDeviceId(context),
                ClientConfig.getInstance(context).connectionSetting);
        try {
            // HttpURLConnection's getInputStream throws IOException on an HTTP error status;
            // finally disconnects whether the read succeeds or fails.
            return readStream(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.getConnectivityState(context) != AppConstant.Connection.MT_CONNECTIVITY_INVALID;
    }

    /** 0 none, 1 GPRS, 2 3G, 3 4G, 4 Wi-Fi. */
    public static int getNetworkType(Context context) {
        // E.g. MT_CONNECTIVITY_3G gives 2; every code not listed, the invalid one included, gives
        // 0.
        switch (NetworkUtils.getConnectivityState(context)) {
        case AppConstant.Connection.MT_CONNECTIVITY_GPRS:
            return 1;
        case AppConstant.Connection.MT_CONNECTIVITY_3G:
            return 2;
        case AppConstant.Connection.MT_CONNECTIVITY_4G:
            return 3;
        case AppConstant.Connection.MT_CONNECTIVITY_WIFI:
            return 4;
        default:
            return 0;
        }
    }

    /** The connectivity as the servers take it: AppConstant.Connection's MT_CONNECTIVITY_* code. */
    public static int getNetType(Context context) {
        return NetworkUtils.getConnectivityState(context);
    }
}
