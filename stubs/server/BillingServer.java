/*
 * Stand-in for the water-billing server, which can't be had here: a small working server with the
 * five endpoints the app posts to under /ConsumerApp/admin/app/. It reads its consumers and bills
 * from consumers.txt beside it, keeps registrations and complaints in memory, saves meter photos
 * in a folder of its own, and prints one line for each request it handles. Run it from the
 * project root with `java stubs/server/BillingServer.java PORT`, and point the app at it with
 * -Dserver.url=http://127.0.0.1:PORT (see README.md).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BillingServer {

    /** The app shows and sends a consumer's Cons_Id plus this offset. */
    static final int ID_OFFSET = 60000000;
    static final String BASE = "/ConsumerApp/admin/app/";

    static final Map<Integer, Map<String, String>> consumers = new LinkedHashMap<>();
    static final List<Map<String, String>> registrations = new ArrayList<>();
    static final List<Map<String, String>> complaints = new ArrayList<>();
    static Path photos;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String[] fields = null;
        for (String line : Files.readAllLines(Path.of("stubs/server/consumers.txt"), UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] values = line.split("\\|", -1);
            if (fields == null) {
                fields = values;
                continue;
            }
            Map<String, String> consumer = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i++) {
                consumer.put(fields[i], values[i]);
            }
            consumers.put(Integer.parseInt(consumer.get("Cons_Id")), consumer);
        }
        photos = Files.createTempDirectory("meter-photos");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, BillingServer::handle);
        server.start();
        System.out.println("billing server stand-in on http://127.0.0.1:" + port + ", "
                + consumers.size() + " consumers, photos saved in " + photos);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(BASE.length());
        String answer;
        Map<String, String> request;
        switch (endpoint) {
            case "FetchCosnumerDetails.php": {
                request = form(exchange);
                Map<String, String> c = billed(request.get("ConsumerId"));
                answer = "{\"consumerData\":[" + (c == null ? "{\"Request\":\"No Data\"}"
                        : json(c, "Cons_Id", "code_split2_zone", "code_split3_cons_code", "Name")) + "]}";
                break;
            }
            case "FetchConsBillDetails.php": {
                request = form(exchange);
                Map<String, String> c = billed(request.get("ConsumerId"));
                answer = "{\"billedData\":[" + (c == null ? "" : json(c, c.keySet().toArray(new String[0]))) + "]}";
                break;
            }
            case "registrationDetails.php":
                request = form(exchange);
                answer = keep(registrations, request);
                break;
            case "insertComplainDetails.php":
                request = form(exchange);
                answer = keep(complaints, request);
                break;
            case "uploadMeterPhoto.php":
                request = multipart(exchange);
                answer = keep(complaints, request);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        System.out.println(endpoint + " " + request + " -> " + answer);
        byte[] body = answer.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The consumer the app's ID names, or null for an ID that names none. */
    static Map<String, String> consumer(String appId) {
        return appId != null && appId.trim().matches("\\d{1,9}")
                ? consumers.get(Integer.parseInt(appId.trim()) - ID_OFFSET) : null;
    }

    /** The consumer the app's ID names when he has a bill, else null. */
    static Map<String, String> billed(String appId) {
        Map<String, String> c = consumer(appId);
        return c == null || c.get("Bill_Num").isEmpty() ? null : c;
    }

    /** Keeps the request of a known consumer and answers its status. */
    static String keep(List<Map<String, String>> kept, Map<String, String> request) {
        String status = "Unknown Consumer";
        if (consumer(request.get("consID")) != null) {
            kept.add(request);
            status = "Success";
        }
        return "{\"ComplainData\":[{\"QueryStatus\":\"" + status + "\"}]}";
    }

    static String json(Map<String, String> values, String... keys) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : keys) {
            String value = values.get(key).replace("\\", "\\\\").replace("\"", "\\\"");
            sb.append(sb.length() > 1 ? "," : "").append('"').append(key).append("\":\"").append(value).append('"');
        }
        return sb.append('}').toString();
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return fields;
    }

    /** The form fields of a multipart body; each file part is saved and its field holds the path. */
    static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 keeps one char a byte, so the file bytes come back unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue; // what stands before the first part and after the last
            }
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                fields.put(attribute(head, "name"), new String(content, UTF_8));
            } else {
                Path saved = photos.resolve(Path.of(fileName).getFileName());
                Files.write(saved, content);
                fields.put(attribute(head, "name"), saved.toString());
            }
        }
        return fields;
    }

    static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
