// Stand-in for the workbench's ExpressionView: the kinds of features expression is counted on.
package com.zalvevio.api.free.datatypes.bioinformatics.experiment;

public final class ExpressionView {
    public enum View {
        GENES("Genes"), TRANSCRIPTS("Transcripts"), SMALL_RNA_SEED("Small RNA seeds");

        private final String name;

        View(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private ExpressionView() {
    }
}
