// Stand-in for the SRA search client: fetches the runs a query finds from the SRA service the ncbi.service.url setting names, a page at a time.
package com.zalvevio.genomics.base.sra.search;

import com.zalvevio.api.clc.search.ncbi.NcbiQueryBuilder;
import com.zalvevio.api.clc.search.ncbi.NcbiQueryException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SraSearchQuery {
    private final String query;
    private final int pageSize;
    private final String apiKey;
    private final List<SraSearchResultObject> data = new ArrayList<>();
    private long totalResults;

    public SraSearchQuery(String query, int pageSize, String apiKey) {
        this.query = query;
        this.pageSize = pageSize;
        this.apiKey = apiKey;
    }

    /** Fetches the next page of runs. */
    public void fetchPage() throws SraSearchException, NcbiQueryException {
        List<String> lines = get("sra/search?term=" + URLEncoder.encode(query, StandardCharsets.UTF_8) + "&retstart=" + data.size()
                + "&retmax=" + pageSize + (apiKey == null ? "" : "&api_key=" + URLEncoder.encode(apiKey, StandardCharsets.UTF_8)));
        if (lines.size() < 2 || !lines.get(0).startsWith("count\t")) {
            throw new SraSearchException("Not an answer of the SRA service: " + (lines.isEmpty() ? "nothing" : lines.get(0)));
        }
        totalResults = Long.parseLong(lines.get(0).substring(6).trim());
        List<String> header = Arrays.asList(lines.get(1).split("\t", -1));
        for (String row : lines.subList(2, lines.size())) {
            String[] f = row.split("\t", -1);
            Map<String, String> fields = new LinkedHashMap<>();
            for (int i = 0; i < header.size() && i < f.length; i++) {
                fields.put(header.get(i), f[i]);
            }
            data.add(new SraSearchResultObject(fields, readStructures(fields.getOrDefault("reads", ""))));
        }
    }

    /** Reads such as "R1:BIOLOGICAL:1000:150.0:2.5,I1:TECHNICAL:1000:8.0:0.0"; null when none are known. */
    private static List<SraAvailableReadStructure> readStructures(String text) {
        if (text.isBlank()) {
            return null;
        }
        List<SraAvailableReadStructure> result = new ArrayList<>();
        for (String read : text.split(",")) {
            String[] f = read.split(":");
            result.add(new SraAvailableReadStructure(f[0], SraAvailableReadStructure.ReadType.valueOf(f[1]), Long.valueOf(f[2]),
                    Double.valueOf(f[3]), Double.valueOf(f[4])));
        }
        return result;
    }

    /** The runs fetched so far. */
    public List<SraSearchResultObject> getData() {
        return new ArrayList<>(data);
    }

    /** The number of experiments the query finds. */
    public long getTotalResults() {
        return totalResults;
    }

    /** The lines of the service's answer to the request. */
    public static List<String> get(String request) throws SraSearchException, NcbiQueryException {
        String url = NcbiQueryBuilder.getServiceUrl() + request;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            int status = c.getResponseCode();
            if (status != 200) {
                String message = new String(c.getErrorStream() == null ? new byte[0] : c.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).trim();
                throw new NcbiQueryException(message.isEmpty() ? "The SRA service answered " + status : message);
            }
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return body.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(body.split("\n")));
        } catch (IOException e) {
            throw new SraSearchException("Cannot reach the SRA service at " + NcbiQueryBuilder.getServiceUrl() + ": " + e.getMessage(), e);
        }
    }
}
