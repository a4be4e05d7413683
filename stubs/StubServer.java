/*
 * Stand-in for the three servers the app calls (api.recruiting.example, api.assessment.example and
 * ats.interview-host.example), which can't be had here. One HTTPS process serves all three names
 * from one store keyed by deviceID (a properties file per device in data/store); uploads are saved
 * in data/files. Started by stubs/start. Arguments: key store (PKCS12), its password, port, data.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static Path store;
    static Path files;

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        store = Files.createDirectories(Path.of(args[3], "store"));
        files = Files.createDirectories(Path.of(args[3], "files"));

        HttpsServer server = HttpsServer.create(new InetSocketAddress(Integer.parseInt(args[2])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/interview/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static void handle(HttpExchange exchange) {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String page = path.substring(path.lastIndexOf('/') + 1);
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String reply = page.equals("uploadfile.php")
                    ? upload(exchange.getRequestHeaders().getFirst("Content-Type"), body)
                    : answer(page, host.startsWith("ats."), query);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.isEmpty() ? 404 : 200, reply.isEmpty() ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** The GET pages: each keeps what it is given under the deviceID and answers {"response":[{...}]}. */
    static synchronized String answer(String page, boolean interviewHost, Map<String, String> query) throws Exception {
        String deviceID = query.remove("deviceID");
        if (deviceID == null || deviceID.isEmpty()) {
            return row(Map.of("insert", "false"));
        }
        Path file = store.resolve(Path.of(deviceID).getFileName() + ".properties");
        Properties record = new Properties();
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                record.load(in);
            }
        }
        Map<String, String> row = new HashMap<>();
        row.put("insert", "true");
        switch (page) {
            case "currentsession.php":
                record.put("currentActivity", String.valueOf(query.get("currentActivity")));
                if (interviewHost) {
                    row.put("first_name", record.getProperty("firstName", "null"));
                    row.put("recruiter_id", record.getProperty("recruiterID", "null"));
                    row.put("current_question", record.getProperty("question", "null"));
                    row.put("current_instance", record.getProperty("instance", "null"));
                }
                break;
            case "updatesession.php":
            case "updateocean.php":
            case "updatecurrentsession.php":
                record.putAll(query);
                break;
            case "updateexam.php":
                if (query.get("item") == null || query.get("answer") == null) {
                    row.put("insert", "false");
                } else {
                    record.put("item" + query.get("item"), query.get("answer"));
                }
                break;
            case "examdone.php":
                record.put("assessment_exam", "done");
                break;
            case "ifexamdone.php":
                row.remove("insert");
                row.put("assessment_exam", record.getProperty("assessment_exam", "not done"));
                break;
            default:
                return "";
        }
        try (OutputStream out = Files.newOutputStream(file)) {
            record.store(out, null);
        }
        return row(row);
    }

    /** Saves the multipart part "Filename" under its file name; a message holding "saved" only then. */
    static String upload(String contentType, byte[] body) throws Exception {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (b >= 0) {
            String boundary = "--" + contentType.substring(b + 9).trim();
            for (String part : text.split(boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0 || !part.contains("name=\"Filename\"")) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                int f = headers.indexOf("filename=\"");
                String content = part.substring(headerEnd + 4, part.length() - 2);
                if (f >= 0 && !content.isEmpty()) {
                    String name = headers.substring(f + 10, headers.indexOf('"', f + 10));
                    Path target = files.resolve(Path.of(name).getFileName());
                    Files.write(target, content.getBytes(StandardCharsets.ISO_8859_1));
                    return "{\"message\":\"The file " + json(name) + " has been saved.\"}";
                }
            }
        }
        return "{\"message\":\"No file was uploaded.\"}";
    }

    static String row(Map<String, String> row) {
        StringBuilder sb = new StringBuilder("{\"response\":[{");
        for (Map.Entry<String, String> e : row.entrySet()) {
            sb.append(sb.length() > 14 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                    .append(json(e.getValue())).append('"');
        }
        return sb.append("}]}").toString();
    }

    static String json(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
