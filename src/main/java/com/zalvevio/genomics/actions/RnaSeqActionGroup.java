/*
 * Declares the RNA-Seq and small RNA submenu under the toolbox top group, with a menu position
 * that depends on which product is running.
 */
package com.zalvevio.genomics.actions;

import com.zalvevio.api.base.framework.ProgramInfo;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class RnaSeqActionGroup extends ActionGroupPlugin {

   /**
    * Plugin group.
    *
    * **/
   public static final String PLUGIN_GROUP = "free";
   public static final String ID = PublicActionGroupKeys.RNA_SEQ_ACTIONGROUP_KEY;

   /**
    * Constructor.
    *
    *
    */
   public RnaSeqActionGroup() {
      // Passes a raw key code as the mnemonic, as the epigenomics and variant detection groups
      // also do.
      this.setMnemonic(82);
   }

   @Override
   public String getName() {
      return "RNA-Seq and Small RNA Analysis";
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
   public int getPreferredMenuLocation() {
      // Checked on every call rather than fixed at construction. In the genomics product the group
      // gets 135, which is above the resequencing group's 130; otherwise it gets 45, well below
      // the other toolbox groups shown, which all use 128 or more.
      if (ProgramInfo.isGenomicsProduct())
      {
         return 135;
      }
      else
      {
        return 45;
      }
   }

   @Override
    public String getClassKey()
    {
        return ID;
    }

    @Override
    public ClcIcon getOpenIcon()
    {
       return new DefaultClcIcon("actions/rna_seq_group_open");
    }

    @Override
    public ClcIcon getCloseIcon()
    {
       return new DefaultClcIcon("actions/rna_seq_group_closed");
    }
}
