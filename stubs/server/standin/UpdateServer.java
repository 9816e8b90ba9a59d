/*
 * Stand-in for the game's update and log server (a game's server, not rebuilt here), on this
 * machine's loopback at port 9070, the port of the code's URLs; the code's host names reach it
 * through stubs/hosts (the JVM's -Djdk.net.hosts.file).
 *
 *   POST /m/eliminate/update.jsp  answers the update JSON file as it is at that moment
 *   GET  <path of the JSON's url>  serves the APK file, honouring a Range header (bytes=FROM-)
 *                                  unless ignoreRange is set
 *   POST /m/plane/uu.jsp           prints the report's fields and answers true
 *   POST /m/eliminate/u.jsp        saves the uploaded file in the upload folder and prints its name
 *
 * Run: java stubs/server/standin/UpdateServer.java UPDATE_JSON APK_FILE UPLOAD_DIR
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {
    public static final int PORT = 9070;
    private static final Pattern URL_FIELD = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]*)\"");

    private final File updateJson;
    private final File apk;
    private final File uploadDir;
    private final HttpServer server;
    /** What it was asked, in order: "update", "apk <range>", "report {fields}", "upload <name>". */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /** Whether it answers a Range request with the whole file, as a server without range support does. */
    public volatile boolean ignoreRange;

    public UpdateServer(File updateJson, File apk, File uploadDir) throws IOException {
        this.updateJson = updateJson;
        this.apk = apk;
        this.uploadDir = uploadDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: UpdateServer UPDATE_JSON APK_FILE UPLOAD_DIR");
            System.exit(2);
        }
        new UpdateServer(new File(args[0]), new File(args[1]), new File(args[2])).start();
        System.out.println("stand-in server on 127.0.0.1:" + PORT);
    }

    private void record(String request) {
        requests.add(request);
        System.out.println(request);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/m/eliminate/update.jsp")) {
                record("update");
                answer(ex, 200, Files.readAllBytes(updateJson.toPath()));
            } else if (path.equals("/m/plane/uu.jsp")) {
                record("report " + formFields(new String(body, StandardCharsets.UTF_8)));
                answer(ex, 200, "true".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/m/eliminate/u.jsp")) {
                String name = saveUpload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                record("upload " + name);
                answer(ex, name == null ? 400 : 200, "true".getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("GET") && path.equals(apkPath()) && apk.isFile()) {
                serveApk(ex);
            } else {
                answer(ex, 404, new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private String apkPath() throws IOException {
        Matcher m = URL_FIELD.matcher(new String(Files.readAllBytes(updateJson.toPath()), StandardCharsets.UTF_8));
        return m.find() ? URI.create(m.group(1)).getPath() : null;
    }

    private void serveApk(HttpExchange ex) throws IOException {
        byte[] data = Files.readAllBytes(apk.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        record("apk " + (range == null ? "whole" : range));
        int from = 0;
        if (range != null && range.startsWith("bytes=") && !ignoreRange) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (from > data.length) {
            answer(ex, 416, new byte[0]);
            return;
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        byte[] part = new byte[data.length - from];
        System.arraycopy(data, from, part, 0, part.length);
        answer(ex, from > 0 ? 206 : 200, part);
    }

    /** Saves the multipart body's file part under its file name, or its form name where that is empty. */
    private String saveUpload(String contentType, byte[] body) throws IOException {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.contains("filename=\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String name = between(headers, "filename=\"");
            if (name.isEmpty()) {
                name = between(headers, "name=\"");
            }
            name = new File(name).getName();
            String content = part.substring(headerEnd + 4, part.length() - 2);
            uploadDir.mkdirs();
            Files.write(new File(uploadDir, name).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
            return name;
        }
        return null;
    }

    private static String between(String s, String open) {
        int start = s.indexOf(open) + open.length();
        return s.substring(start, s.indexOf('"', start));
    }

    private static Map<String, String> formFields(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
    }
}
