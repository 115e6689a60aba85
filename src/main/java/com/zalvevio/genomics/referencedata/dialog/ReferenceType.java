/*
 * Enumerates the kinds of reference data the dialog can handle. Each kind pairs a lowercase
 * description with a selection restrictor that limits a multi-select chooser to matching track or
 * object classes. Feature-based kinds accept only feature tracks with given feature subtypes, and
 * only tracks on the same genome may be added together. toString returns the description, while
 * getFromString looks up the constant name.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.BandTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrackType;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.FeatureTypes;
import com.zalvevio.api.free.datatypes.bioinformatics.trim.TrimAdapterList;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.main.base.data.experiment.AnnotationArray;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public enum ReferenceType {

    /**
     * Reuses the restrictor from MultiSelectTrackRestrictor's variant factory rather than building
     * one from a class list.
     */
    VARIANT("variant", MultiSelectTrackRestrictor.getVariantTracksRestrictor()),
    SYMBOLS("symbols", new MultiSelectTrackRestrictor(new Class[]{SymbolTrack.class}, "Select sequence tracks")),
    GRAPH("graph", new MultiSelectTrackRestrictor(new Class[]{GraphTrack.class}, "Select graph tracks")),
    FEATURE("feature", new MultiSelectTrackRestrictor(new Class[]{FeatureTrack.class}, "Select feature tracks")),
    GENE("gene", getFeatureTracksRestrictor(FeatureTypes.GENE)),
    NCRNA("ncrna", getFeatureTracksRestrictor(FeatureTypes.NCRNA)),
    CDS("cds", getFeatureTracksRestrictor(FeatureTypes.CDS)),
    /**
     * Accepts two feature subtypes; the chooser title uses only the first, giving "Select "
     * followed by the MRNA subtype name and " tracks".
     */
    MRNA("mrna", getFeatureTracksRestrictor(FeatureTypes.MRNA, FeatureTrackType.MRNA_LIKE.getName())),
    EXON("exon", getFeatureTracksRestrictor(FeatureTypes.EXON)),
    SNP("snp", getFeatureTracksRestrictor(FeatureTypes.SNP)),
    DIP("dip", getFeatureTracksRestrictor(FeatureTypes.DIP)),
    BANDS("bands", new MultiSelectTrackRestrictor(new Class[]{BandTrack.class}, "Select band tracks")),
    ADAPTER("adapter", new MultiSelectClassRestrictor(new Class[]{TrimAdapterList.class}, "Select adapter list")),
    ANNOTATIONARRAY("annotationarray", new MultiSelectClassRestrictor(new Class[] {AnnotationArray.class}, "Select annotation array"));

    private final String desc;
    /**
     * Package-private, so code in this package can read it directly as well as through
     * getMultiSelectRestrictor.
     */
    final MultiSelectClassRestrictor multiSelectRestrictor;

    ReferenceType(String description, MultiSelectClassRestrictor multiSelectRestrictor){
        this.desc = description;
        this.multiSelectRestrictor = multiSelectRestrictor;
    }

    public String getDesc(){ return desc; }

    /**
     * Returns the lowercase description, so toString output does not round-trip through
     * getFromString.
     */
    @Override
    public String toString() {
        return desc;
    }

    /**
     * Delegates to valueOf, which matches constant names only: "GENE" gives GENE, while "gene"
     * throws IllegalArgumentException.
     */
    public static ReferenceType getFromString(String s) {
        return valueOf(s);
    }

    /**
     * Needs at least one feature type, since the title is taken from featureTypes[0]. With no
     * arguments the lookup throws ArrayIndexOutOfBoundsException while the enum initialises.
     */
    private static MultiSelectClassRestrictor getFeatureTracksRestrictor(String... featureTypes) {
        // Use a LinkedHashSet to ensure that order is actually maintained and that
        // when the items are shown in the selector dialog, they are shown in the
        // order given here
        Set<String> subtypesSet = new LinkedHashSet<>(Arrays.asList(featureTypes));
        // FeatureTrack is the only allowed class, and it is limited to the listed subtypes.
        Map<Class<?>, Set<String>> typesAndSubTypes = Collections.singletonMap(FeatureTrack.class, subtypesSet);
        String featureType = featureTypes[0];
        // SAME_GENOME is applied to all feature-subtype kinds, unlike the plain class-based
        // restrictors above.
        MultiSelectClassRestrictor res = new MultiSelectClassRestrictor(typesAndSubTypes, "Select " + featureType + " tracks").allowAddWhen(SelectionAddConstraint.SAME_GENOME);
        return res;
    }

    public MultiSelectClassRestrictor getMultiSelectRestrictor() {
        return multiSelectRestrictor;
    }

}
