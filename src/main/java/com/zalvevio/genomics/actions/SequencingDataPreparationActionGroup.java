/*
 * Declares the Prepare Sequencing Data submenu under the toolbox top group.
 */
package com.zalvevio.genomics.actions;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class SequencingDataPreparationActionGroup extends ActionGroupPlugin {

   /**
    * Plugin group.
    *
    * **/
   public static final String PLUGIN_GROUP = "free";
   /**
    * Unlike most groups here, the key is a literal string equal to this class's fully qualified
    * name rather than a PublicActionGroupKeys constant. getClassKey returns it, so code that looks
    * the group up needs this exact string.
    */
   public static final String ID = "com.zalvevio.genomics.actions.SequencingDataPreparationActionGroup";

   @Override
   public String getName() {
      return "Prepare Sequencing Data";
   }

   @Override
   public ActionGroup getParent() {
      return StaticActionGroupDefinitions.TOOLBOX_TOP_GROUP;
   }

   @Override
   public ActionGroup.GroupType getType() {
      return ActionGroup.SUBMENUTYPE;
   }

   @Override
   public double getVersion() {
      return 0.0D;
   }


   @Override
   public String getClassKey() {
      return ID;
   }

   @Override
   public ClcIcon getOpenIcon() {
      return new DefaultClcIcon("actions/sequencedataprep_open");
   }

   @Override
   public ClcIcon getCloseIcon() {
      return new DefaultClcIcon("actions/sequencedataprep_closed");
   }

   @Override
   public int getPreferredMenuLocation() {
      // The lowest value among the fixed positions of the toolbox top group's children shown here.
      return 128;
   }
}
