// Stand-in for the workbench's Variant: a difference from the reference at one place.
package com.zalvevio.api.free.datatypes.bioinformatics.variant;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Variant implements java.io.Serializable {
    private final String chromosome;
    private final long position;
    private final String reference;
    private final String allele;
    private final int count;
    private final int coverage;
    private final Map<String, String> annotations = new LinkedHashMap<>();
    private final Set<String> dbXrefs = new LinkedHashSet<>();

    /** A variant at a zero-based position, with the reads that show it and all reads there. */
    public Variant(String chromosome, long position, String reference, String allele, int count, int coverage) {
        this.chromosome = chromosome;
        this.position = position;
        this.reference = reference;
        this.allele = allele;
        this.count = count;
        this.coverage = coverage;
    }

    public String getChromosome() {
        return chromosome;
    }

    public long getPosition() {
        return position;
    }

    public String getReference() {
        return reference;
    }

    public String getAllele() {
        return allele;
    }

    public int getCount() {
        return count;
    }

    public int getCoverage() {
        return coverage;
    }

    public double getFrequency() {
        return coverage == 0 ? 0 : 100.0 * count / coverage;
    }

    /** Information added to the variant, by key, such as a conservation score. */
    public Set<String> getAnnotationKeys() {
        return annotations.keySet();
    }

    public String getAnnotation(String key) {
        return annotations.get(key);
    }

    public void putAnnotation(String key, String value) {
        annotations.put(key, value);
    }

    public void removeAnnotation(String key) {
        annotations.remove(key);
    }

    /** References to databases, such as "dbSNP:rs123". */
    public Set<String> getDbXrefs() {
        return dbXrefs;
    }

    /** The same variant with the same information, that can be changed on its own. */
    public Variant copy() {
        Variant v = new Variant(chromosome, position, reference, allele, count, coverage);
        v.annotations.putAll(annotations);
        v.dbXrefs.addAll(dbXrefs);
        return v;
    }

    @Override
    public String toString() {
        return chromosome + ":" + (position + 1) + " " + reference + ">" + allele;
    }
}
