/*
 * Builds a ConfiguredSourceOrganism from a configuration stream. DownloadGenomeUtil reads a
 * SourceOrganism from the stream, and that organism is wrapped together with the key and
 * ConfigurationSource that the caller of parse supplies, so each parsed organism stays tied to
 * where it was configured.
 */
package com.zalvevio.genomics.gis.download.configuration;

import com.zalvevio.api.clc.download.configuration.ConfigurationParser;
import com.zalvevio.api.clc.download.configuration.ConfigurationSource;
import com.zalvevio.genomics.base.gis.download.model.SourceOrganism;
import com.zalvevio.genomics.base.gis.download.util.DownloadGenomeUtil;
import com.zalvevio.genomics.gis.download.ConfiguredSourceOrganism;

import java.io.InputStream;

public class ConfiguredSourceOrganismParser implements ConfigurationParser<ConfiguredSourceOrganism> {

	@Override
	public ConfiguredSourceOrganism parse(InputStream stream, String key, ConfigurationSource source) {
		SourceOrganism sourceOrganism = DownloadGenomeUtil.readOrganism(stream);
		return new ConfiguredSourceOrganism(sourceOrganism, key, source);
	}

}
