/*
 * Trio inheritance analysis run by TrioAnalysisAlgo on a child track, which is either a variant
 * track or a feature track of variation features. The user chooses the mother and father tracks in
 * a wizard. getFirstStep builds one prepended step. It holds mandatory browsers for the two parent
 * tracks and a full-human-genome checkbox that is filled in from the selected track's genome.
 * Under the checkbox sit child gender radio buttons and three chromosome choosers for X, Y and M,
 * enabled only while the checkbox value is true. Each chooser lists the chromosomes of the
 * selected track's genome and writes the chosen name, or an empty string for Ignore, into its
 * parameter key.
 */
package com.zalvevio.genomics.gis.analysis;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.math.misc.ListTarget;
import com.zalvevio.api.base.math.misc.Predicate;
import com.zalvevio.api.base.math.misc.Source;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardErrorHandler;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.clc.gui.wizard.WizardWidgetContainer;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.FeatureTypes;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.trioanalysis.TrioAnalysisParameters;
import com.zalvevio.framework.components.wizard.AbstractKeyWizardWidget;
import com.zalvevio.genomics.base.gis.analysis.TrioAnalysisAlgo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;

/**
 * 
 * Action to do Trio Analysis
 * 
 */
public class TrioAnalysisAction extends RemoteAlgoAction {
	
	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";

	@Override
	public String getClassKey() {
		// The class key comes from the shared public action keys rather than a local constant.
		return PublicActionKeys.TRIO_ANALYSIS;
	}
	
	@Override
	protected void addToActionGroup() {
		// Registration looks up the compare action group by its id and adds this action to it.
		getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.CompareActionGroup").addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new TrioAnalysisAlgo(getManager());
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		// Typed view over the default parameters. Its keys and group ids, titles and descriptions
		// drive the whole step.
		final TrioAnalysisParameters p = new TrioAnalysisParameters(defaultAlgoParameters);
		final WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		final WizardBuilder wizardBuilder = WizardFacade.getInstance().createWizardBuilder(p.getAlgoParameters(), nextStep);
		final WizardStepBuilder wsb = wizardBuilder.prependStep(p.topGroup.getId(), p.topGroup.getTitle());
		final WizardState state = wsb.getState();
		{
			final WizardGroupBuilder parentsGroup = wsb.appendGroup(p.parentsGroup.getTitle());
			parentsGroup.appendWidget(wcf.browsers(state).forKey(p.motherTrack));
			parentsGroup.appendWidget(wcf.browsers(state).forKey(p.fatherTrack));
			// The step cannot be completed until both a mother and a father track are chosen.
			parentsGroup.addConstraint(wcf.constraints(state).mandatory(p.motherTrack));
			parentsGroup.addConstraint(wcf.constraints(state).mandatory(p.fatherTrack));
		}
		final WizardGroupBuilder fullHumanGenomeGroup = wsb.appendGroup(p.fullHumanGenomeGroup.getTitle());
		// The predicate is used for its side effect. Each time it is evaluated with a single track
		// selected, it sets fullHumanGenome to whether that track's genome is human. It always
		// returns true, so the checkbox itself stays enabled.
		fullHumanGenomeGroup.appendWidget(wcf.checkBoxes(state.enabledWhen(new Predicate<ClcObject[]>() {
			
			@Override
			public boolean isSatisfiedBy(ClcObject[] t) {
				// With no selection, several selected objects or a non-track object, the stored
				// value is left as it is.
				if(t.length == 1 && t[0] instanceof Track<?>){
					final Track<?> track = (Track<?>)t[0];
					p.fullHumanGenome.put(TrioAnalysisAlgo.isHumanGenome(track.getGenome()));
				}
				return true;
			}
		})).forKey(p.fullHumanGenome));
		// Reads the current checkbox value on every call, so the widgets enabled by it follow the
		// checkbox.
		final Source<Boolean> usingFullHumanGenome = new Source<Boolean>() {
			
			@Override
			public Boolean get() {
				return p.fullHumanGenome.get();
			}
		};
		fullHumanGenomeGroup.appendWidget(wcf.labels(state.enabledWhen(usingFullHumanGenome)).fixed(p.childGender.getShortDescription()));
		// The indent places the gender radio buttons under the gender label, and decreaseIndent
		// below restores it for the chromosome choosers.
		fullHumanGenomeGroup.increaseIndent();
		{
			// The map holds one radio button per GenderEnum value. They are appended in the order
			// the map's values iterate.
			final Map<TrioAnalysisParameters.GenderEnum, WizardWidget> genderRadioButtons = wcf.radioButtons(state.enabledWhen(usingFullHumanGenome)).forKey(p.childGender);
			for(final WizardWidget widget : genderRadioButtons.values()){
				fullHumanGenomeGroup.appendWidget(widget);
			}
		}
		fullHumanGenomeGroup.decreaseIndent();
		// Returns null until the step model knows the selection, or when the selection is not
		// exactly one track. A chooser given null lists only Ignore.
		final Source<Genome> genomeSource = new Source<Genome>() {
			
			@Override
			public Genome get() {
				if(!state.getStepModel().knowsSelectedObjects()){
					return null;
				}
				final ClcObject inputs[] = state.getStepModel().getSelectedObjects();
				if(inputs.length == 1 && inputs[0] instanceof Track<?>){
					final Track<?> track = (Track<?>)inputs[0];
					return track.getGenome();
				}
				return null;
			}
		};
		fullHumanGenomeGroup.appendWidget(new ChromosomeChooser(state.enabledWhen(usingFullHumanGenome), p.chromosomeX, genomeSource));
		fullHumanGenomeGroup.appendWidget(new ChromosomeChooser(state.enabledWhen(usingFullHumanGenome), p.chromosomeY, genomeSource));
		fullHumanGenomeGroup.appendWidget(new ChromosomeChooser(state.enabledWhen(usingFullHumanGenome), p.chromosomeM, genomeSource));
		
		return wizardBuilder.getFirstStep();
	}
	
	/**
	 * Combo-box widget bound to a String key that holds a chromosome name, with an empty string
	 * meaning the chromosome is ignored.
	 */
	final class ChromosomeChooser extends AbstractKeyWizardWidget<String, Key<String>>{
		
		
		private final JComboBox<Object> comboBox;
		private final Source<Genome> genomeSource;
		
		public ChromosomeChooser(WizardState state, Key<String> key, Source<Genome> genomeSource) {
			super(state, key);
			
			this.genomeSource = genomeSource;
			comboBox = new JComboBox<Object>();
			comboBox.setName(key.getUniqueKey());
			comboBox.setToolTipText(getTextForTooltip(key));
			comboBox.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED events notify the wizard. The DESELECTED event that Swing also
					// fires for the previous item is skipped, so each change reports once.
					if(e.getStateChange() == ItemEvent.SELECTED){
						state.widgetChanged(ChromosomeChooser.this);
					}
				}
			});
		}

		@Override
		public void addTo(WizardWidgetContainer wwc) {
			wwc.addLabeled(key.getShortDescription(), comboBox, WizardWidgetContainer.Modifier.NORMAL);
		}

		@Override
		public void updateWidget() {
			// Rebuilds the whole item list on every update, so the choices follow the currently
			// selected genome.
			comboBox.setEnabled(state.isEnabled());
			comboBox.removeAllItems();
			final Genome genome = genomeSource.get();
			// getChromosome resolves the key's current value against the genome's chromosomes,
			// giving null when the genome is null.
			final Chromosome matchingChromosome = genome != null
					? TrioAnalysisParameters.getChromosome(key.get(), genome.getChromosomes(), new ListTarget<Chromosome>())
					: null;
			// Ignore is always added first, so JComboBox selects it when no matching chromosome is
			// selected below.
			comboBox.addItem(new IgnoreItem());
			if(genome != null){
				for(final Chromosome chromosome : genome.getChromosomes()){
					comboBox.addItem(chromosome.getName());
				}
			}
			// The items are plain name strings, so selecting by the matched chromosome's name
			// picks its entry.
			if(matchingChromosome != null){
				comboBox.setSelectedItem(matchingChromosome.getName());
			}
		}

		@Override
		public void updateParameters(WizardErrorHandler errorHandler) {
			final Object seletedItem = comboBox.getSelectedItem();
			// No selection or the Ignore item stores an empty string; otherwise the chromosome
			// name is stored.
			key.put(seletedItem != null && ! (seletedItem instanceof IgnoreItem) ? seletedItem.toString() : "");
		}
		
		/**
		 * Ignore is recognised by its type rather than its text, so no chromosome name can be
		 * mistaken for it. toString supplies the italic label shown in the combo box.
		 */
		private class IgnoreItem {
			
			@Override
			public String toString() {
				return "<html><i>Ignore</i></html>";
			}
			
		}
		
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		
		// An empty subtype set allows any variant track. Feature tracks are allowed only for the
		// VARIATION feature type.
		Map<Class<?>, Set<String>> typesAndSubTypes = new HashMap<Class<?>, Set<String>>();
        typesAndSubTypes.put(VariantTrack.class,Collections.<String>emptySet());
        typesAndSubTypes.put(FeatureTrack.class, new LinkedHashSet<String>(Arrays.asList(FeatureTypes.VARIATION)));

		// The add constraints require a variation subtype and a single element, so exactly one
		// child track is taken as input.
		MultiSelectRestrictor res = new MultiSelectClassRestrictor(typesAndSubTypes, "Select child variant track")
				.allowAddWhen(SelectionAddConstraint.FEATURE_VARIATION_SUBTYPE)
				.allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
		return res;
	}
	
	@Override
	protected String getHelpPropertyID() {
		return "TrioAnalysisAction";
	}

	@Override
	public String getName() {
		return "Trio Analysis";
	}
	
	@Override
	protected ClcIcon createIcon() {
		return new DefaultClcIcon("actions/trio");
	}

	@Override
	public String getToolTip() {
		return "Trio Inheritance Analysis of Variants";
	}

}
