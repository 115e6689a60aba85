/*
 * Defines the "Advanced Peak Shape Tools" submenu and places it under the epigenomics child of the
 * toolbox top group. Actions attach to it by looking up its ID, as PKSApplyFilterAction does. Its
 * accepted-input array and prompt string are shared with the peak shape actions in this package.
 * The icons, version and menu position are fixed values.
 */
package com.zalvevio.genomics.actions.epigenomics;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

public class PKSActionGroup extends ActionGroupPlugin {

        /**
         * Same value as the one getVersion returns.
         */
        public static final double PKS_VERSION = 1.0;

        /**
         * Package-private. PKSApplyFilterAction casts it to a raw Class[] for its restrictor.
         */
        static final Class<?>[] ACCEPTED_INPUTS = new Class<?>[]{ReadMappingObject.class};
        /**
         * Prompt shown by the peak shape restrictors in this package.
         */
        public static final String CHIP_SEQ_ACCEPTED_INPUT_STRING = "Select one or more read mapping.";
        /**
         * Serves both as the class key and as the lookup key that actions use to find this group.
         */
        static final String ID = "com.zalvevio.genomics.peakshape.PKSActionGroup";
        public static final String PLUGIN_GROUP = "free";

        @Override
        public String getName() {
                return "Advanced Peak Shape Tools";
        }

        @Override
        @SuppressWarnings("deprecation")
        public ActionGroup getParent() {
                // Resolves the parent from the deprecated static top group by the epigenomics key,
                // so this submenu appears inside epigenomics. The annotation silences the
                // deprecation warning.
                return StaticActionGroupDefinitions.TOOLBOX_TOP_GROUP.getChildGroup(PublicActionGroupKeys.EPIGENOMICS_ACTIONGROUP_KEY);
        }



        @Override
        public String getClassKey() {
                return ID;
        }

        @Override
        public ActionGroup.GroupType getType() {
                // Shown as a submenu, with the open and closed icons below.
                return ActionGroup.SUBMENUTYPE;
        }

        @Override
        public double getVersion() {
                return 1.0;
        }



        @Override
        public ClcIcon getOpenIcon() {
                return new DefaultClcIcon("actions/adv_epigenomics_open");
        }
        
        @Override
        public ClcIcon getCloseIcon() {
                return new DefaultClcIcon("actions/adv_epigenomics_closed");
        }

        @Override
        public int getPreferredMenuLocation() {
                // Position 300 within the parent group.
                return 300;
        }
}
