// Stand-in for the workbench's PersistenceUtil: finds structures by path.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.base.persistence.PersistenceException;

public final class PersistenceUtil {
    private PersistenceUtil() {
    }

    public static PersistenceStructure getObjectFromPath(String[] path, PersistenceContainer container) throws PersistenceException {
        return container.getObjectFromPath(path);
    }

    /** Whether the path leads to a structure; a folder along it that cannot be listed throws. */
    public static boolean existsObjectFromPath(String[] path, PersistenceContainer container) throws PersistenceException {
        PersistenceStructure current = container;
        for (String part : path) {
            if (!(current instanceof PersistenceContainer)) {
                return false;
            }
            PersistenceStructure found = null;
            for (java.util.Iterator<PersistenceStructure> it = ((PersistenceContainer) current).list(); it.hasNext() && found == null; ) {
                PersistenceStructure each = it.next();
                found = each.getName().equals(part) ? each : null;
            }
            if (found == null) {
                return false;
            }
            current = found;
        }
        return true;
    }

    /** The structure's path of names from its location's name on, separated by '/'. */
    public static String getPath(PersistenceStructure structure) {
        StringBuilder sb = new StringBuilder();
        for (PersistenceStructure s = structure; s != null; s = s instanceof PersistenceModel ? null : s.getParent()) {
            sb.insert(0, sb.length() == 0 ? s.getName() : s.getName() + "/");
        }
        return sb.toString();
    }
}
