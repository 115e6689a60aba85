// Stand-in for the BaseSpace connector: a folder on this machine takes the cloud service's place. Its folders are the projects, their folders the samples, and the samples' files the files (a regional instance answers from a subfolder named by its id). Sign-in is a device authorization: nobody is signed in until signIn is called (as the user allowing the app on the service's page); an app the service does not know is refused.
package com.zalvevio.genomics.base.basespace;

import com.zalvevio.genomics.base.basespace.types.BaseSpaceAccessTokenResponse;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceConstants;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceDeviceAuthorization;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceItem;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceSampleSearchItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public class BaseSpaceConnectorTools {
    /** The system property naming the folder the stand-in service answers from. */
    public static final String FOLDER_PROPERTY = "basespace.folder";

    private static final Map<String, String> PENDING = new HashMap<>();
    private static final Set<String> TOKENS = new HashSet<>();
    private static String allowedToken;

    private final String regionId;

    public BaseSpaceConnectorTools(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionId() {
        return regionId;
    }

    public static boolean isDefaultRegion(String regionId) {
        return regionId == null || regionId.isBlank();
    }

    public static String createProjectReadScope(String projectId) {
        return "read project " + projectId;
    }

    public static LocalDate parseDate(String date) {
        return date == null ? null : Instant.parse(date).atZone(ZoneOffset.UTC).toLocalDate();
    }

    /** The user signs in on the service's page and allows the app: the pending and later sign-ins get this token. */
    public static synchronized void signIn(String accessToken) {
        allowedToken = accessToken;
    }

    /** Nobody is signed in any more, and the tokens handed out are void. */
    public static synchronized void signOut() {
        allowedToken = null;
        TOKENS.clear();
        PENDING.clear();
    }

    private File root() throws IOException {
        String folder = System.getProperty(FOLDER_PROPERTY);
        if (folder == null) {
            throw new IOException("BaseSpace cannot be reached: no folder is set in " + FOLDER_PROPERTY);
        }
        File root = isDefaultRegion(regionId) ? new File(folder) : new File(folder, regionId);
        if (!root.isDirectory()) {
            throw new IOException("BaseSpace cannot be reached: no instance at " + root);
        }
        return root;
    }

    /** Starts a sign-in; empty when the service refuses the app (it knows the workbench's app and those in its clients.txt). */
    public Optional<BaseSpaceDeviceAuthorization> requestAuthentication(String clientId, String[] scopes) throws IOException {
        File root = root();
        File clients = new File(root, "clients.txt");
        boolean known = clientId.equals(BaseSpaceConstants.CLIENT_ID)
                || (clients.isFile() && Files.readAllLines(clients.toPath()).stream().map(String::trim).anyMatch(clientId::equals));
        if (!known) {
            return Optional.empty();
        }
        String code = UUID.randomUUID().toString();
        synchronized (BaseSpaceConnectorTools.class) {
            PENDING.put(code, String.join(",", scopes));
        }
        return Optional.of(new BaseSpaceDeviceAuthorization(code, root.toURI() + "activate?code=" + code));
    }

    /** The token once the user has allowed access; until then an answer without a token. Empty for an unknown code. */
    public Optional<BaseSpaceAccessTokenResponse> pollAuthenticationToken(String deviceCode, String clientId, String clientSecret) {
        synchronized (BaseSpaceConnectorTools.class) {
            if (!PENDING.containsKey(deviceCode)) {
                return Optional.empty();
            }
            if (allowedToken == null) {
                return Optional.of(new BaseSpaceAccessTokenResponse(null));
            }
            PENDING.remove(deviceCode);
            TOKENS.add(allowedToken);
            return Optional.of(new BaseSpaceAccessTokenResponse(allowedToken));
        }
    }

    private File[] folders(File parent, String accessToken) throws IOException {
        synchronized (BaseSpaceConnectorTools.class) {
            if (!TOKENS.contains(accessToken)) {
                throw new IOException("Not signed in to BaseSpace");
            }
        }
        File[] children = parent.listFiles();
        if (children == null) {
            throw new IOException("No such BaseSpace item: " + parent.getName());
        }
        Arrays.sort(children, Comparator.comparing(File::getName));
        return children;
    }

    private static long size(File f) {
        File[] children = f.listFiles();
        return children == null ? f.length() : Arrays.stream(children).mapToLong(BaseSpaceConnectorTools::size).sum();
    }

    private static BaseSpaceItem item(String id, File f, String projectId) {
        return new BaseSpaceItem(id, f.getName(), size(f), Instant.ofEpochMilli(f.lastModified()).toString(),
                projectId == null ? null : new BaseSpaceItem.BaseSpaceProject(projectId));
    }

    private static <T> BaseSpaceItemsPaged<T> page(List<T> all, long offset, long limit) {
        int from = (int) Math.min(offset, all.size());
        int to = (int) Math.min(all.size(), from + Math.min(limit, Integer.MAX_VALUE));
        return new BaseSpaceItemsPaged<>(new ArrayList<>(all.subList(from, to)), offset, all.size());
    }

    public BaseSpaceItemsPaged<BaseSpaceItem> getProjects(String accessToken, long offset, long limit) {
        try {
            List<BaseSpaceItem> projects = new ArrayList<>();
            for (File p : folders(root(), accessToken)) {
                if (p.isDirectory()) {
                    projects.add(item(p.getName(), p, null));
                }
            }
            return page(projects, offset, limit);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private List<BaseSpaceItem> samples(String accessToken, String projectId) throws IOException {
        List<BaseSpaceItem> samples = new ArrayList<>();
        for (File s : folders(new File(root(), projectId), accessToken)) {
            if (s.isDirectory()) {
                samples.add(item(projectId + "-" + s.getName(), s, projectId));
            }
        }
        return samples;
    }

    public BaseSpaceItemsPaged<BaseSpaceItem> getSamples(String accessToken, String projectId, long offset, long limit) {
        try {
            return page(samples(accessToken, projectId), offset, limit);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The samples of every project whose name holds the text, in any case. */
    public BaseSpaceItemsPaged<BaseSpaceSampleSearchItem> searchSamples(String accessToken, long offset, long limit, String text) {
        try {
            List<BaseSpaceSampleSearchItem> hits = new ArrayList<>();
            for (BaseSpaceItem project : getProjects(accessToken, 0, Long.MAX_VALUE).getItems()) {
                for (BaseSpaceItem sample : samples(accessToken, project.getId())) {
                    if (sample.getName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                        hits.add(new BaseSpaceSampleSearchItem(sample));
                    }
                }
            }
            return page(hits, offset, limit);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The contents of a file (its id is its sample's id, a dash and its name). */
    public java.io.InputStream openFile(String accessToken, String fileId) throws IOException {
        try {
            for (BaseSpaceItem project : getProjects(accessToken, 0, Long.MAX_VALUE).getItems()) {
                for (BaseSpaceItem sample : samples(accessToken, project.getId())) {
                    File file = new File(new File(new File(root(), project.getId()), sample.getName()), fileId.substring(Math.min(fileId.length(), sample.getId().length() + 1)));
                    if (fileId.startsWith(sample.getId() + "-") && file.isFile()) {
                        return Files.newInputStream(file.toPath());
                    }
                }
            }
        } catch (IllegalStateException e) {
            throw new IOException(e.getMessage(), e);
        }
        throw new IOException("No such BaseSpace file: " + fileId);
    }

    /** The files of a sample (its id is the project and sample folder names joined by a dash). */
    public BaseSpaceItemsPaged<BaseSpaceItem> getFileList(String accessToken, String sampleId) {
        try {
            for (BaseSpaceItem project : getProjects(accessToken, 0, Long.MAX_VALUE).getItems()) {
                if (sampleId.startsWith(project.getId() + "-")) {
                    File sample = new File(new File(root(), project.getId()), sampleId.substring(project.getId().length() + 1));
                    List<BaseSpaceItem> files = new ArrayList<>();
                    for (File f : folders(sample, accessToken)) {
                        files.add(item(sampleId + "-" + f.getName(), f, project.getId()));
                    }
                    return page(files, 0, Long.MAX_VALUE);
                }
            }
            throw new IOException("No such sample: " + sampleId);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
