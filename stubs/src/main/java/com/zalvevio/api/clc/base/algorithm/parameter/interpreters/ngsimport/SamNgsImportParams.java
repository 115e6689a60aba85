// Stand-in for the workbench's SamNgsImportParams: the settings of the SAM/BAM/CRAM import, files, references and downloading.
package com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;

import java.util.ArrayList;
import java.util.List;

public class SamNgsImportParams extends AlgoParametersInterpreter {
    public final ClcObjectKey importObjects = Keys.newClcObjectKey(this, "import-files").labelled("Files")
            .describedAs("The files to import").withMultiplicity(1, Integer.MAX_VALUE).done();
    public final ClcObjectKey references = Keys.newClcObjectKey(this, "references", NucleotideSequence.class, NucleotideSequenceList.class, SymbolTrack.class)
            .labelled("References").describedAs("The reference sequences the reads are mapped to").optional()
            .withMultiplicity(0, Integer.MAX_VALUE).done();
    public final BooleanKey downloadReferences = Keys.newBooleanKey(this, "download-references")
            .labelled("Download references when link available").defaultsTo(false).done();

    public SamNgsImportParams(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "ngs_import_sam";
    }

    public void setImportObjects(List<ClcUrlBean> urls) {
        importObjects.putAll(urls);
    }

    public void setReferences(ClcObject[] objects) {
        List<ClcUrlBean> urls = new ArrayList<>();
        if (objects != null) {
            for (ClcObject o : objects) {
                urls.add(ClcUrlBean.of(o));
            }
        }
        references.putAll(urls);
    }

    public List<ClcObject> getReferenceSequences(ApplicationContext context) throws PersistenceException {
        return references.getClcObjects(context);
    }
}
