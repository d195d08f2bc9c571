// Stand-in for the app's servers (firmware check and logs, CDN texts, log upload, manual list and
// files, push-token registration), which can't be had here: one small local HTTP server that
// answers from its data files in stubs/server-data and records every request it receives.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServerStandIn implements AutoCloseable {

    /** One request as received: method, path, headers of interest and the decoded body. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String contentType;
        public final String body;

        Received(String method, String path, String contentType, String body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " [" + contentType + "] " + body;
        }
    }

    private static final String[] TEXT_MODELS = {"TONE_NPS", "TONE_APP_UP_NOTICE", "ALAMP_CONFIG"};

    private final HttpServer server;
    private final File data;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final String authToken = UUID.randomUUID().toString();

    /** Serves the data folder on a free port of 127.0.0.1. */
    public ServerStandIn(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that replaces every server address of the app, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String body = new String(raw, StandardCharsets.UTF_8);
            if (path.startsWith("/servlet/")) {
                body = new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8);
            }
            received.add(new Received(exchange.getRequestMethod(), path, type, body));
            if (path.endsWith("CdnCheckBEInfoCmd.cbec")) {
                String model = element(body, "MODEL_NM");
                boolean text = false;
                for (String name : TEXT_MODELS) {
                    text |= name.equals(model);
                }
                send(exchange, 200, base64(text ? textResponse(model) : firmwareResponse(model, element(body, "IMAGE_VER"))),
                        "text/plain");
            } else if (path.startsWith("/servlet/")) {
                send(exchange, 200, base64("<RESPONSE><RESULT_CD>900</RESULT_CD><MSG>OK</MSG></RESPONSE>"), "text/plain");
            } else if (path.endsWith("/api/devs/regtstdev")) {
                send(exchange, 200, "OK", "text/plain");
            } else if (path.endsWith("/api/v1/auth")) {
                send(exchange, 200, "{\"country\":\"US\",\"city\":\"null\",\"authToken\":\"" + authToken + "\"}",
                        "application/json");
            } else if (path.endsWith("/api/v1/av-log")) {
                avLog(exchange, type, body);
            } else if (path.contains("/ManualList")) {
                send(exchange, 200, manualList(body), "application/json");
            } else if (exchange.getRequestMethod().equals("GET") && (path.startsWith("/firmware/") || path.startsWith("/manuals/"))) {
                File file = new File(data, path.substring(1));
                if (file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                } else {
                    send(exchange, 404, "not found", "text/plain");
                }
            } else {
                send(exchange, 404, "not found", "text/plain");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e), "text/plain");
        }
    }

    /** E1: newer firmware in the catalogue for the model gives 900 with its CDN_URL; else 900 alone. */
    private String firmwareResponse(String modelName, String current) throws IOException {
        // MODEL_NM is {model}[_F]_{region}
        String model = modelName.replaceAll("_[^_]*$", "").replaceAll("_F$", "");
        // catalogue line: model (spaces as _) = version,image file,release notes
        String[] entry = load(new File(data, "firmware/catalogue.properties"))
                .getProperty(model.replace(' ', '_'), ",,").split(",", 3);
        String version = entry[0];
        String image = entry[1];
        File file = new File(data, "firmware/" + image);
        boolean newer = !version.isEmpty() && file.isFile() && compareVersions(version, current) > 0;
        return "<RESPONSE><RESULT_CD>900</RESULT_CD><MSG>OK</MSG><REQ_ID>" + Math.abs(modelName.hashCode())
                + "</REQ_ID><IMAGE_DIR>firmware</IMAGE_DIR><IMAGE_NAME>" + (newer ? image : "")
                + "</IMAGE_NAME><IMAGE_VER>" + (newer ? version : current) + "</IMAGE_VER><IMAGE_SIZE>"
                + (newer ? file.length() : 0) + "</IMAGE_SIZE><CDN_URL>" + (newer ? baseUrl() + "firmware/" + image : "")
                + "</CDN_URL><CONTENTS>" + (newer ? entry[2] : "") + "</CONTENTS></RESPONSE>";
    }

    /** E5: the CDN text of TONE_NPS, TONE_APP_UP_NOTICE or ALAMP_CONFIG from its data file. */
    private String textResponse(String model) throws IOException {
        Properties text = load(new File(data, "texts/" + model + ".properties"));
        return "<RESPONSE><RESULT_CD>900</RESULT_CD><IMAGE_VER>" + text.getProperty("IMAGE_VER", "")
                + "</IMAGE_VER><LANGUAGE_CODE>" + xml(text.getProperty("LANGUAGE_CODE", ""))
                + "</LANGUAGE_CODE><CONTENTS>" + xml(text.getProperty("CONTENTS", "")) + "</CONTENTS></RESPONSE>";
    }

    /** E9: accepts a multipart log upload under the token it gave out, naming the files it got. */
    private void avLog(HttpExchange exchange, String type, String body) throws IOException {
        if (!authToken.equals(exchange.getRequestHeaders().getFirst("x-alamp-authorization"))) {
            send(exchange, 401, "{}", "application/json");
            return;
        }
        List<String> files = new ArrayList<>();
        Matcher m = Pattern.compile("name=\"data_file\"; filename=\"([^\"]+)\"").matcher(body);
        while (m.find()) {
            files.add("\"" + m.group(1) + "\"");
        }
        Matcher logType = Pattern.compile("name=\"logType\"[^\\n]*\\r?\\n(?:[^\\n]*\\r?\\n)*?\\r?\\n([A-Z]+)").matcher(body);
        send(exchange, 200, "{\"created\":\"" + System.currentTimeMillis() + "\",\"alampCountry\":\"US\",\"logType\":\""
                + (logType.find() ? logType.group(1) : "") + "\",\"logFileNames\":" + files
                + ",\"deletedFileCount\":0}", "application/json");
    }

    /** E10: the manuals listed for the requested sales model, their URLs on this server. */
    private String manualList(String body) throws IOException {
        Matcher m = Pattern.compile("\"SALES_MODEL\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(body);
        if (!m.find()) {
            return "[]";
        }
        Properties manuals = load(new File(data, "manuals/manuals.properties"));
        String file = manuals.getProperty(m.group(1));
        if (file == null) {
            return "[]";
        }
        return "[{\"SALES_MODEL_CODE\":\"" + m.group(1) + "\",\"FACTORY_MODEL_CODE\":\"" + m.group(1)
                + "\",\"MANUALS\":[{\"UPDATE_DATE\":\"" + manuals.getProperty("UPDATE_DATE", "")
                + "\",\"MANUAL_NAME\":\"" + file + "\",\"LANGUAGE\":\"" + manuals.getProperty("LANGUAGE", "")
                + "\",\"MANUAL_CODE\":\"OWM\",\"FILE_TYPE\":\"pdf\",\"URL\":\"" + baseUrl() + "manuals/" + file + "\"}]}]";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        if (file.isFile()) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                properties.load(in);
            }
        }
        return properties;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange exchange, int code, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
