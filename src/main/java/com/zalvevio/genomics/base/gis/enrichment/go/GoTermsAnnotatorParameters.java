/*
 * Declares the inputs of GO enrichment: a gene feature track, a GO annotation table, the GO term
 * category and two boolean filters. It also extends how a history entry is filled. The parameters
 * are written with enrichHistoryEntry, then each of the two object keys is resolved through the
 * WorkbenchManager, and the result is attached as a referred object.
 */
package com.zalvevio.genomics.base.gis.enrichment.go;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.gis.go.GoType;

/**
 * Parameters of GO Enrichment Analysis: the genes the variants fall in, the GO annotation table, which
 * kind of GO terms to test and which annotations to count.
 */
public class GoTermsAnnotatorParameters extends AlgoParametersInterpreter {

	public final ClcObjectKey parameterTrack = Keys.newClcObjectKey(this, "gene-track", FeatureTrack.class)
			.labelled("Gene track")
			.done();

	public final ClcObjectKey goaTable = Keys.newClcObjectKey(this, "go-annotation-table", GeneralClcTabular.class)
			.labelled("GO annotation table")
			.done();

	public final EnumKey<GoType> goType = Keys.newEnumKey(this, "go-type", GoType.class)
			.labelled("GO terms")
			.defaultsTo(GoType.BIOLOGICAL_PROCESS)
			.done();

	public final BooleanKey ieaFilter = Keys.newBooleanKey(this, "exclude-iea")
			.labelled("Exclude computational evidence (IEA)")
			.defaultsTo(false)
			.done();

	public final BooleanKey allowSynonyms = Keys.newBooleanKey(this, "allow-synonyms")
			.labelled("Allow gene name synonyms")
			.defaultsTo(false)
			.done();

	public GoTermsAnnotatorParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		return "go_terms_annotator";
	}

	/**
	 * Adds the parameters, and the gene track and GO annotation table as referred objects, to the entry.
	 */
	public void enrichHistoryEntryAndAddOtherRefferedObj(HistoryEntry entry, WorkbenchManager manager) {
		// The parameters go in first, so the entry holds them even if neither object resolves.
		enrichHistoryEntry(entry, manager);
		// The array fixes the order in which referred objects are added: the gene track, then the
		// annotation table.
		for (ClcObjectKey key : new ClcObjectKey[] { parameterTrack, goaTable }) {
			ClcObject o = key.getClcObject(manager);
			// A key whose object resolves to null is skipped, so the entry gains zero, one or two
			// referred objects.
			if (o != null) {
				entry.addReferredObject(o);
			}
		}
	}
}
