/*
 * Ties a source organism to the path and configuration source it was read from. Ordering, equality
 * and hashing all delegate to the organism alone, so two entries for the same organism from
 * different paths or sources count as equal and sort together.
 */
package com.zalvevio.genomics.gis.download;

import com.zalvevio.api.clc.download.configuration.ConfigurationSource;
import com.zalvevio.genomics.base.gis.download.model.SourceOrganism;

public class ConfiguredSourceOrganism implements Comparable<ConfiguredSourceOrganism> {
	private final ConfigurationSource configurationSource;
	private final String path;
	private final SourceOrganism organism;

	public ConfiguredSourceOrganism(SourceOrganism organism, String path, ConfigurationSource configurationSource) {
		this.organism = organism;
		this.path = path;
		this.configurationSource = configurationSource;
	}

	public ConfigurationSource getConfigurationSource() {
		return configurationSource;
	}

	public SourceOrganism getOrganism() {
		return organism;
	}

	public String getPath() {
		return path;
	}

	@Override
	public int compareTo(ConfiguredSourceOrganism o) {
		// Sorts by the organism's natural order; path and configuration source play no part.
		return organism.compareTo(o.organism);
	}

	@Override
	public String toString() {
		// Shows only the organism, so entries that differ only in path render identically.
		return organism.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((organism == null) ? 0 : organism.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConfiguredSourceOrganism other = (ConfiguredSourceOrganism) obj;
		if (organism == null) {
			if (other.organism != null)
				return false;
		} else if (!organism.equals(other.organism))
			return false;
		return true;
	}

}
