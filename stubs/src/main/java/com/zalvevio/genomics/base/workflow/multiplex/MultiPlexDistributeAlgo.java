// Stand-in for the Multiplex Distribute engine: hands each group of reads it is given on as an output of its own, so that an iteration runs once per group.
package com.zalvevio.genomics.base.workflow.multiplex;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;

import java.util.ArrayList;
import java.util.List;

public class MultiPlexDistributeAlgo extends StandInAlgo {
    public MultiPlexDistributeAlgo(ApplicationContext context) {
        super(context, "Multiplex Distribute", "multiplex_distribute_algo", null);
    }

    @Override
    public double getVersion() {
        return 1.0;
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            if (!(input instanceof SequenceList)) {
                throw new AlgoException(input.getName() + " is not a group of reads");
            }
            SequenceList group = (SequenceList) input;
            SequenceList copy = new SequenceList(group.getName());
            for (int i = 0; i < group.size(); i++) {
                copy.add(group.get(i));
            }
            if (group.isPaired()) {
                copy.setPaired(group.getMinDistance(), group.getMaxDistance());
            }
            outputs.add(copy);
        }
        return outputs;
    }
}
