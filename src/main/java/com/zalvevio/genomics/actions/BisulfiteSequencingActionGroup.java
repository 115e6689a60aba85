/*
 * Declares a submenu group for bisulfite sequencing tools that nests inside the epigenomics group
 * rather than at the toolbox top. The key it reports comes from a shared public constant, so other
 * code can find the group by that key.
 */
package com.zalvevio.genomics.actions;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public final class BisulfiteSequencingActionGroup extends ActionGroupPlugin {
   /**
    * Plugin group.
    *
    * **/
   public static final String PLUGIN_GROUP = "free";
   public static final String ID = PublicActionGroupKeys.BISULFITE_SEQUENCING_ACTIONGROUP_KEY;

   @Override
   public double getVersion() {
      return 0.0D;
   }

   @Override
   public String getClassKey() {
      return ID;
   }

   @Override
   public String getName() {
      return "Bisulfite Sequencing";
   }

   @Override
   public ActionGroup getParent() {
      // The parent is looked up through the manager's action manager on each call, using the same
      // key that EpigenomicsActionGroup returns from getClassKey.
      return this.getManager().getActionManager().findActionGroup(PublicActionGroupKeys.EPIGENOMICS_ACTIONGROUP_KEY);
   }

   @Override
   public ActionGroup.GroupType getType() {
      return ActionGroup.SUBMENUTYPE;
   }

   @Override
   public ClcIcon getOpenIcon() {
      return new DefaultClcIcon("actions/bisulfite_folder_open");
   }

   @Override
   public ClcIcon getCloseIcon() {
      return new DefaultClcIcon("actions/bisulfite_folder_closed");
   }

   @Override
   public int getPreferredMenuLocation() {
      return 70;
   }
}
