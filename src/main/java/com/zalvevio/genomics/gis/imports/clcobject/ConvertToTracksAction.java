/*
 * Adds the "Convert to Tracks" action, which turns nucleotide sequences, sequence lists, assembly
 * clusters or cluster lists into tracks. The restrictor accepts those four types and then checks
 * the whole selection with ReadMappingTools. A mix of reference mappings and de novo results is
 * refused with a warning. A single wizard step offers symbol, feature and match tracks plus
 * chromosome sorting. Some widgets are switched on or off by predicates over the selected objects.
 * The annotation type list is built from the selected objects and kept until the selection
 * changes. getLogHistoryEntry gets the history entry from the ConvertToTracksAlgo that createAlgo
 * made.
 */
package com.zalvevio.genomics.gis.imports.clcobject;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.math.misc.Predicate;
import com.zalvevio.api.base.math.misc.Source;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.base.util.CreateSet;
import com.zalvevio.api.base.util.IterableTools;
import com.zalvevio.api.base.util.MapperTools;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardErrorHandler;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.SequenceType;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.AssemblySequenceCluster;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.AssemblySequenceClusterSource;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingTools;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.SequenceCluster;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.SequenceClusterList;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.dialog.BusyDialog;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.gis.parameter.ConvertToTracksParameters;
import com.zalvevio.genomics.base.gis.imports.clcobject.ConvertToTracksAlgo;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

public class ConvertToTracksAction extends RemoteAlgoAction {
	public static final String PLUGIN_GROUP = "genomics";
	private static final long serialVersionUID = 1;

	public String getClassKey() {
		return "com.zalvevio.genomics.gis.imports.clcobject.ConvertToTracksAction";
	}

	protected void addToActionGroup() {
		// Finds the track conversion group through getManager() rather than the field, and adds
		// the action without a null check.
		getManager().getActionManager().findActionGroup("com.zalvevio.genomics.actions.TrackConversionActionGroup").addAction(this);
	}

	public Algo createAlgo() {
		return new ConvertToTracksAlgo(getManager());
	}

	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		WizardFacade facade = WizardFacade.getInstance();
		WizardContentsFactory wcf = facade.getWizardContentsFactory();
		WizardBuilder builder = facade.createWizardBuilder(parameters, nextStep);
		// Declared final so the anonymous constraint below can read its keys.
		final ConvertToTracksParameters p = new ConvertToTracksParameters(parameters);

		WizardStepBuilder step = builder.prependStep("select tracks", "Select tracks to create");
        // Links the two settings: if feature tracks are on and no annotation type is picked, an
        // inconsistent-input error is put; if feature tracks are off, the type list is not
        // checked.
        step.addConstraint(new WizardConstraint(){
            public void checkValidity(WizardErrorHandler errorHandler) {
                if ((boolean)p.createFeatureTracks.get()){
                    if (p.featureTypes.getAll().size()==0){
                        errorHandler.put(InputError.createInconsistentInputError("Select at least one annotation type", new Component[0]));
                    }
                }
            }

            // Names the two parameters this check reads, the feature track flag and the feature
            // type list.
            public Set<String> getParameterKeys() {
                return CreateSet.of(p.createFeatureTracks.getKey(),
                        p.featureTypes.getKey());
            }
        });

		WizardGroupBuilder tracksGroup = step.appendGroup("Tracks");
		WizardGroupBuilder genomeGroup = step.appendGroup("Genome");

		// Enables the match track option only when at least one selected object is an
		// AssemblySequenceClusterSource; an empty selection gives false.
		Predicate<ClcObject[]> hasMatches = new Predicate<ClcObject[]>() {
			public boolean isSatisfiedBy(ClcObject[] objects) {
				for (ClcObject o : objects) {
					if (o instanceof AssemblySequenceClusterSource) {
						return true;
					}
				}
				return false;
			}
		};

		// Hands the selection, as a list, to ConvertToTracksAlgo.canBeSorted; the result decides
		// whether sorting chromosomes can be chosen.
		Predicate<ClcObject[]> canBeSorted = new Predicate<ClcObject[]>() {
			public boolean isSatisfiedBy(ClcObject[] objects) {
				return ConvertToTracksAlgo.canBeSorted(Arrays.asList(objects));
			}
		};

		// The state is kept in a final local so the type source below can ask its step model for
		// the current selection.
		final WizardState state = step.getState();
		// Feature types are collected again only when the selected input changes
		Source<Collection<String>> featureTypeSource = new Source<Collection<String>>() {
			// The last selection and its collected types; both start null, so the first get always
			// collects.
			ClcObject[] input;
			Collection<String> result;

			public Collection<String> get() {
				// The type list can only be built once the selection is known; if it isn't, this
				// fails with an AssertionError rather than returning an empty list.
				if (!state.getStepModel().knowsSelectedObjects()) {
					throw new AssertionError("Cannot select annotation types without knowing input");
				}
				final ClcObject[] inputNow = state.getStepModel().getSelectedObjects();
				// Arrays.equals compares element by element, so a new array with the same objects
				// reuses the cache, while any added, removed or reordered object triggers a new
				// collection.
				if (!Arrays.equals(inputNow, input)) {
					final AtomicReference<Collection<String>> result = new AtomicReference<Collection<String>>(null);
					// Collects the types while a busy message is shown; the AtomicReference
					// carries the value out of the Runnable, and it stays null if the Runnable
					// never sets it.
					BusyDialog.showBusyMessage("Collecting annotation types...", (JDialog) null, true, new Runnable() {
						public void run() {
                            result.set(SequenceTools.getFeatureTypes(SequenceType.SPECIAL,
                                    SequenceCluster.NO_CONSENSUS_FILTER, inputNow));
						}
					}, true);
					// The cache is updated only after collection, so the next call with the same
					// selection returns these types without running the busy dialog again.
					input = inputNow;
					this.result = result.get();
				}
				return this.result;
			}
		};


		tracksGroup.appendWidget(wcf.widget(state, p.createSymbolTrack));
		tracksGroup.appendWidget(wcf.widget(state, p.createFeatureTracks));
		// The indent nests the annotation type pick list under the feature track checkbox;
		// decreaseIndent brings the next widgets back to the outer level.
		tracksGroup.increaseIndent();
		// The pick list is enabled only while feature tracks are on, takes its choices from
		// featureTypeSource, and shows each type string unchanged through the identity mapper.
		tracksGroup.appendWidget(wcf.browsers(state.enabledWhen(p.createFeatureTracks)).pickList(p.featureTypes, featureTypeSource, MapperTools.idMapper(String.class)));
		tracksGroup.decreaseIndent();
		tracksGroup.appendWidget(wcf.widget(state.enabledWhen(hasMatches), p.createMatchTrack));
		genomeGroup.appendWidget(wcf.widget(state.enabledWhen(canBeSorted), p.sortChromosomes));

		return builder.getFirstStep();
	}

	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		// The base class first limits candidates to the four listed types; the override then adds
		// a check across the whole selection.
		return new MultiSelectClassRestrictor(new Class[]{NucleotideSequence.class, NucleotideSequenceList.class, AssemblySequenceCluster.class, SequenceClusterList.class}, "Select sequences or read mappings") {
			public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
				if (!super.canAddObject(currentSelectedObjects, candidateObject)) {
					return false;
				}
				// Tests the current selection together with the candidate as one set, so a
				// candidate that would create a mixed selection is refused with a warning.
				Iterable<ClcObject> selection = IterableTools.asIterable(currentSelectedObjects, new ClcObject[]{candidateObject});
				if (!ReadMappingTools.definesReadMapping(selection)) {
					warningReceptor.showAddingWarning("Cannot mix reference mappings with de-novo results");
					return false;
				}
				return true;
			}
		};
	}

	protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
		// The cast works because createAlgo returns a ConvertToTracksAlgo; any other Algo passed
		// here would throw ClassCastException.
		return ((ConvertToTracksAlgo)algo).getHistoryEntry(algoLog);
	}

	@Override
	protected String getHelpPropertyID() {
		return "ConvertToTracksAction";
	}

	public ClcIcon createIcon(){
		return new DefaultClcIcon("actions/convert_to_tracks");
	}

	public String getName() {
		return "Convert to Tracks";
	}

	public int getPreferredMenuLocation() {
		return 1;
	}

	@Override
	public String getToolTip(){
		return "Create tracks from sequences or read mappings";
	}
}
