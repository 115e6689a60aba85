// Stand-in for the workbench's ReferencePersistenceContainer: a folder of the reference location, a view on a folder of the wrapped location.
package com.zalvevio.api.clc.referencedata;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.AbstractPersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceElement;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel;
import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReferencePersistenceContainer extends AbstractPersistenceContainer {
    private final PersistenceContainer inner;
    private final Map<String, ReferencePersistenceContainer> views = new HashMap<>();

    protected ReferencePersistenceContainer(PersistenceContainer inner, PersistenceContainer parent) {
        super(inner.getName());
        this.inner = inner;
        setParent(parent);
    }

    public PersistenceContainer getInner() {
        return inner;
    }

    @Override
    public String getId() {
        return inner.getId();
    }

    @Override
    public String getName() {
        return inner.getName();
    }

    /** The wrapped folder's entries; its folders as reference folders. */
    @Override
    public synchronized Iterator<PersistenceStructure> list() throws PersistenceException {
        List<PersistenceStructure> result = new ArrayList<>();
        for (Iterator<PersistenceStructure> it = inner.list(); it.hasNext(); ) {
            PersistenceStructure ps = it.next();
            result.add(ps instanceof PersistenceContainer ? view((PersistenceContainer) ps) : inThisView(ps));
        }
        return result.iterator();
    }

    /** An object entry of the wrapped folder, seen as in this reference folder. */
    private PersistenceStructure inThisView(PersistenceStructure ps) {
        ps.setParent(this);
        if (ps.getObject() instanceof BasicClcObject) {
            ((BasicClcObject) ps.getObject()).setParent(this);
        }
        return ps;
    }

    private ReferencePersistenceContainer view(PersistenceContainer container) {
        return views.computeIfAbsent(container.getId(), id -> new ReferencePersistenceContainer(container, this));
    }

    /** Reads the wrapped folder again; the stand-in's folders are always current. */
    public void refresh() {
    }

    public ReferencePersistenceContainer createReferenceContainer(String name, PersistenceTransaction transaction, Activity activity) throws PersistenceException {
        return view(FileSystemPersistenceModel.createFolder(inner, name));
    }

    public PersistenceStructure insertReferenceBefore(ClcObject object, PersistenceTransaction transaction, PersistenceStructure before, Activity activity)
            throws PersistenceException, InterruptedException {
        // Into a folder on disk, an object is saved there (see FileSystemPersistenceModel.insertObject).
        PersistenceStructure saved = FileSystemPersistenceModel.isOnDisk(inner)
                ? FileSystemPersistenceModel.insertObject(inner, object) : null;
        if (saved != null) {
            return inThisView(saved);
        }
        PersistenceElement element = new PersistenceElement(object);
        inner.add(element);
        return inThisView(element);
    }

    /** Inserts a data object, which is its own entry. */
    public PersistenceStructure insertReferenceBefore(BasicClcObject object, PersistenceTransaction transaction, PersistenceStructure before, Activity activity)
            throws PersistenceException, InterruptedException {
        return insertReferenceBefore((ClcObject) object, transaction, before, activity);
    }

    public PersistenceStructure insertReferenceBefore(PersistenceStructure structure, PersistenceTransaction transaction, PersistenceStructure before, Activity activity)
            throws PersistenceException, InterruptedException {
        return insertReferenceBefore(structure.getObject(), transaction, before, activity);
    }

    /** Puts the object in place of the one with its name, or adds it; an object saved in a file is saved again. */
    public <T extends ClcObject> void updateReference(T object, PersistenceTransaction transaction, Activity activity) throws PersistenceException, InterruptedException {
        for (Iterator<PersistenceStructure> it = inner.list(); it.hasNext(); ) {
            PersistenceStructure ps = it.next();
            if (!(ps instanceof PersistenceContainer) && ps.getName().equals(object.getName())) {
                if (ps.getObject() == object) {
                    if (ps instanceof FileSystemPersistenceModel.FileElement && !(object instanceof FileSystemPersistenceModel.FileObject)) {
                        FileSystemPersistenceModel.write(object, ((FileSystemPersistenceModel.FileElement) ps).getFile());
                    }
                    return;
                }
                inner.removeDirect(ps);
            }
        }
        insertReferenceBefore(object, transaction, null, activity);
    }

    public void removeReference(PersistenceStructure structure, PersistenceTransaction transaction) throws PersistenceException {
        PersistenceStructure target = structure instanceof ReferencePersistenceContainer ? ((ReferencePersistenceContainer) structure).getInner() : structure;
        if (target instanceof PersistenceContainer) {
            views.remove(target.getId());
            FileSystemPersistenceModel.delete(inner, target);
        } else if (target.getObject() instanceof FileSystemPersistenceModel.FileObject || target instanceof FileSystemPersistenceModel.FileElement) {
            FileSystemPersistenceModel.delete(inner, target);
        } else {
            inner.removeDirect(target);
        }
    }
}
