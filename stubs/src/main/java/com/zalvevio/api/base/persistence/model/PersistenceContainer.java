// Stand-in for the workbench's PersistenceContainer: a folder of the navigation area holding folders and objects.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PersistenceContainer extends PersistenceStructure {
    private final List<PersistenceStructure> children = new ArrayList<>();

    protected PersistenceContainer(String name) {
        super(name);
    }

    /** The structures in this folder, in insertion order. */
    public synchronized Iterator<PersistenceStructure> list() throws PersistenceException {
        return new ArrayList<>(children).iterator();
    }

    public synchronized void add(PersistenceStructure structure) {
        structure.setParent(this);
        if (structure.getObject() instanceof BasicClcObject) {
            ((BasicClcObject) structure.getObject()).setParent(this);
        }
        children.add(structure);
    }

    public synchronized boolean removeDirect(PersistenceStructure structure) {
        return children.remove(structure);
    }

    /** The model this folder belongs to. */
    public PersistenceModel getPersistenceModel() {
        PersistenceContainer c = this;
        while (c != null && !(c instanceof PersistenceModel)) {
            c = c.getParent();
        }
        return (PersistenceModel) c;
    }

    /** The structure at the path of names below this folder. */
    public PersistenceStructure getObjectFromPath(String[] path) throws PersistenceException {
        PersistenceStructure current = this;
        for (String part : path) {
            if (!(current instanceof PersistenceContainer)) {
                throw new PersistenceException("No folder " + current.getName());
            }
            PersistenceStructure found = null;
            for (Iterator<PersistenceStructure> it = ((PersistenceContainer) current).list(); it.hasNext(); ) {
                PersistenceStructure each = it.next();
                if (each.getName().equals(part)) {
                    found = each;
                    break;
                }
            }
            if (found == null) {
                throw new PersistenceException("Did not find " + part + " in " + current.getName());
            }
            current = found;
        }
        return current;
    }

    /** Writes the object to a file in the directory; returns the file. */
    public File export(ClcObject object, File directory, PersistenceTransaction transaction, Activity activity) throws PersistenceException, InterruptedException {
        File file = new File(directory, object.getName() + ".clc");
        try {
            File kept = object instanceof com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel.FileObject
                    ? ((com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel.FileObject) object).getFile() : null;
            if (object instanceof com.zalvevio.api.free.datatypes.GeneralClcTabular) {
                com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel.writeTable((com.zalvevio.api.free.datatypes.GeneralClcTabular) object, file);
                return file;
            }
            if (kept != null) {
                // An object kept in a file is written as it is stored; a gzipped one unpacked.
                try (java.io.InputStream in = kept.getName().endsWith(".gz")
                        ? new java.util.zip.GZIPInputStream(new java.io.FileInputStream(kept)) : new java.io.FileInputStream(kept)) {
                    Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                return file;
            }
            Files.writeString(file.toPath(), object.toString() + "\n", StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
        return file;
    }
}
