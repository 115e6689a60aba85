/*
 * An action that moves reference data to a folder the user picks. It acts only when exactly one
 * object is selected, and refuses if that object's persistence model is a server model, is remote,
 * or has elements in use. It then opens a directory chooser, starting in the current folder when
 * the reference model wraps a file-system container. From the chosen folder it derives a target
 * path ending in the CLC_References folder name and asks for confirmation. It then removes the old
 * reference location asynchronously. Only in the success callback does it clean up the old model
 * and mount a local reference model at the new path, so the old location is gone before the new
 * one is created.
 */
package com.zalvevio.genomics.actions.referencedata;

import com.zalvevio.api.base.misc.Cleanupable;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.UsageCache;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.ServerPersistenceModel;
import com.zalvevio.api.base.persistence.model.VoidResultHandlerEventThread;
import com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.framework.currentobject.CurrentObjectsContainer;
import com.zalvevio.api.free.framework.navigation.PersistenceNavigator;
import com.zalvevio.api.free.gui.components.FileChooserFactory;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.gui.dialog.GuiExceptionHandler;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.util.bugsubmission.BugSubmission;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class MoveReferenceLocationAction extends ClcAction {
	
	private static final long serialVersionUID = 5242607607028940636L;

	/**
	 * Plugin group tag for this action; nothing in this class reads it.
	 */
	public static final String PLUGIN_GROUP = "progene";
	
	public static final String CLASSKEY = "pmn_move_references_location";
	
	/**
	 * Folder name used both to build the target path and in the chooser and tooltip texts.
	 */
	public static final String CLC_REFERENCES = "CLC_References";
	
	@Override
	public boolean appliesTo(Class<?>[] typeList) {
		CurrentObjectsContainer currentObjectsContainer = getManager().getWorkspaceManager().getCurrentObjectsContainer();
		if(currentObjectsContainer instanceof PersistenceNavigator) {  
			PersistenceModel currentPersistenceModel = ((PersistenceNavigator)currentObjectsContainer).getCurrentPersistenceModel();
			if(currentPersistenceModel instanceof ReferencePersistenceModel) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return "Specify Reference Location";
	}

	@Override
	public int getPreferredMenuLocation() {
		return 20;
	}

	@Override
	public boolean invokesDialog() {
		return true;
	}

	@Override
	public boolean isInToolBar() {
		return false;
	}

	@Override
	public boolean isInMenu() {
		return true;
	}

	@Override
	public double getVersion() {
		return 1.0;
	}
	
	@Override
	public String getClassKey() {
		return CLASSKEY;
	}

	@Override
	public String getToolTip() {
		return "Specify Location of the "+CLC_REFERENCES+" folder";
	}
	
	@Override
	public void init(WorkbenchManager manager) {
		// The superclass init must run first so that getManager() is available to the rest of the
		// action.
		super.init(manager);
		putValue(MNEMONIC_KEY, KeyEvent.VK_M);
		// Registers the action in the file-location action group, which puts it in that menu.
		StaticActionGroupDefinitions.FILE_LOCATION_ACTIONS_GROUP.addAction(this);
		// The action is enabled once here, and isEnabled returns this stored flag without
		// re-checking anything.
		setEnabled(true);
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("navigator/folder_open_flat");
	}

	protected void execute(ActionEvent e) {
		// With a null array, no selection or several selected objects, the method does nothing.
		ClcObject[] curObj = getManager().getWorkspaceManager().getCurrentObjectsContainer().getCurrentObjects();
		if (curObj != null && curObj.length == 1) {
			// Declared final because the anonymous removal callback below captures it.
			final PersistenceModel pModel = curObj[0].getPersistenceModel();
			if (pModel == null) {
				return;
			}
			if (pModel instanceof ServerPersistenceModel) {
				ClcMessages.showInformation(getManager().getCurrentMainFrame(), 
						"Server reference location cannot be changed from the workbench. Please use the server web interface instead.", 
						"Could not change server reference location");
				return;
			} else if (pModel.isRemote()) {
				ClcMessages.showInformation(getManager().getCurrentMainFrame(), "Cannot remove server location.", "Could not remove location");				
				return;
			} else if (UsageCache.getInstance().objectsInUse(pModel)) {
				ClcMessages.showInformation(getManager().getCurrentMainFrame(), 
						"Location cannot be removed since elements from this location are in use by processes or views.", 
						"Remove location deferred");
				return;
			}
			// The cast gives access to the wrapped container and to removeReferenceLocation.
			ReferencePersistenceModel rpModel = (ReferencePersistenceModel) pModel;
			JFileChooser chooser = new FileChooserFactory.JFileChooserBuilder().done();
			
			PersistenceContainer wrapped = rpModel.getWrapped();
			// Only a file-system container has a directory to start from; otherwise the chooser
			// keeps its default folder.
			if (wrapped instanceof FileSystemPersistenceModel) {
				File currentDirectory = ((FileSystemPersistenceModel)wrapped).getDir();
				chooser.setCurrentDirectory(currentDirectory);
			}
			
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setApproveButtonText("Select");
			chooser.setApproveButtonToolTipText("Select a new location for "+CLC_REFERENCES);
			chooser.setDialogTitle("Specify a new location for "+CLC_REFERENCES);
			int ans = chooser.showOpenDialog(getManager().getCurrentMainFrame());
			File newRefDir = chooser.getSelectedFile();
			// A cancelled or closed dialog returns a value other than APPROVE_OPTION, so nothing
			// changes.
			if(newRefDir != null && ans == JFileChooser.APPROVE_OPTION) {
				// Only the chosen folder is checked for existence; a CLC_References subfolder
				// appended below is not checked here.
				if(!newRefDir.exists()) {
					ClcMessages.showError(getManager().getCurrentMainFrame(), "Location Error", "The chosen folder does not exist, and can not be used as a location for references");
				} else {
					String newRefDirName;
					// Example: choosing /data/refs gives /data/refs/CLC_References, while choosing
					// /data/CLC_References keeps that path unchanged. newRefDirName is assigned
					// exactly once on either branch, so it is effectively final and the callback
					// can capture it.
					if(!newRefDir.getName().equals(CLC_REFERENCES)) {
						newRefDirName = newRefDir.getAbsolutePath()+File.separatorChar+CLC_REFERENCES;
					} else {
						newRefDirName = newRefDir.getAbsolutePath();
					}
					ans = ClcMessages.showConfirm(getManager().getCurrentMainFrame(), "Are you sure you want to remove the old reference location, and mount the (possibly new and empty) reference location at "+newRefDirName+"?", 
							"Confirm Move Reference Location", JOptionPane.YES_NO_OPTION, ClcMessages.getDimensionForLongMessage(), null);
					// 3 is the confirmation answer returned by ClcMessages.showConfirm
					if (ans == 3) {
						try {
							// The new location is mounted inside handleResult, so mounting happens
							// only after removal reports success; a failed removal reaches
							// handleException and nothing is mounted.
							rpModel.removeReferenceLocation(new VoidResultHandlerEventThread() {
								
								@Override
								protected void handleResult() {
									// Cleanup runs only for models that implement Cleanupable.
									if (pModel instanceof Cleanupable) {
										((Cleanupable)pModel).cleanup();
									}
									try {
										ReferenceDataManagerFactory.getPersistenceModelManager().createLocalReferencePersistenceModel(newRefDirName);
									} catch (PersistenceException pe) {
										ClcMessages.showError(getManager().getCurrentMainFrame(), "Mount error", "Specifying new reference location failed", pe, BugSubmission.CLC_URL);
									}
								}
								// Looks up the GUI handler registered for this exception class and
								// uses it to show the failure dialog.
								@Override
								protected void handleException(PersistenceException e) {
									((GuiExceptionHandler)getManager().getExceptionHandlerRegister().getHandler(e.getClass())).showOperationFailedDialog(getManager().getCurrentMainFrame(), e, "Remove failed", "Could not remove location");
								}
								
							}, pModel, null);
						} catch (PersistenceException pe) {
							// Catches a PersistenceException thrown while starting the removal, as
							// opposed to one passed to the callback.
							ClcMessages.showError(getManager().getCurrentMainFrame(), "Mount error", "Removing old reference location failed", pe, BugSubmission.CLC_URL);
						}
					}
				}
			}
		}
	}
}
