// Stand-in for the app's own backend (consent server on port 8081, translation server on port 3000)
// and for the outside hosts it calls (store page on play.google.com, tessdata downloads from
// github.com, https on port 443), all in one process on this machine. Host names resolve through
// stubs/hosts; https uses the self-signed certificate in stubs/stub-server.jks. Every answer is
// built from the data files in stubs/server/ (see README.md, "stubs/server").
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start: {@code java -cp <classes>:<gson jar> server.StubServer}, from the project root or with
 * {@code -Dstub.root=<stubs folder>}; {@code -Dstub.tessdata=<folder>} names the tessdata folder
 * served as downloads (default Debian's). Port 443 is bound first and 8081 last, so a client that
 * reaches 8081 finds all three listening.
 */
public class StubServer {

    /** Password of stubs/stub-server.jks and stubs/stub-trust.jks. */
    static final String STORE_PASSWORD = "stubserver";

    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}\\p{N}]+");
    private static final Pattern TRAINED_DATA = Pattern.compile("[A-Za-z0-9_]+\\.traineddata");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static File root;
    private static File data;
    private static File tessdata;
    /** Bodies posted to /consent/policy-button, oldest first. */
    private static final List<JsonElement> choices = new ArrayList<>();

    interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    public static void main(String[] args) throws Exception {
        root = new File(System.getProperty("stub.root", "stubs")).getAbsoluteFile();
        data = new File(root, "server");
        tessdata = new File(System.getProperty("stub.tessdata", "/usr/share/tesseract-ocr/5/tessdata"));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ExecutorService executor = Executors.newCachedThreadPool();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(root, "stub-server.jks"))));
        https.createContext("/store/apps/details", wrap("play.google.com", StubServer::storePage));
        https.createContext("/tesseract-ocr/tessdata/raw/3.04.00/", wrap("github.com", StubServer::trainedData));
        https.setExecutor(executor);

        HttpServer translation = HttpServer.create(new InetSocketAddress(loopback, 3000), 0);
        translation.createContext("/support", wrap(null, StubServer::languages));
        translation.createContext("/translate", wrap(null, StubServer::translate));
        translation.setExecutor(executor);

        HttpServer consent = HttpServer.create(new InetSocketAddress(loopback, 8081), 0);
        consent.createContext("/consent/privacy-policy", wrap(null, StubServer::consent));
        consent.createContext("/consent/policy-button", wrap(null, StubServer::policyButton));
        consent.createContext("/consent/choices", wrap(null, StubServer::choices));
        consent.createContext("/privacy-policy", wrap(null, StubServer::privacyPage));
        consent.setExecutor(executor);

        https.start();
        translation.start();
        consent.start();
        System.out.println("stub server: https 443, http 3000 and 8081, data " + data + ", tessdata " + tessdata);
    }

    private static SSLContext sslContext(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Answers 404 for another host or, on a context without a trailing slash, for a longer path;
     * logs each request and turns a failure into a 500.
     */
    private static HttpHandler wrap(String host, Handler handler) {
        return ex -> {
            String requestHost = ex.getRequestHeaders().getFirst("Host");
            if (requestHost != null) {
                requestHost = requestHost.replaceFirst(":\\d+$", "");
            }
            String context = ex.getHttpContext().getPath();
            try {
                if ((host != null && !host.equalsIgnoreCase(requestHost))
                        || (!context.endsWith("/") && !context.equals(ex.getRequestURI().getPath()))) {
                    sendText(ex, 404, "text/plain", "Not Found");
                } else {
                    handler.handle(ex);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (ex.getResponseCode() == -1) {
                    sendText(ex, 500, "text/plain", String.valueOf(e));
                }
            } finally {
                System.out.println(ex.getRequestMethod() + " " + requestHost + ex.getRequestURI() + " -> " + ex.getResponseCode());
                ex.close();
            }
        };
    }

    // ---- consent server (8081)

    private static void consent(HttpExchange ex) throws IOException {
        JsonObject file = readJson("consent.json");
        String packageName = query(ex).get("packageName");
        JsonElement account = packageName == null ? null : file.getAsJsonObject("accounts").get(packageName);
        JsonObject answer = new JsonObject();
        if (account == null) {
            answer.addProperty("success", false);
            answer.addProperty("message", file.get("unknownPackage").getAsString());
            sendJson(ex, 404, answer);
            return;
        }
        answer.addProperty("success", true);
        answer.add("data", account);
        sendJson(ex, 200, answer);
    }

    private static void privacyPage(HttpExchange ex) throws IOException {
        sendText(ex, 200, "text/html; charset=utf-8", read("privacy-policy.html"));
    }

    private static void policyButton(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        JsonElement body = null;
        if ("POST".equals(ex.getRequestMethod())) {
            try (InputStreamReader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                body = JsonParser.parseReader(reader);
            } catch (RuntimeException e) {
                body = null;
            }
        }
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("button")) {
            answer.addProperty("success", false);
            answer.addProperty("message", "POST a JSON object with button, packageName and accountName");
            sendJson(ex, 400, answer);
            return;
        }
        synchronized (choices) {
            choices.add(body);
        }
        answer.addProperty("success", true);
        answer.addProperty("message", readJson("consent.json").get("saved").getAsString());
        sendJson(ex, 200, answer);
    }

    private static void choices(HttpExchange ex) throws IOException {
        JsonArray list = new JsonArray();
        synchronized (choices) {
            choices.forEach(list::add);
        }
        sendJson(ex, 200, list);
    }

    // ---- translation server (3000)

    /** The language list, with an ETag so that a client's cache gets a 304 while the file is unchanged. */
    private static void languages(HttpExchange ex) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", readJson("languages.json"));
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        StringBuilder tag = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
            tag.append(String.format("%02x", b));
        }
        String etag = tag.append('"').toString();
        ex.getResponseHeaders().set("ETag", etag);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
            ex.sendResponseHeaders(304, -1);
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", body);
    }

    /**
     * Word by word from glossary/&lt;src&gt;-&lt;dst&gt;.txt, or that of the opposite direction read
     * backwards; unknown words stay as they are. A pair without a glossary gives code 501 and the
     * text unchanged.
     */
    private static void translate(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex);
        String lang = query.get("lang");
        String text = query.get("text");
        if (lang == null || text == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("success", false);
            answer.addProperty("message", "lang and text are required");
            sendJson(ex, 400, answer);
            return;
        }
        Map<String, String[]> glossary = null;
        String[] pair = lang.split("-");
        if (pair.length == 2 && pair[0].matches("[A-Za-z]+") && pair[1].matches("[A-Za-z]+")) {
            if (pair[0].equalsIgnoreCase(pair[1])) {
                glossary = new HashMap<>();
            } else {
                glossary = glossary(pair[0], pair[1], false);
                if (glossary == null) {
                    glossary = glossary(pair[1], pair[0], true);
                }
            }
        }
        JsonObject result = new JsonObject();
        JsonArray texts = new JsonArray();
        result.addProperty("code", glossary == null ? 501 : 200);
        result.addProperty("lang", lang);
        texts.add(glossary == null ? text : translate(text, glossary));
        result.add("text", texts);
        JsonObject answer = new JsonObject();
        answer.add("data", result);
        if (glossary == null) {
            answer.addProperty("message", "Translation " + lang + " is not supported");
        }
        sendJson(ex, 200, answer);
    }

    /** Lower-case word to {word as written, translation}; null when the file is absent. */
    private static Map<String, String[]> glossary(String from, String to, boolean backwards) throws IOException {
        File file = new File(data, "glossary/" + from.toLowerCase(Locale.ROOT) + "-" + to.toLowerCase(Locale.ROOT) + ".txt");
        if (!file.isFile()) {
            return null;
        }
        Map<String, String[]> glossary = new HashMap<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 1) {
                continue;
            }
            String source = line.substring(0, eq).trim();
            String target = line.substring(eq + 1).trim();
            if (backwards) {
                glossary.putIfAbsent(target.toLowerCase(Locale.ROOT), new String[]{target, source});
            } else {
                glossary.putIfAbsent(source.toLowerCase(Locale.ROOT), new String[]{source, target});
            }
        }
        return glossary;
    }

    /**
     * A word written as in the glossary takes the translation as written there; otherwise an
     * all-capital word gives capitals and a capitalised word a capitalised translation.
     */
    private static String translate(String text, Map<String, String[]> glossary) {
        Matcher matcher = WORD.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            String word = matcher.group();
            String[] entry = glossary.get(word.toLowerCase(Locale.ROOT));
            String translated = word;
            if (entry != null) {
                translated = entry[1];
                if (!word.equals(entry[0])) {
                    if (word.length() > 1 && word.equals(word.toUpperCase(Locale.ROOT))) {
                        translated = translated.toUpperCase(Locale.ROOT);
                    } else if (Character.isUpperCase(word.codePointAt(0))) {
                        translated = translated.substring(0, 1).toUpperCase(Locale.ROOT) + translated.substring(1);
                    }
                }
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(translated));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    // ---- play.google.com and github.com (443)

    /** An app's details page, with "Updated" and "Current Version" rows as labelled divs and span values. */
    private static void storePage(HttpExchange ex) throws IOException {
        String id = query(ex).get("id");
        JsonObject app = id == null ? null : (JsonObject) readJson("store.json").get(id);
        if (app == null) {
            sendText(ex, 404, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><h1>Not Found</h1></body></html>");
            return;
        }
        String title = html(app.get("title").getAsString());
        String page = "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                + "<h1>" + title + "</h1>\n"
                + "<p>" + html(app.get("developer").getAsString()) + "</p>\n"
                + "<h2>Additional Information</h2>\n"
                + "<div class=\"row\"><div class=\"label\">Updated</div><span class=\"value\">" + html(app.get("updated").getAsString()) + "</span></div>\n"
                + "<div class=\"row\"><div class=\"label\">Current Version</div><span class=\"value\">" + html(app.get("version").getAsString()) + "</span></div>\n"
                + "</body>\n</html>\n";
        sendText(ex, 200, "text/html; charset=utf-8", page);
    }

    /**
     * Unlike github.com, which answers its /raw/ paths with a redirect to
     * raw.githubusercontent.com, this stub answers GET and HEAD with a 200 directly. It sends
     * whatever file has that name in the tessdata folder, whichever version the 3.04.00 in the
     * path names.
     */
    private static void trainedData(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        File file = new File(tessdata, name);
        if (!TRAINED_DATA.matcher(name).matches() || !file.isFile()) {
            sendText(ex, 404, "text/plain", "Not Found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    // ---- helpers

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private static JsonObject readJson(String name) throws IOException {
        return JsonParser.parseString(read(name)).getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        sendText(ex, code, "application/json; charset=utf-8", GSON.toJson(json));
    }

    private static void sendText(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
