// Stand-in for the workbench's PowerReferenceAssemblyParameters: the references of an assembly to a reference, and how they are masked.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequenceSource;

import java.util.ArrayList;
import java.util.List;

public class PowerReferenceAssemblyParameters extends PowerAssemblyParameters {
    public final ClcObjectKey references = Keys.newClcObjectKey(this, "references", NucleotideSequenceSource.class)
            .labelled("References").withMultiplicity(1, Integer.MAX_VALUE).done();
    public final BooleanKey maskingEnabled = Keys.newBooleanKey(this, "masking-enabled").labelled("Include / exclude regions")
            .defaultsTo(false).done();
    public final StringKey mask = Keys.newStringKey(this, "mask").labelled("Masking annotation types").defaultsTo("").done();

    public PowerReferenceAssemblyParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "power_reference_assembly";
    }

    public void setReferences(ClcObject[] objects) {
        List<ClcUrlBean> urls = new ArrayList<>();
        for (ClcObject o : objects) {
            urls.add(ClcUrlBean.of(o));
        }
        references.putAll(urls);
    }

    /** The reference objects; a reference that can no longer be found is an error. */
    public List<ClcObject> getReferenceSequences(ApplicationContext context) throws PersistenceException {
        List<ClcObject> objects = references.getClcObjects(context);
        if (objects.size() < references.getAll().size()) {
            throw new PersistenceException("A reference sequence cannot be found");
        }
        return objects;
    }

    public boolean isMaskingEnabled() {
        return maskingEnabled.get();
    }

    public void setMaskingEnabled(boolean value) {
        maskingEnabled.put(value);
    }

    public String getMask() {
        return mask.get();
    }

    public void setMask(String value) {
        mask.put(value);
    }
}
