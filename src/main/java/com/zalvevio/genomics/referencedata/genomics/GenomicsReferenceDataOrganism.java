/*
 * Wraps a configured source organism and forwards name, version, classification, path and genome
 * to it. The key is built once, from name and version.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.genomics.gis.download.ConfiguredSourceOrganism;

import org.apache.commons.lang3.StringUtils;

public class GenomicsReferenceDataOrganism {

    private final ConfiguredSourceOrganism organism;

    private final GenomicsReferenceDataOrganismKey key;


    public GenomicsReferenceDataOrganism(ConfiguredSourceOrganism organism) {
        this.organism = organism;

        // Computed once at construction from the wrapped organism's name and version.
        this.key = new GenomicsReferenceDataOrganismKey(getName(), getVersion());
    }

    public ConfiguredSourceOrganism getOrganism() {
        return organism;
    }

    public String getName() {
        return organism.getOrganism().getName();
    }

    public String getVersion() {
        return organism.getOrganism().getVersion();
    }

    public String getCaption() {
        String name = getName();
        String version = getVersion();
        // For example, name "Mouse" with version "v2" gives "Mouse - v2", while a blank or null
        // version gives just "Mouse".
        if (StringUtils.isNotBlank(version)) {
            return name + " - " + version;
        }
        return name;
    }

    public String getClassification() {
        return organism.getOrganism().getClassification();
    }

    public String getUrl() {
        return organism.getPath();
    }

    public Genome getGenome() {
        return organism.getOrganism().getGenome();
    }

    public GenomicsReferenceDataOrganismKey getKey() {
        return key;
    }

    /**
     * Two organisms are the same when their name and version keys are equal.
     */
    public boolean isSameAs(GenomicsReferenceDataOrganism thatOrganism) {
        GenomicsReferenceDataOrganismKey thatKey = thatOrganism.getKey();
        return this.key.equals(thatKey);
    }

}
