// Stand-in for the vendor's market API and cloud storage: stores uploads in a data folder and answers from them.
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class VendorServer {

    private static final String API = "/api/v1";
    private static final String STORAGE = "/storage/";
    private static final String UPLOADS = "uploads.properties";
    private static final String FAIL = "{\"status\":\"fail\",\"data\":null}";

    private final File dataDir;
    private final Map<String, String> registered;

    private VendorServer(File dataDir, Map<String, String> registered) {
        this.dataDir = dataDir;
        this.registered = registered;
    }

    /**
     * Usage: VendorServer port dataDir appId=yyyyMM...
     */
    public static void main(String[] args) throws IOException {
        Map<String, String> apps = new HashMap<String, String>();
        for (int i = 2; i < args.length; i++) {
            String[] app = args[i].split("=", 2);
            apps.put(app[0], app[1]);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), apps);
        System.out.println("Vendor server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on 127.0.0.1; port 0 picks a free port, read it from getAddress(). Stop it with stop(0).
     */
    public static HttpServer start(int port, File dataDir, Map<String, String> registered) throws IOException {
        final VendorServer vendor = new VendorServer(dataDir, registered);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                vendor.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(STORAGE) && "PUT".equals(exchange.getRequestMethod())) {
            File target = new File(dataDir, path.substring(STORAGE.length()));
            target.getParentFile().mkdirs();
            Files.copy(exchange.getRequestBody(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        Map<String, String> params = params(exchange);
        if ((API + "/ping").equals(path)) {
            exchange.sendResponseHeaders(200, -1);
        } else if ((API + "/analyze/upload/generate_url").equals(path)) {
            String url = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + STORAGE + params.get("file_path");
            reply(exchange, "{\"data\":\"" + url + "\"}");
        } else if ((API + "/analyze/upload/submit").equals(path)) {
            reply(exchange, submit(params.get("appId"), params.get("time"), params.get("path")));
        } else if ((API + "/analyze/upload/check").equals(path)) {
            String appId = params.get("app_id");
            List<String> months = new ArrayList<String>();
            for (String month : uploaded(appId)) {
                if (month.compareTo(params.get("start_time")) >= 0 && month.compareTo(params.get("end_time")) <= 0) {
                    months.add(month);
                }
            }
            reply(exchange, registered.containsKey(appId) ? success(array(months)) : FAIL);
        } else if ((API + "/analyze/app/all_info").equals(path)) {
            String appId = params.get("app_id");
            reply(exchange, registered.containsKey(appId) ? success(array(lackMonths(appId))) : FAIL);
        } else if ((API + "/analyze/app/info").equals(path)) {
            String appId = params.get("app_id");
            reply(exchange, registered.containsKey(appId) ? success("{\"appId\":\"" + appId + "\",\"registered\":\""
                    + registered.get(appId) + "\",\"uploaded\":" + array(uploaded(appId)) + "}") : FAIL);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private String submit(String appId, String time, String path) throws IOException {
        if (!registered.containsKey(appId) || path == null || !new File(dataDir, path).isFile()) {
            return "{\"status\":\"fail\"}";
        }
        TreeSet<String> months = uploaded(appId);
        months.add(time);
        Properties uploads = uploads();
        uploads.setProperty(appId, String.join(",", months));
        try (OutputStream out = new FileOutputStream(new File(dataDir, UPLOADS))) {
            uploads.store(out, null);
        }
        return "{\"status\":\"ok\"}";
    }

    private List<String> lackMonths(String appId) throws IOException {
        TreeSet<String> uploaded = uploaded(appId);
        List<String> lack = new ArrayList<String>();
        String from = registered.get(appId);
        YearMonth month = YearMonth.of(Integer.parseInt(from.substring(0, 4)), Integer.parseInt(from.substring(4, 6)));
        YearMonth last = YearMonth.now().minusMonths(1);
        for (; !month.isAfter(last); month = month.plusMonths(1)) {
            String name = String.format("%d%02d", month.getYear(), month.getMonthValue());
            if (!uploaded.contains(name)) {
                lack.add(name);
            }
        }
        return lack;
    }

    private TreeSet<String> uploaded(String appId) throws IOException {
        TreeSet<String> months = new TreeSet<String>();
        String value = appId == null ? null : uploads().getProperty(appId);
        if (value != null && !value.isEmpty()) {
            Collections.addAll(months, value.split(","));
        }
        return months;
    }

    private Properties uploads() throws IOException {
        Properties uploads = new Properties();
        File file = new File(dataDir, UPLOADS);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                uploads.load(in);
            }
        }
        return uploads;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            InputStream in = exchange.getRequestBody();
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static String success(String data) {
        return "{\"status\":\"success\",\"data\":" + data + "}";
    }

    private static String array(Iterable<String> months) {
        StringBuilder sb = new StringBuilder("[");
        for (String month : months) {
            sb.append(sb.length() > 1 ? "," : "").append('"').append(month).append('"');
        }
        return sb.append(']').toString();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
