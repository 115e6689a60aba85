/*
 * Adds an importer to the plugin importers group that runs ImportImmuneReferenceAlgo. It supplies
 * no selection restrictor; its input comes from the file key shown in the wizard. getFirstStep and
 * getAlgoSaveWizardStepModel share one cached ImportImmuneReferenceParameters, which
 * getOrReuseParameters rebuilds only when a different AlgoParameters instance arrives. The
 * parameter step receives keys in which the file key is replaced by a copy requiring exactly one
 * file, while the save step receives the unmodified keys.
 */
package com.zalvevio.genomics.actions.importer;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.FileKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.immune.reference.importer.ImportImmuneReferenceHelpRegistry;
import com.zalvevio.genomics.base.algo.immune.reference.importer.ImportImmuneReferenceAlgo;
import com.zalvevio.genomics.base.algo.immune.reference.importer.ImportImmuneReferenceParameters;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Imports V, D, J and C gene segments for immune repertoire analysis.
 **/
public class ImportImmuneReferenceAction extends RemoteAlgoAction
{
	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";
	public static final String CLASS_KEY = "import_immune_reference";

	/**
	 * Cached wrapper and the AlgoParameters instance it was built from; getOrReuseParameters
	 * always updates the two together.
	 */
	private ImportImmuneReferenceParameters parameters;
	private AlgoParameters cachedForAlgoParameters;

	@Override
	public String getName()
	{
		return "Import Immune Reference Segments";
	}

	@Override
	public double getVersion()
	{
		return 1.0;
	}

	@Override
	public String getClassKey()
	{
		return CLASS_KEY;
	}

	@Override
	protected void addToActionGroup()
	{
		getManager().getActionManager().findActionGroup(PublicActionGroupKeys.PLUGIN_IMPORTERS_ACTION_GROUP_ID).addAction(this);
	}

	@Override
	public Algo createAlgo()
	{
		return new ImportImmuneReferenceAlgo(getManager());
	}

	@Override
	public int getPreferredMenuLocation()
	{
		return 10;
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
	{
		return null;
	}

	private ImportImmuneReferenceParameters getOrReuseParameters(AlgoParameters algoParameters)
	{
		// Compares references, not equals. An equal but distinct AlgoParameters object gets a
		// fresh wrapper, while the same object passed to getFirstStep and then
		// getAlgoSaveWizardStepModel reuses the first wrapper.
		if (algoParameters != cachedForAlgoParameters)
		{
			parameters = new ImportImmuneReferenceParameters(algoParameters);
			cachedForAlgoParameters = algoParameters;
		}
		return parameters;
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep)
	{
		final ImportImmuneReferenceParameters p = getOrReuseParameters(defaultAlgoParameters);
		final KeyChecker checker = p.createKeyChecker(getManager());
		final Collection<Key<?>> keys = p.getKeyObjects();
		// Only the wizard sees the modified list; p and its own file key are left unchanged.
		final Collection<Key<?>> modifiedKeys = withChangedMultiplicityForFile(keys, p.file);
		
		return WizardFacade.getInstance().createDefaultParameterSteps(checker, modifiedKeys, nextStep);
	}

	/**
	 * The file key can have zero or more files attached. The wizard is given a copy of it that
	 * requires exactly one file, while the original key keeps its multiplicity.
	 */
	private Collection<Key<?>> withChangedMultiplicityForFile(Collection<Key<?>> keys, FileKey fileKey)
	{
		// Keeps the order and count of the keys and replaces only keys equal to fileKey. For
		// example, [a, file, b] becomes [a, file', b], where file' requires at least one and at
		// most one file.
		Collection<Key<?>> result = new ArrayList<Key<?>>(keys.size());
		for (Key<?> key : keys)
		{
			if (fileKey.equals(key))
			{
				FileKey newFileKey = Keys.newFileKey(fileKey).withMultiplicity(1, 1).done();
				result.add(newFileKey);
			}
			else
			{
				result.add(key);
			}
		}
		return result;
	}

	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters)
	{
		final ImportImmuneReferenceParameters p = getOrReuseParameters(parameters);
		final WizardFacade facade = WizardFacade.getInstance();
		// Passes the original key list rather than the one-file copy, and reads the manager field
		// directly instead of calling getManager().
		return facade.createDefaultSaveStepModel(p.createKeyChecker(manager), p.getKeyObjects());
	}

	@Override
	protected ClcIcon createIcon()
	{
		return new DefaultClcIcon("actions/import_immuneref_segment");
	}

	@Override
	public String getHelpID()
	{
		// Each help getter queries the registry on its own call; the help set name is looked up
		// the same way in getHelpSetName.
		return ImportImmuneReferenceHelpRegistry.getRegisteredHelpIdAndSetName().getHelpId();
	}

	@Override
	public String getHelpSetName()
	{
		return ImportImmuneReferenceHelpRegistry.getRegisteredHelpIdAndSetName().getHelpSetName();
	}

	@Override
	public String getToolTip()
	{
		return "Import V, D, J and C gene segments for Immune Repertoire Analysis";
	}
}
