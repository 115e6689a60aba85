package com.zalvevio.genomics.editors.sequencecluster;

import com.zalvevio.api.clc.plugins.editors.graphics.sequence.EditorGuiProvider;
import com.zalvevio.gene.editors.sequence.GeneBasicEditorGuiProvider;
import com.zalvevio.gene.editors.sequencecluster.GeneAssemblyEditor;

// This is a wrapper around the Gene assembly editor for the genomics plugin group
public class GenomicsAssemblyEditor extends GeneAssemblyEditor {
    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public String getName() {
        return "Read Mapping";
    }

    @Override
    protected EditorGuiProvider createEditorGuiProvider() {
        // The basic Gene provider is wrapped, so the genomics provider adds its settings on top of
        // the standard assembly editor GUI.
        return new GenomicsAssemblyEditorGuiProvider(new GeneBasicEditorGuiProvider(this));
    }

}
