/*
 * Wizard step model for track import that holds the parameters and decides whether the step can be
 * committed. Each call rereads the parameters through a fresh ImportTrackParameters wrapper, so
 * nothing is cached beyond the context and the view. setImportView must be called before
 * isCommitable, because that method writes its messages to the view's warning label and asks the
 * view whether a reference track is chosen. The view calls getReferenceTrack to restore its
 * reference field from the stored parameters.
 */
package com.zalvevio.genomics.gis.imports.feature;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.clcurl.ClcLocalFileUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.base.util.clcurl.InvalidClcUrlException;
import com.zalvevio.api.clc.gis.imports.ImportTrackParameters;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.base.algo.gis.imports.feature.cosmic.CosmicParser;
import com.zalvevio.base.algo.gis.imports.feature.gff.GffParser;

import java.awt.Color;
import java.util.List;

import javax.swing.JLabel;

public class ImportTrackStepModel extends AlgoWizardStepModel {

	private final ApplicationContext context;
	private ImportTrackStepView view;

	public ImportTrackStepModel(AlgoParameters defaultParameters, ClcWizardStepModel nextStep, ApplicationContext context) {
		super(defaultParameters, nextStep);
		this.context = context;
	}

	public final void setImportView(ImportTrackStepView view) {
		this.view = view;
		setView(view);
	}

	@Override
	public String getUniqueStepID() {
		return "com.zalvevio.genomics.actions.gis.track.create.file.ImportTrackAction.stepModel";
	}

	@Override
	protected ImportTrackParameters getParameterInterpreter(AlgoParameters parameters) {
		return new ImportTrackParameters(parameters);
	}

	@Override
	public final String getShortDescription() {
		return "Select files to import";
	}

	/**
	 * Returns the first object stored under the track key, cast to a track, or null when none is
	 * stored. For example, a stored list holding one SymbolTrack returns that track.
	 */
	Track<?> getReferenceTrack() {
		ImportTrackParameters params = getParameterInterpreter(getParameters());
		List<ClcObject> clcObjects = params.keyTrack.getClcObjects(context);
		if (clcObjects == null || clcObjects.isEmpty()) {
			return null;
		}
		return (Track<?>) clcObjects.get(0);
	}

	@Override
	public final boolean isCommitable() {
		ImportTrackParameters params = getParameterInterpreter(getParameters());

		final JLabel errorLabel = view.getTrackFieldWarningLabel();
		// A single space clears any earlier message while the label keeps one line of text height.
		errorLabel.setText(" ");
		// The reference checks run only when the chosen import type needs a reference; otherwise
		// validity depends on the files alone.
		if (params.requiresReferenceTrack()) {
			if (!view.hasReferenceTrackSelected()) {
				errorLabel.setText("Please select a reference genome");
				return false;
			}
			// COSMIC imports also need the chosen reference to be recognised as human. The genome
			// is derived from the same objects that getReferenceTrack reads.
			if (params.getImportType().equals(ImportTrackParameters.FileImportType.COSMIC)) {
				Genome g = Genome.getReferenceGenome(params.keyTrack.getClcObjects(context));
				boolean isHuman = CosmicParser.HumanGenome.canRegocnizeAsHuman(g);
				if (!isHuman) {
					errorLabel.setForeground(Color.RED);
					errorLabel.setText("Please select a human genome");
					return false;
				}
			}
		}
		// Invalid files fail the step without a message; the GFF3 check below runs only on valid
		// files.
		if (getParameterInterpreter(getParameters()).areFilesValid()) {
			// The plain GFF type refuses files detected as GFF3 (and not GVF), and the user is
			// sent to the GFF3 importer.
			if (params.getImportType().equals(ImportTrackParameters.FileImportType.GFF) && containsGff3File(params)) {
				errorLabel.setText("The selected file is in GFF3 format. Please use the GFF3 importer instead.");
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	private boolean containsGff3File(ImportTrackParameters params) {
		try {
			// Only the file-paths value cast to a single ClcUrlBean is checked for locality. A
			// non-local or malformed URL yields false, so such selections are never blocked by
			// this check.
			var importUrl = ClcUrlFactory.createClcUrl(((ClcUrlBean) params.keyFilePaths.get()).getUrl());
			if (!(importUrl instanceof ClcLocalFileUrl)) {
				return false;
			}
			return params.getImportObjects().stream().anyMatch(GffParser::isGff3AndNotGvf);
		} catch (InvalidClcUrlException e) {
			return false;
		}
	}
}
