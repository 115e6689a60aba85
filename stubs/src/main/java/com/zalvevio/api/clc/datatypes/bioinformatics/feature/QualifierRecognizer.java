// Stand-in for the workbench's QualifierRecognizer.
package com.zalvevio.api.clc.datatypes.bioinformatics.feature;

import com.zalvevio.api.free.datatypes.ClcKeyValue;

public final class QualifierRecognizer {
    private final String urlPrefix;

    private QualifierRecognizer() {
        this(null);
    }

    private QualifierRecognizer(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    /** Links to SRA runs; links are only shown, and open in the workbench's browser. */
    public static QualifierRecognizer getSraQualifierRecognizer() {
        return new QualifierRecognizer("https://ncbi.example/sra/");
    }

    public static QualifierRecognizer getPubMedDbQualifierRecognizer() {
        return new QualifierRecognizer("https://ncbi.example/pubmed/");
    }

    /** The address of the entry with this identifier. */
    public String getUrl(String identifier) {
        return urlPrefix + identifier;
    }

    /** The database a db_xref value names, such as "dbSNP" for "dbSNP:rs123". */
    public static String getDbXrefKey(ClcKeyValue keyValue) {
        String v = keyValue.getValue();
        return v.contains(":") ? v.substring(0, v.indexOf(':')) : v;
    }
}
