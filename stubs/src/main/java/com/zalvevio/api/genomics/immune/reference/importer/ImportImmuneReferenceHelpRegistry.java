// Stand-in for the workbench's ImportImmuneReferenceHelpRegistry: the help page of Import Immune Reference Segments.
package com.zalvevio.api.genomics.immune.reference.importer;

public final class ImportImmuneReferenceHelpRegistry {
    /** A help page and the help set it is in. */
    public static final class HelpIdAndSetName {
        private final String helpId;
        private final String helpSetName;

        public HelpIdAndSetName(String helpId, String helpSetName) {
            this.helpId = helpId;
            this.helpSetName = helpSetName;
        }

        public String getHelpId() {
            return helpId;
        }

        public String getHelpSetName() {
            return helpSetName;
        }
    }

    private static HelpIdAndSetName registered = new HelpIdAndSetName("Import_Immune_Reference_Segments", "ZalveVioHelp");

    private ImportImmuneReferenceHelpRegistry() {
    }

    public static synchronized void register(HelpIdAndSetName helpIdAndSetName) {
        registered = helpIdAndSetName;
    }

    public static synchronized HelpIdAndSetName getRegisteredHelpIdAndSetName() {
        return registered;
    }
}
