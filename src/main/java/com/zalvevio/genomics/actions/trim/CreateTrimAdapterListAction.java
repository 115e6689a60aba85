/*
 * Creates an empty trim adapter list when the action runs, without a dialog, and opens it for
 * editing in the current workspace. At init the action puts itself in the File > New sub-group. On
 * run it names the list and adds a creation history entry before handing it over.
 */
package com.zalvevio.genomics.actions.trim;

import com.zalvevio.api.free.actions.framework.DefaultClcAction;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.trim.TrimAdapterList;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.event.ActionEvent;

public class CreateTrimAdapterListAction extends DefaultClcAction {

  private static final long serialVersionUID = 1L;
  public static final String PLUGIN_GROUP = "genomics";

  @Override
  public String getClassKey() {
    return "com.zalvevio.genomics.actions.trim.CreateTrimAdapterListAction";
  }

  @Override
  public String getName() {
    return "Trim Adapter List";
  }

  @Override
  public String getToolTip() {
    return "Create a new trim adapter list";
  }

  @Override
  public int getPreferredMenuLocation() {
    return 7;
  }

  @Override
  protected void execute(ActionEvent e) throws Exception {
	  TrimAdapterList library = new TrimAdapterList();
	  // The name and history entry are set between startNoUndoBlock and endNoUndoBlock, and the
	  // block is closed before the list reaches the workspace.
	  library.startNoUndoBlock();

	  library.setName("New trim adapter list");
	  library.addHistory(new HistoryEntry("Trim Adapter List created", manager));
	  
	  library.endNoUndoBlock();

	  // The list is passed as a one-element array to the current workspace's edit call, which is
	  // how it is shown to the user.
	  manager.getWorkspaceManager().getCurrentWorkspace().edit(new ClcObject[]{library});
  }

  @Override
  public void init(WorkbenchManager mgr) {
    super.init(mgr);
    // Registration runs after super.init(mgr), so the action joins the File > New sub-group once
    // the superclass has handled the manager.
    StaticActionGroupDefinitions.FILE_NEW_SUB_GROUP.addAction(this);
  }

  @Override
  public ClcIcon createIcon() {
    return new DefaultClcIcon("actions/create_adapter_list");
  }

  @Override
  public boolean invokesDialog() {
    return false;
  }
}
