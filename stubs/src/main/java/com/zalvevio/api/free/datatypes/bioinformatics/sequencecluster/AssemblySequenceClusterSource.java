// Stand-in for the workbench's AssemblySequenceClusterSource: an object that holds read mappings (a read mapping or a reads track).
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

import com.zalvevio.api.free.datatypes.ClcObject;

public interface AssemblySequenceClusterSource extends ClcObject {
}
