/*
 * Declares what Download Genome needs: the genome definition's location, the reference source with
 * an optional track, the download protocol, and one key per optional item. The setters write
 * straight into the keys, giving callers typed access without touching the key fields. Among the
 * download flags, only gene annotations defaults to true.
 */
package com.zalvevio.genomics.base.gis.download;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;
import com.zalvevio.api.clc.download.configuration.ConfigurationSource;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Parameters of Download Genome: the genome definition, where the reference sequence comes from, and
 * which of the definition's files to download.
 */
public class DownloadGenomeParameters extends AlgoParametersInterpreter {

	/**
	 * This key has no default and is not marked optional, so a value must be set, for example
	 * through setConfigurationPath.
	 */
	public final StringKey configurationPathKey = Keys.newStringKey(this, "configuration")
			.labelled("Genome definition")
			.describedAs("The address or path of the genome definition")
			.done();

	public final EnumKey<Reference> referenceKey = Keys.newEnumKey(this, "reference", Reference.class)
			.labelled("Reference sequence")
			.defaultsTo(Reference.DOWNLOAD)
			.done();

	/**
	 * This key is optional, and nothing in this class links it to referenceKey. TRACK is the
	 * Reference choice whose description names an existing sequence track.
	 */
	public final ClcObjectKey referenceParameterTrackKey = Keys.newClcObjectKey(this, "reference-track", SymbolTrack.class)
			.labelled("Reference sequence track")
			.optional()
			.done();

	public final EnumKey<ConfigurationSource> protocolKey = Keys.newEnumKey(this, "protocol", ConfigurationSource.class)
			.labelled("Download from")
			.defaultsTo(ConfigurationSource.http)
			.done();

	public final BooleanKey geneAnnotationsKey = Keys.newBooleanKey(this, "gene-annotations")
			.labelled("Download gene annotations")
			.defaultsTo(true)
			.done();

	public final BooleanKey chromosomeBandKey = Keys.newBooleanKey(this, "chromosome-band")
			.labelled("Download chromosome bands")
			.defaultsTo(false)
			.done();

	/**
	 * Takes any number of names, zero included, and is also marked optional, so an empty selection
	 * is allowed.
	 */
	public final StringKey variationsKey = Keys.newStringKey(this, "variants")
			.labelled("Variant databases")
			.withMultiplicity(0, Integer.MAX_VALUE)
			.optional()
			.done();

	public final BooleanKey hapMapKey = Keys.newBooleanKey(this, "hapmap")
			.labelled("Download HapMap")
			.defaultsTo(false)
			.done();

	public final BooleanKey thousandGenomesKey = Keys.newBooleanKey(this, "thousand-genomes")
			.labelled("Download 1000 Genomes")
			.defaultsTo(false)
			.done();

	public DownloadGenomeParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		return "download_genome";
	}

	public void setConfigurationPath(String path) {
		// The path text is stored as given; nothing here checks where it points.
		configurationPathKey.put(path);
	}

	public void setDownloadGeneAnnotations(boolean download) {
		geneAnnotationsKey.put(download);
	}

	public void setDownloadChromosomeBand(boolean download) {
		chromosomeBandKey.put(download);
	}

	public void setVariationDownloads(Collection<String> names) {
		// The names are copied into a new ArrayList in the collection's iteration order. Later
		// changes to the caller's collection do not reach this list, and a null collection throws
		// NullPointerException in the ArrayList constructor.
		variationsKey.putAll(new ArrayList<>(names));
	}

	public void setDownloadHapMap(boolean download) {
		hapMapKey.put(download);
	}

	public void setDownloadThousandGenomes(boolean download) {
		thousandGenomesKey.put(download);
	}
}
