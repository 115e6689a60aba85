// Stand-in for the workbench's ImportTrackParameters: the files, their type and the reference track of the track importer.
package com.zalvevio.api.clc.gis.imports;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.base.util.clcurl.ClcLocalFileUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.base.util.clcurl.InvalidClcUrlException;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportTrackParameters extends AlgoParametersInterpreter {
    /** The kinds of files the importer reads. */
    public enum FileImportType {
        FASTA("FASTA (sequence track)", false, "fa", "fasta", "fna"),
        GFF("GFF/GTF/GVF (annotation track)", false, "gff", "gtf", "gvf"),
        BED("BED (annotation track)", true, "bed"),
        VCF("VCF (variant track)", false, "vcf"),
        COSMIC("COSMIC (variant track, human genome)", true, "tsv");

        private final String description;
        private final boolean requiresReference;
        private final String[] extensions;

        FileImportType(String description, boolean requiresReference, String... extensions) {
            this.description = description;
            this.requiresReference = requiresReference;
            this.extensions = extensions;
        }

        public boolean availableInWizard() {
            return true;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public final EnumKey<FileImportType> keyImportType = Keys.newEnumKey(this, "import-type", FileImportType.class)
            .labelled("Type of files to import").defaultsTo(FileImportType.FASTA).done();
    public final ClcObjectKey keyFilePaths = Keys.newClcObjectKey(this, "files").labelled("Files to import")
            .withMultiplicity(1, Integer.MAX_VALUE).done();
    public final ClcObjectKey keyTrack = Keys.newClcObjectKey(this, "reference", SymbolTrack.class).labelled("Reference track")
            .optional().done();
    public final BooleanKey keyBatchMode = Keys.newBooleanKey(this, "batch").labelled("Batch mode")
            .describedAs("Import each file as a run of its own").defaultsTo(false).done();

    public ImportTrackParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "import_tracks";
    }

    public static ClcFileFilter asFileFilter(FileImportType type) {
        return new ClcFileFilter(type.extensions, type.description);
    }

    public FileImportType getImportType() {
        return keyImportType.get();
    }

    public void setImportType(FileImportType type) {
        keyImportType.put(type);
    }

    public boolean requiresReferenceTrack() {
        return getImportType().requiresReference;
    }

    public boolean getBatchMode() {
        return keyBatchMode.get();
    }

    public void setBatchMode(boolean batch) {
        keyBatchMode.put(batch);
    }

    public List<ClcUrlBean> getImportUrls() {
        return keyFilePaths.getAll();
    }

    public void setFiles(List<ClcUrlBean> files) {
        keyFilePaths.putAll(files);
    }

    /** The files to import on this computer; a file given by name is read as a path. */
    public List<File> getImportObjects() throws InvalidClcUrlException {
        List<File> files = new ArrayList<>();
        for (ClcUrlBean bean : getImportUrls()) {
            ClcUrl<?> url = ClcUrlFactory.createClcUrl(bean.getUrl());
            if (url instanceof ClcLocalFileUrl) {
                files.add(ClcUrlFactory.getFileFrom((ClcLocalFileUrl) url));
            } else {
                throw new InvalidClcUrlException("Not a file on this computer: " + bean.getUrl());
            }
        }
        return files;
    }

    /** At least one file, each an existing file of the chosen type. */
    public boolean areFilesValid() {
        try {
            List<File> files = getImportObjects();
            ClcFileFilter filter = asFileFilter(getImportType());
            for (File f : files) {
                if (!f.isFile() || !filter.accept(f)) {
                    return false;
                }
            }
            return !files.isEmpty();
        } catch (InvalidClcUrlException e) {
            return false;
        }
    }
}
