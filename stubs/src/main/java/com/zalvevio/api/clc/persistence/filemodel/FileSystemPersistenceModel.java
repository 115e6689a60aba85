// Stand-in for the workbench's FileSystemPersistenceModel: a location that is a folder on this machine; sub-folders are folders, files are objects.
package com.zalvevio.api.clc.persistence.filemodel;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.AbstractPersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceElement;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

public class FileSystemPersistenceModel extends AbstractPersistenceContainer implements PersistenceModel {
    private final File dir;

    private FileSystemPersistenceModel(File dir) {
        super(dir.getName());
        this.dir = dir;
        Folder.scan(this, dir);
    }

    public static PersistenceModel create(String path) {
        return new FileSystemPersistenceModel(new File(path));
    }

    public File getDir() {
        return dir;
    }

    /** Makes the location's search index; the stand-in keeps none. */
    public void createAndRebuildIndexIfNecessary(WorkbenchManager manager) {
    }

    @Override
    public PersistenceTransaction beginTransaction() {
        return new PersistenceTransaction();
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public PersistenceStructure fetch(String id) throws PersistenceException {
        PersistenceStructure found = find(this, id);
        if (found == null) {
            throw new PersistenceException("No structure with id " + id);
        }
        return found;
    }

    private static PersistenceStructure find(PersistenceContainer container, String id) throws PersistenceException {
        if (container.getId().equals(id)) {
            return container;
        }
        for (Iterator<PersistenceStructure> it = container.list(); it.hasNext(); ) {
            PersistenceStructure ps = it.next();
            PersistenceStructure found = ps instanceof PersistenceContainer ? find((PersistenceContainer) ps, id) : ps.getId().equals(id) ? ps : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Makes a sub-folder on disk and in the model. */
    public static Folder createFolder(PersistenceContainer parent, String name) throws PersistenceException {
        File d = new File(dirOf(parent), name);
        if (!d.isDirectory() && !d.mkdirs()) {
            throw new PersistenceException("Could not create folder " + d);
        }
        Folder folder = new Folder(d);
        parent.add(folder);
        return folder;
    }

    /** Removes a folder or object, with its files on disk. */
    public static void delete(PersistenceContainer parent, PersistenceStructure structure) throws PersistenceException {
        parent.removeDirect(structure);
        File f = structure instanceof Folder ? ((Folder) structure).getDir() : structure instanceof FileElement ? ((FileElement) structure).getFile()
                : new File(dirOf(parent), structure.getObject() instanceof FileObject ? ((FileObject) structure.getObject()).fileName : structure.getName());
        try {
            if (f.isDirectory()) {
                FileUtils.deleteDirectory(f);
            } else {
                FileUtils.deleteQuietly(f);
            }
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

    /** Copies a file into the folder; it becomes an object named by the file without its .clc or .clc.gz ending. */
    public static PersistenceStructure insertFile(PersistenceContainer parent, File file, String targetName) throws PersistenceException {
        String fileName = targetName == null ? file.getName() : targetName + (file.getName().endsWith(".clc.gz") ? ".clc.gz" : ".clc");
        File target = new File(dirOf(parent), fileName);
        try {
            FileUtils.copyFile(file, target);
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
        FileElement element = new FileElement(target);
        parent.add(element);
        return element;
    }

    /**
     * Saves a data object into a folder on disk: an object kept in a file is copied, any other is
     * written (see write). Returns its entry, or null for an object that cannot be serialized.
     */
    public static PersistenceStructure insertObject(PersistenceContainer parent, com.zalvevio.api.free.datatypes.ClcObject object) throws PersistenceException {
        if (object instanceof FileObject && ((FileObject) object).getFile() != null) {
            return insertFile(parent, ((FileObject) object).getFile(), object.getName());
        }
        File target = new File(dirOf(parent), object.getName() + ".clc");
        if (!write(object, target)) {
            return null;
        }
        FileElement element = new FileElement(target, object);
        parent.add(element);
        return element;
    }

    /** Writes a table as text, any other object serialized; false for an object that cannot be serialized. */
    public static boolean write(com.zalvevio.api.free.datatypes.ClcObject object, File target) throws PersistenceException {
        if (object instanceof com.zalvevio.api.free.datatypes.GeneralClcTabular) {
            writeTable((com.zalvevio.api.free.datatypes.GeneralClcTabular) object, target);
            return true;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(object);
            out.flush();
            java.nio.file.Files.write(target.toPath(), bytes.toByteArray());
            return true;
        } catch (java.io.NotSerializableException e) {
            return false;
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

    private static final String TABLE_MARK = "#table\t";

    /** Writes a table as text: a mark line with its header text, the column names, then its rows, tab-separated. */
    public static void writeTable(com.zalvevio.api.free.datatypes.GeneralClcTabular table, File file) throws PersistenceException {
        com.zalvevio.api.free.datatypes.ClcTableModel t = table.getTableModel();
        StringBuilder sb = new StringBuilder(TABLE_MARK).append(t.getHeaderText()).append('\n');
        for (int r = -1; r < t.getRowCount(); r++) {
            for (int c = 0; c < t.getColumnCount(); c++) {
                sb.append(c > 0 ? "\t" : "").append(r < 0 ? t.getColumnName(c) : String.valueOf(t.getValueAt(r, c)));
            }
            sb.append('\n');
        }
        try {
            java.nio.file.Files.writeString(file.toPath(), sb, java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

    /** The object kept in a file: a serialized object, a table written by writeTable (also gzipped), else an opaque file object. */
    static com.zalvevio.api.free.datatypes.ClcObject read(File file) {
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(file))) {
            return (com.zalvevio.api.free.datatypes.ClcObject) in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            // Not an object that insertObject serialized.
        }
        String name = file.getName().replaceFirst("\\.clc(\\.gz)?$", "");
        try (java.io.InputStream raw = new java.io.FileInputStream(file);
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                        file.getName().endsWith(".gz") ? new java.util.zip.GZIPInputStream(raw) : raw, java.nio.charset.StandardCharsets.UTF_8))) {
            String mark = in.readLine();
            if (mark != null && mark.startsWith(TABLE_MARK)) {
                com.zalvevio.api.free.datatypes.GeneralClcTabular.Builder b = com.zalvevio.api.free.datatypes.GeneralClcTabular.createBuilder(name,
                        mark.substring(TABLE_MARK.length()), in.readLine().split("\t", -1));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    b.addRow(line.split("\t", -1));
                }
                return b.finish();
            }
        } catch (IOException | RuntimeException e) {
            // Not a table the stand-in wrote: an opaque object.
        }
        return new FileObject(file);
    }

    /** Whether the container is a folder on disk: a location's own folder or a folder in it. */
    public static boolean isOnDisk(PersistenceContainer container) {
        return container instanceof FileSystemPersistenceModel || container instanceof Folder;
    }

    public static File dirOf(PersistenceContainer container) throws PersistenceException {
        if (container instanceof FileSystemPersistenceModel) {
            return ((FileSystemPersistenceModel) container).getDir();
        }
        if (container instanceof Folder) {
            return ((Folder) container).getDir();
        }
        throw new PersistenceException(container.getName() + " is not a folder on disk");
    }

    /** A sub-folder of the location. */
    public static class Folder extends AbstractPersistenceContainer {
        private final File dir;

        Folder(File dir) {
            super(dir.getName());
            this.dir = dir;
            scan(this, dir);
        }

        public File getDir() {
            return dir;
        }

        static void scan(PersistenceContainer container, File dir) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            Arrays.sort(files, Comparator.comparing(File::getName));
            for (File f : files) {
                container.add(f.isDirectory() ? new Folder(f) : new FileElement(f));
            }
        }
    }

    /** The entry of an object kept as a file. */
    public static class FileElement extends PersistenceElement {
        private final File file;

        FileElement(File file) {
            this(file, read(file));
        }

        FileElement(File file, com.zalvevio.api.free.datatypes.ClcObject object) {
            super(object);
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        @Override
        public long getFileSize() {
            return file.length();
        }
    }

    /** An object kept as a file in a folder. */
    public static class FileObject extends BasicClcObject {
        private final String fileName;

        private File file;

        public FileObject(String fileName) {
            super(fileName.replaceFirst("\\.clc(\\.gz)?$", ""));
            this.fileName = fileName;
        }

        FileObject(File file) {
            this(file.getName());
            this.file = file;
        }

        /** The file the object is kept in; null when not known. */
        public File getFile() {
            return file;
        }
    }
}
