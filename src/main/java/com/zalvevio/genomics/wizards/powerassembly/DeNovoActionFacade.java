/*
 * Builds the de novo assembly wizard pages from shared appender constants: the graph,
 * guidance-only, contig-length and paired-read options, and an optional map-back page. Each
 * appender wraps the wizard state's parameters in an interpreter and adds widgets bound to its
 * keys. Derived states made with enabledWhen switch dependent widgets on or off: manual word and
 * bubble sizes when the matching auto option is off, paired-read options when paired data may be
 * present, and mapping options when map-back mode is chosen. The map-back page reuses the
 * read-mapper group appender, passing it the conditional state.
 */
package com.zalvevio.genomics.wizards.powerassembly;

import com.zalvevio.api.base.algorithm.parameter.interpreters.DeNovoV2Parameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.DeNovoWithMappingParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.math.misc.Source;
import com.zalvevio.api.base.math.misc.Sources;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardGroupAppender;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepAppender;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeNovoActionFacade {

    public final static WizardStepAppender DENOVO_STEP_APPENDER = new WizardStepAppender() {
        @Override
        public void append(WizardStepBuilder builder, final WizardContentsFactory wcf) {
            // The step's state supplies both the parameters and the base enablement that the
            // derived states build on.
            final WizardState state = builder.getState();
            final DeNovoV2Parameters params = new DeNovoV2Parameters(state.getParameters());

            final WizardGroupBuilder graphGroup = builder.appendGroup("Graph parameters");

            /* Word size */
            graphGroup.appendWidget(wcf.widget(state, params.wordSizeAuto));
            // The manual word size is enabled only while the auto word size option is off; it is
            // indented under that option.
            final WizardState wordSizeState = state.enabledWhen(Sources.not(params.wordSizeAuto));
            graphGroup.increaseIndent();
            graphGroup.appendWidget(wcf.widget(wordSizeState, params.wordSize));

            /* Bubble size */
            graphGroup.decreaseIndent();
            // Adds visual separation so the bubble-size pair reads as a separate setting from the
            // word-size pair.
            graphGroup.appendUnrelated();
            graphGroup.appendWidget(wcf.widget(state, params.bubbleSizeAuto));
            final WizardState bubbleSizeState = state.enabledWhen(Sources.not(params.bubbleSizeAuto));
            graphGroup.increaseIndent();
            graphGroup.appendWidget(wcf.widget(bubbleSizeState, params.bubbleSize));
            // Every increaseIndent is matched by a decreaseIndent so that later groups start at
            // the base indent.
            graphGroup.decreaseIndent();

            final WizardGroupBuilder guidanceOnly = builder.appendGroup("Guidance only reads");
            // The guidance-only browser uses a custom restrictor that rejects a choice that would
            // leave no input read for the assembly itself.
            guidanceOnly.appendWidget(wcf.browsers(state).restricted(params.guidanceOnly,
                    getGuidanceOnlyRestrictor(state, params)));

            /* Minimum contig length */
            final WizardGroupBuilder contigLengthGroup = builder.appendGroup("Contig length");
            contigLengthGroup.appendWidget(wcf.widget(state, params.minContigLength));

            /* Paired reads */
            final WizardGroupBuilder pairedReadsGroup = builder.appendGroup("Paired reads");
            // Paired-read widgets come from the shared group appender, which gives them their own
            // enablement rule.
            pairedReadsGroup.append(PAIRED_READS_GROUP_APPENDER, state, wcf);

        }

        // Restricts the guidance-only selection one candidate at a time. It also swaps the
        // restriction message so the user sees why a candidate was refused.
        private MultiSelectClassRestrictor getGuidanceOnlyRestrictor(final WizardState state, DeNovoV2Parameters params) {
            return new MultiSelectClassRestrictor(
                    params.guidanceOnly.getTypeConstraints(),
                    "Select " + params.guidanceOnly.getUrlValueDefinition()) {
                // Holds the message currently shown; it starts as the default description and is
                // replaced whenever canAddObject refuses or accepts a candidate.
                private String desc = super.getRestrictionDescription();

                @Override
                public boolean verifySelection(ClcObject[] objs) {
                    // The whole selection is always accepted here; the rule is enforced only as
                    // each object is added.
                    return true;
                }

                // Returns false only when every object selected as wizard input would end up in
                // the guidance-only set. Example: inputs A and B, current selection {A}, candidate
                // B gives {A, B}, which covers both inputs, so the result is false. With candidate
                // C instead, B is not covered, so the result is true.
                public boolean verifyObjects(ClcObject[] curObjs, ClcObject newObj) {
                    if (curObjs.length == 0 && newObj == null) {
                        return true;
                    }

                    // Without knowing the input selection the rule cannot be checked, so the
                    // candidate is allowed.
                    if (!state.getStepModel().knowsSelectedObjects()) {
                        return true; /* not much we can do */
                    }

                    Set<ClcObject> guidanceOnly = new HashSet<ClcObject>(Arrays.asList(curObjs));
                    guidanceOnly.add(newObj);
                    ClcObject[] inputObjects = state.getStepModel().getSelectedObjects();
                    for (ClcObject o : inputObjects) {
                        if (!guidanceOnly.contains(o)) {
                            // relaxed check: one input not marked as guidance only is enough
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
                    if (!verifyObjects(currentSelectedObjects, candidateObject)) {
                        // Replaces the description so the browser explains the refusal, and
                        // returns false.
                        desc = "All input reads can't be selected as guidance only";
                        return false;
                    }
                    // Restores the default message so an earlier refusal does not linger after a
                    // valid choice.
                    desc = super.getRestrictionDescription();
                    return true;
                }

                @Override
                public String getRestrictionDescription() {
                    return desc;
                }

            };
        }
    };

    public final static WizardGroupAppender PAIRED_READS_GROUP_APPENDER = new WizardGroupAppender() {
        @Override
        public void append(WizardGroupBuilder builder, final WizardState state, WizardContentsFactory wcf) {
            final DeNovoV2Parameters params = new DeNovoV2Parameters(state.getParameters());

            // The paired-read options are enabled when the source yields true. It yields true when
            // the input selection is unknown or null, and otherwise only when the selected objects
            // contain paired sequence data.
            final WizardState pairedDataState = state.enabledWhen(Sources.equals(true, new Source<Boolean>() {
                @Override
                public Boolean get() {
                    if (!state.getStepModel().knowsSelectedObjects()) {
                        return true;
                    }
                    ClcObject[] selectedObjects = state.getStepModel().getSelectedObjects();
                    Boolean containsPaired = true;
                    if (selectedObjects != null) {
                        containsPaired = PairedSequenceListTools.containsPairedSequenceData(selectedObjects);
                    }
                    return containsPaired;
                }
            }));
            builder.appendWidget(wcf.widget(pairedDataState, params.autoDetectPairedDistances));
            builder.appendWidget(wcf.widget(pairedDataState, params.performScaffolding));
        }
    };

    /**
     * Builds the page that chooses between simple assembly and mapping reads back to the contigs;
     * the mapping settings apply only in map-back mode.
     */
    public final static WizardStepAppender MAP_BACK_STEP_APPENDER = new WizardStepAppender() {
        @Override
        public void append(WizardStepBuilder builder, WizardContentsFactory wcf) {
            final WizardState state = builder.getState();

            final DeNovoWithMappingParameters params = new DeNovoWithMappingParameters(state.getParameters());

            final WizardGroupBuilder mapBackGroup = builder.appendGroup("Map reads back to contigs");
            // The radio-button factory returns one widget per mapping mode; they are added in
            // order, SIMPLE first and then MAP_BACK.
            Map<DeNovoWithMappingParameters.MappingMode, WizardWidget> mapReadsWidgets = wcf.radioButtons(state).forKey(params.mapReads);
            mapBackGroup.appendWidget(mapReadsWidgets.get(DeNovoWithMappingParameters.MappingMode.SIMPLE));
            mapBackGroup.appendWidget(mapReadsWidgets.get(DeNovoWithMappingParameters.MappingMode.MAP_BACK));

            // Everything indented below this line is enabled only while the selected mode is
            // MAP_BACK.
            final WizardState mapBackState = state.enabledWhen(Sources.isSame(DeNovoWithMappingParameters.MappingMode.MAP_BACK, params.mapReads));
            mapBackGroup.increaseIndent();
            // Reuses the read-mapper cost and fraction widgets, passing the map-back state so they
            // are disabled with the rest of the group.
            mapBackGroup.append(ReadMapperBetaActionFacade.MAP_READS_GROUP_APPENDER, mapBackState, wcf);
            mapBackGroup.appendUnrelated();
            mapBackGroup.appendWidget(wcf.widget(mapBackState, params.updateContigs));
            mapBackGroup.appendWidget(wcf.widget(mapBackState, params.createSequenceList));
            mapBackGroup.decreaseIndent();
        }
    };
}
