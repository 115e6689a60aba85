// Stand-in for the reference data server: a loopback HTTP server (JDK) that serves the files of a folder it is given.
package com.zalvevio.launcher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * GET /PATH answers with the file PATH of the folder (404 when there is none), or with its bytes from
 * N on for "Range: bytes=N-". The folder holds
 * the catalogues the reference data client reads (elements.tsv, sets.tsv), licence texts and the
 * data files themselves.
 */
public final class ReferenceDataServer implements AutoCloseable {
    /** The setting (a Java system property) naming the folder to serve when the workbench starts. */
    public static final String SERVE_SETTING = "referencedata.serve";
    /** The kept preference that points the Reference Data preference page at a server. */
    public static final String URL_PREFERENCE = "preference.reference_data_preferences.referencedataurl";

    private static ReferenceDataServer started;

    private final HttpServer server;
    private volatile Path folder;

    private ReferenceDataServer(Path folder) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Serves the folder on a free loopback port. */
    public static ReferenceDataServer start(Path folder) throws IOException {
        return new ReferenceDataServer(folder);
    }

    /**
     * When the setting names a folder, serves it and keeps the server's URL as the Reference Data
     * preference. The server is started once per run (the workbench reads its URL once); a later
     * start serves the folder then named at the same URL.
     */
    static synchronized void startIfConfigured() throws IOException {
        String folder = System.getProperty(SERVE_SETTING);
        if (folder != null && started == null) {
            started = start(new File(folder).toPath());
            System.setProperty(URL_PREFERENCE, started.getUrl());
        } else if (folder != null) {
            started.folder = new File(folder).toPath().toAbsolutePath().normalize();
            System.setProperty(URL_PREFERENCE, started.getUrl());
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        boolean found = "GET".equals(exchange.getRequestMethod()) && file.startsWith(folder) && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : ("Not found: " + exchange.getRequestURI().getPath()).getBytes();
        // "Range: bytes=N-" asks for the rest of a file from byte N on, as a resumed download does.
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = found && range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : -1;
        if (from >= 0) {
            body = java.util.Arrays.copyOfRange(body, Math.min(from, body.length), body.length);
        }
        // For "Range: bytes=N-" this stub never sends a Content-Range header with its 206, and
        // when N is past the end it sends an empty 206. An HTTP server sends Content-Range with
        // every single-range 206 and answers 416 when N is past the end.
        exchange.sendResponseHeaders(!found ? 404 : from >= 0 ? 206 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
