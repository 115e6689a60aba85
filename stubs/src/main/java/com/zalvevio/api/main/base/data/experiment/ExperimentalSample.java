// Stand-in for the workbench's ExperimentalSample: a sample of an experiment.
package com.zalvevio.api.main.base.data.experiment;

import com.zalvevio.api.free.datatypes.ClcObject;

public interface ExperimentalSample extends ClcObject {
}
