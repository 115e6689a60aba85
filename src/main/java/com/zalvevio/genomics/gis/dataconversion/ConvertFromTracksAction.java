/*
 * Registers a remotely runnable action in the track conversion group that runs
 * ConvertFromTracksAlgo. Its anonymous restrictor accepts symbol, match and feature tracks. It
 * allows at most one symbol-or-match track while adding, and accepts the final selection only if
 * one is present. For example, selecting a SymbolTrack then a MatchTrack rejects the MatchTrack;
 * any number of FeatureTracks can be added, but feature tracks alone fail verification.
 */
package com.zalvevio.genomics.gis.dataconversion;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.main.tracks.conversion.ConvertFromTracksAlgo;

public class ConvertFromTracksAction extends RemoteAlgoAction {

  public final static String PLUGIN_GROUP = "genomics";

  private static final long serialVersionUID = 1L;

  @Override
  public String getClassKey() {
    return "ConvertFromTracksAction";
  }

  @Override
  protected void addToActionGroup() {
    getManager().getActionManager().findActionGroup("com.zalvevio.genomics.actions.TrackConversionActionGroup").addAction(this);
  }

  @Override
  public Algo createAlgo() {
    return new ConvertFromTracksAlgo(this.getManager());
  }

  @Override
  public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
    return new MultiSelectTrackRestrictor(new Class[] {SymbolTrack.class, MatchTrack.class, FeatureTrack.class},
        "Select one sequence or reads track and optionally annotation tracks") {
      @Override
      public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        // The base track restrictor checks class and track rules first; the single-primary-track
        // rule only runs on candidates it accepts.
        if (super.canAddObject(currentSelectedObjects, candidateObject)) {
          // at most one sequence or reads track may be selected
          if (candidateObject instanceof SymbolTrack || candidateObject instanceof MatchTrack) {
            // Only sequence or reads candidates trigger this scan; one SymbolTrack or MatchTrack
            // already selected blocks the candidate, while feature-track candidates skip the scan
            // entirely.
            for (ClcObject o : currentSelectedObjects) {
              if (o instanceof SymbolTrack || o instanceof MatchTrack) {
                return false;
              }
            }
          }
          // Reached for feature tracks, or for a first symbol or match track.
          return true;
        }
        return false;
      }

      @Override
      public boolean verifySelection(ClcObject[] objs) {
        // Returns true at the first symbol or match track; an empty selection or one holding only
        // feature tracks falls through to false.
        for (Object o : objs) {
          if (o instanceof SymbolTrack || o instanceof MatchTrack) {
            return true;
          }
        }
        return false;
      }
    };
  }

  @Override
  protected ClcIcon createIcon() {
    return new DefaultClcIcon("actions/convert_from_tracks");
  }

  @Override
  protected String getHelpPropertyID() {
    return "ConvertFromTracksAction";
  }

  @Override
  public String getName() {
    return "Convert from Tracks";
  }

  @Override
  public int getPreferredMenuLocation() {
    // Sort weight of 2 within the track conversion group's menu.
    return 2;
  };

  @Override
  public String getToolTip() {
    return "Create sequences or read mappings from tracks";
  }
}
