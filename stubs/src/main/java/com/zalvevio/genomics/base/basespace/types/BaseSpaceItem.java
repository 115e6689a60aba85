// Stand-in for the BaseSpace connector's item: a project, sample or file of the service.
package com.zalvevio.genomics.base.basespace.types;

public class BaseSpaceItem {
    /** The project an item belongs to. */
    public static class BaseSpaceProject {
        private final String id;

        public BaseSpaceProject(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    private final String id;
    private final String name;
    private final long totalSize;
    private final String dateCreated;
    private final BaseSpaceProject project;

    public BaseSpaceItem(String id, String name, long totalSize, String dateCreated, BaseSpaceProject project) {
        this.id = id;
        this.name = name;
        this.totalSize = totalSize;
        this.dateCreated = dateCreated;
        this.project = project;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public BaseSpaceProject getProject() {
        return project;
    }
}
