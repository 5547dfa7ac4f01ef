/*
 * Stand-in for the sticker web services and their file host (service-a.example,
 * service-b.example, sticker-host.example), which can't be had here. It answers the app's
 * StickerApi paths and serves the files from the data folder stubs/data/<category>/<identifier>/,
 * and builds each pack's zip (its files and contents.json) when it is asked for. It listens on
 * 127.0.0.1, HTTPS on 443 with a certificate it makes for those names at start, and HTTP on 80;
 * the JVM finds the names through stubs/hosts (-Djdk.net.hosts.file) and trusts the certificate
 * through a trust store written at start.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StickerServer {
    /** What service A answers: the data folder's categories, an empty list, or a 500. */
    public enum Mode { NORMAL, EMPTY, ERROR }

    public static volatile Mode mode = Mode.NORMAL;

    private static final String FILES = "/baps_quiz/webservice/AllSticker/";
    private static final String ZIPS = "/baps_quiz/webservice/zip/";
    private static final String FILE_HOST = "http://sticker-host.example";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static final File DATA = new File("stubs/data");
    private static SSLContext sslContext;
    private static HttpServer http;
    private static HttpsServer https;

    /** Starts the server once; a second call while it runs does nothing. */
    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        if (sslContext == null) {
            sslContext = makeCertificateAndTrustIt();
        }
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", StickerServer::handle);
            server.start();
        }
    }

    /** Closes both ports, so that a request finds nobody listening. */
    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            https = null;
            http = null;
        }
    }

    private static SSLContext makeCertificateAndTrustIt() throws Exception {
        File dir = Files.createTempDirectory("sticker-server").toFile();
        File keyStoreFile = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-alias", "stickers", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=service-a.example",
                "-ext", "SAN=dns:service-a.example,dns:service-b.example,dns:sticker-host.example",
                "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stickers", keyStore.getCertificate("stickers"));
        File trustStoreFile = new File(dir, "trust.p12");
        try (OutputStream out = Files.newOutputStream(trustStoreFile.toPath())) {
            trustStore.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.endsWith("/quiz/webservice/categories")) {
                if (mode == Mode.ERROR) {
                    send(exchange, 500, "application/json", "{\"error\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                sendJson(exchange, Map.of("categories", mode == Mode.EMPTY ? List.of() : categories()));
            } else if (path.endsWith("/quiz/webservice/packs")) {
                File category = new File(DATA, String.valueOf(query.get("category")));
                if (!category.isDirectory()) {
                    send(exchange, 404, "text/plain", "no such category".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                sendJson(exchange, Map.of("packs", packs(category)));
            } else if (path.startsWith(ZIPS) && path.endsWith(".zip")) {
                String[] parts = path.substring(ZIPS.length(), path.length() - ".zip".length()).split("/");
                File pack = parts.length == 2 ? new File(new File(DATA, parts[0]), parts[1]) : null;
                if (pack == null || !new File(pack, "pack.properties").isFile()) {
                    send(exchange, 404, "text/plain", "no such pack".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(exchange, 200, "application/zip", zip(parts[0], pack));
            } else if (path.startsWith(FILES) && !path.contains("..")) {
                File file = new File(DATA, path.substring(FILES.length()));
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/octet-stream",
                        Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static List<Map<String, Object>> categories() {
        List<Map<String, Object>> categories = new ArrayList<>();
        for (File category : sorted(DATA.listFiles(File::isDirectory))) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("name", category.getName());
            json.put("packCount", sorted(category.listFiles(File::isDirectory)).size());
            json.put("image", FILE_HOST + FILES + category.getName() + "/category.png");
            categories.add(json);
        }
        return categories;
    }

    private static List<Map<String, Object>> packs(File category) throws IOException {
        List<Map<String, Object>> packs = new ArrayList<>();
        for (File pack : sorted(category.listFiles(File::isDirectory))) {
            Map<String, Object> json = describe(pack, FILE_HOST + FILES + category.getName() + "/" + pack.getName() + "/tray.png");
            json.put("downloadUrl", FILE_HOST + ZIPS + category.getName() + "/" + pack.getName() + ".zip");
            long totalSize = 0;
            for (File file : pack.listFiles()) {
                totalSize += file.length();
            }
            json.put("totalSize", totalSize);
            packs.add(json);
        }
        return packs;
    }

    /** A pack's description: identifier, name, publisher, its tray image and its stickers. */
    private static Map<String, Object> describe(File pack, String trayImage) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(pack, "pack.properties"))) {
            properties.load(in);
        }
        List<Map<String, String>> stickers = new ArrayList<>();
        for (File sticker : stickerFiles(pack)) {
            stickers.add(Map.of("imageFileName", sticker.getName()));
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("identifier", pack.getName());
        json.put("name", properties.getProperty("name"));
        json.put("publisher", properties.getProperty("publisher"));
        json.put("trayImage", trayImage);
        json.put("stickers", stickers);
        return json;
    }

    private static List<File> stickerFiles(File pack) {
        return sorted(pack.listFiles(file -> !file.getName().equals("pack.properties") && !file.getName().equals("tray.png")));
    }

    /** The pack's zip: its tray image and stickers, and contents.json that describes them. */
    private static byte[] zip(String category, File pack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("contents.json"));
            zip.write(new Gson().toJson(describe(pack, "tray.png")).getBytes(StandardCharsets.UTF_8));
            List<File> files = new ArrayList<>(stickerFiles(pack));
            files.add(new File(pack, "tray.png"));
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
        return bytes.toByteArray();
    }

    private static List<File> sorted(File[] files) {
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort(null);
        return list;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, Object json) throws IOException {
        send(exchange, 200, "application/json", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
