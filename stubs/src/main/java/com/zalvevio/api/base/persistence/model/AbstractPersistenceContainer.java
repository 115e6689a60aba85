// Stand-in for the workbench's AbstractPersistenceContainer: a folder that can list the folder paths below it.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractPersistenceContainer extends PersistenceContainer {
    protected AbstractPersistenceContainer(String name) {
        super(name);
    }

    public PersistenceContainerPathList getAllContainers(List<String> containersToExclude, int depth) throws PersistenceException {
        return addContainersInternal(list(), containersToExclude, depth);
    }

    /**
     * The folder paths exactly depth folders down, each with the number of objects in its last folder;
     * folders named in containersToExclude are skipped.
     */
    public static PersistenceContainerPathList addContainersInternal(Iterator<PersistenceStructure> structures, List<String> containersToExclude, int depth)
            throws PersistenceException {
        PersistenceContainerPathList result = new PersistenceContainerPathList();
        collect(structures, containersToExclude, depth, new ArrayList<>(), result);
        return result;
    }

    private static void collect(Iterator<PersistenceStructure> structures, List<String> exclude, int depth, List<String> path,
            PersistenceContainerPathList result) throws PersistenceException {
        while (structures.hasNext()) {
            PersistenceStructure ps = structures.next();
            if (!(ps instanceof PersistenceContainer) || exclude.contains(ps.getName())) {
                continue;
            }
            List<String> childPath = new ArrayList<>(path);
            childPath.add(ps.getName());
            PersistenceContainer container = (PersistenceContainer) ps;
            if (childPath.size() == depth) {
                int objects = 0;
                for (Iterator<PersistenceStructure> it = container.list(); it.hasNext(); ) {
                    if (!(it.next() instanceof PersistenceContainer)) {
                        objects++;
                    }
                }
                result.add(Pair.of(childPath, objects));
            } else {
                collect(container.list(), exclude, depth, childPath, result);
            }
        }
    }
}
