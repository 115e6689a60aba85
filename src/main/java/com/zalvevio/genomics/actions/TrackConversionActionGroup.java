/*
 * Declares the Track Conversion submenu nested inside the Tracks group, whose ID is the track
 * group key this class passes to findActionGroup.
 */
package com.zalvevio.genomics.actions;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class TrackConversionActionGroup extends ActionGroupPlugin {

   /**
    * Plugin group.
    *
    * **/
   public static final String PLUGIN_GROUP = "free";
   /**
    * A literal equal to this class's fully qualified name rather than a shared constant; it is
    * what getClassKey reports.
    */
   public static final String ID = "com.zalvevio.genomics.actions.TrackConversionActionGroup";

   /**
    * Constructor.
    *
    *
    */
   public TrackConversionActionGroup() {
   }

   @Override
   public String getName() {
      return "Track Conversion";
   }

   @Override
   public ActionGroup getParent() {
      // Looked up through the manager on each call, so the result is whatever group is registered
      // under the track key at that moment.
      return getManager().getActionManager().findActionGroup(PublicActionGroupKeys.TRACK_ACTIONGROUP_KEY);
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
   public int getPreferredMenuLocation() {
      // Ordering value among the Tracks group's children; GeneralTrackActionGroup itself uses 3
      // within its own parent.
      return 50;
   }

   @Override
   public ClcIcon getOpenIcon() {
      return new DefaultClcIcon("actions/track_conversion_folder_open");
   }

   @Override
   public ClcIcon getCloseIcon() {
      return new DefaultClcIcon("actions/track_conversion_folder_closed");
   }
}
