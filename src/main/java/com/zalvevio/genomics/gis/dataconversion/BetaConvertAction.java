/*
 * Registers a remotely runnable action in the track action group that runs BetaConvertAlgo on
 * exactly one selected folder, track set or track. The restrictor limits the accepted classes and
 * the selection size, while the other overrides supply a fixed version, menu position, label and
 * icon.
 */
package com.zalvevio.genomics.gis.dataconversion;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.project.FolderObject;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.main.tracks.conversion.BetaConvertAlgo;
import com.zalvevio.main.tracks.conversion.TrackSetImpl;

public class BetaConvertAction extends RemoteAlgoAction {

  public final static String PLUGIN_GROUP = "genomics";

  private static final long serialVersionUID = 1L;

  @Override
  public double getVersion() {
    // Fixed at 1.0.
    return 1.0;
  }

  @Override
  protected void addToActionGroup() {
    getManager().getActionManager().findActionGroup(PublicActionGroupKeys.TRACK_ACTIONGROUP_KEY).addAction(this);
  }

  @Override
  public String getClassKey() {
    // A literal fully qualified class name, so renaming or moving the class leaves the key
    // unchanged.
    return "com.zalvevio.genomics.gis.dataconversion.BetaConvertAction";
  }

  @Override
  public String getName() {
    return "Convert Old Genomics Gateway Data";
  }

  @Override
  public int getPreferredMenuLocation() {
    // Sort weight of 200 among the menu entries of the track group.
    return 200;
  }

  @Override
  public String getToolTip() {
    return "Convert data types (Track Sets) created with the Genomics Gateway BETA to valid new data types";
  }

  @Override
  public Algo createAlgo() {
    return new BetaConvertAlgo(this.getManager());
  }

  @Override
  public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
    // Accepts folders, TrackSetImpl track sets and single tracks.
    MultiSelectClassRestrictor msr = new MultiSelectClassRestrictor(new Class[] {FolderObject.class, TrackSetImpl.class, Track.class},
        "Select a folder containing track sets, a single track set, or a single track");
    msr.allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);

    // restricts the selection to a single element
    return msr;
  }

  @Override
  protected String getHelpPropertyID() {
    // Returns null, so no help property id is supplied.
    return null;
  }

  @Override
  protected ClcIcon createIcon() {
    return new DefaultClcIcon("actions/convert_data");
  }
}
