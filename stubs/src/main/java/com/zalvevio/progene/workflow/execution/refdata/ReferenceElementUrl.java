// Stand-in for the workbench's ReferenceElementUrl: a reference data URL taken apart.
package com.zalvevio.progene.workflow.execution.refdata;

public final class ReferenceElementUrl {
    private final String path;

    private ReferenceElementUrl(String path) {
        this.path = path;
    }

    /**
     * @throws IllegalArgumentException for a URL that is not a reference data URL, or whose path is not
     * LOCATION/VERSION/NAME (the location being one or more folders, such as homo_sapiens/sequence)
     */
    public static ReferenceElementUrl fromUrl(String url) {
        if (!WorkflowReferenceUrlUtils.isReferenceUrl(url)) {
            throw new IllegalArgumentException("Not a reference data URL: " + url);
        }
        String path = WorkflowReferenceUrlUtils.getPath(url);
        String[] segments = path.split("/", -1);
        if (segments.length < 3 || java.util.Arrays.asList(segments).contains("")) {
            throw new IllegalArgumentException("Not a reference data element URL: " + url);
        }
        return new ReferenceElementUrl(path);
    }

    /** The element's folders below CLC_References, such as homo_sapiens/sequence. */
    public String getLocation() {
        return path.substring(0, path.lastIndexOf('/', path.lastIndexOf('/') - 1));
    }

    /** The version folder, the one above the object. */
    public String getVersion() {
        String above = path.substring(0, path.lastIndexOf('/'));
        return above.substring(above.lastIndexOf('/') + 1);
    }

    /** The URL's path: CLC_References, the folders below it, and the object's name last. */
    public String getPath() {
        return "CLC_References/" + path;
    }
}
