// Stand-in for the workbench's ReferencePersistenceModel: the CLC_References location, wrapping a folder location.
package com.zalvevio.api.clc.referencedata;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.persistence.model.VoidResultHandler;
import com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel;

public class ReferencePersistenceModel extends ReferencePersistenceContainer implements PersistenceModel {
    private final PersistenceModel wrapped;

    public ReferencePersistenceModel(PersistenceModel wrapped) {
        super((PersistenceContainer) wrapped, null);
        this.wrapped = wrapped;
    }

    public PersistenceContainer getWrapped() {
        return (PersistenceContainer) wrapped;
    }

    @Override
    public String getName() {
        return "CLC_References";
    }

    @Override
    public PersistenceModel getPersistenceModel() {
        return this;
    }

    /** Active while its folder is there. */
    public boolean isActive() {
        return !(wrapped instanceof FileSystemPersistenceModel) || ((FileSystemPersistenceModel) wrapped).getDir().isDirectory();
    }

    public String getLongDescription() {
        return wrapped instanceof FileSystemPersistenceModel ? ((FileSystemPersistenceModel) wrapped).getDir().getAbsolutePath() : getName();
    }

    @Override
    public PersistenceTransaction beginTransaction() {
        return wrapped.beginTransaction();
    }

    @Override
    public boolean isRemote() {
        return wrapped.isRemote();
    }

    @Override
    public PersistenceStructure fetch(String id) throws PersistenceException {
        return wrapped.fetch(id);
    }

    /** Unmounts this location from the navigation area. */
    public void removeReferenceLocation(VoidResultHandler handler, PersistenceModel model, Object options) throws PersistenceException {
        PersistenceModelManager.getInstance().removePersistenceModel(this);
        handler.callHandler(null);
    }

    /** Deletes a version folder with its contents. */
    public void removeReferenceVersion(ReferencePersistenceContainer version, VoidResultHandler handler) {
        try {
            ((ReferencePersistenceContainer) version.getParent()).removeReference(version, null);
            handler.callHandler(null);
        } catch (PersistenceException e) {
            handler.callHandler(e);
        }
    }

    public void removeDownloadedReferencesFile(PersistenceStructure structure, PersistenceTransaction transaction) throws PersistenceException {
        removeReference(structure, transaction);
    }

    @Override
    public String toString() {
        return getName() + " (" + getLongDescription() + ")";
    }
}
