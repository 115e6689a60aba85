/*
 * Declares the top-level toolbox submenu for epigenomics tools. Its class key, the shared
 * epigenomics constant, is the key BisulfiteSequencingActionGroup uses to attach itself beneath
 * this group.
 */
package com.zalvevio.genomics.actions;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class EpigenomicsActionGroup extends ActionGroupPlugin {

   /**
    * Plugin group.
    *
    * **/
   public static final String PLUGIN_GROUP = "free";
   public static final String ID = PublicActionGroupKeys.EPIGENOMICS_ACTIONGROUP_KEY;

   /**
    * Constructor.
    *
    *
    */
   public EpigenomicsActionGroup() {
      // The mnemonic is given as a raw key code, whereas GeneralTrackActionGroup passes a named
      // KeyEvent constant instead.
      this.setMnemonic(69);
   }

   @Override
   public String getName() {
      return "Epigenomics Analysis";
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
      return new DefaultClcIcon("actions/epigenomics_open");
   }

   @Override
   public ClcIcon getCloseIcon() {
      return new DefaultClcIcon("actions/epigenomics_closed");
   }

   @Override
   public int getPreferredMenuLocation() {
      // Among the groups shown under the toolbox top group this is the highest value; the others
      // use 128, 129, 130, and either 45 or 135.
      return 140;
   }
}
