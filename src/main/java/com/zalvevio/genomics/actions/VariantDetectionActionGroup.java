/*
 * Declares the Resequencing Analysis submenu under the toolbox top group. The displayed name
 * differs from the class name, while the key comes from the shared variation detection constant.
 */
package com.zalvevio.genomics.actions;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class VariantDetectionActionGroup extends ActionGroupPlugin {
   /**
    * Plugin group.
    *
    * **/
   public static final String PLUGIN_GROUP = "free";
   public static final String ID = PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY;

   /**
    * Constructor.
    *
    *
    */
   public VariantDetectionActionGroup() {
      // A raw key code passed as the mnemonic, set once when the group is created.
      this.setMnemonic(86);
   }

   @Override
   public String getName() {
      return "Resequencing Analysis";
   }

   @Override
   public ActionGroup getParent() {
      // A static definition, so unlike the Tracks and bisulfite groups no manager lookup is needed
      // to find the parent.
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
      return new DefaultClcIcon("actions/resequencing_open");
   }

   @Override
   public ClcIcon getCloseIcon() {
      return new DefaultClcIcon("actions/resequencing_closed");
   }

   @Override
   public int getPreferredMenuLocation() {
      // Falls between the quality control group's 129 and the RNA-Seq group's genomics value of
      // 135.
      return 130;
   }
}
