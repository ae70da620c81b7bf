/*
 * STAND-IN: the vendor's addon server. A small HTTP server on 127.0.0.1 (a free port) that answers
 * the app's startup check from a catalogue file and serves the catalogue's module files. Not part
 * of the app.
 *
 * Catalogue (properties): main.appVersionCode, main.fileName, main.alias, main.googlePlaySupport
 * for the main app; core.<manufacturer>.appVersionCode, .fileName, .alias, .googlePlaySupport,
 * .separateCorePackageName for each supported manufacturer's core module. Files are served from
 * files/<manufacturer>/<fileName> beside the catalogue (the main app's under files/main/).
 */
package com.lanravex.android.scrd.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Runs an HTTP server on a free loopback port from construction until stop(); url() gives its base
 * address. The check handler reads parameters from the query or a POST body, rereads the catalogue
 * per request, and answers failed if any PARAMS entry is missing, notSupportManufacturers if the
 * lowercased manufacturer has no core fileName, else success with main and core beans carrying
 * each file's hex MD5 (empty if absent). The file handler serves files under files/, or 404 for
 * paths containing '..' or non-files.
 */
public class AddonServer {
    static final String[] PARAMS = {"os", "model", "manufacturer", "sdk", "integration", "rooted"};

    final File catalogueFile;
    final HttpServer server;

    public AddonServer(File catalogueFile) throws IOException {
        this.catalogueFile = catalogueFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile/scrd/getMobileBinary.jsp", this::check);
        server.createContext("/m/android/", this::file);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    Properties catalogue() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(catalogueFile)) {
            p.load(in);
        }
        return p;
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod())) {
            q = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> out = new HashMap<>();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) out.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return out;
    }

    void check(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        JSONObject answer = new JSONObject();
        try {
            Properties c = catalogue();
            boolean complete = true;
            for (String p : PARAMS) complete &= q.containsKey(p);
            String manufacturer = q.getOrDefault("manufacturer", "").toLowerCase();
            if (!complete) {
                answer.put("result", "failed");
            } else if (c.getProperty("core." + manufacturer + ".fileName") == null) {
                answer.put("result", "notSupportManufacturers");
            } else {
                answer.put("result", "success");
                answer.put("manufacturer", manufacturer);
                answer.put("mainBean", bean(c, "main", "main", q.get("model")));
                answer.put("coreBean", bean(c, "core." + manufacturer, manufacturer, q.get("model")));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    JSONObject bean(Properties c, String prefix, String folder, String model) throws Exception {
        JSONObject b = new JSONObject();
        String fileName = c.getProperty(prefix + ".fileName");
        b.put("appVersionCode", Integer.parseInt(c.getProperty(prefix + ".appVersionCode", "0")));
        b.put("fileName", fileName);
        b.put("alias", c.getProperty(prefix + ".alias", fileName));
        b.put("googlePlaySupport", Boolean.parseBoolean(c.getProperty(prefix + ".googlePlaySupport", "false")));
        b.put("separateCorePackageName", c.getProperty(prefix + ".separateCorePackageName", ""));
        b.put("manufacturer", folder);
        b.put("model", prefix.equals("main") ? "main" : model);
        File f = new File(catalogueFile.getParentFile(), "files/" + folder + "/" + fileName);
        StringBuilder md5 = new StringBuilder();
        if (f.isFile()) {
            for (byte x : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                md5.append(String.format("%02x", x));
            }
        }
        b.put("md5", md5.toString());
        return b;
    }

    void file(HttpExchange ex) throws IOException {
        String rest = ex.getRequestURI().getPath().substring("/m/android/".length());
        File f = new File(catalogueFile.getParentFile(), "files/" + rest);
        if (rest.contains("..") || !f.isFile()) {
            send(ex, 404, new byte[0]);
        } else {
            send(ex, 200, Files.readAllBytes(f.toPath()));
        }
    }

    static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
