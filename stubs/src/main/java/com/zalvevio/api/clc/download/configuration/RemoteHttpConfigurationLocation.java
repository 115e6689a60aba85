// Stand-in for the workbench's RemoteHttpConfigurationLocation: definition files under a web address; the address answers with the names of its files, one a line.
package com.zalvevio.api.clc.download.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class RemoteHttpConfigurationLocation<T> extends ConfigurationLocation<T> {
    private final String url;
    private final String suffix;

    /** The files under url whose names end in suffix; each is parsed with its full address as key. */
    public RemoteHttpConfigurationLocation(ConfigurationParser<T> parser, String url, String suffix) {
        super(parser);
        this.url = url.endsWith("/") ? url : url + "/";
        this.suffix = suffix;
    }

    @Override
    public List<T> retrieve() {
        String host = URI.create(url).getHost();
        if (host == null || !(host.equals("localhost") || host.startsWith("127."))) {
            // Only a definitions server on this machine is asked; the example host of the default address is not.
            throw connectionFailed(url, new IOException("The definitions server " + host + " is not on this machine"));
        }
        String listing;
        try (InputStream in = URI.create(url).toURL().openStream()) {
            listing = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            throw connectionFailed(url, e);
        }
        for (String name : listing.split("\\R")) {
            name = name.trim();
            if (name.endsWith(suffix)) {
                try {
                    parse(url + name, URI.create(url + name).toURL().openStream(), ConfigurationSource.http);
                } catch (IOException e) {
                    throw connectionFailed(url + name, e);
                }
            }
        }
        return getRetrieved();
    }
}
