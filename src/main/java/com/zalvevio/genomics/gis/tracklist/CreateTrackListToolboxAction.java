/*
 * Toolbox action that creates a track list from the selected tracks by running
 * CreateTrackListAlgo, and it is registered in the track action group. It builds no wizard step of
 * its own, turns off batch execution and declares a track-list navigator context. The other
 * overrides return a fixed name, tooltip, icon, help id, alias and menu position.
 */
package com.zalvevio.genomics.gis.tracklist;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.actions.ActionsKeys;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.framework.navigation.NavigatorUsageContext;
import com.zalvevio.api.free.framework.navigation.NavigatorUsageContexts;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.main.base.gis.CreateTrackListAlgo;

import java.util.Collection;
import java.util.Collections;

public class CreateTrackListToolboxAction extends AlgoAction implements AliasProvider {

  private static final long serialVersionUID = 1;

  /**
   * The class key comes from ActionsKeys rather than from this class's name.
   */
  public static final String CLASS_KEY = ActionsKeys.CREATE_TRACKLIST_ACTION_KEY;
  public static final String PLUGIN_GROUP = "main";

  private static final Collection<String> ALIASES = Collections.singleton("Create new genome browser view");

  public CreateTrackListToolboxAction() {
  }

  @Override
  public String getClassKey() {
    return CLASS_KEY;
  }

  @Override
  public String getToolTip() {
    return "Create a track list to view multiple tracks together";
  }

  @Override
  protected ClcIcon createIcon() {
    return new DefaultClcIcon("actions/create_tracklist");
  }

  @Override
  protected boolean canDoBatchExecution() {
    // Returning false opts this action out of batch execution.
    return false;
  }

  @Override
  protected void addToActionGroup() {
    getManager().getActionManager().findActionGroup(PublicActionGroupKeys.TRACK_ACTIONGROUP_KEY).addAction(this);
  }

  @Override
  public Algo createAlgo() {
    return new CreateTrackListAlgo(getManager());
  }

  @Override
  public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
    // A plain MultiSelectTrackRestrictor is used here, unlike the single-variant-track restrictor
    // of the splice-site action.
    return new MultiSelectTrackRestrictor();
  }

  @Override
  public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
    // No step is built; both arguments are ignored and null is returned as the first step.
    return null;
  }

  /**
   * @return the id to pass to the help system
   */
  @Override
  protected String getHelpPropertyID() {
    return "Track_lists";
  }

  @Override
  public String getName() {
    return "Create Track List";
  }

  @Override
  public Collection<String> getAliases() {
    return ALIASES;
  }

  @Override
  public int getPreferredMenuLocation() {
    // Menu ordering value: 0 here, compared with 20 for the splice-site action.
    return 0;
  }

  @Override
  protected NavigatorUsageContext getNavigatorUsageContext() {
    // Reports TRACK_LIST as the navigator usage context for this action.
    return NavigatorUsageContexts.TRACK_LIST;
  }

}
