/*
 * Adds the read-alignment settings to wizard pages: mismatch, insertion and deletion costs, length
 * and similarity fractions, and a checkbox choosing between global and local alignment. The step
 * appender puts the shared group appender inside its own group, and the de novo map-back page
 * calls the same group appender with a state that enables it only in map-back mode.
 */
package com.zalvevio.genomics.wizards.powerassembly;

import com.zalvevio.api.base.algorithm.parameter.interpreters.ReadMapperV2Parameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardGroupAppender;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepAppender;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;

public class ReadMapperBetaActionFacade {
    /*
     * When replacing read mapper remember to change this step appender
     */

    public static final WizardStepAppender MAP_READS_STEP_APPENDER = new WizardStepAppender() {
        @Override
        public void append(WizardStepBuilder builder, final WizardContentsFactory wcf) {
            final WizardState state = builder.getState();

            final WizardGroupBuilder readMappingGroup = builder.appendGroup("Read alignment parameters");
            // All widgets come from the group appender, so the standalone page and the map-back
            // page stay the same.
            readMappingGroup.append(MAP_READS_GROUP_APPENDER, state, wcf);

        }
    };

    public static final WizardGroupAppender MAP_READS_GROUP_APPENDER = new WizardGroupAppender() {
        @Override
        public void append(WizardGroupBuilder builder, final WizardState state, final WizardContentsFactory wcf) {

            /* Reuse parameter set of ReadMapperV2 */
            final ReadMapperV2Parameters params = new ReadMapperV2Parameters(state.getParameters());
            /*
            mismatch cost, insert cost and deletion cost
             */
            builder.appendWidget(wcf.widget(state, params.mismatchCost));
            builder.appendWidget(wcf.widget(state, params.insertCost));
            builder.appendWidget(wcf.widget(state, params.deletionCost));

            /* Length fraction */
            builder.appendWidget(wcf.widget(state, params.lengthFraction));

            /* Similarity */
            builder.appendWidget(wcf.widget(state, params.similarityFraction));

            // The alignment-mode key is wrapped so the checkbox shows its own label and tooltip in
            // place of the key's descriptions; the chooser maps the checkbox to the GLOBAL and
            // LOCAL modes.
            builder.appendWidget(wcf.checkBoxes(state).chooser(new RelabeledKey<ReadMapperV2Parameters.AlignMode>(params.alignmentMode,
                "Global alignment", "When selected end gaps are treated as mismatches, if not selected end gaps will not have additional cost."),
                    ReadMapperV2Parameters.AlignMode.GLOBAL, ReadMapperV2Parameters.AlignMode.LOCAL));
        }
    };

}
