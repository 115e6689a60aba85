// Stand-in for the genome definitions server of Download Genome: a loopback HTTP server (JDK) that serves the files of a folder it is given.
package com.zalvevio.launcher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * GET /PATH answers with the file PATH of the folder; for a folder, with the names of its files, one a line (404 when
 * there is neither). The folder holds the genome definitions (.yaml) and the files they name.
 */
public final class GenomeDefinitionsServer implements AutoCloseable {
    /** The setting (a Java system property) naming the folder to serve when the workbench starts. */
    public static final String SERVE_SETTING = "genomedefinitions.serve";
    /** The kept preference that points the Download Genome preference page at a server. */
    public static final String URL_PREFERENCE = "preference.download_genome_preferences.repositoryurl";

    private static GenomeDefinitionsServer started;

    private final HttpServer server;
    private final Path folder;

    private GenomeDefinitionsServer(Path folder) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Serves the folder on a free loopback port. */
    public static GenomeDefinitionsServer start(Path folder) throws IOException {
        return new GenomeDefinitionsServer(folder);
    }

    /** When the setting names a folder, serves it (once per run) and keeps the server's URL as the Download Genome preference. */
    static synchronized void startIfConfigured() throws IOException {
        String folder = System.getProperty(SERVE_SETTING);
        if (folder != null && started == null) {
            started = start(new File(folder).toPath());
            System.setProperty(URL_PREFERENCE, started.getUrl());
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        boolean inside = "GET".equals(exchange.getRequestMethod()) && file.startsWith(folder);
        byte[] body;
        int status = 200;
        if (inside && Files.isDirectory(file)) {
            try (Stream<Path> files = Files.list(file)) {
                body = files.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted()
                        .collect(Collectors.joining("\n", "", "\n")).getBytes(StandardCharsets.UTF_8);
            }
        } else if (inside && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            status = 404;
            body = ("Not found: " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
