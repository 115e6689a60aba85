/*
 * Declares the Quality Control submenu directly under the toolbox top group, keyed by the shared
 * quality control constant from PublicActionGroupKeys.
 */
package com.zalvevio.genomics.actions;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

/**
 * Sets no mnemonic, unlike the epigenomics, RNA-Seq, variant detection and Tracks groups, which
 * set one in their constructors.
 */
public class QualityControlActionGroup extends ActionGroupPlugin {

   /**
    * Plugin group.
    *
    * **/
   public static final String PLUGIN_GROUP = "free";
   public static final String ID = PublicActionGroupKeys.QUALITY_CONTROL_ACTION_GROUP_KEY;

   @Override
   public String getName() {
      return "Quality Control";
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
      return new DefaultClcIcon("actions/quality_control_open");
   }

   @Override
   public ClcIcon getCloseIcon() {
      return new DefaultClcIcon("actions/quality_control_closed");
   }

   @Override
   public int getPreferredMenuLocation() {
      // Its value lies between those of the sequencing data preparation group (128) and the
      // resequencing analysis group (130), which share this parent.
      return 129;
   }
}
