/*
 * Gives the read mapping editor's model factory a fixed list of information groups, set at
 * construction and returned unchanged on every call.
 */
package com.zalvevio.genomics.editors.sequencecluster;

import com.zalvevio.api.clc.graphics.GraphicsEditorModel;
import com.zalvevio.gene.editors.sequencecluster.GeneAssemblyEditorGuiProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Settings of the read mapping editor's model: only the given information groups are offered.
 */
class GenomicsAssemblyEditorModelFactorySettingsProvider implements GeneAssemblyEditorGuiProvider.ModelFactorySettingsProvider {
    private final List<String> infoGroups;

    /** The model is the editor's; its settings are the groups. */
    GenomicsAssemblyEditorModelFactorySettingsProvider(GraphicsEditorModel model, String... infoGroups) {
        // The model argument is not kept. The varargs array is wrapped read-only, so the returned
        // list cannot be changed through it, but later writes to the passed array would show
        // through.
        this.infoGroups = Collections.unmodifiableList(Arrays.asList(infoGroups));
    }

    @Override
    public List<String> getInfoGroups() {
        return infoGroups;
    }
}
