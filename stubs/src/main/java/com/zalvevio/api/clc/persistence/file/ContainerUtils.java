// Stand-in for the workbench's ContainerUtils: names and file imports for folders.
package com.zalvevio.api.clc.persistence.file;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel;

import java.io.File;

public final class ContainerUtils {
    private ContainerUtils() {
    }

    /** The name with characters a folder entry cannot hold replaced by '_'. */
    public static String getLegalName(String name, boolean allowSlash) {
        return name.replaceAll(allowSlash ? "[\\\\:*?\"<>|]" : "[/\\\\:*?\"<>|]", "_");
    }

    /** Imports a data file into the folder under the target name; a stopped activity stops it before it starts. */
    public static PersistenceStructure insertReferenceFileBefore(File file, PersistenceContainer container, String targetName, PersistenceTransaction transaction,
            PersistenceContainer fixupContainer, boolean keepHistory, Activity activity) throws PersistenceException, InterruptedException {
        if (activity != null) {
            activity.checkStop();
        }
        return FileSystemPersistenceModel.insertFile(container, file, targetName);
    }
}
