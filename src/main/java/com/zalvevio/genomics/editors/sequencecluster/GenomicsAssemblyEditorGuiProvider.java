/*
 * Supplies the GUI for the genomics read-mapping editor. It hands the wrapped basic provider to
 * the gene assembly GUI provider, together with a settings provider built from the wrapped
 * editor's model and the alignment and residue info group definitions.
 */
package com.zalvevio.genomics.editors.sequencecluster;

import com.zalvevio.api.clc.plugins.editors.graphics.sequence.info.StaticInfoProviderGroupDefinitions;
import com.zalvevio.gene.editors.sequence.GeneBasicEditorGuiProvider;
import com.zalvevio.gene.editors.sequencecluster.GeneAssemblyEditorGuiProvider;

public class GenomicsAssemblyEditorGuiProvider extends GeneAssemblyEditorGuiProvider {

    public GenomicsAssemblyEditorGuiProvider(GeneBasicEditorGuiProvider wrappedProvider) {
        super(wrappedProvider,new GenomicsAssemblyEditorModelFactorySettingsProvider(wrappedProvider.getEditor().getEditorModel(), StaticInfoProviderGroupDefinitions.ALIGNMENT_INFO, StaticInfoProviderGroupDefinitions.RESIDUE_INFO));
    }
}
