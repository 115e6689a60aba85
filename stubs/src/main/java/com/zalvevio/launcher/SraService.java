// Stand-in for the NCBI SRA service: a loopback HTTP server answering searches, metadata and read downloads from the files of a folder:
// runinfo.tsv (a header line, then one run per line) and <run>_<read>.fastq (the reads R1, R2, I1, ... of each spot).
package com.zalvevio.launcher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SraService {
    private static final Pattern TERM = Pattern.compile("(.*)\\[([^\\]]+)\\]");
    private static final Pattern DATES = Pattern.compile("(\\d{4})/(\\d{1,2}):(\\d{4})/(\\d{1,2})");

    private final Path folder;
    private final HttpServer server;

    private SraService(Path folder, int port) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sra/search", e -> answer(e, this::search));
        server.createContext("/sra/metadata", e -> answer(e, this::metadata));
        server.createContext("/sra/fastq", e -> answer(e, this::fastq));
        server.start();
    }

    /** Starts the service on a free loopback port, answering from the folder. */
    public static SraService start(Path folder) throws IOException {
        return new SraService(folder, 0);
    }

    /** The address to set as ncbi.service.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the service on the folder until stopped: SraService FOLDER [PORT]. */
    public static void main(String[] args) throws IOException {
        SraService s = new SraService(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("SRA service at " + s.getUrl() + " (start the workbench with -Dncbi.service.url=" + s.getUrl() + ")");
    }

    private interface Handler {
        String handle(Map<String, String> query) throws IOException;
    }

    /** A request the service cannot answer. */
    private static final class BadRequest extends IOException {
        private static final long serialVersionUID = 1L;
        private final int status;

        BadRequest(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static void answer(HttpExchange e, Handler handler) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = e.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        int status = 200;
        String body;
        try {
            body = handler.handle(query);
        } catch (BadRequest ex) {
            status = ex.status;
            body = ex.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        e.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }

    private List<Map<String, String>> runs() throws IOException {
        List<String> lines = Files.readAllLines(folder.resolve("runinfo.tsv"));
        List<String> header = Arrays.asList(lines.get(0).split("\t", -1));
        List<Map<String, String>> runs = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] f = line.split("\t", -1);
            Map<String, String> run = new LinkedHashMap<>();
            for (int i = 0; i < header.size(); i++) {
                run.put(header.get(i), i < f.length ? f[i] : "");
            }
            runs.add(run);
        }
        return runs;
    }

    /** The runs the term finds, a page of them, after a count of the experiments found. */
    private String search(Map<String, String> query) throws IOException {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> run : runs()) {
            if (matches(run, query.getOrDefault("term", ""))) {
                found.add(run);
            }
        }
        Set<String> experiments = new LinkedHashSet<>();
        found.forEach(r -> experiments.add(r.get("experiment")));
        int start = Integer.parseInt(query.getOrDefault("retstart", "0"));
        int max = Integer.parseInt(query.getOrDefault("retmax", "20"));
        StringBuilder sb = new StringBuilder("count\t" + experiments.size() + "\n");
        List<String> header = new ArrayList<>(found.isEmpty() ? List.of("run") : found.get(0).keySet());
        header.add("reads");
        sb.append(String.join("\t", header)).append('\n');
        for (Map<String, String> run : found.subList(Math.min(start, found.size()), Math.min(start + max, found.size()))) {
            List<String> row = new ArrayList<>(run.values());
            row.add(reads(run.get("run")));
            sb.append(String.join("\t", row)).append('\n');
        }
        return sb.toString();
    }

    /** Whether the run has all the ANDed parts of the term, each of them one of its ORed terms. */
    private static boolean matches(Map<String, String> run, String term) throws BadRequest {
        for (String clause : term.split(" AND ")) {
            boolean any = false;
            for (String t : clause.split(" OR ")) {
                any |= matchesTerm(run, t.trim());
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesTerm(Map<String, String> run, String term) throws BadRequest {
        Matcher m = TERM.matcher(term);
        String value = (m.matches() ? m.group(1) : term).trim().toLowerCase(Locale.ROOT);
        String field = m.matches() ? m.group(2) : "All Fields";
        switch (field) {
            case "All Fields":
                return run.values().stream().anyMatch(v -> v.toLowerCase(Locale.ROOT).contains(value));
            case "Accession":
                return List.of("run", "experiment", "study", "sample").stream().anyMatch(k -> run.get(k).equalsIgnoreCase(value));
            case "Organism":
                return run.get("organism").equalsIgnoreCase(value);
            case "Title":
                return run.get("title").toLowerCase(Locale.ROOT).contains(value) || run.get("study_title").toLowerCase(Locale.ROOT).contains(value);
            case "Platform":
                return run.get("platform").equalsIgnoreCase(value);
            case "Layout":
                return run.get("layout").equalsIgnoreCase(value);
            case "Publication Date": {
                Matcher d = DATES.matcher(value);
                // This stub takes only a range of months, written YYYY/M:YYYY/M, and answers 400
                // to any other form. NCBI Entrez search also takes a single year or month, and
                // dates down to the day.
                if (!d.matches() || Integer.parseInt(d.group(2)) < 1 || Integer.parseInt(d.group(2)) > 12
                        || Integer.parseInt(d.group(4)) < 1 || Integer.parseInt(d.group(4)) > 12) {
                    throw new BadRequest(400, "Invalid date range: " + value);
                }
                String from = String.format("%s/%02d", d.group(1), Integer.parseInt(d.group(2)));
                String to = String.format("%s/%02d", d.group(3), Integer.parseInt(d.group(4)));
                String published = run.get("published").replace('-', '/');
                String month = published.length() >= 7 ? published.substring(0, 7) : published;
                return month.compareTo(from) >= 0 && month.compareTo(to) <= 0;
            }
            default:
                throw new BadRequest(400, "Unknown search field: " + field);
        }
    }

    /** The reads of the run's spots from its FASTQ files, as READ:TYPE:COUNT:AVERAGE:SD, comma-separated. */
    private String reads(String run) throws IOException {
        List<String> result = new ArrayList<>();
        try (java.util.stream.Stream<Path> files = Files.list(folder)) {
            // The biological reads (R1, R2, ...) before the technical ones (I1, I2, ...).
            java.util.Comparator<Path> order = java.util.Comparator.comparing((Path f) -> f.getFileName().toString().contains("_I"))
                    .thenComparing(f -> f.getFileName().toString());
            for (Path f : (Iterable<Path>) files.sorted(order)::iterator) {
                String name = f.getFileName().toString();
                if (name.startsWith(run + "_") && name.endsWith(".fastq")) {
                    String read = name.substring(run.length() + 1, name.length() - ".fastq".length());
                    List<String> lines = Files.readAllLines(f);
                    double n = 0;
                    double sum = 0;
                    double squares = 0;
                    for (int i = 1; i < lines.size(); i += 4) {
                        int length = lines.get(i).trim().length();
                        n++;
                        sum += length;
                        squares += (double) length * length;
                    }
                    double mean = n == 0 ? 0 : sum / n;
                    double sd = n == 0 ? 0 : Math.sqrt(Math.max(0, squares / n - mean * mean));
                    result.add(read + ":" + (read.startsWith("I") ? "TECHNICAL" : "BIOLOGICAL") + ":" + (long) n + ":" + mean + ":" + sd);
                }
            }
        }
        return String.join(",", result);
    }

    /** The run info lines of the given runs. */
    private String metadata(Map<String, String> query) throws IOException {
        List<String> wanted = Arrays.asList(query.getOrDefault("acc", "").split(","));
        List<Map<String, String>> runs = runs();
        StringBuilder sb = new StringBuilder(String.join("\t", runs.isEmpty() ? List.of("run") : runs.get(0).keySet())).append('\n');
        for (Map<String, String> run : runs) {
            if (wanted.contains(run.get("run"))) {
                sb.append(String.join("\t", run.values())).append('\n');
            }
        }
        return sb.toString();
    }

    private String fastq(Map<String, String> query) throws IOException {
        Path f = folder.resolve(query.getOrDefault("acc", "") + "_" + query.getOrDefault("read", "") + ".fastq");
        if (!f.normalize().startsWith(folder.normalize()) || !Files.exists(f)) {
            throw new BadRequest(404, "No read " + query.get("read") + " of run " + query.get("acc"));
        }
        return Files.readString(f);
    }
}
